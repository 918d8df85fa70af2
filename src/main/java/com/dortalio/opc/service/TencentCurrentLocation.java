/*
 * Runs as a started service that asks the Tencent location SDK for POI-level fixes every 5 seconds
 * and writes the first result into a CurrentLocation object that it publishes on the application
 * object. onStartCommand gets the manager and calls startLocation. startLocation creates the log
 * buffer and the location object, which every later callback and onDestroy rely on. The first
 * onLocationChanged callback fills or fails the shared object, sets isOver and calls stopSelf.
 * onDestroy then removes the updates and saves the accumulated log under /sdcard.
 */
package com.dortalio.opc.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;

import java.util.List;

/**
 * 后台获取腾讯位置
 */
public class TencentCurrentLocation extends Service implements
		TencentLocationListener, Runnable {

	// 腾讯地图定位管理类
	private TencentLocationManager mLocationManager;
	// 腾讯定位定时器
	private Handler handler = new Handler();
	// 应用
	OPCApplication opcApplication;

	// 缓存位置
	CurrentLocation txCurrentLocation;
	// 日志
	StringBuffer sbLog;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The manager is fetched on every start command, and each start creates a fresh log and
		// location object that replace the ones the application held.
		mLocationManager = TencentLocationManager.getInstance(this);
		startLocation();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onDestroy() {
		// By this point stopSelf has already been called from the location callback; removing
		// updates here keeps the SDK from calling back into a destroyed service.
		super.onDestroy();
		// 结束腾讯定位
		stopLocation();
		sbLog.append("定位结束；").append("\r\n");
		// The whole log of this run, from start through the single callback to the end, is written
		// in one call.
		DisplayUtil.saveSdcard("/sdcard/waiqin/tencent loc sdk/",
				sbLog.toString(), "", this);
	}

	private void startLocation() {
		sbLog = new StringBuffer();
		sbLog.append("当前时间:" + AllDate.get24DateTime()).append("\r\n");
		sbLog.append("开始使用腾讯定位：缺省坐标为GCJ_02，定位级别为REQUEST_LEVEL_POI(4);").append(
				"\r\n");

		// Publishing the new object before any fix arrives lets other code read it at once and
		// wait for isOver to become true.
		opcApplication = (OPCApplication) getApplicationContext();

		// 初始化位置对像
		txCurrentLocation = new CurrentLocation();
		// 每隔5秒定位一次
		opcApplication.currentLocation = txCurrentLocation;
		TencentLocationRequest request = TencentLocationRequest.create();
		// The interval is in milliseconds, so this is the 5-second period the log mentions.
		request.setInterval(5000);
		request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_POI);
		// 开始腾迅定位
		mLocationManager.requestLocationUpdates(request, this);
		// 20秒后回调run()
		handler.postDelayed(this, 20 * 1000);
		sbLog.append("每5秒定位一次，超过20秒还没有定位到就停止定位;").append("\r\n");
	}

	private void stopLocation() {
		// 结束腾迅定位
		mLocationManager.removeUpdates(this);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		if (TencentLocation.ERROR_OK == error) {
			// 定位成功
			sbLog.append("-----------------------------------").append("\r\n");
			sbLog.append("定位成功，返回信息：").append("\r\n");
			// MODE_MULTI_PROCESS lets readers of "loginvalue" in other processes see the city and
			// county written here; each value is committed separately.
			SharedPreferences pre = this.getSharedPreferences("loginvalue",
					Context.MODE_MULTI_PROCESS);
			pre.edit().putString("CurrentCity", location.getCity()).commit();
			pre.edit()
					.putString("CurrentCounty", location.getDistrict())
					.commit();
			txCurrentLocation.setTxIsSuccess(true);
			txCurrentLocation.setLbsType("Tencent");

			// 原始经纬度
			double lat = location.getLatitude(); // 纬度
			double lon = location.getLongitude();// 经度

			txCurrentLocation.setTxLat(lat);
			txCurrentLocation.setTxLon(lon);

			sbLog.append("腾讯纬度:" + lat).append("\r\n");
			sbLog.append("腾讯经度:" + lon).append("\r\n");

			// 省
			String province = location.getProvince();
			// 市
			String city = location.getCity();
			// 区
			String district = location.getDistrict();
			// 所有地址
			StringBuilder sb = new StringBuilder();

			// When the province is missing, or equals the city, the city is used for both. For
			// example, if province and city are both "X", the address starts with "X" instead of
			// "X X", and province is stored as "X".
			if (province == null
					|| (city != null && province != null && city
							.equals(province))) {
				province = city;
				sb.append(city);
			} else {
				sb.append(province).append(" ").append(city);
			}

			// StringBuilder writes the text "null" for a null district or street number, so the
			// address can contain that word.
			sb.append(" ").append(district);
			sb.append(" ").append(location.getStreetNo());

			List<TencentPoi> poiList = location.getPoiList();
			// Only the first POI in the list is used, as the nearest place.
			if (poiList.size() > 0) {
				// 获取周边最近地址
				sb.append(" ").append("靠近").append(poiList.get(0).getName());
			}

			txCurrentLocation.setTxAddress(sb.toString()); // 地址
			txCurrentLocation.setTxProvince(province); // 省
			txCurrentLocation.setTxCity(city);// 市
			// The district value is what goes into the Country field.
			txCurrentLocation.setTxCountry(location.getDistrict()); // 区
			txCurrentLocation.setTxAccuracy(location.getAccuracy()); // 精度
			// The same accuracy value is stored as both accuracy and radius.
			txCurrentLocation.setTxRadius(location.getAccuracy()); // 半径

			sbLog.append("省：" + province).append("\r\n");
			sbLog.append("市：" + city).append("\r\n");
			sbLog.append("区：" + district).append("\r\n");
			sbLog.append("地址:" + sb.toString()).append("\r\n");

			String provider = location.getProvider();
			// Providers other than "gps" and "network" leave the location type unchanged, but the
			// raw provider is still logged.
			if ("gps".equals(provider)) {
				txCurrentLocation.setLocationType("GPS");
			} else if ("network".equals(provider)) {
				txCurrentLocation.setLocationType("网络基站");
			}
			sbLog.append("定位方式:" + location.getProvider()).append("\r\n");
		} else if (1 == error) {
			// Error codes 1, 2 and 4 each log their own reason. Code 404 and any other code log
			// the same "unknown" text and also mark the fix as failed.
			txCurrentLocation.setTxIsSuccess(false);
			sbLog.append("定位失败，原因：网络问题引起的定位失败;").append("\r\n");
		} else if (2 == error) {
			txCurrentLocation.setTxIsSuccess(false);
			sbLog.append("定位失败，原因：GPS, Wi-Fi 或基站错误引起的定位失败;").append("\r\n");
		} else if (4 == error) {
			txCurrentLocation.setTxIsSuccess(false);
			sbLog.append("定位失败，原因：无法将WGS84坐标转换成GCJ-02坐标时的定位失败;").append("\r\n");
		} else if (404 == error) {
			txCurrentLocation.setTxIsSuccess(false);
			sbLog.append("定位失败，原因：未知原因引起的定位失败;").append("\r\n");
		} else {
			txCurrentLocation.setTxIsSuccess(false);
			sbLog.append("定位失败，原因：未知原因引起的定位失败;").append("\r\n");
		}
		// isOver is set after every callback, whether it succeeded or failed, so readers can tell
		// that the attempt has ended.
		txCurrentLocation.isOver = true;
		sbLog.append("-----------------------------------").append("\r\n");
		// Stopping here means only one callback is handled, even though the request repeats every
		// 5 seconds.
		this.stopSelf();
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {

	}

	@Override
	public void run() {
	}

}
