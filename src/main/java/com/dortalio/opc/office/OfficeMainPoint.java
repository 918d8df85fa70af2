/*
 * Builds the visit-statistics panel of the home workbench and fills it with two report figures for
 * a chosen date range. The constructor runs init, findView, setListener and initData in that
 * order. The dates and the default tab must exist before the first requests go out, and the views
 * must exist before listeners attach. The today, week and month tabs pick a range, clear the six
 * number fields and start two background report requests. Each request writes three fields on the
 * UI thread, refresh repeats the last range, and the two summary blocks open the visit analysis
 * screen.
 */
package com.dortalio.opc.office;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.adapter.MenuAdapter;
import com.dortalio.entity.Menu;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseMain;
import com.dortalio.opc.office.bean.PointAmountBean;
import com.dortalio.opc.office.bean.VisitAmountBean;
import com.dortalio.util.TimeUtils;
import com.dortalio.webservice.ReportServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 功能：工作台 （挂靠：首页）——常规适用于拜访模块
 * 1.获取拜访数据
 * 2.跳转拜访统计activity
 */
public class OfficeMainPoint extends BaseMain {
    /**
     * Created on the first updateListView call and reused afterwards.
     */
    MenuAdapter adapter;
    /**
     * Holds the view id of the selected tab; refresh branches on it, and any value other than
     * today or week is treated as month.
     */
    int flag;
    /**
     * All three are "yyyy-MM-dd" strings computed once in init, so they keep the date the panel
     * was built on.
     */
    String currentDate, weekFirstDate, monthFirsDate;
    List<Menu> menus;
    Date date;
    SimpleDateFormat sdf;

    TextView tv_today, tv_week, tv_month,
            tv_leave, tv_late, tv_attendance,
            tv_receive, tv_nocomplete, tv_complete;
    ExpandableListView listView;
    ImageView imv_refresh;
    RelativeLayout rl_pointAmount, rl_visitAmount;

    /**
     * Text colour for unselected tabs, and the background of the week tab when it is selected;
     * read from a colour resource as a string and parsed.
     */
    int colorf;

    public OfficeMainPoint(MainActivity mainActivity, List<com.dortalio.entity.Menu> menuList) {
        activity = mainActivity;
        opcApplication = activity.opcApplication;
        menus = menuList;

        colorf = Color.parseColor(activity.getString(R.color.office_text_color));

        // Changing this order breaks things: initData reads the dates init sets, and setListener
        // dereferences views that findView looks up.
        init();
        findView();
        setListener();
        initData();
    }

    @SuppressLint("SimpleDateFormat")
    private void init() {
        // The default tab is today, which matches the range initData requests first.
        flag = R.id.tv_today;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        date = new Date();
        currentDate = sdf.format(date);
        // When getWeekDay returns 0 the week range starts today; otherwise it steps back day - 1
        // days, e.g. 3 gives a start 2 days earlier.
        int day = TimeUtils.getWeekDay(currentDate);
        // 比较重要：算出一个星期、一个月 第一天日期用于刷新数据
        if (day == 0) {
            weekFirstDate = currentDate;
        } else {
            weekFirstDate = TimeUtils.getDateBefore(sdf, date, day - 1);
        }
        // substring(8, 10) of a "yyyy-MM-dd" string is the day-of-month part. On day 1 the range
        // starts today; otherwise TimeUtils steps back (value - 1) days from today. For example,
        // "…-15" gives 15, which is 14 days back.
        int dayOfMonth = Integer.parseInt(currentDate.substring(8, 10));
        if (dayOfMonth == 1) {
            monthFirsDate = currentDate;
        } else {
            monthFirsDate = TimeUtils.getDateBefore(sdf, date, dayOfMonth - 1);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void findView() {
        // 绑定布局
        view = activity.getLayoutInflater().inflate(R.layout.main_office_point, null);
        tv_today = (TextView) view.findViewById(R.id.tv_today);
        tv_week = (TextView) view.findViewById(R.id.tv_week);
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_leave = (TextView) view.findViewById(R.id.tv_leave);
        tv_late = (TextView) view.findViewById(R.id.tv_late);
        tv_attendance = (TextView) view.findViewById(R.id.tv_attendance);

        tv_receive = (TextView) view.findViewById(R.id.tv_receive);
        tv_nocomplete = (TextView) view.findViewById(R.id.tv_nocomplete);
        tv_complete = (TextView) view.findViewById(R.id.tv_complete);

        imv_refresh = (ImageView) view.findViewById(R.id.imv_refresh);

        rl_pointAmount = (RelativeLayout) view.findViewById(R.id.rl_pointAmount);
        rl_visitAmount = (RelativeLayout) view.findViewById(R.id.rl_visitAmount);

        listView = (ExpandableListView) view.findViewById(R.id.office_listView);
        listView.setFocusable(false);

        // Returning true consumes group clicks, so the groups that updateListView expands cannot
        // be collapsed by tapping.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        updateListView();
    }

    @Override
    public void initData() {
        // Today's range uses the same date as both lower and upper bound.
        getPointAmount(currentDate, currentDate);
        getVisitAmount(currentDate, currentDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_today:// 今日
                tv_today.setTextColor(Color.WHITE);
                tv_today.setBackgroundResource(R.drawable.view_bg_left_color);

                tv_week.setTextColor(colorf);
                tv_week.setBackgroundColor(Color.WHITE);

                tv_month.setTextColor(colorf);
                tv_month.setBackgroundResource(R.drawable.view_bg_right);

                flag = R.id.tv_today;
                // Clearing first means figures from the previous range never stay on screen while
                // the new requests run.
                setNullData();
                getPointAmount(currentDate, currentDate);
                getVisitAmount(currentDate, currentDate);
                break;
            case R.id.tv_week:// 本周
                tv_today.setTextColor(colorf);
                tv_today.setBackgroundResource(R.drawable.view_bg_left);

                tv_week.setTextColor(Color.WHITE);
                tv_week.setBackgroundColor(colorf);

                tv_month.setTextColor(colorf);
                tv_month.setBackgroundResource(R.drawable.view_bg_right);

                flag = R.id.tv_week;
                setNullData();
                getPointAmount(weekFirstDate, currentDate);
                getVisitAmount(weekFirstDate, currentDate);
                break;
            case R.id.tv_month:// 本月
                tv_today.setTextColor(colorf);
                tv_today.setBackgroundResource(R.drawable.view_bg_left);

                tv_week.setTextColor(colorf);
                tv_week.setBackgroundColor(Color.WHITE);

                tv_month.setTextColor(Color.WHITE);
                tv_month.setBackgroundResource(R.drawable.view_bg_right_color);

                flag = R.id.tv_month;
                setNullData();
                getPointAmount(monthFirsDate, currentDate);
                getVisitAmount(monthFirsDate, currentDate);
                break;
            // Refresh keeps the current tab's styling and only re-requests the range stored in
            // flag.
            case R.id.imv_refresh:
                setNullData();
                if (flag == R.id.tv_today) {
                    getPointAmount(currentDate, currentDate);
                    getVisitAmount(currentDate, currentDate);
                } else if (flag == R.id.tv_week) {
                    getPointAmount(weekFirstDate, currentDate);
                    getVisitAmount(weekFirstDate, currentDate);
                } else {
                    getPointAmount(monthFirsDate, currentDate);
                    getVisitAmount(monthFirsDate, currentDate);
                }
                break;
            // Both summary blocks lead to the same analysis screen, with a fade transition.
            case R.id.rl_pointAmount:
            case R.id.rl_visitAmount:
                activity.startActivity(new Intent(activity, VisitAnalysisActivity.class));
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    public void setListener() {
        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        imv_refresh.setOnClickListener(this);
        rl_visitAmount.setOnClickListener(this);
        rl_pointAmount.setOnClickListener(this);
    }


    /**
     * Blanks the six figure fields; a failed or rejected request later leaves them blank.
     */
    private void setNullData() {
        tv_leave.setText("");
        tv_late.setText("");
        tv_attendance.setText("");

        tv_receive.setText("");
        tv_nocomplete.setText("");
        tv_complete.setText("");
    }

    /**
     * 装载适配器刷新列表
     */
    void updateListView() {
        // The adapter gets this panel as its third argument. Later calls skip creation and only
        // re-expand every group.
        if (adapter == null) {
            adapter = new MenuAdapter(activity, menus, this);
            listView.setAdapter(adapter);
        }
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Fetches the employee point figures for the inclusive range docDateMin..docDateMax on a
     * background thread. The captured arguments are used rather than the execute params, which are
     * empty.
     */
    private void getPointAmount(final String docDateMin, final String docDateMax) {
        new AsyncTask<String, Void, PointAmountBean>() {
            @Override
            protected PointAmountBean doInBackground(String... params) {
                return ReportServer.getInstance(opcApplication).getEmployeePointAmount(docDateMin, docDateMax);
            }

            @Override
            protected void onPostExecute(PointAmountBean pointAmountBean) {
                // A null result or a status other than "1" updates nothing, so the fields keep
                // whatever setNullData left.
                if (pointAmountBean == null || !pointAmountBean.getStatus().equals("1")) {
                } else {
                    PointAmountBean.PointResult pointResult = pointAmountBean.getResult();
                    // The three point figures go to tv_leave, tv_late and tv_attendance, in that
                    // order.
                    tv_leave.setText(pointResult.getNewPoint());
                    tv_late.setText(pointResult.getNewPointOfDay());
                    tv_attendance.setText(pointResult.getPointAmount());
                }
            }

        }.execute();
    }

    /**
     * Works like getPointAmount but for visit figures; the two requests run independently, and
     * each writes only its own three fields.
     */
    private void getVisitAmount(final String docDateMin, final String docDateMax) {
        new AsyncTask<String, Void, VisitAmountBean>() {
            @Override
            protected VisitAmountBean doInBackground(String... params) {
                return ReportServer.getInstance(opcApplication).getEmployeeVisitAmount(docDateMin, docDateMax);
            }

            @Override
            protected void onPostExecute(VisitAmountBean visitAmountBean) {
                // Only status "1" counts as success here as well.
                if (visitAmountBean == null || !visitAmountBean.getStatus().equals("1")) {
                } else {
                    VisitAmountBean.VisitResult visitResult = visitAmountBean.getResult();
                    // The visit figures go to tv_receive, tv_nocomplete and tv_complete, in that
                    // order.
                    tv_receive.setText(visitResult.getVisitDailyCount());
                    tv_nocomplete.setText(visitResult.getVisitDailyOfDay());
                    tv_complete.setText(visitResult.getVisitDailyPoint());
                }
            }

        }.execute();
    }
}
