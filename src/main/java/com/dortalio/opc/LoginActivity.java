/*
 * Runs the login screen: it checks the network, sends the user name and an MD5 hash of the
 * password to EmployeeService on an AsyncTask, and routes the result back to the UI thread. A
 * successful response resets saved location and load-status values in the "loginvalue"
 * preferences, rebuilds the daily sign-in reminder alarms through AlarmManager, saves the returned
 * menus, and restarts NetListenerService with the returned timer. The user then goes to
 * InitDataActivity or MainActivity, depending on a per-user "IsFirst" flag. The views, alarmMgr
 * from findView and the preferences from initData are dereferenced by setListenner, login and the
 * alarm helpers, so those two must have run first.
 */
package com.dortalio.opc;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.common.util.PreferencesUtils;

import com.dortalio.dao.EnumDao;
import com.dortalio.dao.SignInfoDao;
import com.dortalio.dao.SignSetDao;
import com.dortalio.dto.SignInfoDto;
import com.dortalio.dto.SignSet;
import com.dortalio.entity.Header;
import com.dortalio.entity.Menu;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.service.NetListenerService;
import com.dortalio.opc.service.SignAlertService;
import com.dortalio.opc.service.TimerService;
import com.dortalio.response.LoginResponse;
import com.dortalio.response.MeunsResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.Encrypt;
import com.dortalio.util.GsonUtils;
import com.dortalio.webservice.EmployeeService;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Holds the phone number or user name; onPostExecute reads its text again for the IsFirst key
     * and the PhoneNum extra.
     */
    EditText userName;
    /**
     * Read twice: hashed once for the server call and hashed twice in onPostExecute for the stored
     * Ease password.
     */
    EditText password;
    Button ok;
    Button egistration;
    TextView findPass;
    TextView telNum;
    LinearLayout tel;
    /**
     * Set inside doInBackground on success and again in onPostExecute; openAlarm reads its sign
     * timer.
     */
    LoginResponse loginResponse;
    /**
     * Created on the first login attempt in onPreExecute and reused for later ones; every
     * onPostExecute branch dismisses it.
     */
    CustomProgressDialog dialog;
    /**
     * Assigned in initData; every login task writes through it, so it must be set before the login
     * button can work.
     */
    SharedPreferences pre;

    // 为了闹钟管理
    AlarmManager alarmMgr;

    @Override
    public void findView() {
        setContentView(R.layout.user_login);
        userName = (EditText) findViewById(R.id.activity_login_username);
        password = (EditText) findViewById(R.id.activity_login_password);
        ok = (Button) findViewById(R.id.activity_login_login);
        egistration = (Button) findViewById(R.id.activity_login_egistration);
        findPass = (TextView) findViewById(R.id.activity_login_textView);
        telNum = (TextView) findViewById(R.id.login_telNum);
        tel = (LinearLayout) findViewById(R.id.login_tel);
        alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The field keeps the default typeface, while PasswordTransformationMethod masks the
        // characters it shows.
        password.setTypeface(Typeface.DEFAULT);
        password.setTransformationMethod(new PasswordTransformationMethod());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setListenner() {
        ok.setOnClickListener(this);
        egistration.setOnClickListener(this);
        findPass.setOnClickListener(this);
        tel.setOnClickListener(this);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void initData() {
        super.initData();
        // Resumes JPush message delivery whenever the login screen initialises its data.
        JPushInterface.resumePush(getApplicationContext());
        // MODE_MULTI_PROCESS makes reads from other processes reload this file; login writes
        // credentials and reset flags into this same file.
        pre = getSharedPreferences("loginvalue", Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        // Pre-fills the last name saved by a login attempt, or an empty field if none is stored;
        // the name is saved before the server answers, so even a failed attempt's name appears
        // here.
        userName.setText(pre.getString("username", ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_login_login:// 登录
                // 判断手机网络是否可用
                if (!DisplayUtil.isConnect(opcApplication)) {
                    showToast(getResources().getString(R.string.check_net));
                    return;
                }
                login();
                break;

            case R.id.activity_login_egistration:// 注册
                Intent intent2 = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent2);
                break;

            case R.id.activity_login_textView:// 密码找回
                // The typed password is cleared before the recovery screen opens.
                password.setText("");
                Intent intent3 = new Intent(LoginActivity.this, FindPassWordActivity.class);
                startActivity(intent3);
                break;

            case R.id.login_tel:// 电话
                new AlertDialog.Builder(LoginActivity.this)
                        .setTitle(getResources().getString(R.string.prompt))
                        .setMessage(getResources().getString(R.string.app_tel_dial_confirm))
                        .setPositiveButton(
                                getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(RESULT_OK);
                                        // ACTION_CALL dials the resource number app_tel directly,
                                        // without the dialer confirmation step, and needs the
                                        // CALL_PHONE permission.
                                        Intent intent = new Intent(
                                                "android.intent.action.CALL",
                                                Uri.parse("tel:"
                                                        + getResources().getString(R.string.app_tel)));
                                        startActivity(intent);
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Both texts are read on the UI thread before the task starts, because doInBackground must
        // not touch the views.
        final String strUserName = userName.getText().toString();
        final String strPassword = password.getText().toString();
        AsyncTask<Void, Void, LoginResponse> task = new AsyncTask<Void, Void, LoginResponse>() {
            @Override
            protected LoginResponse doInBackground(Void... params) {
                // These writes come before the server call, so the name and password hash are
                // stored even when login then fails; each commit() writes synchronously on the
                // worker thread.
                pre.edit().putString("username", strUserName).commit();
                pre.edit().putString("password", Encrypt.MD5(strPassword)).commit();
                // 计步位置信息清空
                pre.edit().putString("LatitudeStrOld", null).commit();
                pre.edit().putString("LongitudeStrOld", null).commit();
                pre.edit().putString("LastLocationTime", null).commit();
                pre.edit().putInt("StayTime", 0).commit();
                pre.edit().putInt("LastPositionStatus", 0).commit();
                // The four load-success flags are reset to false, so code that checks them treats
                // that data as not yet loaded for this session.
                pre.edit().putBoolean(
                        "IsLoadEunmSuccess", false).commit();
                pre.edit().putBoolean(
                        "IsLoadStepSuccess", false).commit();
                pre.edit().putBoolean(
                        "IsLoadPointSuccess", false).commit();
                pre.edit().putBoolean(
                        "IsLoadDynamicSuccess", false).commit();

                // Only the MD5 hash of the password is sent; a null return is treated as a failed
                // request in onPostExecute.
                LoginResponse response = EmployeeService.getInstance(
                        opcApplication).Login(strUserName,
                        Encrypt.MD5(strPassword));
                // Success means a non-null response with no error info; only then are alarms,
                // menus, the service restart and Header.clear() done.
                if (response != null && response.getErrorInfo() == null) {
                    loginResponse = response;
                    pre.edit().putBoolean("isChecked", true).commit();
                    // The IsLogining key is prefixed with the app version string, so the flag is
                    // kept separately per installed version.
                    PreferencesUtils.putBoolean(opcApplication,
                            DisplayUtil.getVersion(opcApplication)
                                    + "IsLogining", true);
                    // 初始化签到提醒
                    initSignAlert(response.getSignLimits());
                    // 保存菜单
                    saveMenus(response.getMenus2());
                    // 按返回的timer重新启动监听服务
                    int timer = Integer.parseInt(loginResponse.getSignTimer());
                    netServiceStart(timer);
                    // 清空发送数据的请求时间的存储文件
                    Header.clear();
                }
                return response;
            }

            @Override
            protected void onPostExecute(LoginResponse result) {
                super.onPostExecute(result);
                // A null result gets the generic failure toast; the dialog is dismissed first so
                // the screen is usable again.
                if(result == null){
                    dialog.dismiss();
                    showToast("登录失败");
                    return;
                }
                loginResponse = result;
                // The server's error text is shown as-is, and the user stays on this screen.
                if (loginResponse.getErrorInfo() != null) {
                    dialog.dismiss();
                    showToast(loginResponse.getErrorInfo());
                    return;
                }

                // A missing key reads as false in PreferencesUtils, so a user with no stored
                // IsFirst flag is sent to InitDataActivity.
                boolean isNoGuide = PreferencesUtils.getBoolean(opcApplication,
                        "IsFirst" + userName.getText().toString());
                // Publishes the menus on the application object for later screens; saveMenus has
                // already stored them in the database.
                opcApplication.menus = loginResponse.getMenus2();

                final String userNameNum = loginResponse.getEaseUserID();
                // The Ease password is MD5 applied twice to the field text, for example
                // MD5(MD5("abc")), and is stored both in the preferences and on the application
                // singleton.
                final String paswwordNum = Encrypt.MD5(Encrypt.MD5(password.getText().toString()));
                // 储存用户名和密码
                pre.edit().putString("EaseUserName", userNameNum).commit();
                pre.edit().putString("EasePassword", paswwordNum).commit();

                OPCApplication.getInstance().setUserName(userNameNum);
                OPCApplication.getInstance().setPassword(paswwordNum);
                OPCApplication.currentUserNick = loginResponse
                        .getEmployeeName();
                dialog.dismiss();
                Intent intent = null;
                // isNoGuide false means a first login: InitDataActivity receives the phone number,
                // while MainActivity receives an "Activity" extra that names this screen as the
                // origin.
                if (!isNoGuide) {// 第一次登录
                    intent = new Intent(LoginActivity.this,
                            InitDataActivity.class);
                    intent.putExtra("PhoneNum",
                            userName.getText().toString());
                    startActivity(intent);

                } else {
                    intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("Activity", "LoginActivity");
                    startActivity(intent);
                }
                // After the fade transition the activity finishes, so Back from the next screen
                // does not return to login.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                LoginActivity.this.finish();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is built once per activity instance; later attempts only call show()
                // again.
                if (dialog == null) {
                    dialog = new CustomProgressDialog(LoginActivity.this);
                    dialog.setMessage(getResources().getString(
                            R.string.waiting));

                }
                dialog.show();
            }

        };
        // execute() runs doInBackground on AsyncTask's default executor; onPreExecute and
        // onPostExecute run on the UI thread.
        task.execute();
    }

    /**
     * 初始化签到提醒
     * 
     * @param signLimits
     */
    protected void initSignAlert(List<SignInfoDto> signLimits) {
        // checkInit gives the employee's reminder settings, which openSignAlert uses to decide
        // which alarms to set.
        SignSetDao setDao = new SignSetDao(opcApplication);
        String employeeId = Header.getInstance(opcApplication)
                .getEmployeeId();
        SignSet set = setDao.checkInit(employeeId);

        // 旧数据 取消全部提醒
        SignInfoDao infoDao = new SignInfoDao(opcApplication);
        // Every stored entry's alarms are cancelled, and its isSigned and isCloseAlert values are
        // copied onto a new entry with the same actionCode. Example: stored "A" with isSigned 1,
        // and new "A" arrives with 0; it becomes 1 and gets no alarm.
        List<SignInfoDto> oldList = infoDao.findAll();
        for (SignInfoDto old : oldList) {
            closeSignAlert(old.getActionCode());
            // With a null signLimits, old alarms are still cancelled, but nothing is rescheduled
            // and the stored list is left unchanged.
            if (signLimits != null) {
                for (SignInfoDto d : signLimits) {
                    if (old.getActionCode().equals(d.getActionCode())) {
                        d.setIsSigned(old.getIsSigned());
                        d.setIsCloseAlert(old.getIsCloseAlert());
                    }
                }
            }
        }
        if (signLimits != null) {
            // One timestamp is taken before the loop, so every entry saved in this call gets the
            // same docdate.
            String docdate = AllDate.getCurrentTime();
            for (SignInfoDto news : signLimits) {
                news.setEmployeeId(employeeId);
                news.setDocdate(docdate);
                // 已经完成 或者关闭提醒的不加入提醒
                if (news.getIsSigned() == 1
                        || news.getIsCloseAlert() == 1)
                    continue;
                openSignAlert(news, set);
            }
            // The table is replaced with the full new list, including signed or closed entries
            // that got no alarm, so their status carries over to the next login.
            infoDao.deleteAll();
            infoDao.saveSignInfoDtoList(signLimits);
        }

    }

    /**
     * 开启闹钟
     * 
     * @param info
     * @param set
     */
    private void openSignAlert(SignInfoDto info, SignSet set) {
        // An isopen value of 0 disables every alarm for this entry, but the caller still saves the
        // entry.
        if (set.getIsopen() == 0) {
            return;
        }
        int once_1;
        int once_2;
        int once_3;
        int once_0;
        String baseTime;
        String signType = info.getSignType();
        // "In" entries count from the end time, with offsets −10, −20 and −30 before it and +10
        // after it. Every other type counts from the start time, with offsets +10, +20 and +30,
        // and once_0 stays 0, so no extra alarm is set.
        if (signType.equals("In")) {
            once_1 = -10;
            once_2 = -20;
            once_3 = -30;
            once_0 = 10;
            baseTime = info.getEndTime();
        } else {
            once_1 = 10;
            once_2 = 20;
            once_3 = 30;
            once_0 = 0;
            baseTime = info.getStartTime();
        }

        // The action is the entry's actionCode, so each entry gets its own PendingIntent even
        // though every main alarm uses request code 2. closeSignAlert rebuilds the same intent to
        // cancel it.
        Intent intent = new Intent(this, SignAlertService.class);
        intent.setAction(info.getActionCode());
        PendingIntent pend = PendingIntent.getService(this, 2, intent,
                2);
        // The main alarm repeats daily with RTC_WAKEUP, first firing at the trigger time AllDate
        // derives from baseTime.
        long start = AllDate.getTriggerTime(baseTime);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, start,
                AlarmManager.INTERVAL_DAY, pend);

        // 提前提醒闹钟
        if (set != null) {
            // Each enabled ahead flag adds one daily alarm with the suffix _once_1, _once_2 or
            // _once_3. The suffix keeps these PendingIntents separate even though they share
            // request code 3.
            if (set.getAhead1() == 1) {
                Intent intent_once = new Intent(LoginActivity.this,
                        SignAlertService.class);
                intent_once.setAction(info.getActionCode()
                        + "_once_1");
                PendingIntent pendIntent_once = PendingIntent
                        .getService(LoginActivity.this, 3,
                                intent_once,
                                3);
                alarmMgr.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        AllDate.calTimePlusLong(baseTime,
                                once_1), AlarmManager.INTERVAL_DAY, pendIntent_once);
            }
            if (set.getAhead2() == 1) {
                Intent intent_once = new Intent(LoginActivity.this,
                        SignAlertService.class);
                intent_once.setAction(info.getActionCode()
                        + "_once_2");
                PendingIntent pendIntent_once = PendingIntent
                        .getService(LoginActivity.this, 3,
                                intent_once,
                                3);
                alarmMgr.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        AllDate.calTimePlusLong(baseTime,
                                once_2), AlarmManager.INTERVAL_DAY, pendIntent_once);
            }
            if (set.getAhead3() == 1) {
                Intent intent_once = new Intent(LoginActivity.this,
                        SignAlertService.class);
                intent_once.setAction(info.getActionCode()
                        + "_once_3");
                PendingIntent pendIntent_once = PendingIntent
                        .getService(LoginActivity.this, 3,
                                intent_once,
                                3);
                alarmMgr.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        AllDate.calTimePlusLong(baseTime,
                                once_3), AlarmManager.INTERVAL_DAY, pendIntent_once);
            }
        }

        // 当天闹钟
        if (once_0 != 0) {
            Intent intent_once = new Intent(LoginActivity.this,
                    SignAlertService.class);
            intent_once.setAction(info.getActionCode()
                    + "_once_0");
            PendingIntent pendIntent_once = PendingIntent
                    .getService(LoginActivity.this, 3,
                            intent_once,
                            3);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                    AllDate.calTimePlusLong(baseTime,
                            once_0), AlarmManager.INTERVAL_DAY,
                    pendIntent_once);
        }

    }

    /**
     * 关闭闹钟
     * 
     * @param actionCode
     */
    private void closeSignAlert(String actionCode) {
        Intent intent = new Intent(this, SignAlertService.class);
        intent.setAction(actionCode);
        PendingIntent pendIntent = PendingIntent.getService(this, 2, intent,
                2);
        alarmMgr.cancel(pendIntent);
        // Indexes 0 to 3 rebuild the suffixes _once_0 through _once_3, covering every suffix
        // openSignAlert can set. Cancelling an alarm that was never set has no effect.
        for (int index = 0; index < 4; index++) {
            Intent i = new Intent(this, SignAlertService.class);
            i.setAction(actionCode + "_once_" + index);
            PendingIntent p = PendingIntent.getService(this, 3, i,
                    3);
            alarmMgr.cancel(p);
        }
    }

    // ///////////////// 极光 start ///////////////////
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    /**
     * Intent extra keys read by MessageReceiver from the broadcast.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Registers the receiver at the highest filter priority for MESSAGE_RECEIVED_ACTION only.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; for a matching one, the message line is formatted as
            // "message : <text>".
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
            }
        }
    }

    private MessageReceiver mMessageReceiver;

    // ///////////////// 极光 end ///////////////////

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 定时启动TimerService的闹钟
    private void openAlarm() {
        // The interval is 60,000 ms times the sign timer, so "5" gives 300,000 ms. Anything under
        // one minute, such as 0 or a negative value, becomes 600,000 ms, and the first run is
        // 15,000 ms from now.
        Intent intent = new Intent(this, TimerService.class);
        PendingIntent pend = PendingIntent
                .getService(this, 0, intent, 0);
        long interval = 1000 * 60 * Integer.parseInt(loginResponse.getSignTimer());
        if (interval < 60 * 1000L) {
            interval = 1000L * 60 * 10L;
        }
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 5 * 3000, interval, pend);
    }

    // 取消TimerService的闹钟
    private void closeAlarm() {
        // Request code 0, the same intent and the same flags rebuild the PendingIntent that
        // openAlarm scheduled, so cancel finds it.
        Intent intent = new Intent(this, TimerService.class);
        int requestCode = 0;
        PendingIntent pendIntent = PendingIntent
                .getService(this, requestCode, intent, 0);
        alarmMgr.cancel(pendIntent);
    }

    // 开启监听服务
    private void netServiceStart(int timer) {
        // startService also reaches an already running service, which receives the "ReSet" action
        // with the int Timer extra.
        Intent intent = new Intent(this, NetListenerService.class);
        intent.setAction("ReSet");
        intent.putExtra("Timer", timer);
        startService(intent);
    }

    /**
     * 保存当前菜单
     */
    void saveMenus(ArrayList<Menu> menus) {
        // Wraps the list in MeunsResponse, serialises it with Gson, and stores it under the key
        // "Menus" together with the wrapper's class name.
        EnumDao dao = new EnumDao(opcApplication);
        MeunsResponse response = new MeunsResponse();
        response.setMenus(menus);
        dao.insertEmum(GsonUtils.toJson(response), "Menus",
                "com.dortalio.response.MeunsResponse");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing, so the login screen
        // survives; returning true consumes the key, and other keys go to the superclass.
        boolean validKey = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击了后退键,则回到Home页（即手机的桌面）
            validKey = true;
            moveTaskToBack(true);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return validKey;
    }
}
