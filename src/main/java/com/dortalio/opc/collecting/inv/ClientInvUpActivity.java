/*
 * Runs one visit step where stock lines for the visited point are paged in and edited. When the
 * step and point are ready, product lines are fetched into a category spinner. Pages of stock
 * lines are then fetched by date, search text and category, and shown as expandable product groups
 * whose children are entry items. Tapping an item opens a reused input dialog, and OK copies its
 * values into that item and saves the accumulated stock. The flag isFirst decides whether a load
 * starts over or appends. The field son carries the tapped item from the dialog's opening to its
 * OK or date callback.
 */
package com.dortalio.opc.collecting.inv;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.dao.PointDao;
import com.dortalio.dao.VisitDao;
import com.dortalio.entity.InvHeader;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.myview.InvDateView;
import com.dortalio.myview.InvEditorView;
import com.dortalio.myview.XExtendableListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.InvUpListViewAdapter;
import com.dortalio.opc.common.BaseActivityForVisiting;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.pojo.Stock;
import com.dortalio.pojo.StockInfo;
import com.dortalio.pojo.StockInfoItem;
import com.dortalio.request.FindEnumRequest;
import com.dortalio.request.InitStockRequest;
import com.dortalio.response.FindEnumResponse;
import com.dortalio.response.InitStockResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class ClientInvUpActivity extends BaseActivityForVisiting{
	AlertDialog.Builder builder ;
	/**
	 * Today's date, set in initDataCallBack, with month stored 1-based (Calendar.MONTH + 1); used
	 * for the request doc date and as the date pickers' start.
	 */
	int year;
	int month;
	int day;
	XExtendableListView listView; // 下拉列表
	/**
	 * True makes the next getInvList restart at page 1 and replace the list; a response carrying a
	 * page clears it, so later load-more calls append.
	 */
	boolean isFirst = true;
	TextView selectDate,input_title;
	InvDateView dateview;
	InvEditorView editView;
	EditText edittext;
	Button productSearch;
	CustomerSpinner spinner;
	CustomProgressDialog dialog;
	LinearLayout upDateLinearLayout,inputlayout;
	InvUpListViewAdapter invUpListViewAdapter;
	List<View>  viewList;
	/**
	 * Group list of the expandable view, so a group position indexes straight into it.
	 */
	ArrayList<StockInfo> productForInvList;//产品
	/**
	 * Spinner positions index this list; after loading, position 0 is the added "全部" entry.
	 */
	List<OpcEnum> enumProductLineList = new ArrayList<OpcEnum>();
	String categoryId;
	InvHeader header;
	/**
	 * Item being edited, set when an item or its add button is tapped and read later by the OK
	 * handler and date picker 1.
	 */
	StockInfoItem son;//产品
	/**
	 * First page's stock with later pages' lines appended; this object is what saveInv sends.
	 */
	Stock stock;
	int pageIndex = 1;
	boolean isMotifyDate;//是否修改日期
	
	/**
	 * One input dialog reused for every edit; its editor area is emptied and rebuilt on each open.
	 */
	Dialog edialog;
	
	@Override
	public void findView() {
		
		setContentView(R.layout.collecting_client_inv_up);
		
		spinner = (CustomerSpinner)findViewById(R.id.unvisit_top_query_spinner);
		productSearch = (Button)findViewById(R.id.collecting_client_inv_up__search);
		listView=(XExtendableListView)findViewById(R.id.collecting_client_inv_up_listView);
		edittext = (EditText)findViewById(R.id.collecting_client_inv_up_edittext);
		upDateLinearLayout=(LinearLayout)findViewById(R.id.inv_up_LinearLayout);
		selectDate=(TextView) (findViewById(R.id.visitstep_header_selectDate));
		
		super.findView();
		
		// OK and cancel in this dialog route to this activity's onClick by their ids.
		edialog=new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.inputforinv);
		Button cannel=(Button)edialog.findViewById(R.id.inputForInv_cannel);
		Button ok=(Button) edialog.findViewById(R.id.inputForInv_ok);
		input_title=(TextView) edialog.findViewById(R.id.inputForInv_title);
		ok.setText("确定");
		ok.setOnClickListener(this);
		cannel.setOnClickListener(this);
		
		
		// With refresh off and load-more on, reaching the list end fires onLoadMore, which fetches
		// the next page.
		listView.setPullRefreshEnable(false);// 设置是否执行刷新加载功能
		listView.setPullLoadEnable(true);// 设置是否执行下拉加载功能

	}

	@Override
	public void setListenner() {
		
		super.setListenner();
		productSearch.setOnClickListener(this);
		listView.setXListViewListener(new XExtendableListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				// isFirst is normally false here, so pageIndex advances; if no page has arrived
				// yet it is still true and page 1 is fetched again.
				getInvList();
				
			}
		});
		
		edittext.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// One Enter press starts only one search. Returning
				// false lets the key event carry on as usual.
				if(KeyEvent.KEYCODE_ENTER ==keyCode && event.getAction()==KeyEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
				        	  Context.INPUT_METHOD_SERVICE);
				          // The search runs only when the input method is active; otherwise Enter
				          // does nothing.
				          if (imm.isActive()) {
				              imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
				              isFirst = true;
				              getInvList();
				          }
				}
				return false;
			}
		});
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes enumProductLineList, whose order matches the adapter's; a category
				// change starts a new search from page 1.
				categoryId = enumProductLineList.get(arg2).getId();
				isFirst = true;
				getInvList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    // Id 0 sets the header date text; id 1 sets the date editor and the edited item's valid
	    // date; any other id gives null.
	    case 0:
	        return new DatePickerDialog(this,
	                new DatePickerDialog.OnDateSetListener() {

	                    public void onDateSet(DatePicker view, int year,
	                            int monthOfYear, int dayOfMonth) {
	                    	selectDate.setText(new StringBuilder().append(year).append("-")
	                                .append((monthOfYear + 1)).append("-").append(dayOfMonth));
	                    }
	                }, year, month-1, day);
	    case 1:
	        return new DatePickerDialog(this,
	                new DatePickerDialog.OnDateSetListener() {

	                    public void onDateSet(DatePicker view, int year,
	                            int monthOfYear, int dayOfMonth) {
	                    	dateview.setDate(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
	                    	son.setValidDate(dateview.getDate());
	                    }
	                }, year, month-1, day);
	    }
	    return null;
	}
	
	@Override
	public void onClick(View v) {
		
		// The base class handles its shared ids first; this switch then handles ids of this
		// screen.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.visiting_top_next:
			nextStep();
			
			break;

		case R.id.collecting_client_inv_up__search:
			
			isFirst = true;
			getInvList();
			break;
			
		case R.id.collecting_client_inv_up_item_RelativeLayout:
			 // The row tag is the group index; the "0"/"1" open flag on the StockInfo records
			 // which way to toggle.
			 int i = (Integer) v.getTag();
			 StockInfo info = productForInvList.get(i);
			 if(info.getOpen().equals("0")){
            	 listView.expandGroup(i);
            	 info.setOpen("1");
             }else{
            	 listView.collapseGroup(i);
            	 info.setOpen("0");
             }
			 invUpListViewAdapter.notifyDataSetChanged();
			
			 break;
		case R.id.invdateview_value:
		case R.id.invdateview_priceOrDate:
			// The item carries its group position, which picks the product whose name titles the
			// dialog.
			son = (StockInfoItem)v.getTag();
			int po = son.getGroupPosition();
			info=productForInvList.get(po);
			
			input_title.setText(info.getProductName());
			
			LinearLayout inputlayout=(LinearLayout) edialog.findViewById(R.id.inputForInv_LinearLayout2);
			inputlayout.removeAllViews();
			
			// Column type "2" edits amount plus date; any other type edits amount plus price, and
			// OK repeats this test to read the matching view.
			if(son.getColumnType().equals("2")){
				
		        dateview = new InvDateView(this); 
		        dateview.setName(son.getColumn() + ":");
		        dateview.setDate(son.getSpanDate());
		        dateview.setValue(son.getAmount());
		        inputlayout.addView(dateview);
		        dateview.getValueView().requestFocus();
		        // Focusing and selecting the value lets typing replace the old amount at once.
		        dateview.getValueView().selectAll();
		        
			}else{
				
				editView = new InvEditorView(this);
				editView.setName(son.getColumn() + ":");
				editView.setValue(son.getAmount());
				editView.setPriceValue(son.getPrice());
				inputlayout.addView(editView);
				editView.getValueView().requestFocus();
				editView.getValueView().selectAll();
			}
			
			updateListView(productForInvList);
			edialog.show();
			break;
		case R.id.inv_up_add:
			
			son = (StockInfoItem)v.getTag();
			int gid = son.getGroupPosition();
			info=productForInvList.get(gid);
			
			// The new item copies only the column and category of the tapped one and gets a random
			// UUID id; updateListView then marks it as the group's last item.
			StockInfoItem newson = new StockInfoItem();
			newson.setColumnType("2");
			newson.setColumn(son.getColumn());
			
			newson.setId(UUID.randomUUID().toString());
			newson.setCategoryId(son.getCategoryId());
			info.getItem().add(newson);
			updateListView(productForInvList);
			
			break;
		case R.id.inputForInv_ok:
			edialog.dismiss();
			
			// son is still the item that opened the dialog, so the values go back to it before the
			// whole stock is saved.
			if(son.getColumnType().equals("2")){
				son.setAmount(dateview.getValue());
				son.setSpanDate(dateview.getDate());
			}else{
				son.setAmount(editView.getValue());
				son.setPrice(editView.getPriceValue());
			}
			
			saveInv();
			
			break;
		case R.id.inputForInv_cannel:
			// Nothing is copied back, so the dialog's edits are dropped.
			updateListView(productForInvList);
			edialog.dismiss();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void initDataCallBack() {
		super.initDataCallBack();
		
		// step and point come from the base class; without both, no dates are set and nothing
		// loads.
		if(step != null && point != null){
			
			selectDate.setText(step.getDocDate());
			
			// The request date uses today, not the step's doc date shown above.
			Calendar c = Calendar.getInstance();

	        year = c.get(Calendar.YEAR);

	        month = c.get(Calendar.MONTH)+1;

	        day = c.get(Calendar.DAY_OF_MONTH);
	        
	        getEnumList();
	        
		}
	}

	@Override
	public void initData() {
		super.initData();
	}
	
	public void updateListView(ArrayList<StockInfo> productForInvList) {
		
		// Flags the last item of each group and clears the rest, recomputed every call: with 3
		// items, indexes 0 and 1 get false and index 2 true. Groups with a null item list are
		// skipped.
		for (StockInfo info : productForInvList) {
			List<StockInfoItem> son = info.getItem();
			if (son != null) {
				int size = son.size();
				
				int index = 0;
				for (StockInfoItem next : son) {
					if(index == size - 1){
						next.setLastDate(true);
					}else{
						next.setLastDate(false);
					}
					index++;
				}
			}
		}
		
		// The adapter is made once; later calls hand it the list and notify it, and every group is
		// expanded again each time.
		if (invUpListViewAdapter == null) {
			invUpListViewAdapter = new InvUpListViewAdapter(this, productForInvList);
			listView.setAdapter(invUpListViewAdapter);
			expandGroup();
		} else {
			invUpListViewAdapter.setProductForInvList(productForInvList);
			expandGroup();
			invUpListViewAdapter.notifyDataSetChanged();
		}
		listView.onUpDate();
		

	}
	
	private void fillData() {
		
	}
	
	/**
	 * Uses the progress dialog created by the load tasks, so a load must have run before a save.
	 */
	private void saveInv() { //保存数据
		
		OpcLoadData<SaveResponse> task = new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
			
			@Override
			public void before() {
				
				if (!dialog.isShowing()) {
					dialog.show();
				}
				
				// The shop, and a doc date of the current time, are stamped onto the stock (the
				// first page's, holding every loaded page's lines) just before it is sent.
				stock.setPointId(point.getId());
				stock.setPoint(point.getName());
				stock.setDocDate(AllDate.getCurrentTime());
				
				stock.setMethorName("Save");
				stock.setServerName("stockserver");
			}
			
			@Override
			public void after(SaveResponse t) {
				dialog.dismiss();
				if(t!=null){
					String result=t.getResult();
					// Result "1" means saved: a background thread sets the step status to "2" and
					// stamps the point's last visit time; any other result shows the server
					// message.
					if("1".equals(result)){
						showToast("成功");
						new Thread(){
							public void run(){
								VisitDao visitDao = new VisitDao(opcApplication);
								step.setStatusCode("2");
								visitDao.updateStep(step);
								
								PointDao dao = new PointDao(opcApplication);
								dao.updateLastVisitById(point.getId(), AllDate.getCurrentTime());
							}
						}.start();
					}else{
						showToast(t.getMsg());
					}
					// Runs on success and failure alike; a null response only dismisses the
					// progress dialog.
					updateListView(productForInvList);
				}
			}
		}, opcApplication, "com.dortalio.response.SaveResponse");
		task.execute(stock);
		
	}
	
	
	public void getInvList() {

		// Example: a search sends page 1; after its response, each load-more sends 2, then 3.
		if (isFirst) {
			pageIndex = 1;
		} else {
			pageIndex++;
		}

		InitStockRequest request = new InitStockRequest();
		// Unpadded today's date, e.g. "-3-5" for the fifth day of the third month.
		request.setDocDate(year+"-"+month+"-"+day);
		request.setPointId(point.getId());
		request.setMethorName("Init");
		request.setServerName("stockserver");
		request.setPageIndex(String.valueOf(pageIndex));
		request.setPageSize("20");
		request.setSearchText(edittext.getText().toString());
		request.setCategoryId(categoryId);

		OpcLoadData<InitStockResponse> task = new OpcLoadData<InitStockResponse>(
				new LoadDataFromServer<InitStockResponse>() {

					@Override
					public void before() {

						if (dialog == null) {
							dialog = new CustomProgressDialog(ClientInvUpActivity.this);
							dialog.setMessage(getResources().getString(R.string.waiting));
						}
						// Progress shows only for first-page loads, so load-more fetches run
						// silently.
						if (!dialog.isShowing() && isFirst) {
							dialog.show();
						}
					}

					@Override
					public void after(InitStockResponse t) {
						if (dialog.isShowing() && !isFinishing()) {
							dialog.dismiss();
						}
						// A null response or page leaves isFirst unchanged, so the next load-more
						// asks for the next page index again from the same state.
						if (t != null) {
							Stock page = t.getResult();
							if(page != null){
								// The first page becomes the stock that is saved; later pages add
								// their lines to it so a save sends every loaded line.
								if (isFirst || stock == null) {
									stock = page;
								} else {
									stock.getLines().addAll(page.getLines());
								}
								if(productForInvList == null){
									productForInvList = new ArrayList<StockInfo>();
								}
								// A new search empties the list before its page is added; later
								// pages append.
								if (isFirst) {
									productForInvList.clear();
								}
								isFirst = false;
								productForInvList.addAll(page.getLines());
								updateListView(productForInvList);
							}
						}
					}
				}, opcApplication, "com.dortalio.response.InitStockResponse");

		task.execute(request);
	}
	
	public void getEnumList() {

		FindEnumRequest request = new FindEnumRequest();
		request.setTypeCode("ProductLine");
		request.setMethorName("FindAll");
		request.setServerName("enumserver");

		OpcLoadData<FindEnumResponse> task = new OpcLoadData<FindEnumResponse>(
				new LoadDataFromServer<FindEnumResponse>() {

					@Override
					public void before() {

						if (dialog == null) {
							dialog = new CustomProgressDialog(ClientInvUpActivity.this);
							dialog.setMessage(getResources().getString(R.string.waiting));
						}
						if (!dialog.isShowing() && !isFinishing()) {
							dialog.show();
						}
					}

					@Override
					public void after(FindEnumResponse t) {
						if (dialog.isShowing() && !isFinishing()) {
							dialog.dismiss();
						}
						if (t != null) {
							// The server list is replaced and "全部" is inserted at 0, shifting
							// every server entry one position down.
							enumProductLineList = t.getResult();
							enumProductLineList.add(0, new OpcEnum("全部", false));
							// Names and adapter come from the same list, so spinner positions stay
							// aligned with enumProductLineList.
							ArrayAdapter adapter = getSpinnerAdapter(enumProductLineList);
							spinner.setList(getData(enumProductLineList));
							spinner.setAdapter(adapter);
						}
					}
				}, opcApplication, "com.dortalio.response.FindEnumResponse");

		task.execute(request);
	}
	
	/**
	 * Returns the entries' names in list order.
	 */
	private ArrayList<String> getData(List<OpcEnum> list) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (OpcEnum c : list) {
			listNames.add(c.getName());
		}
		return listNames;
	}
	
	private ArrayAdapter getSpinnerAdapter(final List<OpcEnum> list) {
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.opc_spinner_item_bg, list) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				final OpcEnum o = list.get(position);
				// Each row is inflated anew with the entry's name; convertView is not reused.
				View view = LayoutInflater.from(opcApplication).inflate(R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) view.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(o.getName());
				return view;
			}

		};
		return adapter;
	}
	
	/**
	 * Expands every group the adapter reports, so invUpListViewAdapter must already be set;
	 * updateListView calls it only after that.
	 */
	public void expandGroup() {  
		//这个是重点，默认展开ExpandableListView  
		//参数必须是我们适配器里面包裹的集合的大小  
		for (int i=0 ; i<invUpListViewAdapter.getGroupCount() ;i++) {  
			listView.expandGroup(i);  
		}  
		} 

	
	

}
