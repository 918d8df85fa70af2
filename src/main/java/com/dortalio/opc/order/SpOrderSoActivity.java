/*
 * Screen for entering sales-order quantities and prices per product once a customer point has been
 * chosen. initData or onNewIntent read the point id from the intent and, when present, fire a
 * paged product-list request and a product-line enum request; both share one progress dialog,
 * which is dismissed only after both completion flags are set. List pages arrive in after() and
 * are appended to soList, or replace it when isChange is set. Tapping a product row or one of its
 * number or price cells fills a shared input dialog from that product's categories; confirming
 * copies the fields back into those categories and saves the product through SoService on a
 * background task.
 */
package com.dortalio.opc.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.entity.Category;
import com.dortalio.entity.ProductForSo;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.myview.XExtendableListView;
import com.dortalio.myview.XExtendableListView.IXListViewListener;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.SoAddExtendListViewAdapter;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.request.FindEnumRequest;
import com.dortalio.request.FindInitSoRequest;
import com.dortalio.response.FindEnumResponse;
import com.dortalio.response.FindSoListResponse;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.SoService;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 先选择客户，再定货
 *
 */
public class SpOrderSoActivity extends BaseActivityForOneButton implements LoadDataFromServer, OnFocusChangeListener {

	XExtendableListView listView;
	SoAddExtendListViewAdapter adapter;
	/**
	 * edialog is the input dialog built once in findView and refilled per product; edialog2 is the
	 * customer re-choice dialog, built lazily on first use.
	 */
	Dialog edialog, edialog2;
	EditText searchEdit, amount_1, amount_2, price_1, price_2, etTotalMoney1,
			etTotalMoney2, etSoDesc1, etSoDesc2;
	/**
	 * Text of each row's amount and price captured when a field gains focus; onFocusChange
	 * compares against them on focus loss to decide whether the total must be recomputed.
	 */
	String oldAmount1, oldAmount2, oldPrice1, oldPrice2;
	/**
	 * Product whose categories the input dialog edits; set in onClick before filldialog runs and
	 * sent by saveSo.
	 */
	ProductForSo currentSo;
	CustomerSpinner spinner, spinner_in;
	Button productSearch, reChoicePoint;

	TextView uom_name_1, uom_name_2, inputForSo_title, text;
	LinearLayout item_LinearLayout, llInputForSoSoDesc2;
	CustomProgressDialog dialog;
	AlertDialog.Builder builder;
	String categoryId;
	/**
	 * Products accumulated across loaded pages; cleared only when a response arrives while
	 * isChange is true.
	 */
	ArrayList<ProductForSo> soList = new ArrayList<ProductForSo>();
	/**
	 * Categories sharing the category id chosen in the dialog spinner; index 0 binds to the first
	 * input row and index 1 to the second, and later entries are never written.
	 */
	List<Category> cList = new ArrayList<Category>();
	/**
	 * True means the next list response replaces soList and before() shows the progress dialog;
	 * after() resets it, so load-more pages append without a blocking dialog.
	 */
	boolean isChange = true;
	/**
	 * Number of pages already loaded; getSolist asks for pageIndex + 1, so after the first page
	 * arrives pageIndex is 1 and load-more requests page 2.
	 */
	int pageIndex = 0;
	List<OpcEnum> enumProductLineList = new ArrayList<OpcEnum>();
	/**
	 * isSpinnerFirst suppresses the list request on the product-line spinner's first selection
	 * callback, since initData has already requested the list.
	 */
	boolean initOrderFinnish = false, initEnumFinnish = false, isSpinnerFirst = true;
	String pointId, pointName, lastPointId;// 上次客户列表界面所选择的客户ID
	String orderId;

	/**
	 * Category tag of the last number or price cell tapped.
	 */
	Category pro = null;

	private TextView tv_inventory_count;

	@Override
	public void findView() {
		setContentView(R.layout.activity_orderso);
		spinner = (CustomerSpinner) this
				.findViewById(R.id.unvisit_top_query_spinner);
		listView = (XExtendableListView) this
				.findViewById(R.id.collecting_client_so_up_listView);
		searchEdit = (EditText) this
				.findViewById(R.id.collecting_client_so_up_edittext);
		productSearch = (Button) this
				.findViewById(R.id.collecting_client_so_up_search);
		reChoicePoint = (Button) this.findViewById(R.id.sp_orderso_pointButton);

		text = (TextView) this.findViewById(R.id.collecting_client_so_add_text);
		super.findView();
		edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.order_client_so_add_dialog);
		Button cannel = (Button) edialog.findViewById(R.id.inputForSo_cannel);
		Button ok = (Button) edialog.findViewById(R.id.inputForSo_ok);
		inputForSo_title = (TextView) edialog
				.findViewById(R.id.inputForSo_title);
		uom_name_1 = (TextView) edialog
				.findViewById(R.id.inputfor_order_uom_name_1);
		uom_name_2 = (TextView) edialog
				.findViewById(R.id.inputfor_order_uom_name_2);
		amount_1 = (EditText) edialog.findViewById(R.id.inputfor_order_amount_1);
		amount_2 = (EditText) edialog.findViewById(R.id.inputfor_order_amount_2);
		price_1 = (EditText) edialog.findViewById(R.id.inputfor_order_price_1);
		price_2 = (EditText) edialog.findViewById(R.id.inputfor_order_price_2);
		etTotalMoney1 = (EditText) edialog
				.findViewById(R.id.inputfor_order_total_money_1);
		etTotalMoney2 = (EditText) edialog
				.findViewById(R.id.inputfor_order_total_money_2);
		etSoDesc1 = (EditText) edialog.findViewById(R.id.etSoDesc1);
		etSoDesc2 = (EditText) edialog.findViewById(R.id.etSoDesc2);
		spinner_in = (CustomerSpinner) edialog
				.findViewById(R.id.inputfor_so_edit_spinner);
		item_LinearLayout = (LinearLayout) edialog
				.findViewById(R.id.inputfor_order_uom_item_LinearLayout);
		llInputForSoSoDesc2 = (LinearLayout) edialog
				.findViewById(R.id.llInputForSoSoDesc2);
		tv_inventory_count = (TextView) edialog
				.findViewById(R.id.tv_inventory_count);

		ok.setOnClickListener(this);
		cannel.setOnClickListener(this);

		// Pull-to-refresh is off; only pull-to-load-more is active, which requests the next page.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
	}

	@Override
	public void setListenner() {
		listView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Neither pageIndex nor isChange is reset, so the response is appended as the next
				// page.
				getSolist();
			}
		});

		searchEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down starts a fresh search from page 1 that replaces the list;
				// returning false lets the key event continue to other handlers.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(INPUT_METHOD_SERVICE);
					// The search runs only while the input method is active; otherwise Enter does
					// nothing here.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
								0);
						if (dialog == null) {
							dialog = new CustomProgressDialog(
									SpOrderSoActivity.this);
							dialog.setMessage(getResources().getString(
									R.string.waiting));
						}
						dialog.show();
						isChange = true;
						pageIndex = 0;
						getSolist();
					}
				}
				return false;
			}
		});

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				// The position indexes enumProductLineList directly, where index 0 is the "all"
				// entry inserted in getEnumList.
				categoryId = enumProductLineList.get(arg2).getId();
				pageIndex = 0;
				isChange = true;
				if (!isSpinnerFirst) {
					getSolist();
				}
				isSpinnerFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		productSearch.setOnClickListener(this);
		reChoicePoint.setOnClickListener(this);

		// These four dialog fields drive the per-row total recomputation in onFocusChange.
		price_1.setOnFocusChangeListener(this);
		amount_1.setOnFocusChangeListener(this);
		price_2.setOnFocusChangeListener(this);
		amount_2.setOnFocusChangeListener(this);
		super.setListenner();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Price and amount of the same row share a case so editing either updates that row's
		// total. Moving focus from amount_1 to price_1 first runs the loss branch for amount_1,
		// comparing against the snapshot, then the gain branch for price_1, which takes a new
		// snapshot.
		switch (v.getId()) {
			case R.id.inputfor_order_price_1:
			case R.id.inputfor_order_amount_1:
				if (hasFocus) {
					oldAmount1 = amount_1.getText().toString();
					oldPrice1 = price_1.getText().toString();
				} else {
					String price = price_1.getText().toString();
					String num = amount_1.getText().toString();
					// Both fields must be non-blank and one of them changed since focus was
					// gained; otherwise the total field, which may have been typed by hand, is
					// left alone.
					if (num != null && num.trim().length() > 0 && price != null
							&& price.trim().length() > 0) {
						if (!num.equals(oldAmount1) || !price.equals(oldPrice1)) {
							etTotalMoney1.setText(Parsent.multiplyTotal(price, num));
						}
					}
				}
				break;
			case R.id.inputfor_order_price_2:
			case R.id.inputfor_order_amount_2:
				if (hasFocus) {
					oldAmount2 = amount_2.getText().toString();
					oldPrice2 = price_2.getText().toString();
				} else {
					String price = price_2.getText().toString();
					String num = amount_2.getText().toString();
					if (num != null && num.trim().length() > 0 && price != null
							&& price.trim().length() > 0) {
						if (!num.equals(oldAmount2) || !price.equals(oldPrice2)) {
							etTotalMoney2.setText(Parsent.multiplyTotal(price, num));
						}
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int index;

		switch (v.getId()) {
			case R.id.top_one_button_ok:
				// Confirming requires a chosen customer; the point id, name and order id are
				// passed on and this screen finishes.
				if (pointId == null) {
					showToast("您还未选择客户");
				} else {
					Intent intent = new Intent(this, SpSoConfirmActivity.class);
					intent.putExtra("PointId", pointId);
					intent.putExtra("PointName", pointName);
					intent.putExtra("OrderId", orderId);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}
				break;
			case R.id.sp_orderso_pointButton:
				// With no customer yet, the point list opens directly and this screen stays open.
				if (pointId == null) {
					Intent intentPo2 = new Intent(this, PointListActivity.class);
					startActivity(intentPo2);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;
				}
				// The four choice buttons route back into this same onClick through their ids.
				if (edialog2 == null) {
					edialog2 = new Dialog(this,
							android.R.style.Theme_Translucent_NoTitleBar);
					edialog2.setContentView(R.layout.dialog_orderso_choice);
					Button b1 = (Button) edialog2.findViewById(R.id.sp_order_choice_b1);
					Button b2 = (Button) edialog2.findViewById(R.id.sp_order_choice_b2);
					Button b3 = (Button) edialog2.findViewById(R.id.sp_order_choice_b3);
					Button b4 = (Button) edialog2.findViewById(R.id.sp_order_choice_b4);

					b1.setOnClickListener(this);
					b2.setOnClickListener(this);
					b3.setOnClickListener(this);
					b4.setOnClickListener(this);
				}
				edialog2.show();
				break;

			case R.id.collecting_client_so_up_search:
				if (pointId == null) {
					showToast("您还未选择客户");
					break;
				}
				if (dialog == null) {
					dialog = new CustomProgressDialog(SpOrderSoActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
				pageIndex = 0;
				isChange = true;
				getSolist();
				break;
			// b1 reopens the point list with the current point as LastPointId, b2 goes to
			// confirmation without an order id, b3 reopens the point list without a previous
			// point, and b4 only closes the dialog.
			case R.id.sp_order_choice_b1:
				edialog2.dismiss();
				Intent intentPo = new Intent(this, PointListActivity.class);
				intentPo.putExtra("LastPointId", pointId);
				startActivity(intentPo);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
				break;
			case R.id.sp_order_choice_b2:
				edialog2.dismiss();
				Intent intentConfirm = new Intent(this, SpSoConfirmActivity.class);
				intentConfirm.putExtra("PointId", pointId);
				intentConfirm.putExtra("PointName", pointName);
				startActivity(intentConfirm);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
				break;
			case R.id.sp_order_choice_b3:
				edialog2.dismiss();
				Intent intentPo2 = new Intent(this, PointListActivity.class);
				startActivity(intentPo2);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
				break;
			case R.id.sp_order_choice_b4:
				edialog2.dismiss();
				break;

			case R.id.myview_LinearLayout:
			case R.id.collecting_client_so_add_item_RelativeLayout:
				// The isFinishing guard avoids showing a dialog on an activity that is being torn
				// down, which Android rejects.
				if (!isFinishing()) {
					// The view's tag holds the group position, which indexes soList; the adapter
					// was bound to soList in updateListView, so the inventory text is read at the
					// same index.
					index = (Integer) v.getTag();
					currentSo = soList.get(index);
					listView.expandGroup(index);
					currentSo.setOpen("1");
					filldialog("", "", "num");
					tv_inventory_count.setText(adapter.getParentList().get(index)
							.getInv());
					edialog.show();
					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.myview_num:
				// Number and price cells carry a Category tag holding its group position plus
				// category and unit ids, so filldialog can preselect that category and focus the
				// field of the matching unit row.
				pro = (Category) v.getTag();
				index = pro.getGroupPosition();
				currentSo = soList.get(index);
				filldialog(pro.getCategoryId(), pro.getuOMId(), "num");
				updateListView(soList);
				edialog.show();
				break;
			case R.id.myview_price:
				pro = (Category) v.getTag();
				index = pro.getGroupPosition();
				currentSo = soList.get(index);
				filldialog(pro.getCategoryId(), pro.getuOMId(), "price");
				updateListView(soList);
				edialog.show();
				break;

			case R.id.inputForSo_ok:
				// Clearing focus first fires the focus-loss handlers, so totals are recomputed
				// before the fields are copied into the categories.
				price_1.clearFocus();
				amount_1.clearFocus();
				price_2.clearFocus();
				amount_2.clearFocus();
				for (Category c : cList) {
					if (cList.indexOf(c) == 0) {
						c.setNum(amount_1.getText().toString());
						c.setPrice(price_1.getText().toString());
						c.setTotalMoney(etTotalMoney1.getText().toString());
						c.setDesc(etSoDesc1.getText().toString());
					}
					if (cList.indexOf(c) == 1) {
						c.setNum(amount_2.getText().toString());
						c.setPrice(price_2.getText().toString());
						c.setTotalMoney(etTotalMoney2.getText().toString());
						c.setDesc(etSoDesc2.getText().toString());
					}
				}
				// saveSo sends currentSo, whose categories are the entries that filldialog placed
				// into cList.
				saveSo();
				if (!isFinishing()) {
					edialog.dismiss();
				}
				break;

			case R.id.inputForSo_cannel:
				// Cancel saves nothing, but values already written back into categories when the
				// dialog spinner changed stay in them and show in the redrawn list.
				updateListView(soList);
				if (!isFinishing()) {
					edialog.dismiss();
				}
				break;
		}
	}

	@SuppressLint("InflateParams")
	private void filldialog(String cid, String uid, String type) {
		final List<Category> list = currentSo.getCategorys();
		cList.clear();
		final List<Category> cListSpinner = new ArrayList<Category>();
		for (Category c : list) {
			boolean isExist_spinner = false;
			for (Category cc : cListSpinner) {
				if (cc.getCategoryId().equals(c.getCategoryId())) {
					isExist_spinner = true;
				}
			}
			if (!isExist_spinner) {
				cListSpinner.add(c);
			}
		}

		// The listener is replaced on every call, so it always works on this call's list, spinner
		// entries and focus type.
		spinner_in.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				// Before switching category, the current field values are written back into the
				// previous cList so edits survive the switch.
				for (Category c : cList) {
					if (cList.indexOf(c) == 0) {
						c.setNum(amount_1.getText().toString());
						c.setPrice(price_1.getText().toString());
						c.setTotalMoney(etTotalMoney1.getText().toString());
						c.setDesc(etSoDesc1.getText().toString());
					}
					if (cList.indexOf(c) == 1) {
						c.setNum(amount_2.getText().toString());
						c.setPrice(price_2.getText().toString());
						c.setTotalMoney(etTotalMoney2.getText().toString());
						c.setDesc(etSoDesc2.getText().toString());
					}
				}
				cList.clear();
				inputForSo_title.setText(currentSo.getProductName()
						+ currentSo.getSpecName());

				Category sc = cListSpinner.get(arg2);
				String cid = sc.getCategoryId();
				for (Category c : list) {
					if (c.getCategoryId().equals(cid)) {
						cList.add(c);
					}
				}

				// An empty cList leaves the fields showing whatever the previous category held.
				if (cList.size() != 0) {
					if (cList.size() == 1) {
						Category c1 = cList.get(0);
						item_LinearLayout.setVisibility(View.GONE);
						llInputForSoSoDesc2.setVisibility(View.GONE);
						uom_name_1.setText(c1.getUom());
						amount_1.setText(c1.getNum());
						price_1.setText(c1.getPrice());
						etTotalMoney1.setText(c1.getTotalMoney());
						etSoDesc1.setText(c1.getDesc());
						// The price field is editable only when fixPrice equals "0"; any other
						// value, or null, makes it non-clickable, non-focusable and strips its
						// background. fixTotal governs the total field the same way.
						if (c1.getFixPrice() != null
								&& c1.getFixPrice().equals("0")) {
							price_1.setClickable(true);
							price_1.setFocusable(true);
							price_1.setFocusableInTouchMode(true);
						} else {
							price_1.setClickable(false);
							price_1.setBackgroundDrawable(null);
							price_1.setFocusable(false);
						}
						String fixTotal = c1.getFixTotal();
						if (fixTotal != null && "0".equals(fixTotal)) {
							etTotalMoney1.setClickable(true);
							etTotalMoney1.setFocusable(true);
							etTotalMoney1.setFocusableInTouchMode(true);
						} else {
							etTotalMoney1.setClickable(false);
							etTotalMoney1.setBackgroundDrawable(null);
							etTotalMoney1.setFocusable(false);
						}
						if (type.equals("num")) {
							amount_1.requestFocus();
						} else {
							price_1.requestFocus();
						}
					} else {
						Category c1 = cList.get(0);
						Category c2 = cList.get(1);
						// With two rows, focus goes to the second row only when its unit id equals
						// the id passed in; otherwise it goes to the first row.
						if (c2.getuOMId().equals(uid)) {
							if (type.equals("num")) {
								amount_2.requestFocus();
							} else {
								price_2.requestFocus();
							}
						} else {
							if (type.equals("num")) {
								amount_1.requestFocus();
							} else {
								price_1.requestFocus();
							}
						}
						if (c1.getFixPrice() != null
								&& c1.getFixPrice().equals("0")) {
							price_1.setClickable(true);
							price_1.setFocusable(true);
							price_1.setFocusableInTouchMode(true);
						} else {
							price_1.setClickable(false);
							price_1.setBackgroundDrawable(null);
							price_1.setFocusable(false);
						}
						if (c2.getFixPrice() != null
								&& c2.getFixPrice().equals("0")) {
							price_2.setClickable(true);
							price_2.setFocusable(true);
							price_2.setFocusableInTouchMode(true);
						} else {
							price_2.setClickable(false);
							price_2.setBackgroundDrawable(null);
							price_2.setFocusable(false);
						}
						String c1FixTotal = c1.getFixTotal();
						if (c1FixTotal != null && "0".equals(c1FixTotal)) {
							etTotalMoney1.setClickable(true);
							etTotalMoney1.setFocusable(true);
							etTotalMoney1.setFocusableInTouchMode(true);
						} else {
							etTotalMoney1.setClickable(false);
							etTotalMoney1.setBackgroundDrawable(null);
							etTotalMoney1.setFocusable(false);
						}
						String c2FixTotal = c2.getFixTotal();
						if (c2FixTotal != null && "0".equals(c2FixTotal)) {
							etTotalMoney2.setClickable(true);
							etTotalMoney2.setFocusable(true);
							etTotalMoney2.setFocusableInTouchMode(true);
						} else {
							etTotalMoney2.setClickable(false);
							etTotalMoney2.setBackgroundDrawable(null);
							etTotalMoney2.setFocusable(false);
						}

						item_LinearLayout.setVisibility(View.VISIBLE);
						llInputForSoSoDesc2.setVisibility(View.VISIBLE);
						uom_name_1.setText(c1.getUom());
						amount_1.setText(c1.getNum());
						price_1.setText(c1.getPrice());
						etTotalMoney1.setText(c1.getTotalMoney());
						etSoDesc1.setText(c1.getDesc());
						uom_name_2.setText(c2.getUom());
						amount_2.setText(c2.getNum());
						price_2.setText(c2.getPrice());
						etTotalMoney2.setText(c2.getTotalMoney());
						etSoDesc2.setText(c2.getDesc());
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// getView inflates a fresh view each time, while the drop-down view reuses convertView.
		ArrayAdapter adapter = new ArrayAdapter(opcApplication,
				R.layout.opc_spinner_item_bg, cListSpinner) {
			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.opc_spinner_item, null);
				}
				TextView label = (TextView) convertView
						.findViewById(R.id.opc_spinner_item_name);
				label.setText(cListSpinner.get(position).getName());
				return convertView;
			}

			@SuppressLint({ "ViewHolder", "InflateParams" })
			public View getView(int position, View convertView, ViewGroup parent) {
				Category c = cListSpinner.get(position);
				convertView = getLayoutInflater().inflate(
						R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) convertView
						.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(c.getName());
				return convertView;
			}
		};
		// The spinner also receives the plain name list alongside the adapter.
		spinner_in.setList(getDatas(cListSpinner));
		spinner_in.setAdapter(adapter);

		// Preselects the entry whose category id matches cid.
		if (cListSpinner != null && cListSpinner.size() > 0 && cid != null) {
			for (Category c : cListSpinner) {
				if (c.getCategoryId().equals(cid)) {
					spinner_in.setSelection(cListSpinner.indexOf(c));
					break;
				}
			}
		}
	}

	private ArrayList<String> getDatas(List<Category> list) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (Category c : list) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	/**
	 * The progress dialog is shown before the save and dismissed after it; the returned string is
	 * shown as a toast and the list is redrawn from soList.
	 */
	private void saveSo() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return SoService.getInstance(opcApplication).saveOneOrder(
						pointId, currentSo);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (!isFinishing()) {
					dialog.dismiss();
				}
				showToast(result);
				updateListView(soList);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (!isFinishing()) {
					dialog.show();
				}
			}
		}.execute();
	}

	/**
	 * 初始化客户数据
	 */
	@Override
	public void initData() {
		// Without a PointId only the hint text is shown and nothing loads; with one, the first
		// list page and the product-line enum are requested at the same time.
		super.initData();
		pointId = getIntent().getStringExtra("PointId");
		pointName = getIntent().getStringExtra("PointName");
		orderId = getIntent().getStringExtra("OrderId");
		// lastPointId is read only here, so a new intent keeps the earlier value.
		lastPointId = getIntent().getStringExtra("LastPointId");
		if (pointId == null) {
			text.setVisibility(View.VISIBLE);
		} else {
			reChoicePoint.setText(pointName);
			text.setVisibility(View.GONE);
			getSolist();
			getEnumList();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls read the new extras; pageIndex and isChange are
		// not reset here.
		setIntent(intent);

		pointId = getIntent().getStringExtra("PointId");
		pointName = getIntent().getStringExtra("PointName");
		orderId = getIntent().getStringExtra("OrderId");
		if (pointId == null) {
			text.setVisibility(View.VISIBLE);
		} else {
			reChoicePoint.setText(pointName);
			text.setVisibility(View.GONE);
			getSolist();
			getEnumList();
		}
	}

	/**
	 * The first call creates the adapter bound to soList; later calls rebind it. Every group is
	 * expanded and the load-more footer stopped, so this also ends each load.
	 */
	public void updateListView(ArrayList<ProductForSo> soList) {
		if (adapter == null) {
			adapter = new SoAddExtendListViewAdapter(this, soList);
			listView.setAdapter(adapter);
			expandGroup();
		} else {
			adapter.setParentList(soList);
			expandGroup();
			adapter.notifyDataSetChanged();
		}
		listView.stopLoadMore();
	}

	public void getSolist() {
		FindInitSoRequest request = new FindInitSoRequest();
		request.setMethorName("Init");
		request.setServerName("orderserver");
		// Pages are requested 1-based in batches of 20, filtered by product line, point, previous
		// point and trimmed search text; this activity is passed as the before/after callback.
		request.setPageIndex((pageIndex + 1) + "");
		request.setCategoryId(categoryId);
		request.setPageSize("20");
		request.setPointId(pointId);
		request.setOldPointId(lastPointId);
		request.setSearchText(searchEdit.getText().toString().trim());
		new OpcLoadData<FindSoListResponse>(this, opcApplication,
				"com.dortalio.response.FindSoListResponse").execute(request);
	}

	public void expandGroup() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	public void getEnumList() {
		FindEnumRequest request = new FindEnumRequest();
		request.setTypeCode("ProductLine");
		request.setMethorName("FindAll");
		request.setServerName("enumserver");
		new OpcLoadData<FindEnumResponse>(
				new LoadDataFromServer<FindEnumResponse>() {

					@Override
					public void before() {
						if (dialog == null) {
							dialog = new CustomProgressDialog(
									SpOrderSoActivity.this);
							dialog.setMessage(getResources().getString(
									R.string.waiting));
						}
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void after(FindEnumResponse t) {
						initEnumFinnish = true;
						if (initOrderFinnish && dialog.isShowing()) {
							dialog.dismiss();
						}

						if (t != null) {
							enumProductLineList = t.getResult();
							enumProductLineList.add(0, new OpcEnum("全部",
									false));
							initSpinner();
						}
					}
				}, opcApplication, "com.dortalio.response.FindEnumResponse")
				.execute(request);
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	private void initSpinner() {
		// Items are drawn from enumProductLineList, and the spinner also gets the plain name list.
		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, enumProductLineList) {
			public View getView(int position, View convertView, ViewGroup parent) {
				OpcEnum dot = enumProductLineList.get(position);
				convertView = LayoutInflater.from(opcApplication).inflate(
						R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) convertView
						.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(dot.getName());
				return convertView;
			}
		};
		spinner.setList(getData(enumProductLineList));
		spinner.setAdapter(adapter);
	}

	private ArrayList<String> getData(List<OpcEnum> list) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (OpcEnum c : list) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(SpOrderSoActivity.this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		// The dialog is shown only for a replacing load, so load-more pages fetch in the
		// background.
		if (!dialog.isShowing() && isChange) {
			dialog.show();
		}
	}

	@Override
	public void after(Object t) {
		// Marks the list loaded; the shared dialog closes only when the enum request has also
		// completed.
		initOrderFinnish = true;
		if (initEnumFinnish && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (t != null) {
			if (isChange) {
				soList.clear();
			}
			isChange = false;
			FindSoListResponse response = (FindSoListResponse) t;
			List<ProductForSo> result = response.getResult();
			// pageIndex advances only for a non-empty page, so an empty page makes the next
			// load-more ask for the same page again.
			if (result != null && result.size() > 0) {
				soList.addAll(result);
				pageIndex++;
			}
			// A "-1" status shows the server message, but any rows returned are still applied and
			// drawn.
			if ("-1".equals(response.getStatus())) {
				showToast(response.getMsg());
			}
			updateListView(soList);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event still passes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
