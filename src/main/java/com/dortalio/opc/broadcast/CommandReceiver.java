/*
 * Dispatches app broadcasts to services by action. openservice starts TimerService unless mock
 * locations are allowed, and a connectivity change with a usable network starts the three offline
 * upload services. exit asks ActionService to exit, boot starts NetListenerService, and other
 * actions are ignored.
 */
package com.dortalio.opc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.dortalio.opc.service.ActionService;
import com.dortalio.opc.service.NetListenerService;
import com.dortalio.opc.service.TimerService;
import com.dortalio.opc.service.UpOffLineDataService;
import com.dortalio.opc.service.UpOffLinePositionService;
import com.dortalio.opc.service.UpVisitDataService;

/**
 * 命令接收广播（用于启动openservice）
 * 
 */
public class CommandReceiver extends BroadcastReceiver {

	String action_boot = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("openservice")) {
			
			// 未开启模拟位置时才启动定时服务
			String t = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ALLOW_MOCK_LOCATION);
			
			// The secure setting reads "1" when mock locations are allowed, so the timer service
			// is skipped then; a null or any other value lets it start.
			if (!"1".equals(t)) {
				Intent myIntent = new Intent(context, TimerService.class);
				context.startService(myIntent);
			}

		}

		// 网络发生变化的接受广播
		else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connectivityManager.getActiveNetworkInfo();

			// getActiveNetworkInfo returns null when no network is active, so no upload service is
			// started then.
			if (info != null) {
				if (info.isAvailable()) {
					// 刷新离线数据
					Intent intentOff = new Intent(context,
							UpOffLinePositionService.class);
					context.startService(intentOff);

					intentOff = new Intent(context,
							UpOffLineDataService.class);
					context.startService(intentOff);
					
					Intent serviceUpVisitData = new Intent(context,
							UpVisitDataService.class);
					context.startService(serviceUpVisitData);
				}
			}

		}

		// 退出应用
		else if (action.equals("exit")) {

			Intent i = new Intent(context, ActionService.class);
			// The exit command is passed on as the Action extra rather than handled here.
			i.putExtra("Action", "exit");
			context.startService(i);

		}

		else if (action.equals(action_boot)) {
			Intent ootStartIntent = new Intent(context,
					NetListenerService.class);
			context.startService(ootStartIntent);
		}

	}

}
