/*
 * Collects form fields in a HashMap and serializes them as key=value& pairs. Pairs come out in
 * HashMap iteration order, not insertion order. With encoding enabled, String values pass through
 * TextCodec.packEscaped and keys are appended as-is; otherwise keys and values are URL-encoded.
 */
package com.app.common;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestParams implements Serializable {
    /**
     * The map is package-visible, so code in the package can store Integer or Long values, which
     * put never does.
     */
    HashMap params = new HashMap();
    private boolean useEncoding;

    public RequestParams() {
    }

    /**
     * A null value is stored as "", so the key is still sent, as "key=".
     */
    public void put(String key, String value) {
        if (value == null) {
            this.params.put(key, "");
        } else {
            this.params.put(key, value);
        }

    }

    public byte[] toBytes() {
        return this.toBytes("UTF-8");
    }

    /**
     * For {a:"x y"} without encoding this gives "a=x+y&". The trailing "&" is kept, and values of
     * types other than String, Integer and Long are skipped.
     */
    public byte[] toBytes(String encoding) {
        try {
            Iterator iterator = this.params.entrySet().iterator();
            StringBuffer buffer = new StringBuffer();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                String key = (String)entry.getKey();
                Object value = entry.getValue();
                String text;
                if (this.useEncoding && value instanceof String) {
                    text = value == null ? "" : (String)value;
                    text = TextCodec.packEscaped(text);
                    buffer.append(key);
                    buffer.append("=");
                    buffer.append(text);
                    buffer.append("&");
                } else if (value instanceof String) {
                    text = value == null ? "" : (String)value;
                    buffer.append(URLEncoder.encode(key, encoding));
                    buffer.append("=");
                    buffer.append(URLEncoder.encode(text, encoding));
                    buffer.append("&");
                } else if (value instanceof Integer) {
                    buffer.append(URLEncoder.encode(key, encoding));
                    buffer.append("=");
                    buffer.append(value);
                    buffer.append("&");
                } else if (value instanceof Long) {
                    buffer.append(URLEncoder.encode(key, encoding));
                    buffer.append("=");
                    buffer.append(value);
                    buffer.append("&");
                }
            }

            return buffer.toString().getBytes(encoding);
        } catch (Exception exception) {
            exception.printStackTrace();
            return new byte[0];
        }
    }

    public boolean getUseEncoding() {
        return this.useEncoding;
    }
}
