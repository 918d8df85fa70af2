package com.dortalio.opc.collecting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.myview.XExtendableListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.SelectTownAdapter;
import com.dortalio.opc.collecting.customer.SelectTownActivity;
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
 * Screen for picking one county of a city in a chosen province and saving it as a sale area. On
 * success it opens SelectTownActivity with the city and county names.
 */
public class AddSaleAreaActivity extends BaseActivityForOneButton {
	
	XExtendableListView listView;
	Spinner spinner;
	SelectTownAdapter adapter;
	ProgressDialog dialog;
	/**
	 * Cities of the selected province. Each city's county list is filled only when its group is
	 * first expanded.
	 */
	List<Town> townList = new ArrayList<Town>();
	List<String> saleAreaList = new ArrayList<String>();
	
	String currentProvice = "山东省";
	
	String areaName = null;
	String cityName;
	
	@Override
	public void findView() {
		setContentView(R.layout.activity_add_area);
		listView = (XExtendableListView) findViewById(R.id.listview);
		spinner = (Spinner) findViewById(R.id.sp_area);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Counties are fetched only when this city has none yet, so expanding the group
				// again sends no new request.
				Town sa = townList.get(groupPosition);
				if( sa.getCountyList() == null || sa.getCountyList().size() == 0)
					getData("County",sa.getName(),sa);
			}
		});
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a province replaces the city list with that province's cities.
				String sa = saleAreaList.get(position);
				getData("City",sa,null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			commit();
			break;
		case R.id.checkbox:
			Town ton = (Town) v.getTag();
			// Checking a county first clears every county in every city, so at most one county is
			// checked. Clicking a checked county unchecks it.
			if(!ton.isCheck()){
				for(Town tt : townList){
					List<Town> list = tt.getCountyList();
					if(list != null){
						for(Town to : list){
							to.setCheck(false);
						}
					}
				}
				ton.setCheck(true);
			}else
				ton.setCheck(false);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		title.setText("新增销售区域");
		// Insertion order is the spinner order. The spinner position indexes straight into this
		// list.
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
	/**
	 * 初始化Spinner
	 * 
	 */
	protected void initSpinner() {
		spinner.setAdapter(getSpinnerAdapter());
	}
	/**
	 * 获取城市和县的数据
	 * 
	 * @param level
	 *            "City" 或 "County"
	 * @param name
	 *            省，市
	 * @param sa
	 *            要填充县列表的市
	 */
	private void getData(String level, String name, Town sa) {
		FindAreaRequest request = new FindAreaRequest();
		request.setLevel(level);
		// At City level the filter is the province name. At County level it is the city name.
		if(level.equals("City"))
			request.setProvince(name);
		else
			request.setCity(name);
		request.setServerName("enumserver");
		request.setMethorName("FindArea");
		new OpcLoadData<FindAreaResponse>(new LoadDataFromServer() {

			@Override
			public void after(Object t) {
				// The dialog is only touched while the activity is not finishing, the same guard
				// used when showing it.
				if(!isFinishing())dialog.dismiss();
				if (t != null) {
					FindAreaResponse res = (FindAreaResponse) t;
					List<Town> list = res.getResult();
					// A City reply replaces the whole city list, and a null or empty result leaves
					// it empty. A County reply is attached to the expanded city passed in as sa.
					if(level.equals("City")){
						townList.clear();
						if (list != null && list.size() > 0) {
							townList.addAll(list);
						}
						updateListView();
					}else{
						sa.setCountyList(list);
						adapter.notifyDataSetChanged();
					}
					updateListView();
				}
			}

			@Override
			public void before() {
				// One ProgressDialog is created lazily and shared by the find and save requests.
				if (dialog == null) {
					dialog = new ProgressDialog(AddSaleAreaActivity.this);
					dialog.setMessage(AddSaleAreaActivity.this.getResources().getString(
							R.string.waiting));
				}
				if(!isFinishing())dialog.show();
			}
		},opcApplication, "com.dortalio.response.FindAreaResponse").execute(request);
	}
	/**
	 * 更新listview
	 * 
	 */
	protected void updateListView() {
		// The adapter is built on the first load. Later loads hand it the same list and refresh
		// it.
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
	/**
	 * Sends the id of the checked county. It also keeps that county's name and its city's name for
	 * the next screen.
	 */
	void commit(){
		String areaId = null;
		for(Town tt : townList){
			List<Town> list = tt.getCountyList();
			if(list != null){
				for(Town to : list){
					if(to.isCheck()){
						areaId = to.getId();
						areaName = to.getName();
						cityName = tt.getName();
						break;
					}
				}
			}
		}
		// With no county checked, no request is sent.
		if(areaId == null){
			showToast("请选择区域");
		}else{
			SaveAreaRequest save = new SaveAreaRequest();
			save.setAreaId(areaId);
			save.setMethorName("SaveSaleArea");
			save.setServerName("employeeserver");
			new OpcLoadData<SaveResponse>(new LoadDataFromServer() {

				@Override
				public void after(Object t) {
					if(!isFinishing())dialog.dismiss();
					if (t != null) {
						SaveResponse res = (SaveResponse) t;
						// Status "1" means saved. Any other status shows the server message with a
						// failure suffix.
						if(res.getStatus().equals("1")){
							showToast(res.getMsg()+"-成功");
							// On success SelectTownActivity receives the city as NewCity and the
							// county as NewName, and this screen closes.
							Intent intent = new Intent(AddSaleAreaActivity.this, SelectTownActivity.class);
							intent.putExtra("NewCity", cityName);
							intent.putExtra("NewName", areaName);
							AddSaleAreaActivity.this.startActivity(intent);
							AddSaleAreaActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
							finish();
						}else{
							showToast(res.getMsg()+"-失败");
						}
					}
				}

				@Override
				public void before() {
					if (dialog == null) {
						dialog = new ProgressDialog(AddSaleAreaActivity.this);
						dialog.setMessage(AddSaleAreaActivity.this.getResources().getString(
								R.string.waiting));
					}
					if(!isFinishing())dialog.show();
				}
			},opcApplication, "com.dortalio.response.SaveResponse").execute(save);
		}
	}
	@SuppressLint({ "InflateParams", "ViewHolder" })
	private ArrayAdapter getSpinnerAdapter() {
		// Both the collapsed view and the drop-down rows take their text from saleAreaList by
		// position.
		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, saleAreaList) {

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.opc_spinner_item, null);
				}
				TextView label = (TextView) convertView
						.findViewById(R.id.opc_spinner_item_name);
				label.setText(saleAreaList.get(position));
				return convertView;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				String type = saleAreaList.get(position);
				View view = getLayoutInflater().inflate(
						R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) view
						.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(type);
				return view;
			}
		};
		return adapter;
	}
}
