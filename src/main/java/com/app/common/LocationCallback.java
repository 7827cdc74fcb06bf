/*
 * Turns a location fix from the location SDK into a JSON reply for the JavaScript bridge. Both the
 * location and POI callbacks build the same flat map and send it once through the stored callback.
 * Every value is a string except result, which is always 0. Text fields pass through
 * owner.nullToEmpty, and numeric fields become text by string concatenation or Double.toString.
 * The keys, derect and provinc included, are sent exactly as written, so renaming one changes the
 * JSON the page sees.
 */
package com.app.common;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

import java.util.Hashtable;

class LocationCallback implements BDLocationListener {
  final WebViewController owner;
  final WVJBResponseCallback callback;
  
  LocationCallback(WebViewController owner, 
                   WVJBResponseCallback callback) {
    
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onReceiveLocation(BDLocation location) {
    
    // 构建返回结果
    Hashtable<String, Object> results = new Hashtable<String, Object>();
    results.put("result", 0);
    results.put("addrStr", owner.nullToEmpty(location.getAddrStr()));
    // Concatenating with "" converts each numeric getter result to its decimal text, so the JSON
    // carries "12.5" rather than the number 12.5.
    results.put("altitude", "" + location.getAltitude());
    results.put("city", owner.nullToEmpty(location.getCity()));
    results.put("cityCode", owner.nullToEmpty(location.getCityCode()));
    results.put("coorType", owner.nullToEmpty(location.getCoorType()));
    results.put("derect", "" + location.getDerect());
    results.put("district", owner.nullToEmpty(location.getDistrict()));
    results.put("floor", owner.nullToEmpty(location.getFloor()));
    results.put("latitude", Double.toString(location.getLatitude()));
    results.put("locType", "" + location.getLocType());
    results.put("longitude", Double.toString(location.getLongitude()));
    results.put("poi", owner.nullToEmpty(location.getPoi()));
    results.put("provinc", owner.nullToEmpty(location.getProvince()));
    results.put("radius", "" + location.getRadius());
    results.put("satelliteNumber", "" + location.getSatelliteNumber());
    results.put("speed", "" + location.getSpeed());
    results.put("street", owner.nullToEmpty(location.getStreet()));
    results.put("streetNumber", owner.nullToEmpty(location.getStreetNumber()));
    results.put("time", owner.nullToEmpty(location.getTime()));
    
    // 执行Js方法
    callback.callback(new Gson().toJson(results));
  }

  @Override
  public void onReceivePoi(BDLocation location) {
    
    // 构建返回结果
    Hashtable<String, Object> results = new Hashtable<String, Object>();
    results.put("result", 0);
    results.put("addrStr", owner.nullToEmpty(location.getAddrStr()));
    results.put("altitude", "" + location.getAltitude());
    results.put("city", owner.nullToEmpty(location.getCity()));
    results.put("cityCode", owner.nullToEmpty(location.getCityCode()));
    results.put("coorType", owner.nullToEmpty(location.getCoorType()));
    results.put("derect", "" + location.getDerect());
    results.put("district", owner.nullToEmpty(location.getDistrict()));
    results.put("floor", owner.nullToEmpty(location.getFloor()));
    results.put("latitude", Double.toString(location.getLatitude()));
    results.put("locType", "" + location.getLocType());
    results.put("longitude", Double.toString(location.getLongitude()));
    results.put("poi", owner.nullToEmpty(location.getPoi()));
    results.put("provinc", owner.nullToEmpty(location.getProvince()));
    results.put("radius", "" + location.getRadius());
    results.put("satelliteNumber", "" + location.getSatelliteNumber());
    results.put("speed", "" + location.getSpeed());
    results.put("street", owner.nullToEmpty(location.getStreet()));
    results.put("streetNumber", owner.nullToEmpty(location.getStreetNumber()));
    results.put("time", owner.nullToEmpty(location.getTime()));
    
    // 执行Js方法
    callback.callback(new Gson().toJson(results)); 
  }
}
