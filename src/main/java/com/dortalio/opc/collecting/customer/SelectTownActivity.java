/*
 * Shows a picker for a town and, optionally, one of its villages inside a sales area, then
 * forwards the choice to the client add or client modify screen. initData works out the starting
 * city and county from the intent, the saved state or shared preferences, and then calls
 * getSaleArea. Its result fills the spinner, and each spinner selection calls getData to load that
 * area's towns into townList. Expanding a town group calls getVillage, which loads that town's
 * villages on demand. Check marks live on the Town objects themselves; the OK button reads them
 * back and starts the next screen.
 */
package com.dortalio.opc.collecting.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XExtendableListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.SelectTownAdapter;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.pojo.SaleArea;
import com.dortalio.pojo.Town;
import com.dortalio.request.BaseRequest;
import com.dortalio.request.FindAreaRequest;
import com.dortalio.response.FindAreaResponse;
import com.dortalio.response.FindSaleAreaResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城镇
 */
public class SelectTownActivity extends BaseActivityForOneButton {

	XExtendableListView listView;

	SelectTownAdapter adapter;

	Button bt_add;

	/**
	 * Backs the expandable list adapter; index i here is the group at position i in the list.
	 */
	List<Town> townList = new ArrayList<Town>();
	/**
	 * Passed directly to the spinner's ArrayAdapter, so the spinner and this list share one list
	 * object.
	 */
	List<SaleArea> saleAreaList = new ArrayList<SaleArea>();

	/**
	 * Town name to pre-check when towns arrive; cleared on any checkbox click so a reload will not
	 * re-check it.
	 */
	String town;

	String village;

	/**
	 * Area actually used for village requests and passed forward; preferences supply it first, and
	 * city/county or a spinner choice replace it.
	 */
	String currentCity, currentCounty;

	/**
	 * Area from the intent or saved state; it overrides the preference values in initData when
	 * non-empty.
	 */
	String city;
	String county;

	String provice;

	/**
	 * Name of the calling screen; it decides which activity the OK button starts.
	 */
	String activity;

	Spinner spinner;

	CustomProgressDialog dialog;

	/**
	 * Set and cleared only by getSaleArea's callbacks; it keeps initData and onNewIntent from
	 * starting a second sale-area request while one is running.
	 */
	boolean isRequesting = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate and onRestoreInstanceState; currentCity
		// and currentCounty are not saved.
		outState.putString("Village", village);
		outState.putString("Town", town);
		outState.putString("County", county);
		outState.putString("City", city);
		outState.putString("Activity", activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		town = savedInstanceState.getString("Town");
		village = savedInstanceState.getString("Village");
		county = savedInstanceState.getString("County");
		city = savedInstanceState.getString("City");
		activity = savedInstanceState.getString("Activity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fields are read before super.onCreate, so they are already set when the superclass's
		// onCreate runs.
		if (savedInstanceState != null) {
			village = savedInstanceState.getString("Village");
			town = savedInstanceState.getString("Town");
			county = savedInstanceState.getString("County");
			city = savedInstanceState.getString("City");
			activity = savedInstanceState.getString("Activity");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		setContentView(R.layout.activity_select_town);
		this.listView = (XExtendableListView) findViewById(R.id.listview);
		this.spinner = (Spinner) findViewById(R.id.sp_area);
		this.bt_add = (Button) findViewById(R.id.bt_add);
		this.listView.setPullRefreshEnable(false);
		this.listView.setPullLoadEnable(false);

		// Falls back to fixed default city and county names when the login preferences hold none.
		SharedPreferences pre = this.getSharedPreferences("loginvalue",
				MODE_MULTI_PROCESS);
		currentCity = pre.getString("CurrentCity", "聊城市");
		currentCounty = pre.getString("CurrentCounty", "东阿县");
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		this.listView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						Town sa = townList.get(groupPosition);
						// Villages are fetched only the first time, or again when an earlier fetch
						// returned nothing.
						if (sa.getCountyList() == null
								|| sa.getCountyList().size() == 0) {
							getVillage(sa);
						}
					}
				});
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Updates the working area from the chosen entry and reloads towns; provice is
				// only ever set here.
				SaleArea sa = saleAreaList.get(arg2);
				currentCity = sa.getCity();
				currentCounty = sa.getCounty();
				provice = sa.getProvince();
				getData(sa.getCity(), sa.getCounty());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		this.bt_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_add:
			Intent intent = new Intent(this, AddSaleAreaActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.checkbox_group: {
			// Resetting the preselection names keeps later town or village loads from re-checking
			// the old choice.
			city = null;
			village = null;
			county = null;
			town = null;
			Town t = (Town) v.getTag();
			// Unchecking a town also unchecks its villages; checking one first clears every town
			// and village in the list.
			if (t.isCheck()) {
				t.setCheck(false);
				List<Town> list = t.getCountyList();
				if (list != null) {
					for (Town town : list) {
						town.setCheck(false);
					}
				}
			} else {
				// 找到所有选中的，并去除选中状态
				for (Town tt : townList) {
					tt.setCheck(false);
					List<Town> list = tt.getCountyList();
					if (list != null) {
						for (Town town : list) {
							town.setCheck(false);
						}
					}
				}
				t.setCheck(true);
			}
			adapter.notifyDataSetChanged();
			break;
		}
		case R.id.checkbox: {
			city = null;
			village = null;
			county = null;
			town = null;
			Town ton = (Town) v.getTag();
			if (ton.isCheck()) {
				ton.setCheck(false);
			} else {
				for (Town tt : townList) {
					tt.setCheck(false);
					List<Town> list = tt.getCountyList();
					if (list != null) {
						for (Town town : list) {
							town.setCheck(false);
						}
					}
				}
				// getParentIndex is the index in townList of the village's town, so checking a
				// village also checks its town; unchecking a village leaves the town checked.
				townList.get(ton.getParentIndex()).setCheck(true);
				ton.setCheck(true);
			}
			adapter.notifyDataSetChanged();
			break;
		}
		case R.id.top_one_button_ok: {
			String selectTown = null, selectVillage = null;
			// selectTown ends as the last checked town in list order, and selectVillage as the
			// first checked village of the last town that has one.
			for (Town t : townList) {
				if (t.isCheck()) {
					selectTown = t.getName();
				}
				List<Town> list = t.getCountyList();
				if (list != null) {
					for (Town tt : list) {
						if (tt.isCheck()) {
							selectVillage = tt.getName();
							break;
						}
					}
				}
			}
			// A village is optional, but a town is required before the screen is left.
			if (selectTown == null) {
				showToast("您还没有选择");
			} else {
				Intent intent_a;
				if (activity != null
						&& activity.equals("ClientInfoModifyActivity")) {
					intent_a = new Intent(this, ClientInfoModifyActivity.class);
				} else {
					intent_a = new Intent(this, ClientAddActivity.class);
				}
				intent_a.putExtra("Village", selectVillage);
				intent_a.putExtra("Town", selectTown);
				intent_a.putExtra("City", currentCity);
				// The county is sent under the key "District" and the province under "Provice";
				// provice is still null if no spinner item was chosen.
				intent_a.putExtra("District", currentCounty);
				intent_a.putExtra("Provice", provice);
				startActivity(intent_a);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			}
			break;
		}
		}
	}

	@Override
	public void initData() {
		super.initData();

		title.setText("选择区域");
		topButton.setText("确定");

		Intent intent = this.getIntent();
		if (intent != null) {
			// City and county from the intent win only when present; otherwise the restored values
			// stay. For example, City "A" with no County extra and a restored county "B" gives
			// city A and county B.
			String ci = intent.getStringExtra("City");
			String ct = intent.getStringExtra("County");
			if (ci == null) {
				ci = city;
			}
			city = ci;
			if (ct == null) {
				ct = county;
			}
			county = ct;
			// These are taken from the intent even when the extra is absent, which sets them to
			// null.
			village = intent.getStringExtra("Village");
			town = intent.getStringExtra("Town");
			activity = intent.getStringExtra("Activity");
		}

		// The county is applied only together with a non-empty city, so a county alone does not
		// replace the preference values.
		if (city != null && !city.equals("")) {
			this.currentCity = city;
			if (county != null && !county.equals("")) {
				this.currentCounty = county;
			}
		}

		Log.i("Test", "----" + currentCity);
		Log.i("Test", "----" + currentCounty);

		if (!isRequesting) {
			getSaleArea();
		}
	}

	private void getSaleArea() {
		BaseRequest request = new BaseRequest();
		request.setServerName("employeeserver");
		request.setMethorName("FindSaleArea");
		new OpcLoadData(new LoadDataFromServer() {

			@Override
			public void before() {
				// The one progress dialog is created lazily and shared by all three requests.
				if (dialog == null) {
					dialog = new CustomProgressDialog(
							SelectTownActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (!isFinishing()) {
					dialog.show();
				}
				isRequesting = true;
			}

			@Override
			public void after(Object t) {
				isRequesting = false;
				if (!isFinishing()) {
					dialog.dismiss();
				}
				if (t != null) {
					FindSaleAreaResponse res = (FindSaleAreaResponse) t;
					List<SaleArea> list = res.getResult();
					saleAreaList.clear();
					// An empty or missing result is replaced by a single entry built from the
					// current city and county, so the spinner always has at least one item.
					if (list != null && list.size() > 0) {
						saleAreaList.addAll(list);
					} else {
						SaleArea as = new SaleArea();
						as.setAreaName(currentCounty);
						as.setCity(currentCity);
						as.setCounty(currentCounty);
						saleAreaList.add(as);
					}
					initSpinner();

					boolean isFind = false;
					// Selects the entry matching currentCounty; the spinner's listener then calls
					// getData. For example, with counties [C1, C2] and currentCounty C2, index 1
					// is selected; with currentCounty C3, the list becomes [C3, C1, C2] and index
					// 0 is selected.
					for (SaleArea s : saleAreaList) {
						if (s.getCounty().equals(currentCounty)) {
							isFind = true;
							spinner.setSelection(saleAreaList.indexOf(s));
							break;
						}
					}
					if (!isFind) {
						SaleArea as = new SaleArea();
						as.setAreaName(currentCounty);
						as.setCity(currentCity);
						as.setCounty(currentCounty);
						// Inserting into the shared list after the adapter is set still shows the
						// new entry, because the adapter reads the same list.
						saleAreaList.add(0, as);
						spinner.setSelection(0);
					}
				}
			}
		}, opcApplication, "com.dortalio.response.FindSaleAreaResponse")
				.execute(request);

	}

	protected void initSpinner() {
		spinner.setAdapter(getSpinnerAdapter());
	}

	private void getData(String city, String county) {
		FindAreaRequest request = new FindAreaRequest();
		request.setLevel("Town");
		request.setCity(city);
		request.setCounty(county);
		request.setServerName("enumserver");
		request.setMethorName("FindArea");
		new OpcLoadData(new LoadDataFromServer() {

			@Override
			public void before() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(
							SelectTownActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (!isFinishing()) {
					dialog.show();
				}
			}

			@Override
			public void after(Object t) {
				if (!isFinishing()) {
					dialog.dismiss();
				}
				if (t != null) {
					FindAreaResponse res = (FindAreaResponse) t;
					// The old towns are dropped even when the new result is empty; in that case
					// the list view is refreshed with no groups.
					townList.clear();
					List<Town> list = res.getResult();
					if (list != null && list.size() > 0) {
						// Every town whose name equals the preselected town is checked.
						if (town != null) {
							for (Town tt : list) {
								if (tt.getName().equals(town)) {
									tt.setCheck(true);
								}
							}
						}
						townList.addAll(list);
					}
					updateListView();
				}
			}
		}, opcApplication, "com.dortalio.response.FindAreaResponse")
				.execute(request);
	}

	private void getVillage(final Town sa) {
		FindAreaRequest request = new FindAreaRequest();
		request.setLevel("Village");
		// Uses the working area instead of a parameter, so the villages belong to the area last
		// set by the spinner or initData.
		request.setCity(currentCity);
		request.setCounty(currentCounty);
		request.setTown(sa.getName());
		request.setServerName("enumserver");
		request.setMethorName("FindArea");

		new OpcLoadData(new LoadDataFromServer() {

			@Override
			public void before() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(
							SelectTownActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (!isFinishing()) {
					dialog.show();
				}
			}

			@Override
			public void after(Object t) {
				if (!isFinishing()) {
					dialog.dismiss();
				}
				if (t != null) {
					FindAreaResponse res = (FindAreaResponse) t;
					List<Town> list = res.getResult();
					if (list != null && list.size() > 0) {
						if (village != null) {
							for (Town tt : list) {
								if (village.equals(tt.getName())) {
									tt.setCheck(true);
								}
							}
						}
						// The villages are stored as the town's child list, which the adapter
						// shows and the onGroupExpand check looks at; an empty result stores
						// nothing, so the next expand asks again.
						sa.setCountyList(list);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}, opcApplication, "com.dortalio.response.FindAreaResponse")
				.execute(request);

	}

	protected void updateListView() {
		// The adapter is created once and then given the same townList, so later loads only need a
		// change notification.
		if (this.adapter == null) {
			this.adapter = new SelectTownAdapter(this, townList);
			this.listView.setAdapter(this.adapter);
		} else {
			this.adapter.setList(townList);
			this.adapter.notifyDataSetChanged();
		}
		this.listView.onUpDate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets later getIntent calls see the new extras, but only the
		// sale-area reload runs here; initData does not run again.
		this.setIntent(intent);
		if (!isRequesting) {
			getSaleArea();
		}
	}

	private ArrayAdapter getSpinnerAdapter() {
		ArrayAdapter adapter = new ArrayAdapter(
				this, R.layout.opc_spinner_item_bg, this.saleAreaList) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// Drop-down rows reuse convertView, while getView below inflates a new view on
				// every call; both show the area name.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.opc_spinner_item, null);
				}
				TextView label = (TextView) convertView
						.findViewById(R.id.opc_spinner_item_name);
				label.setText(saleAreaList.get(position).getAreaName());

				return convertView;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SaleArea type = saleAreaList.get(position);

				View view = getLayoutInflater().inflate(
						R.layout.opc_spinner_item_bg, null);

				TextView text = (TextView) view
						.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(type.getAreaName());
				return view;
			}
		};

		return adapter;
	}

}
