/*
 * Shows a paged, searchable list of attendance track records, opens a single-track screen when a
 * row is tapped and a full-size image view when a sign image is tapped. getData sends a
 * FindTrackRequest through OpcLoadData. before shows a progress dialog for the first load of a
 * search. after merges the returned FindTrackResponse into trackList and redraws it through
 * updateListView. Refresh, search and the Enter key reset pageIndex, isFresh and isFirst before
 * calling getData, while load-more keeps them so the next page is appended.
 */
package com.dortalio.opc.office;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.message.DynamicBigImgActivity;
import com.dortalio.opc.office.adapter.CheckListAdapter;
import com.dortalio.pojo.Track;
import com.dortalio.request.FindTrackRequest;
import com.dortalio.response.FindTrackResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;

public class CheckOnWorkActivity extends BaseActivity3 implements
		LoadDataFromServer {
	CheckListAdapter adapter;
	XListView listView;
	/**
	 * Count of pages already appended; it rises only when a response brings rows, and each request
	 * asks for page pageIndex + 1.
	 */
	int pageIndex = 0;
	Button search;
	EditText edit;
	String searchText;
	boolean isChange = false;
	/**
	 * When true, the next non-null response replaces trackList instead of extending it; a null
	 * response leaves it set, so the following response still replaces.
	 */
	boolean isFresh;
	/**
	 * Gates the progress dialog, so pull-to-refresh and load-more run without it while search and
	 * Enter show it again.
	 */
	boolean isFirst = true;
	ProgressDialog dialog;
	LinearLayout linearLayout;
	String docDate;
	String employee;

	@Override
	public void findView() {
		setContentView(R.layout.office_checkonwork);
		listView = (XListView) findViewById(R.id.office_checkonwork_listView);
		edit = (EditText) findViewById(R.id.office_checkonwork_edittext);
		search = (Button) findViewById(R.id.office_checkonwork_search);
		linearLayout = (LinearLayout) findViewById(R.id.office_checkonwork_linearLayout);
		listView.setPullLoadEnable(true);
		super.findView();
	}

	@Override
	public void setListenner() {
		search.setOnClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 加载最新数据
				pageIndex = 0;
				// isFirst is not set here, so a pull-to-refresh shows no progress dialog.
				isFresh = true;
				getData();
			}

			@Override
			public void onLoadMore() {
				// 加载更多数据
				getData();

			}
		});
		edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// The reload runs only while the input method is active, and returning false
					// lets the key event go on to other handlers.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
								0);
						pageIndex = 0;
						isFresh = true;
						isFirst = true;
						getData();
					}
				}
				return false;
			}
		});
		super.setListenner();
	}

	protected void getData() {
		FindTrackRequest requst = new FindTrackRequest();
		requst.setSignType("0");
		// Server pages are one-based: pageIndex 0 sends "1", and after one page with rows a
		// load-more sends "2". An empty page leaves pageIndex unchanged, so the same page is asked
		// for again.
		requst.setPageIndex((pageIndex + 1) + "");
		requst.setPageSize("20");
		// The filter is read from the field only for a fresh list, so load-more pages keep the same
		// filter.
		if (isFresh || searchText == null) {
			searchText = edit.getText().toString().trim();
		}
		requst.setSearchText(searchText + "");
		requst.setServerName("employeeserver");
		requst.setMethorName("FindTrack");
		requst.setDocDate(docDate);
		new OpcLoadData<>(CheckOnWorkActivity.this,
				opcApplication, "com.dortalio.response.FindTrackResponse")
				.execute(requst);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.office_checkonwork_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getData();
			break;
		case R.id.office_checkon_item_RelativeLayout:
			RelativeLayout view = (RelativeLayout) v;
			// The row tag holds its position in trackList; the size check skips a position past
			// the end, such as after a refresh shrank the list.
			int index = (Integer) view.getTag();
			if (index < trackList.size()) {
				Track track = trackList.get(index);
				Intent i = new Intent(this, OneTrackActivity.class);
				i.putExtra("LAT", track.getlAT());
				i.putExtra("LON", track.getlON());
				i.putExtra("Name", track.getEmployeeName());
				i.putExtra("Date", track.getDocDate());
				i.putExtra("Address", track.getAddress());
				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

			break;
		case R.id.sign_image:
			String url = (String) v.getTag();
			Intent intent = new Intent(this, DynamicBigImgActivity.class);
			intent.putExtra("Url", url);
			startActivity(intent);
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
		String activity = intent.getStringExtra("Activity");

		// Opened from SignTableActivity, the screen is fixed to one day and one employee: the
		// search bar is hidden and the employee name goes into the field, so getData filters by it
		// together with docDate.
		if (activity != null && activity.equals("SignTableActivity")) {
			title.setText("当天考勤明细");
			docDate = intent.getStringExtra("DocDate");
			employee = intent.getStringExtra("Employee");
			linearLayout.setVisibility(View.GONE);
			edit.setText(employee);
		} else {
			title.setText("我的考勤");
			linearLayout.setVisibility(View.VISIBLE);
		}

		// With searchText still unset, getData reads the field, including a name prefilled above.
		getData();
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new ProgressDialog(CheckOnWorkActivity.this);
			dialog.setMessage("请稍等...");
		}
		if (isFirst) {
			dialog.show();
			isFirst = false;
		}
	}

	ArrayList<Track> trackList = new ArrayList<Track>();

	@Override
	public void after(Object t) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// A null result skips the merge but still reaches updateListView, so the list view is
		// updated.
		if (t != null) {
			FindTrackResponse response = (FindTrackResponse) t;
			ArrayList<Track> list = response.getResult();
			if (isFresh) {
				isFresh = false;
				trackList.clear();
			}
			if (list != null && list.size() > 0) {
				trackList.addAll(list);
				pageIndex++;
			}
		}
		updateListView();
	}

	private void updateListView() {
		// An empty list returns before the adapter is created.
		if (adapter == null && (trackList == null || trackList.size() == 0)) {
			listView.onUpDate();
			return;
		}
		if (adapter == null) {
			adapter = new CheckListAdapter(CheckOnWorkActivity.this, trackList);
			listView.setAdapter(adapter);
		} else {
			// Once an adapter exists, a refresh that returns no rows lands here and the adapter is
			// handed the emptied list.
			adapter.setList(trackList);
			adapter.notifyDataSetChanged();
		}

		listView.onUpDate();
	}

}
