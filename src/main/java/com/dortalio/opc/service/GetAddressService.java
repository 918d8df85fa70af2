/*
 * Runs a one-shot location lookup as a started service and publishes the result through fields on
 * the shared OPCApplication object. onStartCommand first resets those fields and asks the Baidu
 * client for a fix. A background thread then polls the two received-location flags every 200 ms
 * until both are set or the wait times out. For a GPS fix the thread reverse-geocodes the
 * coordinates over HTTP; otherwise it takes the stored AMap or Baidu description. Every path saves
 * a text log to the SD card, sets IsAddressServiceOver and stops the service.
 */
package com.dortalio.opc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.LocationClient;
import com.dortalio.opc.broadcast.CommandReceiver;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.BDAddressComponent;
import com.dortalio.pojo.BDPoiResult;
import com.dortalio.response.BDPoiResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.GsonUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetAddressService extends Service implements AMapLocationListener {
	PowerManager.WakeLock wakeLock = null;
	String address = null;
	String bdAddress = null;
	String desc = null;
	LocationClient mLocationClient = null;
	OPCApplication opcApplication;
	CommandReceiver cmdReceiver;
	/**
	 * Log text for one run, created afresh by openBDLocation and written to the SD card on each
	 * exit path.
	 */
	StringBuffer sb;

	public GetAddressService() {
	}

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// openBDLocation must run first because it assigns opcApplication and sb, which the
			// polling thread uses.
			openBDLocation();
		} catch (Exception e) {
			opcApplication.IsAddressServiceOver = true;
			GetAddressService.this.stopSelf();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					int index = 0;
					// The loop gives up on the 101st check, which comes after 100 sleeps of 200
					// ms, so roughly 20 s.
					while (true) {

						if (opcApplication.gdIsReceiveLocation
								&& opcApplication.bdIsReceiveLocation) {
							break;
						}
						Log.i("Test", "等待中.....");

						index++;
						// Only one missing source is handled. If AMap never answered, its
						// coordinates and description are cleared; otherwise Baidu is the missing
						// one, and its coordinates, strings and both addresses are cleared.
						if (index > 100) {
							// 等待回调超时
							if (opcApplication.gdIsReceiveLocation == false) {
								sb.append("\r\n").append("等待高德回调超时了");
								opcApplication.gdLat = 0.0;
								opcApplication.gdLon = 0.0;
								opcApplication.desc = null;
							} else {
								opcApplication.latitude = 0;
								opcApplication.longitude = 0;
								opcApplication.latitudeStr = null;
								opcApplication.longitudeStr = null;
								opcApplication.bdAddress = null;
								opcApplication.address = null;
								sb.append("\r\n").append("等待百度回调超时了");
							}
							DisplayUtil.saveSdcard("/sdcard/waiqin/获取位置/", sb.toString(), "",
									opcApplication);
							opcApplication.IsAddressServiceOver = true;
							GetAddressService.this.stopSelf();
							break;
						}
						sleep(200);// 每隔200毫秒查询一次
					}
				} catch (Exception e) {
					sb.append("等待百度回调异常");
					DisplayUtil.saveSdcard("/sdcard/waiqin/获取位置/",
							sb.toString(), "", opcApplication);
					opcApplication.IsAddressServiceOver = true;
					GetAddressService.this.stopSelf();
				}

				// This runs after normal completion, after a timeout or after a loop exception. A
				// Baidu timeout has cleared latitudeStr, so it lands in the failure branch, while
				// an AMap timeout keeps Baidu's data and still picks an address.
				if (opcApplication.latitudeStr == null) {
					opcApplication.address = "定位失败,请重试!!!";
					sb.append("百度定位回调失败");
					DisplayUtil.saveSdcard("/sdcard/waiqin/获取位置/",
							sb.toString(), "", opcApplication);
					opcApplication.IsAddressServiceOver = true;
					GetAddressService.this.stopSelf();
				} else {
					// bdIsByGps is consumed and reset here. A GPS fix is reverse-geocoded only
					// when DisplayUtil reports a connection; otherwise no address is chosen in
					// this branch.
					if (opcApplication.bdIsByGps) {
						Log.i("Test", "将使用gps数据");
						opcApplication.bdIsByGps = false;
						sb.append("定位方式:").append("获取位置通过GPS\r\n");
						if (DisplayUtil.isConnect(opcApplication)) {
							getBDAddress();
						}

					} else {
						sb.append("定位方式:").append("获取位置通过网络基站\r\n");
						getAddress();
					}

					DisplayUtil.saveSdcard("/sdcard/waiqin/获取位置/", sb.toString(), "",
							opcApplication);
					opcApplication.IsAddressServiceOver = true;
					GetAddressService.this.stopSelf();
				}
			}
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 获取地址
	 */
	protected void getAddress() {
		// Picks the address in priority order: the AMap description (desc), then the Baidu
		// address, then a retry message.
		try {
			if (opcApplication.desc != null) {
				Log.i("Test", "使用高德地址");
				opcApplication.address = opcApplication.desc;
			} else if (opcApplication.bdAddress != null) {
				opcApplication.address = opcApplication.bdAddress;
				Log.i("Test", "使用百度地址");
			} else {
				opcApplication.address = "定位失败,请重试";
			}
		} catch (Exception e) {
			opcApplication.address = "获取失败,请重试";
			sb.append("高德地址异常了" + address + "\r\n");
			opcApplication.IsAddressServiceOver = true;
			GetAddressService.this.stopSelf();
		}
	}

	private void getBDAddress() {
		HttpClient client = new DefaultHttpClient();
		try {
			String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location="
					+ opcApplication.latitudeStr
					+ ","
					+ opcApplication.longitudeStr + "&output=json&pois=1";
			HttpGet getMethod = new HttpGet(url);

			HttpResponse response = client.execute(getMethod);
			org.apache.http.HttpEntity entity = response.getEntity();
			// The reply is JSONP. This removes the prefix, and the next line drops the trailing
			// ")", so "renderReverse&&renderReverse({...})" becomes "{...}" for Gson.
			String str = EntityUtils.toString(entity, "utf-8").replace(
					"renderReverse&&renderReverse(", "");
			String json = str.substring(0, str.length() - 1);
			BDPoiResponse bdPoiResult = GsonUtils.fromJson(
					json, BDPoiResponse.class);
			BDPoiResult poiResult = bdPoiResult.getBdPoiResult();
			if (poiResult != null) {
				bdAddress = poiResult.getAddress();
				sb.append("gps百度地址:").append(bdAddress + "\r\n")
						.append("百度经纬度:" + opcApplication.latitudeStr + "---"
								+ opcApplication.longitudeStr);
				// When an address and at least one POI exist, the first POI's name is appended, so
				// address A and POI P become "A在P附近".
				if (bdAddress != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
					bdAddress = bdAddress + "在" + poiResult.getPois().get(0).getName() + "附近";
				}
				opcApplication.address = bdAddress;
				BDAddressComponent comp = poiResult.getAddressComponent();
				if(comp!=null){
					opcApplication.province =poiResult.getAddressComponent().getProvince();
					opcApplication.city=poiResult.getAddressComponent().getCity();
					opcApplication.district=poiResult.getAddressComponent().getDistrict();
				}
				// An empty address falls back to getAddress, which overwrites the null just
				// stored.
				if (bdAddress == null) {
					sb.append("gps地址获取失败---启用高德地址\r\n");
					getAddress();
				}
			} else {
				sb.append("gps地址获取失败---启用高德地址\r\n");
				getAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
			sb.append("异常了：gps地址获取失败---启用高德地址\r\n");
			getAddress();
			DisplayUtil.saveSdcard("/sdcard/waiqin/获取位置/", sb.toString(), "",
					opcApplication);
			opcApplication.IsAddressServiceOver = true;
			GetAddressService.this.stopSelf();

		} finally {
			// Runs on every path, releasing the client created for this single request.
			client.getConnectionManager().shutdown();
		}
	}

	private void openBDLocation() {
		// Clears the shared result fields and flags so the polling thread cannot pick up values
		// from an earlier run.
		opcApplication = (OPCApplication) getApplication();
		sb = new StringBuffer();
		opcApplication.IsAddressServiceOver = false;
		opcApplication.bdIsReceiveLocation = false;
		opcApplication.gdIsReceiveLocation = false;
		opcApplication.address = null;
		opcApplication.latitudeStr = null;
		opcApplication.longitudeStr = null;
		opcApplication.bdIsByGps = false;
		Log.i("Test", "调用百度，等待回调");
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		} else {
			this.sb.append("\r\n百度位置mLocationClient为null");
		}
		this.sb.append("\r\n当前时间:").append(AllDate.get24DateTime() + "\r\n");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.i("Test", "GetAddressService销毁了");
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Null locations and locations without an extras Bundle are ignored.
		if (loc != null) {
			Bundle locBundle = loc.getExtras();
			if (locBundle != null) {
				locBundle.getString("desc");
			}
		}
	}

}
