/*
 * Loads one customer point record by id from a server, fills an edit form and five enum-backed
 * spinners from it, and sends the edited record back with a "Save" request. getCurrentPoint
 * fetches the record on a worker thread, and fillData then copies it into the views and seeds the
 * selection fields. The spinner listeners keep those fields current, and onClick copies every
 * field back into the shared point before the request; after() handles the reply. The same save
 * path also disables the record when the confirmation dialog's OK is pressed. Picker screens hand
 * back location, town, village and agent values through onNewIntent, and a leftward fling on the
 * scroll view moves to VisitLeaveActivity.
 */
package com.dortalio.opc.collecting;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.dao.EnumDao;
import com.dortalio.dao.PointDao;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.customer.ClientInfoPositionMotifyActivity;
import com.dortalio.opc.collecting.customer.SelectTownActivity;
import com.dortalio.opc.collecting.visitstep.VisitLeaveActivity;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.order.PointListActivity;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindPointResponse;
import com.dortalio.response.SavePointResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.Calendar;
import java.util.List;

/**
 * 功能：修改客户基本档案信息<br/>
 */
public class ClientInfoMotifyActivity extends BaseActivityForOneButton implements LoadDataFromServer, OnTouchListener, OnGestureListener {
	Button commit;
	Button delete;
	Button deleteOk;
	Button deleteCannel;
	TextView deleteInfo;
	/**
	 * Confirmation dialog for disabling the record; its OK button falls through into the save
	 * branch of onClick, and its cancel button only dismisses it.
	 */
	Dialog edialog;
	EditText description;
	EditText khname;
	EditText address;
	EditText weiXin;
	EditText qq;
	EditText telNum;
	EditText coverArea;
	EditText openDate;
	/**
	 * Record being edited, assigned on the loader's worker thread, then read and changed on the
	 * main thread by fillData and onClick, and written to the local store in after(). It stays
	 * null until a load returns a record, and the click branches that need it return early.
	 */
	Point point;
	ImageView iamgeView;
	EditText linkPerson;
	EditText mobilePhone;
	/**
	 * One progress dialog for both loading and saving; whichever path runs first creates it.
	 */
	ProgressDialog dialog;
	EditText visitSeq;
	Spinner visitRateSpinner;
	ProgressBar bar;
	TextView provName;
	/**
	 * Agent id picked in PointListActivity and delivered through onNewIntent; sent as agentId on
	 * save.
	 */
	String provId;
	EditText et_county,et_cun;
	EditText et_fzren,et_fzren_tel;//盖章代表信息
	RelativeLayout reChoicePoint;
	String 		 channelName;//通道名称
	/**
	 * Today's date from initData, with month stored 1-based (January is 1), so onCreateDialog
	 * subtracts 1 again for the picker.
	 */
	int year,month,day;
	/**
	 * Channel entries backing spinner; the listener indexes this list by spinner position, which
	 * matches because fillData builds the adapter from the same list.
	 */
	List<TypeCodeEnum> list;
	/**
	 * Each id/name pair here holds one spinner's current choice: fillData seeds it from the
	 * record, the listener overwrites it, and onClick copies it into point.
	 */
	String 		 channelIdForAbc;//ABC分类id
	String 		 channelNameForAbc;//ABC分类名称
	String channelNameForRate;//拜访频率名称
	String 			channelIdForRate;//拜访频率Id
	String 			channelNameForStatus;//客户状态名称
	String 			channelIdForStatus;//客户状态Id
	String 	channelId; //通道id
	Spinner  spinner;
	/**客户状态control**/
	Spinner custStatusSpinnerAdapter;
	/**ABC分类control**/
	Spinner custAbcSpinnerAdapter;
	/**ABC分类list**/
	List<TypeCodeEnum> custAbclist ; 
	/**客户状态list**/
	List<TypeCodeEnum> custStatuslist ; 
	/**拜访频率list**/
	List<TypeCodeEnum> visitRateList; 
	/**直营片区**/
	Spinner sClientInfoMotifyMarketType;
	List<TypeCodeEnum> listMarketTpye;
	
  	String marketTypeName;
	String marketTypeID;
  	CheckBox cb_ismm;
	
	/**
	 * Receives every touch on the scroll view through onTouch; of its callbacks, only onFling
	 * acts.
	 */
	GestureDetector mGestureDetector;
	/**
	 * lat, lon, province, city and district start from the record in fillData and are replaced by
	 * picker results in onNewIntent; onClick writes them into point only when the address text
	 * differs from the stored address.
	 */
	String lat;
	String lon;
	String province;
	String city;
	String district;
	String type;
	/**
	 * Id of the record to load; comes from the launching intent and is also kept in the instance
	 * state.
	 */
	String  pointId;
	MyDatePickerDialog myDatePickerDialog;
	/**
	 * Local store that receives the record after a successful save; created in initData.
	 */
	PointDao pointDao;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so a recreated activity can load the same record again.
		outState.putString("PointId", pointId);
		
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pointId = savedInstanceState.getString("PointId");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		if(savedInstanceState!=null){
			// Restores the id written by onSaveInstanceState.
			pointId = savedInstanceState.getString("PointId");
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		setContentView(R.layout.collecting_clientinfo_motify);
		commit=(Button) findViewById(R.id.top_one_button_ok);
		delete=(Button) findViewById(R.id.top_one_button_delete);
		khname=(EditText) findViewById(R.id.collecting_clientinfo_motify_pointname);
		address=(EditText) findViewById(R.id.collecting_clientinfo_motify_info_address);
		weiXin=(EditText) findViewById(R.id.collecting_clientinfo_motify_weiXin);
		qq=(EditText) findViewById(R.id.collecting_clientinfo_motify_qq);
		telNum=(EditText) findViewById(R.id.collecting_clientinfo_motify_telphone);
		linkPerson =(EditText)findViewById(R.id.collecting_clientinfo_motify_linkperson);
		mobilePhone = (EditText)findViewById(R.id.collecting_clientinfo_motify_mobilePhone);
		visitSeq = (EditText)findViewById(R.id.collecting_clientinfo_motify_visitSeq);
		visitRateSpinner = (Spinner)findViewById(R.id.collecting_clientinfo_motify_visitRate);
		description = (EditText)findViewById(R.id.collecting_clientinfo_motify_description);
		coverArea=(EditText) findViewById(R.id.collecting_clientinfo_motify_coverArea);
		openDate=(EditText) findViewById(R.id.collecting_clientinfo_motify_openDate);
		et_county=(EditText) findViewById(R.id.collecting_clientadd_county);
		et_cun=(EditText)findViewById(R.id.collecting_clientadd_cun);
		et_fzren=(EditText) findViewById(R.id.collecting_clientadd_fzren);
		et_fzren_tel=(EditText)findViewById(R.id.collecting_clientadd_fzren_tel);
 		bar = (ProgressBar)findViewById(R.id.collecting_clientadd_ProgressBar);
		spinner  = (Spinner) findViewById(R.id.collecting_clientinfo_motify_spinner);
		custStatusSpinnerAdapter = (Spinner) findViewById(R.id.collecting_clientadd_statusspinner);
		custAbcSpinnerAdapter = (Spinner)findViewById(R.id.collecting_clientadd_abcspinner);
		iamgeView=(ImageView) findViewById(R.id.collecting_clientinfo_motify_posAddr);
		cb_ismm=(CheckBox) findViewById(R.id.cb_ismm);
		reChoicePoint=(RelativeLayout) findViewById(R.id.collecting_clientadd_rl_prov);
		provName=(TextView) findViewById(R.id.collecting_clientadd_tv_prov);
		sClientInfoMotifyMarketType=(Spinner) findViewById(R.id.sClientInfoMotifyMarketType);
	
		
		super.findView();
		// This activity is the listener; onTouch feeds it the scroll view's events.
		mGestureDetector = new GestureDetector(this);
		ScrollView viewSnsLayout=(ScrollView) findViewById(R.id.collecting_info_motify);
		viewSnsLayout.setOnTouchListener(this);
		viewSnsLayout.setLongClickable(true);
		//禁用确认弹出框
		edialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.dialog_posmodfiy);
		deleteOk = (Button)edialog.findViewById(R.id.dialog_posmitify_ok);
		deleteCannel = (Button) edialog.findViewById(R.id.dialog_posmitify_cannel);
		deleteInfo = (TextView)edialog.findViewById(R.id.dialog_posmitify_newAddress);
		deleteInfo.setText("您确定要禁用吗");
		deleteOk.setText("确定");
		deleteCannel.setText("取消");
		deleteOk.setOnClickListener(this);
		deleteCannel.setOnClickListener(this);
	}

	@Override
	public void setListenner() {
		et_cun.setOnClickListener(this);
		et_county.setOnClickListener(this);
		iamgeView.setOnClickListener(this);
		commit.setOnClickListener(this);
		delete.setOnClickListener(this);
		openDate.setOnClickListener(this);
		reChoicePoint.setOnClickListener(this);
		
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {//通道选项

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// onItemSelected only fires once fillData has given the spinner an adapter, and by
				// then list is loaded.
				channelId=list.get(position).getId();
	
				channelName= list.get(position).getName();
			}
				
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		custStatusSpinnerAdapter.setOnItemSelectedListener(new OnItemSelectedListener() {//客户状态

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				channelIdForStatus=custStatuslist.get(position).getId();
				channelNameForStatus= custStatuslist.get(position).getName();
			}
				
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		visitRateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {//拜访频率

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				channelIdForRate=visitRateList.get(position).getId();
				channelNameForRate= visitRateList.get(position).getName();
			}
				
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		custAbcSpinnerAdapter.setOnItemSelectedListener(new OnItemSelectedListener() {//ABC分类

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				channelIdForAbc=custAbclist.get(position).getId();
				channelNameForAbc= custAbclist.get(position).getName();
			}
				
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		sClientInfoMotifyMarketType.setOnItemSelectedListener(new OnItemSelectedListener() {//直营片区列表

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				marketTypeID=listMarketTpye.get(position).getId();
				marketTypeName= listMarketTpye.get(position).getName();
				}
				
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	
		super.setListenner();
	}

	@Override
	public void onClick(View v) {
			// A single handler for the toolbar buttons, the form fields that open pickers, and
			// both buttons of the confirmation dialog.
			switch(v.getId())
			{
			// No break here: after the dialog closes, control runs into the save case, so a
			// disable goes through the same checks and the same request.
			case R.id.dialog_posmitify_ok:
				edialog.dismiss();
				// 确认禁用后继续执行保存
			case R.id.top_one_button_ok:
                // The checks run in this order (network, non-empty name, then a loaded record).
                // Any failure returns before isDelete2 is touched or the progress dialog is shown.
                if(!DisplayUtil.isConnect(opcApplication)){
                    showToast("请检查网络连接");
                    return;
                }
				if(khname.getText().toString().trim().equals("")){
					showToast("名称不能为空");
					return;
				}
				if(dialog==null){
					dialog =new ProgressDialog(this);
					dialog.setMessage("请稍等...");
				}
				if(point == null){
					showToast("无资料修改,请重新获取");
					return;
				}
				// The disable flag is set only after all checks above have passed; a plain save
				// clears one left by a disable that the server did not take.
				if(v.getId() == R.id.dialog_posmitify_ok){
					point.setIsDelete2("1");
				}else if("1".equals(point.getIsDelete2())){
					point.setIsDelete2(null);
				}
				dialog.show();
				
				// Location fields travel together, and only when the address text changed. If a
				// position picker returned a new Address through onNewIntent, all six values are
				// written. If the text is unchanged, the stored location is kept.
				if(!address.getText().toString().equals(point.getAddress())){
					point.setAddress(address.getText().toString());
					point.setProvince(province);
					point.setCity(city);
					point.setCounty(district);
					point.setLatitude(lat);
					point.setLongitude(lon);
				}
				
				point.setChannelName(channelName);
				point.setChannelId(channelId);
				point.setAbcId(channelIdForAbc);
				point.setQq(qq.getText().toString());
				point.setWeiXin(weiXin.getText().toString());
				point.setAbcName(channelNameForAbc);
				
				point.setStatusName(channelNameForStatus);
				point.setStatusId(channelIdForStatus);
				// seg1 and seg2 carry the visit-frequency id and name, matching what fillData
				// reads back from getSeg1.
				point.setSeg1(channelIdForRate);
				point.setSeg2(channelNameForRate);
				
				/***********直营片区******************************/
				point.setMarketID(marketTypeID);
				
				point.setLinkPerson(linkPerson.getText().toString());
				point.setName(khname.getText().toString());
				point.setTelePhone(telNum.getText().toString());
				point.setCoverArea(coverArea.getText().toString());
				point.setOpenDate(openDate.getText().toString());
				point.setDescription(description.getText().toString());
				// An empty last-visit value is replaced with a fixed placeholder date before
				// sending.
				String vl = point.getLastVisit();
				if (vl == null || vl.equals("")) {
					point.setLastVisit("1990-01-01");
				}
				// Stored as the same yes/no strings that fillData compares against when ticking
				// the checkbox.
				point.setIsMMS(cb_ismm.isChecked() ? "是" : "否");
				// A blank visit sequence is sent as null rather than as an empty string.
				point.setVisitSeq(visitSeq.getText().toString().equals("")?null:visitSeq.getText().toString());
				point.setMobilePhone(mobilePhone.getText().toString());
				// Cleared before sending; fillData treats any non-empty errorInfo on a record as a
				// failure and only shows it.
				point.setErrorInfo("");
				point.setBizType("02");
				point.setLeader(et_fzren.getText().toString());
				point.setLeaderPhone(et_fzren_tel.getText().toString());
				point.setTown(et_county.getText().toString());
				point.setVillage(et_cun.getText().toString());
				point.setAgentId(provId);
				point.setMethorName("Save");
				point.setServerName("pointserver");
				// The activity passes itself as the LoadDataFromServer callback; after() receives
				// the SavePointResponse.
				new OpcLoadData<SavePointResponse>(  this,opcApplication,"com.dortalio.response.SavePointResponse").execute(point);
				break;
			case R.id.collecting_clientadd_county:
			case R.id.collecting_clientadd_cun://跳转到选择乡镇村
				// The town/village picker needs the record's county and city; its choice is read
				// back from the Town and Village extras in onNewIntent.
				if(point == null) return;
				Intent intent_select=new Intent(this,SelectTownActivity.class);
				intent_select.putExtra("Village", et_cun.getText().toString());
				intent_select.putExtra("Town", et_county.getText().toString());
				intent_select.putExtra("County", point.getCounty());
				intent_select.putExtra("City", point.getCity());
				intent_select.putExtra("Activity", "ClientInfoMotifyActivity");
				startActivity(intent_select);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
				
			case R.id.top_one_button_delete://禁用
				// Only opens the confirmation; the disable itself happens in the
				// dialog_posmitify_ok case.
				edialog.show();
				break;
				
			case R.id.collecting_clientinfo_motify_posAddr:
				// The position editor needs a saved record id and gets the current location and
				// address text to start from.
				if(point == null || point.getId()==null)  return;
				Intent intent2=new Intent(this, ClientInfoPositionMotifyActivity.class);
				intent2.putExtra("PointId", point.getId());
				intent2.putExtra("BdLon", lon);
				intent2.putExtra("BdLat", lat);
				intent2.putExtra("City", city);
				intent2.putExtra("BdAddress", address.getText().toString());
				intent2.putExtra("Activity", "ClientInfoMotifyActivity");
				startActivity(intent2);
				 
				break;
			
			case R.id.collecting_clientinfo_motify_openDate:
				// Handled by onCreateDialog; the activity caches a dialog per id after it is first
				// built.
				showDialog(1);
				break;

			case R.id.collecting_clientadd_rl_prov://选择代理
				// Agent picker; the chosen agent comes back as the PointId and PointName extras in
				// onNewIntent.
				Intent intentPo2=new Intent(this,PointListActivity.class);
				intentPo2.putExtra("IsAgent", "1");
				intentPo2.putExtra("Activity", "ClientInfoMotifyActivity");
				startActivity(intentPo2);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.dialog_posmitify_cannel:
				edialog.dismiss();
				break;
			}
	}

	@Override
	public void initData() {
		super.initData();
        pointDao = new PointDao(opcApplication);

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months are 0-based, so the stored month becomes 1-based here.
		month+=1;
		type = getIntent().getStringExtra("type");
		Intent intent = getIntent();
		if(intent!=null){
			// Taken from the launching intent, then used at once by getCurrentPoint.
			pointId=intent.getStringExtra("PointId");
		}
		 getCurrentPoint();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onNewIntent(Intent intent) {
	
		super.onNewIntent(intent);
		if(intent!=null){
		// Each location value falls back to its current value when the returning screen did not
		// send it, so a picker that returns only some extras leaves the rest as they were.
		String _lat,_lon,_prov,_district,_city;
		_lat=intent.getStringExtra("Latitude");
		_lon=intent.getStringExtra("Longitude");
		_prov=intent.getStringExtra("Provice");
		_district=intent.getStringExtra("District");
		_city=intent.getStringExtra("City");
		if(_lat==null){
			_lat=lat;
		}
		lat=_lat;
		if(_lon==null){
			_lon=lon;
		}
		lon=_lon;
		if(_prov==null){
			_prov=province;
		}
		province=_prov;
		if(_district==null){
			_district=district;
		}
		district=_district;
		if(_city==null){
			_city=city;
		}
		city=_city;
		String temp_adress=intent.getStringExtra("Address");
		if(temp_adress!=null){
			
			address.setText(temp_adress);	
		}
		String village=intent.getStringExtra("Village");
		String town=intent.getStringExtra("Town");
		// Set on every new intent; when the Town or Village extras are absent, the fields show
		// empty text.
		et_county.setText(town);
		et_cun.setText(village);
		// Here PointId is the agent chosen in PointListActivity, not this record's id; the shown
		// agent name changes only when an id arrived.
		String _provId=intent.getStringExtra("PointId");
		if(_provId!=null){
			provId=_provId;
		String _pointName=intent.getStringExtra("PointName");
		provName.setText(_pointName);
		}
		}
		// Makes later getIntent calls see the newest extras.
		setIntent(intent);
	}
	
	public void getCurrentPoint(){
		// Without an id nothing loads and point stays null, so save and the pickers that need the
		// record do nothing.
		if(pointId==null)return;
		AsyncTask<Void ,Void,Void> task = new AsyncTask<Void,Void,Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				OpcLoadData3<FindPointResponse> server = new OpcLoadData3<FindPointResponse>(opcApplication,"com.dortalio.response.FindPointResponse");
				FindByIdRequest request = new FindByIdRequest();
				request.setMethorName("FindEdit");
				request.setServerName("pointserver");
				request.setId(pointId);
				// Runs the request synchronously on this worker thread through the loader's
				// doInBackground rather than starting it as a separate task.
				BaseResponse response = server.doInBackground(request);
				if(response!=null){
					FindPointResponse res = (FindPointResponse) response;
					point = res.getResult();
					if(point!=null){
						// The enum lists come from local storage and are loaded only when the
						// server returned a record.
						EnumDao edao = new EnumDao(opcApplication);
						list = edao.getEnumByTypeCode("Channel");//通道list
						custStatuslist = edao.getEnumByTypeCode("CustStatus");//客户状态list
						visitRateList  = edao.getEnumByTypeCode("VisitFreq");//拜访频率	
						custAbclist = edao.getEnumByTypeCode("CustABC");
						//直营片区
						listMarketTpye = edao.getEnumByTypeCode("Market");
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// fillData then runs on the main thread and handles a null point itself.
				if(!isFinishing())
					dialog.dismiss();
				fillData();
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Save may already have created the dialog; it is shown only if not already up.
				if(dialog==null)
				{
					dialog=new ProgressDialog(ClientInfoMotifyActivity.this);
					dialog.setMessage("请稍等...");
				}
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
		};
		task.execute();
	}
	
	protected void fillData(){
	
		// A record counts as loaded only when its errorInfo is null or empty; otherwise the error
		// text is shown in a toast and the form is left as is.
		if(point !=null && (point.getErrorInfo() ==null || point.getErrorInfo().equals(""))){
			String approve = point.getIsApprove();
			if(approve != null && approve.equals("0")){
				// An approval flag of "0" marks the title as unapproved.
				title.setText("基本档案(未审核)");
			}
			lat = point.getLatitude();
			lon = point.getLongitude();
			province = point.getProvince();
			city = point.getCity();
			district = point.getCounty();
			khname.setText(point.getName());
			telNum.setText(point.getTelePhone());
			linkPerson.setText(point.getLinkPerson());
			qq.setText(point.getQq());
			weiXin.setText(point.getWeiXin());
			description.setText(point.getDescription());
			coverArea.setText(point.getCoverArea());
			openDate.setText(point.getOpenDate());
			visitSeq.setText(point.getVisitSeq());
			mobilePhone.setText(point.getMobilePhone());
			address.setText(point.getAddress());
			et_county.setText(point.getTown());
			et_cun.setText(point.getVillage());
			et_fzren.setText(point.getLeader());
			et_fzren_tel.setText(point.getLeaderPhone());
			// The current employee id is set on the record here so that a later save carries it.
			point.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
			cb_ismm.setChecked(point.getIsMMS()!=null && point.getIsMMS().equals("是")?true:false);

			// Adapters must be in place before the setSelection calls below.
			custStatusSpinnerAdapter.setAdapter(fillSpinner(custStatuslist));
			visitRateSpinner.setAdapter(fillSpinner(visitRateList));
			custAbcSpinnerAdapter.setAdapter(fillSpinner(custAbclist));
			spinner.setAdapter(fillSpinner(list));
			provName.setText(point.getAgent());

			/*************直营片区************************/
			sClientInfoMotifyMarketType.setAdapter(fillSpinner(listMarketTpye));
			
			
			// Each loop finds the entry whose id matches the record, selects its position and
			// seeds the id/name fields directly, so they hold the record's values without waiting
			// for the listener.
			for(TypeCodeEnum c :list){
				if(point.getChannelId()!=null&&point.getChannelId().equals(c.getId())){
					spinner.setSelection(list.indexOf(c));
					channelId=c.getId();
					channelName= c.getName(); 
					break;
				}
			}
			for(TypeCodeEnum c :custStatuslist){
				if(point.getStatusId() != null && point.getStatusId().equals(c.getId())){
					custStatusSpinnerAdapter.setSelection(custStatuslist.indexOf(c));
					channelIdForStatus=c.getId();
					channelNameForStatus= c.getName(); 
					break;
				}
			}
			for(TypeCodeEnum c :custAbclist){
				if(point.getAbcId()!=null&&point.getAbcId().equals(c.getId())){
					custAbcSpinnerAdapter.setSelection(custAbclist.indexOf(c));
					channelIdForAbc=c.getId();
					channelNameForAbc= c.getName(); 
					break;
				}
			}
			for(TypeCodeEnum c :visitRateList){
				if(point.getSeg1()!=null&&point.getSeg1().equals(c.getId())){
					visitRateSpinner.setSelection(visitRateList.indexOf(c));
					channelIdForRate=c.getId();
					channelNameForRate= c.getName(); 
					break;
				}
			}
			
			//直营片区
			for(TypeCodeEnum c :listMarketTpye){
				if(point.getMarketID()!=null&&point.getMarketID().equals(c.getId())){
					
					sClientInfoMotifyMarketType.setSelection(listMarketTpye.indexOf(c));
					marketTypeID=c.getId();
					marketTypeName= c.getName(); 
					break;
				}
			}
			
			return;
		}
		if(point != null){
			showToast(point.getErrorInfo());
		}
	}
	
	

	@Override
	public void before() {
		
	}
	@Override
	public void after(Object t) {
		// The progress dialog closes even when no response arrived; a null response shows nothing
		// else.
		if(dialog != null && dialog.isShowing() && !isFinishing())
			dialog.dismiss();
		if(t!=null){
			SavePointResponse result = (SavePointResponse) t;
			// Status "1" is success; any other status shows the server's message.
			if("1".equals(result.getStatus())){
				new Thread(){
					@Override
					public void run() {
						// Local copy written off the main thread.
						pointDao.saveOrReplace(point);
					}
				}.start();

				// After a disable that succeeded, the screen goes back to MainActivity and closes;
				// a plain save shows a toast and stays.
				if (point.getIsDelete2() != null && point.getIsDelete2().equals("1")){
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("Activity","ClientInfoMotifyActivity");
					startActivity(intent);
					finish();
				} else{
					showToast("保存成功");
				}
			}else{
				showToast(result.getMsg());
			}
		}
	}

	/**
	 * 填充下拉菜单<br/>
	 *@param myList 下拉项列表
	 *@return 下拉菜单的ArrayAdapter
	 */
	
	@SuppressLint("ViewHolder")
	private ArrayAdapter fillSpinner(final List<TypeCodeEnum>  myList){
		
		// The closed spinner draws opc_spinner_item_bg and the open list draws opc_spinner_item.
		// Both show only getName(), and only the drop-down view reuses convertView.
		ArrayAdapter adapter=new ArrayAdapter(this,R.layout.opc_spinner_item_bg,myList){
			@SuppressLint("InflateParams")
			@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView=getLayoutInflater().inflate(R.layout.opc_spinner_item, null);
			}
			TextView label = (TextView) convertView.findViewById(R.id.opc_spinner_item_name);
			label.setText(myList.get(position).getName());
			return convertView;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TypeCodeEnum type =myList.get(position);
			View view=getLayoutInflater().inflate(R.layout.opc_spinner_item_bg, null);
			TextView text=(TextView) view.findViewById(R.id.opc_spinner_item_bg_name);
			text.setText(type.getName());
			return view;
		}
		};
		return adapter;
		
	}
	
	/**
	 * Passes its arguments straight to DatePickerDialog.
	 */
	private class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the same date picker whatever id is asked for.
		myDatePickerDialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Picker months are 0-based, hence the +1; there is no zero padding, so month
				// index 2 and day 5 give "-3-5" after the year.
				openDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		}, year, this.month - 1, day);
		return myDatePickerDialog;
	}
	
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(e1!=null && e2!=null){
			// A swipe counts as leftward when the finger travels more than 150 pixels right to
			// left with any nonzero horizontal velocity. It opens VisitLeaveActivity and closes
			// this screen.
			if (e1.getX()-e2.getX() > 150
	    			&& Math.abs(velocityX)>0) {			// 向左滑
	    		Intent intent = new Intent(this,VisitLeaveActivity.class);
	    		startActivity(intent);
	    		finish();
	    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);  
	    	}
		}
		
		
		// Returns false even after a swipe has opened the next screen.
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

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// When the detector returns false, the touch listener has not consumed the event, so the
		// ScrollView still receives it and keeps scrolling.
		return mGestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the screen; other keys return false here without
        // reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
