package com.dortalio.opc;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.intsig.BCR_Service_SDK.BCR_Service;
import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.asynctask.ScanCardAsyncTask;
import com.dortalio.dao.EnumDao;
import com.dortalio.entity.Menu;
import com.dortalio.opc.collecting.customer.ClientAddActivity;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.easemob.activity.ContactMain;
import com.dortalio.opc.easemob.helper.EaseHXSDKHelper;
import com.dortalio.opc.office.OfficeMain;
import com.dortalio.opc.rest.RestMain;
import com.dortalio.opc.service.NetListenerService;
import com.dortalio.response.MeunsResponse;
import com.dortalio.util.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：办公（OfficeMain）、通讯录（ContactMain）、我的（RestMain）三页放在 ViewPager 里，底部一排页签。
 * 其他页面带 "Activity" 回到这里时刷新相应的页面；"CurrentTab" 选中页签。
 */
public class MainActivity extends BaseActivity {

	/** 名片拍照的请求码，与 CustomMain 相同 */
	private static final int REQUEST_SCAN_CARD = 1111;

	public ViewPager mPager;
	private TextView[] tabs;
	private List<View> listViews;
	public OfficeMain officeMain;
	public ContactMain contactMain;
	public RestMain restMain;
	public List<Menu> menus;
	/** 选人页面（SelectOneEmployeeActivity）带回的员工 */
	public String employeeId;
	public String employeeName;
	/** 名片照片的路径，扫描时交给名片识别 */
	public String currentFileUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			currentFileUrl = savedInstanceState.getString("URL");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("URL", currentFileUrl);
	}

	@Override
	public void findView() {
		setContentView(R.layout.main_activity);
		OPCApplication.getInstance().currentActivity = "MainActivity";
		mPager = (ViewPager) findViewById(R.id.main_viewpager);
		tabs = new TextView[] { (TextView) findViewById(R.id.main_tab_office),
				(TextView) findViewById(R.id.main_tab_contact),
				(TextView) findViewById(R.id.main_tab_rest) };
		initPages();
	}

	/**
	 * 页面的标题用页签的文字
	 */
	private void initPages() {
		menus = loadMenus();
		officeMain = new OfficeMain(this, menus, tabs[0].getText().toString());
		contactMain = new ContactMain(this);
		restMain = new RestMain(this, tabs[2].getText().toString());
		listViews = new ArrayList<View>();
		listViews.add(officeMain.getView());
		listViews.add(contactMain.getView());
		listViews.add(restMain.getView());
		mPager.setOffscreenPageLimit(listViews.size() - 1);
		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0);
		selectTab(0);
	}

	/**
	 * 登录时保存的菜单；自动登录时 opcApplication.menus 为空，从 emumdata 的 "Menus" 读出
	 */
	private List<Menu> loadMenus() {
		List<Menu> list = opcApplication.menus;
		if (list == null) {
			String json = new EnumDao(opcApplication).getEnumDataByType("Menus");
			if (json != null && json.contains("{")) {
				MeunsResponse response = GsonUtils.fromJson(json, MeunsResponse.class);
				if (response != null) {
					list = response.getMenus();
				}
			}
			if (list == null) {
				list = new ArrayList<Menu>();
			}
			opcApplication.menus = list;
		}
		return list;
	}

	@Override
	public void setListenner() {
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	@Override
	public void initData() {
		handleIntent(getIntent(), false);
		loginChat();
		// 自动登录时没有经过登录页，网络监听和定时上报由这里确保开着
		startService(new Intent(this, NetListenerService.class));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent, true);
	}

	/**
	 * 打开本页的 "Activity"：LoginActivity 重新登录后按新菜单重建页面；NeedRefresh/Dynamic 刷新办公页的
	 * 动态统计；RefreshPointList/Point/ClientInfoModifyActivity/ClientInfoMotifyActivity 刷新客户统计；
	 * SelectOneEmployeeActivity 记下选中的员工。刚创建时页面已是最新，不再刷新。
	 */
	private void handleIntent(Intent intent, boolean isNew) {
		if (intent == null) {
			return;
		}
		String whichActivity = intent.getStringExtra("Activity");
		if (whichActivity != null) {
			if ("SelectOneEmployeeActivity".equals(whichActivity)) {
				employeeId = intent.getStringExtra("EmployeeId");
				employeeName = intent.getStringExtra("EmployeeName");
			} else if (isNew) {
				if ("LoginActivity".equals(whichActivity)) {
					initPages();
					loginChat();
				} else if ("NeedRefresh".equals(whichActivity)
						|| "Dynamic".equals(whichActivity)) {
					refreshOfficePage(R.id.rl_dynamicAmount);
				} else if ("RefreshPointList".equals(whichActivity)
						|| "Point".equals(whichActivity)
						|| "ClientInfoModifyActivity".equals(whichActivity)
						|| "ClientInfoMotifyActivity".equals(whichActivity)) {
					refreshOfficePage(R.id.rl_pointAmount);
				}
			}
		}
		String currentTab = intent.getStringExtra("CurrentTab");
		if (currentTab != null) {
			try {
				int index = Integer.parseInt(currentTab);
				if (index >= 0 && index < listViews.size()) {
					mPager.setCurrentItem(index);
				}
			} catch (NumberFormatException e) {
				Log.i("MainActivity", "CurrentTab " + currentTab);
			}
		}
	}

	/**
	 * 办公页里含 markerId 的子页（已建好的）点一下它自己的刷新按钮，重新读统计
	 */
	private void refreshOfficePage(int markerId) {
		View pager = officeMain.getView().findViewById(R.id.pager);
		if (!(pager instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) pager;
		for (int i = 0; i < group.getChildCount(); i++) {
			View page = group.getChildAt(i);
			if (page.findViewById(markerId) != null) {
				View refresh = page.findViewById(R.id.imv_refresh);
				if (refresh != null) {
					refresh.performClick();
				}
			}
		}
	}

	/**
	 * 聊天服务器未登录时用保存的账号登录，成功后刷新通讯录
	 */
	private void loginChat() {
		EaseHXSDKHelper hxSDKHelper = EaseHXSDKHelper.getInstance();
		if (hxSDKHelper.isLogined() || hxSDKHelper.getHXId() == null
				|| hxSDKHelper.getPassword() == null) {
			return;
		}
		hxSDKHelper.login(new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							contactMain.refresh();
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				Log.i("MainActivity", "chat login failed " + code + " " + message);
			}
		});
	}

	private void selectTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? getResources().getColor(R.color.top_bar_bg)
					: Color.GRAY);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				mPager.setCurrentItem(i);
			}
		}
	}

	/**
	 * 扫描名片（菜单 Point.Scan）：拍照，回来后识别，再进入新增客户
	 */
	public void StartScanCard() {
		try {
			String basePath = Environment.getExternalStorageDirectory() + "/dortalio_picture";
			File dir = new File(basePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			currentFileUrl = basePath + "/" + System.currentTimeMillis() + ".jpg";
			File file = new File(currentFileUrl);
			file.delete();
			file.createNewFile();
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("return-data", true);
			intent.putExtra("rotation", 90);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, REQUEST_SCAN_CARD);
		} catch (Exception e) {
			showToast("无法打开相机");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN_CARD && resultCode == RESULT_OK) {
			new ScanCardAsyncTask(this, false, false) {
				@Override
				public void after(BCR_Service.ResultCard result) {
					Intent intent = new Intent(MainActivity.this, ClientAddActivity.class);
					intent.putExtra("BizType", "02");
					intent.putStringArrayListExtra("listName", listName);
					intent.putStringArrayListExtra("listLink", listLink);
					intent.putStringArrayListExtra("listMobile", listMobile);
					intent.putStringArrayListExtra("listTel", listTel);
					intent.putStringArrayListExtra("listAddr", listAddr);
					startActivity(intent);
				}
			}.execute(currentFileUrl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		OPCApplication.getInstance().currentActivity = "MainActivity";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
