/*
 * Uploads pending visit steps and then their photos on one worker thread, and records progress
 * through Log and ErrorLog. Each item's stored status is updated after every try. Failures advance
 * a page index so the same item is not fetched again in that run. After the photo pass it clears
 * old images and stops the service.
 */
package com.dortalio.opc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dortalio.dao.VisitDao;
import com.dortalio.entity.Header;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Step;
import com.dortalio.pojo.UpImage;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.ErrorLog;
import com.dortalio.webservice.OpcUpOffLineData;

public class UpVisitDataService extends Service {
	/**
	 * Incremented for each failed step or photo in any run on this service instance.
	 */
	int failCount = 0;
	/**
	 * Set on the first start command. Later start commands on the same instance return without
	 * launching a second upload thread.
	 */
	boolean isRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("Service", "UpVisitDataService onStartCommand");
		if (isRunning) {
			Log.i("Service", "UpVisitDataService isRunning return");
		} else {
			isRunning = true;
			Log.i("Service", "UpVisitDataService start upload");
			ErrorLog.save("UpVisitDataService start upload", false);
			new Thread() {
				@Override
				public void run() {
					int page = 0;
					VisitDao dao = null;
					try {
						ErrorLog.save("准备上传拜访数据", false);
						while (true) {
							if (dao == null) {
								dao = new VisitDao(OPCApplication.getInstance());
							}
							// Here hashCode() is the worker thread's hash, passed to the query as
							// a string tag.
							Step step = dao.findIsCanUpStepsForPage(Header
									.getInstance().getEmployeeId(), page,
									String.valueOf(hashCode()));
							Log.i("Test", String.valueOf(hashCode())
									+ " getVisitdailyId "
									+ (step == null ? null : step.getVisitdailyId()));
							if (step != null && step.getVisitdailyId() != null) {
								Log.i("Test", "开始上传一条拜访");
								ErrorLog.save("开始上传一条拜访", false);
								step.setMethorName("SaveItem");
								step.setServerName("visitserver");
								// Status "1" or "3" is sent as "01", and any other status is sent
								// as "-1". For example, a step stored with "3" is sent as "01"
								// and, if it succeeds, saved with isUpLoad "3" and status "2".
								if (step.getStatusCode().equals("1")
										|| step.getStatusCode().equals("3")) {
									step.setStatusCode("01");
								} else {
									step.setStatusCode("-1");
								}

								SaveResponse saveResponse = OpcUpOffLineData
										.upVisitData(step);
								if (saveResponse != null
										&& "1".equals(saveResponse.getStatus())) {
									Log.i("Test", "成功上传一条拜访数据");
									ErrorLog.save("成功上传一条拜访数据", false);
									if (step.getStatusCode().equals("01")) {
										step.setIsUpLoad("3");
										step.setStatusCode("2");
									}
								} else {
									// On failure the page moves forward so the next query skips
									// this step. A step that was sent as "01" is saved with
									// isUpLoad "4" and status "3".
									failCount++;
									page++;
									Log.i("Test", "失败上传一条拜访数据");
									ErrorLog.save("失败上传一条拜访数据", false);
									if (step.getStatusCode().equals("01")) {
										step.setIsUpLoad("4");
										step.setStatusCode("3");
									}
								}
								// The step is saved after every attempt, whatever its outcome.
								dao.updateStepStatus(step);
							} else {
								// The visit pass ends when no step is found or the step has no
								// visit-daily id.
								break;
							}
						}
						Log.i("Test", "拜访数据上传完毕");
						ErrorLog.save("拜访数据上传完毕", false);
						// The photo pass starts again from the first page.
						page = 0;
						ErrorLog.save("准备上传照片", false);
						while (true) {
							if (dao == null) {
								dao = new VisitDao(OPCApplication.getInstance());
							}
							UpImage upImage = dao.findIsCanUpImageForPage(
									Header.getInstance().getEmployeeId(), page,
									String.valueOf(hashCode()));
							if (upImage == null) {
								break;
							} else {
								// A photo with no data is marked "-1" without being uploaded, and
								// the loop continues at the same page.
								if (upImage.getPhoto() == null
										|| upImage.getPhoto().length() == 0) {
									failCount++;
									ErrorLog.save("照片为空", false);
									dao.updateImageStatus(upImage.getId(), "-1");
									continue;
								}
								Log.i("Test", "开始上传" + upImage.getUrl());
								ErrorLog.save("开始上传" + upImage.getUrl(), false);
								upImage.setMethorName("UpLoad");
								upImage.setServerName("photoserver");
								SaveResponse saveResponse = OpcUpOffLineData
										.upImage(upImage);
								// A null response or an unrecognised status leaves the image
								// status unchanged and moves the page forward. Status "1" marks it
								// uploaded, and "-1" marks it failed without moving the page.
								if (saveResponse == null) {
									failCount++;
									page++;
									Log.i("Test", "传照片返回null");
									ErrorLog.save("传照片返回null", false);
								} else {
									if (saveResponse.getStatus().equals("1")) {
										Log.i("Test", "成功上传一条照片");
										ErrorLog.save("成功上传一条照片", false);
										dao.updateImageStatus(upImage.getId(),
												"1");
									} else if (saveResponse.getStatus().equals(
											"-1")) {
										failCount++;
										Log.i("Test", "上传照片失败");
										ErrorLog.save("传照片返回-1", false);
										dao.updateImageStatus(upImage.getId(),
												"-1");
									} else {
										failCount++;
										page++;
										Log.i("Test", "上传照片失败，服务器无返回");
										ErrorLog.save("上传照片失败，服务器无返回",
												false);
									}
								}
							}
						}
						Log.i("Test", "拜访照片上传完毕");
						ErrorLog.save("拜访照片上传完毕", false);
						// Old images are cleared only when both passes finish without an
						// exception.
						dao.clearOldImage();
						UpVisitDataService.this.stopSelf();
					} catch (Exception e) {
						Log.i("Test", "上传拜访数据异常了");
						// Any exception in either pass, including a null status code, is logged
						// with its stack trace flag set and stops the service.
						ErrorLog.save("上传拜访数据异常了，服务退出", e, true);
						UpVisitDataService.this.stopSelf();
					}
				}
			}.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i("Service", "UpVisitDataService onDestroy");
		ErrorLog.save("UpVisitDataService onDestroy", false);
		super.onDestroy();
	}
}
