/*
 * Settings screen built from an expandable list of menu groups taken from OPCApplication. The
 * groups are kept expanded, and an exit row sits as the list footer. Each child row carries a
 * string code in its tag, which onClick maps to a settings activity. The exit row broadcasts an
 * exit command, clears a stored login flag and logs out through the application. It then closes
 * every tracked activity and opens login.
 */
package com.dortalio.opc.rest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.PreferencesUtils;

import com.easemob.EMCallBack;
import com.dortalio.adapter.SetMenuAdapter;
import com.dortalio.entity.MenuGroup;
import com.dortalio.opc.LoginActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.broadcast.CommandReceiver;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.common.OrgListActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.lbs.SignAlertActivity;
import com.dortalio.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SetOptionActivity extends BaseActivity3 {
	ExpandableListView lvSetOption;
	SetMenuAdapter adapter;// 适配器
	List<MenuGroup> menus;
	LinearLayout exit;// 退出按钮

	@Override
	@SuppressLint("InflateParams")
	public void findView() {
		setContentView(R.layout.activity_set_option);
		lvSetOption = (ExpandableListView) findViewById(R.id.lvSetOption);

		// The footer is inflated on its own, so the exit row must be found in this view, not
		// through the activity's findViewById.
		View view = LayoutInflater.from(this).inflate(R.layout.view_exit, null);
		exit = (LinearLayout) view.findViewById(R.id.rest_main_exit);

		// The footer becomes the list's last row, after all groups and their children.
		lvSetOption.addFooterView(view);

		super.findView();
	}

	@Override
	public void setListenner() {
		// 分组始终展开，点击分组不折叠
		lvSetOption.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		// 退出
		exit.setOnClickListener(this);

		super.setListenner();
	}

	@Override
	public void initData() {
		title.setText("设置");

		// 设置列表数据
		menus = OPCApplication.getInstance().getSetMgList();
		// A null menu list becomes an empty one, so the adapter always gets a list and the screen
		// shows only the exit footer.
		if (menus == null) {
			menus = new ArrayList<MenuGroup>();
		}

		updateListView();
	}

	/**
	 * 跳转activity
	 */
	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch below then handles this screen's own
		// ids.
		super.onClick(v);

		Intent intent = null;

		switch (v.getId()) {
		case R.id.rest_main_department:
			intent = new Intent(this, OrgListActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;

		case R.id.rest_main_addclassmate:
			 intent = new Intent(this, AddClassmateActivity.class);
			 startActivity(intent);
			 overridePendingTransition(android.R.anim.fade_in,
			 android.R.anim.fade_out);
			break;

		// 子菜单
		case R.id.menu_LinearLayout:
			// Each child row carries its menu code as its tag; for example, a tag of "About" opens
			// AboutActivity. A null tag is ignored.
			String code = (String) v.getTag();
			if (code != null) {
				if (code.equals("UserInfo")) {// 我的资料
					intent = new Intent(this, OfficeUserInfo.class);
				} else if (code.equals("ChangePassword")) {// 修改密码
					intent = new Intent(this, OfficeUserPassword.class);
				} else if (code.equals("SetHand")) {// 手势信息
					intent = new Intent(this, GuideGesturePasswordActivity.class);
				} else if (code.equals("CorpOption")) {// 个性化设置
					 intent = new Intent(this, SetParamterActivity.class);
				} else if (code.equals("About")) {// 关于
					 intent = new Intent(this, AboutActivity.class);
				} else if (code.equals("Protocol")) {// 隐私协议
					 intent = new Intent(this, ProtocolActivity.class);
				} else if (code.equals("Upload")) {
					/* 数据上传 */
					 intent = new Intent(this, UpVisitDataActivity.class);
				}
				else if(code.equals("DownMap"))
				{
					 intent = new Intent(this, OfflineMap.class);
				}else if(code.equals("Security"))
				{
					intent = new Intent(this, SafePrivacyActivity.class);
				}else if(code.equals("AddPerson"))
				{
					 intent = new Intent(this, AddClassmateActivity.class);
				}else if(code.equals("AlertOption")){
					 intent = new Intent(this, SignAlertActivity.class);  //考勤提醒 设置页面
					
				}else if (code.equals("Idea")) {// 反馈
					 intent = new Intent(this, TellUsActivity.class);
				} else if(code.equals("DownOffline"))
				{//离线数据
					 intent = new Intent(this, InitDataActivity2.class);
				}else if(code.equals("NewVer"))
				{//新版本功能
					 intent = new Intent(this, CheckNewActivity.class);
				}
				// An unmatched code leaves intent null, so the click starts nothing.
				if (intent != null) {
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
			break;

		case R.id.rest_main_exit:
			// 退出
			Intent i = new Intent(this, CommandReceiver.class);
			i.setAction("exit");
			this.sendBroadcast(i);
			// The key is the value from DisplayUtil.getVersion followed by "IsLogining"; a version
			// of 12 writes false under "12IsLogining". Only the current version's flag is cleared.
			PreferencesUtils.putBoolean(this.opcApplication,
					String.valueOf(DisplayUtil.getVersion(opcApplication)) + "IsLogining",
					false);
			// onSuccess moves to the UI thread, finishes every tracked activity and opens login.
			// onError does the same, so a failed logout does not leave the user half logged out.
			OPCApplication.getInstance().logout(new EMCallBack() {

				@Override
				public void onSuccess() {
					// The work is posted to the UI thread, so finishing and starting activities
					// runs there whichever thread the callback arrives on.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.i("exit", "onSuccess");
							// Each activity in activityList is finished, and then LoginActivity is
							// started from this one. Login is then the screen left showing.
							for (Activity mActivity : opcApplication.activityList) {
								Log.i("exit", mActivity.getLocalClassName());
								mActivity.finish();
							}
							startActivity(new Intent(SetOptionActivity.this,
									LoginActivity.class));
						}
					});
				}

				@Override
				public void onProgress(int arg0, String arg1) {
				}

				@Override
				public void onError(int arg0, String arg1) {
					onSuccess();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 更新列表
	 */
	void updateListView() {
		if (adapter == null) {
			// The adapter is created only on the first call. Every call then expands each group,
			// because groups start collapsed and the group click listener blocks the user from
			// toggling them.
			adapter = new SetMenuAdapter(this, menus, null);
			lvSetOption.setAdapter(adapter);
		}
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			lvSetOption.expandGroup(i);
		}
	}
}
