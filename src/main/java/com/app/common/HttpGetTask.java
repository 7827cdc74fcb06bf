/*
 * Performs one HTTP GET each time run() is called and reports the outcome to a Handler through the
 * owning ResourceLoader. It adds the AppConfig session headers (only when they are non-blank) and
 * device headers to the request. A 200 response body is put under "dataContent" in a MSG_RESULT
 * message, after TextCodec.unpackEscaped when useZip is set. Any other status becomes a MSG_ERROR
 * message. Exceptions are mapped to fixed texts and passed to owner.sendError. The client is shut
 * down in finally on every path.
 */
package com.app.common;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

/**
 * GETs url and posts a 200 or -110 message to handler. The -110 message carries "errorMessage",
 * the key FetchResultHandler reads.
 */
class HttpGetTask implements Runnable {
    /**
     * The owner supplies the MSG_RESULT and MSG_ERROR codes and the dispatch, sendError and
     * logMessage calls. The handler is only passed through to those calls.
     */
    final ResourceLoader owner;
    final String url;
    final boolean useZip;
    final Handler handler;

    HttpGetTask(ResourceLoader owner, String url, boolean useZip, Handler handler) {
        this.owner = owner;
        this.url = url;
        this.useZip = useZip;
        this.handler = handler;
    }

    @Override
    public void run() {
        // A fresh client is created on each run and shut down in finally, so no connection state
        // carries over between tasks.
        HttpClient client = new DefaultHttpClient();
        BasicHttpContext context = new BasicHttpContext();
        HttpGet request = new HttpGet(this.url);
        // The header is sent only when the value is non-null and non-blank after trimming, so
        // null, "" and "  " all omit it.
        if (AppConfig.ticket != null && AppConfig.ticket.trim().length() > 0) {
            request.addHeader("ticket", AppConfig.ticket);
        }

        if (AppConfig.userAccount != null && AppConfig.userAccount.trim().length() > 0) {
            request.addHeader("userAccount", AppConfig.userAccount);
        }

        // The same flag that is advertised to the server here also decides below whether the 200
        // body is unpacked.
        request.addHeader("UseZip", Boolean.toString(this.useZip));
        request.addHeader("os-version", Build.VERSION.RELEASE);
        // A manufacturer "acme" with product "x1" gives the header value "acme,x1".
        request.addHeader("mb-model", Build.MANUFACTURER + "," + Build.PRODUCT);

        String errorMessage;
        try {
            HttpResponse response = client.execute(request, context);
            int statusCode = response.getStatusLine().getStatusCode();
            String body;
            Message message;
            Bundle bundle;
            if (statusCode == 200) {
                // EntityUtils decodes with the charset the entity declares, or the library default
                // when it declares none.
                body = EntityUtils.toString(response.getEntity());
                message = new Message();
                message.what = this.owner.MSG_RESULT;
                bundle = new Bundle();
                if (this.useZip) {
                    String decoded = TextCodec.unpackEscaped(body);
                    bundle.putString("dataContent", decoded);
                } else {
                    bundle.putString("dataContent", body);
                }

                message.setData(bundle);
                this.owner.dispatch(this.handler, message);
                // Called only on the 200 path, after the result has been dispatched.
                this.owner.logMessage("Hide.Error.Line");
            } else {
                // A non-200 status raises no exception, so the error message is built and
                // dispatched here rather than through sendError. A 404, for example, yields text
                // ending in "404".
                errorMessage = "读取数据失败,错误代码：" + statusCode;
                message = new Message();
                message.what = this.owner.MSG_ERROR;
                bundle = new Bundle();
                bundle.putString("errorMessage", errorMessage);
                message.setData(bundle);
                this.owner.dispatch(this.handler, message);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            errorMessage = "内存溢出";
            this.owner.sendError(this.handler, errorMessage, false);
        } catch (Error error) {
            error.printStackTrace();
            errorMessage = "出错了";
            this.owner.sendError(this.handler, errorMessage, false);
        } catch (SocketTimeoutException timeoutException) {
            timeoutException.printStackTrace();
            errorMessage = "连接服务器超时";
            this.owner.sendError(this.handler, errorMessage, true);
        } catch (SocketException socketException) {
            socketException.printStackTrace();
            errorMessage = "网络连接不可用";
            this.owner.sendError(this.handler, errorMessage, true);
        } catch (MalformedURLException malformedUrlException) {
            malformedUrlException.printStackTrace();
            errorMessage = "连接服务器异常，请检查网络";
            this.owner.sendError(this.handler, errorMessage, true);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            errorMessage = "网络数据读写异常，请检查网络";
            this.owner.sendError(this.handler, errorMessage, true);
        } catch (Exception exception) {
            exception.printStackTrace();
            errorMessage = "网络连接不可用";
            this.owner.sendError(this.handler, errorMessage, false);
        } finally {
            client.getConnectionManager().shutdown();
        }

    }
}
