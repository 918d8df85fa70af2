/*
 * Starts NetListenerService for any broadcast that reaches this receiver. Boot completed, the
 * per-minute time tick, a custom restart action and every other action all take the same step and
 * differ only in their logs. Starting an already running service just delivers another start
 * request to it.
 */
package com.dortalio.opc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dortalio.opc.service.NetListenerService;

/**
 * 收到开机、每分钟及重启广播时启动网络监听服务
 *
 */
public class AutoReceiver extends BroadcastReceiver {

	String action_boot = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equals(action_boot)) {
			Intent ootStartIntent = new Intent(context,
					NetListenerService.class);
			context.startService(ootStartIntent);
		}
		else if(action.equals("android.intent.action.TIME_TICK")){//系统每过一分钟，启动服务
			Log.i("Receiver", "过了一分钟");
			Intent ootStartIntent = new Intent(context,
					NetListenerService.class);
			context.startService(ootStartIntent);
		}else if(action.equals("com.viosum.opc.restart")){//收到自定义的广播，重新启动服务
			Log.i("Receiver", "重新启动了");
			Intent ootStartIntent = new Intent(context,
					NetListenerService.class);
			context.startService(ootStartIntent);
		}else{
			Log.i("Receiver", "重新启动了");
			Intent ootStartIntent = new Intent(context,
					NetListenerService.class);
			context.startService(ootStartIntent);
		}

	}
}
