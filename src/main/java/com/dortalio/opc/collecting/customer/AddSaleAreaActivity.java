/*
 * Lets the user pick a province, browse its towns and their counties, choose one county and save
 * it as a new sales area. Initial data fills the province spinner, and each selection requests
 * that province's towns ("City" level), which replace the expandable list. Expanding a town
 * requests its counties ("County" level) and attaches them to that town. The checkbox click
 * handler keeps at most one county checked. The OK button sends the checked county's id and, on
 * success, opens SelectTownActivity with the town and county names and closes this screen.
 */
package com.dortalio.opc.collecting.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XExtendableListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.SelectTownAdapter;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.pojo.Town;
import com.dortalio.request.FindAreaRequest;
import com.dortalio.request.SaveAreaRequest;
import com.dortalio.response.FindAreaResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增销售区域
 */
public class AddSaleAreaActivity extends BaseActivityForOneButton {
	/**
	 * Top-level towns of the selected province. Each town's county list is filled lazily, and the
	 * adapter, the checkbox handler and commit all read this same list.
	 */
	List<Town> townList = new ArrayList<Town>();
	/**
	 * Province names in spinner order; the spinner position is used directly as an index into this
	 * list.
	 */
	List<String> saleAreaList = new ArrayList<String>();

	// 自定义listView
	XExtendableListView listView;
	// 数据适配器
	SelectTownAdapter adapter;
	// 进度条对话框
	CustomProgressDialog dialog;

    String cityName;
	String currentProvice = "山东省";
	// 选中的区域名称
	String areaName = null;

	// 选择省份
	Spinner spinner;
	@Override
	public void findView() {
		setContentView(R.layout.activity_add_area);
		listView = (XExtendableListView) findViewById(R.id.listview);
		spinner = (Spinner) findViewById(R.id.sp_area);

		// Pull-to-refresh and load-more are switched off; rows arrive only through the spinner and
		// group-expand queries.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();

		// Counties are fetched only when the town's list is null or empty, so towns already loaded
		// are not requested again. A town whose query returned nothing is queried again on every
		// expand.
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				Town sa = townList.get(groupPosition);
				if (sa.getCountyList() == null || sa.getCountyList().size() == 0) {
					getData("County", sa.getName(), sa);
				}
			}
		});

		// Android also fires onItemSelected for the initial selection, so setting the adapter
		// already loads index 0, the first province.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String sa = saleAreaList.get(arg2);

				getData("City", sa, null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checkbox views carry their Town as the tag. Checking a county first clears every county
		// under every town, giving single selection. Clicking an already checked county just
		// unchecks it.
		case R.id.checkbox:
			Town ton = (Town) v.getTag();
			if (ton.isCheck()) {
				ton.setCheck(false);
			} else {
				for (Town tt : townList) {
					List<Town> list = tt.getCountyList();
					if (list != null) {
						for (Town to : list) {
							to.setCheck(false);
						}
					}
				}
				ton.setCheck(true);
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.top_one_button_ok:
			commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		title.setText("新增销售区域");

		saleAreaList.add("山东省");
		saleAreaList.add("北京市");
		saleAreaList.add("天津市");
		saleAreaList.add("浙江省");
		saleAreaList.add("安徽省");
		saleAreaList.add("上海市");
		saleAreaList.add("福建省");
		saleAreaList.add("重庆市");
		saleAreaList.add("江西省");
		saleAreaList.add("河南省");
		saleAreaList.add("河北省");
		saleAreaList.add("湖北省");
		saleAreaList.add("湖南省");
		saleAreaList.add("广东省");
		saleAreaList.add("广西壮族自治区");
		saleAreaList.add("宁夏回族自治区");
		saleAreaList.add("内蒙古自治区");
		saleAreaList.add("海南省");
		saleAreaList.add("山西省");
		saleAreaList.add("青海省");
		saleAreaList.add("江苏省");
		saleAreaList.add("辽宁省");
		saleAreaList.add("贵州省");
		saleAreaList.add("四川省");
		saleAreaList.add("云南省");
		saleAreaList.add("陕西省");
		saleAreaList.add("甘肃省");
		saleAreaList.add("黑龙江省");
		saleAreaList.add("新疆维吾尔自治区");

		initSpinner();
	}

	protected void initSpinner() {
		spinner.setAdapter(getSpinnerAdapter());
	}

	/**
	 * 分层次获取子区域数据列表
	 */
	private void getData(final String level, String name, final Town sa) {
		// For "City" the name is sent as the province, for any other level as the city. The
		// response handler below branches on the same level string.
		FindAreaRequest request = new FindAreaRequest();
		request.setLevel(level);
		if (level.equals("City")) {
			request.setProvince(name);
		} else
			request.setCity(name);

		request.setServerName("enumserver");
		request.setMethorName("FindArea");
		// Both the town query and the save share one progress dialog field, created on first use.
		// It is not shown or dismissed once the activity is finishing.
		new OpcLoadData<FindAreaResponse>(new LoadDataFromServer() {

			@Override
			public void before() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(AddSaleAreaActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (!isFinishing()) {
					dialog.show();
				}
			}

			@Override
			public void after(Object t) {
				if (!AddSaleAreaActivity.this.isFinishing())
					dialog.dismiss();

				if (t != null) {
					FindAreaResponse res = (FindAreaResponse) t;
					List<Town> list = res.getResult();
					// A City result replaces the whole list, so checks and counties loaded for the
					// previous province are dropped. A null or empty result leaves the list empty.
					if (level.equals("City")) {
						townList.clear();
						if (list != null && list.size() > 0) {
							townList.addAll(list);
						}
						updateListView();
					}
					// 区域信息
					else {
						// The sa passed in is the Town object taken from townList on expand, so
						// attaching the counties here makes them visible to the adapter.
						sa.setCountyList(list);
						adapter.notifyDataSetChanged();
					}
					updateListView();
				}
			}
		}, opcApplication, "com.dortalio.response.FindAreaResponse").execute(request);
	}

	/**
	 * The adapter is created on the first call and reused afterwards. onClick and the county
	 * branch call notifyDataSetChanged on it without a null check, which holds because groups and
	 * checkboxes exist only after a City response has set it.
	 */
	protected void updateListView() {
		if (adapter == null) {
			adapter = new SelectTownAdapter(this, townList);
			adapter.setGone(true);
			listView.setAdapter(adapter);
		} else {
			adapter.setList(townList);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}

	void commit() {
		String areaId = null;

		// The break leaves only the inner loop, so the scan continues through later towns. Because
		// onClick keeps at most one county checked, the result is that county's id, its name and
		// its parent town's name.
		for (Town tt : townList) {
			List<Town> list = tt.getCountyList();
			if (list != null) {
				for (Town to : list) {
					if (to.isCheck()) {
						areaId = to.getId();
						areaName = to.getName();
                        cityName = tt.getName();
						break;
					}
				}
			}
		}
		// With nothing checked, the user is told to choose an area and no request is sent.
		if (areaId == null) {
			showToast("请选择区域");
			return;
		}

		// Only the area id goes to the server. areaName and cityName stay in fields for the screen
		// opened on success.
		SaveAreaRequest save = new SaveAreaRequest();
		save.setAreaId(areaId);
		save.setMethorName("SaveSaleArea");
		save.setServerName("employeeserver");
		new OpcLoadData<SaveResponse>(new LoadDataFromServer() {

			@Override
			public void before() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(AddSaleAreaActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (!isFinishing()) {
					dialog.show();
				}
			}

			@Override
			public void after(Object t) {
				if (!AddSaleAreaActivity.this.isFinishing())
					dialog.dismiss();

				if (t != null) {
					SaveResponse res = (SaveResponse) t;
					// Status "1" means success: the message gets a success suffix and
					// SelectTownActivity receives the town as NewCity and the county as NewName
					// before this screen finishes. Any other status shows the message with a
					// failure suffix and keeps the screen open.
					if (res.getStatus().equals("1")) {
						showToast(res.getMsg() + "-成功");

                        Intent intent = new Intent(AddSaleAreaActivity.this, SelectTownActivity.class);
                        intent.putExtra("NewCity", cityName);
                        intent.putExtra("NewName", areaName);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


						finish();
					}
					else {
						showToast(res.getMsg() + "-失败");
					}
				}
			}
		}, opcApplication, "com.dortalio.response.SaveResponse").execute(save);
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	private ArrayAdapter getSpinnerAdapter() {
		// Dropdown rows use opc_spinner_item and reuse convertView. The collapsed spinner view
		// inflates opc_spinner_item_bg anew on every call, and both read their text straight from
		// saleAreaList by position.
		ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.opc_spinner_item_bg, saleAreaList) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// 这里引入布局,引入布局文件,即搞成一样的样式文件
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.opc_spinner_item, null);
				}

				TextView label = (TextView) convertView.findViewById(R.id.opc_spinner_item_name);
				label.setText(saleAreaList.get(position));
				return convertView;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				String type = saleAreaList.get(position);

				View view = getLayoutInflater().inflate(R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) view.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(type);
				return view;
			}
		};
		return adapter;
	}
}
