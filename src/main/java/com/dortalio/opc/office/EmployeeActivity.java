/*
 * Shows employee track records as a paged, searchable list inside a one-page view pager. From a
 * tap it opens a map of all loaded rows, a single-track screen or a track reply screen. getData
 * sends a FindTrackRequest through OpcLoadData, before shows a progress dialog for the first load
 * of a search, and after merges the FindTrackResponse into list before updateListView redraws it.
 * Search, Enter and pull-to-refresh reset pageIndex, isFresh and isFirst, while load-more keeps
 * them so the next page is appended.
 */
package com.dortalio.opc.office;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.myview.MyViewPager;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.lbs.EmployeeMapActivity;
import com.dortalio.opc.lbs.TrackReplyActivity;
import com.dortalio.opc.lbs.adapter.EmployeeListAdapter;
import com.dortalio.opc.lbs.adapter.ViewPagerEmployeeAdapter;
import com.dortalio.pojo.Track;
import com.dortalio.request.FindTrackRequest;
import com.dortalio.response.FindTrackResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class EmployeeActivity extends BaseActivity implements View.OnKeyListener,
	LoadDataFromServer {
    /**
     * Pages of the view pager; findView adds one page holding the search field, search button and
     * list.
     */
    private List<View> listViews;// Tab页面列表
    EmployeeListAdapter adapter;
    public TextView title;
    Button back;
    Button topButton;
    Button search;
    EditText edit;
    XListView listView;
    /**
     * Rows loaded so far across all pages; the map button and row taps read from it.
     */
    ArrayList<Track> list = new ArrayList<Track>();

    String seartText;
    int size;
    /**
     * Pages already appended; it rises only when a response brings rows, and each request asks for
     * pageIndex + 1.
     */
    int pageIndex = 0;
    boolean isChange = false;
    boolean isFirst = true;
    ProgressDialog dialog;
    /**
     * When true, the next non-null response replaces list instead of extending it; a null response
     * leaves it set.
     */
    boolean isFresh;
    private MyViewPager mPager;// 页卡内容

    @Override
    public void findView() {
	setContentView(R.layout.position_employee);
	mPager = (MyViewPager) findViewById(R.id.position_vPager);
	back = (Button) findViewById(R.id.top_one_button_back);
	topButton = (Button) findViewById(R.id.top_one_button__ok);
	title = (TextView) findViewById(R.id.top_one_button_title);
	title.setText(getString(R.string.employeeactivity_title));

	listViews = new ArrayList<View>();
	View view2 = getLayoutInflater().inflate(
		R.layout.activity_position_sscg_page2, null);
	listView = (XListView) view2
		.findViewById(R.id.position_employee_listView);
	edit = (EditText) view2.findViewById(R.id.position_employee_edittext);
	search = (Button) view2.findViewById(R.id.position_employee_search);
	listView.setPullLoadEnable(true);
	ViewPagerEmployeeAdapter mpAdapte = new ViewPagerEmployeeAdapter(
		listViews, this);
	// The pager adapter is given listViews before the page is added, and notifyDataSetChanged
	// after setAdapter reports the page.
	listViews.add(view2);
	topButton.setText("地图");
	mPager.setAdapter(mpAdapte);
	mpAdapte.notifyDataSetChanged();
	mPager.setCurrentItem(0, false);
	super.findView();
    }

    @Override
    public void setListenner() {

	search.setOnClickListener(this);
	back.setOnClickListener(this);
	topButton.setOnClickListener(this);
	// 人员列表的刷新和加载
	edit.setOnKeyListener(this);
	listView.setXListViewListener(new XListView.IXListViewListener() {

	    @Override
	    public void onRefresh() {
		// 加载最新数据
		pageIndex = 0;
		// isFirst stays false here, so a pull-to-refresh runs without the progress dialog.
		isFresh = true;
		getData();
	    }

	    @Override
	    public void onLoadMore() {
		// 加载更多数据
		getData();

	    }
	});

    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {

	case R.id.position_employee_search:
	    pageIndex = 0;
	    isFresh = true;
	    isFirst = true;
	    getData();
	    break;
	case R.id.top_one_button_back:
	    finish();
	    break;
	case R.id.top_one_button__ok:// 地图按钮
	    Bundle bundle = new Bundle();
	    // The whole accumulated list, across every loaded page, goes to the map screen as one
	    // serializable extra.
	    bundle.putSerializable("list", list);
	    Intent intent1 = new Intent(EmployeeActivity.this,
		    EmployeeMapActivity.class);
	    intent1.putExtras(bundle);
	    startActivity(intent1);
	    overridePendingTransition(android.R.anim.fade_in,
		    android.R.anim.fade_out);

	    break;
	case R.id.postion_employee_item_RelativeLayout:// 列表人员条目
	    RelativeLayout view = (RelativeLayout) v;
	    // The row tag holds its position in list.
	    int index = (Integer) view.getTag();
	    Track track = list.get(index);
	    Intent i = new Intent(EmployeeActivity.this, OneTrackActivity.class);
	    i.putExtra("LAT", track.getlAT());
	    i.putExtra("LON", track.getlON());
	    i.putExtra("Name", track.getEmployeeName());
	    i.putExtra("Date", track.getDocDate());
	    i.putExtra("Address", track.getAddress());
	    startActivity(i);
	    overridePendingTransition(android.R.anim.fade_in,
		    android.R.anim.fade_out);
	    break;
	case R.id.office_gjhf:
	    // This view's tag holds the Track itself rather than a position.
	    Track e = (Track) v.getTag();
	    Intent intent2 = new Intent(EmployeeActivity.this,
		    TrackReplyActivity.class);
	    intent2.putExtra("Id", e.getEmployeeId());
	    intent2.putExtra("DocDate", e.getDocDate());
	    intent2.putExtra("EmployName", e.getEmployeeName());
	    startActivity(intent2);
	    overridePendingTransition(android.R.anim.fade_in,
		    android.R.anim.fade_out);
	    break;
	default:
	    break;
	}
    }

    @Override
    public void initData() {
	super.initData();
	Intent intent = getIntent();
	size = intent.getIntExtra("Size", 10);
	seartText = intent.getStringExtra("SeartText");
	getData();
    }

    protected void updateListView() {
	// This is also reached after a refresh that cleared the list and returned no rows. The toast
	// shows and the adapter is notified of the empty list.
	if (list == null || list.size() == 0) {
	    // Before the first non-empty response no adapter exists, so only the list view is updated
	    // before the toast.
	    if (adapter != null) {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	    }
	    listView.onUpDate();
	    showToast("未找到查岗数据");
	    return;
	}
	if (adapter == null) {
	    adapter = new EmployeeListAdapter(EmployeeActivity.this, list);
	    listView.setAdapter(adapter);
	} else {
	    adapter.setList(list);
	    adapter.notifyDataSetChanged();
	}

	listView.onUpDate();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
	if (KeyEvent.KEYCODE_ENTER == keyCode
		&& event.getAction() == KeyEvent.ACTION_DOWN) {
	    InputMethodManager imm = (InputMethodManager) v.getContext()
		    .getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm.isActive()) {
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		pageIndex = 0;
		isFresh = true;
		isFirst = true;
		getData();

	    }
	    // Enter down is consumed even when the input method is inactive and no reload runs; every
	    // other key, Enter up included, returns false.
	    return true;
	}
	return false;
    }

    protected void getData() {
	FindTrackRequest requst = new FindTrackRequest();
	// One-based page number: pageIndex 0 sends "1", and after two pages with rows a load-more
	// sends "3".
	requst.setPageIndex((pageIndex + 1) + "");
	requst.setPageSize("20");
	requst.setIsCurrent("1");
	// The field is read on every call, so a load-more after editing the text without searching
	// pages through the new filter from the current pageIndex.
	requst.setSearchText(edit.getText().toString().trim() + "");
	requst.setServerName("employeeserver");
	requst.setMethorName("FindTrack");
	new OpcLoadData<>(EmployeeActivity.this, opcApplication,
		"com.dortalio.response.FindTrackResponse").execute(requst);
    }

    @Override
    public void before() {
	if (dialog == null) {
	    dialog = new ProgressDialog(EmployeeActivity.this);
	    dialog.setMessage("请稍等...");
	}
	if (isFirst) {
	    dialog.show();
	    isFirst = false;
	}
    }

    @Override
    public void after(Object t) {
	// 关闭loading对话框
	if (dialog.isShowing() && !this.isFinishing()) {
	    // The dismiss is skipped once the activity is finishing.
	    dialog.dismiss();
	}
	if (t != null) {
	    FindTrackResponse response = (FindTrackResponse) t;
	    ArrayList<Track> list1 = response.getResult();
	    if (isFresh) {
		isFresh = false;
		list.clear();
	    }
	    // 有数据则添加
	    if (list1 != null && list1.size() > 0) {
		list.addAll(list1);
		pageIndex++;
	    }
	    updateListView();

	} else {
	    // A null result leaves list and isFresh untouched and only updates the list view, so a
	    // failed refresh keeps the old rows and the next response still replaces them.
	    listView.onUpDate();
	}
    }

    @Override
    protected void onDestroy() {
	// A dialog still showing when the activity is destroyed would leak its window, so it is
	// dismissed before super.onDestroy.
	if (dialog != null && dialog.isShowing()) {
	    dialog.dismiss();
	}
	super.onDestroy();
    }
}
