package com.dortalio.opc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.trinea.android.common.util.PreferencesUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dortalio.dao.LocationDao;
import com.dortalio.entity.SignData;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.SignService;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * 定时位置上报：由 "openservice" 闹钟经 CommandReceiver 启动。已登录、允许上报位置（IsAllowUpLocation）
 * 且当前可定位（IsCanLocation）时定位一次，上报 employeeserver/SignMark；上报失败存入 location 表，
 * 由 UpOffLinePositionService 在网络恢复后重传。
 */
public class TimerService extends Service implements BDLocationListener,
		Runnable {

	/** 与上次位置相距不超过此距离（米）算停留 */
	private static final double STAY_DISTANCE = 100;
	/** 位置上报的签到类型：0 签到、1 签退、2 定时上报 */
	private static final String SIGN_TYPE_POSITION = "2";

	private LocationClient mLocationClient;
	private final Handler handler = new Handler();
	private boolean isRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isRunning) {
			return START_NOT_STICKY;
		}
		SharedPreferences pre = getSharedPreferences("loginvalue",
				Context.MODE_MULTI_PROCESS);
		boolean isLogining = PreferencesUtils.getBoolean(this,
				DisplayUtil.getVersion(this) + "IsLogining");
		if (!isLogining || pre.getString("EmployeeId", null) == null
				|| !pre.getBoolean("IsAllowUpLocation", true)
				|| !pre.getBoolean("IsCanLocation", true)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		isRunning = true;
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setIgnoreKillProcess(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
		// 20 秒内没有定位结果就结束本次上报
		handler.postDelayed(this, 20000);
		return START_NOT_STICKY;
	}

	@Override
	public void run() {
		Log.i("Service", "TimerService 定位超时");
		stopSelf();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		handler.removeCallbacks(this);
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (location == null) {
			stopSelf();
			return;
		}
		final SignData signData = toSignData(location);
		new Thread() {
			@Override
			public void run() {
				boolean isUp = DisplayUtil.isConnect(OPCApplication.getInstance())
						&& new SignService(OPCApplication.getInstance()).sign(signData);
				if (!isUp) {
					new LocationDao(OPCApplication.getInstance()).insertLocation(signData);
				}
				Log.i("Service", "TimerService 位置" + (isUp ? "已上报" : "已存离线"));
				TimerService.this.stopSelf();
			}
		}.start();
	}

	public void onConnectHotSpotMessage(String s, int i) {
	}

	/**
	 * 与上次位置相距不超过 STAY_DISTANCE 时累计停留分钟数（Status "1"），否则记为移动（Status "0"）
	 * 并把当前位置记为新的停留点
	 */
	private SignData toSignData(BDLocation location) {
		SharedPreferences pre = getSharedPreferences("loginvalue",
				Context.MODE_MULTI_PROCESS);
		String now = AllDate.get24DateTime();
		String oldLat = pre.getString("LatitudeStrOld", null);
		String oldLon = pre.getString("LongitudeStrOld", null);
		String lastTime = pre.getString("LastLocationTime", null);
		int stay = pre.getInt("StayTime", 0);
		boolean isStay = false;
		try {
			isStay = oldLat != null && oldLon != null
					&& DisplayUtil.getShortDistance(Double.parseDouble(oldLon),
							Double.parseDouble(oldLat), location.getLongitude(),
							location.getLatitude()) <= STAY_DISTANCE;
		} catch (NumberFormatException e) {
			isStay = false;
		}
		SharedPreferences.Editor editor = pre.edit();
		if (isStay) {
			stay += minutesBetween(lastTime, now);
		} else {
			stay = 0;
			editor.putString("LatitudeStrOld", String.valueOf(location.getLatitude()));
			editor.putString("LongitudeStrOld", String.valueOf(location.getLongitude()));
		}
		int status = isStay ? 1 : 0;
		editor.putString("LastLocationTime", now);
		editor.putInt("StayTime", stay);
		editor.putInt("LastPositionStatus", status);
		editor.commit();

		SignData signData = new SignData();
		signData.setId(UUID.randomUUID().toString());
		signData.setEmployId(pre.getString("EmployeeId", ""));
		signData.setTime(now);
		signData.setLatitude(String.valueOf(location.getLatitude()));
		signData.setLongitude(String.valueOf(location.getLongitude()));
		signData.setProvince(location.getProvince());
		signData.setCity(location.getCity());
		signData.setCounty(location.getDistrict());
		signData.setAddress(location.getAddrStr());
		signData.setSignType(SIGN_TYPE_POSITION);
		signData.setStatus(String.valueOf(status));
		signData.setV(DisplayUtil.getVersion(this));
		signData.setStay(String.valueOf(stay));
		return signData;
	}

	private int minutesBetween(String start, String end) {
		if (start == null) {
			return 0;
		}
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			return (int) AllDate.getIntervalMinutes(df.parse(start), df.parse(end));
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(this);
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient = null;
		}
		super.onDestroy();
	}
}
