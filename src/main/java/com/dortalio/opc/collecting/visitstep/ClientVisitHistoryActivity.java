/*
 * Shows a paged list of visit records for one point, taken from the "PointId" extra. initData
 * requests the first page. Later pages are requested when the list is flung to its last row. The
 * response arrives in after(), which appends the rows, advances pageIndex and refreshes the
 * adapter. Tapping a row opens ClientVisitLookActivity for that visit's id. isContinueGoing is set
 * before each scroll-triggered request and cleared in after(), so only one such request runs at a
 * time.
 */
package com.dortalio.opc.collecting.visitstep;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.VisitQueryListViewAdapter;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.request.FindVisitListRequest;
import com.dortalio.request.SaveVisitRequest;
import com.dortalio.response.FindVisitListResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class ClientVisitHistoryActivity extends BaseActivity3 implements
		LoadDataFromServer {

	ListView listView;
	ProgressBar bar;

	CustomProgressDialog dialog;

	/**
	 * Number of pages already appended; getList asks for pageIndex + 1, so after the first
	 * non-empty page it is 1 and the next request asks for "2".
	 */
	int pageIndex = 0;
	/**
	 * Allows only one page request in flight. Cleared in after() whenever a response, or a
	 * failure, arrives.
	 */
	boolean isContinueGoing = false;
	/**
	 * When true, the next non-empty page replaces visitList instead of being appended to it.
	 */
	boolean isChange = false;
	/**
	 * The blocking dialog is shown only until the first non-null response; after that, only the
	 * footer bar shows progress.
	 */
	boolean isFirst = true;
	String pointId;
	int visibleItemCount = 0;
	int totalItemCount = 0;
	int lastItem = 0;

	@Override
	public void findView() {
		setContentView(R.layout.visit_list);
		listView = (ListView) findViewById(R.id.collecting_clientvisithistory_listView);
		bar = (ProgressBar) findViewById(R.id.collecting_clientvisithistory_ProgressBar);
		super.findView();
	}

	List<SaveVisitRequest> visitList = new ArrayList<SaveVisitRequest>();

	@Override
	public void setListenner() {
		super.setListenner();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				ClientVisitHistoryActivity.this.visibleItemCount = visibleItemCount;
				ClientVisitHistoryActivity.this.totalItemCount = totalItemCount;
				// With firstVisibleItem 15, visibleItemCount 5 and totalItemCount 20, lastItem is
				// 20, which equals the total and marks the end of the list.
				ClientVisitHistoryActivity.this.lastItem = firstVisibleItem
						+ visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page when flung to the end of the list
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
						&& ClientVisitHistoryActivity.this.lastItem == ClientVisitHistoryActivity.this.totalItemCount
						&& !isContinueGoing) {
					// Set before the request starts, so further flings cannot send a second
					// request for the same page.
					isContinueGoing = true;
					bar.setVisibility(View.VISIBLE);
					getList();
				}
			}
		});

	}

	protected void getList() {
		FindVisitListRequest request = new FindVisitListRequest();
		request.setPageIndex("" + (pageIndex + 1));
		// Pages hold 20 rows, and the page number is sent as a string.
		request.setPageSize("20");
		request.setServerName("visitserver");
		request.setMethorName("FindAll");
		request.setSearchText("");
		request.setPointId(pointId);
		new OpcLoadData<FindVisitListResponse>(this, opcApplication,
				"com.dortalio.response.FindVisitListResponse").execute(request);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.collecting_visit_query_item_RelativeLayout:
			// The row's tag is its position in visitList, so the tag must match the current list
			// order.
			int index = (Integer) v.getTag();
			SaveVisitRequest visit = visitList.get(index);
			Intent intent = new Intent(this, ClientVisitLookActivity.class);
			// ClientVisitLookActivity.initData reads this "VisitId" extra.
			intent.putExtra("VisitId", visit.getId());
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

		title.setText(getResources().getString(R.string.visit_history));
		Intent intent = getIntent();
		if (intent != null) {
			// pointId stays null if the extra is absent, and the request is still sent.
			pointId = intent.getStringExtra("PointId");
		}
		getList();

	}

	@Override
	public void before() {
		// The dialog is created once and reused for every request.
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		if (isFirst) {
			dialog.show();
		}

	}

	VisitQueryListViewAdapter adapter;

	/**
	 * The adapter is created once. Later calls hand it the current visitList, which may be a
	 * different object after a replace in after(), then notify it.
	 */
	public void updateListView() {
		if (adapter == null) {
			adapter = new VisitQueryListViewAdapter(this, visitList);

			listView.setAdapter(adapter);
		} else {
			adapter.setVisitList(visitList);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void after(Object t) {
		// dialog must already exist here, as created in before().
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		isContinueGoing = false;
		bar.setVisibility(View.GONE);
		// On a null result, pageIndex and visitList are left as they were, so the next fling asks
		// for the same page again.
		if (t != null) {
			isFirst = false;
			bar.setVisibility(View.GONE);
			FindVisitListResponse response = (FindVisitListResponse) t;

			List<SaveVisitRequest> list = response.getResult();
			// An empty page does not advance pageIndex, so the same page number is requested again
			// next time.
			if (list != null && list.size() > 0 && !isChange) {
				visitList.addAll(list);
				pageIndex++;
			}
			if (list != null && list.size() > 0 && isChange) {
				visitList = list;
				pageIndex++;
			}
			if (list != null && list.size() == 0) {
			}
			isChange = false;
			isContinueGoing = false;
			updateListView();
		}

	}
}
