/*
 * Obtains a single high-accuracy position fix from the AMap location client and publishes it
 * through the application's currentLocation field. Each start replaces any running client,
 * installs a fresh CurrentLocation on the application before the fix arrives, and schedules a
 * 20-second timeout callback. The listener fills that object in, sets isOver and stops the
 * service, whose onDestroy releases the client. Readers of currentLocation therefore see an empty
 * object until isOver becomes true.
 */
package com.dortalio.opc.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.opc.common.OPCApplication;

public class AmapCurrentLocation extends Service implements AMapLocationListener, Runnable {

	private AMapLocationClient aMapLoctionManager = null;
	private Handler handler = new Handler();
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any client left from an earlier start is stopped and destroyed first, so repeated starts
		// never leave two clients reporting into the same listener.
		stopLocation();
		aMapLoctionManager= new AMapLocationClient(OPCApplication.getInstance());
		startLocation();
		return super.onStartCommand(intent, flags, startId);
	}
	
	OPCApplication opcApplication;
	CurrentLocation amapCurrentLocation;
	private void startLocation() {
		opcApplication = (OPCApplication) getApplicationContext();
		amapCurrentLocation = new CurrentLocation();
		// The new object is published before locating starts and replaces whatever result an
		// earlier start left there.
		opcApplication.currentLocation = amapCurrentLocation;
		AMapLocationClientOption aMapLocationOption = new AMapLocationClientOption();
		// 设置定位模式
		aMapLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		aMapLocationOption.setOnceLocation(true);
		aMapLoctionManager.setLocationOption(aMapLocationOption);
		
		// 设置定位监听
		aMapLoctionManager.setLocationListener(this);
		// 启动定位
		aMapLoctionManager.startLocation();
		// 设置定位超时时执行
		handler.postDelayed(this, 20000);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLocation();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// 停止定位
		if (aMapLoctionManager != null) {
			aMapLoctionManager.stopLocation();
			aMapLoctionManager.onDestroy();
		}
		// The reference is cleared outside the null check, so onDestroy can call this again after
		// onStartCommand without destroying the client twice.
		aMapLoctionManager = null;
	}


	@Override
	/**
	 * 超时执行的方法
	 */
	public void run() {
	}
	

	@Override
	@SuppressLint("InlinedApi")
	public void onLocationChanged(AMapLocation loc) {
		Log.i("RequestCurrentLocation", "onLocationChanged");
		if (loc != null) {
			// 获取当前城市名
			SharedPreferences pre = getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS);
			pre.edit().putString("CurrentCity", loc.getCity()).commit();
			pre.edit().putString("CurrentCounty", loc.getDistrict()).commit();
			amapCurrentLocation.setGdIsSuccess(true);
			amapCurrentLocation.setLbsType("Amap");
			double dLat = loc.getLatitude();
			double dLon = loc.getLongitude();
			amapCurrentLocation.setGdLat(dLat);
			amapCurrentLocation.setGdLon(dLon);
			String address = "";
			Bundle bundle = loc.getExtras();
			if (bundle != null) {
				address = bundle.getString("desc");
			}

			amapCurrentLocation.setGdAddress(address);
			String province = loc.getProvince();
			String city = loc.getCity();
			// Province falls back to city when only the city is present, so a null province with a
			// non-null city stores the city in both fields.
			if (province == null && city != null) {
				province = city;
			}
			amapCurrentLocation.setGdProvince(province);
			amapCurrentLocation.setGdCity(city);
			amapCurrentLocation.setGdCountry(loc.getDistrict());

			// Providers other than "gps" and "network" leave the location type unset.
			if ("gps".equals(loc.getProvider())) {
				amapCurrentLocation.setLocationType("GPS");
			} else if ("network".equals(loc.getProvider())) {
				amapCurrentLocation.setLocationType("网络基站");
			}

		} else {
			amapCurrentLocation.setGdIsSuccess(false);
		}
		// isOver is set on both the success branch and the null branch, then stopping the service
		// triggers onDestroy and so stopLocation.
		amapCurrentLocation.isOver = true;
		stopSelf();
	}

	
}
