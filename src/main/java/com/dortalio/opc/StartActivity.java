/*
 * Splash screen that decides where the app goes at launch. initData first checks a saved login
 * flag for this app version together with the chat SDK's login state. If both hold, it loads chat
 * groups and conversations, pads the wait to about two seconds and opens MainActivity. Otherwise
 * it registers push tags and an alias, and an AsyncTask asks the server for an update: it either
 * forwards to the gesture-unlock or login screen, or shows the update dialog. Accepting the update
 * starts and binds DownloadService, whose binder reports percentages through a callback that
 * drives the progress bar and, through a Handler, the percentage text.
 */
package com.dortalio.opc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.trinea.android.common.util.PreferencesUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.dortalio.entity.CheckUpdate;
import com.dortalio.myview.LockPatternUtils;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.easemob.helper.EaseHXSDKHelper;
import com.dortalio.opc.rest.UnlockGesturePasswordActivity;
import com.dortalio.opc.service.DownloadService;
import com.dortalio.response.CheckUpdateResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.EmployeeService;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.LinkedHashSet;
import java.util.Set;

public class StartActivity extends BaseActivity implements
		LoadDataFromServer, TagAliasCallback {

	SharedPreferences pre;
	/**
	 * Download address from the server's update result, set in initDialog and handed to
	 * DownloadService as the intent action.
	 */
	public String APK_URL;
	// 版本更新的对话框
	Dialog edialog;
	// 版本更新的提示信息
	TextView info;
	// 更新按钮
	Button update;
	// 取消更新按钮
	Button cannel;
	// 版本信息
	TextView version;

	// 下载节度条
	ProgressBar downloadProgress;
	TextView downloadPrecent;

	// 无论是否登录成功，用于结束activity，及设置延迟时间用
	private static final int sleepTime = 2000;
	/**
	 * Next screen chosen in onPostExecute: the gesture unlock screen when a pattern is saved,
	 * otherwise the login screen. The cancel button reuses it, so it stays null until the update
	 * check returns.
	 */
	Intent intent = null;

	TextView downloadSize;// 显示已下载多大的文件

	private boolean isDestroy = true;

	/**
	 * Latest update-check result, kept so initDialog and the cancel button can read its status;
	 * null when the server call returned nothing.
	 */
	CheckUpdateResponse response;

	/**
	 * 更新状态和进度查询接口
	 */
	public interface ICallbackResult {
		public void OnBackResult(Object result);
	}

	/**
	 * 绑定下载服务
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The binder is kept so onDestroy can ask whether the download was canceled, and the
			// callback is registered before start so it is in place when the download begins.
			binder = (DownloadService.DownloadBinder) service;
			isBinded = true;
			binder.addCallback(callback);

			binder.start();
		}
	};

	private ICallbackResult callback = new ICallbackResult() {
		@Override
		public void OnBackResult(Object result) {
			// Results are either the string finish, which closes the splash screen, or an Integer
			// percent that moves the bar and is forwarded as the message code to update the text.
			if ("finish".equals(result))
				StartActivity.this.finish();
			else {
				int i = (Integer) result;
				downloadProgress.setProgress(i);
				downloadProgress.postInvalidate();
				// The percent travels in msg.what, so 42 becomes the text 当前进度 ： 42%, and the
				// Handler applies it on the main thread.
				mHandler.sendEmptyMessage(i);
			}

		}

	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			downloadPrecent.setText("当前进度 ： " + msg.what + "%");

		}

	};

	private boolean isBinded;
	private DownloadService.DownloadBinder binder;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void findView() {
		Log.i("exit", "StartActivity  findView");
		setContentView(R.layout.activity_splash);// 加载布局资源
		// Multi-process mode makes values written by the app's other processes be re-read;
		// checkUpdate reads its guide flag from this file.
		pre = getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS);
		downloadProgress = (ProgressBar) findViewById(R.id.splash_bar);
		downloadSize = (TextView) findViewById(R.id.download_size);
		downloadPrecent = (TextView) findViewById(R.id.download_precent);// 下载进度
		super.findView();

		// The update dialog is built once here with a translucent, title-less theme; setListenner
		// and initDialog rely on these views being set.
		edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.dialog_checkupdate);
		update = (Button) edialog.findViewById(R.id.dialog_checkupdate_ok);
		cannel = (Button) edialog
				.findViewById(R.id.dialog_checkupdate_cannel);
		info = (TextView) edialog.findViewById(R.id.dialog_checkupdate_info);
		version = (TextView) edialog
				.findViewById(R.id.dialog_checkupdate_title);

		// Clears the restart marker each time the splash screen is set up.
		PreferencesUtils.putBoolean(getApplicationContext(), "IsRestart", false);

	}

	/***************************************** 响应事件 **********************************************/

	@Override
	public void setListenner() {
		super.setListenner();
		update.setOnClickListener(this);
		cannel.setOnClickListener(this);

	}

	@Override
	public void initData() {
		super.initData();
		// The key is prefixed with the current app version, so a flag stored under another
		// version's key is not read and the app falls through to the update check and login path.
		boolean isLogining = PreferencesUtils.getBoolean(opcApplication,
				DisplayUtil.getVersion(opcApplication) + "IsLogining");// 是否正常登陆  false 未登录
																		// true 已登录
		Log.i("exit","StartActivity isLogining "+String.valueOf(isLogining));
		// 1、根据保存的登录状态判断是否已登录
		if (isLogining)
		{
			// 2、登录成功，加载 环信 聊天组
			if (EaseHXSDKHelper.getInstance().isLogined()) {
				long start = System.currentTimeMillis();
				// 加载群组
				EMGroupManager.getInstance().loadAllGroups();
				// 加载会话
				EMChatManager.getInstance().loadAllConversations();

				// Loading time is subtracted from sleepTime so the splash stays about two seconds
				// in total: loading in 500 ms leaves a 1500 ms sleep, while loading over 2000 ms
				// skips the sleep.
				long costTime = System.currentTimeMillis() - start;

				if (sleepTime - costTime > 0) {
					try {
						Thread.sleep(sleepTime - costTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else
				isLogining = false;
			// Reached only if the saved flag was true and the chat SDK is logged in; the return
			// keeps the push setup and update check from running.
			if (isLogining) {// 3、如果登录成功，则跳转MainAc
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
				return;
			}
		}
		
		
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add("zichen01");
		// Tags and alias are set in two calls, each passing null for the part it does not set;
		// this activity is the callback, and its gotResult ignores the outcome.
		JPushInterface.setAliasAndTags(opcApplication, null, tagSet, this);
		JPushInterface.setAliasAndTags(opcApplication, "@@@@@", null, this);
		checkUpdate();
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {

		new AsyncTask<Void, Void, CheckUpdateResponse>() {

			boolean isGuide = false;

			@Override
			protected CheckUpdateResponse doInBackground(Void... params) {

				try {

					// Fixed two-second delay on the background thread before the update request,
					// keeping the splash visible.
					Thread.sleep(2000);

					isGuide = pre.getBoolean("IsGuide400", true);

				} catch (Exception e) {

					e.printStackTrace();
				}

				// The request sits outside the try, so it still runs if the delay or the
				// preference read throws.
				return EmployeeService
						.getInstance(opcApplication).checkUpdate();
			}

			@Override
			protected void onPostExecute(CheckUpdateResponse result) {
				super.onPostExecute(result);
				LockPatternUtils mLockPatternUtils = new LockPatternUtils(opcApplication);
				// A saved lock pattern routes to the gesture unlock screen, otherwise to login.
				if(mLockPatternUtils.savedPatternExists()){
					intent = new Intent(StartActivity.this,UnlockGesturePasswordActivity.class);
				}else{
					intent = new Intent(StartActivity.this,LoginActivity.class);
				}
				response =result;
				if(result==null){
					//直接跳转到登录页面
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}else{
					// Status is turned into a string, so a null status becomes "null" and falls to
					// the last else. Status 0 (no update) and -1 (server error) go straight on,
					// and 1 and 2 open the dialog.
					String status = result.getStatus() + "";
					if("0".equals(status)||"-1".equals(status)){//0 不用更新  -1 服务器报错
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						finish();
					}else if("1".equals(status)){//升级但不强制
						initDialog();
					}else if("2".equals(status)){//升级并强制
						// Optional and forced updates open the same dialog; initDialog tells them
						// apart only by the cancel button text.
						initDialog();
					}else{
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						finish();
					}
				}
			}

			protected void onPreExecute() {
				super.onPreExecute();
				// The bar appears as soon as the check starts and is later reused for download
				// progress.
				downloadProgress.setVisibility(View.VISIBLE);
			};

		}.execute();

	}

	protected void initDialog() {
		// When the response or its result is missing nothing is shown and no screen is opened, so
		// the splash stays up.
		if(response!=null){
			CheckUpdate update = response.getResult();
			if (update != null) {
				APK_URL = update.getUri();
				String str = response.getStatus();
				// Status 1 means the update may be skipped, so the button offers to skip it; any
				// other status makes it exit the app, matching the cancel branch in onClick.
				cannel.setText(str.equals("1")?"暂不更新":"退出应用");// 判断是否是强制升级

				info.setText(update.getInfo());

				version.setText("发现新版本:" + update.getVersion());

				// Skips showing the dialog when the activity is already finishing.
				if (!isFinishing()) {

					edialog.show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_checkupdate_ok:
			edialog.cancel();
			opcApplication.setDownload(true);
			downloadPrecent.setVisibility(View.VISIBLE);
			Intent it = new Intent(StartActivity.this, DownloadService.class);
			// The APK address travels as the intent action, and the service is both started and
			// bound so it keeps running after onDestroy unbinds it.
			it.setAction(APK_URL);
			startService(it);
			isBinded = bindService(it, conn, Context.BIND_AUTO_CREATE);
			break;
		case R.id.dialog_checkupdate_cannel:
			edialog.dismiss();
			// Only a non-forced update (status 1) with a chosen next screen continues onward; a
			// forced update, or no next screen, just closes this activity.
			if (response.getStatus().equals("1") && intent != null) {// 非强制升级时点击取消则继续进入下一页面
				startActivity(intent);
				finish();
			} else
				finish();
			break;
		}

	}

	@Override
	public void before() {

	}

	@Override
	public void after(Object t) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isDestroy = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding releases the connection; the service itself keeps running because it was also
		// started.
		if (isBinded) {
			unbindService(conn);
		}

		if (binder != null) {
			// The service is stopped only when the binder reports the download canceled; otherwise
			// it is left running to finish after this screen is gone.
			if (binder.isCanceled()) {// 如果下载完成或者已经取消则停止服务
				Intent it = new Intent(StartActivity.this, DownloadService.class);
				stopService(it);
			}
		}
	}

	/**
	 * Receives the result of both setAliasAndTags calls; nothing is done with it.
	 */
	@Override
	public void gotResult(int arg0, String arg1, Set<String> arg2) {
		
	
		
	}
}
