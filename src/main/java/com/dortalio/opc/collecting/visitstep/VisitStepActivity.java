/*
 * Shows one customer point's visit screen: a list whose header holds the point's contact and
 * last-visit details, whose body is the visit step menu and whose footer holds shortcut buttons to
 * related screens. initData finds the point id in saved state, then the application object, then
 * shared preferences. It loads the point from the local PointDao, or from the server if that
 * fails, then fills the header and builds the step list for the point's channel. The step list
 * comes from cached "InitStep" data first and from the server second, and each step's status is
 * then looked up through VisitDao. Leaving the screen by the back button or back key is refused
 * while isAllowBack reports a started visit with unfinished starred steps.
 */
package com.dortalio.opc.collecting.visitstep;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.dao.EnumDao;
import com.dortalio.dao.PointDao;
import com.dortalio.dao.VisitDao;
import com.dortalio.entity.Channel;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.entity.PointLoseUp;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.ChannelAdapter;
import com.dortalio.opc.collecting.adapter.MenuItemAdapter;
import com.dortalio.opc.collecting.customer.ClientInfoActivity;
import com.dortalio.opc.collecting.customer.ClientInfoDealerActivity;
import com.dortalio.opc.collecting.customer.ClientInfoModifyActivity;
import com.dortalio.opc.collecting.customer.ClientInfoMotifyDealerActivity;
import com.dortalio.opc.collecting.customer.ClientInfoPositionMotifyActivity;
import com.dortalio.opc.collecting.inv.ClientInvLookActivity;
import com.dortalio.opc.collecting.inv.ClientInvUpActivity;
import com.dortalio.opc.collecting.pointlist.CustomMain;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.order.ClientSoAddActivity;
import com.dortalio.opc.order.OrderListActivity;
import com.dortalio.opc.service.UpVisitDataService;
import com.dortalio.pojo.ChannelStep;
import com.dortalio.pojo.Step;
import com.dortalio.request.BaseRequest;
import com.dortalio.request.FindPointRequest;
import com.dortalio.request.FindVisitListRequest;
import com.dortalio.response.FindPointResponse;
import com.dortalio.response.FindStepsResponse;
import com.dortalio.response.InitStepResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.GsonUtils;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.VisitService;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The LoadDataFromServer before/after pair on this class serves only the point lookup started by
 * getCurrentPoint; the step requests pass their own anonymous callbacks.
 */
public class VisitStepActivity extends BaseActivityForOneButton implements
		LoadDataFromServer, View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * These views belong to the dialog opened from the lsdj footer button. They are looked up
	 * once, when lDialog2 is first built.
	 */
	Spinner spinner2 = null;
	EditText edit2 = null;
	Button ok2 = null;
	Button cannel2 = null;
	TextView pointName_dialog;
	TextView time_dia2;
	String channelId2;
	/**
	 * Channel list fetched for the lsdj dialog with type "ReasonType". While it is null, each
	 * click fetches it again; once set, clicks only reshow the existing dialog.
	 */
	ArrayList<Channel> channelList2;
	Dialog lDialog2;

	ListView listView;
	LayoutInflater inflater;
	TextView date;
	TextView address;
	TextView phone;
	TextView linkPerson;
	LinearLayout linearLayout1;
	TextView info;
	TextView dbsx;
	TextView preDate;
	TextView selectDate;
	LinearLayout linearLayout2;
	LinearLayout dateLinearLayout;
	MenuItemAdapter adapter;
	/**
	 * Shared progress dialog, created lazily by initData's first task or by before(). Every load
	 * path dismisses it when it finishes.
	 */
	CustomProgressDialog dialog;
	Button wzbz;
	Button lsdj;
	Button bfls;
	Button ddgz;
	Button jxcxx;
	/**
	 * Stays null until the local or server lookup returns a point, so every click handler that
	 * needs it checks for null first.
	 */
	Point point;
	String currentPointId;
	String visitDocDate;
	String visitTypeId;
	VisitContent ob;
	VisitDao visitDao;
	/**
	 * Holds the "Activity" extra from the launching intent, and onKeyDown uses it to pick where
	 * the back key leads.
	 */
	String activity;
	/**
	 * Set to true only after a date-based step reload in getStepByDate completes.
	 */
	boolean isLoadStepsFinnish = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the point id and the caller tag across recreation, so initData can reuse the id
		// without consulting the application object.
		outState.putString("Activity", activity);
		outState.putString("PointId", currentPointId);
	}

	@Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
    }  
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate and reassigns the same values that onCreate already read from
		// the bundle.
		activity = savedInstanceState.getString("Activity");
		currentPointId = savedInstanceState.getString("PointId");
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved values are read before super.onCreate, so they are already set when anything
		// that super.onCreate triggers reads currentPointId.
		if (savedInstanceState != null) {
			activity = savedInstanceState.getString("Activity");
			currentPointId = savedInstanceState.getString("PointId");
		}
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	@SuppressLint("InflateParams")
	public void findView() {
		// The layout must be set before super.findView so the base class can find its own views in
		// it.
		setContentView(R.layout.visit_step);
		super.findView();
		listView = (ListView) findViewById(R.id.collecting_visitbefore_listView);
		inflater = LayoutInflater.from(this);
		// Header and footer are inflated without a parent and added to the list as extra rows;
		// findView attaches them before any adapter is set on the list.
		View header = inflater.inflate(R.layout.visit_step_header, null);
		View footer = inflater.inflate(R.layout.visit_step_footer, null);
		address = (TextView) header.findViewById(R.id.visitstep_header_address);
		phone = (TextView) header.findViewById(R.id.visitstep_header_phone);
		linkPerson = (TextView) header.findViewById(R.id.visitstep_header_linkPerson);
		dbsx = (TextView) header.findViewById(R.id.visitstep_header_dbsx);
		preDate = (TextView) header.findViewById(R.id.visitstep_header_preDate);
		date = (TextView) header.findViewById(R.id.visitstep_header_date);
		info = (TextView) header.findViewById(R.id.visitstep_header_info);
		selectDate = (TextView) header.findViewById(R.id.visitstep_header_selectDate);
		linearLayout1 = (LinearLayout) header.findViewById(R.id.visitstep_header_LinearLayoutInfo);
		linearLayout2 = (LinearLayout) header.findViewById(R.id.visitstep_header_LinearLayout2);
		dateLinearLayout = (LinearLayout) header.findViewById(R.id.visitstep_header_dateLinearLayout);
		listView.addHeaderView(header);
		listView.addFooterView(footer);
		wzbz = (Button) footer.findViewById(R.id.visiting_step_footer_wzbz);
		lsdj = (Button) footer.findViewById(R.id.visiting_step_footer_lsdj);
		bfls = (Button) footer.findViewById(R.id.visiting_step_footer_bfls);
		ddgz = (Button) footer.findViewById(R.id.visiting_step_footer_ddgz);
		jxcxx = (Button) footer.findViewById(R.id.visiting_step_footer_jxccx);

		// Two footer buttons are shown only when the application's resource locale language is
		// "zh"; any other language hides them.
		if(OPCApplication.getInstance().getResources().getConfiguration().locale.getLanguage().toLowerCase().equals("zh")){
			jxcxx.setVisibility(View.VISIBLE);
			wzbz.setVisibility(View.VISIBLE);
		}else{
			jxcxx.setVisibility(View.GONE);
			wzbz.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListenner() {
		super.setListenner();
		// Every registered view routes to onClick, which dispatches on the view id.
		wzbz.setOnClickListener(this);
		lsdj.setOnClickListener(this);
		bfls.setOnClickListener(this);
		ddgz.setOnClickListener(this);
		jxcxx.setOnClickListener(this);
		linearLayout1.setOnClickListener(this);
		topButton.setOnClickListener(this);
	}

	@Override
	public void back(View view) {

		// 拜访未完成时，不允许返回
		if (!isAllowBack()) {
			showToast("带*标志的拜访项必须填写");
		} else {
			// Entry from "LinePointActivity" just closes this screen; any other entry reopens
			// CustomMain with "RefreshPointList" so the point list reloads.
			if(opcApplication.visitEntry.equals("LinePointActivity")){
				adapter = null;
				this.finish();
			} else {
				Intent intent = new Intent(VisitStepActivity.this, CustomMain.class);
				intent.putExtra("Activity", "RefreshPointList");
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				adapter = null;
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			// 编辑
			if (point == null) {
				showToast("找不到对应信息，无法修改");
			} else {
				// A null biz type or any value other than "02" opens the dealer variant of the
				// edit screen. Only "02" opens ClientInfoModifyActivity.
				if (point.getBizType() == null || !point.getBizType().equals("02")) {
					intent = new Intent(this,ClientInfoMotifyDealerActivity.class);
				} else {
					intent = new Intent(this, ClientInfoModifyActivity.class);
				}
				intent.putExtra("PointId", point.getId());
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			break;
		case R.id.menu_item_RelativeLayout:
			// Each step row carries its position in stepList as its tag, and that position indexes
			// the step list directly.
			int index = (Integer) v.getTag();
			Step menu = stepList.get(index);

			// The step's form string picks the target screen. A form matching none of these leaves
			// intent null, and the click then does nothing.
			if (menu.getForm().equals("Visit.Sign")) {
				intent = new Intent(this, VisitSignActivity.class);
			}

			if (menu.getForm().equals("Visit.Display")) {
				intent = new Intent(this, VisitDisplayActivity.class);
			}

			if (menu.getForm().equals("Visit.Photo")) {
				intent = new Intent(this, VisitPhotoActivity.class);
			}

			if (menu.getForm().equals("Visit.Inv")) {
				intent = new Intent(this, ClientInvUpActivity.class);
			}

			if (menu.getForm().equals("Visit.Order")) {
				intent = new Intent(this, ClientSoAddActivity.class);
			}

			if (menu.getForm().equals("Visit.Leave")) {
				intent = new Intent(this, VisitLeaveActivity.class);
			}

			if (menu.getForm().equals("Visit.Compete")) {
				intent = new Intent(this, VisitCompeteActivity.class);
			}
			
			if (menu.getForm().equals("Visit.Asset")) {
				intent = new Intent(this, VisitAssetActivity.class);
			}

			if (intent != null) {

				// The chosen index is stored in the application object as well as passed in the
				// extra, so the step screens can read it either way.
				opcApplication.currentStepNum = index;
				intent.putExtra("PointId", currentPointId);
				if (point != null) {
					intent.putExtra("PointName", point.getName());
					intent.putExtra("ChannelId", point.getChannelId());// 渠道
					intent.putExtra("StatusId", point.getStatusId());// 客户状态
					intent.putExtra("BizType", point.getBizType());
					intent.putExtra("lat", point.getLatitude());// 纬度
					intent.putExtra("lng", point.getLongitude());// 经度
				}

				intent.putExtra("CurrentStepNum", index);
				startActivity(intent);
				// This screen finishes when a step opens, so returning from a step has to start it
				// again.
				this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

			break;

		case R.id.visitstep_header_dateLinearLayout:
			// The framework calls onCreateDialog only the first time this id is shown and then
			// reuses that dialog.
			showDialog(1);
			break;

		case R.id.visitstep_header_LinearLayoutInfo:
			if (point == null) {
				break;
			}
			// The same biz type rule as the edit button applies here, opening the dealer info
			// screen unless the type is "02".
			if (point.getBizType() == null || !point.getBizType().equals("02")) {
				intent = new Intent(this, ClientInfoDealerActivity.class);
			} else {
				intent = new Intent(this, ClientInfoActivity.class);
			}
			intent.putExtra("PointId", point.getId());
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;

		case R.id.visitstep_header_LinearLayout2:
			// 编辑拜访记录
			intent = new Intent(this, VisitLeaveActivity.class);
			intent.putExtra("VisitTypeId", visitTypeId);
			if(point != null)
				intent.putExtra("BizType", point.getBizType());
			intent.putExtra("Description", info.getText().toString());// 拜访信息
			intent.putExtra("NextPlan", dbsx.getText().toString());// 待办事项
			intent.putExtra("NextDate", date.getText().toString());
			intent.putExtra("VisitDocDate", visitDocDate);// 单据日期
			// 跳过带*标志的步骤判断
			intent.putExtra("IsSkip", true);
			startActivity(intent);
			// Marks the last step as current; with five steps this stores 4, and with an empty
			// list it stores -1.
			opcApplication.currentStepNum = stepList.size()-1;
			break;

		case R.id.visiting_step_footer_wzbz:
			if (point != null) {
				intent = new Intent(VisitStepActivity.this,ClientInfoPositionMotifyActivity.class);
				intent.putExtra("BdLon", point.getLongitude());
				intent.putExtra("BdLat", point.getLatitude());
				intent.putExtra("BdAddress", point.getAddress());
				intent.putExtra("City", point.getCity());
				intent.putExtra("PointId", point.getId());
				intent.putExtra("Activity", "VisitStepActivity");
				startActivity(intent);
			}
			break;

		case R.id.visiting_step_footer_lsdj:
			if (point == null) {
				break;
			}
			// First use fetches the channel list in the background and builds the dialog; later
			// uses reuse both.
			if (channelList2 == null) {
				new AsyncTask<Void, Void, ArrayList<Channel>>() {
					protected void onPreExecute() {
						super.onPreExecute();
						if (!dialog.isShowing()) {
							dialog.show();
						}
					};

					@Override
					protected ArrayList<Channel> doInBackground(Void... params) {
						return VisitService.getInstance(
								opcApplication).getChanelList("ReasonType");
					}

					@Override
					protected void onPostExecute(ArrayList<Channel> result) {
						super.onPostExecute(result);
						dialog.dismiss();
						final ChannelAdapter adapter = new ChannelAdapter(
								VisitStepActivity.this, result);
						// The dialog and its views are created only once, but the listeners below
						// are attached again on every successful fetch.
						if (lDialog2 == null) {
							lDialog2 = new Dialog(VisitStepActivity.this,
									android.R.style.Theme_Translucent_NoTitleBar);
							lDialog2.setContentView(R.layout.dialog_lsdj);
							spinner2 = (Spinner) lDialog2.findViewById(R.id.dialog_lsdj_spinner);
							time_dia2 = (TextView) lDialog2.findViewById(R.id.dialog_lsdj_time);
							pointName_dialog = (TextView) lDialog2.findViewById(R.id.dialog_lsdj_pointName);
							cannel2 = (Button) lDialog2.findViewById(R.id.dialog_lsdj_cannel);
							ok2 = (Button) lDialog2.findViewById(R.id.dialog_lsdj_ok);
							edit2 = (EditText) lDialog2.findViewById(R.id.dialog_lsdj_edit);
						}

						// The spinner position indexes channelList2, so the channel id sent on
						// save is the one currently selected.
						spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										channelId2 = channelList2.get(position).getId();
									}

									public void onNothingSelected(
											AdapterView<?> parent) {
									}
								});
						// The PointLoseUp is assembled when OK is pressed, from the application's
						// current address and coordinates, the selected channel id and the typed
						// text. The server's reply string is shown as a toast.
						ok2.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										new AsyncTask<PointLoseUp, Void, String>() {

											@Override
											protected void onPreExecute() {
												super.onPreExecute();
												dialog.show();
											}

											@Override
											protected String doInBackground(
													PointLoseUp... params) {
												return VisitService
														.getInstance(
																opcApplication)
														.saveLose(params[0]);
											}

											@Override
											protected void onPostExecute(
													String result) {
												super.onPostExecute(result);
												lDialog2.dismiss();
												dialog.dismiss();
												showToast(result);
											}
										}.execute(new PointLoseUp(
												opcApplication.address,
												channelId2, edit2.getText()
														.toString(),
												opcApplication.province,
												opcApplication.city,
												opcApplication.district,
												opcApplication.longitudeStr,
												opcApplication.latitudeStr,
												currentPointId));
									}
								});
						cannel2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								lDialog2.dismiss();
							}
						});

						// 1、设置拜访时间 2、客户名称
						time_dia2.setText(AllDate.get24DateTime());
						pointName_dialog.setText(point.getName());
						lDialog2.show();
						// Assigned only after a fetch succeeds, so later clicks skip the network
						// and simply show lDialog2.
						channelList2 = result;
						spinner2.setAdapter(adapter);
					}

				}.execute();
			} else {
				// Here channelList2 is set, which happens only after lDialog2 was built, so the
				// dialog already exists.
				lDialog2.show();
			}
			break;

		case R.id.visiting_step_footer_bfls:
			if (point != null) {
				intent = new Intent(VisitStepActivity.this,ClientVisitHistoryActivity.class);
				intent.putExtra("PointId", point.getId());
				startActivity(intent);
			}
			break;

		case R.id.visiting_step_footer_ddgz:
			if (point != null) {
				intent = new Intent(VisitStepActivity.this, OrderListActivity.class);
				intent.putExtra("PointId", point.getId());
				startActivity(intent);
			}
			break;

		case R.id.visiting_step_footer_jxccx:
			if (point != null) {
				intent = new Intent(VisitStepActivity.this,
						ClientInvLookActivity.class);
				intent.putExtra("Activity", "VisitStepActivity");
				intent.putExtra("PointId", point.getId());
				startActivity(intent);
			}
			break;
		}
	}

	// 已开始拜访且仍有未完成的带*拜访项时，不允许退出
	private boolean isAllowBack() {
		// Returns true when the list is empty; otherwise both conditions below must hold to block
		// leaving.
		boolean flag = true;
		if (stepList != null && stepList.size() != 0) {
			boolean isVisiting = false;
			boolean isExitsMust = false;
			for (Step s : stepList) {
				// A step with a non-null status other than "0" means the visit has started.
				if (s.getStatusCode() != null
						&& !s.getStatusCode().equals("0")) {
					isVisiting = true;
				}
				// A step whose must flag is "0" and whose status is "0" or "-1" counts as required
				// but unfinished.
				if (s.getIsMustStep().equals("0")
						&& s.getStatusCode() != null
						&& ((s.getStatusCode().equals("0")) || s.getStatusCode()
								.equals("-1"))) {
					isExitsMust = true;
				}
			}

			// Statuses "1" and "0", with the second step's flag "0", set both flags, so the method
			// returns false and leaving is refused.
			if (isVisiting && isExitsMust) {
				flag = false;
			}
		}

		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the rows from the shared step objects, so status changes made while paused show
		// up on return.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void initData() {
		super.initData();
		
		topButton.setText(getResources().getString(R.string.edit));
		// Calendar months start at 0, so month is incremented here to hold 1 to 12. onCreateDialog
		// subtracts 1 again for the picker.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR); // 获取当前年份
		month = c.get(Calendar.MONTH);// 获取当前月份
		day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		month++;

		// The point id is tried first from saved state, then from the application object, then
		// from the "CurrentPointId" preference. A value found in the preference is copied back
		// into the application object.
		if (currentPointId == null) {
			currentPointId = opcApplication.currentPointId;
			if (currentPointId == null) {
				currentPointId = getSharedPreferences("CurrentPointId", Context.MODE_PRIVATE).
						getString("CurrentPointId", null);
				opcApplication.currentPointId = currentPointId;
			}
		}

		// Both null and an empty id stop loading and show only the toast.
		if (currentPointId != null && !currentPointId.equals("")) {
			selectDate.setText(AllDate.getCurrentTime());
			
			// 获取传过来的参数
			Intent intent = getIntent();
			if (intent != null) {
				// A non-empty "DocDate" extra replaces the default of the current time in the date
				// header.
				String date = intent.getStringExtra("DocDate");
				activity = intent.getStringExtra("Activity");
				if (date != null && !date.equals("")) {
					selectDate.setText(date);
				}
			}

			// 获取点
			new AsyncTask<Void, Void, Point>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (dialog == null) {
						dialog = new CustomProgressDialog(VisitStepActivity.this);
						dialog.setMessage(getResources().getString(R.string.waiting));
					}
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}

				@Override
				protected Point doInBackground(Void... params) {
					PointDao pointDao = new PointDao(opcApplication);
					return pointDao.findPointById(currentPointId);
				}

				@Override
				protected void onPostExecute(Point result) {
					super.onPostExecute(result);
					// A local point without an id is treated as missing, and the server lookup
					// runs instead.
					if (result != null && result.getId() != null) {
						point = result;
						fillData();
						// 获取步骤
						initStep();
					} else {
						getCurrentPoint(currentPointId);
					}
				}

			}.execute();
		} else {
			showToast("未发现客户，请先选择一个");
		}

	}

	/**
	 * Sends a "Find" request to "pointserver" with this activity as callback, so the result
	 * arrives in after(Object).
	 */
	public void getCurrentPoint(String pointId) {
		FindPointRequest request = new FindPointRequest();
		request.setId(pointId);
		request.setMethorName("Find");
		request.setServerName("pointserver");
		new OpcLoadData<FindPointResponse>(this, opcApplication,
				"com.dortalio.response.FindPointResponse").execute(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back-key event is handled; held-key repeats fall through to the false
		// return.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (!isAllowBack()) {
				showToast("带*标志的拜访项必须填写");
			} else {
				

				// A caller tag of "ClientAddActivity" reopens MainActivity with the point list
				// refresh flag; any other caller opens MainActivity on tab "2".
				if (activity != null && activity.equals("ClientAddActivity")) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("Activity", "RefreshPointList");
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} else {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("CurrentTab", "2");
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
				this.finish();
				adapter = null;
			}
			// The back key is consumed even when leaving is refused, so the system never closes
			// the screen on its own.
			return true;
		}
		// Other keys return false without reaching the superclass handler.
		return false;
	}

	/* 获取步骤 */
	protected void getStepByDate(String dateString) {
		// Asks "visitserver" method "Init" for the steps of this point on the given date. The
		// point must already be loaded, since its id is read here.
		FindVisitListRequest request = new FindVisitListRequest();
		request.setServerName("visitserver");
		request.setMethorName("Init");
		request.setDocDate(dateString);
		request.setPointId(point.getId());
		new OpcLoadData<FindStepsResponse>(
				new LoadDataFromServer<FindStepsResponse>() {

					@Override
					public void before() {
					}

					@Override
					public void after(FindStepsResponse t) {
						
						// Set before the null check, so it turns true even when the request
						// returns nothing.
						isLoadStepsFinnish = true;

						if(dialog.isShowing()){
							dialog.dismiss();
						}
						if (t != null) {
							fillStepMenuList(t);
						}
					}
				}, opcApplication, "com.dortalio.response.FindStepsResponse")
				.execute(request);
	}

	/**
	 * Builds the adapter over the list it is passed and resets the current step to 0. The stepList
	 * field is not reassigned here.
	 */
	private void fillStepMenuList(List<Step> stepList) {
		if (stepList == null) {
			stepList = new ArrayList<Step>();
		}

		opcApplication.currentStepNum = 0;
		adapter = new MenuItemAdapter(stepList, this);
		listView.setAdapter(adapter);
	}

	/**
	 * Replaces the stepList field with the response's list, or an empty list if it is null. These
	 * steps get no VisitDao status lookup.
	 */
	private void fillStepMenuList(FindStepsResponse steps) {
		stepList = steps.getResult();
		if (stepList == null) {
			stepList = new ArrayList<Step>();
		}

		opcApplication.currentStepNum = 0;
		adapter = new MenuItemAdapter(stepList, this);
		listView.setAdapter(adapter);
	}

	/**
	 * Creates the shared progress dialog if it does not exist yet, and shows it only while the
	 * activity is not finishing.
	 */
	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		if (!dialog.isShowing() && !this.isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void after(Object t) {
		if (t == null) {
			if (dialog.isShowing() && !this.isFinishing()) {
				dialog.dismiss();
			}
		} else {
			FindPointResponse response = (FindPointResponse) t;
			point = response.getResult();
			fillData();
			initStep();
		}
	}

	/**
	 * This list object is shared with the adapter built in fillMenuAndStep, so changes made to it
	 * in place appear after notifyDataSetChanged.
	 */
	List<Step> stepList = new ArrayList<Step>();// 步骤集合
	private void initStep() {
		// Cached step data is used first. No cache, text without "{", a parse exception or an
		// empty result all lead to getStepFromServer.
		new AsyncTask<Void, Void, InitStepResponse>() {

			@Override
			protected InitStepResponse doInBackground(Void... params) {
				InitStepResponse result = null;
				try {
					EnumDao serverEnum = new EnumDao(opcApplication);
					String json = serverEnum.getEnumDataByType("InitStep");
					result = json != null && json.contains("{") ? 
							GsonUtils.fromJson(json, InitStepResponse.class) : null;
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(InitStepResponse result) {
				super.onPostExecute(result);
				if (result != null) {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
						
					List<ChannelStep> list = result.getResult();
					if (list != null && list.size() > 0) {
						// Ids are compared as strings built by concatenation, so a null id becomes
						// "null". Entries for channels 1 and 3 with a point on channel 3 pick the
						// steps of entry 3.
						String cid = "" + point.getChannelId();
						List<Step> sList = null;
						for (ChannelStep cs : list) {
							sList = cs.getStepList();
							String cstepId = "" + cs.getChannelId();
							if (cid.equals(cstepId)) {
								stepList.clear();
								stepList.addAll(sList);
								break;
							}
						}
							
						// When no entry matches and the list is still empty, the steps of the last
						// entry checked are used. For entries 1 and 2 with a point on channel 5,
						// that gives entry 2's steps.
						if (stepList.size() == 0) {
							stepList.addAll(sList);
						}

						fillMenuAndStep();
					}else{
						getStepFromServer();
					}

				} else {
					getStepFromServer();
				}
			}

		}.execute();
	}

	/**
	 * Does nothing for an empty list. Otherwise it shows the steps at once, then fills in their
	 * saved state on a background thread.
	 */
	private void fillMenuAndStep() {
		if (stepList.size() != 0) {
			for (Step step : stepList) {
				// Every step starts with status "-2" before its stored record is looked up.
				step.setStatusCode("-2");
			}

			fillStepMenuList(stepList);

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// Each step is tagged with the employee and point before VisitDao.findStep
					// runs for it. The rows are redrawn in onPostExecute.
					visitDao = new VisitDao(opcApplication);
					String eid = Header.getInstance(opcApplication).getEmployeeId();
					for (Step step : stepList) {
						step.setEmployeeId(eid);
						step.setPointId(point.getId());
						step.setPoint(point.getName());
						visitDao.findStep(step);
					}
					return null;
				}

				@Override
				protected void onProgressUpdate(Void[] values) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

			}.execute();
		}

	}

	/**
	 * Server fallback for initStep. It requests "visitserver" method "InitStep" and applies the
	 * same channel matching rule.
	 */
	private void getStepFromServer() {
		BaseRequest request = new BaseRequest();
		request.setServerName("visitserver");
		request.setMethorName("InitStep");
		new OpcLoadData<InitStepResponse>(
				new LoadDataFromServer<InitStepResponse>() {

					@Override
					public void before() {
					}

					@Override
					public void after(InitStepResponse t) {
						if(dialog.isShowing()){
							dialog.dismiss();
						}

						if (t != null) {
							List<ChannelStep> list = t.getResult();
							if (list != null && list.size() > 0) {
								String cid = "" + point.getChannelId();
								List<Step> sList = null;
								for (ChannelStep cs : list) {
									sList = cs.getStepList();
									String cstepId = "" + cs.getChannelId();
									if (cid.equals(cstepId)) {
										stepList.clear();
										stepList.addAll(sList);
										break;
									}
								}
								if (stepList.size() == 0) {
									stepList.addAll(sList);
								}

								fillMenuAndStep();
							}

							fillMenuAndStep();

						}
					}

				}, opcApplication, "com.dortalio.response.InitStepResponse")
				.execute(request);
	}

	/**
	 * A point carrying error info only shows that text as a toast; otherwise its fields fill the
	 * header and the screen title.
	 */
	protected void fillData() {
		if (point.getErrorInfo() != null) {
			showToast(point.getErrorInfo());
		} else {
			address.setText(point.getAddress());
			phone.setText(point.getMobilePhone());
			linkPerson.setText(point.getLinkPerson());
			title.setText(point.getName());
			info.setText(point.getPreVisitInfo());
			dbsx.setText(point.getUnfinish());
			preDate.setText(point.getPreVisitDate());

		}

	}

	/**
	 * Passes its arguments straight to DatePickerDialog and adds no behaviour of its own.
	 */
	private class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

	}

	MyDatePickerDialog myDatePickerDialog;
	/**
	 * The month here runs from 1 to 12 because initData increments it.
	 */
	int year, month, day; // 声明三个全局变量记录日期

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog id is ignored, so every id yields this date picker, starting at the date
		// taken in initData.
		myDatePickerDialog = new MyDatePickerDialog(VisitStepActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's month is 0-based, so month index 2 and day 5 produce text
						// ending in "-3-5", without zero padding. The steps are then reloaded for
						// that date.
						selectDate.setText(year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
						getStepByDate(selectDate.getText().toString());
					}
				}, year, month - 1, day);
		return myDatePickerDialog;
	}

	/**
	 * None of the gesture callbacks below consumes an event or acts on it.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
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
	protected void onDestroy() {
		// The progress dialog is dismissed here so its window does not outlive the activity.
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch for the view's own handling.
		return false;
	}

	/**
	 * Content observer whose onChange does its work on a new thread, so the database and the
	 * service start do not run on the observer's handler.
	 */
	class VisitContent extends ContentObserver {
		public VisitContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			new Thread() {
				@Override
				public void run() {
					VisitDao visitDao = new VisitDao(opcApplication);
					String eid = Header.getInstance(opcApplication).getEmployeeId();
					// Looks up the step that can be uploaded for the signed-in employee. Only a
					// step carrying a visit daily id leads to any update.
					Step step = visitDao.findIsCanUpSteps(eid);
					if (step.getVisitdailyId() != null) {
						// 更新最后拜访时间
						PointDao pointDao = new PointDao(opcApplication);
						// The point's last visit time is set to the current time before any upload
						// is attempted.
						pointDao.updateLastVisitById(point.getId(),
								AllDate.getCurrentTime());
						// 有网络时提交拜访数据
						if (DisplayUtil.isConnect(opcApplication)) {
							Intent serviceUpVisitData = new Intent(
									VisitStepActivity.this,
									UpVisitDataService.class);
							startService(serviceUpVisitData);
						}
					}
				}

			}.start();

		}

	}

}
