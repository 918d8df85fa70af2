/*
 * Shows a paged, searchable list of sign records (Track) fetched from the server's FindTrack
 * method. getData builds a request and hands it to OpcLoadData with this activity as its
 * LoadDataFromServer; before shows a progress dialog and after merges the FindTrackResponse into
 * trackList. Refresh and search reset pageIndex and set isFresh so the next reply replaces the
 * rows. Load-more appends to them. When opened from SignTableActivity, the date and employee are
 * fixed and the search bar is hidden.
 */
package com.dortalio.opc.lbs;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.lbs.adapter.CheckListAdapter;
import com.dortalio.opc.oa.DynamicBigImgActivity;
import com.dortalio.pojo.Track;
import com.dortalio.request.FindTrackRequest;
import com.dortalio.response.FindTrackResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class SignListActivity extends BaseActivity3 implements
LoadDataFromServer {

	EditText edit;
	Button search;
	String searchText;
	CheckListAdapter adapter;
	ArrayList<Track> trackList;
	XListView listView;
	/**
	 * Counts pages that returned rows. The request asks for page pageIndex + 1, so after two pages
	 * a load-more asks for page 3.
	 */
	int pageIndex = 0;
	CustomProgressDialog dialog;
	/**
	 * Set by refresh and search so the next non-null response clears trackList before appending.
	 */
	boolean isFresh;
	boolean isChange = false;
	/**
	 * Makes the progress dialog show only on the first load and after an explicit search, not on
	 * pull-to-refresh or load-more.
	 */
	boolean isFirst = true;
	LinearLayout linearLayout;
	/**
	 * Filled only when launched from SignTableActivity; otherwise docDate is sent as null.
	 */
	String employee, docDate;

	public SignListActivity() {
		// Created once here and never replaced, so the adapter and after() always work on the same
		// list.
		trackList = new ArrayList<Track>();
	}

	@Override
	public void findView() {
		setContentView(R.layout.lbs_sign_list);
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
				pageIndex = 0;
				isFresh = true;
				getData();
			}

			@Override
			public void onLoadMore() {
				getData();
			}
		});

		edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 当键盘回车按键按下的时候，将搜索事件带入
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& KeyEvent.ACTION_DOWN == event.getAction()) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									INPUT_METHOD_SERVICE);
					// If the input method is not active, Enter does nothing here.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
						pageIndex = 0;
						isFresh = true;
						isFirst = true;
						getData();
					}
				}
				// Returns false so the key event continues to normal handling.
				return false;
			}
		});
		super.setListenner();
	}

	/**
	 * Always asks for sign type "0" in pages of 20, with the trimmed text from the edit box as the
	 * search filter.
	 */
	protected void getData() {
		FindTrackRequest requst = new FindTrackRequest();
		requst.setSignType("0");
		requst.setPageIndex("" + (pageIndex + 1));
		requst.setPageSize("20");
		String txt = edit.getText().toString();
		txt = txt.trim();
		requst.setSearchText(txt);
		requst.setServerName("employeeserver");
		requst.setMethorName("FindTrack");
		requst.setDocDate(docDate);
		new OpcLoadData<FindTrackResponse>(this, opcApplication,
				"com.dortalio.response.FindTrackResponse").execute(requst);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent i = null;
		switch (v.getId()) {
		case R.id.sign_image:
			String smallUrl = (String) v.getTag(R.id.tag_url);
			// The tapped image must carry its URL and an ArrayList of URLs as view tags, since the
			// list is cast to ArrayList for the extra.
			List<String> urlLists = (List<String>) v.getTag(R.id.tag_urls);
			i = new Intent(this, DynamicBigImgActivity.class);
			i.putExtra("smallUrl", smallUrl);
			i.putStringArrayListExtra("urlLists", (ArrayList<String>) urlLists);
			startActivity(i);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.office_checkonwork_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			this.getData();
			break;
		case R.id.office_checkon_item_RelativeLayout:
			RelativeLayout view = (RelativeLayout) v;
			// The row tag is its position. The size check skips taps on rows whose position no
			// longer exists after the list was cleared.
			int index = (Integer) view.getTag();
			if (index < trackList.size()) {
				Track track = trackList.get(index);
				i = new Intent(this, TrackOneActivity.class);
				i.putExtra("LAT", track.getlAT());
				i.putExtra("LON", track.getlON());
				i.putExtra("Name", track.getEmployeeName());
				i.putExtra("Date", track.getDocDate());
				i.putExtra("Address", track.getAddress());
				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		Intent i = this.getIntent();
		String activity = i.getStringExtra("Activity");
		// The employee is placed into the hidden edit box, so getData sends it as search text
		// along with the passed doc date.
		if (activity != null && activity.equals("SignTableActivity")) {
			title.setText(getResources().getString(R.string.sign_list));
			docDate = i.getStringExtra("DocDate");
			employee = i.getStringExtra("Employee");
			linearLayout.setVisibility(View.GONE);
			edit.setText(employee);
		} else {
			title.setText(getResources().getString(R.string.sign_list));
			linearLayout.setVisibility(View.VISIBLE);
		}
		this.getData();
	}

	@Override
	public void before() {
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
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// A null response leaves the list and pageIndex unchanged and only stops the list's
		// refresh or load-more indicator.
		if (t != null) {
			FindTrackResponse response = (FindTrackResponse) t;
			ArrayList<Track> list = response.getResult();
			// Rows are cleared only when a response arrives, so a failed refresh keeps the old
			// rows. An empty page does not advance pageIndex, so the next load-more asks for the
			// same page.
			if (isFresh) {
				isFresh = false;
				trackList.clear();
			}
			if (list != null && list.size() > 0) {
				trackList.addAll(list);
				pageIndex++;
			}
			updateListView();
		} else {
			listView.onUpDate();
		}
	}

	/**
	 * The adapter is created on the first non-empty result and reused afterwards. When the list is
	 * empty and an adapter exists, notifying it removes the cleared rows. Every path stops the
	 * refresh or load indicator.
	 */
	private void updateListView() {
		// With an empty list the adapter shows the empty list.
		if (trackList != null && trackList.size() != 0) {
			if (adapter == null) {
				adapter = new CheckListAdapter(this, trackList);
				listView.setAdapter(adapter);
			} else {
				adapter.setList(trackList);
				adapter.notifyDataSetChanged();
			}
			listView.onUpDate();
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			listView.onUpDate();
		}
	}
}
