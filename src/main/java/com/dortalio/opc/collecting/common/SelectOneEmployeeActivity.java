/*
 * Lets the user pick one employee from a paged, searchable list loaded from the server's
 * employeeserver FindAll method. It then reopens the screen named by the incoming "Activity"
 * extra, passing the chosen id and name. getList builds a request from pageIndex and the search
 * text and hands it to OpcLoadData with this activity as the callback. before shows a progress
 * dialog, and after appends or replaces the results in cList and refreshes the XListView. The
 * flags isFirst and isFresh, set before each getList call, decide whether the dialog appears and
 * whether old rows are cleared.
 */
package com.dortalio.opc.collecting.common;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.MyEmployeeListAdapter;
import com.dortalio.opc.collecting.pointlist.CustomMain;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.order.OrderIncomeActivity;
import com.dortalio.pojo.Contracts;
import com.dortalio.request.FindAllContacts;
import com.dortalio.response.FindPsnBookResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class SelectOneEmployeeActivity extends BaseActivity3 implements LoadDataFromServer {

	List<Contracts> cList = new ArrayList<Contracts>();
	/**
	 * isFirst makes before show the progress dialog once per new search. isFresh makes the next
	 * after clear cList before adding results.
	 */
	boolean isFirst = true, isFresh;

	XListView listView;
	EditText editView;
	Button search;

	MyEmployeeListAdapter adapter;
	CustomProgressDialog dialog;
	String employeeId, activity;

	/**
	 * Count of pages already loaded; the request asks for page pageIndex + 1.
	 */
	int pageIndex;

	@Override
	public void findView() {
		setContentView(R.layout.dialog_select_one_employee);

		listView = (XListView) findViewById(R.id.myemployeelist_listView);
		editView = (EditText) findViewById(R.id.myemployeelist_edittext);
		search = (Button) findViewById(R.id.myemployeelist_search);

		// 上拖加载
		listView.setPullLoadEnable(true);

		super.findView();

	}

	public void setListenner() {
		super.setListenner();
		search.setOnClickListener(this);
		// 上拉-下拉联动
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// Pull-down refresh restarts from page one and replaces the rows, but leaves
				// isFirst alone, so no dialog is shown.
				pageIndex = 0;
				isFresh = true;
				getList();
			}

			public void onLoadMore() {
				getList();
			}
		});

		editView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果是回车键
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					// Only the key-down of Enter triggers, so one press does not search twice.
					// Returning false still lets the EditText handle the key.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// 实例化输入法控制对象
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
						// 如果输入法处于激活状态，则隐藏并重新查询
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
							pageIndex = 0;
							isFresh = true;
							isFirst = true;
							getList();
						}
					}
				}
				return false;
			}
		});
	}

	public void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.org_person));
		Intent intent = getIntent();
		if (intent != null) {
			employeeId = intent.getStringExtra("EmployeeId");
			activity = intent.getStringExtra("Activity");
		}
		getList();
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myemployeelist_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getList();
			break;
		case R.id.linkman_item_linear:
			Contracts c = (Contracts) v.getTag();
			if (c != null) {
				Intent intent;
				if (activity != null && activity.equals("InCome")) {// 收款单
					intent = new Intent(this, OrderIncomeActivity.class);
				} else if (activity != null && activity.equals("CustomMain")) {
					intent = new Intent(this, CustomMain.class);
				} else {// 其他情况返回主界面
					intent = new Intent(this, MainActivity.class);
				}
				intent.putExtra("Activity", "SelectOneEmployeeActivity");
				intent.putExtra("EmployeeId", c.getId());
				intent.putExtra("EmployeeName", c.getName());
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}

			break;

		default:
			break;
		}
	}

	public void getList() {
		FindAllContacts request = new FindAllContacts();
		// Pages are 1-based in the request: with pageIndex 0 it asks for page "1", and after one
		// non-empty page it asks for "2".
		request.setPageIndex("" + (pageIndex + 1));
		request.setPageSize("20");
		request.setSearchText(editView.getText().toString().trim());
		request.setServerName("employeeserver");
		request.setMethorName("FindAll");
		new OpcLoadData<FindPsnBookResponse>(this, opcApplication, "com.dortalio.response.FindPsnBookResponse").execute(request);
	}

	private void updateListView() {
		if (adapter == null) {
			adapter = new MyEmployeeListAdapter(this, cList);
			listView.setAdapter(adapter);
		} else {
			adapter.setList(cList);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		if (isFirst) {
			dialog.show();
			isFirst = false;
		}
	}

	@Override
	public void after(Object t) {
		if (dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}
		if (t != null) {
			// The cast matches the response class name passed to OpcLoadData in getList.
			FindPsnBookResponse response = (FindPsnBookResponse) t;
			List<Contracts> list = response.getResult();
			// Clearing happens even when the new page is empty, so a search with no matches shows
			// an empty list.
			if (isFresh) {
				isFresh = false;
				cList.clear();
			}
			if (list != null && list.size() > 0) {
				// Every check flag is reset first, so only the entry whose id equals the
				// preselected EmployeeId ends up checked.
				if (employeeId != null) {
					// 标记当前已选员工
					for (Contracts c : list) {
						c.setCheck(false);
						if (employeeId.equals(c.getId())) {
							c.setCheck(true);
						}
					}
				}
				cList.addAll(list);
				// pageIndex advances only on a non-empty page, so loading more after the last page
				// asks for the same page again.
				pageIndex++;
			}
			updateListView();
		}
	}
}
