/*
 * Performs one form-encoded HTTP POST through HttpURLConnection when run() is called and reports
 * to a Handler through the owning ResourceLoader. The body is RequestParams.toBytes(), and the
 * UseZip header and response unpacking both follow params.getUseEncoding(). Progress is reported
 * at 2, 10, 50 and 80 percent as the steps advance, and at 100 after a response is handled, but
 * not after an exception. A 200 body goes under "result" in a MSG_RESULT message. Other statuses
 * and exceptions go to owner.sendError. Streams and the connection are released in finally.
 */
package com.app.common;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

class HttpPostTask implements Runnable {
    final ResourceLoader owner;
    final Handler handler;
    final String url;
    final RequestParams params;

    HttpPostTask(ResourceLoader owner, Handler handler, String url, RequestParams params) {
        this.owner = owner;
        this.handler = handler;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        // These are declared outside the try so that finally can release whatever was opened; null
        // means that step was never reached.
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            this.owner.sendProgress(this.handler, "正在准备连接服务...", 2);
            URL requestUrl = new URL(this.url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Both limits are 30 seconds. Expiry surfaces as SocketTimeoutException and is
            // reported with the timeout text and flag true.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("User-Agent", AppConfig.userAgent);
            // With null params the UseZip header is omitted, an empty body is sent, and the
            // response is never unpacked.
            if (this.params != null) {
                connection.setRequestProperty("UseZip", Boolean.toString(this.params.getUseEncoding()));
            }

            connection.setRequestProperty("os-version", Build.VERSION.RELEASE);
            connection.setRequestProperty("mb-model", Build.MANUFACTURER + "," + Build.PRODUCT);
            connection.setUseCaches(false);
            if (AppConfig.ticket != null && AppConfig.ticket.trim().length() > 0) {
                connection.setRequestProperty("ticket", AppConfig.ticket);
            }

            if (AppConfig.userAccount != null && AppConfig.userAccount.trim().length() > 0) {
                connection.setRequestProperty("userAccount", AppConfig.userAccount);
            }

            this.owner.sendProgress(this.handler, "正在连接服务...", 10);
            // Opening the output stream starts the connection, so connect failures are thrown
            // here, after the 10 percent report.
            outputStream = connection.getOutputStream();
            this.owner.sendProgress(this.handler, "正在发送请求参数...", 50);
            if (this.params != null) {
                outputStream.write(this.params.toBytes());
            }

            outputStream.flush();
            this.owner.sendProgress(this.handler, "正在接收数据...", 80);
            // Reading the response code completes the request and waits for the server's status
            // line.
            if (connection.getResponseCode() == 200) {
                this.owner.logMessage("Hide.Error.Line");
                StringBuilder builder = new StringBuilder();
                inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String line;
                // readLine drops line terminators, so a body "a\nb" arrives as "ab".
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String body = builder.toString();
                // The response is unpacked only when params exist and request encoding is enabled,
                // matching the UseZip header sent above.
                String result = this.params != null && this.params.getUseEncoding()
                        ? TextCodec.unpackEscaped(body) : body;

                Message message = new Message();
                message.what = this.owner.MSG_RESULT;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                message.setData(bundle);
                this.owner.dispatch(this.handler, message);
                // Progress reaches 100 only after the result message has been dispatched.
                this.owner.sendProgress(this.handler, "接收数据完成", 100);
            } else {
                // The error text combines the server's reason phrase and code, for example "Not
                // Found 错误代码：404". Progress 100 with empty text follows on this path as well.
                String responseMessage = connection.getResponseMessage();
                this.owner.sendError(this.handler, responseMessage + " 错误代码：" + connection.getResponseCode(), false);
                this.owner.sendProgress(this.handler, "", 100);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            // The exception paths send only an error, with no closing progress report. Their order
            // is required because each caught type is a subclass of a later one.
            outOfMemoryError.printStackTrace();
            this.owner.sendError(this.handler, "内存溢出", false);
        } catch (Error error) {
            error.printStackTrace();
            this.owner.sendError(this.handler, "出错了", false);
        } catch (SocketTimeoutException timeoutException) {
            timeoutException.printStackTrace();
            this.owner.sendError(this.handler, "连接服务器超时", true);
        } catch (SocketException socketException) {
            socketException.printStackTrace();
            this.owner.sendError(this.handler, "网络连接不可用", true);
        } catch (MalformedURLException malformedUrlException) {
            malformedUrlException.printStackTrace();
            this.owner.sendError(this.handler, "连接服务器异常，请检查网络", true);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            this.owner.sendError(this.handler, "网络数据读写异常，请检查网络", true);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.owner.sendError(this.handler, "网络连接不可用", false);
        } finally {
            // Each close has its own try, so a failing output close does not skip the input close
            // or the disconnect.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                    ;
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    ;
                }
            }

            if (connection != null) {
                connection.disconnect();
            }

        }

    }
}
