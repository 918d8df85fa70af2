/*
 * Shows a loaded or new sales order for one point so the user can edit it, then saves it as a
 * draft or submits it. initData fetches the order, fillData copies it into the list header and
 * footer, and a single reused dialog edits the quantity, price and line total of one line at a
 * time. Every change adjusts the footer total and trade amount by difference, and two TextWatchers
 * keep discount and trade amount summing to the total. submit writes the fields back into
 * orderConfirm and posts it. Back, the back key and the save button all do the non-submit save
 * whenever the order has lines.
 */
package com.dortalio.opc.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalio.entity.OrderConfirm;
import com.dortalio.entity.ProductForSo;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.SenderListActivity;
import com.dortalio.opc.collecting.adapter.SoListViewAdapterForConfirm;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.response.OrderConfirmResponse;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.SoService;

import java.util.ArrayList;

public class SpSoConfirmActivity extends BaseActivityForOneButton implements
		View.OnFocusChangeListener {

	TextView catName;
	LinearLayout discountMoneyLinearLayout, tradeMoneyLinearLayout;
	Button jxdh;
	Button bcdh;
	ListView listView;
	LayoutInflater inflater;
	EditText name;
	EditText tel;
	EditText address;
	EditText remark;
	EditText total;
	EditText discountMoney;
	EditText tradeMoney;
	DiscountMoneyListenter disListener;
	TradeMoneyListenter tradeListener;
	boolean isInputingDiscountMoney;
	OrderConfirm orderConfirm;
	ArrayList<ProductForSo> soList;
	SoListViewAdapterForConfirm adapter;
	Dialog edialog;
	EditText edit_num;
	String dlgNum;
	EditText edit_price;
	String dlgPrice;
	CustomProgressDialog dialog;
	/**
	 * Either "01", a save without submit, or "02", a real submit. It is copied into orderConfirm
	 * when submit runs; deleting a line resets it to "01".
	 */
	String submitType = "01";
	String pointId;
	/**
	 * The line the edit dialog is working on, set by the item click cases in onClick and then read
	 * by the dialog's OK and cancel cases.
	 */
	ProductForSo currentSo;
	Button sender;

	EditText pointNameEdit;
	// 控制送货人那一块的LinearLayout的显示与隐藏
	LinearLayout senderLinearLayout;

	/**
	 * Comes from the sender picker through onNewIntent and survives recreation. It goes to the
	 * server in submit and takes precedence over the server's sender name in fillData.
	 */
	String senderId;
	String senderName;

	String pointName;

	LinearLayout priceLinearLayout;
	EditText etSoTotalMoney;
	TextView inputforsoconfirm_title;
	LinearLayout llSoTotalMoneyLayout;

	/**
	 * When this is null, initData asks the server for a new order for pointId; otherwise it loads
	 * this existing order.
	 */
	String orderId;


	/**
	 * Set just before the dialog opens, so the first focus gain in the dialog keeps the dlgNum and
	 * dlgPrice snapshot taken from currentSo.
	 */
	Boolean isDlgInit = false;

	/**
	 * The keys here must match those read in onRestoreInstanceState and onCreate.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("pointId", pointId);
		outState.putString("OrderId", orderId);

		outState.putString("SenderId", senderId);
		outState.putString("SenderName", senderName);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pointId = savedInstanceState.getString("pointId");
		orderId = savedInstanceState.getString("OrderId");
		senderId = savedInstanceState.getString("SenderId");
		senderName = savedInstanceState.getString("SenderName");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved values are restored before super.onCreate, so anything the base class runs
		// during that call already sees them.
		if (savedInstanceState != null) {
			pointId = savedInstanceState.getString("pointId");
			orderId = savedInstanceState.getString("OrderId");
			senderId = savedInstanceState.getString("SenderId");
			senderName = savedInstanceState.getString("SenderName");
		}
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	public void findView() {
		// pointId, pointName and orderId are read from the launching intent here. A missing extra
		// leaves the field null, and a null orderId makes initData start a new order.
		setContentView(R.layout.sp_so_confirm);
		pointId = getIntent().getStringExtra("PointId");
		pointName = getIntent().getStringExtra("PointName");
		orderId = getIntent().getStringExtra("OrderId");
		jxdh = (Button) findViewById(R.id.collecting_client_so_confirm_jxdh);
		bcdh = (Button) findViewById(R.id.collecting_client_so_confirm_bcdh);
		listView = (ListView) findViewById(R.id.collecting_clientinfo_so_confirm_listView);
		

		inflater = LayoutInflater.from(getApplicationContext());

		View header = inflater.inflate(
				R.layout.order_client_so_confirm_header, null);
		name = (EditText) header
				.findViewById(R.id.collecting_client_so_confirm_header_name);
		pointNameEdit = (EditText) header
				.findViewById(R.id.collecting_client_so_confirm_header_pointName);
		tel = (EditText) header
				.findViewById(R.id.collecting_client_so_confirm_header_tel);
		address = (EditText) header
				.findViewById(R.id.collecting_client_so_confirm_header_address);
		remark = (EditText) header
				.findViewById(R.id.collecting_client_so_confirm_header_remark);
		sender = (Button) header.findViewById(R.id.select_sender);
		senderLinearLayout = (LinearLayout) header
				.findViewById(R.id.select_senderLinearLayout);

		View footer = inflater.inflate(
				R.layout.order_client_so_confirm_footer, null);
		total = (EditText) footer
				.findViewById(R.id.collecting_client_so_confirm_total);
		discountMoney = (EditText) footer
				.findViewById(R.id.collecting_client_so_confirm_discountMoney);
		tradeMoney = (EditText) footer
				.findViewById(R.id.collecting_client_so_confirm_tradeMoney);
		discountMoneyLinearLayout = (LinearLayout) footer
				.findViewById(R.id.collecting_client_so_confirm_discountMoneyLinearLayout);
		tradeMoneyLinearLayout = (LinearLayout) footer
				.findViewById(R.id.collecting_client_so_confirm_tradeMoneyLinearLayout);

		// Header and footer are added here, before fillData sets the adapter. The header holds the
		// receiver fields and the footer holds the money fields.
		listView.addHeaderView(header);
		listView.addFooterView(footer);
		// One dialog is built once and reused for every line. Its OK and cancel buttons go to this
		// activity's onClick.
		edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.inputforsoconfirm);
		Button dialogcannel = (Button) edialog
				.findViewById(R.id.inputforsoconfirm_cannel);
		priceLinearLayout = (LinearLayout) edialog
				.findViewById(R.id.inputforsoconfirm_priceLinearLayout);

		Button dialogOk = (Button) edialog
				.findViewById(R.id.inputforsoconfirm_ok);
		dialogOk.setText("确定");

		edit_num = (EditText) edialog.findViewById(R.id.inputforsoconfirm_num);
		edit_price = (EditText) edialog
				.findViewById(R.id.inputforsoconfirm_price);

		etSoTotalMoney = (EditText) edialog
				.findViewById(R.id.inputforsoconfirm_so_total_money);
		llSoTotalMoneyLayout = (LinearLayout) edialog
				.findViewById(R.id.inputforsoconfirm_soTotalMoneyLinearLayout);
		catName = (TextView) edialog
				.findViewById(R.id.inputforsoconfirm_catName);
		inputforsoconfirm_title = (TextView) edialog
				.findViewById(R.id.inputforsoconfirm_title);

		dialogOk.setOnClickListener(this);
		dialogcannel.setOnClickListener(this);

		super.findView();
	}

	public void setListenner() {
		jxdh.setOnClickListener(this);
		bcdh.setOnClickListener(this);
		sender.setOnClickListener(this);
		disListener = new DiscountMoneyListenter();
		discountMoney.addTextChangedListener(disListener);
		tradeListener = new TradeMoneyListenter();
		tradeMoney.addTextChangedListener(tradeListener);
		edit_price.setOnFocusChangeListener(this);
		edit_num.setOnFocusChangeListener(this);
		super.setListenner();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the dialog's quantity and price fields are watched. A change is judged against the
		// snapshot in dlgNum and dlgPrice, not against currentSo.
		switch (v.getId()) {
		case R.id.inputforsoconfirm_num:
		case R.id.inputforsoconfirm_price:
			// On leaving either field, the dialog total is recomputed only when both fields are
			// non-blank and one of them differs from the snapshot. For example, opening a line
			// with quantity 2 and changing it to 4 recomputes from the shown price and 4.
			if (hasFocus == false) {
				String price = edit_price.getText().toString();
				String num = edit_num.getText().toString();
				if (num != null && num.trim().length() > 0) {
					if (price != null && price.trim().length() > 0) {
						// 如果价格或数量已更改，则计算出新的总价
						if (!dlgNum.equals(num) || !dlgPrice.equals(price)) {
							etSoTotalMoney.setText(Parsent.multiplyTotal(price, num));
						}
					}
				}

			} else {

				// The first focus gain after opening is caused by the setup code, so it only
				// clears the flag; later gains re-snapshot the current text.
				if (isDlgInit) {
					isDlgInit = false;
				} else {
					dlgPrice = edit_price.getText().toString();
					dlgNum = edit_num.getText().toString();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		boolean isFocus = false;
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			// Submitting needs an order with at least one line; an empty or unloaded order only
			// shows a message.
			submitType = "02";
			if (orderConfirm != null && orderConfirm.getSoList().size() != 0) {
				submit("提交");
			} else {
				showToast("您还没有订货");
			}
			break;
		case R.id.inputforsoconfirm_ok:
			// 将输入框的焦点都去掉
			edit_price.clearFocus();
			edit_num.clearFocus();

			String price = edit_price.getText().toString();
			String num = edit_num.getText().toString();

			String dlgTotalMoney = etSoTotalMoney.getText().toString();
			String totalMoney = total.getText().toString();
			float newTotalMoney = Parsent.toFloat(totalMoney)
					- Parsent.toFloat(currentSo.getTotalMoney())
					+ Parsent.toFloat(dlgTotalMoney);
			total.setText(newTotalMoney + "");
			tradeMoney.setText((newTotalMoney - Parsent.toFloat(discountMoney
					.getText().toString())) + "");

			currentSo.setNum(num);
			// The price is stored after a round trip through Parsent.toFloat, so it is normalised
			// rather than kept as typed.
			currentSo.setPrice("" + Parsent.toFloat(price));
			currentSo.setTotalMoney(dlgTotalMoney);
			edialog.dismiss();
			upDataListView();
			break;
		case R.id.inputforsoconfirm_cannel:
			// Cancel only clears the ordering mark; quantity, price and totals stay as they were.
			currentSo.setOrdering(false);
			upDataListView();
			edialog.dismiss();
			break;
		case R.id.collecting_client_so_confirm_jxdh:
			Intent intent = new Intent(this, SpOrderSoActivity.class);
			intent.putExtra("PointId", pointId);
			intent.putExtra("PointName", pointName);
			startActivity(intent);
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// Finishing here drops unsaved edits; only the save and back paths post the order
			// first.
			finish();
			break;
		case R.id.collecting_client_so_confirm_bcdh:
			submitType = "01";
			if (orderConfirm != null && orderConfirm.getSoList().size() != 0) {
				submit("非提交");
			} else {
				showToast("您还没有订货");
			}
			break;

		case R.id.select_sender:
			Intent intent_sender = new Intent(this, SenderListActivity.class);
			intent_sender.putExtra("Activity", "SpSoConfirmActivity");
			startActivity(intent_sender);
			break;
		case R.id.collecting_client_so_add_confirm_item_delete:
			// The item views carry their index into soList as a tag, so the tag must match the
			// adapter's current positions.
			int index3 = (Integer) v.getTag();
			currentSo = soList.get(index3);
			String totalMoney2 = total.getText().toString();
			float newTotalMoney2 = Parsent.toFloat(totalMoney2)
					- Parsent.toFloat(currentSo.getTotalMoney());
			total.setText(newTotalMoney2 + "");
			tradeMoney.setText((newTotalMoney2 - Parsent
					.toFloat(discountMoney.getText().toString())) + "");
			submitType = "01";
			if (orderConfirm != null && orderConfirm.getSoList().size() != 0) {
				soList.remove(index3);
				upDataListView();
			}
			break;
		case R.id.collecting_client_so_add_confirm_item_total_money:
			// No break: each case falls through to the next, and all three share the dialog setup
			// below. isFocus keeps a total-money click from moving focus on to price.
			etSoTotalMoney.requestFocus();
			isFocus = true;
		case R.id.collecting_client_so_add_confirm_item_dj:
			if (!isFocus) {
				edit_price.requestFocus();
			}
			isFocus = true;
		case R.id.collecting_client_so_add_confirm_item_num:

			// Reached from all three item cases. The tag gives the line, and the line's current
			// values fill the dialog.
			int index4 = (Integer) v.getTag();
			currentSo = soList.get(index4);
			currentSo.setOrdering(true);

			// 数量，总金额，单价初始化
			edit_num.setText(currentSo.getNum());
			dlgNum = currentSo.getNum();
			dlgPrice = currentSo.getPrice();

			isDlgInit = true;

			if (!isFocus) {
				edit_num.requestFocus();
			}

			// 判断订单价格是否是固定价格
			if ((currentSo.getFixPrice() != null)
					&& (currentSo.getFixPrice().equals("0"))) {
				priceLinearLayout.setVisibility(View.VISIBLE);
				edit_price.setText(currentSo.getPrice());
				edit_price.selectAll();
			} else {
				priceLinearLayout.setVisibility(View.GONE);
				edit_price.setText(currentSo.getPrice());
			}

			String fixTotal = currentSo.getFixTotal();
			// fixTotal works the same way for the line total row; a hidden total still holds
			// currentSo's total for OK to use.
			if ((fixTotal != null) && ("0".equals(fixTotal))) {
				llSoTotalMoneyLayout.setVisibility(View.VISIBLE);
				etSoTotalMoney.setText(currentSo.getTotalMoney());
				etSoTotalMoney.selectAll();
			} else {
				llSoTotalMoneyLayout.setVisibility(View.GONE);
				etSoTotalMoney.setText(currentSo.getTotalMoney());
			}

			edit_num.selectAll();
			edit_price.selectAll();

			inputforsoconfirm_title.setText(currentSo.getProductName());
			catName.setText(currentSo.getCategoryName());

			edialog.show();

			break;
		default:
			break;
		}
	}

	@Override
	public void back(View view) {
		// With lines present, leaving always saves as a draft first, and submit's result then
		// decides where to go.
		if (orderConfirm != null && orderConfirm.getSoList().size() != 0) {
			submit("非提交");
		} else {
			finish();
		}
	}

	/**
	 * actionType picks the navigation after the reply; submitType, set by the caller, is what the
	 * server receives.
	 */
	public void submit(final String actionType) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// All header and footer fields are read at the time of posting, so edits made
				// after the order loaded are included; the document type is always "02".
				orderConfirm.setDescription(remark.getText().toString());
				orderConfirm.setRcvAddress(address.getText().toString());
				orderConfirm.setRcvPerson(name.getText().toString());
				orderConfirm.setTotalMoney(total.getText().toString());
				orderConfirm.setRcvPhone(tel.getText().toString());
				orderConfirm.setSoList(soList);
				orderConfirm.setSubmitType(submitType);
				orderConfirm.setDocTypeCode("02");
				orderConfirm.setDiscountMoney(discountMoney.getText()
						.toString());
				orderConfirm.setSenderId(senderId);
				return SoService.getInstance(opcApplication).saveConfirm(
						orderConfirm);
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// Only a server reply of "1" leaves this screen: a real submit goes to ordering, a
				// save without submit returns to ordering with the point extras. A failed save
				// stays here with the edits and says so.
				if ("1".equals(result) && "提交".equals(actionType)) {

					Intent intentF = new Intent(SpSoConfirmActivity.this,
							SpOrderSoActivity.class);
					SpSoConfirmActivity.this.startActivity(intentF);
					SpSoConfirmActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
					SpSoConfirmActivity.this.finish();
				} else if ("非提交".equals(actionType) && !"1".equals(result)) {
					showToast(String.format(getResources().getString(R.string.fail),
							getResources().getString(R.string.save)));
				} else if ("非提交".equals(actionType)) {
					Intent intent = new Intent(SpSoConfirmActivity.this,
							SpOrderSoActivity.class);

					intent.putExtra("PointId", pointId);
					intent.putExtra("PointName", pointName);

					SpSoConfirmActivity.this.startActivity(intent);
					SpSoConfirmActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
					SpSoConfirmActivity.this.finish();
				}
			}

			protected void onPreExecute() {
				super.onPreExecute();
				// The progress dialog is created lazily and shared with initData, so whichever
				// task runs first builds it.
				if (dialog == null) {
					dialog = new CustomProgressDialog(SpSoConfirmActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}
		};
		task.execute();
	}

	public void initData() {
		super.initData();
		AsyncTask<Void, Void, OrderConfirm> task = new AsyncTask<Void, Void, OrderConfirm>() {
			@Override
			protected OrderConfirm doInBackground(Void... params) {
				FindByIdRequest request = new FindByIdRequest();
				request.setServerName("orderserver");

				// "FindNew" with the point id starts a fresh order, and "Find" with the order id
				// reloads a saved one.
				if (orderId == null) {
					request.setPointId(pointId);
					request.setMethorName("FindNew");
				} else {
					request.setId(orderId);
					request.setMethorName("Find");
				}

				OpcLoadData3<OrderConfirmResponse> server = new OpcLoadData3<OrderConfirmResponse>(
						opcApplication,
						"com.dortalio.response.OrderConfirmResponse");
				OrderConfirmResponse response = server
						.doInBackground(request);
				// A null response gives a null result, and onPostExecute then leaves the screen
				// empty and orderConfirm null.
				return response != null ? response.getResult() : null;
			}

			@Override
			protected void onPostExecute(OrderConfirm result) {
				super.onPostExecute(result);
				if (!isFinishing()) {
					dialog.dismiss();
				}
				if (result != null) {
					orderConfirm = result;
					// 判断是不是固定价格
					if ((orderConfirm.getFixPriceH() != null)
							&& (orderConfirm.getFixPriceH().equals("0"))) {
						discountMoneyLinearLayout.setVisibility(View.VISIBLE);
						tradeMoneyLinearLayout.setVisibility(View.VISIBLE);
					} else {
						discountMoneyLinearLayout.setVisibility(View.GONE);
						tradeMoneyLinearLayout.setVisibility(View.GONE);
					}

					// soList is the list the adapter, the item tags and submit all use from here
					// on.
					soList = orderConfirm.getSoList();
					fillData();
				}
			}

			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new CustomProgressDialog(SpSoConfirmActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}
		};
		task.execute();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The sender choice returns here as a new intent carrying Sender and SenderId. A missing
		// extra sets both to null, and setIntent makes later getIntent calls see this intent.
		if (intent != null) {
			senderName = intent.getStringExtra("Sender");
			senderId = intent.getStringExtra("SenderId");

			sender.setText(senderName);
			this.setIntent(intent);
		}
	}

	// 判断是否是营业员，如果是，则显示出来select_senderLinearLayout，这块才会显示出来
	protected void fillData() {
		// The adapter is made once; later reloads only refresh the text fields, and upDataListView
		// needs this adapter to exist.
		if (adapter == null) {
			adapter = new SoListViewAdapterForConfirm(this, soList);
			listView.setAdapter(adapter);
		}
		// A sender already picked or restored takes precedence over the sender stored on the
		// server.
		sender.setText(senderName != null ? senderName : orderConfirm
				.getSender());
		// 判断是不是营业员，"1"是营业员
		if (orderConfirm.getIsSender() != null
				&& orderConfirm.getIsSender().equals("1")) {
			// The sender row is only shown here and never hidden again.
			senderLinearLayout.setVisibility(View.VISIBLE);
		}

		// total is set before discountMoney, so if the watchers are attached a discount watcher
		// fired here computes against the new total. tradeMoney is then set from the server last.
		total.setText(orderConfirm.getTotalMoney());
		discountMoney.setText(orderConfirm.getDiscountMoney());
		tradeMoney.setText(orderConfirm.getTradeMoney());

		name.setText(orderConfirm.getRcvPerson());
		pointNameEdit.setText(pointName);
		tel.setText(orderConfirm.getRcvPhone());
		address.setText(orderConfirm.getRcvAddress());
		remark.setText(orderConfirm.getDescription());
	}

	public void upDataListView() {
		adapter.setProductForSoList(soList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Recomputes trade amount as total minus discount on each edit: total 100 with 15 typed gives
	 * about 85.
	 */
	private class DiscountMoneyListenter implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher detaches itself while writing, so its own writes don't call it again.
			// Writing tradeMoney still fires the trade watcher, which then finds this watcher
			// detached, and the last write puts the typed text back.
			discountMoney.removeTextChangedListener(disListener);
			String value = (Parsent.toFloat(total.getText().toString()) - Parsent
					.toFloat(s.toString())) + "";
			tradeMoney.setTextKeepState(value);
			discountMoney.setTextKeepState(s);
			discountMoney.addTextChangedListener(disListener);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * The mirror of the discount watcher: discount becomes total minus the typed trade amount, so
	 * total 100 with 70 typed gives about 30.
	 */
	private class TradeMoneyListenter implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			tradeMoney.removeTextChangedListener(tradeListener);
			String value = (Parsent.toFloat(total.getText().toString()) - Parsent
					.toFloat(s.toString())) + "";
			discountMoney.setTextKeepState(value);
			tradeMoney.setTextKeepState(s);
			tradeMoney.addTextChangedListener(tradeListener);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the base back handling is skipped while the
			// draft save runs and submit's reply leads back to the ordering screen.
			if (orderConfirm != null && orderConfirm.getSoList().size() != 0) {
				flag = true;
				submit("非提交");
			} else {
				finish();
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
