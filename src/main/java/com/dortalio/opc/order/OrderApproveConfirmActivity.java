/*
 * Shows one order awaiting approval and sends the approver's decision. initData takes the document
 * id and approval type from the intent or saved state, then getInfo asks the order server for the
 * approval flow; before and after wrap that request in a progress dialog. after fills the header,
 * product lines, earlier replies and the current flow step. fillFwRely stores flowIndex and
 * thisLast, which save later sends back, so a save is only complete once the load has finished.
 * The three radio buttons set flowResult, which save turns into the result sent with the Approve
 * request.
 */
package com.dortalio.opc.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortalio.entity.ProductForSo;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.OrderApproveView;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.order.adapter.OrderApproveFlowAdapter;
import com.dortalio.pojo.Flow;
import com.dortalio.pojo.FlowRely;
import com.dortalio.pojo.OrderApproveFlow;
import com.dortalio.request.FindIdNameRequest;
import com.dortalio.request.SaveOrderApproveRequest;
import com.dortalio.response.FindOrderApproveFlowResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own LoadDataFromServer callback for the first load, while save uses a separate
 * anonymous callback, so its reply is handled apart from after(Object).
 */
public class OrderApproveConfirmActivity extends BaseActivityForOneButton implements
		LoadDataFromServer {

	OrderApproveFlowAdapter adapter;

	XListView listView;
	LayoutInflater inflater;

	LinearLayout footLinearLayout;
	LinearLayout agentLinearLayout;
	LinearLayout approveLayout;
	LinearLayout agreeLinearLayout;
	LinearLayout lastagreeLinearLayout;

	/**
	 * Built the first time before() runs; the save callback only shows it if it already exists,
	 * and both after methods dismiss it only while the activity is not finishing.
	 */
	CustomProgressDialog dialog;

	EditText info;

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
	// 审批结束时显示流程名称
	TextView description;

	// 用于批准通过不通过的判断
	RadioButton r1, r2, r3;

	List<ProductForSo> soList = new ArrayList<ProductForSo>();

	// 审批类型
	String approveType;
	// 单据ID
	String id;
	OrderApproveFlow flow;

	/**
	 * Step index from the loaded Flow; "-1" marks an approval that has already ended, and any
	 * other value is sent back unchanged by save.
	 */
	String flowIndex;
	/**
	 * Set only for a step still pending; "1" makes save send an "ok" result as "last", and "0"
	 * makes the agree label name the next approver.
	 */
	String thisLast;
	// 默认是通过的
	String flowResult = "ok";

	/**
	 * Keeps only the id and approval type; the loaded order, the reply text and the chosen result
	 * are not saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ApproveType", approveType);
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
		approveType = savedInstanceState.getString("ApproveType");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved keys are read before super.onCreate, so id and approveType are already set
		// when the base class's onCreate runs; initData later lets any non-null intent extras
		// replace them.
		if (savedInstanceState != null) {
			id = savedInstanceState.getString("Id");
			approveType = savedInstanceState.getString("ApproveType");
		}
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public void findView() {
		setContentView(R.layout.oa_dynamic_approve_confirm);
		listView = (XListView) findViewById(R.id.approve_confirm_listView);

		// Views are inflated with no parent because the list takes each one as a header or footer;
		// footer1 holds the money totals, footer2 the reply history, reply box, result choices and
		// end-of-flow description.
		inflater = LayoutInflater.from(this.getApplicationContext());
		// 加载HeaderView
		View header = inflater.inflate(R.layout.order_approve_flow_header, null);
		View footer1 = inflater.inflate(R.layout.order_approve_flow_footer,
				null);
		View footer2 = inflater.inflate(R.layout.order_approve_flow_footer2,
				null);

		// 添加HaderView
		listView.addHeaderView(header);
		listView.addFooterView(footer1);
		listView.addFooterView(footer2);

		// fillFlowRely inserts the earlier replies into this container.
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

		description = (TextView) footer2.findViewById(R.id.order_approve_flow_footer2_description);
		info = (EditText) footer2.findViewById(R.id.order_approve_flow_footer2_edit_info);
		approveLayout = (LinearLayout) footer2.findViewById(R.id.order_approve_flow_footer2_approveLayout);
		agreeLinearLayout = (LinearLayout) footer2.findViewById(R.id.order_approve_flow_footer2_agreeLinearLayout);
		lastagreeLinearLayout = (LinearLayout) footer2.findViewById(R.id.order_approve_flow_footer2_lastagreeLinearLayout);

		r1 = (RadioButton) footer2.findViewById(R.id.order_approve_flow_footer2_agree);
		r2 = (RadioButton) footer2.findViewById(R.id.order_approve_flow_footer2_noagree);
		r3 = (RadioButton) footer2.findViewById(R.id.order_approve_flow_footer2_lastagree);
		agreeText = (TextView) footer2.findViewById(R.id.order_approve_flow_footer2_agreeText);

		super.findView();
	}

	@Override
	public void setListenner() {
		// All three radio buttons go through onClick, which keeps them mutually exclusive by hand.
		r1.setOnClickListener(this);
		r2.setOnClickListener(this);
		r3.setOnClickListener(this);

		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first for every click; each radio then clears the other two and sets
		// flowResult to "ok", "no" or "last", and the top button calls save with whatever result
		// is current.
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			save();
			break;
		case R.id.order_approve_flow_footer2_agree:
			r2.setChecked(false);
			r3.setChecked(false);
			flowResult = "ok";
			break;
		case R.id.order_approve_flow_footer2_noagree:
			r1.setChecked(false);
			r3.setChecked(false);
			flowResult = "no";
			break;
		case R.id.order_approve_flow_footer2_lastagree:
			r1.setChecked(false);
			r2.setChecked(false);
			flowResult = "last";
			break;

		}
	}

	// 业务代码
	@Override
	public void initData() {
		super.initData();
		topButton.setText(getString(R.string.finish));

		Intent intent = getIntent();
		if (intent != null) {
			String i_id = intent.getStringExtra("Id");
			String i_approveType = intent.getStringExtra("ApproveType");
			// An extra only replaces the restored value when it is present, so a recreated
			// activity with no extras keeps its saved id and type.
			id = i_id == null ? id : i_id;
			approveType = i_approveType == null ? approveType : i_approveType;
		}

		// Only the "Agent" type shows the sender row; any other type, or null, gets the plain
		// approval title and hides it.
		if (approveType != null && approveType.equals("Agent")) {
			title.setText(getString(R.string.order_approve_agent));
			agentLinearLayout.setVisibility(View.VISIBLE);
		} else {
			title.setText(getString(R.string.order_approve));
			agentLinearLayout.setVisibility(View.GONE);
		}

		getInfo();
	}

	// 加载信息
	private void getInfo() {
		// Asks the order server's FindApprove method for this document; the reply comes back to
		// after(Object) on this activity, and the class name given matches the type that after
		// casts to.
		FindIdNameRequest request = new FindIdNameRequest();
		request.setServerName("orderserver");
		request.setMethorName("FindApprove");
		request.setId(id);

		OpcLoadData<FindOrderApproveFlowResponse> loadData = new OpcLoadData<FindOrderApproveFlowResponse>(
				this, opcApplication,
				"com.dortalio.response.FindOrderApproveFlowResponse");
		loadData.execute(request);
	}

	// 保存
	void save() {
		// Builds the Approve request from the document id, the flowIndex stored by fillFwRely and
		// the typed reply.
		SaveOrderApproveRequest request = new SaveOrderApproveRequest();
		request.setDocId(id);
		request.setFlowIndex(flowIndex);
		request.setReply(info.getText().toString());

		// 判断是否是最后一级审批
		if (thisLast != null && thisLast.equals("1")) {
			// On the last step agreeing is sent as "last": thisLast "1" with flowResult "ok" sends
			// "last", while "no" or "last" are sent unchanged.
			request.setFlowResult(flowResult.equals("ok") ? "last" : flowResult);
		} else {
			request.setFlowResult(flowResult);
		}

		request.setServerName("orderserver");
		request.setMethorName("Approve");

		OpcLoadData<SaveResponse> loadData = new OpcLoadData<SaveResponse>(
				new LoadDataFromServer<SaveResponse>() {
					@Override
					public void before() {
						// This callback does not create the dialog, so it only appears if the
						// first load already built it.
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void after(SaveResponse t) {
						// 取消加载对话框
						if (dialog.isShowing() && !isFinishing()) {
							dialog.dismiss();
						}
						// A null response shows an approval-failed toast and leaves the screen
						// open for another attempt.
						if (t == null) {
							showToast("审批失败");
						} else {
							String status = t.getStatus();
							String mes = t.getMsg();
							// Status "1" counts as success: it opens OrderApproveActivity with a
							// fade and closes this screen; any other status only shows the server
							// message, and only when that message is non-empty.
							if (status.equals("1")) {
								Intent intent = new Intent(
										OrderApproveConfirmActivity.this,
										OrderApproveActivity.class);
								startActivity(intent);
								OrderApproveConfirmActivity.this
										.overridePendingTransition(
												android.R.anim.fade_in,
												android.R.anim.fade_out);
								finish();
							} else {
								if (mes != null && !mes.equals("")) {
									showToast(mes);
								}
							}
						}
					}
				}, opcApplication, "com.dortalio.response.SaveResponse");
		loadData.execute(request);
	}

	@Override
	public void before() {
		// The dialog is built on first use and reused for later requests.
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
		// Each stage has its own null check, so a response missing lines, replies or the flow
		// record still fills the parts that are present.
		if (t != null) {
			FindOrderApproveFlowResponse response = (FindOrderApproveFlowResponse) t;
			if (response != null) {
				flow = response.getResult();
				if (flow != null) {
					List<FlowRely> flowRely = flow.getFlowRely(); // 审批批注
					Flow fw = flow.getFlow(); // 审批记录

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

					// 填充审批记录信息
					if (fw != null) {
						fillFwRely(fw);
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

	private void fillFwRely(Flow fw) {
		flowIndex = fw.getFlowIndex();
		// Flow index "-1" means the approval has ended: the reply box, result choices and finish
		// button are hidden and the flow name is shown instead.
		if (flowIndex != null && flowIndex.equals("-1")) {
			approveLayout.setVisibility(View.GONE);
			info.setVisibility(View.GONE);
			topButton.setVisibility(View.GONE);
			description.setVisibility(View.VISIBLE);
			description.setText(fw.getFlowName());
		} else {
			// 显示"**待同意";
			thisLast = fw.getThisLast();
			// thisLast "0" means another approver follows, so the agree label names the next
			// person from getNextTo.
			if (thisLast != null && thisLast.equals("0")) {
				agreeText.setText(String.format(
						getString(R.string.approve_to_psn), fw.getNextTo()));
			}
			String isLast = fw.getIsLast();
			// The last-agree option is hidden when isLast is present and not "1"; a null isLast
			// leaves it visible.
			if (isLast != null && !isLast.equals("1")) {
				lastagreeLinearLayout.setVisibility(View.GONE);
			}
			// Agree is preselected so the buttons match flowResult "ok" before any click.
			r1.setChecked(true);
			r2.setChecked(false);
			r3.setChecked(false);
			flowResult = "ok";
		}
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
