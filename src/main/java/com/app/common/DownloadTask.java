/*
 * Downloads one URL over HttpURLConnection to a local file on a background thread, reporting each
 * stage to a Handler as Message codes taken from the ResourceLoader owner. doInBackground hands
 * off to download, which sends MSG_START, MSG_TOTAL_SIZE, then a run of MSG_NUM byte counts, and
 * finally MSG_RESULT or an error through owner.sendError. The caller learns the outcome only from
 * that message stream. Cancelling the AsyncTask stops the copy loop, and the partly written file
 * is then deleted.
 */
package com.app.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载文件任务
 */
class DownloadTask extends AsyncTask {
    final ResourceLoader owner;
    final Handler handler;
    final String url;
    final String filePath;

    DownloadTask(ResourceLoader resourceLoader, Handler resultHandler, String fileUrl, String localPath) {
        this.owner = resourceLoader;
        this.handler = resultHandler;
        this.url = fileUrl;
        this.filePath = localPath;
    }

    /**
     * 下载文件，进度与结果通过 handler 发送
     */
    protected String download(String... downloadUrl) {
        InputStream is = null;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        try {
            handler.sendEmptyMessage(owner.MSG_START);  //开始下载
            long totalSize = 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.connect();
            // Only status 200 leads to a download; any other code goes to the else branch, which
            // reports the server's reason phrase and code as an error.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                totalSize = conn.getContentLength();//得到文件总大小
                Message msg = new Message();
                msg.what = owner.MSG_TOTAL_SIZE;
                Bundle bundle = new Bundle();
                bundle.putLong("totalSize", totalSize);
                msg.setData(bundle);
                handler.sendMessage(msg);
                // getContentLength returns -1 when the server sends no length, as with a chunked
                // response, so such a download stops here with MSG_ERROR right after a
                // MSG_TOTAL_SIZE carrying -1, and no file is created.
                if (totalSize <= 0) {
                    //无法获知文件大小
                    Message errmsg = new Message();
                    errmsg.what = owner.MSG_ERROR;//错误结果
                    Bundle errbundle = new Bundle();
                    errbundle.putString("errorMessage", "无法获知文件大小 ");
                    errmsg.setData(errbundle);
                    handler.sendMessage(errmsg);
                } else {
                    is = conn.getInputStream();
                    if (is == null) {
                        //下载文件失败
                        Message errmsg = new Message();
                        errmsg.what = owner.MSG_ERROR;
                        Bundle errbundle = new Bundle();
                        errbundle.putString("errorMessage", "文件下载失败");
                        errmsg.setData(errbundle);
                        handler.sendMessage(errmsg);
                    } else {
                        //读取到的数据存在这里
                        fos = new FileOutputStream(filePath);
                        byte[] buf = new byte[1024];
                        int ch;
                        int num = 0;
                        // An initial count of 0 lets the receiver reset its progress before the
                        // first chunk arrives.
                        Message msg3 = new Message();
                        msg3.what = owner.MSG_NUM;
                        Bundle bundle3 = new Bundle();
                        bundle3.putLong("num", 0);
                        msg3.setData(bundle3);
                        handler.sendMessage(msg3);
                        // Each MSG_NUM carries the running total, not the chunk size: a 2500-byte
                        // body read as 1024, 1024 and 452 bytes yields 1024, 2048 and 2500.
                        while ((ch = is.read(buf)) != -1) {
                            fos.write(buf, 0, ch);
                            num += ch;
                            //发送已下载字节数
                            Message msg2 = new Message();
                            msg2.what = owner.MSG_NUM;
                            Bundle bundle2 = new Bundle();
                            bundle2.putLong("num", num);
                            msg2.setData(bundle2);
                            handler.sendMessage(msg2);
                            // Cancellation is checked after a chunk is written and reported, so
                            // the last count sent can belong to a download that is then abandoned.
                            if (isCancelled()) {
                                break;
                            }
                        }
                        fos.flush();
                        // A cancelled copy is turned into ServiceException so it reaches the catch
                        // branch that deletes the partial file, instead of reporting MSG_RESULT.
                        if (isCancelled()) {
                            throw new ServiceException("下载已被取消");
                        }
                        Message doneMsg = new Message();
                        doneMsg.what = owner.MSG_RESULT;
                        Bundle doneBundle = new Bundle();
                        doneBundle.putString("result", "下载完成任");
                        doneMsg.setData(doneBundle);
                        handler.sendMessage(doneMsg);
                    }
                }
            } else {
                String resultStr = "读取数据失败:" + conn.getResponseMessage() + " 错误代码：" + conn.getResponseCode();
                owner.sendError(handler, resultStr, false);
            }
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
            owner.sendError(handler, "内存溢出", false);
        } catch (Error e2) {
            e2.printStackTrace();
            owner.sendError(handler, "出错了", false);
        } catch (MalformedURLException e3) {
            e3.printStackTrace();
            owner.sendError(handler, "连接服务器异常，请检查网络", false);
        } catch (IOException e3) {
            e3.printStackTrace();
            owner.sendError(handler, "网络数据读写异常，请检查网络", false);
        } catch (ServiceException se) {
            se.printStackTrace();
            owner.sendError(handler, se.getMessage(), false);
            //删除下载一半的文件
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            handler.sendEmptyMessage(owner.MSG_COMPLETE);
        } catch (Exception e4) {
            owner.sendError(handler, "网络连接不可用", false);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "downloadFile";
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The returned string is only the AsyncTask result; progress and outcome reach the UI
        // solely through handler.
        return download((String[])objects);
    }
}
