/*
 * Shows a searchable list of sales orders that loads 20 at a time from the "orderserver" service
 * and grows as the user pulls for more. Every load goes through getSoList, which starts a
 * SoLoadAsyn task. That task builds the request from pageIndex, pointId and the search box, then
 * merges the result into groupList. The fields pageIndex, isFresh and isFirst are shared by the UI
 * handlers and the task callbacks: handlers set them before a load, and onPostExecute and
 * onPreExecute consume them. Tapping a row opens the order's details, its edit control reopens it
 * in SpOrderSoActivity, and the top button starts a new order.
 */
package com.dortalio.opc.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.order.adapter.OrderListAdapter;
import com.dortalio.pojo.SoHeader;
import com.dortalio.request.FindInitSoRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.SoListResponse;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivityForOneButton {

	XListView listView;
	Button search;
	EditText searchText;

	String pointId;
	/**
	 * Count of pages already merged into groupList; the request asks for pageIndex + 1, and the
	 * count only rises when a non-empty page arrives.
	 */
	int pageIndex = 0;
	/**
	 * When true, the next result replaces groupList instead of being appended; onPostExecute
	 * clears it again.
	 */
	boolean isFresh;

	List<SoHeader> groupList = new ArrayList<SoHeader>();
	OrderListAdapter parentAdapter;
	/**
	 * Gates the progress dialog: only loads started while this is true show it, so explicit
	 * searches set it back to true but pull-to-refresh does not.
	 */
	boolean isFirst = true;

	CustomProgressDialog dialog;

	@Override
	public void findView() {
		setContentView(R.layout.activity_solist);
		super.findView();
		listView = (XListView) findViewById(R.id.collecting_so_query_listView);
		search = (Button) findViewById(R.id.collecting_so_query_search);
		searchText = (EditText) findViewById(R.id.collecting_so_query_edittext);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		// The new-order button keeps its label only when the locale language is "zh"; otherwise it
		// is hidden.
		if (OPCApplication.getInstance().getResources().getConfiguration().locale
				.getLanguage().toLowerCase().equals("zh")) {
			topButton.setText(getString(R.string.button_new));
		} else {
			topButton.setVisibility(View.GONE);
		}
	}

	public void getSoList() {
		SoLoadAsyn asyn = new SoLoadAsyn();
		asyn.execute();
	}

	@Override
	public void initData() {
		super.initData();
		
		pointId = getIntent().getStringExtra("PointId");
		
		// A PointId extra scopes the query to that point, and creating a new order from here is
		// disabled.
		if(pointId != null)
		{
			topButton.setVisibility(View.GONE);	
		}
		
		String pt = Header.getInstance(opcApplication).getProductType();
		
		if(pt!= null && pt.equals("Trad"))
		{
			title.setText(getString(R.string.order_add));
		}else{
			title.setText(getString(R.string.order_list));
		}
		
		getSoList();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		search.setOnClickListener(this);

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at the first page and replaces the list, but leaves
				// isFirst alone, so no dialog appears.
				pageIndex = 0;
				isFresh = true;
				getSoList();
			}

			@Override
			public void onLoadMore() {

				// pageIndex is kept, so the request asks for the page after the last non-empty one
				// and the rows are appended.
				getSoList();
			}
		});

		searchText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only a key-down of Enter while the input method is active starts a new search;
				// returning false lets the event continue to other handlers.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager manager = (InputMethodManager) v
							.getContext().getSystemService(
									INPUT_METHOD_SERVICE);
					if (manager.isActive()) {

						pageIndex = 0;
						isFresh = true;
						isFirst = true;
						getSoList();
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.top_one_button_ok:
		{
			Intent intent = new Intent(this, SpOrderSoActivity.class);

			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;

		}

		case R.id.collecting_so_query_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getSoList();
			break;
		case R.id.collecting_client_so_query_item_group_RelativeLayout: {
			// forward main so
			Integer index = (Integer) v.getTag();
			// The row view's tag is read as the position of its order in groupList.
			SoHeader inv = groupList.get(index);
			if (inv != null) {
				String id = inv.getId();
				Intent intent_Info = new Intent(OrderListActivity.this,
						OrderInfoActivity.class);
				intent_Info.putExtra("Id", id);
				startActivity(intent_Info);
				this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			break;
		}
		case R.id.collecting_client_so_query_item_group_edit: {
			// forward main so
			Integer indexe = (Integer) v.getTag();
			SoHeader inve = groupList.get(indexe);

			Intent intente = new Intent(OrderListActivity.this,
					SpOrderSoActivity.class);
			// Editing passes the order's point id and name along with the order id, so
			// SpOrderSoActivity opens on that order.
			intente.putExtra("PointId", inve.getPointId());
			intente.putExtra("PointName", inve.getPointName());
			intente.putExtra("OrderId", inve.getId());

			startActivity(intente);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

			break;
		}

		}
	}

	/**
	 * The first call creates the adapter over groupList; later calls hand it the same list and
	 * notify it of changes.
	 */
	private void updateListView() {
		if (parentAdapter == null) {
			parentAdapter = new OrderListAdapter(this, groupList);
			listView.setAdapter(parentAdapter);
		} else {
			parentAdapter.setList(groupList);
			parentAdapter.notifyDataSetChanged();
		}

		listView.onUpDate();
	}

	private class SoLoadAsyn extends AsyncTask<Void, Void, SoListResponse> {

		@Override
		protected SoListResponse doInBackground(Void... params) {

			// The response class is named by string, and OpcLoadData3.doInBackground runs
			// synchronously on this task's worker thread.
			OpcLoadData3<SoListResponse> server = new OpcLoadData3<SoListResponse>(
					opcApplication, "com.dortalio.response.SoListResponse");

			FindInitSoRequest request = new FindInitSoRequest();

			request.setMethorName("FindAll");
			request.setServerName("orderserver");
			request.setPointId(pointId);
			request.setPageSize("20");
			// Converts the zero-based count into the next page number, e.g. pageIndex 2 sends "3".
			request.setPageIndex(pageIndex + 1 + "");
			request.setSearchText(searchText.getText().toString().trim());
			SoListResponse response = null;

			// A null result is passed on as null, and onPostExecute then only redraws.
			BaseResponse baseResponse = server.doInBackground(request);

			if (baseResponse != null) {
				response = (SoListResponse) baseResponse;
			}

			return response;
		}

		@Override
		protected void onPostExecute(SoListResponse result) {
			super.onPostExecute(result);

			if (dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}

			// The clear happens before the result is checked, so a refresh that returns null or no
			// rows leaves the list empty.
			if (isFresh) {
				isFresh = false;
				groupList.clear();
			}

			if (result != null) {

				List<SoHeader> list = result.getResult();
				// An empty page leaves pageIndex unchanged, so the next load-more asks for the
				// same page again.
				if (list != null && list.size() > 0) {
					groupList.addAll(list);
					pageIndex++;
				}
			}
			updateListView();
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The dialog is created once and reused by every later load.
			if (dialog == null) {
				dialog = new CustomProgressDialog(OrderListActivity.this);
				dialog.setMessage(getResources().getString(R.string.waiting));
			}
			if (isFirst) {
				dialog.show();
				isFirst = false;
			}
		}

	}
}
