/*
 * Counts OPCApplication.timeLength down by one each second from the moment the service is created,
 * and stops the service once it is zero or below. With timeLength 3, ticks at 0, 1 and 2 s bring
 * it to 0, and the tick at 3 s stops the service.
 */
package com.dortalio.opc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dortalio.opc.common.OPCApplication;

import java.util.Timer;
import java.util.TimerTask;

public class SMSService extends Service {
	OPCApplication opcApplication;
	Timer timer = new Timer();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		opcApplication = (OPCApplication) this.getApplication();
		
		TimerTask task = new TimerTask() {
            public void run() {      
            	  if(opcApplication.timeLength <= 0)
            	  {
            		  stopSelf();
            	  }
            	  else
            	  {
            		  opcApplication.timeLength--;
            	  }
            }      
		};
	      
	    timer.schedule(task, 0, 1000);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer ends the countdown thread, so no tick runs after the service is
		// gone.
		timer.cancel();
		super.onDestroy();
	}

}
