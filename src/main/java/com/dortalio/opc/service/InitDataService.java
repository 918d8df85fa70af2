/*
 * Downloads reference data after login and stores it locally, in a service that clients can also
 * bind to. onCreate registers an exit receiver and starts one worker thread. That thread runs four
 * loads in a fixed order (visit steps, enumerations, points, dynamics), checks the volatile
 * destroyed flag between them and stops the service once all have run. Each load sends a request
 * through OpcLoadData3 and saves a non-null response through a DAO. It records the outcome in a
 * field, writes a flag to the "loginvalue" preferences only on success, and broadcasts an action
 * named after the step with a boolean extra. A failed step does not prevent the later ones.
 */
package com.dortalio.opc.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dortalio.dao.DynamicDao;
import com.dortalio.dao.EnumDao;
import com.dortalio.dao.OrderDao;
import com.dortalio.dao.PointDao;
import com.dortalio.entity.Header;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Dynamic;
import com.dortalio.request.BaseRequest;
import com.dortalio.request.FindDynamicRequest;
import com.dortalio.request.FindPointRequest;
import com.dortalio.response.FindDynamicResponse;
import com.dortalio.response.FindEnumByCodesResponse;
import com.dortalio.response.FindPointsResponse;
import com.dortalio.response.FindProductResponse;
import com.dortalio.response.InitStepResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.GsonUtils;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.PointService;

import java.util.List;

public class InitDataService extends Service {
    public OPCApplication opcApplication;
    SharedPreferences pre;
    /**
     * Binding returns this binder, whose getService hands the running instance to the bound
     * client.
     */
    public MyBinder myBinder = new MyBinder();
    boolean isLoadPointSuccess;
    boolean isLoadDynamicSuccess;
    boolean isLoadEunmSuccess;
    boolean isLoadStepSuccess;
    LoadListener listener;
    LoadListener listener2;
    Thread loadThread;
    /**
     * Written by onDestroy on the main thread and read by the worker thread, hence volatile. It is
     * checked only between steps, not inside one.
     */
    volatile boolean destroyed;

    public class MyBinder extends Binder {

        public InitDataService getService() {
            return InitDataService.this;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {

        return myBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i("init", "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("init", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("exit");
            registerReceiver(receiver, mFilter);
            opcApplication = (OPCApplication) getApplicationContext();
            // MODE_MULTI_PROCESS makes the preferences get reread from disk, so values written by
            // other processes are seen.
            pre = getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS);
            loadThread = new Thread() {
                @Override
                public void run() {
                    initStep();
                    // The steps' boolean results are ignored; only destroyed can end the sequence
                    // early.
                    if (destroyed) {
                        return;
                    }
                    initEmunForPoint();
                    if (destroyed) {
                        return;
                    }
                    initPoints();
                    if (destroyed) {
                        return;
                    }
                    initDynamic();
                    if (destroyed) {
                        return;
                    }
                    InitDataService.this.stopSelf();
                }
            };
            loadThread.start();

        } catch (Exception e) {
            // If setup throws, the service stops at once, and no load may have started.
            InitDataService.this.stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        Log.i("init", "onDestroy");
        // Set before the interrupt so that a worker reaching its next check returns instead of
        // starting another step.
        destroyed = true;
        if (loadThread != null) {
            loadThread.interrupt();
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public LoadListener getListener() {
        return listener;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Callback type held in listener and listener2 through their setters.
     */
    public interface LoadListener {
        /**
         * 加载完成后调用告诉那些数据加载成功或者失败
         *
         * @param status
         * @param message
         */
        public void loadFinishStatus(String status, String message);
    }

    protected boolean initDynamic() {
        boolean ifSuccess = false;
        FindDynamicRequest dyRequest = new FindDynamicRequest();
        dyRequest.setPageIndex("-1");
        dyRequest.setPageSize("-1");
        dyRequest.setStatus("");
        dyRequest.setDocType("");
        // The marker is read per employee id; when none is stored it is passed on as null.
        String modifiedOn = pre.getString("ModifiedOnDynamic" + Header.getInstance(opcApplication).getEmployeeId(), null);
        dyRequest.setModifiedOn(modifiedOn);
        dyRequest.setMethorName("FindAll");
        dyRequest.setServerName("taskserver");
        OpcLoadData3<FindDynamicRequest> dynamic = new OpcLoadData3<>(
                opcApplication, "com.dortalio.response.FindDynamicResponse");
        // doInBackground is called directly and its return value used as the response, so this
        // thread waits for it. A null return counts as failure.
        FindDynamicResponse dynamicResult = (FindDynamicResponse) dynamic.doInBackground(dyRequest);
        Intent intent_Main = new Intent();
        intent_Main.setAction("InitDataService_initDynamic");
        if (dynamicResult != null) {
            List<Dynamic> list = dynamicResult.getResult();
            DynamicDao dylDao = new DynamicDao(opcApplication);
            // The whole list is saved together with the employee id and the response's msg.
            dylDao.saveOrUpdateDynamicList(list, Header.getInstance(opcApplication).getEmployeeId(), dynamicResult.getMsg());
            isLoadDynamicSuccess = true;
            // The preference flag is written only on success, so a failure leaves any earlier true
            // value in place. commit writes synchronously.
            pre.edit().putBoolean("IsLoadDynamicSuccess", true).commit();
            intent_Main.putExtra("IsLoadDynamicSuccess", true);
            sendBroadcast(intent_Main);
            ifSuccess = true;
        } else {
            intent_Main.putExtra("IsLoadDynamicSuccess", false);
            sendBroadcast(intent_Main);
            isLoadDynamicSuccess = false;
        }

        return ifSuccess;
    }

    private boolean initPoints() {
        FindPointRequest request = new FindPointRequest();
        request.setMethorName("FindAll");
        request.setServerName("pointserver");
        request.setPageIndex("-1");
        request.setPageSize("-1");
        // This key also contains the app version, e.g. "ModifiedOn" + version + employee id, so
        // each version reads its own marker.
        String modifiedOn = pre.getString(
                "ModifiedOn" + DisplayUtil.getVersion(opcApplication)
                        + Header.getInstance(opcApplication).getEmployeeId(),
                null);
        request.setModifiedOn(modifiedOn);
        request.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
        OpcLoadData3<FindPointRequest> loadData = new OpcLoadData3<>(
                opcApplication, "com.dortalio.response.FindPointsResponse");
        // Same blocking pattern as initDynamic: a null response is the only failure signal
        // checked.
        FindPointsResponse response = (FindPointsResponse) loadData.doInBackground(request);
        Intent intent_Main = new Intent();
        intent_Main.setAction("InitDataService_initPoints");
        boolean isSuceess = false;
        if (response != null) {
            PointDao pointDao = new PointDao(opcApplication);
            pointDao.saveOrReplace(response.getResult());
            isLoadPointSuccess = true;
            intent_Main.putExtra("IsLoadPointSuccess", true);
            sendBroadcast(intent_Main);
            pre.edit().putBoolean("IsLoadPointSuccess", true).commit();
            isSuceess = true;
        } else {
            isLoadPointSuccess = false;
            intent_Main.putExtra("IsLoadPointSuccess", false);
            sendBroadcast(intent_Main);
        }
        return isSuceess;
    }

    private void initProducts() {
        FindPointRequest request2 = new FindPointRequest();
        request2.setMethorName("FindAll");
        request2.setServerName("productserver");
        request2.setPageIndex("-1");
        request2.setPageSize("-1");
        String productModifiedOn = pre.getString(
                "ModifiedOnProduct"
                        + DisplayUtil.getVersion(opcApplication)
                        + Header.getInstance(opcApplication).getEmployeeId(),
                null);

        request2.setModifiedOn(productModifiedOn);
        request2.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
        OpcLoadData3<FindPointRequest> loadData3 = new OpcLoadData3<>(
                opcApplication, "com.dortalio.response.FindProductResponse");
        FindProductResponse response2 = (FindProductResponse) loadData3.doInBackground(request2);
        OrderDao orderDao = new OrderDao(opcApplication);
        orderDao.saveOrReplace(response2.getResult(), Header.getInstance(opcApplication)
                .getEmployeeId());
    }

    private boolean initStep() {
        boolean success = true;
        BaseRequest step = new BaseRequest();
        step.setServerName("visitserver");
        step.setMethorName("InitStep");
        OpcLoadData3<BaseRequest> loadData4 = new OpcLoadData3<>(opcApplication, "com.dortalio.response.InitStepResponse");
        InitStepResponse InitStepResponse = (InitStepResponse) loadData4.doInBackground(step);
        Intent intent_Main = new Intent();
        intent_Main.setAction("InitDataService_initStep");
        if (InitStepResponse != null) {
            EnumDao enumDao = new EnumDao(opcApplication);
            // The response is re-serialized to JSON and stored under the key "InitStep" along with
            // its class name.
            enumDao.insertEmum(GsonUtils.toJson(InitStepResponse), "InitStep",
                    "com.dortalio.response.InitStepResponse");
            isLoadStepSuccess = true;
            pre.edit().putBoolean("IsLoadStepSuccess", true).commit();
            intent_Main.putExtra("IsLoadStepSuccess", true);
            sendBroadcast(intent_Main);
        } else {
            success = false;
            isLoadStepSuccess = false;
            intent_Main.putExtra("IsLoadStepSuccess", false);
            sendBroadcast(intent_Main);
        }

        return success;
    }

    private boolean initEmunForPoint() {
        EnumDao enumDao = new EnumDao(opcApplication);
        Intent intent_Main = new Intent();
        intent_Main.setAction("InitDataService_initEmunForPoint");
        boolean success = true;
        // Only i = 0 and i = 2 match a case, so the loop sends two requests; 1 and 3 do nothing.
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0: {
                    String types = "Channel,CustStatus,CustABC,VisitFreq,Market,AgentCustClass,AgentCustABC,PointType,"
                            + "WeekLineStatus,VisitType,AgentCustStatus,VisitMode,TaskSubStatus";
                    PointService ps = PointService
                            .getInstance(opcApplication);
                    String result = ps.getChanelList3(types);
                    // A reply counts as usable only when it is non-null and contains "{". Anything
                    // else returns at once with a failure broadcast, skipping the second request.
                    if (result != null && result.contains("{")) {
                        FindEnumByCodesResponse response = GsonUtils.fromJson(result, FindEnumByCodesResponse.class);
                        // If Gson yields null, nothing is stored, but the step still counts as
                        // successful.
                        if (response != null) {
                            enumDao.insertEmum2(response.getResult());
                        }
                    } else {
                        success = false;
                        isLoadEunmSuccess = false;
                        intent_Main.putExtra("IsLoadEunmSuccess", false);
                        sendBroadcast(intent_Main);
                        return success;
                    }
                    break;
                }
                case 2: {
                    String orderType = "ProductLine,OrderCategory";
                    PointService ps = PointService
                            .getInstance(opcApplication);
                    String result = ps.getChanelList3(orderType);
                    if (result != null && result.contains("{")) {
                        // Unlike case 0, the raw reply string is stored, keyed by the requested
                        // type list.
                        enumDao.insertEmum(result, orderType,
                                "com.dortalio.response.FindPointEmumsResponse");
                    } else {
                        isLoadEunmSuccess = false;
                        intent_Main.putExtra("IsLoadEunmSuccess", false);
                        sendBroadcast(intent_Main);
                        success = false;
                        return success;
                    }
                    break;
                }
            }
        }
        // This is reached only when both requests passed, so success is always true here.
        pre.edit().putBoolean("IsLoadEunmSuccess", true).commit();
        isLoadEunmSuccess = true;
        intent_Main.putExtra("IsLoadEunmSuccess", true);
        sendBroadcast(intent_Main);
        return success;
    }

    public LoadListener getListener2() {
        return listener2;
    }

    public void setListener2(LoadListener listener2) {
        this.listener2 = listener2;
    }

    /**
     * The filter in onCreate matches the "exit" action. The service stops only when the intent's
     * "Action" extra is also "exit", or when the intent is null.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "";
            if (intent != null) {
                action = intent.getStringExtra("Action");
            }
            if ("exit".equals(action) || intent == null) {
                Log.i("Test", "InitDataService销毁了");
                InitDataService.this.stopSelf();
            }

        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
