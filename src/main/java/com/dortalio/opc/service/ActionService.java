/*
 * On each start, sends an exit action record to the user server through a background load. The
 * service passes itself as the load callback, so after() stops it once the request reports back.
 */
package com.dortalio.opc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dortalio.opc.common.OPCApplication;
import com.dortalio.request.ActionRequest;
import com.dortalio.webservice.OpcLoadDataOrSave;
import com.dortalio.webservice.imp.LoadDataFromServer;

public class ActionService extends Service implements LoadDataFromServer{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		OPCApplication opcApplication;
		opcApplication = (OPCApplication) getApplicationContext();
		ActionRequest actionRequest = new ActionRequest();
		actionRequest.setAction("退出");
		actionRequest.setMethorName("LogAction");
		actionRequest.setServerName("userserver");
		new OpcLoadDataOrSave<>(
				this, opcApplication,
				"com.dortalio.response.SaveResponse").execute(actionRequest);
		// A null intent, which Android delivers when it restarts a sticky service, or an "exit"
		// Action extra stops the service at once instead of waiting for after().
		if (intent==null || "exit".equals(intent.getStringExtra("Action"))) {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void before() {
		
	}

	@Override
	public void after(Object t) {
		stopSelf();
	}
	
}
