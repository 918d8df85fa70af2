/*
 * Shows the progress of the offline data download that InitDataService performs, with one status
 * row for base data, one for points and one for dynamic data. findView seeds four success flags
 * from the "loginvalue" preferences, registers the receiver, and then either shows an idle reload
 * state when all four are true or starts the service and shows a pause state. Each service
 * broadcast updates its row, and a successful point or dynamic step can forward to another screen
 * depending on the "Activity" extra. The single reload button either stops a running download with
 * an "exit" broadcast or restarts the service. The receiver stays registered until onDestroy.
 */
package com.dortalio.opc.rest;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.order.SpOrderSoActivity;
import com.dortalio.opc.service.InitDataService;

/**
 * 用来显示下载过程的Activity
 */
public class InitDataActivity2 extends BaseActivity3 {

    ProgressBar bar;

    TextView initBaseData;
    TextView initPoint;
    TextView initDynamic;
    Button reload;
    Button cannel;

    /**
     * Opened with MODE_MULTI_PROCESS, so the preferences are reloaded from disk when fetched and
     * flags written elsewhere are seen.
     */
    SharedPreferences pre;

    /**
     * The four flags start from stored preferences and are then overwritten by broadcasts, so a
     * row can read success from an earlier run until the current run reports.
     */
    boolean isLoadEunmSuccess;
    boolean isLoadStepSuccess;
    boolean isLoadDynamicSuccess;
    boolean isLoadPointSuccess;

    /**
     * Value of the "Activity" extra: "Point", "Dynamic" or "SpOrderSoActivity" picks where to go
     * after a successful step, and null or any other value keeps this screen open. Until initData
     * fills it, it is null, which the receiver checks before comparing.
     */
    String activity;

    /**
     * Each broadcast from InitDataService reports one download step's result. Any failure shows
     * the reload button. The enum and step results share the base-data row, so that row shows
     * success only when both of the two succeeded.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("init", "InitDataActivity2收到广播" + action);
            if (action.equals("InitDataService_initEmunForPoint")) {
                // A missing extra reads as false, so a broadcast without it counts as a failure.
                isLoadEunmSuccess = intent.getBooleanExtra("IsLoadEunmSuccess", false);

                if (!isLoadEunmSuccess) {
                    initBaseData.setText(getString(R.string.init_faile));
                    reload.setVisibility(View.VISIBLE);
                } else if (isLoadStepSuccess) {
                    initBaseData.setText(getString(R.string.init_success));
                }
            } else if (action.equals("InitDataService_initStep")) {
                isLoadStepSuccess = intent.getBooleanExtra("IsLoadStepSuccess", false);

                if (!isLoadStepSuccess) {
                    initBaseData.setText(getString(R.string.init_faile));
                    reload.setVisibility(View.VISIBLE);
                } else if (isLoadEunmSuccess) {
                    initBaseData.setText(getString(R.string.init_success));
                }
            } else if (action.equals("InitDataService_initPoints")) {
                isLoadPointSuccess = intent.getBooleanExtra("IsLoadPointSuccess", false);

                if (!isLoadPointSuccess) {
                    initPoint.setText(getString(R.string.init_faile));
                    reload.setVisibility(View.VISIBLE);
                } else {
                    initPoint.setText(getString(R.string.init_success));
                    // Forwarding happens only on point success, and finish() removes this screen,
                    // so later broadcasts of the run are not shown here.
                    if (activity != null && activity.equals("Point")) {
                        Intent intent_d = new Intent(InitDataActivity2.this, MainActivity.class);
                        intent_d.putExtra("Activity", "Point");
                        startActivity(intent_d);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else if (activity != null && activity.equals("SpOrderSoActivity")) {
                        Intent intent_d = new Intent(InitDataActivity2.this, SpOrderSoActivity.class);
                        startActivity(intent_d);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                }
            } else if (action.equals("InitDataService_initDynamic")) {
                // The dynamic broadcast ends a run: the button turns from pause into reload,
                // cancel comes back and the progress bar goes, whether the step succeeded or not.
                reload.setText(getString(R.string.init_reload));
                cannel.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);

                isLoadDynamicSuccess = intent.getBooleanExtra("IsLoadDynamicSuccess", false);

                if (!isLoadDynamicSuccess) {
                    initDynamic.setText(getString(R.string.init_faile));
                    reload.setVisibility(View.VISIBLE);
                } else {
                    initDynamic.setText(getString(R.string.init_success));
                    if (activity != null && activity.equals("Dynamic")) {
                        Intent intent_d = new Intent(InitDataActivity2.this, MainActivity.class);
                        intent_d.putExtra("Activity", "Dynamic");
                        startActivity(intent_d);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                }

            }
        }
    };

    /**
     * Listens for exactly the four service actions handled by the receiver, and each registration
     * must be matched by the unregisterReceiver in onDestroy.
     */
    void registerReLoadReceiver() {
        IntentFilter mFilter = new IntentFilter();

        mFilter.addAction("InitDataService_initEmunForPoint");
        mFilter.addAction("InitDataService_initStep");
        mFilter.addAction("InitDataService_initPoints");
        mFilter.addAction("InitDataService_initDynamic");

        registerReceiver(receiver, mFilter);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void findView() {
        // The layout must be in place before any of the findViewById lookups below.
        setContentView(R.layout.activity_initdata2);

        super.findView();
        bar = (ProgressBar) findViewById(R.id.initdata_bar);
        initBaseData = (TextView) findViewById(R.id.initbasedata_textview);
        initPoint = (TextView) findViewById(R.id.initpoint_textview);
        initDynamic = (TextView) findViewById(R.id.initdynamic_textview);

        reload = (Button) findViewById(R.id.initdata_reload);
        cannel = (Button) findViewById(R.id.initdata_cannel);

        pre = getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS);

        // Keys that were never stored default to false, so a first launch always starts the
        // service.
        isLoadEunmSuccess = pre.getBoolean("IsLoadEunmSuccess", false);
        isLoadStepSuccess = pre.getBoolean("IsLoadStepSuccess", false);
        isLoadPointSuccess = pre.getBoolean("IsLoadPointSuccess", false);
        isLoadDynamicSuccess = pre.getBoolean("IsLoadDynamicSuccess", false);

        // Registering before startService means results from the run started below reach the
        // receiver.
        registerReLoadReceiver();

        // Only when every flag is true is nothing downloaded. If any one is false, for example
        // dynamic alone, the service is started and the pause label shows.
        if (isLoadEunmSuccess && isLoadStepSuccess && isLoadPointSuccess && isLoadDynamicSuccess) {
            bar.setVisibility(View.GONE);
            reload.setVisibility(View.VISIBLE);
            reload.setText(getString(R.string.init_reload));
            cannel.setVisibility(View.VISIBLE);
        } else {
            Intent serviceIntent = new Intent(this, InitDataService.class);
            startService(serviceIntent);
            cannel.setVisibility(View.GONE);
            reload.setText(getString(R.string.init_pause));
            bar.setVisibility(View.VISIBLE);
        }

        // Only rows not yet loaded are set to waiting, and the base-data row needs both the enum
        // and the step flag.
        if (!isLoadStepSuccess || !isLoadEunmSuccess) {
            initBaseData.setText(getString(R.string.init_wait));
        }

        if (!isLoadPointSuccess) {
            initPoint.setText(getString(R.string.init_wait));
        }

        if (!isLoadDynamicSuccess) {
            initDynamic.setText(getString(R.string.init_wait));
        }
    }

    @Override
    public void setListenner() {
        super.setListenner();
        cannel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点取消以后进入首页
                Intent intent = new Intent(InitDataActivity2.this, MainActivity.class);
                // The extra tells MainActivity that it was opened from this screen's cancel
                // button.
                intent.putExtra("Activity", "InitDataActivity2");
                startActivity(intent);
                finish();
            }
        });

        reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String name = reload.getText().toString();

                // The button's label is its state: the pause label means a download is running.
                // Pausing broadcasts "exit" with Action "exit", which stops InitDataService.
                // Otherwise every row is reset to waiting and the service is started again.
                if (name.equals(getString(R.string.init_pause))) {
                    bar.setVisibility(View.GONE);
                    reload.setText(getString(R.string.init_reload));
                    cannel.setVisibility(View.VISIBLE);
                    Intent intent = new Intent("exit");
                    intent.putExtra("Action", "exit");
                    sendBroadcast(intent);
                } else {
                    reload.setText(getString(R.string.init_pause));
                    cannel.setVisibility(View.GONE);

                    // All three rows go back to waiting because the restarted run will report
                    // every step again.
                    initBaseData.setText(getString(R.string.init_wait));
                    initPoint.setText(getString(R.string.init_wait));
                    initDynamic.setText(getString(R.string.init_wait));
                    bar.setVisibility(View.VISIBLE);

                    Intent serviceIntent = new Intent(InitDataActivity2.this,
                            InitDataService.class);

                    startService(serviceIntent);
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        // Read here rather than in findView, and the receiver relies on this value when a point or
        // dynamic step succeeds.
        activity = getIntent().getStringExtra("Activity");

        // title is a view inherited from the base activity.
        title.setText(getString(R.string.menu_download_offline));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching views of a destroyed
        // activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen is left only through cancel or a forwarding
        // success.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
