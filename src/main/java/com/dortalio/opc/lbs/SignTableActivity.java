/*
 * Shows a sign-in table for a date range, loaded from the server a page at a time and filtered by
 * the trimmed text of the search box. The range is held in docDateMin and docDateMax. initData
 * sets it from the current time, the week buttons shift both ends by seven days, and the date
 * picker rebuilds it from the chosen day. Every reload path resets the paging state and calls
 * getList, which sends the request through OpcLoadData. The LoadDataFromServer callbacks before
 * and after show and dismiss the progress dialog and merge the returned rows into signList for
 * SignTableAdapter. Tapping a non-empty day cell opens SignListActivity for that employee and day.
 */
package com.dortalio.opc.lbs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.lbs.adapter.SignTableAdapter;
import com.dortalio.pojo.SignTableHeader;
import com.dortalio.request.FindSignTableRequest;
import com.dortalio.response.FindSignTableResponse;
import com.dortalio.util.AllDate;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 签到台账
 */
public class SignTableActivity extends BaseActivity3 implements LoadDataFromServer {
    XListView listView;
    EditText editView;
    Button search;
    Button preWeek;
    Button nextWeek;

    CustomProgressDialog dialog;
    SignTableAdapter adapter;

    /**
     * Zero-based count of pages already loaded. getList asks for pageIndex + 1, and after advances
     * it only when a non-empty page arrives, so a load-more that follows an empty page asks for
     * the same page again. Every reload path resets it to 0.
     */
    int pageIndex = 0;
    /**
     * While true, the next before call shows the blocking progress dialog and then clears this
     * flag. The search button, Enter, the week buttons and the date picker set it; pull-to-refresh
     * and load-more leave it false, so they show no dialog.
     */
    boolean isFirst = true;
    /**
     * Tells after to clear signList before adding rows, so a reload replaces the list instead of
     * appending to it. A null response leaves it set, so the next non-null response still clears.
     */
    boolean isFresh;
    /**
     * Set in getList and cleared in after. Pull-to-refresh and load-more check it before starting
     * a request.
     */
    boolean isRequesting = false;

    /**
     * Bounds of the shown range. The title, the request and the day offsets used by the cells in
     * onClick are all derived from them.
     */
    String docDateMin;
    String docDateMax;

    int year; // 当前日期，用于日期选择框的初始值
    /**
     * Stored one-based by initData; onCreateDialog converts it back for the picker.
     */
    int month;
    int day;

    SimpleDateFormat format = new SimpleDateFormat("MM.dd");
    /**
     * Rows shown in the list. after appends to it, and updateListView hands this same list to
     * SignTableAdapter.
     */
    List<SignTableHeader> signList = new ArrayList<SignTableHeader>();
    MyOnDateSetListener myOnDateSetListener = new MyOnDateSetListener();

    private int count;
    /**
     * Incremented by each getList and decremented by each after. Only the response that brings it
     * back to zero is processed.
     */
    private int pendingRequests;

    @Override
    public void findView() {
        setContentView(R.layout.lbs_sign_table);
        listView = (XListView) findViewById(R.id.sign_table_listView);
        editView = (EditText) findViewById(R.id.sign_table_edittext);
        nextWeek = (Button) findViewById(R.id.signtable_nextweek);
        preWeek = (Button) findViewById(R.id.signtable_preweek);
        search = (Button) findViewById(R.id.sign_table_search);
        listView.setPullLoadEnable(true);

        super.findView();

    }

    @Override
    public void setListenner() {
        title.setOnClickListener(this);
        preWeek.setOnClickListener(this);
        nextWeek.setOnClickListener(this);
        search.setOnClickListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // If a request is already running, no new one starts and the flags are left as
                // they are.
                if (!isRequesting) {
                    pageIndex = 0;
                    isFresh = true;
                    getList();
                }
            }

            @Override
            public void onLoadMore() {
                // Fetches the next page. pageIndex and isFresh are left untouched, so after
                // appends the rows to signList.
                if (!isRequesting) getList();
            }
        });

        editView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers a reload. Returning false lets the EditText
                // still handle the key itself.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        pageIndex = 0;
                        isFresh = true;
                        isFirst = true;
                        getList();
                    }
                }
                return false;
            }
        });

        super.setListenner();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Tapping the title opens the date picker. count is zeroed so the next onDateSet is
            // handled. showDialog builds the picker through onCreateDialog with id 1111 the first
            // time and reuses it afterwards.
            case R.id.unvisit_top_title:
                count = 0;
                showDialog(1111);
                break;
            // Moves both bounds seven days forward and reloads from page one with the progress
            // dialog; the previous-week case does the same with -7. For the title, substring(5)
            // drops the first five characters of each bound and turns hyphens into dots.
            case R.id.signtable_nextweek:
                isFirst = true;
                pageIndex = 0;
                isFresh = true;
                docDateMin = AllDate.getDateByXDateXDay(docDateMin, 7);
                docDateMax = AllDate.getDateByXDateXDay(docDateMax, 7);
                title.setText(docDateMin.substring(5).replace("-", ".") + "~" + docDateMax.substring(5).replace("-", ".") + getResources().getString(R.string.sign_table));
                getList();
                break;
            case R.id.signtable_preweek:
                isFirst = true;
                pageIndex = 0;
                isFresh = true;
                docDateMin = AllDate.getDateByXDateXDay(docDateMin, -7);
                docDateMax = AllDate.getDateByXDateXDay(docDateMax, -7);
                title.setText(docDateMin.substring(5).replace("-", ".") + "~" + docDateMax.substring(5).replace("-", ".") + getResources().getString(R.string.sign_table));
                getList();
                break;
            case R.id.sign_table_search:
                pageIndex = 0;
                isFresh = true;
                isFirst = true;
                getList();
                break;
            // A day cell's position gives its date as an offset from docDateMin: cell 1 uses
            // docDateMin, cell 2 adds 1 day, and so on up to cell 7, which uses docDateMax. The
            // view tag carries the employee, and empty cells open nothing.
            case R.id.sign_table_item_amday1:
                TextView one = (TextView) view;
                if (!one.getText().toString().equals("")) {
                    lookInfo(docDateMin, (String) view.getTag());
                }
                break;
            case R.id.sign_table_item_amday2: {
                TextView two = (TextView) view;
                if (!two.getText().toString().equals("")) {
                    String date = AllDate.getDateByXDateXDay(docDateMin, 1);
                    lookInfo(date, (String) view.getTag());
                }
                break;
            }
            case R.id.sign_table_item_amday3: {
                TextView three = (TextView) view;
                if (!three.getText().toString().equals("")) {
                    String date = AllDate.getDateByXDateXDay(docDateMin, 2);
                    lookInfo(date, (String) view.getTag());
                }
                break;
            }
            case R.id.sign_table_item_amday4: {
                TextView four = (TextView) view;
                if (!four.getText().toString().equals("")) {
                    String date = AllDate.getDateByXDateXDay(docDateMin, 3);
                    lookInfo(date, (String) view.getTag());
                }
                break;
            }
            case R.id.sign_table_item_amday5: {
                TextView five = (TextView) view;
                if (!five.getText().toString().equals("")) {
                    String date = AllDate.getDateByXDateXDay(docDateMin, 4);
                    lookInfo(date, (String) view.getTag());
                }
                break;
            }
            case R.id.sign_table_item_amday6: {
                TextView six = (TextView) view;
                if (!six.getText().toString().equals("")) {
                    String date = AllDate.getDateByXDateXDay(docDateMin, 5);
                    lookInfo(date, (String) view.getTag());
                }
                break;
            }
            case R.id.sign_table_item_amday7:
                TextView seven = (TextView) view;
                if (!seven.getText().toString().equals("")) {
                    lookInfo(docDateMax, (String) view.getTag());
                }
                break;
        }
    }

    /**
     * Opens SignListActivity for one employee and day. The Activity extra names this screen as the
     * caller.
     */
    private void lookInfo(String docDate, String employee) {
        Intent intent = new Intent(SignTableActivity.this, SignListActivity.class);
        intent.putExtra("DocDate", docDate);
        intent.putExtra("Employee", employee);
        intent.putExtra("Activity", "SignTableActivity");
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void initData() {
        super.initData();
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so a MONTH value of 2 is stored here as 3 and reaches the
        // picker as 2 again.
        month++;
        // The range is computed from the current time and the first page is requested. isFirst is
        // still true, so this load shows the progress dialog.
        docDateMin = AllDate.getMonDateByStr(AllDate.getCurrentTime());
        docDateMax = AllDate.getSunDateByStr(AllDate.getCurrentTime());
        title.setText(docDateMin.substring(5).replace("-", ".") + "~" + docDateMax.substring(5).replace("-", ".") + getResources().getString(R.string.sign_table));
        getList();
    }

    private void getList() {
        // Marks a request as in flight and disables the week buttons. They are re-enabled only
        // once after has seen every outstanding response, so the range cannot shift while a page
        // is loading.
        isRequesting = true;
        pendingRequests++;
        preWeek.setClickable(false);
        nextWeek.setClickable(false);

        FindSignTableRequest requst = new FindSignTableRequest();
        // The search text is trimmed, so leading and trailing spaces do not change the query.
        requst.setSearchText(editView.getText().toString().trim());
        requst.setServerName("reportserver");
        requst.setMethorName("GetCheckingTable");
        // Server pages are one-based at 20 rows each: pageIndex 0 requests page 1, and pageIndex 2
        // requests page 3.
        requst.setPageIndex((pageIndex + 1) + "");
        requst.setPageSize("20");
        requst.setDocDateMin(docDateMin);
        requst.setDocDateMax(docDateMax);

        new OpcLoadData(this, opcApplication, "com.dortalio.response.FindSignTableResponse")
                .execute(requst);
    }

    private void updateListView() {
        // The adapter is created on the first result. Later results pass signList again and notify
        // it, and onUpDate ends the refresh or load-more indicator.
        if (adapter == null) {
            adapter = new SignTableAdapter(this, signList);
            listView.setAdapter(adapter);
        } else {
            adapter.setTableList(signList);
            adapter.notifyDataSetChanged();

        }
        listView.onUpDate();
    }

    @Override
    public void before() {
        // The dialog is created on the first request and kept for later ones.
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.waiting));
        }
        if (isFirst) {
            dialog.show();
            isFirst = false;
        }
    }

    @Override
    public void after(Object t) {
        // If other requests are still outstanding, this response is discarded. So when requests
        // overlap, only the one that finishes last updates the list, re-enables the buttons and
        // closes the dialog.
        if (--pendingRequests > 0) return;
        isRequesting = false;
        preWeek.setClickable(true);
        nextWeek.setClickable(true);

        if (dialog.isShowing() && !SignTableActivity.this.isFinishing()) dialog.dismiss();

        if (t != null) {
            FindSignTableResponse response = (FindSignTableResponse) t;
            List<SignTableHeader> list = response.getResult();

            if (isFresh) {
                isFresh = false;
                signList.clear();
            }

            // A null or empty page leaves pageIndex unchanged. After a reload this can leave
            // signList empty, and updateListView then shows the empty list.
            if (list != null && list.size() > 0) {
                signList.addAll(list);
                pageIndex++;
            }

            updateListView();
        } else {
            // A null result keeps the current rows and isFresh and only stops the list indicator.
            listView.onUpDate();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1111, requested by the title click, has a dialog. The picker expects a
        // zero-based month, hence month - 1.
        if (id == 1111) {
            return new DatePickerDialog(this, myOnDateSetListener, year, month - 1, day);
        }
        return null;
    }

    private class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // onDateSet may fire twice per selection; handle only the first call per dialog use
            if (count > 0) {
                // count is reset each time the dialog is shown, so every use handles one call.
                count = 0;
                return;
            } else {
                count++;
            }
            // monthOfYear is zero-based and the parts are not zero-padded, so month index 2 and
            // day 5 give a string ending in -3-5. AllDate derives both range bounds from that
            // string.
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            docDateMin = AllDate.getMonDateByStr(date);
            docDateMax = AllDate.getSunDateByStr(date);
            title.setText(docDateMin.substring(5).replace("-", ".") + "~" + docDateMax.substring(5).replace("-", ".") + getResources().getString(R.string.sign_table));
            pageIndex = 0;
            isFresh = true;
            isFirst = true;

            getList();
        }
    }
}
