/*
 * Hosts an order income screen as a two-page ViewPager built from InComePage1 and InComePage2,
 * each constructed with this activity. Public fields next to the pages hold the filter values:
 * date range, status, channel, category, region, employee and visit line. onNewIntent handles the
 * return from employee selection by storing the chosen employee and resetting the second page's
 * line choice.
 */
package com.dortalio.opc.order;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;

import java.util.ArrayList;
import java.util.List;

/***
 * 订单收入
 */
public class OrderIncomeActivity extends BaseActivity {

    public ViewPager mPager;
    private List<View> listViews;
    public InComePage1 page1;
    public InComePage2 page2;

    // 开始日期
    public String from;
    // 结束日期
    public String to;
    // 状态
    public String statusId;
    // 渠道
    public String channelId;
    // abc分类
    public String abcId;
    // 省
    public String provice;
    public String city;
    public String county;
    // 员工id
    public String employeeId;
    // 员工老id
    public String employeeOldId;
    // 员工名字
    public String employeeName;
    // 拜访线路
    public String vistLineId;

    @Override
    public void findView() {
        setContentView(R.layout.activity_allclient);

        // 系统全局变量
        opcApplication = (OPCApplication) this.getApplicationContext();
        mPager = (ViewPager) findViewById(R.id.allclient_viewPager);

        listViews = new ArrayList<View>();
        // 分页第一页
        page1 = new InComePage1(this);
        // 分页第二个
        page2 = new InComePage2(this);

        listViews.add(page1.getView());
        listViews.add(page2.getView());

        mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
        mPager.setCurrentItem(0);
        // Only page1 receives page change events.
        mPager.setOnPageChangeListener(page1);

        super.findView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String whichActivity = intent.getStringExtra("Activity");
        // Only an intent tagged as coming from SelectOneEmployeeActivity is handled; the line
        // choice is then reset to all lines, enumLineList cleared and vistLineId nulled, so no
        // line picked before stays selected for the new employee.
        if (whichActivity != null && whichActivity.equals("SelectOneEmployeeActivity")) {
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
    public void setListenner() {
        super.setListenner();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
