/*
 * Reports a video upload to JavaScript. Transferred bytes update a percentage on the shared
 * LoadingOverlay, and success passes the server response straight to the bridge callback. Failure
 * sends a result -1 JSON with a message and shows a toast. Both endings hide the overlay, and the
 * error JSON fills its imageCount key from owner.selectedImages.
 */
package com.app.common;

import com.google.gson.Gson;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

import java.util.Hashtable;

class VideoUploadListener implements ByteProgressCallback {
  final WebViewController owner;
  final WVJBResponseCallback callback;
  final long totalSize;
  
  VideoUploadListener(WebViewController owner, 
                      WVJBResponseCallback callback, 
                      long totalSize) {
    this.owner = owner;
    this.callback = callback;
    this.totalSize = totalSize;
  }

  @Override
  public void onBytesTransferred(long transferredBytes) {
    
    // 更新上传进度
    int progress = (int) (((float) transferredBytes / totalSize) * 100f);
    LoadingOverlay.getInstance().show(owner.activity, "正在上传视频:" + progress + "%");
  }
  
  @Override
  public void onProgress(String name, int progress) {
    return;
  }
  
  @Override
  public void onSuccess(String response) {

    try {

      // 视频上传成功
      callback.callback(response);
    } catch (Exception e) {

      // 上传失败
      Hashtable<String, Object> error = new Hashtable<String, Object>();
      error.put("result", -1);
      error.put("imageCount", owner.selectedImages.size());
      error.put("message", "上传视频失败");

      callback.callback(new Gson().toJson(error));

      // 提示用户
      owner.showToastMessage("上传视频失败");
    } finally {

      // 隐藏加载动画
      LoadingOverlay.getInstance().hide(owner.activity);
    }
  }
  
  @Override
  public void onError(String message) {
    
    // 上传失败
    Hashtable<String, Object> error = new Hashtable<String, Object>();
    error.put("result", -1);
    error.put("imageCount", owner.selectedImages.size());
    error.put("message", "上传视频失败");

    callback.callback(new Gson().toJson(error));

    // 提示用户
    owner.showToastMessage("上传视频失败");

    // 隐藏加载动画
    LoadingOverlay.getInstance().hide(owner.activity);
  }
}
