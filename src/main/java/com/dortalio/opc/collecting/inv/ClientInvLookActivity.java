/*
 * Lists a client point's stock records page by page from the "stockserver" FindAll call,
 * optionally filtered by start and end dates picked in date dialogs. getInvList builds each
 * request from pointId, pageIndex and the two date fields, and hands it to OpcLoadData with this
 * activity as its LoadDataFromServer, whose before and after methods handle the progress dialog
 * and the result. The flags isFirst, isFresh and isRequestIng are shared by the click handlers,
 * the list listener and after. They decide whether the dialog shows, whether rows are replaced or
 * appended, and whether an OK tap is ignored. Tapping a row opens ClientInvLookInfoActivity with
 * that stock's Id.
 */
package com.dortalio.opc.collecting.inv;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.InvLookExtendListViewAdapter;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.pojo.Stock;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.response.StockListResponse;
import com.dortalio.util.AllDate;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 客户库存查询
 */
public class ClientInvLookActivity extends BaseActivityForOneButton implements
		LoadDataFromServer {

	XListView listView;
	/**
	 * Rows shown by the adapter; a refresh clears it and each non-empty page is appended, so the
	 * row positions stored in view tags index into it.
	 */
	List<Stock> stockList = new ArrayList<Stock>();
	CustomProgressDialog dialog;
	EditText startDate, endDate;
	Button okButton;
	InvLookExtendListViewAdapter invLookExtendListViewAdapter;
	String pointId;

	/** 上滑分页 **/
	int pageIndex = 0;

	@Override
	public void findView() {
		setContentView(R.layout.collecting_client_inv_look);
		listView = (XListView) findViewById(R.id.collecting_client_inv_look_ListView);

		startDate = (EditText) findViewById(R.id.collecting_client_inv_look_startDate);
		endDate = (EditText) findViewById(R.id.collecting_client_inv_look_endDate);

		okButton = (Button) findViewById(R.id.collecting_client_inv_look_ok);

		super.findView();

		topButton.setVisibility(View.GONE);
		// Paging starts off and is turned on only by after, once a page comes back with rows.
		listView.setPullLoadEnable(false);

	}

	@Override
	public void setListenner() {
		super.setListenner();
		startDate.setOnClickListener(this);
		endDate.setOnClickListener(this);

		okButton.setOnClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at the first page and marks the next result to replace
				// the current rows instead of appending.
				pageIndex = 0;
				isFresh = true;
				getInvList();
			}

			@Override
			public void onLoadMore() {
				// Asks for page pageIndex + 1; after a successful load isFresh is false, so these
				// rows are appended.
				getInvList();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.collecting_client_inv_look_startDate:
			showDialog(1111);
			break;
		case R.id.collecting_client_inv_look_endDate:
			showDialog(2222);
			break;

		case R.id.collecting_client_inv_look_ok:
			// Ignored while a request is running; otherwise it restarts at page one, shows the
			// dialog again through isFirst and replaces the rows.
			if (!isRequestIng) {
				pageIndex = 0;
				isFirst = true;
				isFresh = true;
				getInvList();
			}
			break;
		case R.id.collecting_client_inv_look_item_group_RelativeLayout:
			// The tapped row's tag carries its index into stockList.
			int position = (Integer) v.getTag();
			Stock stock = stockList.get(position);
			Intent intent = new Intent(this, ClientInvLookInfoActivity.class);
			intent.putExtra("Id", stock.getId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			pointId = intent.getStringExtra("PointId");
		}

		title.setText("进销存查询");

		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		// Calendar months are zero-based, so month is kept one-based here and onCreateDialog
		// subtracts one again: January is 0, stored as 1, passed back as 0.
		month += 1;
		getInvList();

	}

	public void getInvList() {
		isRequestIng = true;
		FindByIdRequest request = new FindByIdRequest();
		request.setPointId(pointId);
		// pageIndex counts pages already loaded, so the server page is one higher: with none
		// loaded it asks for page 1, and after one page it asks for page 2.
		request.setPageIndex((pageIndex + 1) + "");
		request.setPageSize("20");
		request.setServerName("stockserver");
		request.setStartDate(startDate.getText().toString());
		request.setEndDate(endDate.getText().toString());
		request.setMethorName("FindAll");
		new OpcLoadData(this, opcApplication, "com.dortalio.response.StockListResponse")
				.execute(request);
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		// Only the first load and OK-button searches show the dialog; refresh and load-more do
		// not.
		if (isFirst)
			dialog.show();
	}

	boolean isFirst = true;
	boolean isFresh = true;
	boolean isRequestIng = false;

	@Override
	public void after(Object result) {
		isRequestIng = false;
		if (dialog.isShowing())
			dialog.dismiss();
		isFirst = false;
		// A null result leaves stockList and isFresh untouched, so a failed refresh keeps the old
		// rows and the next successful load still replaces them.
		if (result != null) {
			if (isFresh) {
				isFresh = false;
				stockList.clear();
			}
			StockListResponse stockListResponse = (StockListResponse) result;
			List<Stock> result2 = stockListResponse.getResult();
			// A non-empty page advances pageIndex and keeps load-more on; an empty or missing list
			// turns it off.
			if (null != result2 && result2.size() > 0) {
				stockList.addAll(result2);
				pageIndex++;
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}

			updateListView();
		} else {
			listView.onUpDate();
		}
	}

	private void updateListView() {
		// The adapter is created once over stockList, and later updates pass it the same list and
		// notify it.
		if (invLookExtendListViewAdapter == null) {
			invLookExtendListViewAdapter = new InvLookExtendListViewAdapter(
					this, stockList);
			listView.setAdapter(invLookExtendListViewAdapter);
		} else {
			invLookExtendListViewAdapter.setGroupList(stockList);
			invLookExtendListViewAdapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}

	int year, month, day;

	@Override
	protected Dialog onCreateDialog(final int id) {
		// The dialog id picks the target field: 1111 sets the start date, and any other id sets
		// the end date.
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Builds an unpadded year-month-day string from the zero-based month; for example,
				// monthOfYear 2 and dayOfMonth 5 give year + "-3-5".
				String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				if (id == 1111) {
					// The new start date is checked only when an end date is filled in; if
					// compare_date_ymd2 returns "0" for the pair, a toast is shown and the field
					// keeps its old value.
					if (!endDate.getText().toString().equals(""))
						if (AllDate.compare_date_ymd2(date,
								endDate.getText().toString()).equals("0")) {
							showToast("开启日期不能大于结束日期");
						} else {
							startDate.setText(date);
						}
					else {
						startDate.setText(date);
					}

				} else {
					// Mirror check for the end date, comparing the existing start date with the
					// new end date.
					if (!startDate.getText().toString().equals(""))
						if (AllDate.compare_date_ymd2(
								startDate.getText().toString(), date).equals(
								"0")) {
							showToast("结束日期不能小于开始日期");
						} else {
							endDate.setText(year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth);
						}
					else {
						endDate.setText(year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
					}

				}

			}
		}, year, month - 1, day);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isKeyDowned = false;

		// Only the first Back event finishes the activity and is consumed; repeats and other keys
		// return false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			isKeyDowned = true;
		} else {
			isKeyDowned = false;
		}

		return isKeyDowned;
	}
}
