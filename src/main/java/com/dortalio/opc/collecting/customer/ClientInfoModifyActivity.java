/*
 * Shows one point record for editing and saves it back to the server. getCurrentPoint fetches the
 * record by pointId with a FindEdit call to pointserver and loads five enum lists from EnumDao,
 * then fillData copies it into the text fields and spinners. The spinner listeners keep the chosen
 * id and name pairs in fields, and commit copies those fields and the form text into the same
 * Point object before sending a Save request. The reply arrives in after(), which stores the point
 * locally and either leaves for MainActivity or shows a toast. Screens started from here feed
 * location, town, village and agent values back through onNewIntent, and a long left fling opens
 * VisitLeaveActivity.
 */
package com.dortalio.opc.collecting.customer;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortalio.dao.EnumDao;
import com.dortalio.dao.PointDao;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.visitstep.VisitLeaveActivity;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.order.PointListActivity;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindPointResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("unchecked")
public class ClientInfoModifyActivity extends BaseActivityForOneButton implements LoadDataFromServer,
												View.OnTouchListener,GestureDetector.OnGestureListener{
	
	Button commit,delete;
	EditText khname,address,weiXin,qq,telNum,linkPerson,mobilePhone,
					description,openDate,coverArea,et_county,et_cun;
	EditText et_fzren,et_fzren_tel;
	ProgressBar bar;
	/**
	 * The record being edited; it stays null until getCurrentPoint gets a result, and commit edits
	 * this same object in place rather than building a new one.
	 */
	Point point;
	/**
	 * Id of the record to load, taken from the "PointId" extra or from saved state;
	 * getCurrentPoint does nothing while it is null.
	 */
	String pointId;
	String channelId;
	String channelName;
	ImageView iamgeView;//定位
	FrameLayout layout_town,layout_cun;
	TextView  provName;
	String provId;
	/**
	 * Location values seeded from the point in fillData and replaced by onNewIntent; commit writes
	 * them back only when the address text has changed.
	 */
	String lon,lat,province,city,district;
	CustomProgressDialog dialog;
	MyDatePickerDialog myDatePickerDialog;
	/**
	 * month is 1-based here because initData adds 1 to Calendar.MONTH, and onCreateDialog
	 * subtracts 1 again for the picker.
	 */
	int year, month, day;
	String type;
	Dialog edialog;//点击删除按钮弹出对话框
	/**
	 * Set only while a disable confirmation is being saved; isDelete2Before then holds the flag
	 * value from before the first confirmation, so it can be put back.
	 */
	boolean deletePending;
	String isDelete2Before;
	TextView deleteInfo;
	Button deleteOk,deleteCannel;
	PointDao pointDao;
	CustomerSpinner spinner;
	/**
	 * Enum lists filled on the background thread in getCurrentPoint; a spinner position is an
	 * index into the matching list, because fillSpinner and getData both keep list order.
	 */
	List<TypeCodeEnum> list;
	GestureDetector mGestureDetector;
	CustomerSpinner custStatusSpinnerAdapter;
	CustomerSpinner visitRateSpinner;
	CustomerSpinner custAbcSpinnerAdapter;
	List<TypeCodeEnum> custStatuslist;
	List<TypeCodeEnum> visitRateList;
	List<TypeCodeEnum> custAbclist;
	/**
	 * Id and name pairs chosen in each spinner, written by the listeners and by fillData, and read
	 * back on commit.
	 */
	String channelIdForAbc;
	String channelNameForAbc;
	String channelIdForRate;
	String channelNameForRate;
	String channelNameForStatus;
	String channelIdForStatus;

	//市场类型
	CustomerSpinner sClientInfoMotifyMarketType;
	List<TypeCodeEnum> listMarketTpye;
	String marketTypeID;
	String marketTypeName;
	
	/**
	 * Keeps pointId across activity recreation so the record can be reloaded.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("PointId", pointId);
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pointId = savedInstanceState.getString("PointId");
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the id before super.onCreate, so it is already set for any setup that the base
		// class starts from there.
		if (savedInstanceState != null) {
			pointId = savedInstanceState.getString("PointId");
			if (pointId == null) {
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		// Looks up every form view, then builds the disable confirmation dialog once; its two
		// buttons share this activity's onClick with the form.
		setContentView(R.layout.point_customer_modify);
		commit = (Button) findViewById(R.id.top_one_button_ok);
		delete = (Button) findViewById(R.id.top_one_button_delete);
		khname = (EditText) findViewById(R.id.collecting_client_pointname);
		address = (EditText) findViewById(R.id.collecting_client_address);
		weiXin =(EditText)findViewById(R.id.collecting_client_Weixin);
		qq =(EditText)findViewById(R.id.collecting_client_qq);
		telNum = (EditText) findViewById(R.id.collecting_client_telphone);
		linkPerson = (EditText) findViewById(R.id.collecting_client_linkperson);
		mobilePhone = (EditText) findViewById(R.id.collecting_client_mobilePhone);
		visitRateSpinner = (CustomerSpinner) findViewById(R.id.collecting_client_visitRate);
		description = (EditText) findViewById(R.id.collecting_client_description);
		coverArea = (EditText) findViewById(R.id.collecting_client_coverArea);
		openDate = (EditText) findViewById(R.id.collecting_client_openDate);
		et_county=(EditText)findViewById(R.id.collecting_client_county);
		et_cun=(EditText)findViewById(R.id.collecting_client_cun);
		layout_town=(FrameLayout)findViewById(R.id.collecting_client_county_layout);
		layout_cun=(FrameLayout)findViewById(R.id.collecting_client_cun_layout);
		et_fzren=(EditText) findViewById(R.id.collecting_client_fzren);
		et_fzren_tel=(EditText) findViewById(R.id.collecting_client_fzren_tel);
		bar = (ProgressBar) findViewById(R.id.collecting_client_ProgressBar);
		spinner = (CustomerSpinner) findViewById(R.id.collecting_client_spinner);
		custStatusSpinnerAdapter = (CustomerSpinner) findViewById(R.id.collecting_client_statusspinner);
		custAbcSpinnerAdapter = (CustomerSpinner) findViewById(R.id.collecting_client_abcspinner);
		iamgeView=(ImageView)findViewById(R.id.collecting_client_posAddr);
		provName=(TextView)findViewById(R.id.collecting_client_tv_prov);
		sClientInfoMotifyMarketType=(CustomerSpinner)findViewById(R.id.sClientInfoMotifyMarketType);
		super.findView();
		// Touches on the scroll view go through onTouch into this detector, which calls onFling
		// below.
		mGestureDetector = new GestureDetector(this);
		ScrollView viewSnsLayout = (ScrollView) findViewById(R.id.collecting_info_motify);
		viewSnsLayout.setOnTouchListener(this);
		viewSnsLayout.setLongClickable(true);
		edialog=new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.dialog_posmodfiy);
		deleteOk=(Button)edialog.findViewById(R.id.dialog_posmitify_ok);
		deleteCannel=(Button)edialog.findViewById(R.id.dialog_posmitify_cannel);
		deleteInfo=(TextView)edialog.findViewById(R.id.dialog_posmitify_newAddress);
		deleteInfo.setText("您确定要禁用吗");
		deleteOk.setText("确定");
		deleteCannel.setText("取消");
		deleteOk.setOnClickListener(this);
		deleteCannel.setOnClickListener(this);
		// Town and village fields are hidden for any locale whose language is not "zh".
		if (!OPCApplication.getInstance().getResources().getConfiguration().locale.getLanguage().toLowerCase().equals(
				"zh")) {
			layout_town.setVisibility(View.GONE);
			layout_cun.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void setListenner() {//绑定监听事件
		et_cun.setOnClickListener(this);
		et_county.setOnClickListener(this);
		iamgeView.setOnClickListener(this);
		commit.setOnClickListener(this);
		delete.setOnClickListener(this);
		openDate.setOnClickListener(this);
		provName.setOnClickListener(this);
		
		// arg2 indexes list directly, which holds because the adapter set in fillData is built
		// from the same list.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				channelId = list.get(arg2).getId();
				channelName = list.get(arg2).getName();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		custStatusSpinnerAdapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				channelIdForStatus = custStatuslist.get(arg2).getId();
				channelNameForStatus = custStatuslist.get(arg2).getName();
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		visitRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				channelIdForRate = visitRateList.get(arg2).getId();
				channelNameForRate = visitRateList.get(arg2).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		custAbcSpinnerAdapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				channelIdForAbc = custAbclist.get(arg2).getId();
				channelNameForAbc = custAbclist.get(arg2).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		sClientInfoMotifyMarketType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				marketTypeID=listMarketTpye.get(position).getId();
				marketTypeName=listMarketTpye.get(position).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		// Every clickable view in the form and in the dialog is routed through this switch by its
		// id.
		switch (v.getId()) {
		// Confirming the disable dialog records the old flag only on the first confirmation, sets
		// the flag to "1" and then falls through into the save branch, because there is no break.
		// A second confirmation keeps the first stored value.
		case R.id.dialog_posmitify_ok:
			if (point!=null) {
				if (!deletePending) {
					isDelete2Before = point.getIsDelete2();
					deletePending = true;
				}
				point.setIsDelete2("1");
			}
			edialog.dismiss();
		case R.id.top_one_button_ok:
			// A plain commit after an earlier disable that did not finish puts the old flag back,
			// so an ordinary save never carries the "1" from that attempt.
			if (v.getId() == R.id.top_one_button_ok && deletePending && point != null) {
				point.setIsDelete2(isDelete2Before);
				deletePending = false;
			}
			// Save runs only with a network connection and a non-blank name; the spaces-only name
			// "  " counts as blank after trim.
			if (!DisplayUtil.isConnect(opcApplication)) {
				showToast("请检查网络连接");
			}else if (khname.getText().toString().trim().equals("")) {
				showToast("名称不能为空");
			}else {
				if (dialog == null) {
					dialog = new CustomProgressDialog(this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if(point==null){
					showToast("无资料修改,请重新获取");
				}else{
					dialog.show();
					// Province, city, county and coordinates are replaced only when the address
					// text differs from the stored one, so an unchanged address keeps the stored
					// location.
					if (!address.getText().toString().equals(point.getAddress())) {
						point.setAddress(address.getText().toString());
						point.setProvince(province);
						point.setCity(city);
						point.setCounty(district);
						point.setLatitude(lat);
						point.setLongitude(lon);
					}
					// Spinner selections come from the fields set by the listeners or by fillData;
					// if no match was ever found they may still be null.
					point.setChannelName(channelName);
					point.setChannelId(channelId);
					point.setAbcId(channelIdForAbc);
					point.setQq(qq.getText().toString());
					point.setWeiXin(weiXin.getText().toString());

					point.setAbcName(channelNameForAbc);
					point.setStatusName(channelNameForStatus);

					point.setStatusId(channelIdForStatus);

					point.setSeg1(channelIdForRate);
					point.setSeg2(channelNameForRate);
					point.setMarketID(marketTypeID);
					point.setLinkPerson(linkPerson.getText().toString());
					point.setName(khname.getText().toString());
					point.setTelePhone(telNum.getText().toString());
					point.setCoverArea(coverArea.getText().toString());
					point.setOpenDate(openDate.getText().toString());
					point.setDescription(description.getText().toString());
					String vl=point.getLastVisit();
					// An empty or missing last-visit value is replaced with a fixed placeholder
					// date before sending.
					if (vl==null||vl.equals("")) {
						point.setLastVisit("1990-01-01");
					}
					point.setIsMMS("是");
					point.setMobilePhone(mobilePhone.getText().toString());
					point.setErrorInfo("");
					point.setBizType("02");						
					point.setLeader(et_fzren.getText().toString());	
					point.setLeaderPhone(et_fzren_tel.getText().toString());
					point.setTown(et_county.getText().toString());	
					point.setVillage(et_cun.getText().toString());	
					point.setAgentId(provId);
					// Method and server names pick the server action; OpcLoadData runs the request
					// and hands the reply to after().
					point.setMethorName("Save");
					point.setServerName("pointserver");
					new OpcLoadData<FindPointResponse>(this,opcApplication,
							"com.dortalio.response.FindPointResponse").execute(point);
				}
			}
			break;
		case R.id.dialog_posmitify_cannel:
			edialog.dismiss();
			break;
		case R.id.top_one_button_delete:
			edialog.show();
			break;
		// Opens the position editor only for a loaded point that has an id, passing the current
		// coordinates, city and address text.
		case R.id.collecting_client_posAddr:
			if (point!=null&&point.getId()!=null) {
				Intent  intent2=new Intent(this, ClientInfoPositionMotifyActivity.class);
				intent2.putExtra("PointId", point.getId());
				intent2.putExtra("BdLon", lon);
				intent2.putExtra("BdLat", lat);
				intent2.putExtra("City", city);
				intent2.putExtra("BdAddress", address.getText().toString());
				intent2.putExtra("Activity", "ClientInfoModifyActivity");
				startActivity(intent2); 
			}
			break;
		// Both the town and the village fields open the same picker, seeded with the current texts
		// and the point's county and city; onNewIntent applies the "Town" and "Village" extras.
		case R.id.collecting_client_county:
		case R.id.collecting_client_cun:
			if (point == null) {
				break;
			}
			Intent intent_select=new Intent(this,SelectTownActivity.class);
			intent_select.putExtra("Village", et_cun.getText().toString());
			intent_select.putExtra("Town", et_county.getText().toString());
			intent_select.putExtra("County", point.getCounty());
			intent_select.putExtra("City",point.getCity());
			intent_select.putExtra("Activity","ClientInfoModifyActivity");
			startActivity(intent_select);
			this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		// Opens the point list in agent mode; onNewIntent reads the returned "PointId" and
		// "PointName" extras as the agent id and name.
		case R.id.collecting_client_tv_prov:
			Intent intentPo2=new Intent(this, PointListActivity.class);
			intentPo2.putExtra("IsAgent", "1");
			intentPo2.putExtra("Activity","ClientInfoModifyActivity");
			startActivity(intentPo2);
			this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.collecting_client_openDate:
			// The id passed here is not checked in onCreateDialog, which always builds the date
			// picker.
			showDialog(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		pointDao=new PointDao(opcApplication);
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		int month2 = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		month = month2 + 1;
		type=getIntent().getStringExtra("type");
		Intent intent=getIntent();
		if (intent!=null) {
			pointId = intent.getStringExtra("PointId");
		}
		getCurrentPoint();
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if (intent != null) {
				String bdLatstr=intent.getStringExtra("Latitude");
				String bdLonstr=intent.getStringExtra("Longitude");
				String provincestr=intent.getStringExtra("Provice");
				String districtstr=intent.getStringExtra("District");
				String citystr=intent.getStringExtra("City");
				if (bdLatstr==null) {
					bdLatstr=lat;
				}
				lat=bdLatstr;
				if (bdLonstr==null) {
					bdLonstr=lon;
				}
				lon=bdLonstr;
				if (provincestr==null) {
					provincestr=province;
				}
				province=provincestr;
				if (districtstr==null) {
					districtstr=district;
				}
				district=districtstr;
				if (citystr==null) {
					citystr=city;
				}
				city=citystr;
				String addstr=intent.getStringExtra("Address");
				if (addstr!=null) {
					address.setText(addstr);	
				}
				String village=intent.getStringExtra("Village");
				String town=intent.getStringExtra("Town");
				et_county.setText(town);
				et_cun.setText(village);
				String _provId= intent.getStringExtra("PointId");
				if (_provId!=null) {
				    provId=_provId;
					String _pointName= intent.getStringExtra("PointName");
					provName.setText(_pointName);
				}
		}
		// Makes later getIntent calls return this newest intent.
		this.setIntent(intent);
	}
	
	/**
	 * Loads the record off the UI thread, showing the progress dialog before and calling fillData
	 * after.
	 */
	public void getCurrentPoint() {
		if (pointId != null) {
			AsyncTask<Void, Void, Void> currentTask=new AsyncTask<Void, Void, Void>() {
				String path="com.dortalio.response.FindPointResponse";
				@Override
				protected Void doInBackground(Void... params) {
					OpcLoadData3<FindPointResponse> server=new OpcLoadData3<FindPointResponse>
					(opcApplication,path);
					FindByIdRequest request = new FindByIdRequest();
					request.setMethorName("FindEdit");
					request.setServerName("pointserver");
					request.setId(pointId);
					BaseResponse response = server.doInBackground(request);
					// Enum lists are read only when a point came back, so fillData, which also
					// checks point, never iterates lists that were never loaded.
					if (response!=null) {
						FindPointResponse res=(FindPointResponse)response;
						point=res.getResult();
						if (point != null) {
							EnumDao edao = new EnumDao(opcApplication);
							list = edao.getEnumByTypeCode("Channel");
							custStatuslist  = edao.getEnumByTypeCode("CustStatus");
							visitRateList = edao.getEnumByTypeCode("VisitFreq");
							custAbclist = edao.getEnumByTypeCode("CustABC");
							listMarketTpye=edao.getEnumByTypeCode("Market");

						}
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// fillData runs on the UI thread even when the load failed; with a null point
					// it does nothing.
					if (!isFinishing()) {
						dialog.dismiss();
					}
					fillData();
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (dialog == null) {
						dialog = new CustomProgressDialog(ClientInfoModifyActivity.this);
						dialog.setMessage(getResources().getString(R.string.waiting));
					}
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
				
			};
			
			currentTask.execute();
		}
	}

	/**
	 * 初始化必填信息
	 */
	
	protected void fillData() {
		if (point != null ){
			if (point.getErrorInfo()!=null&&!point.getErrorInfo().equals("")) {
				showToast(point.getErrorInfo());
				return ;
			}else{
				String approve=point.getIsApprove();
				// An approval value of "0" switches the title to the unconfirmed text.
				if (approve!=null&&approve.equals("0")) {
					title.setText(getResources().getString(R.string.point_title_no_confirm));
				}
				lat=point.getLatitude();
				lon=point.getLongitude();
				province=point.getProvince();
				city=point.getCity();
				district=point.getCounty();
				khname.setText(point.getName());
				telNum.setText(point.getTelePhone());
				linkPerson.setText(point.getLinkPerson());
				qq.setText(point.getQq());
				weiXin.setText(point.getWeiXin());
				description.setText(point.getDescription());
				coverArea.setText(point.getCoverArea());
				openDate.setText(point.getOpenDate());
				mobilePhone.setText(point.getMobilePhone());
				address.setText(point.getAddress());
				et_county.setText(point.getTown());
				et_cun.setText(point.getVillage());
				et_fzren.setText(point.getLeader());
				et_fzren_tel.setText(point.getLeaderPhone());
				point.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
				custStatusSpinnerAdapter.setList(getData(custStatuslist));
				custStatusSpinnerAdapter.setAdapter(fillSpinner(custStatuslist));
				visitRateSpinner.setList(getData(visitRateList));
				visitRateSpinner.setAdapter(fillSpinner(visitRateList));
				custAbcSpinnerAdapter.setList(getData(custAbclist));
				custAbcSpinnerAdapter.setAdapter(fillSpinner(custAbclist));
				spinner.setList(getData(list));
				spinner.setAdapter(fillSpinner(list));
				provName.setText(point.getAgent());
				sClientInfoMotifyMarketType.setList(getData(listMarketTpye));
				sClientInfoMotifyMarketType.setAdapter(fillSpinner(listMarketTpye));
				
				for (TypeCodeEnum c : list) {
					if (point.getChannelId()!=null&&point.getChannelId().equals(c.getId())) {
						spinner.setSelection(list.indexOf(c));
						channelId = c.getId();
						channelName = c.getName();
						break;
					}
				}
				
				for (TypeCodeEnum c : custStatuslist) {
					if (point.getStatusId()!=null&&point.getStatusId().equals(c.getId())) {
						custStatusSpinnerAdapter.setSelection(custStatuslist.indexOf(c));
						channelIdForStatus = c.getId();
						channelNameForStatus = c.getName();
						break;
					}
				}
				for (TypeCodeEnum c : custAbclist) {
					if (point.getAbcId()!=null&&point.getAbcId().equals(c.getId())) {
						custAbcSpinnerAdapter.setSelection(custAbclist.indexOf(c));
						channelIdForAbc = c.getId();
						channelNameForAbc = c.getName();
						break;
					}
				}
				for (TypeCodeEnum c : visitRateList) {
					if (point.getSeg1()!=null&&point.getSeg1().equals(c.getId())) {
						visitRateSpinner.setSelection(visitRateList.indexOf(c));
						channelIdForRate = c.getId();
						channelNameForRate = c.getName();
						break;
					}
				}

				for (TypeCodeEnum c : listMarketTpye) {
					if (point.getMarketID()!=null&&point.getMarketID().equals(c.getId())) {
						sClientInfoMotifyMarketType.setSelection(listMarketTpye.indexOf(c));
						marketTypeID = c.getId();
						marketTypeName = c.getName();
						break;
					}
				}

			}
			
		}
	}
	

	// 初始化spinner使用的数据
	
	private ArrayList<String> getData(List<TypeCodeEnum> list) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (TypeCodeEnum c : list) {
			listNames.add(c.getName());
		}
		return listNames; 
	}
	
	@Override
	public void before() {
		
	}

	@Override
	public void after(Object t) {
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}
		if (t != null) {
			FindPointResponse result=(FindPointResponse)t;
			if ("1".equals(result.getStatus())) {
				new Thread(){
				@Override
				public void run() {
					pointDao.saveOrReplace(point);
				};
				}.start();
                if (point.getIsDelete2() != null && point.getIsDelete2().equals("1")) {
					Intent intent= null;
					intent=new Intent(this,MainActivity.class);
					intent.putExtra("Activity", "ClientInfoModifyActivity");
					startActivity(intent);
					this.finish();
                } else {
                    showToast("保存成功");
                }

			}else{
				showToast(result.getMsg());
			}
		}
		
	}

	
	/**
	 * 时间选择
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		myDatePickerDialog = new MyDatePickerDialog(this,
									new DatePickerDialog.OnDateSetListener() { 
										@Override
										public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
											openDate.setText(year + "-"+ (monthOfYear + 1) + "-" + dayOfMonth);
										}
									},year,month-1,day);
		return myDatePickerDialog;
	}
	
	/**
	 * Passes its arguments unchanged to DatePickerDialog.
	 */
	private class MyDatePickerDialog extends DatePickerDialog{
		
		public MyDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1!= null&&e2 != null && e1.getX() - e2.getX() > 150
				&& Math.abs(velocityX) > 0) {
			// 向左滑动超过150像素时跳转到离店页面
			Intent intent=new Intent(this,VisitLeaveActivity.class);
			startActivity(intent);
			this.finish();
			this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			flag = true;
			finish();
		}
		return flag;
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	private ArrayAdapter fillSpinner(List<TypeCodeEnum> myList) {
		ArrayAdapter adapter=new ArrayAdapter(this,R.layout.opc_spinner_item_bg,myList){
			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				TypeCodeEnum typeEnum=myList.get(position);
				View view=getLayoutInflater().inflate(R.layout.opc_spinner_item_bg, null);
				TextView text=(TextView)view.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(typeEnum.getName());
				return view;	
			}
		};
		return adapter;
	}
}
