/*
 * Decides whether to show a sign-in or sign-out reminder for the alarm named by the start intent's
 * action. A background thread loads the employee's SignSet and the matching SignInfoDto, then
 * posts message 1 only if the reminder is still due. The handler shows a notification when today's
 * weekday is enabled, and every message ends the service. A 20-second fallback posts message 0, so
 * the service stops even if the lookup never reports.
 */
package com.dortalio.opc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.dortalio.dao.SignInfoDao;
import com.dortalio.dao.SignSetDao;
import com.dortalio.dto.SignInfoDto;
import com.dortalio.dto.SignSet;
import com.dortalio.entity.Header;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.lbs.SignActivity;
import com.dortalio.util.AllDate;

/**
 * 签到提醒服务
 */
public class SignAlertService extends Service implements Runnable {
	/**
	 * The start intent's action serves as the sign-info code. Its "_once_", "_In" and "_Out" parts
	 * choose the lookup key and the reminder type.
	 */
	String action;
	/**
	 * Alert settings. The worker thread writes this field before sending its message, and the
	 * handler reads it.
	 */
	SignSet set;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int returnValue = 0;
		// A null intent, as in a redelivered restart, carries no action, so the service just
		// stops.
		if (intent == null) {
			stopSelf();
			returnValue = super.onStartCommand(intent, flags, startId);
		} else {
			action = intent.getAction();
			this.hander.postDelayed(this, 20000);
			new Thread() {
				public void run() {
					OPCApplication opcApplication = (OPCApplication) getApplicationContext();
					SignSetDao signDao = new SignSetDao(getApplicationContext());
					set = signDao.getSignSet(Header.getInstance(opcApplication)
							.getEmployeeId());

					SignInfoDao dao = new SignInfoDao(getApplicationContext());
					
					dao.updateAllDocDate();

					SignInfoDto info = null;
					// For a "_once_" action the code is the text before the character that
					// precedes the first "o" anywhere in the action. For example, "A1_once_In" has
					// its first "o" at index 3, which gives "A1".
					if (action.contains("_once_"))
						info = dao.findSignInfoDtoByCode(
								Header.getInstance(opcApplication)
										.getEmployeeId(), action.subSequence(0,
										action.indexOf("o") - 1).toString());
					else
						info = dao.findSignInfoDtoByCode(
								Header.getInstance(opcApplication)
										.getEmployeeId(), action);

					Message msg = Message.obtain();
					// Reminders are suppressed when no record is found, when the alert has been
					// closed, or when the employee has already signed.
					if (info == null || info.getIsCloseAlert() == 1
							|| info.getIsSigned() == 1)
						msg.what = 0;
					else
						msg.what = 1;
					hander.sendMessage(msg);
				}
			}.start();
			returnValue = super.onStartCommand(intent, flags, startId);
		}
		return returnValue;
	}

	/**
	 * This handler is created with the service on the main thread, so notifications are posted
	 * from there. Either the worker's message or the timeout message stops the service, whichever
	 * arrives first.
	 */
	Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && msg.what == 1) {
				String day = AllDate.getDayInWeek();
				// An "_In" action gives type "0" (sign in) and an "_Out" action gives type "1"
				// (sign out). Any other action shows nothing.
				if (action.contains("_In"))
					send(day, "0");
				else if (action.contains("_Out"))
					send(day, "1");
			}
			SignAlertService.this.stopSelf();// 关闭服务
		}

		private void send(String day, String type) {
			// Matches the weekday character in the day string against the SignSet flag for that
			// day, with 日 mapped to getDay7. A notification is shown only when the flag is 1.
			if (day.contains("日") && 1 == set.getDay7())
				showNotification(type);// 日
			if (day.contains("六") && 1 == set.getDay6())
				showNotification(type);// 六
			if (day.contains("五") && 1 == set.getDay5())
				showNotification(type);// 五
			if (day.contains("四") && 1 == set.getDay4())
				showNotification(type);// 四
			if (day.contains("三") && 1 == set.getDay3())
				showNotification(type);// 三
			if (day.contains("二") && 1 == set.getDay2())
				showNotification(type);// 二
			if (day.contains("一") && 1 == set.getDay1())
				showNotification(type);// 一
		}
	};

	private void showNotification(String signType) {// 显示状态栏提醒
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				R.drawable.notification_icon, "提示",
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		
		// Vibration assigns defaults outright and the default sound is then ORed in. Reversing
		// these two steps would erase the sound flag.
		if (set.getVibration() != 0)// 有震动
			notification.defaults = Notification.DEFAULT_VIBRATE;
		// A sound value of 0 uses the URI from a string resource, 1 uses the system default sound,
		// and any other value is silent.
		if (set.getSound() == 0)// 自定义声音
			notification.sound = Uri.parse(this.getString(R.string.sign_sound_url));
		else if (set.getSound() == 1)// 默认声音
			notification.defaults |= Notification.DEFAULT_SOUND;
		else
			notification.sound = null;

		RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_sign);
		contentView.setTextViewText(R.id.notify_title, "打卡通知");
		if (signType.equals("1"))
			contentView.setTextViewText(R.id.notify_info, "亲，下班了，点我打卡签退吧");
		else
			contentView.setTextViewText(R.id.notify_info, "亲，要上班了，点我打卡签到吧");
		notification.contentView = contentView;

		Intent notificationIntent = new Intent(this, SignActivity.class);
		notificationIntent.putExtra("SignType", signType);
		PendingIntent contentItent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentItent;
		// Using the fixed id 0 means each new reminder replaces the previous one.
		// FLAG_UPDATE_CURRENT on the PendingIntent keeps the SignType extra up to date.
		notificationManager.notify(0, notification);
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = 0;
		hander.sendMessage(msg);
	}
}
