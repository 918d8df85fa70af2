package com.dortalio.opc.collecting;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-page client view. The public fields are filter state kept on the activity, which both pages
 * receive as their host.
 */
public class AllClientActivity extends BaseActivityForOneButton{
	
	private List<View> listViews;
	public ViewPager mPager;
	public AllClientPage1 page1;
	public AllClientPage2 page2;
	
	public String provice;
	public String city;
	public String county;
	public String abcId;
	public String statusId;
	public String bigTypeId;
	public String channelId;
	public String employeeId;
	public String vistLineId;
	public String from;
	public String to;
	public String employeeName;
	public String employeeOldId;
	public String orderType = "distance";
	
	@Override
	public void findView() {
		setContentView(R.layout.activity_allclient);
		opcApplication = (OPCApplication) getApplicationContext();
		mPager = (ViewPager)findViewById(R.id.allclient_viewPager);
		listViews = new ArrayList<View>();
		page1 = new AllClientPage1(this);
		page2 = new AllClientPage2(this);
		listViews.add(page1.getView());
		listViews.add(page2.getView());
		mPager.setAdapter(new ViewPagerListAdapter(listViews,this));
		mPager.setCurrentItem(0);
		// Only page1 receives page-change events.
		mPager.setOnPageChangeListener(page1);
		super.findView();
	}
	

	@Override
	public void setListenner() {
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The employee choice arrives here as a new intent. A new employee resets the line filter
		// to all lines, and both the line list and vistLineId are cleared.
		String whichActivity = intent.getStringExtra("Activity");
		if (whichActivity != null&& whichActivity.equals("SelectOneEmployeeActivity")) {
			employeeName = intent.getStringExtra("EmployeeName");
			employeeId = intent.getStringExtra("EmployeeId");
			page2.employee.setText(employeeName);
			page2.line.setText("所有线路");
			page2.enumLineList.clear();
			page2.lineName = "所有线路";
			vistLineId = null;
		}
	}
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void initData() {
	}
}
