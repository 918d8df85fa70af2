/*
 * Shows a swipeable month calendar and, under it, the employee's daily, weekly or monthly work
 * report for the chosen day, week row or month. The pager serves 24 calendar pages built by
 * initCalendarView. Taps on each page's grid go to onItemClick and taps on its six week labels go
 * to onClick; both record the choice in lastSelected and call getData. getData queries DynamicDao
 * off the main thread. It then fills either a "not done" panel with an add button or the report
 * panel with buttons chosen by status. Shared fields such as adapter, currList and currentView
 * track the page on screen, and setPrimaryItem and the scroll-idle handler reset them after the
 * pager moves.
 */
package com.dortalio.opc.oa.workrep;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.adapter.CalendarAdapter;
import com.dortalio.dao.DynamicDao;
import com.dortalio.dto.DateInfo;
import com.dortalio.dto.WeekInfo;
import com.dortalio.dto.WorkNote;
import com.dortalio.entity.Header;
import com.dortalio.myview.RiLiViewPager;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Dynamic;
import com.dortalio.util.AllDate;
import com.dortalio.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnItemClickListener so day taps from every page's grid reach this activity. Clicks on
 * the week labels, the month button and the more icon go to its onClick override.
 */
public class WorkNoteActivity extends BaseActivity3 implements
        AdapterView.OnItemClickListener {
    public RiLiViewPager viewPager = null;
    public MyPagerAdapter pagerAdapter = null;
    /**
     * Position of the most recently selected page. It starts at 12, the page the pager opens on.
     * Each page view carries its position as its id, so this value can be passed to findViewById
     * to get the page back.
     */
    private int currPager = 12;

    private GridView gridView = null;
    /**
     * Adapter of the grid on screen. initCalendarView replaces it with every page it builds, so
     * setPrimaryItem and the scroll-idle handler set it back to the shown page's adapter.
     */
    public CalendarAdapter adapter = null;

    private int currentYear;
    private int currentMonth;

    private View currentView = null;

    TextView tv_date;
    TextView tv_status;
    TextView tv_alarm;
    TextView tv_alarm2;
    Button bt_add;
    Button bt_huibao;
    TextView tv_work_schedule;
    Button note_month;
    ImageView more;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    TextView tv6;
    LayoutInflater inflater;
    LinearLayout work_LinearLayout;
    LinearLayout ll_alarm;
    /**
     * Days of the page on screen, in the same order as its grid cells; every query date is read
     * from it. list holds the days of whichever page was built last, which after a swipe may be a
     * neighbour page.
     */
    public List<DateInfo> currList = null;
    public List<DateInfo> list = null;
    /**
     * Year and week-of-year for the six rows of the last page built; each entry is also the tag of
     * its week label.
     */
    public List<WeekInfo> weekList = null;
    DynamicDao dynamicDao;

    /**
     * Selection code shared by all pages. A value of 0 or more is a grid cell index, -1 means the
     * whole month, and 101 to 106 mean week rows one to six. It survives swipes, so the same kind
     * of choice is applied again to the next month.
     */
    public int lastSelected = 0;

    /**
     * Menu popup, built on the first showPopWindow call and reused after that.
     */
    PopupWindow pop;

    /**
     * Read in findView before the first query; every DAO call filters by this id.
     */
    String employeeId;

    @Override
    public void findView() {
        setContentView(R.layout.oa_workrep_nav);
        // The inflater must be assigned before the pager adapter is attached, because
        // initCalendarView inflates every page with it.
        inflater = LayoutInflater.from(this);

        super.findView();
        this.viewPager = (RiLiViewPager) findViewById(R.id.viewpager);
        this.tv_date = (TextView) findViewById(R.id.tv_date);
        this.tv_status = (TextView) findViewById(R.id.tv_status);
        this.tv_alarm = (TextView) findViewById(R.id.tv_alarm);
        this.tv_alarm2 = (TextView) findViewById(R.id.tv_alarm2);
        this.bt_add = (Button) findViewById(R.id.bt_add);
        this.tv_work_schedule = (TextView) findViewById(R.id.tv_work_schedule);
        this.ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);
        this.bt_huibao = (Button) findViewById(R.id.bt_huibao);
        // The button's own label is kept in its tag. The status "02" branch of getData restores it
        // after the status "03" branch has relabelled the button as edit.
        this.bt_huibao.setTag(bt_huibao.getText());
        this.work_LinearLayout = (LinearLayout) findViewById(R.id.work_LinearLayout);
        this.note_month = (Button) findViewById(R.id.work_note_month);
        this.more = (ImageView) findViewById(R.id.iv_more);

        // Today's day of the month is stored first; the loop below turns it into a grid index.
        this.currentYear = TimeUtils.getCurrentYear();
        this.currentMonth = TimeUtils.getCurrentMonth();
        this.lastSelected = TimeUtils.getCurrentDay();

        String formatDate = TimeUtils.getFormatDate(currentYear, currentMonth);
        this.list = TimeUtils.initCalendar(formatDate, currentMonth);
        this.currList = list;
        // The grid also holds days from neighbouring months, so a cell only matches if its month
        // is also the current month. For example, if the grid opened with three days of the
        // previous month, day 5 would sit at index 7. If no cell matches, lastSelected keeps the
        // raw day number.
        for (DateInfo d : list) {
            if (d.getMonth() == currentMonth
                    && d.getDate() == this.lastSelected) {
                this.lastSelected = list.indexOf(d);
                break;
            }
        }
        // employeeId must be set before getData runs, because the background step passes it to the
        // DAO. The first query is today's daily report, and the month and day in the date string
        // are not zero-padded.
        employeeId = Header.getInstance(opcApplication).getEmployeeId();
        getData("10", currentYear + "-" + currentMonth
                + "-" + TimeUtils.getCurrentDay());

        // The adapter is attached after lastSelected has become an index, because the page built
        // at position 12 copies it into its grid adapter as the preselected cell. The pager opens
        // on page 12, which leaves 12 of the 24 pages before it and 11 after.
        this.pagerAdapter = new MyPagerAdapter();
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setCurrentItem(12);
        this.viewPager.setPageMargin(0);
        // Only one page is kept on each side. Other pages are destroyed and later rebuilt by
        // initCalendarView when they come back into range.
        viewPager.setOffscreenPageLimit(1);

        // Chinese locales get the month zero-padded between the year and month characters, so
        // month 3 shows as 03. Other locales show year-month with no padding.
        Locale l = OPCApplication.getInstance().getResources().getConfiguration().locale;
        String language = l.getLanguage();
        if (language.toLowerCase().equals("zh")) {
            if (currentMonth < 10) {
                title.setText(currentYear + "年0" + currentMonth + "月");
            } else {
                title.setText(currentYear + "年" + currentMonth + "月");
            }
        } else {
            title.setText(currentYear + "-" + currentMonth);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // Selection and data are re-applied only
                // after a swipe settles, so the same cell index, week row or month choice carries
                // over to the new month and its report is loaded.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Each page view has its position as its id, set in instantiateItem, and
                    // onPageSelected has already stored the new position in currPager. So this
                    // lookup finds the page the swipe settled on.
                    currentView = viewPager.findViewById(currPager);
                    if (currentView != null) {
                        GridView gv = (GridView) currentView
                                .findViewById(R.id.grid);
                        // adapter and currList are read from this page, because initCalendarView
                        // overwrote them while building neighbour pages. The saved code goes to
                        // the new grid, and all week labels are cleared before one may be marked
                        // red below.
                        adapter = (CalendarAdapter) gv.getAdapter();
                        currList = adapter.getList();
                        adapter.setSelectedPosition(lastSelected);
                        adapter.notifyDataSetInvalidated();
                        cannelWeek();
                        if (lastSelected == -1) {
                        }
                        // 101~106 表示选中了第 1~6 周
                        switch (lastSelected) {
                            case 101:
                                TextView tv = (TextView) currentView
                                        .findViewById(R.id.tv_week1);
                                tv.setBackgroundColor(Color.RED);
                                break;
                            case 102:
                                tv = (TextView) currentView
                                        .findViewById(R.id.tv_week2);
                                tv.setBackgroundColor(Color.RED);
                                break;
                            case 103:
                                tv = (TextView) currentView
                                        .findViewById(R.id.tv_week3);
                                tv.setBackgroundColor(Color.RED);
                                break;
                            case 104:
                                tv = (TextView) currentView
                                        .findViewById(R.id.tv_week4);
                                tv.setBackgroundColor(Color.RED);
                                break;
                            case 105:
                                tv = (TextView) currentView
                                        .findViewById(R.id.tv_week5);
                                tv.setBackgroundColor(Color.RED);
                                break;
                            case 106:
                                tv = (TextView) currentView
                                        .findViewById(R.id.tv_week6);
                                tv.setBackgroundColor(Color.RED);
                                break;
                        }
                        // The query follows the saved selection. For a cell, the same index is
                        // reused, so it can name a different day in the new month. For the month,
                        // the year and month come from the cell at index 7, and the date is day 1.
                        if (lastSelected == -1) {
                            getData("12",
                                    currList.get(7).getYear()
                                            + "-"
                                            + (currList.get(7).getMonth() + "-1"));
                        } else if (lastSelected > 100) {
                            // A week query passes the first cell of its row. Row n starts at index
                            // 7*(n-1), so code 103 reads index 14.
                            switch (lastSelected) {

                                case 101:
                                    getData("11",
                                            currList.get(0).getYear() + "-"
                                                    + currList.get(0).getMonth()
                                                    + "-"
                                                    + currList.get(0).getDate());
                                    break;
                                case 102:
                                    getData("11",
                                            currList.get(7).getYear() + "-"
                                                    + currList.get(7).getMonth()
                                                    + "-"
                                                    + currList.get(7).getDate());
                                    break;
                                case 103:
                                    getData("11", currList
                                            .get(14).getYear()
                                            + "-"
                                            + currList.get(14).getMonth()
                                            + "-"
                                            + currList.get(14).getDate());
                                    break;
                                case 104:
                                    getData("11", currList
                                            .get(21).getYear()
                                            + "-"
                                            + currList.get(21).getMonth()
                                            + "-"
                                            + currList.get(21).getDate());
                                    break;
                                case 105:
                                    getData("11", currList
                                            .get(28).getYear()
                                            + "-"
                                            + currList.get(28).getMonth()
                                            + "-"
                                            + currList.get(28).getDate());
                                    break;
                                case 106:
                                    getData("11", currList
                                            .get(35).getYear()
                                            + "-"
                                            + currList.get(35).getMonth()
                                            + "-"
                                            + currList.get(35).getDate());
                                    break;
                            }
                        } else {
                            getData("10", currList.get(lastSelected).getYear()
                                    + "-" + currList.get(lastSelected).getMonth()
                                    + "-"
                                    + currList.get(lastSelected).getDate());

                        }
                    }

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page's year and month come from TimeUtils.getTimeByPosition, counted from the
                // month in effect at startup. initCalendarView uses the same mapping, so the title
                // matches the page that was built.
                int year = TimeUtils.getTimeByPosition(position, currentYear,
                        currentMonth, "year");
                int month = TimeUtils.getTimeByPosition(position, currentYear,
                        currentMonth, "month");

                Locale l = OPCApplication.getInstance().getResources().getConfiguration().locale;
                String language = l.getLanguage();
                if (language.toLowerCase().equals("zh")) {
                    if (month < 10) {
                        title.setText(year + "年0" + month + "月");
                    } else {
                        title.setText(year + "年" + month + "月");
                    }
                } else {
                    title.setText(year + "-" + month);
                }
                // Saved for the scroll-idle handler, which looks the page up by this position once
                // the swipe settles.
                currPager = position;

            }
        });
    }

    /**
     * Loads and shows one report. type is "10" for a day, "11" for a week and "12" for a month.
     * date is year-month-day without padding; for a week it is the first day of the row. The label
     * is set on the main thread, the DAO query runs in the background, and the result decides
     * which panel and buttons appear.
     */
    protected void getData(final String type, final String date) {
        new AsyncTask<Void, Void, WorkNote>() {
            @Override
            protected void onPreExecute() {

                // The hint and the action button are cleared first, so nothing from the previous
                // report stays visible while this one loads.
                tv_alarm2.setText("");
                bt_huibao.setVisibility(View.GONE);

                if (type.equals("10")) {

                    tv_date.setText(date
                            + " "
                            + getResources().getString(
                            R.string.oa_day_report));
                }
                if (type.equals("11")) {

                    tv_date.setText(date
                            + "~"
                            + AllDate.getDateByXDateXDay(date, 6)
                            + " "
                            + getResources().getString(
                            R.string.oa_week_report));
                }
                if (type.equals("12")) {

                    // The month label reuses the pager title, so it names whichever month
                    // onPageSelected set last.
                    tv_date.setText(title.getText().toString()
                            + " "
                            + getResources().getString(
                            R.string.oa_month_report));
                }
            }

            @Override
            protected WorkNote doInBackground(Void... params) {
                // The DAO is created on the background thread by the first query and reused by
                // every later one.
                if (dynamicDao == null) {
                    dynamicDao = new DynamicDao(opcApplication);
                }
                // The unpadded date goes through AllDate.fomatDate before the query, together with
                // the type and the employee id.
                return dynamicDao.findDynamicByWorkNote(type,
                        AllDate.fomatDate(date), employeeId);

            }

            @Override
            protected void onPostExecute(WorkNote wn) {
                // A null getThisDate means no report exists for this period; the alarm panel then
                // takes the place of the report panel.
                final Dynamic cd = wn.getThisDate();

                if (cd == null) {
                    if (type.equals("10")) {
                        tv_alarm.setText(getResources().getString(
                                R.string.oa_day_report_not_do));
                    }
                    if (type.equals("11")) {
                        tv_alarm.setText(getResources().getString(
                                R.string.oa_week_report_not_do));
                    }
                    if (type.equals("12")) {
                        tv_alarm.setText(getResources().getString(
                                R.string.oa_month_report_not_do));
                    }
                    ll_alarm.setVisibility(View.VISIBLE);
                    work_LinearLayout.setVisibility(View.GONE);
                    // This listener is replaced on every empty result. It opens the editor for the
                    // type and date of the most recent query that found nothing: NoteAddActivity
                    // for a day, WeekAddActivity for a week, MonthAddActivity otherwise.
                    bt_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            if (type.equals("10")) {
                                intent = new Intent(WorkNoteActivity.this,
                                        NoteAddActivity.class);
                                intent.putExtra("Date", date);
                                startActivity(intent);
                                overridePendingTransition(
                                        android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            } else if (type.equals("11")) {
                                intent = new Intent(WorkNoteActivity.this,
                                        WeekAddActivity.class);
                                intent.putExtra("Date", date);
                                startActivity(intent);
                                overridePendingTransition(
                                        android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            } else {
                                intent = new Intent(WorkNoteActivity.this,
                                        MonthAddActivity.class);
                                intent.putExtra("Date", date);
                                startActivity(intent);
                                overridePendingTransition(
                                        android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            }
                        }
                    });

                } else {
                    // A report exists, so its panel shows the task text and status, and the status
                    // code decides which extra button appears.
                    work_LinearLayout.setVisibility(View.VISIBLE);
                    ll_alarm.setVisibility(View.GONE);
                    if (cd != null) {
                        tv_work_schedule.setText(cd.getTaskInfo());
                    }

                    tv_status.setText(cd.getStatus());
                    // Status "02" adds a button only for weekly or monthly reports, that is type
                    // code "11" or "12". The button label comes back from the tag saved in
                    // findView, and the hint line uses the not-replied text for the queried type.
                    if (cd.getStatusCode2().equals("02")) {
                        if (cd.getTypeCode().equals("11")
                                || cd.getTypeCode().equals("12")) {
                            bt_huibao.setText((CharSequence) bt_huibao.getTag());
                            bt_huibao.setVisibility(View.VISIBLE);

                            if (type.equals("11")) {
                                tv_alarm2.setText(getResources().getString(
                                        R.string.oa_week_report_not_reply));

                            }
                            if (type.equals("12")) {
                                tv_alarm2.setText(getResources()
                                        .getString(
                                                R.string.oa_month_report_not_reply));

                            }

                            bt_huibao.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the report in WeekReportActivity by id and document
                                    // type, with the fixed extras DynamicCode "01" and an empty
                                    // PreActivity.
                                    Intent intent = new Intent(
                                            WorkNoteActivity.this,
                                            WeekReportActivity.class);
                                    intent.putExtra("DynamicId", cd.getId());
                                    intent.putExtra("DynamicType",
                                            cd.getDocType());
                                    intent.putExtra("DynamicCode", "01");
                                    intent.putExtra("PreActivity", "");
                                    startActivity(intent);
                                    overridePendingTransition(
                                            android.R.anim.fade_in,
                                            android.R.anim.fade_out);
                                }
                            });
                        }
                    }
                    // Status "03" relabels bt_huibao as edit and shows the refusal hint. The
                    // report id is passed so the existing entry is opened: type "10" goes to
                    // NoteAddActivity, "11" to WeekAddActivity and any other type to
                    // MonthAddActivity.
                    if (cd.getStatusCode2().equals("03")) {
                        bt_huibao.setText(getResources().getString(
                                R.string.edit));
                        bt_huibao.setVisibility(View.VISIBLE);
                        tv_alarm2.setText(getResources().getString(
                                R.string.refuse_hint));
                        bt_huibao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent;
                                if (cd.getTypeCode().equals("10"))
                                    intent = new Intent(WorkNoteActivity.this,
                                            NoteAddActivity.class).putExtra("DynamicId", cd.getId());
                                else if (cd.getTypeCode().equals("11"))
                                    intent = new Intent(WorkNoteActivity.this,
                                            WeekAddActivity.class);
                                else
                                    intent = new Intent(WorkNoteActivity.this,
                                            MonthAddActivity.class);
                                // Every branch gets the queried date and the report id as Id; the
                                // daily branch also carries the id as DynamicId.
                                intent.putExtra("Date", date);
                                intent.putExtra("Id", cd.getId());
                                startActivity(intent);
                                overridePendingTransition(
                                        android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            }
                        });
                    }

                }
            }
        }.execute();
    }

    @Override
    public void setListenner() {
        // The month button and the more icon are routed to onClick below; initCalendarView wires
        // the week labels to it.
        super.setListenner();
        note_month.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base activity sees each click first, then the ids of this screen are handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_more:
                showPopWindow(more);
                break;
            case R.id.work_note_month:
                WeekInfo tag = (WeekInfo) v.getTag();
                // Choosing the month sets code -1 and passes it to the adapter as the selected
                // position. It then clears the week highlight and queries day 1 of the month read
                // from cell 7 of the page on screen.
                lastSelected = -1;
                adapter.setSelectedPosition(lastSelected);
                adapter.notifyDataSetInvalidated();
                cannelWeek();
                getData("12",
                        currList.get(7).getYear()
                                + "-"
                                + (currList.get(7).getMonth() + "-1"));
                break;
            // Each week label sets its code, 101 to 106, and highlights itself through setWeek. It
            // then queries from its row's first cell: index 0, 7, 14, 21, 28 or 35. Labels from
            // any page end up here, but the date is always read from currList, the page on screen.
            case R.id.tv_week1:
                lastSelected = 101;
                setWeek(v);
                getData("11",
                        currList.get(0).getYear() + "-"
                                + currList.get(0).getMonth() + "-"
                                + currList.get(0).getDate());

                break;
            case R.id.tv_week2:
                lastSelected = 102;
                setWeek(v);
                getData("11",
                        currList.get(7).getYear() + "-"
                                + currList.get(7).getMonth() + "-"
                                + currList.get(7).getDate());
                break;
            case R.id.tv_week3:
                lastSelected = 103;
                setWeek(v);
                getData("11",
                        currList.get(14).getYear() + "-"
                                + currList.get(14).getMonth() + "-"
                                + currList.get(14).getDate());
                break;
            case R.id.tv_week4:
                lastSelected = 104;
                setWeek(v);
                getData("11",
                        currList.get(21).getYear() + "-"
                                + currList.get(21).getMonth() + "-"
                                + currList.get(21).getDate());
                break;
            case R.id.tv_week5:
                lastSelected = 105;
                setWeek(v);
                getData("11",
                        currList.get(28).getYear() + "-"
                                + currList.get(28).getMonth() + "-"
                                + currList.get(28).getDate());
                break;
            case R.id.tv_week6:
                lastSelected = 106;
                setWeek(v);
                getData("11",
                        currList.get(35).getYear() + "-"
                                + currList.get(35).getMonth() + "-"
                                + currList.get(35).getDate());
                break;
        }
    }

    /**
     * Shows the menu under v. The popup and its three entry listeners are built only on the first
     * call. Each entry dismisses the popup, then opens either the daily list or the work list,
     * with DocType "11" for weeks or "12" for months.
     */
    private void showPopWindow(View v) {
        if (pop == null) {
            View vPop = LayoutInflater.from(this).inflate(
                    R.layout.oa_workrep_nav_pop, null);
            pop = new PopupWindow(vPop);
            pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable together with a background drawable let a tap
            // outside close the popup.
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.update();
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            pop.setBackgroundDrawable(dw);
            pop.setOnDismissListener(new BaseActivity.poponDismissListener());
            pop.setAnimationStyle(R.style.AnimationPreview);
            RelativeLayout LayoutDay = (RelativeLayout) vPop
                    .findViewById(R.id.layout_find_day);
            LayoutDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intent = new Intent(WorkNoteActivity.this,
                            NoteListActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            });
            RelativeLayout LayoutWeek = (RelativeLayout) vPop
                    .findViewById(R.id.layout_find_week);
            LayoutWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intent = new Intent(WorkNoteActivity.this,
                            WorkListActivity.class);
                    intent.putExtra("DocType", "11");
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            });
            RelativeLayout LayoutMonth = (RelativeLayout) vPop
                    .findViewById(R.id.layout_find_month);
            LayoutMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intent = new Intent(WorkNoteActivity.this,
                            WorkListActivity.class);
                    intent.putExtra("DocType", "12");
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            });

        }
        // 窗口背景由亮转暗
        backgroundAlpha(0.618f);
        // Runs on every call, including when the popup is reused, and anchors it under the view
        // passed in.
        pop.showAsDropDown(v);
    }

    /**
     * Clears all six labels on the current page and marks the tapped one red. lastSelected must
     * already hold the week code, because it is passed to the adapter as the selected position
     * before the grid is redrawn.
     */
    private void setWeek(View v) {
        cannelWeek();
        adapter.setSelectedPosition(lastSelected);
        adapter.notifyDataSetInvalidated();
        WeekInfo tag = (WeekInfo) v.getTag();
        if (currList != null) {

        }
        v.setBackgroundColor(Color.RED);
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * Serves 24 calendar pages, each page view acting as its own key. initCalendarView builds
     * pages on demand, and they are removed when they leave the offscreen window.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 24;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View gv = initCalendarView(position);
            // The position doubles as the view id, so the scroll-idle handler can find the page
            // with findViewById(currPager).
            gv.setId(position);
            container.addView(gv);
            return gv;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // The pager calls this for the page it treats as current, so currentView and adapter
            // follow the shown page. cannelWeek and the click handlers rely on both being set
            // here.
            currentView = (View) object;
            GridView gv = (GridView) currentView.findViewById(R.id.grid);
            adapter = (CalendarAdapter) gv.getAdapter();
        }
    }

    // 生成指定页对应月份的日历视图
    private View initCalendarView(int position) {
        int year = TimeUtils.getTimeByPosition(position, currentYear,
                currentMonth, "year");
        int month = TimeUtils.getTimeByPosition(position, currentYear,
                currentMonth, "month");
        String formatDate = TimeUtils.getFormatDate(year, month);
        // Building a page also overwrites the shared fields list, gridView, tv1 to tv6, weekList
        // and adapter with this page's objects.
        list = TimeUtils.initCalendar(formatDate, month);
        View view = inflater.inflate(R.layout.viewpage_rili_item, null);

        this.gridView = (GridView) view.findViewById(R.id.grid);
        tv1 = (TextView) view.findViewById(R.id.tv_week1);
        tv2 = (TextView) view.findViewById(R.id.tv_week2);
        tv3 = (TextView) view.findViewById(R.id.tv_week3);
        tv4 = (TextView) view.findViewById(R.id.tv_week4);
        tv5 = (TextView) view.findViewById(R.id.tv_week5);
        tv6 = (TextView) view.findViewById(R.id.tv_week6);
        // Rows are seven cells wide, so rows one to six begin at indices 0, 7, 14, 21, 28 and 35.
        // list.get(35) requires the grid to hold at least 36 days.
        DateInfo d1 = list.get(0);
        DateInfo d2 = list.get(7);
        DateInfo d3 = list.get(14);
        DateInfo d4 = list.get(21);
        DateInfo d5 = list.get(28);
        DateInfo d6 = list.get(35);

        d1.setWeekIndex(TimeUtils.getWeekIndexOfYear(d1.getYear(),
                d1.getMonth(), d1.getDate()));
        d2.setWeekIndex(TimeUtils.getWeekIndexOfYear(d2.getYear(),
                d2.getMonth(), d2.getDate()));
        d3.setWeekIndex(TimeUtils.getWeekIndexOfYear(d3.getYear(),
                d3.getMonth(), d3.getDate()));
        d4.setWeekIndex(TimeUtils.getWeekIndexOfYear(d4.getYear(),
                d4.getMonth(), d4.getDate()));
        d5.setWeekIndex(TimeUtils.getWeekIndexOfYear(d5.getYear(),
                d5.getMonth(), d5.getDate()));
        d6.setWeekIndex(TimeUtils.getWeekIndexOfYear(d6.getYear(),
                d6.getMonth(), d6.getDate()));

        weekList = new ArrayList<WeekInfo>();
        weekList.add(new WeekInfo(d1.getYear(), d1.getWeekIndex()));
        weekList.add(new WeekInfo(d2.getYear(), d2.getWeekIndex()));
        weekList.add(new WeekInfo(d3.getYear(), d3.getWeekIndex()));
        weekList.add(new WeekInfo(d4.getYear(), d4.getWeekIndex()));
        weekList.add(new WeekInfo(d5.getYear(), d5.getWeekIndex()));
        weekList.add(new WeekInfo(d6.getYear(), d6.getWeekIndex()));

        // The labels show the week numbers and carry the matching WeekInfo as their tag; their
        // clicks reach the activity's onClick.
        tv1.setText(d1.getWeekIndex() + "");
        tv2.setText(d2.getWeekIndex() + "");
        tv3.setText(d3.getWeekIndex() + "");
        tv4.setText(d4.getWeekIndex() + "");
        tv5.setText(d5.getWeekIndex() + "");
        tv6.setText(d6.getWeekIndex() + "");

        tv1.setTag(weekList.get(0));
        tv2.setTag(weekList.get(1));
        tv3.setTag(weekList.get(2));
        tv4.setTag(weekList.get(3));
        tv5.setTag(weekList.get(4));
        tv6.setTag(weekList.get(5));

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);

        adapter = new CalendarAdapter(this, list);

        // Only the starting page gets lastSelected when it is built; other pages receive the
        // selection from the scroll-idle handler after a swipe.
        if (position == 12) {
            adapter.setSelectedPosition(lastSelected);
        }
        gridView.setAdapter(adapter);
        // A transparent selector hides the grid's own press highlight; the chosen cell is shown
        // through setSelectedPosition instead.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        cannelWeek();
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetInvalidated();
        DateInfo info = currList.get(position);
        lastSelected = position;

        getData("10",
                info.getYear() + "-" + info.getMonth() + "-" + info.getDate());
    }

    /**
     * Resets all six week labels of currentView to item_bkg. currentView must already be set,
     * either by setPrimaryItem or by the scroll-idle handler.
     */
    private void cannelWeek() {
        currentView.findViewById(R.id.tv_week1).setBackgroundResource(
                R.drawable.item_bkg);
        currentView.findViewById(R.id.tv_week2).setBackgroundResource(
                R.drawable.item_bkg);
        currentView.findViewById(R.id.tv_week3).setBackgroundResource(
                R.drawable.item_bkg);
        currentView.findViewById(R.id.tv_week4).setBackgroundResource(
                R.drawable.item_bkg);
        currentView.findViewById(R.id.tv_week5).setBackgroundResource(
                R.drawable.item_bkg);
        currentView.findViewById(R.id.tv_week6).setBackgroundResource(
                R.drawable.item_bkg);
    }
}
