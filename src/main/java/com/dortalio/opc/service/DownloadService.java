package com.dortalio.opc.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dortalio.opc.StartActivity;
import com.dortalio.opc.common.OPCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版安装包：地址放在启动 Intent 的 action 里。进度（Integer 百分比）和结束（"finish"）在主线程
 * 报给绑定者的回调；下载完成后打开安装界面。
 */
public class DownloadService extends Service {

	private final DownloadBinder binder = new DownloadBinder();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String apkUrl;
	private StartActivity.ICallbackResult callback;
	private boolean isDownloading = false;
	/** 下载已结束（完成或失败），服务可以停止 */
	private boolean canceled = false;
	private int progress = 0;

	public class DownloadBinder extends Binder {

		public void addCallback(StartActivity.ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}

		/** 开始下载；已在下载时只把当前进度报给新的回调 */
		public void start() {
			if (isDownloading) {
				report(Integer.valueOf(progress));
			} else {
				startDownload();
			}
		}

		public boolean isCanceled() {
			return canceled;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		takeUrl(intent);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		takeUrl(intent);
		return binder;
	}

	private void takeUrl(Intent intent) {
		// 重新绑定时 action 可能为空，沿用正在下载的地址
		if (intent != null && intent.getAction() != null && !isDownloading) {
			apkUrl = intent.getAction();
		}
	}

	private void startDownload() {
		if (apkUrl == null || apkUrl.length() == 0) {
			finishDownload(null, "下载地址为空");
			return;
		}
		isDownloading = true;
		canceled = false;
		progress = 0;
		new Thread() {
			@Override
			public void run() {
				File apk = null;
				String error = null;
				try {
					apk = download(apkUrl);
				} catch (Exception e) {
					Log.i("DownloadService", "download failed " + e);
					error = "更新包下载失败";
				}
				final File file = apk;
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						finishDownload(file, message);
					}
				});
			}
		}.start();
	}

	private File download(String address) throws Exception {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		String name = Uri.parse(address).getLastPathSegment();
		if (name == null || !name.endsWith(".apk")) {
			name = "opc.apk";
		}
		File file = new File(dir, name);
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		OutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long count = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					int percent = (int) (count * 100 / total);
					if (percent != progress) {
						progress = percent;
						report(Integer.valueOf(percent));
					}
				}
			}
		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			conn.disconnect();
		}
		return file;
	}

	private void finishDownload(File apk, String error) {
		isDownloading = false;
		canceled = true;
		OPCApplication.getInstance().setDownload(false);
		if (apk != null) {
			if (progress != 100) {
				progress = 100;
				deliver(Integer.valueOf(100));
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} else {
			Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
		}
		deliver("finish");
		stopSelf();
	}

	private void report(final Object result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver(result);
			}
		});
	}

	private void deliver(Object result) {
		if (callback == null) {
			return;
		}
		try {
			callback.OnBackResult(result);
		} catch (ClassCastException e) {
			// 只收百分比的回调（检查更新页）不处理 "finish"
		}
	}
}
