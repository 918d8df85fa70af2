/*
 * Lists current employee positions, fetched from the server's FindTrack method 20 at a time, in a
 * pull-to-refresh list on a single-page pager. getData builds a request from pageIndex and the
 * search field and runs it through OpcLoadData, which reports back through before and after. Those
 * callbacks share the pageIndex, isFresh and isFirst fields: a refresh or new search resets the
 * page and replaces the list, and loading more appends to it. A popup menu opens the loaded tracks
 * on a map or opens the track list screen. Tapping a row or its reply button opens the details for
 * that track.
 */
package com.dortalio.opc.lbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.MyViewPager;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.lbs.adapter.EmployeeListAdapter;
import com.dortalio.opc.lbs.adapter.ViewPagerEmployeeAdapter;
import com.dortalio.pojo.Track;
import com.dortalio.request.FindTrackRequest;
import com.dortalio.response.FindTrackResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class EmployeePositionActivity extends BaseActivity implements
		View.OnKeyListener, LoadDataFromServer {

	public TextView title;
	XListView listView;
	EmployeeListAdapter adapter;
	CustomProgressDialog dialog;
	ArrayList<Track> list = new ArrayList<Track>();
	EditText edit;
	Button search;
	/**
	 * The zero-based count of pages loaded. The request sends pageIndex+1, and after() increments
	 * it only when a page returns rows.
	 */
	int pageIndex = 0;
	String seartText;
	int size;
	boolean isChange = false;
	/**
	 * Limits the progress dialog to the first load and to new searches; pull refreshes and
	 * load-more requests show none.
	 */
	boolean isFirst = true;
	/**
	 * When set, the next response clears list before appending and then resets the flag.
	 */
	boolean isFresh;

	private List<View> listViews;
	private MyViewPager mPager;
	ImageView more;
	PopupWindow pop;

	@Override
	public void findView() {
		setContentView(R.layout.lbs_employee_position);
		mPager = (MyViewPager) findViewById(R.id.position_vPager);
		title = (TextView) findViewById(R.id.top_one_button_title);
		listViews = new ArrayList<View>();
		View view2 = getLayoutInflater().inflate(
				R.layout.lbs_employee_position_page, null);
		listView = (XListView) view2
				.findViewById(R.id.position_employee_listView);
		edit = (EditText) view2.findViewById(R.id.position_employee_edittext);
		search = (Button) view2.findViewById(R.id.position_employee_search);
		listView.setPullLoadEnable(true);
		// view2 is added after the adapter is built, so notifyDataSetChanged follows.
		ViewPagerEmployeeAdapter pageAdapter = new ViewPagerEmployeeAdapter(
				listViews, this);
		listViews.add(view2);
		mPager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(0, false);
		more = (ImageView) findViewById(R.id.iv_more);
		super.findView();
	}

	@Override
	public void setListenner() {
		search.setOnClickListener(this);
		edit.setOnKeyListener(this);
		more.setOnClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 刷新
				pageIndex = 0;
				isFresh = true;
				getData();
			}

			@Override
			public void onLoadMore() {
				// Keeps pageIndex, so the next page is requested and appended.
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_more:
			showPopWindow(more);
			break;
		case R.id.postion_employee_item_RelativeLayout:
			RelativeLayout relat = (RelativeLayout) v;
			// The row's tag holds its position in list.
			int index = (Integer) relat.getTag();
			Track track = list.get(index);
			Intent i = new Intent(this, TrackOneActivity.class);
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
			// The reply button's tag holds the Track itself, not an index.
			Track e = (Track) v.getTag();
			Intent intent = new Intent(this, TrackReplyActivity.class);
			intent.putExtra("Id", e.getEmployeeId());
			intent.putExtra("DocDate", e.getDocDate());
			intent.putExtra("EmployName", e.getEmployeeName());
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.position_employee_search:
			// A new search resets paging, replaces the list and shows the dialog again.
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getData();
			break;
		default:
			break;
		}
	}

	private void showPopWindow(View v) {
		// Built once on first use; its map and list entries are wired only then.
		if (pop == null) {
			View vPop = LayoutInflater.from(this).inflate(
					R.layout.lbs_employee_position_pop, null);
			pop = new PopupWindow(vPop);
			pop.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			// 设置允许在外点击消失
			pop.setOutsideTouchable(true);
			pop.update();
			// Outside touches dismiss a PopupWindow on older Android versions only when it has a
			// background.
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			// 设置弹出窗体的背景
			pop.setBackgroundDrawable(dw);
			pop.setOnDismissListener(new poponDismissListener());
			pop.setAnimationStyle(R.style.AnimationPreview);
			RelativeLayout layoutMap = (RelativeLayout) vPop
					.findViewById(R.id.layout_map);
			layoutMap.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pop.dismiss();
					Bundle bundle = new Bundle();
					// EmployeeMapActivity reads this list back from the "list" extra.
					bundle.putSerializable("list", list); 
					Intent mapIntent = new Intent(EmployeePositionActivity.this, EmployeeMapActivity.class);
					mapIntent.putExtras(bundle);
					startActivity(mapIntent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			});
			RelativeLayout layoutList = (RelativeLayout) vPop
					.findViewById(R.id.layout_list);
			layoutList.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pop.dismiss();
					Intent intent = new Intent(EmployeePositionActivity.this,
							TrackListActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			});
		}
		backgroundAlpha(0.618f);
		pop.showAsDropDown(v);
	}

	@Override
	public void initData() {
		super.initData();
		size = getIntent().getIntExtra("Size", 10);
		seartText = getIntent().getStringExtra("SeartText");
		getData();
	}
	/**
	 * An empty list shows a toast and clears an existing adapter. Otherwise the adapter is created
	 * on first use or refreshed. Both branches call listView.onUpDate.
	 */
	protected void updateListView() {
		// An empty result shows a toast and refreshes an existing adapter.
		if (list == null || list.size() == 0) {
			showToast("未找到查岗数据");
			if (adapter != null) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			listView.onUpDate();
		} else {
			if (adapter == null) {
				adapter = new EmployeeListAdapter(this, list);
				listView.setAdapter(adapter);
			} else {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			listView.onUpDate();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		// Only ACTION_DOWN of Enter is handled, so one press triggers one search. The key is
		// consumed either way.
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			result = true;
			InputMethodManager imm = null;// 关闭键盘
			imm = (InputMethodManager) v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// If the input method is not active, Enter is consumed but no search runs.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				pageIndex = 0;
				isFresh = true;
				isFirst = true;
				getData();
			}
		}
		return result;
	}

	protected void getData() {
		FindTrackRequest requst = new FindTrackRequest();
		// Server pages are one-based. After two non-empty pages, pageIndex is 2 and page "3" is
		// requested.
		requst.setPageIndex("" + (pageIndex + 1));
		requst.setPageSize("20");
		requst.setIsCurrent("1");
		requst.setSearchText(edit.getText().toString().trim());
		requst.setServerName("employeeserver");
		requst.setMethorName("FindTrack");
		// The response class is passed to OpcLoadData by its fully qualified name.
		new OpcLoadData<FindTrackResponse>(
				this, opcApplication,
				"com.dortalio.response.FindTrackResponse").execute(requst);
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources()
					.getString(R.string.waiting));
		}
		if (isFirst) {
			dialog.show();
			isFirst = false;
		}
	}

	@Override
	public void after(Object t) {
		// Dismisses only while showing and while the activity is not finishing.
		if (dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}
		if (t != null) {
			FindTrackResponse response = (FindTrackResponse) t;
			ArrayList<Track> responseList = response.getResult();
			if (isFresh) {
				isFresh = false;
				list.clear();
			}
			if (responseList != null) {
				// An empty page leaves pageIndex unchanged, so the next load asks for the same
				// page again. A toast then appears only if the whole list is empty.
				if (responseList.size() > 0) {
					list.addAll(responseList);
					pageIndex++;
				}
			}
			updateListView();
		} else {
			// A null response leaves list unchanged and only updates the list view.
			listView.onUpDate();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction avoids leaking the dialog's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
