package com.dortalio.opc.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.dortalio.opc.broadcast.CommandReceiver;

/**
 * 网络监听服务：网络变化时由 CommandReceiver 重传离线数据；按签到定时（分钟）设置 "openservice"
 * 闹钟，闹钟经 CommandReceiver 启动 TimerService 上报位置。action "ReSet" 带 int "Timer" 时按新的
 * 定时重设闹钟，否则闹钟未设时按保存的 SignTimer 设置。
 */
public class NetListenerService extends Service {

	private CommandReceiver netReceiver;
	/** 已设闹钟的间隔，-1 表示本服务还没设过 */
	private long alarmInterval = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		netReceiver = new CommandReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(netReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(netReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "ReSet".equals(intent.getAction())) {
			openAlarm(intent.getIntExtra("Timer", 0));
		} else if (alarmInterval < 0) {
			openAlarm(savedTimer());
		}
		return START_STICKY;
	}

	/**
	 * 登录和签到设置保存在 "loginvalue" 的 SignTimer（分钟）
	 */
	private int savedTimer() {
		String timer = getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS)
				.getString("SignTimer", null);
		try {
			return Integer.parseInt(timer);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 与 RestMain.closeAlarm 取消的是同一个 PendingIntent；不足一分钟按十分钟
	 */
	private void openAlarm(int minutes) {
		long interval = 1000L * 60 * minutes;
		if (interval < 60 * 1000L) {
			interval = 1000L * 60 * 10L;
		}
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, CommandReceiver.class);
		intent.setAction("openservice");
		PendingIntent pend = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 5 * 3000, interval, pend);
		alarmInterval = interval;
		Log.i("Service", "NetListenerService openservice every " + interval / 60000 + " min");
	}

	@Override
	public void onDestroy() {
		if (netReceiver != null) {
			unregisterReceiver(netReceiver);
			netReceiver = null;
		}
		super.onDestroy();
	}
}
