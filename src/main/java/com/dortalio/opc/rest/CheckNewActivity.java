/*
 * Asks the server whether a newer app build exists, offers it in a dialog, and on acceptance
 * starts and binds DownloadService to download it while showing progress. If the application's
 * download flag is already set, initData skips the check and binds to the service again to resume
 * showing progress. Progress comes through a binder callback: it moves the bar and passes the
 * percentage to a Handler that updates the text. onDestroy unbinds and stops the service only when
 * the binder reports the download as canceled.
 */
package com.dortalio.opc.rest;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortalio.entity.CheckUpdate;
import com.dortalio.opc.R;
import com.dortalio.opc.StartActivity;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.service.DownloadService;
import com.dortalio.response.CheckUpdateResponse;
import com.dortalio.webservice.EmployeeService;

/**
 * 检测更新
 */
public class CheckNewActivity extends BaseActivity3 {
    TextView downloadSize, downloadPrecent;
    Button update, cannel;
    Dialog edialog;
    TextView info, version;
    CheckUpdateResponse response;
    /**
     * Set from the update's uri in initDialog and passed to the service as the intent action.
     */
    public String APK_URL;
    Intent intent = null;
    ProgressBar downloadProgress;

    @Override
    public void findView() {
        setContentView(R.layout.activity_check_new);
        downloadProgress = (ProgressBar) findViewById(R.id.splash_bar);
        downloadSize = (TextView) findViewById(R.id.download_size);
        downloadPrecent = (TextView) findViewById(R.id.download_precent);
        super.findView();
        // The update dialog is built once here and reused; its buttons are wired in setListenner.
        edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        edialog.setContentView(R.layout.dialog_checkupdate);
        update = (Button) edialog.findViewById(R.id.dialog_checkupdate_ok);
        cannel = (Button) edialog.findViewById(R.id.dialog_checkupdate_cannel);
        info = (TextView) edialog.findViewById(R.id.dialog_checkupdate_info);
        version = (TextView) edialog.findViewById(R.id.dialog_checkupdate_title);
    }

    @Override
    public void setListenner() {
        super.setListenner();
        update.setOnClickListener(this);
        cannel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getResources().getString(
                R.string.menu_check_update));
        // The application-wide flag tells a first visit, which runs the check, from a return visit
        // during a running download, which only reattaches to the service.
        if (!opcApplication.isDownload()) {
            checkUpdate();
        } else {
            downloadPrecent.setVisibility(View.VISIBLE);
            Intent it = new Intent(this, DownloadService.class);
            it.setAction(APK_URL);
            startService(it);
            // Records whether the bind was accepted; onDestroy reads it before unbinding.
            isBinded = bindService(it, conn, BIND_AUTO_CREATE);
        }
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        new AsyncTask<Void, Void, CheckUpdateResponse>() {

            @Override
            protected CheckUpdateResponse doInBackground(Void... params) {
                // The server call runs on the background thread; only onPostExecute touches views.
                return EmployeeService.getInstance(opcApplication).checkUpdate();
            }

            @Override
            protected void onPostExecute(CheckUpdateResponse result) {
                super.onPostExecute(result);
                response = result;
                downloadProgress.setVisibility(View.INVISIBLE);
                if (result == null) {
                    showToast(getResources().getString(
                            R.string.error_no_patch));
                } else {
                    // Concatenating with "" turns a null status into "null", so the comparisons
                    // cannot throw. "0" and "-1" mean no update; any other value, for example "1",
                    // opens the dialog.
                    String status = result.getStatus() + "";
                    if ("0".equals(status) || "-1".equals(status)) {
                        downloadProgress.setVisibility(View.INVISIBLE);
                        showToast(getResources().getString(
                                R.string.error_no_patch));
                    } else {
                        initDialog();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                downloadProgress.setVisibility(View.VISIBLE);
            }

        }.execute();
    }

    protected void initDialog() {
        // The dialog is shown only when both the response and its result exist; otherwise the
        // screen stays without any message.
        if (response != null) {
            CheckUpdate update = response.getResult();
            if (update != null) {
                APK_URL = update.getUri();
                cannel.setText("暂不更新");
                info.setText(update.getInfo());
                version.setText(getResources().getString(R.string.patch_warning) + update.getVersion());
                // Showing a dialog for a finishing activity can fail because its window is going
                // away, so it is skipped then.
                if (!isFinishing()) {
                    edialog.show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_checkupdate_ok:
                edialog.cancel();
                // The flag is set before the service starts, so reopening this screen reattaches
                // to the download instead of checking again.
                opcApplication.setDownload(true);
                downloadPrecent.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                Intent it = new Intent(this, DownloadService.class);
                it.setAction(APK_URL);
                // startService keeps the download running after this screen unbinds; bindService
                // supplies the binder used for progress.
                startService(it);
                isBinded = bindService(it, conn, BIND_AUTO_CREATE);
                break;
            case R.id.dialog_checkupdate_cannel:
                if (!isFinishing()) {
                    edialog.dismiss();
                }
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDestroy = false;
    }

    private boolean isDestroy = true;
    private boolean isBinded;
    private DownloadService.DownloadBinder binder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when bindService succeeded. Unbinding a connection that was never
        // bound throws IllegalArgumentException.
        if (isBinded) {
            unbindService(conn);
        }
        // The service is stopped only when the binder reports cancellation; otherwise it keeps
        // running after the screen closes.
        if (binder != null) {
            if (binder.isCanceled()) {
                Intent it = new Intent(this, DownloadService.class);
                stopService(it);
            }
        }
    }

    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registers the progress callback before calling start, so progress reported from the
            // start of the download reaches this screen.
            binder = (DownloadService.DownloadBinder) service;
            isBinded = true;
            binder.addCallback(callback);
            binder.start();
        }
    };
    private StartActivity.ICallbackResult callback = new StartActivity.ICallbackResult() {

        @Override
        public void OnBackResult(Object result) {
            // The callback expects an Integer percentage; any other type throws
            // ClassCastException.
            int i = (Integer) result;
            downloadProgress.setProgress(i);
            downloadProgress.postInvalidate();
            // The percentage is passed as the message's what value for the Handler to display.
            mHandler.sendEmptyMessage(i);
        }

    };
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of -1 leaves the text unchanged. Example: 42 displays "当前进度 ： 42%".
            if (msg.what != -1) {
                downloadPrecent.setText("当前进度 ： " + msg.what + "%");
            }
        }
    };
}
