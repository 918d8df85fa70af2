/*
 * Builds the settings page shown inside MainActivity. The class is not an activity itself: it
 * inflates main_rest into a view holding an expandable menu with User, Offline and About groups.
 * Groups stay fully expanded and group taps are swallowed. Each menu row carries a string code as
 * its tag, and onClick maps that code to an activity to start or to logout.
 */
package com.dortalio.opc.rest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.easemob.EMCallBack;
import com.dortalio.adapter.SetMenuAdapter;
import com.dortalio.entity.Menu;
import com.dortalio.entity.MenuGroup;
import com.dortalio.opc.LoginActivity;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.broadcast.CommandReceiver;
import com.dortalio.opc.common.BaseMain;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.lbs.SignAlertActivity;
import com.dortalio.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class RestMain extends BaseMain {
	String title;
	TextView headTitle;
	ExpandableListView listView;
	SetMenuAdapter adapter;
	List<MenuGroup> menus;
	LayoutInflater inflater;

	/**
	 * activity must be set before initMenu, which reads its resources. initMenu must run before
	 * findView, whose updateListView builds the adapter from menus.
	 */
	public RestMain(MainActivity activity, String title) {
		this.activity = activity;
		this.opcApplication = activity.opcApplication;
		this.title = title;
		menus = new ArrayList<MenuGroup>();
		initMenu();
		inflater = LayoutInflater.from(activity);
		findView();
		setListener();
		initData();
	}

	private void initMenu() {
		menus.clear();
		MenuGroup userInfo = new MenuGroup("User");
		userInfo.getSonMenus().add(
				new Menu("UserInfo", activity.getResources().getString(
						R.string.menu_my_profile),
						"opc_menu_icon_myinfo"));
		userInfo.getSonMenus().add(
				new Menu("ChangePassword", activity.getResources().getString(
						R.string.menu_password),
						"opc_menu_icon_password"));

		// SetHand here, and DownMap below, are added only when the locale language is "zh". With
		// an English locale, for example, the User group has four items and the Offline group has
		// two.
		if (OPCApplication.getInstance().getResources().getConfiguration().locale.getLanguage().toLowerCase()
				.equals("zh")) {
			userInfo.getSonMenus().add(
					new Menu("SetHand", activity.getResources().getString(
							R.string.menu_gestures),
							"opc_menu_icon_gesture"));
		}
		userInfo.getSonMenus().add(
				new Menu("Security", activity.getResources().getString(
						R.string.menu_security), "opc_menu_icon_security"));
		userInfo.getSonMenus().add(
				new Menu("AlertOption", activity.getResources().getString(
						R.string.menu_alert_option), "opc_menu_icon_alertoption"));
		menus.add(userInfo);

		MenuGroup offline = new MenuGroup("Offline");
		offline.getSonMenus().add(
				new Menu("Upload", activity.getResources().getString(
						R.string.menu_upload),
						"opc_menu_icon_upofflinedata"));

		offline.getSonMenus().add(
				new Menu("DownOffline", activity.getResources().getString(
						R.string.menu_download_offline),
						"opc_menu_icon_down"));
		if (OPCApplication.getInstance().getResources().getConfiguration().locale.getLanguage().toLowerCase()
				.equals("zh")) {
			offline.getSonMenus().add(
					new Menu("DownMap", activity.getResources().getString(
							R.string.menu_download_map), "opc_menu_icon_downmap"));
		}
		menus.add(offline);

		MenuGroup about = new MenuGroup("About");
		about.getSonMenus().add(
				new Menu("Idea", activity.getResources().getString(
						R.string.menu_idea), "opc_menu_icon_feedback"));
		about.getSonMenus().add(
				new Menu("NewVer", activity.getResources().getString(
						R.string.menu_check_update), "opc_menu_icon_check"));
		about.getSonMenus().add(
				new Menu("About", activity.getResources().getString(
						R.string.menu_about), "opc_menu_icon_about"));
		about.getSonMenus().add(
				new Menu("Protocol", activity.getResources().getString(
						R.string.menu_protocol), "opc_menu_icon_protocol"));
		about.getSonMenus().add(
				new Menu("Exit", activity.getResources().getString(
						R.string.menu_logout), "opc_menu_icon_exit"));
		menus.add(about);
	}

	public void setListener() {
		super.setListener();
	}

	@SuppressLint("InflateParams")
	public void findView() {
		view = activity.getLayoutInflater().inflate(R.layout.main_rest,
				null);
		headTitle = (TextView) view.findViewById(R.id.main_title);
		headTitle.setText(title);
		listView = (ExpandableListView) view.findViewById(R.id.rest_listView);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group clicks, so the expanded groups cannot be
				// collapsed.
				return true;
			}
		});
		updateListView();
	}

	public void onClick(View v) {
		Intent intent = null;
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu_LinearLayout:
			// A code with no matching branch leaves intent null, so nothing starts. Exit also
			// starts nothing here and goes through ExitApp instead.
			String code = (String) v.getTag();
			if (code != null) {
				if (code.equals("UserInfo")) {
					intent = new Intent(activity, OfficeUserInfo.class);
				} else if (code.equals("ChangePassword")) {
					intent = new Intent(activity, OfficeUserPassword.class);
				} else if (code.equals("SetHand")) {
					intent = new Intent(activity, GuideGesturePasswordActivity.class);
				} else if (code.equals("CorpOption")) {
					intent = new Intent(activity, SetParamterActivity.class);
				} else if (code.equals("About")) {
					intent = new Intent(activity, AboutActivity.class);
				} else if (code.equals("Protocol")) {
					intent = new Intent(activity, ProtocolActivity.class);
				} else if (code.equals("Upload")) {
					intent = new Intent(activity, UpVisitDataActivity.class);
				} else if (code.equals("DownMap")) {
					intent = new Intent(activity, OfflineMap.class);
				} else if (code.equals("Security")) {
					intent = new Intent(activity, SafePrivacyActivity.class);
				} else if (code.equals("AddPerson")) {
					intent = new Intent(activity, AddClassmateActivity.class);
				} else if (code.equals("AlertOption")) {
					intent = new Intent(activity, SignAlertActivity.class);
				} else if (code.equals("Idea")) {
					intent = new Intent(activity, TellUsActivity.class);
				} else if (code.equals("DownOffline")) {
					intent = new Intent(activity, InitDataActivity2.class);
				} else if (code.equals("NewVer")) {
					intent = new Intent(activity, CheckNewActivity.class);

				} else if (code.equals("Exit")) {// 退出，将登录状态设置为false
					ExitApp();
				}
				if (intent != null) {
					activity.startActivity(intent);
					activity.overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
			break;
		case R.id.rest_main_exit:
			ExitApp();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void ExitApp() {
		// The exit broadcast goes to CommandReceiver first. The login flag is then cleared under a
		// key made of the app version plus "IsLogining", for example "2.1IsLogining" for version
		// "2.1".
		Intent intent = new Intent(activity, CommandReceiver.class);
		intent.setAction("exit");
		activity.sendBroadcast(intent);
		PreferencesUtils.putBoolean(
				opcApplication,
				DisplayUtil.getVersion(opcApplication)
				        + "IsLogining", false);
		// onError calls onSuccess, so the app exits and returns to login even when the chat logout
		// fails.
		OPCApplication.getInstance().logout(new EMCallBack() {				
			@Override
			public void onSuccess() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.i("exit", "onSuccess");
						// The loop variable shadows the activity field. After the loop, activity
						// again means the MainActivity field, which starts LoginActivity and
						// finishes.
						for(Activity activity:opcApplication.activityList){
							Log.i("exit", activity.getLocalClassName());
							activity.finish();
						}
						activity.startActivity(new Intent(activity,LoginActivity.class));
						activity.finish();
					}
				});
				
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				Log.i("exit", "onError " + arg0 + " " + arg1);
				onSuccess();
				
			}
		});
	}

	/**
	 * 关闭定时器
	 */
	private void closeAlarm() {
		// Cancelling works only for a PendingIntent that matches this one: same receiver, action
		// "openservice" and request code 0.
		AlarmManager alarmMgr = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(activity, CommandReceiver.class);
		intent.setAction("openservice");
		PendingIntent pendIntent = PendingIntent.getBroadcast(activity, 0,
				intent, 0);
		alarmMgr.cancel(pendIntent);
	}

	/**
	 * The adapter is built once. Each call expands every group again.
	 */
	void updateListView() {
		if (adapter == null) {
			adapter = new SetMenuAdapter(activity, menus, this);
			listView.setAdapter(adapter);
		}
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

}
