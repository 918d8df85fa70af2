/*
 * Hosts a four-page ViewPager: two list pages (d1, page1) and their filter pages (d2, page2). The
 * filter values those pages use are kept as public fields. findView builds the pages and must run
 * before initData, which dereferences page2. An employee chosen in SelectOneEmployeeActivity
 * arrives either in the starting intent or through onNewIntent. Both paths set the employee, reset
 * page2's line filter to all lines and clear vistLineId. currentFileUrl is kept across recreation
 * and is the input to business-card scanning when request 1111 returns.
 */
package com.dortalio.opc.collecting.pointlist;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.intsig.BCR_Service_SDK.BCR_Service;
import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.asynctask.ScanCardAsyncTask;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.customer.ClientAddActivity;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CustomMain extends BaseActivity {

	private List<View> listViews;
	public ViewPager mPager; 
	public SubCustom page1;
	public SubCustomFilter page2;
	public CurrentLocation currentLocation;
	public String bigTypeId;
	public String channelId;
	public String statusId;
	public String provice;
	public String city;
	public String county;
	/**
	 * A second, separate set of the same filter fields, suffixed 2, held apart from the unsuffixed
	 * set.
	 */
	public String bigTypeId2;
	public String channelId2;
	public String statusId2;
	public String provice2;
	public String city2;
	public String county2;
	public String from;
	public String to;
	public String from2;
	public String to2;
	public String abcId;
	public String abcId2;
	public String employeeId;
	public String employeeOldId;
	public String employeeName;
	/**
	 * Reset to null whenever an employee is chosen, together with page2's line label, line name
	 * and line list.
	 */
	public String vistLineId = null;
	public MyCustom d1;
	public MyCustomFilter d2;
	public String title;
	public String orderType = "distance";
	public String orderType2 = "distance";
	/**
	 * Saved under the key URL in onSaveInstanceState so it outlives the activity being destroyed
	 * and recreated while another activity is in front.
	 */
	public String currentFileUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read here as well as in onRestoreInstanceState, so the value is already set before that
		// later callback runs.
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
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentFileUrl = savedInstanceState.getString("URL"); 
	}


	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("MainActivity", "onNewIntent start ");
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see this selection rather than
		// the starting intent.
		this.setIntent(intent);
		// Comparing from the constant side means a missing Activity extra simply fails the test
		// instead of throwing.
		if ("SelectOneEmployeeActivity".equals(intent.getStringExtra("Activity"))) {
			employeeId = intent.getStringExtra("EmployeeId");
			employeeName = intent.getStringExtra("EmployeeName");
			page2.employee.setText(employeeName);
			page2.line.setText("所有线路");
			page2.enumLineList.clear();
			page2.lineName = "所有线路";
			vistLineId = null;
		}
	}

	@Override
	public void findView() { 
		setContentView(R.layout.point_main); 
		opcApplication = OPCApplication.getInstance();
		mPager = (ViewPager) findViewById(R.id.main_custom_viewPager);
		listViews = new ArrayList<View>();
		d1 = new MyCustom(CustomMain.this);
		d2 = new MyCustomFilter(CustomMain.this);
		page1 = new SubCustom(CustomMain.this);
		page2 = new SubCustomFilter(CustomMain.this);
		// This order fixes the indexes that back relies on: 0 is d1, 1 is page1, 2 is d2 and 3 is
		// page2.
		listViews.add(d1.getView());
		listViews.add(page1.getView());
		listViews.add(d2.getView());
		listViews.add(page2.getView());
		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0);
		// Only d1 is registered for page-change events.
		mPager.setOnPageChangeListener(d1);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		String whichActivity = intent.getStringExtra("Activity");
		// With no Activity extra, the activity opens without an employee taken from the intent.
		if (whichActivity != null) {
			if (whichActivity.equals("SelectOneEmployeeActivity")) {
				employeeName = intent.getStringExtra("EmployeeName");
				employeeId = intent.getStringExtra("EmployeeId");
				page2.employee.setText(employeeName);
				page2.line.setText("所有线路");
				page2.enumLineList.clear();
				page2.lineName = "所有线路";
				vistLineId = null;
			}
		}

	}

	@Override
	public void setListenner() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void back(View view) {
		// Pages 0 and 1 mark MainActivity as current in the application and then close. An index
		// outside 0 to 3 leaves the screen unchanged.
		if (mPager.getCurrentItem() == 0 || mPager.getCurrentItem() == 1) {
			OPCApplication.getInstance().currentActivity = "MainActivity";
			// 总－》视图
			finish();
		} else if (mPager.getCurrentItem() == 2)
			// 筛选－》总
			mPager.setCurrentItem(0);
		else if (mPager.getCurrentItem() == 3)
			// 子筛选 》视图
			mPager.setCurrentItem(1);
	}

	// 扫描名片识别需要时间，用异步任务执行，并用ProgressDialog提示用户等待
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scan starts only for request 1111 with RESULT_OK. Any other result gets just the
		// superclass handling.
		if (requestCode == 1111) {
			if (resultCode == RESULT_OK) {
				// Final so the anonymous task can dismiss the dialog once recognition finishes.
				final ProgressDialog mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(getString(R.string.scan_doing));
				mProgressDialog.show();
				ScanCardAsyncTask scanCardAsyncTask = new ScanCardAsyncTask(CustomMain.this, false,
						false) {

					@Override
					public void after(BCR_Service.ResultCard result) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// The scan counts as failed only when all five recognised lists are empty.
						// A single recognised phone number is enough to open ClientAddActivity,
						// which receives BizType 02 and all five lists.
						if (listName.size() == 0 && listLink.size() == 0 && listMobile.size() == 0
								&& listTel.size() == 0 && listAddr.size() == 0) {
							CustomMain.this.showToast(CustomMain.this.getString(R.string.scan_faile));
						} else {
							Intent intent = new Intent(CustomMain.this, ClientAddActivity.class);
							intent.putExtra("BizType", "02");
							intent.putStringArrayListExtra("listName", listName);
							intent.putStringArrayListExtra("listLink", listLink);
							intent.putStringArrayListExtra("listMobile", listMobile);
							intent.putStringArrayListExtra("listTel", listTel);
							intent.putStringArrayListExtra("listAddr", listAddr);
							CustomMain.this.startActivity(intent);
						}
					}

				};
				// The task reads the file at currentFileUrl, which is why that path is saved
				// across recreation.
				scanCardAsyncTask.execute(currentFileUrl);
			}
		}
	}

}
