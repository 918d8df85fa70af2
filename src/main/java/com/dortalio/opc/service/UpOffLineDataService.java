/*
 * Uploads stored offline records of type "1" for the current employee and app version, one at a
 * time on a worker thread started from onCreate, then stops the service.
 */
package com.dortalio.opc.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.dortalio.dao.OffLineDataDao;
import com.dortalio.entity.Header;
import com.dortalio.entity.OffLineData;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcUpOffLineData;

public class UpOffLineDataService extends Service {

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
					OffLineDataDao offDao = new OffLineDataDao(OPCApplication
							.getInstance());

					PackageManager packageManager = OPCApplication
							.getInstance().getPackageManager();
					PackageInfo packageInfo = packageManager.getPackageInfo(
							OPCApplication.getInstance().getPackageName(), 0);
					// The installed versionName is passed to the query, so only records matching
					// this app version are picked.
					String version = packageInfo.versionName;

					boolean isContinue = true;
					// Each pass fetches the first pending record again. A successful upload
					// deletes that record, so the next one moves to the front. The first failure,
					// a lost connection, or an empty queue ends the loop and leaves any remaining
					// records for a later start.
					while (DisplayUtil
							.isConnect(OPCApplication.getInstance())
							&& isContinue) {
						OffLineData item = offDao.getFirstOffLineDataByType(
								"1",
								Header.getInstance(OPCApplication.getInstance())
										.getEmployeeId(), version);
						if (item == null) {
							isContinue = false;
						} else {
							SaveResponse upResponse = OpcUpOffLineData
									.upOffLineData(
											OPCApplication.getInstance(), item);
							if (upResponse != null
									&& "1".equals(upResponse.getStatus())) {
								Log.i("Test", "成功上传一条离线数据");
								offDao.deleteOffLineData(item.getUuId());
								// The 200 ms pause spaces out consecutive uploads.
								sleep(200);
							} else {
								Log.i("Test", "失败上传一条离线数据");
								isContinue = false;
							}
						}
					}
					UpOffLineDataService.this.stopSelf();
				} catch (Exception e) {
					// Any exception, including a failed package lookup, also ends the service.
					UpOffLineDataService.this.stopSelf();
				}
			}

		}.start();
	}
}
