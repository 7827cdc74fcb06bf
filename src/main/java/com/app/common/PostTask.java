/*
 * Sends a multipart POST with Apache DefaultHttpClient on a background thread and reports upload
 * progress, the response body or an error to a Handler, using the message codes of the
 * ResourceLoader owner. doInBackground calls post, which builds headers from AppConfig, device
 * build values and an optional cookie. It then attaches a PostProgressListener to the entity, so
 * bytes written become MSG_NUM messages, and executes the request. Each call creates a new client
 * and shuts down its connection manager at the end.
 */
package com.app.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

class PostTask extends AsyncTask {
    final ResourceLoader owner;
    final String url;
    final String cookie;
    final ProgressMultipartEntity mpEntity;
    final Handler handler;

    PostTask(ResourceLoader resourceLoader, String postUrl, String cookie, ProgressMultipartEntity mpEntity, Handler resultHandler) {
        this.owner = resourceLoader;
        this.url = postUrl;
        this.cookie = cookie;
        this.mpEntity = mpEntity;
        this.handler = resultHandler;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return post((String[]) objects);
    }

    /**
     * 提交 multipart 请求，进度与结果通过 handler 发送
     */
    protected String post(String... url) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(this.url);

        //set ticket to header
        if (AppConfig.ticket != null && AppConfig.ticket.trim().length() > 0) {
            httpPost.addHeader("ticket", AppConfig.ticket);
        }
        //set userAccount to header
        if (AppConfig.userAccount != null && AppConfig.userAccount.trim().length() > 0) {
            httpPost.addHeader("userAccount", AppConfig.userAccount);
        }

        httpPost.addHeader("os-version", android.os.Build.VERSION.RELEASE);
        httpPost.addHeader("mb-model", android.os.Build.MANUFACTURER + "," + android.os.Build.PRODUCT);
        httpPost.addHeader("UseZip", "false");

        if (cookie != null) {
            httpPost.setHeader("Set-Cookie", cookie);
            httpPost.setHeader("Cookie", cookie);
        }
        try {
            // The listener must be attached before execute, because the entity reports progress
            // while it is being written to the connection.
            mpEntity.setListener(new PostProgressListener(this));
            httpPost.setEntity(mpEntity);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            int statusCode = response.getStatusLine().getStatusCode();
            // Both the 200 and non-200 cases follow their result or error with progress 100; the
            // exception branches below send only the error.
            if (statusCode == 200) {
                String resultStr = EntityUtils.toString(response.getEntity());
                Message msg = new Message();
                msg.what = owner.MSG_RESULT;
                Bundle bundle = new Bundle();
                bundle.putString("result", resultStr);
                msg.setData(bundle);
                owner.dispatch(handler, msg);
                owner.sendProgress(handler, "", 100);
            } else {
                owner.sendError(handler, "错误代码：" + statusCode, false);
                owner.sendProgress(handler, "", 100);
            }
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
            owner.sendError(handler, "内存溢出", false);
        } catch (Error e2) {
            e2.printStackTrace();
            owner.sendError(handler, "出错了", false);
        } catch (SocketTimeoutException e3) {
            e3.printStackTrace();
            owner.sendError(handler, "连接服务器超时", false);
        } catch (SocketException e3) {
            e3.printStackTrace();
            owner.sendError(handler, "网络连接不可用", false);
        } catch (MalformedURLException e3) {
            e3.printStackTrace();
            owner.sendError(handler, "连接服务器异常，请检查网络", false);
        } catch (IOException e3) {
            e3.printStackTrace();
            owner.sendError(handler, "网络数据读写异常，请检查网络", false);
        } catch (Exception e) {
            e.printStackTrace();
            owner.sendError(handler, "网络连接不可用", false);
        } finally {
            // Runs on every path and closes whatever connections this client opened, since the
            // client is not reused after the call.
            httpClient.getConnectionManager().shutdown();
        }
        return "doMultipartPost";
    }

}
