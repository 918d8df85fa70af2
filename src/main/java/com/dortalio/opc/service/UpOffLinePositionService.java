/*
 * Sends stored sign-in location records and then stored error records to the server from a worker
 * thread, and stops the service when both passes finish. Each pass walks its table with a page
 * index: a successful send deletes the record, and a failed one is skipped by moving the page
 * forward.
 */
package com.dortalio.opc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dortalio.dao.ErrorDao;
import com.dortalio.dao.LocationDao;
import com.dortalio.entity.ErrorNote;
import com.dortalio.entity.SignData;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.response.BaseResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.SignService;

/**
 * 上传离线位置：上传定位纪录和错误纪录
 */
public class UpOffLinePositionService extends Service {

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
				try {
					// upPosition catches its own exceptions, so upError still runs when the
					// position pass fails.
					upPosition();
					upError();
					UpOffLinePositionService.this.stopSelf();
				} catch (Exception e) {
					UpOffLinePositionService.this.stopSelf();
				}
			}
		}.start();
	}

	private void upPosition() throws InterruptedException {
		try {
			LocationDao locationDao = new LocationDao(
					OPCApplication.getInstance());
			SignData nextSign = null;
			SignService signService = new SignService(
					OPCApplication.getInstance());
			boolean isContinue = true;
			int page = 0;
			while (DisplayUtil.isConnect(OPCApplication.getInstance())
					&& isContinue) {
				Log.i("Test", "UpOffLinePositionService");
				nextSign = locationDao.getFirst(page);
				if (nextSign == null) {
					isContinue = false;
				} else {
					// After a deletion the same page now holds the next record. On failure the
					// page moves forward so that record is kept but not retried in this run. For
					// example, with records A and B, if A fails at page 0, B is read at page 1.
					if (signService.sign(nextSign)) {
						locationDao.deleteLocation(nextSign);
					} else {
						page++;
					}
					// The pause of 500 ms applies after every attempt, whether it succeeded or
					// failed.
					Thread.sleep(500);
				}
			}
		} catch (Exception e) {

		}
	}

	private void upError() throws InterruptedException {
		int page = 0;
		boolean isContinue = true;
		ErrorDao offDao = new ErrorDao(OPCApplication.getInstance());
		while (DisplayUtil.isConnect(OPCApplication.getInstance())
				&& isContinue) {
			ErrorNote item = offDao.getFirst(page);
			if (item == null) {
				isContinue = false;
			} else {
				// The server and method names route this error record to the "LogError" call on
				// "userserver".
				item.setServerName("userserver");
				item.setMethorName("LogError");
				// doInBackground is called directly, so the request runs on this worker thread.
				BaseResponse upResponse = new OpcLoadData3<BaseResponse>(
						OPCApplication.getInstance(),
						"com.dortalio.response.BaseResponse").doInBackground(item);
				// Only status "1" counts as stored, and a null status here throws, which the
				// caller in run catches.
				if (upResponse != null && upResponse.getStatus().equals("1")) {
					offDao.delete(item);
				} else {
					page++;
				}
				Thread.sleep(200);
			}
		}
	}
}
