/*
 * Provides a screen for adding a new customer point, with fields that can be pre-filled from a
 * scanned business card. Five dropdowns are filled from enum lists that load on a background task,
 * and their selections are cached in string fields. Location, town, village and agent come back
 * from other screens through onNewIntent. The OK button builds a Point from all of this and sends
 * it to the server. When after() receives a success status, the point is also written to the local
 * database, and the user may be offered a visit.
 */
package com.dortalio.opc.collecting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.intsig.BCR_Service_SDK.BCR_Service;
import com.dortalio.asynctask.ScanCardAsyncTask;
import com.dortalio.dao.EnumDao;
import com.dortalio.dao.PointDao;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.myview.XListView;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.ScanCardItemAdapter;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.sp.PointListActivity;
import com.dortalio.opc.visit.MyPointActivity;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 新增客户（可扫描名片填充）
 **/
public class ClientAddActivity extends BaseActivityForOneButton implements 
		LoadDataFromServer {
	Spinner spinner, sCollectAddMarketType;
	EditText pointName, linkName, telPhone, address, description;
	EditText qq, weixin, openDate, coverArea, mobilePhone, et_town, et_cun, et_fzren;
	EditText et_fzren_tel;
	Spinner visitRateSpinner, custStatusSpinnerAdapter, custAbcSpinnerAdapter;
	ImageView imageView;
	CheckBox cb_ismm;
	Point point;
	/**
	 * Shared progress dialog, created lazily by whichever comes first: the enum load in initData
	 * or the save in onClick. It is dismissed in onPostExecute and in after().
	 */
	ProgressDialog dialog;
	ProgressBar bar;
	TextView biz_name, lable_biztype, biz_status, biz_abc,provName,point_tv4;
	MyDatePickerDialog myDatePickerDialog;
	/**
	 * Selection and location state. The channel, status, rate, ABC and market ids and names are
	 * set by the spinner listeners. Location, agent, town and village come from onNewIntent. The
	 * id is reused across saves and kept in saved state.
	 */
	String bdLon, bdLat, city, channelId, channelName, marketTypeID, marketTypeName,provId,
			 province, district, channelIdForStatus, channelNameForStatus, channelIdForRate,
			channelNameForRate, channelIdForAbc, channelNameForAbc,id,village,town;
	/**
	 * Today's date, with month stored 1-based for display. onCreateDialog subtracts 1 again for
	 * DatePickerDialog.
	 */
	int year, month, day;
	Dialog lDialog;
	PointDao pointDao;
	/**
	 * Enum lists loaded in initData. Each one's positions line up with the spinner it fills, so
	 * listeners index them by the selected position.
	 */
	List<TypeCodeEnum> list, custStatuslist, visitRateList, custAbclist, listMarketTpye;
	/**
	 * Tag of the calling screen, read from the "Activity" extra. back() and onKeyDown use it to
	 * decide where to return.
	 */
	String activity;
	Button btnScan;
	ScanCardItemAdapter adapterScanName, adapterScanLink, adapterScanMobile, adapterScanTel, adapterScanAddr;
	XListView listViewScanName, listViewScanLink, listViewScanMobile, listViewScanTel, listViewScanAddr;
	/**
	 * Path of the photo the camera writes for card scanning. It is kept in saved state because
	 * onActivityResult needs it after a possible recreation.
	 */
	String currentFileUrl;
	String pointId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the caller tag, the point id and the photo path. Without the id, a save after
		// recreation would generate a new UUID.
		if (savedInstanceState != null) {
			activity = savedInstanceState.getString("activity");
			id = savedInstanceState.getString("Id");
			currentFileUrl = savedInstanceState.getString("URL");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onCreate and onRestoreInstanceState.
		super.onSaveInstanceState(outState);
		outState.putString("activity", activity);
		outState.putString("Id", id);
		outState.putString("URL", currentFileUrl);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentFileUrl = savedInstanceState.getString("URL");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Results from the position, town and agent pickers arrive here. A location value changes
		// only when its extra is present, so an intent carrying only a town keeps the previous
		// coordinates.
		if (intent != null) {
			String bdLatstr = intent.getStringExtra("Latitude");
			String bdLonstr = intent.getStringExtra("Longitude");
			String provincestr = intent.getStringExtra("Provice");
			String districtstr = intent.getStringExtra("District");
			String citystr = intent.getStringExtra("City");
			bdLat = (bdLatstr != null) ? bdLatstr : bdLat;
			bdLon = (bdLonstr != null) ? bdLonstr : bdLon;
			province = (provincestr != null) ? provincestr : province;
			district = (districtstr != null) ? districtstr : district;
			city = (citystr != null) ? citystr : city;
			String addstr = intent.getStringExtra("Address");
			if (addstr != null) {
				address.setText(addstr);
			}
			// Unlike the location extras, town and village are assigned without a null check, so
			// every intent reaching here replaces them.
			village = intent.getStringExtra("Village");
			town = intent.getStringExtra("Town");
			et_town.setText(town);
			et_cun.setText(village);
			// 选中的分销商
			String _provId=intent.getStringExtra("PointId");
			// An agent chosen in PointListActivity arrives as PointId and PointName. provId later
			// becomes the saved point's agent id.
			if(_provId!=null){
				provId=_provId;
				String _pointName=intent.getStringExtra("PointName");
				provName.setText(_pointName);
			}
		}
	}

	@Override
	public void findView() {
		setContentView(R.layout.collecting_clientadd);
		pointName = (EditText) findViewById(R.id.collecting_clientadd_pointname);
		linkName = (EditText) findViewById(R.id.collecting_clientadd_linkperson);
		telPhone = (EditText) findViewById(R.id.collecting_clientadd_telphone);
		address = (EditText) findViewById(R.id.collecting_clientadd_address);
		qq = (EditText) findViewById(R.id.collecting_clientadd_qq);
		weixin = (EditText) findViewById(R.id.collecting_clientadd_visitWeixin);
		description = (EditText) findViewById(R.id.collecting_clientadd_description);
		coverArea = (EditText) findViewById(R.id.collecting_clientadd_coverArea);
		openDate = (EditText) findViewById(R.id.collecting_clientadd_openDate);
		mobilePhone = (EditText) findViewById(R.id.collecting_clientadd_mobilePhone);
		et_town = (EditText) findViewById(R.id.collecting_clientadd_county);
		et_cun = (EditText) findViewById(R.id.collecting_clientadd_cun);
		et_fzren = (EditText) findViewById(R.id.collecting_clientadd_fzren);
		et_fzren_tel = (EditText) findViewById(R.id.collecting_clientadd_fzren_tel);
		visitRateSpinner = (Spinner) findViewById(R.id.collecting_clientadd_visitRate);
		spinner = (Spinner) findViewById(R.id.collecting_clientadd_spinner);
		custStatusSpinnerAdapter = (Spinner) findViewById(R.id.collecting_clientadd_statusspinner);
		custAbcSpinnerAdapter = (Spinner) findViewById(R.id.collecting_clientadd_abcspinner);
		imageView = (ImageView) findViewById(R.id.collecting_clientadd_posAddr);
		bar = (ProgressBar) findViewById(R.id.collecting_clientadd_ProgressBar);
		 lable_biztype = (TextView) findViewById(R.id.tv_lable_biztype);
		biz_status = (TextView) findViewById(R.id.tv_lable_biz_status);
		biz_abc = (TextView) findViewById(R.id.tv_lable_biz_abc);
		biz_name = (TextView) findViewById(R.id.tv_lable_name);
		cb_ismm = (CheckBox) findViewById(R.id.cb_ismm);
		provName=(TextView)findViewById(R.id.collecting_clientadd_tv_prov);
		sCollectAddMarketType = (Spinner) findViewById(R.id.sCollectAddMarketType);

		//scan card List
		btnScan = (Button)findViewById(R.id.button_scan_card);
		listViewScanName = (XListView) findViewById(R.id.list_pointName);
		listViewScanName.setPullLoadEnable(false);
		listViewScanName.setPullRefreshEnable(false);
		listViewScanLink = (XListView) findViewById(R.id.list_link);
		listViewScanLink.setPullLoadEnable(false);
		listViewScanLink.setPullRefreshEnable(false);
		listViewScanMobile = (XListView) findViewById(R.id.list_mobile);
		listViewScanMobile.setPullLoadEnable(false);
		listViewScanMobile.setPullRefreshEnable(false);
		listViewScanTel = (XListView) findViewById(R.id.list_tel);
		listViewScanTel.setPullLoadEnable(false);
		listViewScanTel.setPullRefreshEnable(false);
		listViewScanAddr = (XListView) findViewById(R.id.list_address);
		listViewScanAddr.setPullLoadEnable(false);
		listViewScanAddr.setPullRefreshEnable(false);
		// The base version runs last, after this layout is set and every view field is bound.
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		openDate.setOnClickListener(this);
		et_town.setOnClickListener(this);
		et_cun.setOnClickListener(this);
		imageView.setOnClickListener(this);
		provName.setOnClickListener(this);
		btnScan.setOnClickListener(this);
		// Each listener copies the id and name of the enum at the selected position. Adapters are
		// set only after the lists have loaded, so position always indexes a filled list.
		spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						channelId = list.get(position).getId();
						channelName = list.get(position).getName();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		custStatusSpinnerAdapter
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						channelIdForStatus = custStatuslist.get(position)
								.getId();
						channelNameForStatus = custStatuslist.get(position)
								.getName();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		custAbcSpinnerAdapter
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						channelIdForAbc = custAbclist.get(position).getId();
						channelNameForAbc = custAbclist.get(position).getName();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		visitRateSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						channelIdForRate = visitRateList.get(position).getId();
						channelNameForRate = visitRateList.get(position)
								.getName();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		sCollectAddMarketType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						marketTypeID = listMarketTpye.get(position).getId();
						marketTypeName = listMarketTpye.get(position).getName();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	@Override
	public void initData() {
		super.initData();
		pointDao = new PointDao(opcApplication);
		title.setText("新增"
				+ getString(R.string.point_tv_name));
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		month = month + 1;
		openDate.setText(year + "-" + month + "-" + day);
		Intent intent = getIntent();
		if (intent != null) {
			activity = intent.getStringExtra("Activity");
		}
		// Reads the five enum types off the UI thread. onPostExecute then binds each list to its
		// spinner, whose listener then records the selection.
		new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				EnumDao edao = new EnumDao(opcApplication);
				list = edao.getEnumByTypeCode("Channel");
				custStatuslist = edao.getEnumByTypeCode("CustStatus");
				visitRateList = edao.getEnumByTypeCode("VisitFreq");
				custAbclist = edao.getEnumByTypeCode("CustABC");
				listMarketTpye = edao.getEnumByTypeCode("Market");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Skips dismissing when the activity is already finishing.
				if (!isFinishing()) {
					dialog.dismiss();
				}
				// custStatuslist
				custStatusSpinnerAdapter.setAdapter(fillSpinner(custStatuslist));
				// visitRateList
				visitRateSpinner.setAdapter(fillSpinner(visitRateList));
				// custAbclist
				custAbcSpinnerAdapter.setAdapter(fillSpinner(custAbclist));
				// list
				spinner.setAdapter(fillSpinner(list));
				// listMarketTpye
				sCollectAddMarketType.setAdapter(fillSpinner(listMarketTpye));

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new ProgressDialog(ClientAddActivity.this);
					dialog.setMessage("请稍等...");
				}
				dialog.show();
			}

		}.execute();

		//扫描数据
		ArrayList<String> listName = intent.getStringArrayListExtra("listName");
		// Card-scan results passed in by the launching screen fill the matching fields. A missing
		// extra leaves that field as it is.
		if (listName != null) {
			SetScanSelector(listName, listViewScanName, adapterScanName, pointName);
		}

		ArrayList<String> listLink = intent.getStringArrayListExtra("listLink");
		if (listLink != null) {
			SetScanSelector(listLink, listViewScanLink, adapterScanLink, linkName);
		}

		ArrayList<String> listMobile = intent.getStringArrayListExtra("listMobile");
		if (listMobile != null) {
			SetScanSelector(listMobile, listViewScanMobile, adapterScanMobile, mobilePhone);
		}

		ArrayList<String> listTel = intent.getStringArrayListExtra("listTel");
		if (listTel != null) {
			SetScanSelector(listTel, listViewScanTel, adapterScanTel, telPhone);
		}

		ArrayList<String> listAddr = intent.getStringArrayListExtra("listAddr");
		if (listAddr != null) {
			SetScanSelector(listAddr, listViewScanAddr, adapterScanAddr, address);
		}
	}

	@Override
	public void back(View view) {
		// Returns to the known caller with a refresh flag. Any other tag just closes this screen.
		if(activity!=null&&activity.equals("MyPointActivity")){
			Intent intent = new Intent(this, MyPointActivity.class);
			intent.putExtra("Activity", "IsNeedFresh");
			startActivity(intent);
		}else if(activity!=null&&activity.equals("PointListActivity")){
			Intent intent = new Intent(this, PointListActivity.class);
			intent.putExtra("Activity", "IsNeedFresh");
			startActivity(intent);
		}else if(activity!=null&&activity.equals("DistributeList")){
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("Activity", "RefreshPointList");
			startActivity(intent);
		}
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			// Saving requires a network connection and a non-blank name. Trimming means a name of
			// spaces alone is rejected.
			if (!DisplayUtil.isConnect(opcApplication)) {
				showToast("请检查网络连接");
				return;
			} else if (pointName.getText().toString().trim().equals("")) {
				showToast("客户名称不能为空");
				return;
			}
			if (dialog == null) {
				dialog = new ProgressDialog(ClientAddActivity.this);
				dialog.setMessage("请稍等...");
			}
			dialog.show();
			point = new Point();
			if(pointId != null){
				point.setId(pointId);
			}
			// The first save creates a UUID, and later saves from this screen reuse it. That way
			// the server and saveOrReplace see the same point rather than a duplicate.
			if(id==null){
				id=UUID.randomUUID().toString();
			}
			point.setId(id);
			point.setAddress(address.getText().toString());
			point.setChannelName(channelName);
			point.setChannelId(channelId);
			point.setAbcId(channelIdForAbc);
			point.setAbcName(channelNameForAbc);
			point.setStatusName(channelNameForStatus);
			point.setStatusId(channelIdForStatus);
			point.setLatitude(bdLat);
			point.setLongitude(bdLon);
			point.setDescription(description.getText().toString());
			point.setLinkPerson(linkName.getText().toString());
			point.setName(pointName.getText().toString());
			point.setWeiXin(weixin.getText().toString());
			point.setQq(qq.getText().toString());
			point.setTelePhone(telPhone.getText().toString());
			point.setProvince(province);
			point.setCity(city);
			point.setCounty(district);
			point.setCoverArea(coverArea.getText().toString());
			point.setOpenDate(openDate.getText().toString());
			// Seg1 and Seg2 carry the visit-frequency id and name.
			point.setSeg1(channelIdForRate);
			point.setSeg2(channelNameForRate);
			point.setMarketID(marketTypeID);
			point.setMarketName(marketTypeName);
			point.setMobilePhone(mobilePhone.getText().toString());
			// Fixed defaults for deletion flag, validity, last-visit date and business type are
			// set on every new point.
			point.setIsDelete("0");
			point.setIsValid("1");
			point.setLastVisit("1990-01-01");
			point.setCreatedOn(AllDate.get24DateTime());
			point.setBizType("02");
			point.setLeader(et_fzren.getText().toString());
			point.setLeaderPhone(et_fzren_tel.getText().toString());
			point.setTown(et_town.getText().toString());
			point.setVillage(et_cun.getText().toString());
			// The checkbox maps to the strings 是 or 否, not to a boolean.
			point.setIsMMS(cb_ismm.isChecked() ? "是" : "否");
			point.setAgentId(provId);
			point.setEmployeeId(Header.getInstance(opcApplication)
					.getEmployeeId());
			point.setErrorInfo("");
			// Sets the method and server names carried with the request.
			point.setMethorName("Save");
			point.setServerName("pointserver");
			/***
			 * 保存到服务器
			 */
			new OpcLoadData<SaveResponse>(ClientAddActivity.this,
					opcApplication, "com.dortalio.response.SaveResponse")
					.execute(point);
			
			break;
		case R.id.collecting_clientadd_posAddr:
			// The name must be set before choosing a position, but unlike the save check it is not
			// trimmed here.
			if(pointName.getText().toString().equals("")){
				showToast("名称不能为空");
				return;
			}
			Intent intent2 = new Intent(this,ClientInfoPositionMotifyActivity.class);
			//把本地已有的一些信息传送到大地图里面，再返回回来；
			intent2.putExtra("PointId", "");
			intent2.putExtra("BdLon", bdLon);
			intent2.putExtra("BdLat", bdLat);
			intent2.putExtra("BdAddress", address.getText().toString());
			intent2.putExtra("City", city);
			intent2.putExtra("Activity", "ClientAddActivity");
			startActivity(intent2);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.collecting_clientadd_tv_prov:
			Intent intentPo2=new Intent(this,PointListActivity.class);
			// Opens the point list filtered by IsAgent "1". The chosen agent comes back in
			// onNewIntent.
			intentPo2.putExtra("IsAgent","1");
			intentPo2.putExtra("Activity","ClientAddActivity");
			startActivity(intentPo2);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.collecting_clientadd_openDate:
			showDialog(1);
			break;
		case R.id.button_scan_card:
			try {
				// 保存图片的路径
				String SDCARD = Environment.getExternalStorageDirectory() + "/";
				String basePath = SDCARD + "dortalio_picture";
				File dir = new File(basePath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				currentFileUrl = basePath + '/' + System.currentTimeMillis()
						+ ".jpg";
				File file = new File(currentFileUrl);
				// Any old file at that path is deleted before an empty one is created. The camera
				// starts only if that succeeds.
				file.delete();
				if (!file.exists()) {
					file.createNewFile();
					Intent intent0 = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent0.putExtra("return-data", true);
					intent0.putExtra("rotation", 90);
					// EXTRA_OUTPUT makes the camera write the full image to the file, which the
					// scan task reads. Request code 1111 is matched in onActivityResult.
					intent0.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
					startActivityForResult(intent0, 1111);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("Test", "异常了");
				showToast("无法启动相机扫描名片");
			}
			break;
		case R.id.collecting_clientadd_county:
		// Both the town and village fields open the same picker. Its choice returns as the Town
		// and Village extras in onNewIntent.
		case R.id.collecting_clientadd_cun:
			Intent intent_select = new Intent(ClientAddActivity.this,
					com.dortalio.opc.collecting.SelectTownActivity.class);
			startActivity(intent_select);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs the card scan only for a successful camera result on request 1111, using the saved
		// photo path.
		if (requestCode == 1111 && Activity.RESULT_OK == resultCode) {
			new ScanCardAsyncTask(this, false, false) {

				@Override
				public void afterAsyntask(BCR_Service.ResultCard result) {
					// listName and the other lists here are members inherited from
					// ScanCardAsyncTask, not the locals in initData. Each list is routed to its
					// field the same way as scan data from the intent.
					SetScanSelector(listName, listViewScanName, adapterScanName, pointName);

					SetScanSelector(listLink, listViewScanLink, adapterScanLink, linkName);

					SetScanSelector(listMobile, listViewScanMobile, adapterScanMobile, mobilePhone);

					SetScanSelector(listTel, listViewScanTel, adapterScanTel, telPhone);

					SetScanSelector(listAddr, listViewScanAddr, adapterScanAddr, address);
				}
			}.execute(currentFileUrl);
		}
	}

	private void SetScanSelector(ArrayList<String> listScan, XListView listView,
								 ScanCardItemAdapter adapter, TextView destText) {
		// One candidate fills the field directly and hides the list. Two or more show a pickable
		// list. Zero just hides it.
		if (listScan.size() == 1) {
			destText.setText(listScan.get(0));
		}
		if (listScan.size() > 1) {
			if (adapter == null) {
				ScanCardItemAdapter adapter1 = new ScanCardItemAdapter(ClientAddActivity.this, listScan, listView, destText);
				listView.setAdapter(adapter1);
			} else {
				adapter.setList(listScan);
				adapter.notifyDataSetChanged();
			}
			// The list is sized to show every candidate without scrolling. For example, 3
			// candidates make it three edit-panel heights tall.
			int listViewHeight = (int) getResources().getDimension(R.dimen.height_edit_panel) * listScan.size();
			android.view.ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = listViewHeight;
			listView.setLayoutParams(layoutParams);
			listView.setVisibility(View.VISIBLE);
			listView.onUpDate();
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void before() {

	}

	@Override
	public void after(Object t) {
		// The progress dialog from onClick is closed first. A null response changes nothing else.
		if (!isFinishing()) {
			dialog.dismiss();
		}
		if (t != null) {
			SaveResponse result = (SaveResponse) t;
			// Status "1" means the server accepted the point. Any other status shows the server's
			// message instead.
			if ("1".equals(result.getStatus())) {
				/**
				 * 数据保存到本地数据库
				 */
				new Thread() {
					// The local copy is written on a plain thread, only after the server save
					// succeeded, so the database call does not block the UI.
					public void run() {
						pointDao.saveOrReplace(point);
					}

				}.start();
				String type=Header.getInstance(opcApplication).getProductType();
				// Only the FMCG product type offers to start a visit. Other types just confirm
				// with a toast.
				if(type!=null&&type.equals("FMCG")&&!isFinishing()){
					showDialog();
				}else{
					showToast("保存成功");
				}
			} else {
				showToast(result.getMsg());
			}
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id argument is ignored. The only caller in this class uses id 1. The stored 1-based
		// month is converted back to the 0-based value DatePickerDialog expects.
		myDatePickerDialog = new MyDatePickerDialog(this, datelistener, year,
				month - 1, day);
		return myDatePickerDialog;
	}

	/**
	 * Passes its arguments unchanged to DatePickerDialog.
	 */
	private class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}
	}
	private DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is 0-based, so 1 is added. For example, a picked month index of 2 is
			// shown as 3, matching the format initData writes.
			openDate.setText(year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth);
		}
	};
	// 用枚举列表填充下拉框
	@SuppressLint({ "InflateParams", "ViewHolder" }) 
	private ArrayAdapter fillSpinner(final List<TypeCodeEnum> myList) {
		// Builds an adapter whose rows show each TypeCodeEnum's name. Dropdown rows reuse
		// convertView, while the closed spinner view inflates a fresh row each time.
		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, myList) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.opc_spinner_item, null);
				}
				TextView label = (TextView) convertView
						.findViewById(R.id.opc_spinner_item_name);
				label.setText(myList.get(position).getName());

				return convertView;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TypeCodeEnum type = (TypeCodeEnum) myList.get(position);
				View view = getLayoutInflater().inflate(
						R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) view
						.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(type.getName());

				return view;
			}
		};
		return adapter;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same routing as back() before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(activity!=null&&activity.equals("MyPointActivity")){
				Intent intent = new Intent(this,
						MyPointActivity.class);
				intent.putExtra("Activity", "IsNeedFresh");
				startActivity(intent);
			}else if(activity!=null&&activity.equals("PointListActivity")){
				Intent intent = new Intent(this,
						PointListActivity.class);
				intent.putExtra("Activity", "IsNeedFresh");
				startActivity(intent);
			}else if(activity!=null&&activity.equals("DistributeList")){
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("Activity", "RefreshPointList");
				startActivity(intent);
			}
			
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	void showDialog() {
		// The dialog is built once and reused, so a later successful save only shows it again.
		if (lDialog == null) {
			lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.exit);
			Button ok = (Button) lDialog.findViewById(R.id.exit_ok);
			TextView title = (TextView) lDialog.findViewById(R.id.exit_sign);
			TextView textview =(TextView) lDialog.findViewById(R.id.office_dialog_text);
			title.setText("");
			textview.setText("保存成功，开始拜访吗？");
			Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
			lDialog.show();
		
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lDialog.cancel();
					Intent intent=new Intent(ClientAddActivity.this, VisitStepActivity.class);
					intent.putExtra("Activity", "ClientAddActivity");
					//保存当前的门店进去
					SharedPreferences	pre=getSharedPreferences("CurrentPointId",Activity.MODE_PRIVATE);
					pre.edit().putString("CurrentPointId", id).commit();
					opcApplication.currentPointId=id;
					startActivity(intent);
					finish();
				}
			});
			cannel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog and leaves the user on this screen.
					lDialog.cancel();
				}
			});
		} else {
			lDialog.show();
		}
	}

}
