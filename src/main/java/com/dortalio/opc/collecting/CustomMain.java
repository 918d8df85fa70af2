/*
 * Hosts a four-page ViewPager for customer management and holds the state its pages share: each
 * page object is given this activity and reads or writes its public query, sort and employee
 * fields. The pages sit at index 0 DistributeList, 1 DistributeList3, 2 DistributeList2 and 3
 * DistributeList4, and back() pairs 2 with 0 and 3 with 1. The path of a scanned card image
 * survives recreation. When the scan result returns with request code 1111, the image is parsed in
 * the background and its fields are passed on to ClientAddActivity.
 */
package com.dortalio.opc.collecting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.intsig.BCR_Service_SDK.BCR_Service;
import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.asynctask.ScanCardAsyncTask;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;

import java.util.ArrayList;
import java.util.List;

public class CustomMain extends BaseActivity {
    // 位置分布页相关变量
    public CurrentLocation currentLocation;

    public DistributeList d1;

    public DistributeList2 d2;

    public DistributeList3 page1;

    public DistributeList4 page2;

    public String title;
    /**
     * Sort key. DistributeList2 sets it to distance, createtime or seq from its radio buttons, and
     * "distance" is the default until one is tapped.
     */
    public String orderType = "distance";
    public String orderType2 = "distance";

    // 名片扫描图片路径
    public String currentFileUrl;

    // 列表页相关变量
    public String from;
    public String to;
    public String provice;
    public String city;
    public String county;
    public String bigTypeId;
    public String abcId;
    public String statusId;
    public String channelId;
    public String vistLineId;
    public String employeeOldId;
    public String from2;
    public String to2;
    public String provice2;
    public String city2;
    public String county2;
    public String bigTypeId2;
    public String abcId2;
    public String statusId2;
    public String channelId2;

    public String employeeName;
    public String employeeId;

    private List<View> listViews;// Tab页面列表

    public ViewPager mPager;// 页卡内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is restored here as well as in onRestoreInstanceState, so it is already
        // available before that later callback runs.
        if (savedInstanceState != null) {
            currentFileUrl = savedInstanceState.getString("URL");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This keeps the path so that a recreated activity can still find the image when the scan
        // result arrives.
        outState.putString("URL", currentFileUrl);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentFileUrl = savedInstanceState.getString("URL");
    }

    @SuppressLint("InflateParams")
    @Override
    public void findView() {
        setContentView(R.layout.main_custom);
        opcApplication = OPCApplication.getInstance();
        title = "客户管理";
        mPager = (ViewPager) findViewById(R.id.main_custom_viewPager);

        // The order of insertion fixes the page indices relied on by back() and by
        // DistributeList2, which returns the pager to index 0 after submit.
        listViews = new ArrayList<View>();
        d1 = new DistributeList(this);
        d2 = new DistributeList2(this);
        page1 = new DistributeList3(this);
        page2 = new DistributeList4(this);

        listViews.add(d1.getView());
        listViews.add(page1.getView());
        listViews.add(d2.getView());
        listViews.add(page2.getView());

        mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
        mPager.setCurrentItem(0);
        // Only d1 receives the pager's page change callbacks.
        mPager.setOnPageChangeListener(d1);
    }

    @Override
    public void initData() {
        Intent i = getIntent();
        String whichActivity = i.getStringExtra("Activity");
        // When opened from the employee list, the employee becomes the filter on page 3 and that
        // page's line filter is reset to all lines, with vistLineId cleared. page2 must already
        // exist, so findView has to run before this.
        if (whichActivity != null && whichActivity.equals("MyEmployeeListActivity")) {
            employeeName = i.getStringExtra("EmployeeName");
            employeeId = i.getStringExtra("EmployeeId");
            page2.employee.setText(employeeName);
            page2.line.setText("所有线路");
            page2.enumLineList.clear();
            page2.lineName = "所有线路";
            vistLineId = null;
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
        // Pages 0 and 1 leave the activity. Pages 2 and 3 go back to the page they refine: 2
        // returns to 0 and 3 returns to 1.
        if (mPager.getCurrentItem() == 0 || mPager.getCurrentItem() == 1) {
            OPCApplication.getInstance().currentActivity = "MainActivity";
            finish();
        } else {
            if (mPager.getCurrentItem() == 2) {

                mPager.setCurrentItem(0);
            } else if (mPager.getCurrentItem() == 3) {

                mPager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The task is given currentFileUrl, so the path must have been set or restored before this
        // result arrives.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            new ScanCardAsyncTask(this, false, false) {

                @Override
                public void afterAsyntask(BCR_Service.ResultCard result) {
                    // This runs after the card is parsed. The name, link, mobile, tel and address
                    // lists are passed under matching keys, together with BizType 02.
                    Intent i = new Intent(CustomMain.this, ClientAddActivity.class);
                    i.putExtra("BizType", "02");
                    i.putStringArrayListExtra("listName", listName);
                    i.putStringArrayListExtra("listLink", listLink);
                    i.putStringArrayListExtra("listMobile", listMobile);
                    i.putStringArrayListExtra("listTel", listTel);
                    i.putStringArrayListExtra("listAddr", listAddr);
                    CustomMain.this.startActivity(i);

                }
            }.execute(currentFileUrl);
        }
    }

}
