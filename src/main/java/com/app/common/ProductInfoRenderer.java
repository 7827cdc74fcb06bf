/*
 * Renders a barcode lookup reply on EanScanResultActivity. A JSON reply becomes a small HTML
 * product page loaded into the activity's WebView. A reply that fails to parse shows only the
 * escaped barcode plus a toast. Both the success and error paths end by setting the result title
 * and hiding the progress bar.
 */
package com.app.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sellario.cloud.activity.EanScanResultActivity;

import org.json.JSONObject;

/**
 * 条码信息查询结果处理器
 */
public class ProductInfoRenderer implements ResponseCallback {
  
  final EanScanResultActivity activity;
  final String barcode;
  
  /**
   * 构造函数
   * 
   * @param activity 传递过来的Activity对象
   * @param barcode 当前条码号
   */
  public ProductInfoRenderer(EanScanResultActivity activity, String barcode) {
    
    this.activity = activity;
    this.barcode = barcode;
  }

  @Override
  public void onSuccess(String result) {
    
    try {

      // 转化成Json对象
      JSONObject json = new JSONObject(result);
      // getString throws JSONException when a key is absent, so a missing titleSrc or any later
      // field sends the whole reply to the catch branch instead of rendering a partial page.
      final String src = json.getString("titleSrc");
      
      // 拼装html字符串(内容经过转义)
      String html = "<!DOCTYPE html>";
      html += "<html>";
      html += "<head>";
      html += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">";
      html += "<title>商品信息</title>";
      html += "</head>";
      html += "<body>";
      // Each server value goes through TextUtils.htmlEncode, so characters such as < and ' are
      // escaped before entering markup; the escaped apostrophe keeps src inside its single-quoted
      // attribute.
      html += "<div><img src='" + TextUtils.htmlEncode(src) + "' /></div>";
      // String.valueOf turns a null barcode into the text "null" instead of passing null to
      // htmlEncode.
      html += "<div>条码：" + TextUtils.htmlEncode(String.valueOf(barcode)) + "</<div>";
      html += "<div>商品产地：" + TextUtils.htmlEncode(json.getString("place")) + "</<div>";
      html += "<div>参考价格：<font color='red'>" + TextUtils.htmlEncode(json.getString("price")) + "</font>元</<div>";
      html += "<div>厂商代码：" + TextUtils.htmlEncode(json.getString("faccode")) + "</<div>";
      html += "<div>商品国别：" + TextUtils.htmlEncode(json.getString("guobie")) + "</<div>";
      html += "<div>厂商名称：" + TextUtils.htmlEncode(json.getString("fac_name")) + "</<div>";
      html += "<div>注册状态：" + TextUtils.htmlEncode(json.getString("fac_status")) + "</<div>";
      html += "</body>";
      html += "</html>";
      
      // 显示商品信息
      EanScanResultActivity.getWebView(activity).loadData(html, "text/html; charset=utf-8", "UTF-8");  
    } catch (Exception e) {
      
      // 显示扫描到的条码
      EanScanResultActivity.getWebView(activity).loadData(barcode == null ? null : TextUtils.htmlEncode(barcode), "text/html; charset=utf-8", "UTF-8");
      
      // 解析Json失败(弹出提示)
      Toast.makeText(EanScanResultActivity.getSelf(activity), "没有找到相关信息", Toast.LENGTH_LONG).show();
    } finally {
     
      // 更新扫描结果标题
      EanScanResultActivity.getTitleView(activity).setText("条码扫描结果");  
      
      // 隐藏进度条
      EanScanResultActivity.getProgressBar(activity).setVisibility(View.GONE);
    }  
  }
  
  @Override
  public void onProgress(String name, int progress) {
    return;
  }
  
  @Override
  public void onError(String result) {
    
    // 显示查询出错信息
    Toast.makeText(EanScanResultActivity.getSelf(activity), result, Toast.LENGTH_LONG).show();
    
    // 更新扫描结果标题
    EanScanResultActivity.getTitleView(activity).setText("条码扫描结果");  
    
    // 隐藏进度条
    EanScanResultActivity.getProgressBar(activity).setVisibility(View.GONE);
  }
}
