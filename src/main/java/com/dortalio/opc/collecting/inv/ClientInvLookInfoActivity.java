/*
 * Shows one stock record's detail lines in an expandable list, loaded by the "stockserver" Find
 * call for the Id passed in the intent. initData sends the request, and after takes the record's
 * lines, builds an adapter over them and expands every group. The progress dialog is shown in
 * before for each request and dismissed in after.
 */
package com.dortalio.opc.collecting.inv;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.InvLookInfoAdapter;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.pojo.Stock;
import com.dortalio.pojo.StockInfo;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.response.InitStockResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.List;

/**
 * 客户库存查询详细信息
 */
public class ClientInvLookInfoActivity extends BaseActivityForOneButton
		implements LoadDataFromServer {

	ExpandableListView invListView;
	InvLookInfoAdapter adapter;
	List<StockInfo> parentList;
	CustomProgressDialog dialog;

	@Override
	public void findView() {
		setContentView(R.layout.collecting_client_inv_lookinfo);
		invListView = (ExpandableListView) findViewById(R.id.collecting_client_inv_look_ListView);
		super.findView();
		topButton.setText("修改");
		topButton.setVisibility(View.GONE);

	}

	@Override
	public void setListenner() {
		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void initData() {
		super.initData();

		title.setText("进销存查询");

		Intent intent = getIntent();

		// Id is the value ClientInvLookActivity puts in the intent for the tapped row.
		String id = intent.getStringExtra("Id");
		getInvInfoList(id);

	}

	private void getInvInfoList(String id) {
		FindByIdRequest request = new FindByIdRequest();
		request.setId(id);

		request.setMethorName("Find");
		request.setServerName("stockserver");
		new OpcLoadData(this, opcApplication, "com.dortalio.response.InitStockResponse")
				.execute(request);
	}

	public void expandGroup() {
		// Expands each group so all detail lines are visible at once; it reads adapter, so it must
		// run after updateListView has set it.
		for (int x = 0; x < adapter.getGroupCount(); x++) {
			invListView.expandGroup(x);
		}
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		dialog.show();
	}

	@Override
	public void after(Object result) {
		if (dialog.isShowing())
			dialog.dismiss();
		// A null result only dismisses the dialog, and no adapter is set.
		if (result != null) {
			InitStockResponse stockListResponse = (InitStockResponse) result;
			Stock stock = stockListResponse.getResult();
			parentList = stock.getLines();

			updateListView();
		}
	}

	private void updateListView() {
		// A new adapter is built on each call instead of updating an existing one.
		adapter = new InvLookInfoAdapter(parentList, this);

		invListView.setAdapter(adapter);
		expandGroup();

	}
}
