/*
 * Shows the confirmation screen for one order at a visited point: it loads the order from the
 * server, lists its product lines between a header of receiver fields and a footer of total,
 * discount and trade amounts, and lets the user edit a line in a dialog or delete it. findView
 * builds the views, setListenner wires them, initDataCallBack fetches the order and fillData
 * copies it into the views. Line edits and deletes patch the total text by taking out the line's
 * old amount, and two footer watchers keep trade equal to total minus discount. Saving,
 * submitting, the back arrow and the back key all go through submit, which writes the form into
 * the shared OrderConfirm and posts it.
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

import com.dortalio.dao.PointDao;
import com.dortalio.entity.OrderConfirm;
import com.dortalio.entity.ProductForSo;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.SenderListActivity;
import com.dortalio.opc.collecting.adapter.SoListViewAdapterForConfirm;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.common.BaseActivityForVisiting;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.response.OrderConfirmResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.SoService;

import java.util.ArrayList;

public class ClientSoConfirmActivity extends BaseActivityForVisiting  implements View.OnFocusChangeListener{
	EditText pointNameEdit,name,tel,address,remark,total;
	EditText discountMoney,tradeMoney;
	Button jxdh,bcdh;
	/**
	 * One dialog is reused for every line edit; its fields edit_num, edit_price and etSoTotalMoney
	 * always describe currentSo.
	 */
	Dialog edialog;
	EditText edit_num,edit_price,etSoTotalMoney;
	//用于弹出框显示信息
	TextView inputforsoconfirm_title,catName;
	//选择配送人
	Button sender;
	LinearLayout senderLinearLayout = null;
	LayoutInflater inflater;
	/**
	 * pointId and orderId come from the launching intent, while senderId and senderName come from
	 * a later intent in onNewIntent; all four are saved across recreation.
	 */
	String pointId,orderId,senderId,senderName;
	/**
	 * Stays null until initDataCallBack gets a result; save, submit and back check it, and its
	 * line count, before calling submit.
	 */
	OrderConfirm orderConfirm;
	LinearLayout priceLinearLayout,llSoTotalMoneyLayout,discountMoneyLinearLayout,tradeMoneyLinearLayout;
	/**
	 * The line being edited or deleted, picked by the index stored in the clicked view's tag; the
	 * dialog's OK and cancel buttons act on it.
	 */
	ProductForSo currentSo;
	SoListViewAdapterForConfirm adapter;
	ArrayList<ProductForSo> soList;
	ListView listView;
	/**
	 * "01" marks a save and "02" a submit; submit copies it into the OrderConfirm it posts.
	 */
	String submitType="01";
	CustomProgressDialog dialog;
	DiscountMoneyListenter disListener;
	TradeMoneyListenter tradeListener;
	/**
	 * Snapshot of the dialog's price and quantity taken when a field gains focus; on focus loss
	 * the line total is recomputed only if one of them changed.
	 */
	String dlgPrice,dlgNum;
	/**
	 * Set when the dialog is opened so the first focus gain keeps the snapshot taken from
	 * currentSo instead of reading the fields, because edit_price is filled only after the focus
	 * request and may still hold the previous line's price.
	 */
	Boolean isDlgInit=false;
	boolean  isInputingDiscountMoney;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("PointId", pointId);
		outState.putString("PointName", pointName);
		outState.putString("OrderId", orderId);
		outState.putString("SenderId", senderId);
		outState.putString("SenderName", senderName);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pointId = savedInstanceState.getString("PointId");
		pointName = savedInstanceState.getString("PointName");
		orderId = savedInstanceState.getString("OrderId");
		senderId = savedInstanceState.getString("SenderId");
		senderName =savedInstanceState.getString("SenderName");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The values are restored before super.onCreate runs, so they are already set during the
		// base class's setup.
		if (savedInstanceState != null) {
			pointId = savedInstanceState.getString("PointId");
			pointName = savedInstanceState.getString("PointName");
			orderId = savedInstanceState.getString("OrderId");
			senderId = savedInstanceState.getString("SenderId");
			senderName =savedInstanceState.getString("SenderName");
		}
		super.onCreate(savedInstanceState);
	}
	@SuppressLint("InflateParams") @Override
	public void findView() {
		setContentView(R.layout.order_client_so_confirm);
		
		pointId = this.getIntent().getStringExtra("PointId");
		orderId = this.getIntent().getStringExtra("OrderId");
		this.jxdh = (Button) this.findViewById(R.id.collecting_client_so_confirm_jxdh);
		this.bcdh = (Button) this.findViewById(R.id.collecting_client_so_confirm_bcdh);
		this.listView = (ListView)this.findViewById(R.id.collecting_clientinfo_so_confirm_listView);
		
		this.inflater = LayoutInflater.from(this.getApplicationContext());
		
		// Header and footer are inflated as list header and footer views, so they scroll together
		// with the product lines.
		View header = this.inflater.inflate(R.layout.order_client_so_confirm_header, null);
		name = (EditText) header.findViewById(R.id.collecting_client_so_confirm_header_name);
		pointNameEdit = (EditText) header.findViewById(R.id.collecting_client_so_confirm_header_pointName);
		tel = (EditText) header.findViewById(R.id.collecting_client_so_confirm_header_tel);
		address = (EditText) header.findViewById(R.id.collecting_client_so_confirm_header_address);
		remark = (EditText) header.findViewById(R.id.collecting_client_so_confirm_header_remark);
		sender = (Button) header.findViewById(R.id.select_sender);
		senderLinearLayout = (LinearLayout) header.findViewById(R.id.select_senderLinearLayout);
		View footer = this.inflater.inflate(R.layout.order_client_so_confirm_footer, null);
		total = (EditText) footer.findViewById(R.id.collecting_client_so_confirm_total);
		discountMoney = (EditText) footer.findViewById(R.id.collecting_client_so_confirm_discountMoney);
		tradeMoney = (EditText) footer.findViewById(R.id.collecting_client_so_confirm_tradeMoney);
		
		discountMoneyLinearLayout = (LinearLayout) footer.findViewById(R.id.collecting_client_so_confirm_discountMoneyLinearLayout);
		tradeMoneyLinearLayout = (LinearLayout) footer.findViewById(R.id.collecting_client_so_confirm_tradeMoneyLinearLayout);
		
		
		
		// Header and footer are added here, before fillData sets the adapter, since older Android
		// versions require them to be added before setAdapter.
		listView.addHeaderView(header);
		listView.addFooterView(footer);
		// The edit dialog is built once with a translucent theme; its OK and cancel buttons report
		// to this activity's onClick.
		edialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.inputforsoconfirm);
		
		Button dialogcannel = (Button) edialog.findViewById(R.id.inputforsoconfirm_cannel);
		Button dialogOk = (Button) edialog.findViewById(R.id.inputforsoconfirm_ok);
		dialogOk.setText("确定");
		this.priceLinearLayout = (LinearLayout) edialog.findViewById(R.id.inputforsoconfirm_priceLinearLayout);
		this.edit_num = (EditText) edialog.findViewById(R.id.inputforsoconfirm_num);
		this.edit_price = (EditText) edialog.findViewById(R.id.inputforsoconfirm_price);
		this.llSoTotalMoneyLayout = (LinearLayout)edialog.findViewById(R.id.inputforsoconfirm_soTotalMoneyLinearLayout);
		this.etSoTotalMoney = (EditText)edialog.findViewById(R.id.inputforsoconfirm_so_total_money);
		this.catName = (TextView) edialog.findViewById(R.id.inputforsoconfirm_catName);
		this.inputforsoconfirm_title = (TextView) edialog.findViewById(R.id.inputforsoconfirm_title);
		
		dialogOk.setOnClickListener(this);
		dialogcannel.setOnClickListener(this);
		super.findView();
		
		// next is the inherited top button; its click arrives in onClick as visiting_top_next and
		// submits the order.
		this.next.setText(this.getResources().getString(R.string.submit));
		
	}
	@Override
	public void setListenner() {
		this.jxdh.setOnClickListener(this);
		this.bcdh.setOnClickListener(this);
		this.sender.setOnClickListener(this);
		// Each watcher is kept in a field so it can detach itself while rewriting the other footer
		// field.
		this.disListener = new DiscountMoneyListenter();
		this.discountMoney.addTextChangedListener(disListener);
		this.tradeListener = new TradeMoneyListenter();
		this.tradeMoney.addTextChangedListener(tradeListener);
		this.edit_price.setOnFocusChangeListener(this);
		this.edit_num.setOnFocusChangeListener(this);
		super.setListenner();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()){
			case R.id.inputforsoconfirm_num:
			case R.id.inputforsoconfirm_price:
				// On focus gain the current text becomes the snapshot, unless the dialog was just
				// opened and the snapshot already came from currentSo.
				if(hasFocus){
					
						if(isDlgInit){
						isDlgInit=false;
						}
						else{
							this.dlgPrice=this.edit_price.getText().toString();
							this.dlgNum=this.edit_num.getText().toString();
						}
				}else{
					//失去焦点
					
					String price = this.edit_price.getText().toString();
					String num = this.edit_num.getText().toString();
						
						// The line total is recomputed only when both fields are filled and one
						// differs from the snapshot, e.g. price 2.5, num 4 gives "10.0". Both must
						// parse as numbers or multiplyTotal throws.
						if(num != null && num.trim().length() > 0 &&price != null && price.trim().length() > 0 &&
								(!dlgNum.equals(num) ||!dlgPrice.equals(price))){
							this.etSoTotalMoney.setText(Parsent.multiplyTotal(price, num));
						}
					 
				}
				break;
				
				default:
					break;
		}
	}
	@Override
	public void onClick(View v){
		Intent intent;
		boolean isFocus=false;
		switch(v.getId()){
			case R.id.inputforsoconfirm_ok: //设置确定
				// Clearing focus fires the focus-loss branch of onFocusChange, so etSoTotalMoney
				// is recomputed from the latest quantity and price before it is read below.
				edit_price.clearFocus();
				edit_num.clearFocus();
				
				String price1 = this.edit_price.getText().toString();
				String num1 = this.edit_num.getText().toString();
				 
				String dlgTotalMoney=this.etSoTotalMoney.getText().toString();
				//更新本界面总金额
				String totalMoney=this.total.getText().toString();
				float newTotalMoney= Parsent.toFloat(totalMoney)
						-Parsent.toFloat(currentSo.getTotalMoney())+Parsent.toFloat(dlgTotalMoney);;
				this.total.setText(""+newTotalMoney);
				
				// Trade is total minus discount, e.g. 105.0 minus 5 gives 100.0; this setText also
				// fires TradeMoneyListenter.
				this.tradeMoney.setText(""+(newTotalMoney-Parsent.toFloat(this.discountMoney.getText().toString())));
				
				currentSo.setNum(num1);
				// The price is stored after a pass through toFloat, so text such as "2.50" is
				// saved as "2.5".
				currentSo.setPrice(""+Parsent.toFloat(price1));
				currentSo.setTotalMoney(""+dlgTotalMoney);
				edialog.dismiss();
				this.upDataListView();
				break;
			case R.id.inputforsoconfirm_cannel: //取消按钮
				// Cancel only clears the ordering flag; quantity, price and line total are left as
				// they were.
				currentSo.setOrdering(false);
				this.upDataListView();
				edialog.dismiss();
				break;
			// Returns to the add screen and closes this one without saving.
			case R.id.collecting_client_so_confirm_jxdh: // jxdh
				intent = new Intent(this,ClientSoAddActivity.class);
				this.startActivity(intent);
				this.finish();
				break;
			case R.id.collecting_client_so_confirm_bcdh: //保存单号
				this.submitType="01";
				//非提交
				if(this.orderConfirm==null || this.orderConfirm.getSoList().size()==0){
					this.showToast("您还没有订货");
				}else{
					this.submit("非提交");
				}
				
				break;
			case R.id.select_sender: //选择配送人功能
				Intent intent_sender = new Intent(this,SenderListActivity.class);
				intent_sender.putExtra("Activity", "ClientSoConfirmActivity");
				startActivity(intent_sender);
				break;
			case R.id.collecting_client_so_add_confirm_item_delete ://删除订货项
				// The row's tag holds its position in soList.
				final int index =(Integer) v.getTag(); //当前数组的下标即：数组的位置
				this.currentSo = this.soList.get(index);
				String totalMoney1=this.total.getText().toString();
				// On delete the amount taken off the total is the line's stored total money, the
				// same amount the dialog adds.
				float newTotalMoney1= Parsent.toFloat(totalMoney1)-Parsent.toFloat(this.currentSo.getTotalMoney());
				
				this.total.setText(""+newTotalMoney1);
				
				this.tradeMoney.setText(""+(newTotalMoney1-Parsent.toFloat(this.discountMoney.getText().toString())));
				this.submitType="01";
				if(this.orderConfirm==null || this.orderConfirm.getSoList().size()==0){
					
				}else{
					this.soList.remove(index);
					this.upDataListView();
				}
				break;
			// The three cases fall through into shared edit code; isFocus records that a field
			// already took focus, so a total-money click focuses the total field, a price click
			// the price field and a quantity click the quantity field.
			case R.id.collecting_client_so_add_confirm_item_total_money:
				this.etSoTotalMoney.requestFocus();//需要手动录入
				isFocus=true;
			case R.id.collecting_client_so_add_confirm_item_dj:
				if(!isFocus){
				this.edit_price.requestFocus();
				}
				isFocus=true;
			case R.id.collecting_client_so_add_confirm_item_num: //编辑
				final int index4 =(Integer) v.getTag(); //当前数组的下标即：数组的位置
				this.currentSo = this.soList.get(index4);
				this.currentSo.setOrdering(true);
				//进入修改的页面
				this.edit_num.setText(this.currentSo.getNum());
				this.dlgNum=this.currentSo.getNum();
				this.dlgPrice=this.currentSo.getPrice();
				isDlgInit=true;
				if(!isFocus){
				this.edit_num.requestFocus();			
				}
				//单价
				if(this.currentSo.getFixPrice() != null && this.currentSo.getFixPrice().equals("0")){
					this.priceLinearLayout.setVisibility(View.VISIBLE);
					this.edit_price.setText(this.currentSo.getPrice());
					this.edit_price.selectAll();
				}else{
					this.priceLinearLayout.setVisibility(View.GONE);
					this.edit_price.setText(this.currentSo.getPrice());
				}
				//单总金额
				String fixTotal= this.currentSo.getFixTotal();
				// The line-total row follows the same rule with fixTotal, and the field is always
				// filled with the line's current amount.
				if(fixTotal!=null && "0".equals(fixTotal)){
					this.llSoTotalMoneyLayout.setVisibility(View.VISIBLE);
					this.etSoTotalMoney.setText(this.currentSo.getTotalMoney());
					this.etSoTotalMoney.selectAll();
				}else{
					this.llSoTotalMoneyLayout.setVisibility(View.GONE);
					this.etSoTotalMoney.setText(this.currentSo.getTotalMoney());
				}
				edit_num.selectAll();
				this.inputforsoconfirm_title.setText(this.currentSo.getProductName());
				this.catName.setText(this.currentSo.getCategoryName());
				edialog.show();
				break;
			case R.id.visiting_top_next: //提交
				
				// A submit sends type "02"; only this path can lead on to VisitStepActivity.
				this.submitType="02";
				if(this.orderConfirm==null || this.orderConfirm.getSoList().size()==0){
					this.showToast("您还没有订货");
				}else{
					this.submit("提交");
				}
				
				
				break;
		}
	}

	@Override
	public void back(View view) {
		// With no lines the screen just closes; otherwise the order is saved, and submit then
		// moves to ClientSoAddActivity.
		if(this.orderConfirm==null || this.orderConfirm.getSoList().size()==0){
			this.finish();
		}else{
			this.submit("非提交");
		}
		
	}
	
	
	/**
	 * Copies the header, footer and line list into orderConfirm and posts it through SoService,
	 * showing a progress dialog meanwhile; actionType decides only the screen that follows.
	 */
	public void submit(final String actionType){
		//提交
		new AsyncTask<Void,Void,String>(){
			@Override
			protected String doInBackground(Void... params) {
				orderConfirm.setDescription(remark.getText().toString());
				orderConfirm.setRcvAddress(address.getText().toString());
				orderConfirm.setRcvPerson(name.getText().toString());
				orderConfirm.setTotalMoney(total.getText().toString());
				orderConfirm.setRcvPhone(tel.getText().toString());
				orderConfirm.setDiscountMoney(discountMoney.getText().toString());
				orderConfirm.setSoList(soList);
				orderConfirm.setSubmitType(submitType);
				orderConfirm.setSenderId(senderId);
				return SoService.getInstance(opcApplication).saveConfirm(orderConfirm);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				//隐藏对话框
				dialog.dismiss();
				// A "1" result counts as success and starts a separate thread that stamps the
				// point's last-visit time through PointDao.
				if(result.equals("1")){
					 //子线程更新拜访时间
					new Thread(){
						public void run() {
							PointDao dao=new PointDao(opcApplication);
							dao.updateLastVisitById(point.getId(),AllDate.getCurrentTime());
						};
				     }.start();
				}
				// Only a successful "提交" goes on to VisitStepActivity; a save, or any result other
				// than "1", returns to ClientSoAddActivity.
				if(result.equals("1") && "提交".equals(actionType)){
					//表示保存成功
					Intent intent=new Intent(ClientSoConfirmActivity.this,VisitStepActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish(); 
				}else{
					Intent intent=new Intent(ClientSoConfirmActivity.this,ClientSoAddActivity.class);
					startActivity(intent); 
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
				}
			}
			//预加载
			@Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is created lazily and shared with initDataCallBack.
                if (dialog == null) {
    				dialog = new CustomProgressDialog(ClientSoConfirmActivity.this);
    				dialog.setMessage(getResources().getString(R.string.waiting));
    			}
                dialog.show();
            }
		}.execute();
	}

	@Override
	public void initDataCallBack() {
		new AsyncTask<Void,Void,OrderConfirm>() {
			@Override
			protected OrderConfirm doInBackground(Void... params) {
				// Without an orderId the request asks for a new order for pointId with "FindNew";
				// otherwise it loads the existing order with "Find".
				FindByIdRequest request = new FindByIdRequest();
				request.setServerName("orderserver");
				if(orderId == null){
					request.setPointId(pointId);
					request.setMethorName("FindNew");
				}else{
					request.setId(orderId);
					request.setMethorName("Find");
				}
				
				OpcLoadData3<OrderConfirmResponse> server = new OpcLoadData3<OrderConfirmResponse>(opcApplication,"com.dortalio.response.OrderConfirmResponse");
				OrderConfirmResponse response = (OrderConfirmResponse) server.doInBackground(request);
				// A null response gives a null result, which leaves orderConfirm unset and the
				// list empty.
				return response!=null?response.getResult():null;
			}
			@Override
			protected void onPostExecute(OrderConfirm result) {
				super.onPostExecute(result);
				topTitle.setText(ClientSoConfirmActivity.this.getResources().getString(R.string.order_confirm));
				if(!isFinishing()) dialog.dismiss();
				if(result!=null){
					orderConfirm = result;
					
					// The discount and trade rows are shown only when fixPriceH is "0".
					if(orderConfirm.getFixPriceH()!=null && orderConfirm.getFixPriceH().equals("0")){
						discountMoneyLinearLayout.setVisibility(View.VISIBLE);
						tradeMoneyLinearLayout.setVisibility(View.VISIBLE);
					}else{
						discountMoneyLinearLayout.setVisibility(View.GONE);
						tradeMoneyLinearLayout.setVisibility(View.GONE);
					}
					
					soList=orderConfirm.getSoList();
					fillData();
				}
			}
			
			@Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
    				dialog = new CustomProgressDialog(ClientSoConfirmActivity.this);
    				dialog.setMessage(ClientSoConfirmActivity.this.getResources().getString(R.string.waiting));
    			}
                if(!isFinishing()) dialog.show();
            }
		}.execute();
	}
	@Override
	public void initData() {
		super.initData();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//接收选择的配送人
		if(intent!=null){
			// Sender and SenderId extras from the intent delivered to this instance replace the
			// current sender; an intent without them sets both to null.
			senderName = intent.getStringExtra("Sender");
			senderId = intent.getStringExtra("SenderId");
			this.sender.setText(senderName);
			// setIntent makes later getIntent calls return this intent instead of the launching
			// one.
			this.setIntent(intent); 
		}
		
	}
	protected void fillData() {
		
		if(soList!=null){
			// The adapter is created only once with the first list; later refreshes go through
			// upDataListView.
			if(adapter==null){
				adapter=new SoListViewAdapterForConfirm(this, soList);
				listView.setAdapter(adapter);
			}
			
			total.setText(orderConfirm.getTotalMoney());
			discountMoney.setText(orderConfirm.getDiscountMoney());
			tradeMoney.setText(orderConfirm.getTradeMoney());
			// A sender chosen on this screen takes precedence over the sender stored with the
			// order.
			this.sender.setText(senderName!=null?senderName:orderConfirm.getSender());
			//判断是否需要配送人
			if(orderConfirm.getIsSender()!=null && orderConfirm.getIsSender().equals("1")) 
				senderLinearLayout.setVisibility(View.VISIBLE);
			name.setText(orderConfirm.getRcvPerson());
			tel.setText(orderConfirm.getRcvPhone());
			address.setText(orderConfirm.getRcvAddress());
			remark.setText(orderConfirm.getDescription());
			pointNameEdit.setText(point.getName());
			topTitle.setText(point.getName());
		}
	}
	public void  upDataListView(){
		// Needs the adapter built by fillData, so it can run only after an order with a line list
		// has loaded.
		adapter.setProductForSoList(soList);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Follows the same rule as back; returning true consumes the key so the activity stays
			// open until submit's result moves it on.
			if(orderConfirm==null || this.orderConfirm.getSoList().size()==0){
				this.finish();
				result = super.onKeyDown(keyCode,event);
			}else{
				this.submit("非提交");
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode,event);
		}
		return result;
	}
	
	private class DiscountMoneyListenter implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher detaches itself before writing so its own setText calls do not re-enter
			// it. Writing tradeMoney fires TradeMoneyListenter, which writes discountMoney while
			// this watcher is detached, so the chain stops after one round; e.g. total 100 and
			// discount 5 give trade 95.0.
			discountMoney.removeTextChangedListener(disListener);   
			
			String value=""+(Parsent.toFloat(total.getText().toString())-
			Parsent.toFloat(s.toString()));
		 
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
	private class TradeMoneyListenter implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Mirror of the discount watcher: discount becomes total minus trade, e.g. total 100
			// and trade 90 give discount 10.0, and detaching first stops the two watchers from
			// calling each other without end.
			tradeMoney.removeTextChangedListener(tradeListener);   
			
			String value=""+(Parsent.toFloat(total.getText().toString())-
			Parsent.toFloat(s.toString()));
		 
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
}
