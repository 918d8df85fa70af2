/*
 * Runs one location request against two providers at once, the Baidu LocationClient and the AMap
 * client, and merges both answers into a single CurrentLocation. onStartCommand clears the
 * application-wide currentLocation and then calls initLocation, which starts both clients. Each
 * provider's callback fills its own bd or gd fields, sets its done flag (bdIsOver or gdIsOver) and
 * stops its client. Whichever callback finishes second calls stopSelf. onDestroy then marks the
 * result finished, stamps the time and publishes it back to OPCApplication.
 */
package com.dortalio.opc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.DisplayUtil;

import java.util.Calendar;

/**
 * 单次请求定位服务
 */
public class RequestCurrentLocation extends Service implements
		AMapLocationListener, Runnable {

	/**
	 * AMap client; it is used for one fix only and is stopped and destroyed in onDestroy.
	 */
	private AMapLocationClient mAMapLocManager = null;
	private LocationClient mLocationClient;
	/**
	 * Done flags for the Baidu and AMap callbacks. The service stops only once both are true, so
	 * neither provider's result is dropped.
	 */
	private boolean bdIsOver = false;
	private boolean gdIsOver = false;
	/**
	 * Result shared by both callbacks. It is handed to OPCApplication only in onDestroy, after
	 * both providers have written to it.
	 */
	private CurrentLocation currentLocation;
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// The application's currentLocation is cleared first, so readers see null until
			// onDestroy publishes a finished result.
			OPCApplication.getInstance().currentLocation = null;
			currentLocation = new CurrentLocation();
			initLocation();
		} catch (Exception e) {
			// If setup throws, the service stops at once and onDestroy still publishes whatever
			// partial result exists, marked as over.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("deprecation")
	private void initLocation() {
		DisplayUtil.saveSdcard(
				"/sdcard/waiqin/" + "单次定位" + "/",
				"",
				"", this);
		DisplayUtil.saveSdcard(
				"/sdcard/waiqin/" + "单次定位" + "/", "单次定位开始", "",
				this);

		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption mLocationClientOption = new LocationClientOption();

		mLocationClientOption
				.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 定位模式
		mLocationClientOption.setCoorType("bd09ll");// 返回的定位结果
		// Baidu repeats requests every 1000 ms, but mListener stops the client after its first
		// callback, so in practice only one fix is used.
		mLocationClientOption.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		mLocationClientOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClientOption.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
		mLocationClientOption.setNeedDeviceDirect(false);// 返回的定位结果包含手机机头的方向
		mLocationClientOption.setLocationNotify(false);// 设置是否当GPS有效时按照1S1次频率输出GPS结果
		mLocationClientOption.setIgnoreKillProcess(true);// 定位SDK内部是一个Service，并放到了独立进程。设置是否在stop的时候杀死这个进程
		mLocationClientOption.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
		mLocationClientOption.setIsNeedLocationPoiList(true);// 设置是否需要POI结果
		mLocationClientOption.SetIgnoreCacheException(false);
		mLocationClientOption.setIsNeedAltitude(false);// 是否需要高度信息
		mLocationClient.setLocOption(mLocationClientOption);

		mLocationClient.registerLocationListener(mListener);
		mLocationClient.start();
		DisplayUtil.saveSdcard(
				"/sdcard/waiqin/" + "单次定位" + "/",
				"百度开始请求定位", "", this);
		mAMapLocManager = new AMapLocationClient(OPCApplication.getInstance());
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		/**
		 * 设置定位模式为Hight_Accuracy，高精度模式
		 */
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setOnceLocation(true);// 是否仅定位一次
		locationOption.setNeedAddress(true);// 是否需要地址信息
		locationOption.setMockEnable(false);// 是否允许使用模拟位置
		mAMapLocManager.setLocationOption(locationOption);// 给定位客户端对象设置定位参数
		mAMapLocManager.setLocationListener(this);
		mAMapLocManager.startLocation();// 单次定位

		DisplayUtil.saveSdcard("/sdcard/waiqin/" + "单次定位" + "/",
				"高德开始请求定位", "", this);

		// Schedules this service's run, which has an empty body, to run 20000 ms later.
		handler.postDelayed(this, 20000);
	}

	@Override
	public void onDestroy() {
		try {
			currentLocation.isOver = true;// 单次定位结束
			currentLocation.lbsTime = Calendar.getInstance().getTime();// 最后一次刷新的时间

			OPCApplication.getInstance().currentLocation = currentLocation;

			if (mAMapLocManager != null) {
				if (mAMapLocManager.isStarted())
					mAMapLocManager.stopLocation();// 停止单次定位
				mAMapLocManager.onDestroy();// 销毁单次定位
			}
			if (mLocationClient != null) {
				if (mLocationClient.isStarted())
					mLocationClient.stop();
				// The listener is unregistered and the field set to null, so any late callback
				// sees a null client and skips its stop call.
				mLocationClient.unRegisterLocationListener(mListener);
				mLocationClient = null;
			}

			DisplayUtil.saveSdcard("/sdcard/waiqin/" + "单次定位" + "/",
					"定位服务销毁了", "", this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 高德地图
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		try {
			DisplayUtil.saveSdcard(
					"/sdcard/waiqin/" + "单次定位" + "/",
					"高德开始回调", "", this);

			if (location != null) {
				currentLocation.setGdRadius(location.getAccuracy());
				// A latitude or longitude below 15 marks the fix as failed. For example, lat 0 and
				// lon 0 give gdIsSuccess false, though those coordinates are still stored.
				if (location.getLatitude() < 15 || location.getLongitude() < 15) {
					currentLocation.setGdIsSuccess(false);
				} else {
					currentLocation.setGdIsSuccess(true);
				}
				currentLocation.setGdLat(location.getLatitude());
				currentLocation.setGdLon(location.getLongitude());
				Bundle locBundle = location.getExtras();
				// The address comes from the "desc" extra. If there are no extras the fix counts
				// as failed even when the coordinates passed the range check.
				if (locBundle != null) {
					String gdaddress = locBundle.getString("desc");
					currentLocation.setGdAddress(gdaddress);
				} else {
					currentLocation.setGdIsSuccess(false);
				}
				DisplayUtil.saveSdcard("/sdcard/waiqin/" + "单次定位" + "/",
						"高德回调结果为" + location.getProvider()
								+ currentLocation.getGdAddress()
								+ currentLocation.getGdLat() + " "
								+ currentLocation.getGdLon(), "", this);
			} else {
				DisplayUtil.saveSdcard(
						"/sdcard/waiqin/" + "单次定位" + "/",
						"高德回调返回数据异常", "", this);
				currentLocation.setGdIsSuccess(false);
			}

			gdIsOver = true;

			if (mAMapLocManager.isStarted())
				mAMapLocManager.stopLocation();// 销毁掉定位
			if (gdIsOver && bdIsOver) {
				this.stopSelf();
			}

		} catch (Exception e) {
			DisplayUtil.saveSdcard("/sdcard/waiqin/" + "单次定位" + "/",
					"高德回调异常", "", this);
			// Even after an exception the AMap side counts as finished, so the service can still
			// stop once Baidu is done.
			gdIsOver = true;
			if (gdIsOver && bdIsOver) {
				currentLocation.isOver = true;
				this.stopSelf();
			}
		}
	}

	/**
	 * 百度定位回调
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			DisplayUtil.saveSdcard(
					"/sdcard/waiqin/" + "单次定位" + "/",
					"百度回调开始", "", RequestCurrentLocation.this);
			if (location == null) {
				DisplayUtil.saveSdcard("/sdcard/waiqin/" + "单次定位" + "/",
						"百度回调location为空", "", RequestCurrentLocation.this);
				// 请求百度定位失败
				currentLocation.setBdIsSuccess(false);
			} else {
				if (location.getLatitude() < 15 || location.getLongitude() < 15) {
					DisplayUtil.saveSdcard(
							"/sdcard/waiqin/" + "单次定位" + "/",
							"百度回调location数据异常", "",
							RequestCurrentLocation.this);
					// 百度定位数据异常
					currentLocation.setBdIsSuccess(false);
				} else {
					// The city and district are saved to the "loginvalue" preferences only when
					// the coordinates pass the range check.
					SharedPreferences pre = getSharedPreferences("loginvalue",
							Context.MODE_MULTI_PROCESS);
					pre.edit().putString("CurrentCity", location.getCity())
							.commit();
					pre.edit().putString("CurrentCounty",
							location.getDistrict()).commit();

					currentLocation.setBdIsSuccess(true);
				}
				// 纬度
				currentLocation.setBdLat(location.getLatitude());
				// 经度
				currentLocation.setBdLon(location.getLongitude());
				// 地址
				if (location.getLocationDescribe() != null
						&& location.getLocationDescribe().length() != 0) {
					currentLocation.setBdAddress(location.getAddrStr()
							+ " "
							+ location.getLocationDescribe());
				} else {
					currentLocation.setBdAddress(location.getAddrStr());
				}
				// 省份
				currentLocation.setBdProvince(location.getProvince());
				// 城市
				currentLocation.setBdCity(location.getCity());
				// 区
				currentLocation.setBdCountry(location.getDistrict());
				// 精度
				currentLocation.setBdRadius(location.getRadius());

				// Only GPS, network and offline fix types set a location type. Any other type
				// marks Baidu as failed even if the coordinates looked valid.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					DisplayUtil.saveSdcard(
							"/sdcard/waiqin/" + "单次定位" + "/",
							"百度回调location返回的是GPS模式", "",
							RequestCurrentLocation.this);
					currentLocation.setLocationType("GPS");
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					DisplayUtil.saveSdcard(
							"/sdcard/waiqin/" + "单次定位" + "/",
							"百度回调location返回的是NetWork模式", "",
							RequestCurrentLocation.this);
					currentLocation.setLocationType("网络基站");
				} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
					DisplayUtil.saveSdcard(
							"/sdcard/waiqin/" + "单次定位" + "/",
							"百度回调location返回的是离线模式", "",
							RequestCurrentLocation.this);
					currentLocation.setLocationType("离线基站");
				} else {
					DisplayUtil.saveSdcard(
							"/sdcard/waiqin/" + "单次定位" + "/",
							"百度回调location返回的数据有问题", "",
							RequestCurrentLocation.this);
					currentLocation.setBdIsSuccess(false);
				}
				DisplayUtil.saveSdcard("/sdcard/waiqin/" + "单次定位" + "/",
						"百度回调结果为" + currentLocation.getBdAddress() + ","
								+ currentLocation.getBdLat() + ","
								+ currentLocation.getBdLon(), "",
						RequestCurrentLocation.this);
			}

			// The Baidu side is marked done before the client is stopped, so the joint check below
			// sees this callback's completion.
			bdIsOver = true;
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.stop();
			}

			if (bdIsOver && gdIsOver) {
				RequestCurrentLocation.this.stopSelf();
			}
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {
		};
	};

	@Override
	public void run() {
	}
}
