/*
 * Runs as a start-only Android service that, once created, asks AMap's location proxy for periodic
 * network fixes with GPS off. Each successful fix with plausible coordinates is copied into the
 * shared AppContext.locationInfo and stored as Gson JSON in the "location" preferences. onDestroy
 * stops and destroys the proxy created in onCreate, so it depends on onCreate having run.
 */
package com.welrerex.edui.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.entity.LocationInfo;

public class LocationService extends Service implements AMapLocationListener {
	private LocationManagerProxy mLocationManagerProxy;
	private static final AMapLocationListener AMapLocationListener = null;
	double latMe =0.000000;
	double logMe =0.000000;
	String city;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients can start this service but cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The proxy must be created here because onDestroy dereferences it without a null check.
		gaoDeLocation();
	}
	
	/**
	 * 高德地图定位
	 */
	private void gaoDeLocation() {
		// 初始化定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 60 seconds（自动定位）
		mLocationManagerProxy .requestLocationData( "lbs", 60 *1000, 15, this);
		// 禁用GPS
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	public void onDestroy() {
		// 停止定位，不再回调已销毁的服务
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The null check comes first so that a null location goes to the else branch before
		// getAMapException is called; error code 0 is the success case.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			// 定位成功,回调信息
			city = location.getCity();
			// The holder is created even if the range check below then fails, and after that later
			// failed fixes skip the Beijing default.
			if(AppContext.locationInfo == null){
				AppContext.locationInfo = new LocationInfo();
			}
			// Only positive values pass, so a fix at 39.9, 116.4 is stored, while 0.05 or any
			// negative coordinate is dropped.
			if(location.getLatitude()<180 && location.getLatitude()>0.1 && location.getLongitude()<180 && location.getLongitude()>0.1){
				AppContext.locationInfo.setLat(location.getLatitude()+"");
				AppContext.locationInfo.setLng(location.getLongitude()+"");
				AppContext.locationInfo.setCity(city);
				saveLocationData();
			}
		} else {
			// On a null location or any nonzero error code, fixed Beijing coordinates are set and
			// saved only when there is no location yet, so a failed fix keeps an earlier good one.
			if(AppContext.locationInfo == null){
				AppContext.locationInfo = new LocationInfo();
				AppContext.locationInfo.setLat("39.91763621");
				AppContext.locationInfo.setLng("116.39671326");
				AppContext.locationInfo.setCity("北京");
				saveLocationData();
			}
		}
	}
	
	/**
	 * 存储、提交用户信息
	 */
	public void saveData(){
		Gson gson = new Gson();
	    SharedPreferences share = getSharedPreferences("user_info", MODE_PRIVATE);
         //获取编辑器
	    SharedPreferences.Editor  edit = share.edit();
         //以键值对的形式添加数据
        edit.putString("UserInfo_", gson.toJson(AppContext.userInfo));
         //提交保存
        edit.commit();
	}

	/**
	 * 存储、提交定位信息
	 */
	public void saveLocationData(){
		Gson gson = new Gson();
	    // Each save replaces the single "locationinfo" key with the whole object as JSON, and
	    // commit writes it on the calling thread.
	    SharedPreferences share = getSharedPreferences("location", MODE_PRIVATE);
         //获取编辑器
	    SharedPreferences.Editor  edit = share.edit();
         //以键值对的形式添加数据
        edit.putString("locationinfo", gson.toJson(AppContext.locationInfo));
         //提交保存
        edit.commit();
	}
}
