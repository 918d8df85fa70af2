/*
 * Shows a paged month calendar and, for the day, week row or month the user picks, loads and
 * displays that period's work note or a prompt to write one. findView builds the pager and starts
 * the first day query, and MyPagerAdapter builds each month page through initCalendarView. Grid
 * taps, week-label taps, the month button and a settled swipe all end in getData with type "10"
 * (day), "11" (week) or "12" (month) and a year-month-day string. Fields carry the shared state:
 * lastSelected holds the selection code, while currentView, adapter and currList point at the
 * shown page. getData queries DynamicDao off the UI thread, then either offers an add button or
 * shows the note with report or modify actions.
 */
package com.dortalio.opc.office;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.adapter.CalendarAdapter;
import com.dortalio.dao.DynamicDao;
import com.dortalio.dto.DateInfo;
import com.dortalio.dto.WeekInfo;
import com.dortalio.dto.WorkNote;
import com.dortalio.entity.Header;
import com.dortalio.myview.RiLiViewPager;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.pojo.Dynamic;
import com.dortalio.util.AllDate;
import com.dortalio.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the month button and for the six week labels of every
 * page, and as the item-click listener of every calendar grid.
 */
public class WorkNoteActivity extends BaseActivity3 implements AdapterView.OnItemClickListener {
    TextView tv_date,tv_status, tv_alarm,tv_alarm2,tv_work_schedule,tv1,tv2,tv3,tv4,tv5,tv6;
    Button bt_add,bt_huibao,note_month;
    /**
     * The report button's text from the layout, kept so it can be put back after the status "03"
     * branch of getData renames the button.
     */
    CharSequence huibaoLabel;
    LinearLayout ll_alarm,work_LinearLayout;
    LayoutInflater inflater;
    private int currentYear;
    private int currentMonth;
    public RiLiViewPager viewPager = null;
    public MyPagerAdapter pagerAdapter = null;
    /**
     * Pager position now shown. It starts at 12, and that value is also the shown page's view id
     * (see instantiateItem).
     */
    private int currPager = 12;
    private GridView gridView = null;
    public CalendarAdapter adapter = null;
    private View currentView = null;
    /**
     * Calendar entries of the page in view; grid and week positions are resolved against it. It is
     * refreshed when a swipe settles, not by setPrimaryItem.
     */
    public List<DateInfo> currList = null;
    /**
     * Entries of the page built most recently by initCalendarView, which may be an offscreen
     * neighbour rather than the page in view.
     */
    public List<DateInfo> list = null;
    public List<WeekInfo> weekList = null;
    /**
     * Selection code shared by all pages: 0 and up is a grid position, -1 means the whole month,
     * and 101 to 106 mean week labels 1 to 6. A week's row starts at grid index (code - 101) * 7,
     * so 104 gives 21.
     */
    public int lastSelected = 0;
    /**
     * Created lazily on the first getData background run and reused after that.
     */
    DynamicDao dynamicDao;
    String employeeId;


    public void findView() {
        // The layout must be set before super.findView and the lookups below, which search it;
        // inflater must exist before the pager builds pages.
        setContentView(R.layout.activity_work_note);
        inflater = LayoutInflater.from(this);
        super.findView();
        viewPager = (RiLiViewPager) findViewById(R.id.viewpager);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_alarm = (TextView) findViewById(R.id.tv_alarm);
        tv_alarm2 = (TextView) findViewById(R.id.tv_alarm2);
        bt_add = (Button) findViewById(R.id.bt_add);
        tv_work_schedule = (TextView) findViewById(R.id.tv_work_schedule);
        ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);
        bt_huibao = (Button) findViewById(R.id.bt_huibao);
        huibaoLabel = bt_huibao.getText();
        work_LinearLayout = (LinearLayout) findViewById(R.id.work_LinearLayout);
        note_month = (Button) findViewById(R.id.work_note_month);
        //init current year and month;
        currentYear = TimeUtils.getCurrentYear();
        currentMonth = TimeUtils.getCurrentMonth();
        // Holds today's day of month for now; the loop below turns it into today's grid position.
        lastSelected = TimeUtils.getCurrentDay();
        String curDate = TimeUtils.getFormatDate(currentYear, currentMonth);
        list = TimeUtils.initCalendar(curDate, currentMonth);
        currList = list;
        // 初始化今天的日期position
        for(DateInfo info: list) {
            // The month check stops a cell with the same day number from another month from
            // matching, and the first hit wins. If nothing matches, lastSelected keeps the day
            // number itself.
            if (info.getMonth() == currentMonth && info.getDate() == lastSelected){
                lastSelected = list.indexOf(info);
                break;
            }
        }

        // Read before any query runs, since every getData background call passes it to the DAO.
        employeeId = Header.getInstance(opcApplication).getEmployeeId();

        // Loads today's day note. The date parts are joined without zero padding, unlike the
        // title.
        getData("10",currentYear + "-" + currentMonth + "-" + TimeUtils.getCurrentDay());
        //设置viewPager 的当前页
        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // With 24 pages, starting at 12 leaves 12 pages before the current one and 11 after it.
        viewPager.setCurrentItem(currPager);
        viewPager.setPageMargin(0);
        // Keeps one page on each side built, so instantiateItem also runs for neighbours and
        // overwrites the shared fields it sets.
        viewPager.setOffscreenPageLimit(1);
        // 初始化当前的title
        if (currentMonth < 10) {
            title.setText(currentYear + "年" + "0"+currentMonth + "月");
        }else {
            title.setText(currentYear + "年" + currentMonth + "月");
        }
        // 设置viewpager 滑动改变
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Only retitles and records the position; the selection and the data are refreshed
            // once scrolling comes to rest in onPageScrollStateChanged.
            public void onPageSelected(int position) {
                int year_c = TimeUtils.getTimeByPosition(position, currentYear, currentMonth, "year");
                int month_c = TimeUtils.getTimeByPosition(position, currentYear, currentMonth, "month");
                if (month_c >= 10) {
                    title.setText(year_c + "年" + month_c + "月");
                }else {
                    title.setText(year_c + "年" +"0"+ month_c + "月");
                }
                currPager = position;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int state) {
                // 0 is the idle state, reached when a swipe has settled.
                if (state == 0) {
                    // Each page view carries its pager position as its id, so this finds the
                    // settled page.
                    currentView = viewPager.findViewById(currPager);
                    if (currentView != null) {
                        GridView gv = (GridView) currentView
                                .findViewById(R.id.grid);
                        adapter = (CalendarAdapter) gv.getAdapter();
                        currList = adapter.getList();
                        // Carries the previous selection code over to the new month's grid, so the
                        // same cell position or week row stays chosen.
                        adapter.setSelectedPosition(lastSelected);
                        adapter.notifyDataSetInvalidated();
                        // The adapter does not draw the week labels, so their highlight is cleared
                        // here and, for codes 101 to 106, set again by hand.
                        cannelWeek();
                        if (lastSelected == 101){
                            currentView.findViewById(R.id.tv_week1).setBackgroundColor(Color.RED);
                        }
                        if (lastSelected == 102){
                            currentView.findViewById(R.id.tv_week2).setBackgroundColor(Color.RED);
                        }
                        if (lastSelected == 103){
                            currentView.findViewById(R.id.tv_week3).setBackgroundColor(Color.RED);
                        }
                        if (lastSelected == 104){
                            currentView.findViewById(R.id.tv_week4).setBackgroundColor(Color.RED);
                        }
                        if (lastSelected == 105){
                            currentView.findViewById(R.id.tv_week5).setBackgroundColor(Color.RED);
                        }
                        if (lastSelected == 106){
                            currentView.findViewById(R.id.tv_week6).setBackgroundColor(Color.RED);
                        }

                        //日历页周刷新
                        if (lastSelected == -1){
                            getData("12",currList.get(7).getYear() + "-" + currList.get(7).getMonth() + "-" + 1);
                        }else if (lastSelected > 100){
                            // For example, 103 reads entry 14, the first cell of the third row.
                            switch (lastSelected){
                                case 101:
                                    getData("11", currList.get(0).getYear() + "-" + currList.get(0).getMonth() + "-" + currList.get(0).getDate());
                                    break;
                                case 102:
                                    getData("11", currList.get(7).getYear() + "-" + currList.get(7).getMonth() + "-" + currList.get(7).getDate());
                                    break;
                                case 103:
                                    getData("11", currList.get(14).getYear() + "-" + currList.get(14).getMonth() + "-" + currList.get(14).getDate());
                                    break;
                                case 104:
                                    getData("11", currList.get(21).getYear() + "-" + currList.get(21).getMonth() + "-" + currList.get(21).getDate());
                                    break;
                                case 105:
                                    getData("11",currList.get(28).getYear() + "-" + currList.get(28).getMonth() + "-" + currList.get(28).getDate());
                                    break;
                                case 106:
                                    getData("11", currList.get(35).getYear() + "-" + currList.get(35).getMonth() + "-" + currList.get(35).getDate());
                                    break;
                            }
                        }else {
                            // Day requests take the year, month and day from the new page's
                            // grid.
                            getData("10",currList.get(lastSelected).getYear() + "-" + currList.get(lastSelected).getMonth() + "-" + currList.get(lastSelected).getDate());
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs one query for the given type and date and updates the note area. Each call starts its
     * own task, so when several overlap, the views show whichever task finishes last.
     */
    protected void getData( final String type, final String date) {
        new AsyncTask<Void, Void, WorkNote>(){

            @Override
            protected void onPreExecute() {
                // Clears the previous result's follow-up text and hides the report button; only
                // the status branches in onPostExecute show it again.
                tv_alarm2.setText("");
                bt_huibao.setVisibility(View.GONE);
                if (type.equals("10")){
                    tv_date.setText(date+"日报");
                }
                if (type.equals("11")){
                    // The week header joins the start date with what AllDate.getDateByXDateXDay
                    // returns for that date and 6.
                    tv_date.setText(date+"~"+AllDate.getDateByXDateXDay(date,6)+"周报");
                }
                if (type.equals("12")){
                    // The month header reuses the pager title instead of the date string.
                    tv_date.setText(title.getText()+ " 月报");
                }
            }

            @Override
            protected WorkNote doInBackground(Void... params) {
                if (dynamicDao == null){
                    // This runs on the worker thread, so the DAO is built there on first use.
                    dynamicDao = new DynamicDao(opcApplication);
                }
                // The date is passed through AllDate.fomatDate before the lookup.
                return dynamicDao.findDynamicByWorkNote(type, AllDate.fomatDate(date), employeeId);
            }

            @Override
            protected void onPostExecute(WorkNote wn) {
                Dynamic cd = wn.getThisDate();
                // No note exists for this period: show the prompt for the type and hide the note
                // area.
                if (cd == null){
                    if (type.equals("10")){
                        tv_alarm.setText("亲,工作总结还没做呢");
                    }else if (type.equals("11")){
                        tv_alarm.setText("亲,这周有哪些工作安排");
                    }else if (type.equals("12")){
                        tv_alarm.setText("亲,这月有哪些工作安排");
                    }
                    ll_alarm.setVisibility(View.VISIBLE);
                    work_LinearLayout.setVisibility(View.GONE);

                    // The listener is replaced on every empty result, so the add button opens the
                    // editor for the latest type and date. Any type other than "10" or "11" goes
                    // to the month editor.
                    bt_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (type.equals("10")){
                                Intent intent = new Intent(WorkNoteActivity.this,NoteAddActivity.class);
                                intent.putExtra("Date",date);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            }else if (type.equals("11")){
                                Intent intent = new Intent(WorkNoteActivity.this,WeekAddActivity.class);
                                intent.putExtra("Date",date);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            }else {
                                Intent intent = new Intent(WorkNoteActivity.this,MonthAddActivity.class);
                                intent.putExtra("Date",date);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            }
                        }
                    });
                }else {
                    // A note exists: show its task text and status, then choose the follow-up
                    // action from its status codes.
                    work_LinearLayout.setVisibility(View.VISIBLE);
                    ll_alarm.setVisibility(View.GONE);
                    if (cd != null) {
                        tv_work_schedule.setText(cd.getTaskInfo());
                    }
                    tv_status.setText(cd.getStatus());
                    //状态的判断
                    if (cd.getStatusCode2().equals("02") && (cd.getTypeCode().equals("11") || cd.getTypeCode().equals("12"))){
                        bt_huibao.setText(huibaoLabel);
                        bt_huibao.setVisibility(View.VISIBLE);
                        if (type.equals("11")){
                            tv_alarm2.setText("亲，这周完成情况如何");
                        }
                        if (type.equals("12")){
                            tv_alarm2.setText("亲，这月完成情况如何");
                        }
                        bt_huibao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(WorkNoteActivity.this,WeekReportActivity.class);
                                // cd is this result's note, captured by the listener, so a later
                                // query does not change what this button opens.
                                intent.putExtra("DynamicId",cd.getId());
                                intent.putExtra("DynamicType", cd.getDocType());
                                intent.putExtra("DynamicCode", "01");
                                intent.putExtra("PreActivity", "");
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            }
                        });
                    }
                    // Status code "03" turns the same button into a modify action. A week note
                    // goes to the week editor and any other type to the month editor, passing the
                    // note id along with the date.
                    if (cd.getStatusCode2().equals("03")){
                        bt_huibao.setText("修改");
                        bt_huibao.setVisibility(View.VISIBLE);
                        tv_alarm2.setText("亲，领导没同意，请修改");
                        bt_huibao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent;
                                if (cd.getTypeCode().equals("11")){
                                    intent = new Intent(WorkNoteActivity.this,WeekAddActivity.class);
                                }else {
                                    intent = new Intent(WorkNoteActivity.this,MonthAddActivity.class);
                                }
                                intent.putExtra("Date",date);
                                intent.putExtra("Id",cd.getId());
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            }
                        });
                    }
                }
            }
        }.execute();
    }
    @Override
    public void setListenner() {
        super.setListenner();
        note_month.setOnClickListener(this);
    }

    /**
     * Handles the month button and the six week labels. Each case sets lastSelected before
     * redrawing, so the adapter and the later swipe handling see the new code.
     */
    public void onClick(View v) {
        super.onClick(v);
        WeekInfo info;
        switch (v.getId()) {
            case R.id.work_note_month://实现月份每月工作综合
                info = (WeekInfo) v.getTag();
                // -1 marks the month selection. The adapter gets it too, and the month note is
                // keyed to entry 7's year and month with day 1.
                lastSelected = -1;
                adapter.setSelectedPosition(lastSelected);
                adapter.notifyDataSetInvalidated();
                cannelWeek();
                getData("12",currList.get(7).getYear() + "-" + currList.get(7).getMonth() + "-" + 1);
                break;
            case R.id.tv_week1:
                // Week label n stores code 100 + n and queries from the first cell of row n, at
                // index (n - 1) * 7.
                lastSelected = 101;
                setWeek(v);
                getData("11", currList.get(0).getYear() + "-" + currList.get(0).getMonth() + "-" + currList.get(0).getDate());
                break;
            case R.id.tv_week2:
                lastSelected = 102;
                setWeek(v);
                getData("11", currList.get(7).getYear() + "-" + currList.get(7).getMonth() + "-" + currList.get(7).getDate());
                break;
            case R.id.tv_week3:
                lastSelected = 103;
                setWeek(v);
                getData("11", currList.get(14).getYear() + "-" + currList.get(14).getMonth() + "-" + currList.get(14).getDate());
                break;
            case R.id.tv_week4:
                lastSelected = 104;
                setWeek(v);
                getData("11", currList.get(21).getYear() + "-" + currList.get(21).getMonth() + "-" + currList.get(21).getDate());
                break;
            case R.id.tv_week5:
                lastSelected = 105;
                setWeek(v);
                getData("11",currList.get(28).getYear() + "-" + currList.get(28).getMonth() + "-" + currList.get(28).getDate());
                break;
            case R.id.tv_week6:
                lastSelected = 106;
                setWeek(v);
                getData("11", currList.get(35).getYear() + "-" + currList.get(35).getMonth() + "-" + currList.get(35).getDate());
                break;
        }
    }

    /**
     * Clears every week label first so only the tapped one ends up red, and hands the week code to
     * the adapter in place of a grid position.
     */
    private void setWeek(View v) {
        cannelWeek();
        adapter.setSelectedPosition(lastSelected);
        adapter.notifyDataSetInvalidated();
        WeekInfo info = (WeekInfo) v.getTag();
        v.setBackgroundColor(Color.RED);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Builds one calendar view per month page; the pager position doubles as the view id and
     * chooses the month.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // Points currentView and adapter at the page the pager is showing. This undoes the
            // reassignment that building neighbour pages makes in initCalendarView.
            currentView = (View) object;
            GridView gv = (GridView) currentView.findViewById(R.id.grid);
            adapter = (CalendarAdapter) gv.getAdapter();
        }

        @Override
        public int getCount() {
            // A fixed range of 24 months around the start page 12.
            return 24;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int arg1) {
            View gv = initCalendarView(arg1);
            // The id equals the position, which onPageScrollStateChanged uses to find the settled
            // page.
            gv.setId(arg1);
            container.addView(gv);
            return gv;
        }
    }
    /**
     * Builds one month page: it computes that month's entries, labels the six week rows with their
     * week-of-year numbers, and wires the labels and grid to this activity. Each call overwrites
     * list, gridView, tv1 to tv6, weekList and adapter.
     */
    private View initCalendarView(int page_position) {
        // 得到月份
        int year = TimeUtils.getTimeByPosition(page_position, currentYear, currentMonth, "year");
        int month = TimeUtils.getTimeByPosition(page_position, currentYear, currentMonth, "month");
        String curDate = TimeUtils.getFormatDate(year, month);
        // There must be at least 36 entries, since the row starts up to index 35 are read below.
        list = TimeUtils.initCalendar(curDate, month);
        // 加载日历 gridview
        View layoutView = inflater.inflate(R.layout.viewpage_rili_item, null);
        gridView = (GridView) layoutView.findViewById(R.id.grid);
        tv1 = (TextView) layoutView.findViewById(R.id.tv_week1);
        tv2 = (TextView) layoutView.findViewById(R.id.tv_week2);
        tv3 = (TextView) layoutView.findViewById(R.id.tv_week3);
        tv4 = (TextView) layoutView.findViewById(R.id.tv_week4);
        tv5 = (TextView) layoutView.findViewById(R.id.tv_week5);
        tv6 = (TextView) layoutView.findViewById(R.id.tv_week6);
        // Entries 0, 7, 14, 21, 28 and 35 are the first cells of the six rows of seven.
        DateInfo TweekStart = list.get(0);
        DateInfo TweekEnd = list.get(7);
        DateInfo FweekStart = list.get(14);
        DateInfo FweekEnd = list.get(21);
        DateInfo TTweekStart = list.get(28);
        DateInfo TTweekEnd = list.get(35);
        // Each row's week-of-year number is stored on its first entry and then shown on the row's
        // label.
        TweekStart.setWeekIndex(TimeUtils.getWeekIndexOfYear(TweekStart.getYear(), TweekStart.getMonth(), TweekStart.getDate()));
        TweekEnd.setWeekIndex(TimeUtils.getWeekIndexOfYear(TweekEnd.getYear(), TweekEnd.getMonth(), TweekEnd.getDate()));
        FweekStart.setWeekIndex(TimeUtils.getWeekIndexOfYear(FweekStart.getYear(), FweekStart.getMonth(), FweekStart.getDate()));
        FweekEnd.setWeekIndex(TimeUtils.getWeekIndexOfYear(FweekEnd.getYear(), FweekEnd.getMonth(), FweekEnd.getDate()));
        TTweekStart.setWeekIndex(TimeUtils.getWeekIndexOfYear(TTweekStart.getYear(), TTweekStart.getMonth(), TTweekStart.getDate()));
        TTweekEnd.setWeekIndex(TimeUtils.getWeekIndexOfYear(TTweekEnd.getYear(), TTweekEnd.getMonth(), TTweekEnd.getDate()));

        weekList = new ArrayList<WeekInfo>();
        weekList.add(new WeekInfo(TweekStart.getYear(), TweekStart.getWeekIndex()));
        weekList.add(new WeekInfo(TweekEnd.getYear(), TweekEnd.getWeekIndex()));
        weekList.add(new WeekInfo(FweekStart.getYear(), FweekStart.getWeekIndex()));
        weekList.add(new WeekInfo(FweekEnd.getYear(), FweekEnd.getWeekIndex()));
        weekList.add(new WeekInfo(TTweekStart.getYear(), TTweekStart.getWeekIndex()));
        weekList.add(new WeekInfo(TTweekEnd.getYear(), TTweekEnd.getWeekIndex()));
        tv1.setText(TweekStart.getWeekIndex()+"");
        tv2.setText(TweekEnd.getWeekIndex()+"");
        tv3.setText(FweekStart.getWeekIndex()+"");
        tv4.setText(FweekEnd.getWeekIndex()+"");
        tv5.setText(TTweekStart.getWeekIndex()+"");
        tv6.setText(TTweekEnd.getWeekIndex()+"");
        // Each label carries its week as a tag, which onClick and setWeek read back.
        tv1.setTag(weekList.get(0));
        tv2.setTag(weekList.get(1));
        tv3.setTag(weekList.get(2));
        tv4.setTag(weekList.get(3));
        tv5.setTag(weekList.get(4));
        tv6.setTag(weekList.get(5));
        // Label clicks go to onClick, which maps them to codes 101 to 106 by view id.
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        adapter = new CalendarAdapter(this, list);
        // Only page 12 gets the stored selection when it is built; other pages receive it when a
        // swipe settles on them.
        if (page_position == 12){
            adapter.setSelectedPosition(lastSelected);
        }
        gridView.setAdapter(adapter);
        // A transparent selector leaves the highlight to the adapter's selected position.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(this);
        return layoutView;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
        cannelWeek();
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetInvalidated();
        DateInfo info = currList.get(position);
        lastSelected = position;
        getData("10",info.getYear() + "-" + info.getMonth() + "-" + info.getDate());
    }
    /**
     * Resets all six week labels on the shown page to the plain background. currentView must
     * already be set, which setPrimaryItem does once a page is shown.
     */
    private void cannelWeek() {
        currentView.findViewById(R.id.tv_week1).setBackgroundResource(R.drawable.item_bkg);
        currentView.findViewById(R.id.tv_week2).setBackgroundResource(R.drawable.item_bkg);
        currentView.findViewById(R.id.tv_week3).setBackgroundResource(R.drawable.item_bkg);
        currentView.findViewById(R.id.tv_week4).setBackgroundResource(R.drawable.item_bkg);
        currentView.findViewById(R.id.tv_week5).setBackgroundResource(R.drawable.item_bkg);
        currentView.findViewById(R.id.tv_week6).setBackgroundResource(R.drawable.item_bkg);
    }
}
