/*
 * Fetches the sign-in timer from the server on a worker thread, saves it as "SignTimer", and sends
 * it to NetListenerService through a "ReSet" intent. If any step fails, it writes a per-employee
 * "InitPoint3.3" flag to the "loginvalue" preferences instead.
 */
package com.dortalio.opc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import cn.trinea.android.common.util.PreferencesUtils;

import com.dortalio.entity.Header;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.response.LoginResponse;
import com.dortalio.webservice.EmployeeService;

/**
 * 初始化签到定时设置
 */
public class UpdatePointService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread() {
			@Override
			public void run() {
				// The preferences are opened before the try block so that the catch block can
				// write to them.
				SharedPreferences pre = OPCApplication.getInstance()
						.getSharedPreferences("loginvalue",
								Context.MODE_MULTI_PROCESS);
				try {
					EmployeeService employeeService = EmployeeService
							.getInstance(OPCApplication.getInstance());
					LoginResponse loginResponse = employeeService.initSign();

					// A non-numeric timer throws NumberFormatException here, and a null response
					// throws a NullPointerException. Both go to the catch block.
					int timer = Integer.parseInt(loginResponse.getSignTimer());
					PreferencesUtils.putInt(OPCApplication.getInstance(),
							"SignTimer", timer);

					Intent intent1 = new Intent(UpdatePointService.this,
							NetListenerService.class);
					intent1.setAction("ReSet");
					intent1.putExtra("Timer", timer);
					// The "Timer" extra carries the same parsed value that was just stored.
					startService(intent1);

					UpdatePointService.this.stopSelf();
				} catch (Exception e) {
					// The key is "InitPoint3.3" followed by the employee id. For example, employee
					// 42 gets "InitPoint3.3" + "42", set to "1".
					pre.edit()
							.putString(
									"InitPoint3.3"
											+ Header.getInstance(
													OPCApplication.getInstance())
													.getEmployeeId(), "1")
							.commit();
					UpdatePointService.this.stopSelf();
				}
			}
		}.start();
	}
}
