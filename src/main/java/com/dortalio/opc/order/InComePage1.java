/*
 * Builds the first pager page of an income screen: a searchable, paged list whose header row shows
 * totals, filled from the server for a chosen date range. The spinner, the search button, the
 * Enter key, pull-to-refresh and returning to page 0 each reset paging and call getData, while
 * load-more calls it without a reset. getData sends at most one request at a time through
 * OpcLoadData, and before() and after() implement the loader callback interface passed to it.
 * after() clears the busy flag, resends a reset that arrived while busy, fills the header totals,
 * then replaces or appends rows and advances pageIndex. Filters other than the search text and
 * dates are read from fields of the owning activity.
 */
package com.dortalio.opc.order;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.order.adapter.InComeAdapter;
import com.dortalio.pojo.InCome;
import com.dortalio.request.FindInComeRequest;
import com.dortalio.response.InComeInfos;
import com.dortalio.response.InComeResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class InComePage1 implements ViewPager.OnPageChangeListener, View.OnClickListener,LoadDataFromServer {

	View view;

	XListView listView;// XListView 可实现 下拉刷新 上拉加载
	CustomerSpinner spinner;
	
	Button search;
	Button choice;
	EditText edit;
	TextView title;
	public CustomProgressDialog dialog;

	OrderIncomeActivity activity;
	/**
	 * Number of pages already loaded; the request asks for pageIndex + 1, and after() increments
	 * it only when a non-empty page arrives.
	 */
	int pageIndex = 0;
	/**
	 * Set by reset actions so that the next response clears inComeList before adding rows; after()
	 * clears it.
	 */
	boolean isFresh = false;
	/**
	 * True from sending a request until after() runs, and it guards getData.
	 */
	boolean isRequesting = false;
	/**
	 * Records that a reset was asked for while a request was in flight.
	 */
	boolean reloadPending = false;
	/**
	 * before() clears this after showing the dialog, and only reset paths set it again, so
	 * load-more, pull-to-refresh and Enter show no dialog.
	 */
	boolean isFirst = true;// 是否是第一次加载，当用于网络慢的情况下加载会有多个对话框弹出的情况
	OPCApplication opcApplication;
	InComeAdapter adapter;
	/**
	 * The same list object is handed to the adapter, and pages accumulate in it.
	 */
	List<InCome> inComeList = new ArrayList<InCome>();
	List<String> dates = new ArrayList<String>();
	LayoutInflater inflater;
	View header;
	TextView employee_name;
	TextView order;
	TextView order_2;
	TextView income;
	TextView real_income;
	TextView debt;
	TextView debt_2;
	String startDate;
	String endDate;
	String currentDate;
	InCome total;

	public InComePage1(OrderIncomeActivity activity) {
		this.activity = activity;
		opcApplication = activity.opcApplication;
		view = activity.getLayoutInflater().inflate(R.layout.income_page1, null);
		listView = (XListView) view.findViewById(R.id.position_distribute_listView);
		spinner = (CustomerSpinner) view.findViewById(R.id.unvisit_top_query_spinner);
		search = (Button) view.findViewById(R.id.position_distribute_search);
		choice = (Button) view.findViewById(R.id.position_distribute_choicepage1);
		edit = (EditText) view.findViewById(R.id.position_distribute_edittext);
		title = (TextView) view.findViewById(R.id.unvisit_top_title);
		inflater = LayoutInflater.from(activity);
		header = inflater.inflate(R.layout.income_listview, null);
		employee_name = (TextView) header.findViewById(R.id.income_item_employee_name);
		order = (TextView) header.findViewById(R.id.income_item_order);
		order_2 = (TextView) header.findViewById(R.id.income_item_order_2);
		income = (TextView) header.findViewById(R.id.income_item_income);
		real_income = (TextView) header.findViewById(R.id.income_item_real_income);
		debt = (TextView) header.findViewById(R.id.income_item_debt);
		debt_2 = (TextView) header.findViewById(R.id.income_item_debt_2);
		employee_name.setText("");
		// The header is added here, before updateList first sets an adapter.
		listView.addHeaderView(header);
		listView.setPullLoadEnable(true);//设置可以加载
		
		// Taken once at construction, so "today" and "this week" keep this date while the month,
		// quarter and year ranges query AllDate at selection time.
		currentDate = AllDate.getCurrentTime();
		setListenner();
		initData();
		dates.add("今天");
		dates.add("本周");
		dates.add("本月");
		dates.add("本季度");
		dates.add("本年度");
		ArrayAdapter adapter = getSpinnerAdapter(dates);

		// The order of dates gives spinner positions 0 to 4 used in onItemSelected.
		spinner.setList((ArrayList<String>) dates);
		spinner.setAdapter(adapter);

	}

	public void setListenner() {
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				isFresh = true;
				isFirst = true;
				pageIndex = 0;
				switch (position) {
				case 0:
					startDate = currentDate;
					endDate = currentDate;
					getData();
					break;
				case 1:
					startDate = AllDate.getMonDateByStr(currentDate);
					endDate = AllDate.getSunDateByStr(currentDate);
					getData();
					break;
				case 2:
					startDate = AllDate.getCurrentMonthfirstDay();
					endDate = AllDate.getCurrentMonthLastDay();
					getData();
					break;
				case 3:
					// 按当前月份确定所在季度的起止日期
					int month = Parsent.intStrToInteger(AllDate.getMonthInYear2());
					// Example: month 5 fails the first test and passes the second, giving 04-01 to
					// 06-30 of the current year.
					if (month < 4) {
						startDate = AllDate.getYear() + "-01-01";
						endDate = AllDate.getYear() + "-03-31";
					} else if (month < 7) {
						startDate = AllDate.getYear() + "-04-01";
						endDate = AllDate.getYear() + "-06-30";
					} else if (month < 10) {
						startDate = AllDate.getYear() + "-07-01";
						endDate = AllDate.getYear() + "-09-30";
					} else {
						startDate = AllDate.getYear() + "-10-01";
						endDate = AllDate.getYear() + "-12-31";
					}
					getData();
					break;
				case 4:
					startDate = AllDate.getYear() + "-01-01";
					endDate = AllDate.getYear() + "-12-31";
					getData();
					break;

				default:
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		search.setOnClickListener(this);
		choice.setOnClickListener(this);
		edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN keeps the key-up from sending a second request;
				// returning false lets the key continue to other handlers.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						pageIndex = 0;
						isFresh = true;
						getData();
					}
				}
				return false;
			}
		});

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 0;
				isFresh = true;
				getData();
			}

			@Override
			public void onLoadMore() {
				// pageIndex and isFresh stay as they are, so the response is appended as the next
				// page.
				getData();
			}
		});

	}

	protected void getData() {
		
		// Calls made while a request is still pending are dropped; a dropped reset is sent again
		// from after(), where the flag is cleared.
		if (isRequesting) {
			// Only resets are remembered; a load-more made while busy is dropped.
			if (isFresh) {
				reloadPending = true;
			}
		} else {
			FindInComeRequest requst = new FindInComeRequest();
			requst.setSearchText(edit.getText().toString().trim());
			requst.setServerName("reportserver"); 
			requst.setMethorName("GetPointMoney");
			// Example: pageIndex 0 gives page "1", 20 rows per page.
			requst.setPageIndex(pageIndex + 1 + "");
			requst.setPageSize("20");
			requst.setDocDateMin(startDate);
			requst.setDocDateMax(endDate);

			requst.setAbcId(activity.abcId);
			// The sort order comes from the activity's second page, so activity.page2 must be
			// non-null whenever a request is built.
			requst.setSort(activity.page2.sort);
			requst.setChannelId(activity.channelId);
			requst.setCity(activity.city);
			requst.setCounty(activity.county);
			requst.setProvince(activity.provice);
			requst.setEmployeeId(activity.employeeId);
			requst.setLineId(activity.vistLineId);
			requst.setStatusId(activity.statusId);
			new OpcLoadData(this,opcApplication,"com.dortalio.response.InComeResponse").execute(requst);
			// Set right after sending; after() clears it.
			isRequesting = true;
		}

	}

	private void updateList() {
		// The adapter is created on the first response and later only given the list and notified.
		if (adapter == null) {
			adapter = new InComeAdapter(activity, inComeList);
			listView.setAdapter(adapter);
		} else {
			adapter.setInComeList(inComeList);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}

	public void initData() {
		title.setText("客户应收统计");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.position_distribute_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getData();
			break;
		case R.id.position_distribute_choicepage1:
			closeInputMethod();
			// Hides the keyboard, then switches the pager to page 1.
			activity.mPager.setCurrentItem(1);
			break;
		}
	}

	public void back(View view) {
		activity.finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// 切回本页时重新加载
		if (arg0 == 0) {
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getData();
		}
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	@Override
	public void before() {
		// The dialog is created once and reused for later requests.
		if (dialog == null) {
			dialog = new CustomProgressDialog(activity);
			dialog.setMessage(activity.getResources().getString(R.string.waiting));
		}
		if (isFirst) {
			dialog.show();
			isFirst = false;
		}
	}

	@Override
	public void after(Object t) {
		// Cleared first so that the getData call further down is not dropped as busy.
		isRequesting = false;
		// The dismiss is skipped while the activity is finishing.
		if (dialog.isShowing() && !activity.isFinishing()) {
			dialog.dismiss();
		}
		// The pending reset replaces this response, which is discarded; isFresh is still true, so
		// the next result clears the list.
		if (reloadPending) {
			reloadPending = false;
			getData();
			return;
		}
		// A null result leaves the rows and pageIndex unchanged.
		if (t == null) {
			listView.onUpDate();
			return;
		}
		InComeResponse response = (InComeResponse) t;
		InComeInfos infos = response.getResult();
		// infos is used without a null check, so a non-null response must carry a result.
		List<InCome> list = infos.getList();
		total = infos.getTotal();
		// Totals fill the header only when present; otherwise the previous totals stay shown.
		if (total != null) {
			order.setText(total.getOrderMoney());
			order_2.setText(total.getAgentMoney());
			income.setText(total.getArMoney());
			real_income.setText(total.getCashMoney());
			debt.setText(total.getInitMoney());
			debt_2.setText(total.getLostMoney());
		}
		// A reset response replaces the rows; any other response appends.
		if (isFresh) {
			isFresh = false;
			inComeList.clear();
		}
		// An empty page leaves pageIndex alone, so the next load-more asks for the same page
		// again.
		if (list != null && list.size() > 0) {
			inComeList.addAll(list);
			pageIndex++;
		}
		updateList();
	}

	private ArrayAdapter getSpinnerAdapter(List<String> list) {
		return new ArrayAdapter<String>(activity, R.layout.opc_spinner_item_bg, list) {

		};
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			// HIDE_NOT_ALWAYS keeps a keyboard that the user opened explicitly.
			imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
