/*
 * Drives a form for creating a customer point: it binds the input views, loads enum lists for the
 * status, visit-frequency, ABC and market spinners in a background task, and applies location,
 * town, agent and channel choices that arrive as extras on new intents. Save builds a Point from
 * the fields and spinner selections and sends it through OpcLoadData. The reply is handled in
 * after(Object), which stores the accepted point locally and may refill the form from the server
 * copy. A camera capture feeds a card-recognition task whose candidate values either fill a field
 * directly or appear in a small list under it. The generated id and photo path are kept in saved
 * state, so a recreated screen saves under the same id and still finds the photo.
 */
package com.dortalio.opc.collecting.customer;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.intsig.BCR_Service_SDK.BCR_Service;
import com.dortalio.asynctask.ScanCardAsyncTask;
import com.dortalio.dao.EnumDao;
import com.dortalio.dao.PointDao;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.myview.XListView;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.ScanCardItemAdapter;
import com.dortalio.opc.collecting.common.SelectOneEnumActivity;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.order.PointListActivity;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.response.FindPointResponse;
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
 * 添加客户、拜访点
 * 
 */
public class ClientAddActivity extends BaseActivityForOneButton implements
		LoadDataFromServer {
	EditText pointName;
	EditText linkName;
	EditText telPhone;
	EditText address;
	EditText qq;
	EditText weixin;
	EditText description;
	EditText coverArea;
	EditText openDate;
	EditText mobilePhone;
	EditText et_town;
	EditText et_cun;
	FrameLayout layout_town;
	FrameLayout layout_cun;
	EditText et_fzren;
	EditText et_fzren_tel;
	/**
	 * The three spinner fields, even those named Adapter, are CustomerSpinner views; each pairs
	 * with one enum list and one id/name field pair that its selection listener updates.
	 */
	CustomerSpinner visitRateSpinner;
	CustomerSpinner custStatusSpinnerAdapter;
	CustomerSpinner custAbcSpinnerAdapter;
	/**
	 * Adapters handed to SetScanSelector; when one is null there, a fresh adapter is built for
	 * that list view instead.
	 */
	ScanCardItemAdapter adapterScanName;
	ScanCardItemAdapter adapterScanLink;
	ScanCardItemAdapter adapterScanMobile;
	ScanCardItemAdapter adapterScanTel;
	ScanCardItemAdapter adapterScanAddr;
	TextView biz_abc;
	TextView biz_name;
	ImageView imageView;
	Button btnScan;
	ProgressBar bar;
	Dialog lDialog;
	CustomProgressDialog dialog;
	XListView listViewScanName;
	XListView listViewScanLink;
	XListView listViewScanMobile;
	XListView listViewScanTel;
	XListView listViewScanAddr;
	CheckBox cb_ismm;
	/**
	 * Location values come from intent extras in onNewIntent or from the server copy in fillData,
	 * and are copied into the Point on save.
	 */
	String city;
	String province;
	String district;
	String town;
	String village;
	TextView provName;
	/**
	 * Id of the linked agent chosen from the point list, saved as the Point's agent id.
	 */
	String provId;
	TextView channelName;
	String bdLat;
	String bdLon;
	String pointId;
	/**
	 * Id of the point being created; it is generated on the first save and reused, so repeated
	 * saves and the follow-up visit screen refer to the same record.
	 */
	String id;
	TextView biz_status;
	/**
	 * Today's date at start-up, with a one-based month; it seeds the open-date text and the date
	 * picker.
	 */
	int year;
	int month;
	int day;
	String channelId;
	/**
	 * Tag of the screen that opened this one, which decides where back navigation goes.
	 */
	String activity;
	String channelNameForStatus;
	/**
	 * Absolute path of the photo the camera writes, read again when the capture returns.
	 */
	String currentFileUrl;
	PointDao pointDao;
	String channelNameForAbc;
	String channelNameForRate;
	String channelIdForRate;
	String marketTypeName;
	String marketTypeID;
	
	CustomerSpinner sCollectAddMarketType;

	MyDatePickerDialog myDatePickerDialog;
	String channelIdForAbc;
	String channelIdForStatus;
	/**
	 * Enum lists loaded in the background; each list's order matches its spinner rows, so a row
	 * position indexes straight into it.
	 */
	List<TypeCodeEnum> list;
	List<TypeCodeEnum> custStatuslist;
	List<TypeCodeEnum> visitRateList;
	List<TypeCodeEnum> custAbclist;
	
	List<TypeCodeEnum> listMarketTpye;
	TextView lable_biztype;
	/**
	 * Point most recently sent for saving, or the server's copy once a status-10 reply replaces
	 * it.
	 */
	Point point;

	@Override
	public void before() {
	}

	/**
	 * Keeps the caller tag, the generated id and the photo path, which onActivityResult needs if
	 * the activity is recreated while the camera app is in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("activity", this.activity);
		outState.putString("Id", this.id);
		outState.putString("URL", this.currentFileUrl);
	}

	/**
	 * Reads the photo path again, after onCreate has already restored all three values.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.currentFileUrl = savedInstanceState.getString("URL");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start the bundle is null and these fields stay unset until initData and the
		// first save fill them.
		if (savedInstanceState != null) {

			activity = savedInstanceState.getString("activity");
			this.id = savedInstanceState.getString("Id");
			this.currentFileUrl = savedInstanceState.getString("URL");
		}
	}

	/**
	 * Each group of extras is applied only when its key is present, so an intent carrying one
	 * picker's result leaves values set by the others intact.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String bdLatstr = intent.getStringExtra("Latitude");
			String bdLonstr = intent.getStringExtra("Longitude");
			String provincestr = intent.getStringExtra("Provice");
			String districtstr = intent.getStringExtra("District");
			String citystr = intent.getStringExtra("City");
			// Location values are taken only when a latitude is present; within that group each
			// value is replaced only when its own extra exists, so a missing city keeps the
			// previous city.
			if (null != bdLatstr) {
				bdLat = null == bdLatstr ? bdLat : bdLatstr;
				bdLon = null == bdLonstr ? bdLon : bdLonstr;
				province = null == provincestr ? province : provincestr;
				district = null == districtstr ? district : districtstr;
				city = null == citystr ? city : citystr;
			}
			// A returned address overwrites whatever was typed in the field.
			String addstr = intent.getStringExtra("Address");
			if (null != addstr) {
				address.setText(addstr);
			}
			// Town and village come back together from the town picker.
			if (intent.hasExtra("Town")) {
				this.village = intent.getStringExtra("Village");
				this.town = intent.getStringExtra("Town");
				et_town.setText(this.town);
				et_cun.setText(this.village);
			}
			// PointId here is the agent picked from the point list opened by the agent field, not
			// this point's own id.
			String selectProvId = intent.getStringExtra("PointId");
			if (selectProvId != null) {
				this.provId = selectProvId;
				provName.setText(intent.getStringExtra("PointName"));
			}

			// The channel id is kept in a field, while its shown name is read back from the text
			// view when saving.
			String selectChannelId = intent.getStringExtra("EnumId");
			if (selectChannelId != null) {
				channelId = selectChannelId;
				channelName.setText(intent.getStringExtra("EnumName"));
			}
		}
	}

	@Override
	public void findView() {
		setContentView(R.layout.point_customer_add);

		// 客户名称
		pointName = (EditText) findViewById(R.id.collecting_client_pointname);
		// 负责人
		linkName = (EditText) findViewById(R.id.collecting_client_linkperson);
		// 电话
		telPhone = (EditText) findViewById(R.id.collecting_client_telphone);
		// 地址
		address = (EditText) findViewById(R.id.collecting_client_address);
		// qq
		qq = (EditText) findViewById(R.id.collecting_client_qq);
		// 微信
		weixin = (EditText) findViewById(R.id.collecting_client_Weixin);
		// 描述
		description = (EditText) findViewById(R.id.collecting_client_description);
		// 覆盖面积
		coverArea = (EditText) findViewById(R.id.collecting_client_coverArea);
		// 开户时间
		openDate = (EditText) findViewById(R.id.collecting_client_openDate);
		// 手机号码
		mobilePhone = (EditText) findViewById(R.id.collecting_client_mobilePhone);

		et_town = (EditText) findViewById(R.id.collecting_client_county);
		et_cun = (EditText) findViewById(R.id.collecting_client_cun);
		layout_town = (FrameLayout) findViewById(R.id.collecting_client_county_layout);
		layout_cun = (FrameLayout) findViewById(R.id.collecting_client_cun_layout);
		et_fzren = (EditText) findViewById(R.id.collecting_client_fzren);
		et_fzren_tel = (EditText) findViewById(R.id.collecting_client_fzren_tel);

		// 拜访频次
		visitRateSpinner = (CustomerSpinner) findViewById(R.id.collecting_client_visitRate);
		// 客户状态
		custStatusSpinnerAdapter = (CustomerSpinner) findViewById(R.id.collecting_client_statusspinner);
		// 客户ABC
		custAbcSpinnerAdapter = (CustomerSpinner) findViewById(R.id.collecting_client_abcspinner);

		// 图片
		imageView = (ImageView) findViewById(R.id.collecting_client_posAddr);
		// bar
		bar = (ProgressBar) findViewById(R.id.collecting_client_ProgressBar);

		// 标签
		lable_biztype = (TextView) findViewById(R.id.tv_lable_biztype);
		biz_status = (TextView) findViewById(R.id.tv_lable_biz_status);
		biz_abc = (TextView) findViewById(R.id.tv_lable_biz_abc);
		biz_name = (TextView) findViewById(R.id.tv_lable_name);

		cb_ismm = (CheckBox) findViewById(R.id.cb_ismm);

		// 代理商选择
		provName = (TextView) findViewById(R.id.collecting_client_tv_prov);
		// 通道
		channelName = (TextView) findViewById(R.id.collecting_client_tv_channel);
		
		sCollectAddMarketType = (CustomerSpinner)findViewById(R.id.sCollectAddMarketType);

		// 扫描识别的输入值按钮
		btnScan = (Button) findViewById(R.id.button_scan_card);

		// Each scan-candidate list has pull loading and refresh turned off, so it acts as a plain
		// list that SetScanSelector shows or hides.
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

		// Only the language part of the application's locale is compared, so any Chinese region
		// keeps the town and village rows visible.
		String language = OPCApplication.getInstance().getResources()
				.getConfiguration().locale.getLanguage();
		if (!language.toLowerCase().equals("zh")) // 非中文隐藏村 乡镇
		{

			layout_town.setVisibility(FrameLayout.GONE);
			layout_cun.setVisibility(FrameLayout.GONE);
		}
		super.findView();
	};

	@Override
	public void setListenner() {
		super.setListenner();
		// All clickable fields route to this activity's onClick, which switches on the view id.
		openDate.setOnClickListener(this);
		et_town.setOnClickListener(this);
		et_cun.setOnClickListener(this);
		imageView.setOnClickListener(this);
		provName.setOnClickListener(this);
		channelName.setOnClickListener(this);
		btnScan.setOnClickListener(this);

		// Each selection listener copies the chosen row's id and name into fields read by the save
		// handler; the position indexes the enum list the adapter was built from, which initData
		// fills before attaching the adapter.
		custStatusSpinnerAdapter
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						channelIdForStatus = custStatuslist.get(arg2).getId();
						channelNameForStatus = custStatuslist.get(arg2)
								.getName();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		custAbcSpinnerAdapter
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						channelIdForAbc = custAbclist.get(arg2).getId();
						channelNameForAbc = custAbclist.get(arg2).getName();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		visitRateSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						channelIdForRate = visitRateList.get(arg2).getId();
						channelNameForRate = visitRateList.get(arg2).getName();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// Market type follows the same pattern; its id and name go to setMarketID and
		// setMarketName on save.
		sCollectAddMarketType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				marketTypeID = listMarketTpye.get(position).getId();
				marketTypeName = listMarketTpye.get(position).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		pointDao = new PointDao(opcApplication);

		// Calendar.MONTH counts from zero, so the third month yields 2 and month becomes 3; the
		// text then reads year-3-day with no zero padding, and onCreateDialog subtracts one again.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		int month1 = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		month = month1 + 1;
		openDate.setText("" + year + "-" + month + "-" + day);

		// The Activity extra records the caller for back navigation.
		Intent intent = this.getIntent();
		if (intent != null) {
			activity = intent.getStringExtra("Activity");
		}

		// Enum lists are read off the UI thread, and the spinners get adapters only in
		// onPostExecute, so their selection listeners cannot fire before the lists exist.
		new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				EnumDao edao = new EnumDao(opcApplication);
				list = edao.getEnumByTypeCode("Channel");
				custStatuslist = edao.getEnumByTypeCode("CustStatus");
				visitRateList = edao.getEnumByTypeCode("VisitFreq");
				custAbclist = edao.getEnumByTypeCode("CustABC");
				
				//销售范围
				listMarketTpye = edao.getEnumByTypeCode("Market");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// The dialog is dismissed only while the activity is not finishing.
				if (!isFinishing()) {
					dialog.dismiss();
				}

				// setList receives the display names and setAdapter the full enum objects; both
				// come from the same list, so positions line up.
				custStatusSpinnerAdapter.setList(getData(custStatuslist));
				custStatusSpinnerAdapter
						.setAdapter(fillSpinner(custStatuslist));

				visitRateSpinner.setList(getData(visitRateList));
				visitRateSpinner.setAdapter(fillSpinner(visitRateList));

				custAbcSpinnerAdapter.setList(getData(custAbclist));
				custAbcSpinnerAdapter.setAdapter(fillSpinner(custAbclist));
				
				sCollectAddMarketType.setList(getData(listMarketTpye));
				sCollectAddMarketType.setAdapter(fillSpinner(listMarketTpye));
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The progress dialog is built once and shared with the save request, which shows
				// it again.
				if (dialog == null) {
					dialog = new CustomProgressDialog(ClientAddActivity.this);
					dialog.setMessage(getResources().getString(
							R.string.waiting));
				}

				dialog.show();
			}

		}.execute();


		// 名片扫描结果
		ArrayList<String> listName = intent.getStringArrayListExtra("listName");
		// Card-scan candidates may arrive as intent extras; SetScanSelector either writes a single
		// value into its field or shows a list of choices under it.
		if (listName != null) {
			SetScanSelector(listName, listViewScanName, adapterScanName,
					pointName);
		}

		ArrayList<String> listLink = intent.getStringArrayListExtra("listLink");
		if (listLink != null) {
			SetScanSelector(listLink, listViewScanLink, adapterScanLink,
					linkName);
		}

		ArrayList<String> listMobile = intent
				.getStringArrayListExtra("listMobile");
		if (listMobile != null) {
			SetScanSelector(listMobile, listViewScanMobile, adapterScanMobile,
					mobilePhone);
		}

		ArrayList<String> listTel = intent.getStringArrayListExtra("listTel");
		if (listTel != null) {
			SetScanSelector(listTel, listViewScanTel, adapterScanTel, telPhone);
		}

		ArrayList<String> listAddr = intent
				.getStringArrayListExtra("listAddr");
		if (listAddr != null) {
			SetScanSelector(listAddr, listViewScanAddr, adapterScanAddr,
					address);
		}

	}

	@NonNull
	private ArrayList<String> getData(List<TypeCodeEnum> list) {
		// Names are collected in list order, so index n of the name list is the enum at index n.
		ArrayList<String> listNames = new ArrayList<String>();
		for (TypeCodeEnum c : list) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	@Override
	public void back(View v) {
		// The caller tag picks the screen to relaunch with a refresh flag; any other tag, or none,
		// only finishes this screen.
		if (activity != null
				&& activity.equals("PointListActivity")) {
			Intent intent = new Intent(ClientAddActivity.this,
					PointListActivity.class);
			intent.putExtra("Activity", "IsNeedFresh");
			startActivity(intent);

		} else if (activity != null
				&& activity.equals("MyCustom")) {
			Intent intent = new Intent(ClientAddActivity.this,
					MainActivity.class);
			intent.putExtra("Activity", "RefreshPointList");
			startActivity(intent);
		}
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			// Network is checked before the name, so an offline user sees the connection message
			// even with an empty name; the name check trims, so spaces alone count as empty.
			if (!DisplayUtil.isConnect(opcApplication)) {
				this.showToast("请检查网络连接");
			} else if (pointName.getText().toString().trim().equals("")) {
				this.showToast("客户名称不能为空");
			} else {
				if (dialog == null) {
					dialog = new CustomProgressDialog(this);
					dialog.setMessage(getResources().getString(
							R.string.waiting));
				}

				dialog.show();

				// A fresh Point is built on every press; only the id carries over between saves.
				point = new Point();
				if (pointId != null) {
					point.setId(pointId);
				}
				// The UUID is created on the first save and kept in this.id, which is also saved
				// in instance state, so a second press resubmits the same id instead of creating
				// another point.
				if (this.id == null) {
					this.id = UUID.randomUUID().toString();
				}
				point.setId(this.id);
				point.setAddress(address.getText().toString());
				// The channel name comes from the text view, filled by onNewIntent or fillData,
				// while its id comes from the field.
				point.setChannelName(channelName.getText().toString());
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
				// Visit frequency travels in the generic seg1 and seg2 slots, id then name;
				// fillData matches seg1 back to a spinner row.
				point.setSeg1(channelIdForRate);
				point.setSeg2(channelNameForRate);
				
				point.setMarketID(marketTypeID);//销售范围的id、name
				point.setMarketName(marketTypeName);
				
				
				point.setMobilePhone(mobilePhone.getText().toString());
				// Fixed values for a new record: not deleted, valid, a placeholder last-visit
				// date, the current time as creation time and business type 02.
				point.setIsDelete("0");
				point.setIsValid("1");
				point.setLastVisit("1990-01-01");
				point.setCreatedOn(AllDate.get24DateTime());
				point.setBizType("02");

				// 乡镇村功能
				point.setLeader(et_fzren.getText().toString());
				point.setLeaderPhone(et_fzren_tel.getText().toString());
				point.setTown(et_town.getText().toString());
				point.setVillage(et_cun.getText().toString());
				// The checkbox is stored as one of two fixed strings rather than as a boolean.
				point.setIsMMS(cb_ismm.isChecked() ? "是" : "否");

				point.setAgentId(provId);
				point.setEmployeeId(Header.getInstance(opcApplication)
						.getEmployeeId());

				// Method and server names are carried on the Point itself; OpcLoadData receives
				// this activity and the response class name, and after(Object) casts the reply to
				// that class.
				point.setErrorInfo("");
				point.setMethorName("Save");
				point.setServerName("pointserver");
				new OpcLoadData<FindPointResponse>(ClientAddActivity.this,
						opcApplication, "com.dortalio.response.FindPointResponse")
						.execute(point);
			}
			break;

		case R.id.button_scan_card: {
			try {

				// The photo goes in a folder under external storage; mkdir creates only that last
				// folder level.
				String SDCARD = Environment.getExternalStorageDirectory() + "/";
				String basePath = SDCARD + "dortalio_picture";
				File dir = new File(basePath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				// A millisecond timestamp names each photo, and the path is kept in a field
				// because onActivityResult reads it from there.
				currentFileUrl = basePath + "/" + System.currentTimeMillis()
						+ ".jpg";

				// Any file already at the path is deleted and an empty one created, so the exists
				// check normally passes and the camera writes into a fresh file.
				File file = new File(currentFileUrl);

				// 删除重复的
				file.delete();
				if (!file.exists()) {
					file.createNewFile();
					Intent intent0 = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					intent0.putExtra("return-data", true);
					intent0.putExtra("rotation", 90);// 预设旋转角度
					// EXTRA_OUTPUT tells the camera app to write the full image to this file.
					intent0.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

					startActivityForResult(intent0, 1111);
				}

			} catch (Exception ee) {
				// Any failure here, such as unavailable storage or no camera app to handle the
				// intent, ends in a toast and no capture.
				ee.printStackTrace();
				Log.i("Test", "异常了");
				this.showToast("无法打开相机拍照");
			}

		}
			break;

		// 设置地理位置
		case R.id.collecting_client_posAddr:
			// This check does not trim, unlike the save check, so a name made only of spaces
			// passes here.
			if (pointName.getText().toString().equals("")) {
				this.showToast("名称不能为空");
				break;
			}

			// The position screen gets an empty PointId plus the current coordinates, address and
			// city; onNewIntent applies Latitude, Longitude and Address extras when an intent
			// carrying them reaches this activity.
			intent = new Intent(this, ClientInfoPositionMotifyActivity.class);
			intent.putExtra("PointId", "");
			intent.putExtra("BdLon", bdLon);
			intent.putExtra("BdLat", bdLat);
			intent.putExtra("BdAddress", address.getText().toString());
			intent.putExtra("City", city);
			intent.putExtra("Activity", "ClientAddActivity");
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;

		// 选择通道
		case R.id.collecting_client_tv_channel:
			Intent intentEnum = new Intent(ClientAddActivity.this,
					SelectOneEnumActivity.class);
			intentEnum.putExtra("Activity", "ClientAddActivity");
			intentEnum.putExtra("Title",
					getResources().getString(R.string.point_channel));
			startActivity(intentEnum);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;

		// 选择乡镇
		case R.id.collecting_client_cun:
		// Both the town and the village field open the same town picker; onNewIntent applies Town
		// and Village together.
		case R.id.collecting_client_county: {
			Intent intent_select = new Intent(ClientAddActivity.this,
					SelectTownActivity.class);
			startActivity(intent_select);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
			break;

		// 选择关联客户
		case R.id.collecting_client_tv_prov:
			// The list is opened with IsAgent set to 1; the PointId and PointName extras handled
			// in onNewIntent fill provId and the agent label.
			Intent intentPo2 = new Intent(this, PointListActivity.class);
			intentPo2.putExtra("IsAgent", "1");
			intentPo2.putExtra("Activity", "ClientAddActivity");
			startActivity(intentPo2);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		// 开户时间
		case R.id.collecting_client_openDate:
			// showDialog(int) is the managed-dialog API: onCreateDialog runs only on the first
			// call and later calls reuse that dialog, so the picker keeps the date it last showed.
			showDialog(1);
			break;

		}
	}

	// 扫描名片拍照回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the fields untouched. 1111
		// matches the request code used when the camera was started.
		if (requestCode == 1111 && resultCode == RESULT_OK) {
			// The recognition task reads the photo at currentFileUrl; its after callback passes
			// each field's candidate list through SetScanSelector.
			new ScanCardAsyncTask(ClientAddActivity.this, false, false) {
				@Override
				public void after(BCR_Service.ResultCard result) {
					SetScanSelector(listName, listViewScanName, adapterScanName,
							pointName);
					SetScanSelector(listLink, listViewScanLink, adapterScanLink,
							linkName);
					SetScanSelector(listMobile, listViewScanMobile,
							adapterScanMobile, mobilePhone);
					SetScanSelector(listTel, listViewScanTel, adapterScanTel,
							telPhone);
					SetScanSelector(listAddr, listViewScanAddr, adapterScanAddr,
							address);
				}
			}.execute(currentFileUrl);
		}
	}

	private void SetScanSelector(ArrayList<String> listScan,
			XListView listView, ScanCardItemAdapter adapter, TextView destText) {
		// One candidate is written straight into the field and, since the size is not above one,
		// the picker list is hidden; zero candidates only hide the list and leave the field
		// unchanged.
		if (listScan.size() == 1) {
			destText.setText(listScan.get(0));
		}

		if (listScan.size() > 1) {

			// A null adapter means a new ScanCardItemAdapter is attached, given both the list and
			// the target field; otherwise the existing adapter receives the new list.
			if (adapter == null) {
				ScanCardItemAdapter adapter1 = new ScanCardItemAdapter(
						ClientAddActivity.this, listScan, listView, destText);
				listView.setAdapter(adapter1);
			} else {
				adapter.setList(listScan);
				adapter.notifyDataSetChanged();
			}
			// The list is sized to show every candidate: with a panel height h and three
			// candidates the height becomes 3h, with h truncated to whole pixels before
			// multiplying.
			int listViewHeight = (int) getResources().getDimension(
					R.dimen.height_edit_panel) * listScan.size();
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
			layoutParams.height = listViewHeight; // 高度
			listView.setLayoutParams(layoutParams);
			listView.setVisibility(View.VISIBLE);
			listView.onUpDate();
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void after(Object t) {
		// The progress dialog shown on save is dismissed first, whatever the reply.
		if (!isFinishing()) {
			dialog.dismiss();
		}
		// A null reply does nothing beyond closing the dialog.
		if (t != null) {
			FindPointResponse result = (FindPointResponse) t;
			// Statuses 1 and 10 both count as success; any other status shows the server's
			// message.
			if ("1".equals(result.getStatus())
					|| "10".equals(result.getStatus())) {
				if ("10".equals(result.getStatus()))
				{
					// Status 10 carries the server's version of the point, which replaces the
					// local one; an empty last-visit value gets the same placeholder used on save
					// before storing and redrawing via fillData.
					point = result.getResult();
					if (point.getLastVisit().equals("")) {
						point.setLastVisit("1990-01-01");
					}
					pointDao.saveOrReplace(point);
					fillData();
				} else {
					// Status 1 stores the point built locally in onClick.
					pointDao.saveOrReplace(point);
				}
				// For the FMCG product type a dialog offers to open the visit steps, shown only
				// while the activity is not finishing; other types get a toast only.
				String type = Header.getInstance(opcApplication).getProductType();
				if(type != null && type.equals("FMCG") && !isFinishing()){
					showDialog(result.getMsg());
				}
				else{
					showToast("保存成功");
				}
			} else {
				showToast(result.getMsg());
			}
		}
	}

	// 将服务器返回的数据显示到页面
	protected void fillData() {
		// Copying the id back means a later save resubmits under the server's id.
		id = point.getId();
		bdLat = point.getLatitude();
		bdLon = point.getLongitude();
		province = point.getProvince();
		city = point.getCity();
		district = point.getCounty();
		pointName.setText(point.getName());
		telPhone.setText(point.getTelePhone());
		linkName.setText(point.getLinkPerson());
		qq.setText(point.getQq());
		weixin.setText(point.getWeiXin());
		description.setText(point.getDescription());
		coverArea.setText(point.getCoverArea());
		openDate.setText(point.getOpenDate());
		mobilePhone.setText(point.getMobilePhone());
		address.setText(point.getAddress());

		// 乡镇村返回数据
		et_town.setText(point.getTown());
		et_cun.setText(point.getVillage());
		et_fzren.setText(point.getLeader());
		et_fzren_tel.setText(point.getLeaderPhone());
		point.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
		// Setting a new adapter moves a spinner back to its first row, so the current rows are
		// read first.
		int statusPos = custStatusSpinnerAdapter.getSelectedItemPosition();
		int ratePos = visitRateSpinner.getSelectedItemPosition();
		int abcPos = custAbcSpinnerAdapter.getSelectedItemPosition();
		custStatusSpinnerAdapter.setAdapter(fillSpinner(custStatuslist));
		visitRateSpinner.setAdapter(fillSpinner(visitRateList));
		custAbcSpinnerAdapter.setAdapter(fillSpinner(custAbclist));
		// The previous rows are chosen again so an unmatched id keeps the earlier choice.
		custStatusSpinnerAdapter.setSelection(statusPos);
		visitRateSpinner.setSelection(ratePos);
		custAbcSpinnerAdapter.setSelection(abcPos);

		provName.setText(point.getAgent());
		channelName.setText(point.getChannelName());

		// Each loop moves a spinner to the row whose id matches the point and copies that row's id
		// and name into the save fields; with no match the fields keep their earlier values.
		for (TypeCodeEnum c : custStatuslist) {
			if (point.getStatusId() != null
					&& point.getStatusId().equals(c.getId())) {
				custStatusSpinnerAdapter.setSelection(custStatuslist.indexOf(c));
				channelIdForStatus = c.getId();
				channelNameForStatus = c.getName();
				break;
			}
		}

		for (TypeCodeEnum c : custAbclist) {
			if (point.getAbcId() != null && point.getAbcId().equals(c.getId())) {
				custAbcSpinnerAdapter.setSelection(custAbclist.indexOf(c));
				channelIdForAbc = c.getId();
				channelNameForAbc = c.getName();
				break;
			}
		}

		for (TypeCodeEnum c : visitRateList) {
			if (point.getSeg1() != null && point.getSeg1().equals(c.getId())) {
				visitRateSpinner.setSelection(visitRateList.indexOf(c));
				channelIdForRate = c.getId();
				channelNameForRate = c.getName();
				break;
			}
		}
		
		// The market spinner is not re-adapted, only moved to the row matching the point's market
		// id.
		for(TypeCodeEnum c:listMarketTpye){
			String cMarketID = point.getMarketID();
			if(cMarketID != null)
			{
				if(cMarketID.equals(c.getId()))
				{
					sCollectAddMarketType.setSelection(listMarketTpye.indexOf(c));
					marketTypeID = c.getId();
					marketTypeName = c.getName();
					break;
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// The dialog id is ignored, so every managed dialog is this date picker; month - 1 turns
		// the stored one-based month into the picker's zero-based index, and onDateSet adds one
		// again, so index 2 writes month 3.
		myDatePickerDialog = new MyDatePickerDialog(ClientAddActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						openDate.setText(new StringBuilder().append(year)
								.append("-").append(monthOfYear + 1)
								.append("-").append(dayOfMonth));
					}
				}, year, month - 1, day);

		return myDatePickerDialog;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	private ArrayAdapter fillSpinner(final List<TypeCodeEnum> myList) {
		// getView inflates a new row every time and ignores convertView; the row shows the enum
		// name, while the adapter's items remain the TypeCodeEnum objects.
		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, myList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TypeCodeEnum type = myList.get(position);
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
		// Back mirrors back(View): the caller tag chooses the screen to relaunch before this one
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (activity != null
					&& activity.equals("PointListActivity")) {
				Intent intent = new Intent(ClientAddActivity.this,
						PointListActivity.class);
				intent.putExtra("Activity", "IsNeedFresh");
				startActivity(intent);

			} else if (activity != null
					&& activity.equals("MyCustom")) {
				Intent intent = new Intent(ClientAddActivity.this,
						MainActivity.class);
				intent.putExtra("Activity", "RefreshPointList");
				startActivity(intent);
			}
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	void showDialog(String saveMsg) {
		// The dialog is built only on the first call, and its text, including saveMsg, is set
		// then, so later calls reshow the first message.
		if (lDialog == null) {
			lDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.exit);

			Button ok = (Button) lDialog.findViewById(R.id.exit_ok);
			TextView title = (TextView) lDialog.findViewById(R.id.exit_sign);
			TextView textview = (TextView) lDialog
					.findViewById(R.id.office_dialog_text);
			title.setText("");
			textview.setText(saveMsg
					+ getResources().getString(R.string.point_save_ok));
			Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
			lDialog.show();
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lDialog.cancel();
					Intent intent = new Intent(ClientAddActivity.this,
							VisitStepActivity.class);
					intent.putExtra("Activity", "ClientAddActivity");
					// OK stores this point's id both in the CurrentPointId preferences and in the
					// application's currentPointId field before opening the visit steps and
					// finishing.
					SharedPreferences pre = getSharedPreferences(
							"CurrentPointId", Context.MODE_PRIVATE);
					pre.edit()
							.putString("CurrentPointId", ClientAddActivity.this.id)
							.commit();
					opcApplication.currentPointId = ClientAddActivity.this.id;
					startActivity(intent);
					finish();
				}
			});
			cannel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel closes the dialog and this screen without opening the visit steps.
					lDialog.cancel();
					finish();
				}
			});
		} else {
			lDialog.show();
		}
	}

	/**
	 * Adds nothing to DatePickerDialog; the constructor forwards all five arguments.
	 */
	private class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

	}

}
