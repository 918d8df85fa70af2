/*
 * Shows an order read-only: initData takes the document id from the intent or saved state, getInfo
 * asks the order server's Find method for it, and after fills the header, product lines, money
 * totals and earlier approval replies. before and after wrap the request in a progress dialog.
 * Unlike the approval screen it reads no flow step and offers no result choice, reply box or save;
 * footer2 comes from its own footer layout.
 */
package com.dortalio.opc.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.entity.ProductForSo;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.OrderApproveView;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.order.adapter.OrderApproveFlowAdapter;
import com.dortalio.pojo.FlowRely;
import com.dortalio.pojo.OrderApproveFlow;
import com.dortalio.request.FindIdNameRequest;
import com.dortalio.response.FindOrderApproveFlowResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the LoadDataFromServer callback for its single load request.
 */
public class OrderInfoActivity extends BaseActivity3 implements
		LoadDataFromServer {

	OrderApproveFlowAdapter adapter;

	XListView listView;
	LayoutInflater inflater;

	LinearLayout footLinearLayout;
	LinearLayout agentLinearLayout;

	CustomProgressDialog dialog;

	TextView docNum;
	TextView pointName;
	TextView rsvName;
	TextView tel;
	TextView address;
	TextView remark;
	TextView agent;
	TextView total;
	TextView discountMoney;
	TextView tradeMoney;
	TextView agreeText;
	TextView description;

	List<ProductForSo> soList = new ArrayList<ProductForSo>();

	// 单据ID
	String id;
	OrderApproveFlow flow;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the document id is saved; the loaded order and its lines are not.
		super.onSaveInstanceState(outState);
		outState.putString("Id", id);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		id = savedInstanceState.getString("Id");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved id is read before super.onCreate so it is already set when the base class's
		// onCreate runs; a non-null Id extra replaces it in initData.
		if (savedInstanceState != null) {
			id = savedInstanceState.getString("Id");
		}
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public void findView() {
		setContentView(R.layout.activity_order_info);
		listView = (XListView) findViewById(R.id.approve_confirm_listView);

		inflater = LayoutInflater.from(this.getApplicationContext());
		// 加载HeaderView
		View header = inflater.inflate(R.layout.order_approve_flow_header, null);
		View footer1 = inflater.inflate(R.layout.order_approve_flow_footer,
				null);
		// footer2 uses the footer3 layout, which supplies the container that fillFlowRely fills
		// with replies.
		View footer2 = inflater.inflate(R.layout.order_approve_flow_footer3,
				null);

		// 添加HeaderView
		listView.addHeaderView(header);
		listView.addFooterView(footer1);
		listView.addFooterView(footer2);

		footLinearLayout = (LinearLayout) footer2
				.findViewById(R.id.order_approve_flow_footer2_LinearLayout);
		// 禁用上拉下拉
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		docNum = (TextView) header.findViewById(R.id.order_approve_flow_header_docNum);
		pointName = (TextView) header.findViewById(R.id.order_approve_flow_header_pointName);
		rsvName = (TextView) header.findViewById(R.id.order_approve_flow_header_name);
		tel = (TextView) header.findViewById(R.id.order_approve_flow_header_tel);
		address = (TextView) header.findViewById(R.id.order_approve_flow_header_address);
		remark = (TextView) header.findViewById(R.id.order_approve_flow_header_remark);
		agent = (TextView) header.findViewById(R.id.order_approve_flow_header_agent);
		agentLinearLayout = (LinearLayout) header
				.findViewById(R.id.order_approve_flow_header_agentLinearLayout);
		total = (TextView) footer1.findViewById(R.id.order_approve_flow_footer_total);
		discountMoney = (TextView) footer1.findViewById(R.id.order_approve_flow_footer_discountMoney);
		tradeMoney = (TextView) footer1.findViewById(R.id.order_approve_flow_footer_tradeMoney);

		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	// 业务代码
	@Override
	public void initData() {
		super.initData();
		// The title is fixed here, and agentLinearLayout keeps whatever visibility the header
		// layout gives it.
		title.setText(getString(R.string.order_detail));

		Intent intent = getIntent();
		if (intent != null) {
			String i_id = intent.getStringExtra("Id");
			id = i_id == null ? id : i_id;
		}

		getInfo();
	}

	// 加载信息
	private void getInfo() {
		FindIdNameRequest request = new FindIdNameRequest();
		request.setServerName("orderserver");
		// Same request and response types as the approval screen, but calls the Find method
		// instead of FindApprove.
		request.setMethorName("Find");
		request.setId(id);

		OpcLoadData<FindOrderApproveFlowResponse> loadData = new OpcLoadData<FindOrderApproveFlowResponse>(
				this, opcApplication,
				"com.dortalio.response.FindOrderApproveFlowResponse");
		loadData.execute(request);
	}

	@Override
	public void before() {
		// The dialog is built on the first request and reused afterwards.
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		// 显示加载对话框
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void after(Object t) {
		// 取消加载对话框
		if (dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}
		// Each part is filled only if present: the header once flow is non-null, and the lines and
		// replies only when their lists are non-null.
		if (t != null) {
			FindOrderApproveFlowResponse response = (FindOrderApproveFlowResponse) t;
			if (response != null) {
				flow = response.getResult();
				if (flow != null) {
					List<FlowRely> flowRely = flow.getFlowRely(); // 审批批注

					// 填充HeaderView
					fillHeader();
					List<ProductForSo> list = flow.getLines();

					if (list != null) {
						// Lines are appended to soList, the list the adapter is built on.
						soList.addAll(list);
						updateListView();
					}

					// 填充审批批注
					if (flowRely != null) {
						fillFlowRely(flowRely);
					}
				}
			}
		}
	}

	// 填充HeaderView
	private void fillHeader() {
		// Reads from the flow field, so it must only run after after() has assigned a non-null
		// flow.
		docNum.setText(flow.getDocNo());
		pointName.setText(flow.getPoint());
		rsvName.setText(flow.getRcvPerson());
		tel.setText(flow.getRcvPhone());
		address.setText(flow.getRcvAddress());
		remark.setText(flow.getDescription());
		agent.setText(flow.getSender());

		total.setText(flow.getTotalMoney());
		discountMoney.setText(flow.getDiscountMoney());
		tradeMoney.setText(flow.getTradeMoney());
	}

	// 填充审批批注
	private void fillFlowRely(List<FlowRely> flowRely) {
		if (flowRely.size() > 0) {
			int index = 0;
			for (FlowRely fr : flowRely) {
				OrderApproveView view = new OrderApproveView(this, null);
				// Each reply is inserted at the next index from zero, so replies keep list order
				// ahead of whatever footer2 already holds; an empty list adds nothing.
				footLinearLayout.addView(view, index++);
				view.getNameTV().setText(fr.getEmployee());
				view.getResultTV().setText(fr.getStatus());
				view.getDateTV().setText(fr.getCreatedOn());
				view.getInfoTV().setText(fr.getReply());
			}
		}
	}

	private void updateListView() {
		// The adapter is created once over soList and bound to the list; later calls leave it in
		// place.
		if (adapter == null) {
			adapter = new OrderApproveFlowAdapter(this, soList);
			listView.setAdapter(adapter);
		}
	}
}
