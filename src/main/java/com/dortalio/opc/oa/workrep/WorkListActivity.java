/*
 * Shows a paged, searchable list of week or month reports of one docType, 20 per request, loaded
 * from the server. getWorkList builds a FindAll request from pageIndex and the search text and
 * runs it through OpcLoadData, with this activity as its callback. before shows the progress
 * dialog, and after merges the results. Refresh, search and Enter reset pageIndex, isFresh and
 * isFirst so the next result replaces the list. after rewrites each report's docDate into a
 * display string in createdOn. Tapping a row opens DynamicReplyActivity, and onNewIntent updates
 * one row's status when an intent brings it back.
 */
package com.dortalio.opc.oa.workrep;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.dortalio.dao.OADao;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.adapter.WorkListAdapter;
import com.dortalio.pojo.Dynamic;
import com.dortalio.request.FindDynamicRequest;
import com.dortalio.response.FindDynamicResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WorkListActivity extends BaseActivity3 implements View.OnKeyListener,
		LoadDataFromServer {

	EditText edit;
	Button search;

	XListView listView;
	WorkListAdapter adapter;

	OADao dao;
	/**
	 * Counts pages already appended. The request asks for pageIndex + 1, and after increments it
	 * only when a page returns at least one report.
	 */
	int pageIndex = 0;
	CustomProgressDialog dialog;

	/**
	 * The progress dialog shows on the first load and after an explicit search, but not on pull
	 * refresh or load more.
	 */
	boolean isFirst = true;
	/**
	 * When true, the next result clears workList before appending, so it replaces the list.
	 */
	boolean isFresh = true;

	List<Dynamic> workList = new ArrayList<Dynamic>();

	String docType; // “11” = 周报, “12” = 月报
	String seartText;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("DocType", docType);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		docType = savedInstanceState.getString("DocType");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			docType = savedInstanceState.getString("DocType");
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		setContentView(R.layout.oa_dynamic_list);
		listView = (XListView) findViewById(R.id.office_note_listView);
		edit = (EditText) findViewById(R.id.office_note_edittext);
		search = (Button) findViewById(R.id.office_note_search);
		listView.setPullLoadEnable(true);

		edit.setHint(getResources().getString(R.string.search));

		super.findView();
	}

	@Override
	public void setListenner() {
		search.setOnClickListener(this);
		edit.setOnKeyListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull refresh restarts at page one and marks the list to be replaced.
				pageIndex = 0;
				isFresh = true;
				getWorkList();
			}

			@Override
			public void onLoadMore() {
				// Load more keeps pageIndex and the flags, so the next page is appended.
				getWorkList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int size = workList.size();
				if (size == 0)
					return;
				// List positions are shifted by one against workList: position 1 maps to index 0,
				// and positions past the last report are ignored.
				if (position - 1 > size - 1)
					return;
				Dynamic note = workList.get(position - 1);

				Intent intent = new Intent(WorkListActivity.this,
						DynamicReplyActivity.class);
				intent.putExtra("Activity", "WorkListActivity");
				intent.putExtra("DynamicId", note.getId());
				// The label is the week report string for docType "11" and the month report string
				// for any other value, null included.
				intent.putExtra(
						"DynamicType",
						(docType != null && docType.equals("11") ? getResources()
								.getString(R.string.oa_week_report)
								: getResources().getString(
										R.string.oa_month_report)));
				intent.putExtra("DynamicCode", docType);
				intent.putExtra("StatusCode", note.getStatusCode());

				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so it does nothing and no click follows.
				return true;
			}
		});
		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			Intent intent = new Intent(this, NoteAddActivity.class);

			startActivity(intent);
			break;
		case R.id.office_note_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getWorkList();
			break;
		case R.id.office_note_list_item_RelativeLayout:
			// This row tag is used as a direct index into workList, with no position offset.
			int index = (Integer) v.getTag();
			if (workList.size() == 0)
				return;

			Dynamic note = workList.get(index);

			Intent i = new Intent(this, DynamicReplyActivity.class);
			i.putExtra("Activity", "WorkListActivity");
			i.putExtra("DynamicId", note.getId());
			i.putExtra(
					"DynamicType",
					(docType != null && docType.equals("11") ? getResources()
							.getString(R.string.oa_week_report)
							: getResources().getString(R.string.oa_month_report)));
			i.putExtra("DynamicCode", docType);
			i.putExtra("StatusCode", note.getStatusCode());

			startActivity(i);
			break;
		default:
			break;
		}
	}

	private void getWorkList() {
		FindDynamicRequest request = new FindDynamicRequest();
		// The server page is 1-based: a pageIndex of 0 requests page "1".
		request.setPageIndex("" + (pageIndex + 1));
		request.setPageSize("20");
		request.setStatus("");
		request.setDocType(docType);
		request.setAuth("Org");
		request.setSearchText(edit.getText().toString().trim());
		request.setMethorName("FindAll");
		request.setServerName("taskserver");
		new OpcLoadData(this, opcApplication,
				"com.dortalio.response.FindDynamicResponse").execute(request);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			String d = intent.getStringExtra("DocType");
			// A null extra keeps the docType restored from saved state.
			docType = (d == null ? docType : d);
		}
		title.setText((docType != null && docType.equals("11") ? getResources()
				.getString(R.string.oa_week_report_list) : getResources()
				.getString(R.string.oa_month_report_list)));
		getWorkList();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String code = intent.getStringExtra("StatusCode");
			String id = intent.getStringExtra("TaskId");
			String s = intent.getStringExtra("Status");
			// Updates only when both the status code and the id are present and the list and
			// adapter exist. The first report with a matching id gets the new status, then the
			// list redraws.
			if (code == null || id == null)
				return;
			if (workList.size() == 0)
				return;
			if (adapter == null)
				return;

			for (Dynamic n : workList) {
				if (n.getId().equals(id)) {
					n.setStatusCode(code);
					n.setStatus(s);
					break;
				}
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter on key down hides the keyboard and reruns the search from page one, but only while
		// the input method is active. Returning false lets the key event continue.
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				pageIndex = 0;
				isFresh = true;
				isFirst = true;
				getWorkList();
			}
		}
		return false;
	}

	/**
	 * The first result creates the adapter; later results hand it the same list and redraw.
	 * onUpDate is called on the list view in both cases.
	 */
	private void updateListView() {
		if (adapter == null) {
			adapter = new WorkListAdapter(this, workList);
			listView.setAdapter(adapter);
		} else {
			adapter.setNoteList(workList);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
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

		if (t != null) {
			FindDynamicResponse response = (FindDynamicResponse) t;
			List<Dynamic> list = response.getResult();

			// Clearing before the loop and append makes a refresh or search result replace the old
			// rows.
			if (isFresh) {
				isFresh = false;
				workList.clear();
			}

			for (Dynamic obj : list) {
				// Week reports parse docDate as yyyy-MM-dd and add six days for the end of the
				// range. A start on day 3 of a month shows as that day through day 9, for example.
				if (docType.equals("11")) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					ParsePosition pos = new ParsePosition(0);

					Date date1 = sdf.parse(obj.getDocDate(), pos);

					Calendar cd = Calendar.getInstance();
					cd.setTime(date1);
					cd.add(Calendar.DATE, 6);

					String docDate;

					// Dates in the current year show as MM-dd~MM-dd; other years add a two-digit
					// year prefix (yy-MM-dd).
					if (date1.getYear() == new Date().getYear()) {
						sdf = new SimpleDateFormat("MM-dd");
						docDate = sdf.format(date1) + "~"
								+ sdf.format(cd.getTime());
						obj.setCreatedOn(docDate);
					} else {
						sdf = new SimpleDateFormat("yy-MM-dd");
						docDate = sdf.format(date1) + "~"
								+ sdf.format(cd.getTime());
						obj.setCreatedOn(docDate);
					}

				}
				// Month reports show as year and unpadded month (yyyy-M), so a March report ends
				// in "-3".
				if (docType.equals("12")) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					ParsePosition pos = new ParsePosition(0);

					Date date1 = sdf.parse(obj.getDocDate(), pos);

					sdf = new SimpleDateFormat("yyyy-M");
					String docDate = sdf.format(date1);
					obj.setCreatedOn(docDate);

				}
			}

			// An empty page leaves pageIndex unchanged, so the next load more asks for the same
			// page again.
			if (list.size() > 0) {
				pageIndex++;
				workList.addAll(list);
			}

			updateListView();
		}

	}
}
