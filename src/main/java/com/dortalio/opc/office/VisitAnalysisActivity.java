/*
 * Shows visit statistics for a chosen date range and organization, as either a chart or a table
 * fragment. findView binds the views and computes the range boundary dates, and initData starts
 * two background loads: the organization list and today's visit data. Each header tap fills the
 * shared mList and opens a drop-down popup. A pick there updates the date-range index, the orgId
 * or the view index, then either refetches through getData or rebuilds the fragment from the
 * cached visitDataBean. A "history" pick goes through a year-month picker that sets historyStart
 * and historyEnd before fetching.
 */
package com.dortalio.opc.office;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.office.adapter.PopPullMenuAdapter;
import com.dortalio.opc.office.bean.VisitAnalysisMenu;
import com.dortalio.opc.office.bean.VisitAnalysisMenuBean;
import com.dortalio.opc.office.bean.VisitDataBean;
import com.dortalio.opc.office.fragment.ChartFragment;
import com.dortalio.opc.office.fragment.TableFragment;
import com.dortalio.util.TimeUtils;
import com.dortalio.webservice.EmployeeService;
import com.dortalio.webservice.ReportServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VisitAnalysisActivity extends BaseActivity {

    private ImageView imgv_bk;
    private ImageView imgv_figures_today;
    private ImageView imgv_figures_all;
    private ImageView imgv_figures_statisticalChart;
    private TextView tv_title;
    private TextView tv_today;
    private TextView tv_all;
    private TextView tv_statisticalChart;
    private RelativeLayout rl_today;
    private RelativeLayout rl_all;
    private RelativeLayout rl_statisticalChart;
    private boolean isFlag = false;
    private PopupWindow popupWindow;
    private ChartFragment chartFragment;
    private TableFragment tableFragment;
    private Context mContext;
    /**
     * Latest report returned by getData; setTabSelection hands it to whichever fragment it builds,
     * so switching between chart and table needs no new request.
     */
    private VisitDataBean visitDataBean;
    /**
     * Created on the first getData call and reused by later ones; shown before each request and
     * dismissed when it returns.
     */
    private CustomProgressDialog dialog;
    /**
     * 用来标识请求的fragmentFlag
     */
    int loadFragmentFlag = 0;
    /**
     * Index of the active date range, in the same order as the rl_today menu (0 today, 1
     * yesterday, 2 week, 3 month, 4 year, 5 history); the organization menu reads it to refetch
     * with the current range.
     */
    int dateFlag = 0;
    private int textFigures;
    private int textEdit;
    private ListView lv_pop_menu;
    private PopPullMenuAdapter popAdapter;
    /**
     * A single list reused by all three popups: each header tap clears and refills it, so its
     * contents always match the popup that is open.
     */
    private List<VisitAnalysisMenu> mList;
    int flag;
    /**
     * Organization entries loaded by getMenu; until that task finishes, the organization popup
     * holds only the leading entry built in onClick.
     */
    private List<VisitAnalysisMenu> menuList;
    private FragmentManager fm;
    private FragmentTransaction ft;
    SimpleDateFormat sdf;
    Date date;
    String currentDate;
    String yesterdayDate;
    String weekFirstDate;
    /**
     * All boundary strings below are "yyyy-MM-dd" texts built by init; historyStart and historyEnd
     * are set only by the month picker.
     */
    String monthFirsDate;
    String yearFirstDate;
    String historyStart;
    String historyEnd;
    /**
     * Value used as the last day of a picked history month; it starts at 30 and the picker's date
     * listener replaces it.
     */
    int days = 30;

    String orgId = "";

    @Override
    public void findView() {
        setContentView(R.layout.activity_visitanlysis);

        mContext = this;
        imgv_bk = (ImageView) findViewById(R.id.imgv_bk);
        imgv_figures_today = (ImageView) findViewById(R.id.imgv_figures_today);
        imgv_figures_all = (ImageView) findViewById(R.id.imgv_figures_all);
        imgv_figures_statisticalChart = (ImageView) findViewById(R.id.imgv_figures_statisticalChart);
        tv_title = (TextView) findViewById(R.id.unvisit_top_title);
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_statisticalChart = (TextView) findViewById(R.id.tv_statisticalChart);
        rl_today = (RelativeLayout) findViewById(R.id.rl_today);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        rl_statisticalChart = (RelativeLayout) findViewById(R.id.rl_statisticalChart);
        flag = R.id.tv_today;

        // Both sdf and fm must exist before init runs, because init formats every boundary date
        // with sdf.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        fm = getSupportFragmentManager();
        init();
    }

    private void init() {
        date = new Date();
        currentDate = sdf.format(date);
        yesterdayDate = TimeUtils.getDateBefore(sdf, date, 1);
        // Finds how many days to step back to the first day of the week; a weekday value of 3
        // steps back 2 days, and a value of 1 steps back 0.
        int currentWeek = TimeUtils.getWeekDay(currentDate);
        // Weekday 0 is Sunday, the last day of a week that starts on Monday.
        if (currentWeek == 0) {
            //当前为星期天
            weekFirstDate = TimeUtils.getDateBefore(sdf, date, 6);
        } else {
            int day = currentWeek - 1;
            weekFirstDate = TimeUtils.getDateBefore(sdf, date, day);
        }
        // This local days is the day of the month and hides the field of the same name; on day 15,
        // monthFirsDate is 14 days back, and on day 1 today is already the first.
        int days = Integer.parseInt(currentDate.substring(8, 10)); //当前日期是第几天
        if (days == 1) {
            monthFirsDate = currentDate;
        } else {
            monthFirsDate = TimeUtils.getDateBefore(sdf, date, days - 1);
        }

        // The year is the first four characters of the "yyyy-MM-dd" text, so a date in year Y
        // gives "Y-01-01".
        String years = currentDate.substring(0, 4);
        yearFirstDate = years + "-01-01";
    }


    @Override
    public void setListenner() {
        imgv_bk.setOnClickListener(this);
        rl_today.setOnClickListener(this);
        rl_all.setOnClickListener(this);
        rl_statisticalChart.setOnClickListener(this);

    }

    @Override
    public void initData() {
        tv_title.setText(this.getResources().getString(R.string.visit_analysis));

        textFigures = Color.parseColor(getString(R.color.text_figures));
        textEdit = Color.parseColor(getString(R.color.text_edit));

        // The organization load and the first data load run as two independent tasks; the first
        // fetch uses today for both ends, the initial orgId and view index 0 (chart).
        getMenu();
        getData(loadFragmentFlag, currentDate, currentDate, orgId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_today:
                if (mList == null) {
                    mList = new ArrayList<VisitAnalysisMenu>();
                } else {
                    mList.clear();
                }
                // The order of these six entries is the position order that the item listener maps
                // onto dateFlag values 0 to 5.
                mList.add(new VisitAnalysisMenu("今日"));
                mList.add(new VisitAnalysisMenu("昨日"));
                mList.add(new VisitAnalysisMenu("本周"));
                mList.add(new VisitAnalysisMenu("本月"));
                mList.add(new VisitAnalysisMenu("本年"));
                mList.add(new VisitAnalysisMenu("历史"));
                popAdapter = new PopPullMenuAdapter(mContext, mList);
                showPopwindow(v, popAdapter, R.id.rl_today, mList);
                break;
            case R.id.rl_all:
                if (mList == null) {
                    mList = new ArrayList<VisitAnalysisMenu>();
                } else {
                    mList.clear();
                }
                // The organization menu puts this locally built entry first, then the loaded
                // organizations; the item listener takes the chosen entry's getId() as the new
                // orgId.
                mList.add(new VisitAnalysisMenu("全部", ""));
                if (menuList != null) {
                    mList.addAll(menuList);
                }
                popAdapter = new PopPullMenuAdapter(mContext, mList);
                showPopwindow(v, popAdapter, R.id.rl_all, mList);
                break;
            case R.id.rl_statisticalChart:
                if (mList == null) {
                    mList = new ArrayList<VisitAnalysisMenu>();
                } else {
                    mList.clear();
                }
                // Position 0 selects the chart and position 1 the table, matching the indexes
                // setTabSelection accepts.
                mList.add(new VisitAnalysisMenu("统计图"));
                mList.add(new VisitAnalysisMenu("统计表"));
                popAdapter = new PopPullMenuAdapter(mContext, mList);
                showPopwindow(v, popAdapter, R.id.rl_statisticalChart, mList);
                break;
            case R.id.imgv_bk:
                finish();
                break;
        }
    }

    /**
     * The parameter loadFragmentFlag hides the field, and being final it is captured when the call
     * is made, so the view that was selected when the request started is the one rebuilt when the
     * result arrives.
     */
    private void getData(final int loadFragmentFlag, String docDateMin, String docDateMax, String orgId) {
        new AsyncTask<String, Void, VisitDataBean>() {
            @Override
            protected void onPreExecute() {
                if (dialog == null) {
                    dialog = new CustomProgressDialog(mContext);
                }
                dialog.show();
            }

            @Override
            protected VisitDataBean doInBackground(String... params) {
                // The request uses the captured date bounds and orgId, not the task's params,
                // which is why execute is given an empty array.
                return ReportServer.getInstance(opcApplication).getVisit(docDateMin, docDateMax, orgId);
            }

            @Override
            protected void onPostExecute(VisitDataBean result) {
                super.onPostExecute(result);

                // The result is stored before the fragment is rebuilt, because setTabSelection
                // reads visitDataBean when it creates the new fragment.
                visitDataBean = result;
                setTabSelection(loadFragmentFlag);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.execute(new String[0]);
    }

    private void getMenu() {
        new AsyncTask<String, Void, VisitAnalysisMenuBean>() {
            @Override
            protected VisitAnalysisMenuBean doInBackground(String... params) {
                return EmployeeService.getInstance(opcApplication).findAllOrg();
            }

            @Override
            protected void onPostExecute(VisitAnalysisMenuBean result) {
                super.onPostExecute(result);

                if (menuList == null) {
                    menuList = new ArrayList<VisitAnalysisMenu>();
                }
                // The list created just above is replaced at once by the service result, so
                // menuList ends up as whatever getResult returns.
                menuList = result.getResult();
            }
        }.execute(new String[0]);
    }

    public void showPopwindow(View v, PopPullMenuAdapter adapter, final int viewId, final List<VisitAnalysisMenu> list) {
        final View pop_view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_menu, null);
        lv_pop_menu = (ListView) pop_view.findViewById(R.id.lv_pop_menu);
        lv_pop_menu.setAdapter(adapter);

        // The popup spans the display width and the full height under the anchor, so the inflated
        // view covers the rest of the screen beneath the header.
        popupWindow = new PopupWindow(pop_view, getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setOutsideTouchable(true);
        // Focusable plus outside-touchable with a background drawable lets a touch outside the
        // list close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(v, 0, 0);
        // A tap on the popup's own area outside the list items only dismisses the popup.
        pop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                switch (viewId) {

                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        lv_pop_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (viewId) {
                    case R.id.rl_today:
                        tv_today.setText(list.get(position).getName());
                        // Boundary dates are recomputed from the current clock before each range
                        // pick, so the ranges stay correct if the screen stays open past midnight.
                        init();
                        if (position == 0) {
                            //今日
                            dateFlag = 0;
                            getData(loadFragmentFlag, currentDate, currentDate, orgId);
                        } else if (position == 1) {
                            //昨日
                            dateFlag = 1;
                            getData(loadFragmentFlag, yesterdayDate, yesterdayDate, orgId);
                        } else if (position == 2) {
                            //本周
                            dateFlag = 2;
                            getData(loadFragmentFlag, weekFirstDate, currentDate, orgId);
                        } else if (position == 3) {
                            //本月
                            dateFlag = 3;
                            getData(loadFragmentFlag, monthFirsDate, currentDate, orgId);
                        } else if (position == 4) {
                            //本年
                            dateFlag = 4;
                            getData(loadFragmentFlag, yearFirstDate, currentDate, orgId);
                        } else if (position == 5) {
                            //历史
                            dateFlag = 5;

                            // No fetch happens here; the picker's confirm button does it once a
                            // month is chosen.
                            showHistoryMonthPicker();
                        }
                        break;
                    case R.id.rl_all:
                        tv_all.setText(list.get(position).getName());
                        // Changing the organization keeps the active date range: dateFlag selects
                        // which stored bounds are sent with the new orgId.
                        if (dateFlag == 0) {
                            orgId = list.get(position).getId();
                            getData(loadFragmentFlag, currentDate, currentDate, orgId);
                        } else if (dateFlag == 1) {
                            orgId = list.get(position).getId();
                            getData(loadFragmentFlag, yesterdayDate, yesterdayDate, orgId);
                        } else if (dateFlag == 2) {
                            orgId = list.get(position).getId();
                            getData(loadFragmentFlag, weekFirstDate, currentDate, orgId);
                        } else if (dateFlag == 3) {
                            orgId = list.get(position).getId();
                            getData(loadFragmentFlag, monthFirsDate, currentDate, orgId);
                        } else if (dateFlag == 4) {
                            orgId = list.get(position).getId();
                            getData(loadFragmentFlag, yearFirstDate, currentDate, orgId);
                        } else if (dateFlag == 5) {
                            orgId = list.get(position).getId();
                            getData(loadFragmentFlag, historyStart, historyEnd, orgId);
                        }
                        break;
                    case R.id.rl_statisticalChart:
                        tv_statisticalChart.setText(list.get(position).getName());
                        // Only the view index changes; the fragment is rebuilt from the cached
                        // visitDataBean with no network request.
                        loadFragmentFlag = position;

                        setTabSelection(loadFragmentFlag);
                        break;
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 根据传入的索引参数来显示对应的Fragment。
     *
     * @param index Fragment的索引，为0表示统计图，为1表示统计表。
     */
    private void setTabSelection(int index) {
        // hideFragments runs first and nulls both references, so the branch below builds a new
        // fragment from the current visitDataBean each time, which is how fresh data reaches the
        // screen.
        ft = fm.beginTransaction();
        hideFragments(ft);
        switch (index) {
            case 0:
                if (chartFragment == null) {
                    chartFragment = ChartFragment.getInstance(visitDataBean);
                    ft.add(R.id.ll_chartTable, chartFragment);
                } else {
                    ft.show(chartFragment);
                }
                break;
            case 1:
                if (tableFragment == null) {
                    tableFragment = TableFragment.getInstance(visitDataBean);
                    ft.add(R.id.ll_chartTable, tableFragment);
                } else {
                    ft.show(tableFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the transaction go through even when a result arrives after
        // the activity has saved its state, at the cost that this change may not survive a state
        // restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都移除，并释放对它们的引用。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (chartFragment != null) {
            transaction.remove(chartFragment);
            chartFragment = null;
        }
        if (tableFragment != null) {
            transaction.remove(tableFragment);
            tableFragment = null;
        }
    }
    //选择日期

    private void showHistoryMonthPicker() {
    /* 建立AlertDialog */
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // 显示
        dlg.show();
        //关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
        // 根据需要设计自己的布局
        Window window = dlg.getWindow();

        // The dialog must already be shown before its window content is replaced, which is why
        // show() comes first.
        window.setContentView(R.layout.datepicker_layout);

        DatePicker datePicker = (DatePicker) window.findViewById(R.id.dpPicker);
        Calendar calendar = Calendar.getInstance();
        // The picker works at month level: the chosen month is formatted as "yyyy-MM" and the days
        // are added as text afterwards.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        // 隐藏日期选择器中的“日”一栏，只选择年月
        ViewGroup root = ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0));

        root.getChildAt(2).setVisibility(View.GONE);
        // The picker starts on today's date, and each change writes the picked date back into
        // calendar and refreshes days for that year and month.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        calendar.set(year, monthOfYear, dayOfMonth);
                        days = TimeUtils.getDaysOfMonth(year, monthOfYear);
                    }
                });


        TextView ok = (TextView) window.findViewById(R.id.YES);

        //为“确定”按钮设置事件监听器
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
                String chooiceDate = format.format(calendar.getTime());
                String currentDat = format.format(date);
                historyStart = chooiceDate + "-01";
                // For the current month the range ends today; for an earlier month it ends on the
                // day count from TimeUtils.getDaysOfMonth, so month M of year Y becomes "Y-M-01"
                // to "Y-M-" plus that count.
                if (chooiceDate.equals(currentDat)) {
                    historyEnd = currentDate;
                } else {
                    historyEnd = chooiceDate + "-" + days;
                }
                getData(loadFragmentFlag, historyStart, historyEnd, orgId);
                // The date header shows the picked "yyyy-MM" text in place of the menu label "历史".
                tv_today.setText(chooiceDate);
            }
        });

        TextView cancel = (TextView) window.findViewById(R.id.NO);
        //为“取消”按钮设置事件监听器
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancelling leaves historyStart, historyEnd and the shown data unchanged,
                // although dateFlag is already 5 from the menu pick.
                dlg.cancel();
            }
        });

    }

}
