/*
 * Edits one dealer point fetched from the server and saves it back. initData reads the PointId
 * extra, and getCurrentPoint fetches the point and five enum lists off the UI thread. fillData
 * then copies the fields into the form and preselects each spinner, and the spinner listeners keep
 * the chosen id and name in fields from then on. The OK button, or confirming the disable dialog,
 * writes the form back into the shared point and sends a Save request; its response reaches
 * after(), which caches the point locally. A location picked elsewhere returns through
 * onNewIntent, and a leftward fling leaves for VisitLeaveActivity.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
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

/**
 * 经销商信息修改
 */
public class ClientInfoMotifyDealerActivity extends BaseActivityForOneButton
		implements LoadDataFromServer, View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * Location fields (lat, lon, province, city, district) are set by fillData or onNewIntent.
	 * They reach the point on save only when the address text has changed. Each id and name pair
	 * mirrors one spinner's current choice and is copied into the point on save.
	 */
	String lat, lon, channelName, channelId, province, city, district, channelIdForStatus, channelNameForStatus,
			channelIdForAbc, channelNameForAbc, channelIdForRate, channelNameForRate, marketTypeID, marketTypeName,
			type;

	ImageView iamgeView;
	CustomerSpinner spinner;
	CustomerSpinner custStatusSpinnerAdapter, custAbcSpinnerAdapter, visitRateSpinner, sCollectDealerModifyMarketType;
	Button commit, delete;
	ProgressBar bar;
	/**
	 * Filled by the background load in getCurrentPoint. Spinner positions index straight into
	 * these lists, because each adapter is built from the same list in the same order.
	 */
	List<TypeCodeEnum> list, custStatuslist, custAbclist, visitRateList, listMarketTpye;
	/**
	 * Confirmation dialog for disabling the point. It is built once in findView and shown by the
	 * delete button.
	 */
	Dialog edialog;
	Button deleteOk, deleteCannel;
	TextView deleteInfo;

	PointDao pointDao;
	EditText khname, address, telNum, linkPerson, description, coverArea, openDate, qq, weiXin, mobilePhone, visitSeq,
			et_fzren, et_fzren_tel;
	CheckBox cb_ismm;

	/**
	 * The single point being edited, shared by the load, the form and the save. It stays null
	 * until a load returns a result, and every save path checks that first.
	 */
	Point point;
	private GestureDetector mGestureDetector;

	String pointId;

	CustomProgressDialog dialog;

	/**
	 * Keeps the point id across recreation so it can be read back in onCreate or
	 * onRestoreInstanceState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
		// The saved id is read before super.onCreate, so it is already set when the base-class
		// setup runs.
		if (savedInstanceState != null) {
			pointId = savedInstanceState.getString("PointId");
			if (pointId == null) {
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		setContentView(R.layout.point_agent_edit);
		commit = (Button) findViewById(R.id.top_one_button_ok);
		delete = (Button) findViewById(R.id.top_one_button_delete);
		khname = (EditText) findViewById(R.id.collecting_clientinfo_motify_pointname);
		address = (EditText) findViewById(R.id.collecting_clientinfo_motify_info_address);

		weiXin = (EditText) findViewById(R.id.collecting_clientinfo_motify_weiXin);
		qq = (EditText) findViewById(R.id.collecting_clientinfo_motify_qq);
		telNum = (EditText) findViewById(R.id.collecting_clientinfo_motify_telphone);

		linkPerson = (EditText) findViewById(R.id.collecting_clientinfo_motify_linkperson);
		mobilePhone = (EditText) findViewById(R.id.collecting_clientinfo_motify_mobilePhone);
		visitSeq = (EditText) findViewById(R.id.collecting_clientinfo_motify_visitSeq);
		visitRateSpinner = (CustomerSpinner) findViewById(R.id.collecting_clientinfo_motify_visitRate);

		description = (EditText) findViewById(R.id.collecting_clientinfo_motify_description);
		coverArea = (EditText) findViewById(R.id.collecting_clientinfo_motify_coverArea);
		openDate = (EditText) findViewById(R.id.collecting_clientinfo_motify_openDate);

		et_fzren = (EditText) findViewById(R.id.collecting_clientadd_fzren);
		et_fzren_tel = (EditText) findViewById(R.id.collecting_clientadd_fzren_tel);

		bar = (ProgressBar) findViewById(R.id.collecting_clientadd_ProgressBar);
		spinner = (CustomerSpinner) findViewById(R.id.collecting_clientinfo_motify_spinner);
		custStatusSpinnerAdapter = (CustomerSpinner) findViewById(R.id.collecting_clientadd_statusspinner);
		custAbcSpinnerAdapter = (CustomerSpinner) findViewById(R.id.collecting_clientadd_abcspinner);
		iamgeView = (ImageView) findViewById(R.id.collecting_clientinfo_motify_posAddr);// posAddr
		cb_ismm = (CheckBox) findViewById(R.id.cb_ismm);
		sCollectDealerModifyMarketType = (CustomerSpinner) findViewById(R.id.sCollectDealerModifyMarketType);
		super.findView();
		// The gesture listener is this activity. Touches on the scroll view are forwarded to it in
		// onTouch so that onFling sees swipes. setLongClickable keeps the view taking the touch
		// sequence.
		mGestureDetector = new GestureDetector(this);
		ScrollView viewSnsLayout = (ScrollView) findViewById(R.id.collecting_info_motify);
		viewSnsLayout.setOnTouchListener(this);
		viewSnsLayout.setLongClickable(true);

		// A translucent, untitled dialog reuses a generic layout. Its message view asks the user
		// to confirm disabling, and both buttons route back to onClick.
		edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.dialog_posmodfiy);
		deleteOk = (Button) edialog.findViewById(R.id.dialog_posmitify_ok);
		deleteCannel = (Button) edialog.findViewById(R.id.dialog_posmitify_cannel);
		deleteInfo = (TextView) edialog.findViewById(R.id.dialog_posmitify_newAddress);
		deleteInfo.setText("您确定要禁用吗");
		deleteOk.setText("确定");
		deleteCannel.setText("取消");
		deleteOk.setOnClickListener(this);
		deleteCannel.setOnClickListener(this);

	}

	@Override
	public void setListenner() {
		iamgeView.setOnClickListener(this);
		commit.setOnClickListener(this);
		delete.setOnClickListener(this);
		openDate.setOnClickListener(this);
		// Each listener stores the id and name of the list entry at the selected position. This
		// holds only while the list and the spinner's adapter stay in the same order.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				channelId = list.get(arg2).getId();
				channelName = list.get(arg2).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		custStatusSpinnerAdapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				channelIdForStatus = custStatuslist.get(arg2).getId();
				channelNameForStatus = custStatuslist.get(arg2).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		visitRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				channelIdForRate = visitRateList.get(arg2).getId();
				channelNameForRate = visitRateList.get(arg2).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		custAbcSpinnerAdapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				channelIdForAbc = custAbclist.get(arg2).getId();
				channelNameForAbc = custAbclist.get(arg2).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		sCollectDealerModifyMarketType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				marketTypeID = listMarketTpye.get(position).getId();
				marketTypeName = listMarketTpye.get(position).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		super.setListenner();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Falls through into the save case on purpose: confirming the disable dialog runs the
		// same validation and save as the OK button, and marks the point with IsDelete2 "1" once
		// the checks have passed. If the point is null, the save path shows its toast.
		case R.id.dialog_posmitify_ok:
			edialog.dismiss();
		case R.id.top_one_button_ok:
			// Checks run in order: network first, then a non-blank name. Only after both pass is
			// the point changed or a request sent.
			if (!DisplayUtil.isConnect(opcApplication)) {
				showToast("请检查网络连接");
			} else if (khname.getText().toString().trim().equals("")) {
				showToast("客户名称不能为空");
			} else {
				// The progress dialog is created lazily and shared with the load in
				// getCurrentPoint, so whichever path runs first creates it.
				if (dialog == null) {
					dialog = new CustomProgressDialog(this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (point == null) {
					showToast("无客户修改,请重新获取");
				} else {
					// A plain save clears a disable flag that the server did not take.
					if (v.getId() == R.id.dialog_posmitify_ok) {
						point.setIsDelete2("1");
					} else if ("1".equals(point.getIsDelete2())) {
						point.setIsDelete2(null);
					}
					dialog.show();
					// Location data is copied only when the address text differs from the stored
					// one. For example, an address set by onNewIntent also brings its coordinates
					// and region, while an unchanged address keeps the server's values.
					if (!address.getText().toString().equals(point.getAddress())) {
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
					point.setSeg1(channelIdForRate);
					point.setSeg2(channelNameForRate);
					point.setMarketID(marketTypeID);
					point.setMarketName(marketTypeName);
					point.setLinkPerson(linkPerson.getText().toString());
					point.setName(khname.getText().toString());
					point.setTelePhone(telNum.getText().toString());
					point.setCoverArea(coverArea.getText().toString());
					point.setOpenDate(openDate.getText().toString());
					point.setDescription(description.getText().toString());
					// An empty or null last-visit value is replaced with a fixed default before
					// sending.
					String vl = point.getLastVisit();
					if (vl == null || vl.equals("")) {
						point.setLastVisit("1990-01-01");
					}
					// An empty visit sequence is sent as null rather than as an empty string.
					point.setVisitSeq(visitSeq.getText().toString().equals("") ? null : visitSeq.getText().toString());
					point.setMobilePhone(mobilePhone.getText().toString());
					point.setErrorInfo("");
					// The flag is stored as the text 是 or 否, and fillData ticks the box only for
					// 是.
					point.setIsMMS(cb_ismm.isChecked() ? "是" : "否");
					// 经销商
					point.setBizType("01");
					// 负责人
					point.setLeader(et_fzren.getText().toString()); // 负责人
					point.setLeaderPhone(et_fzren_tel.getText().toString()); // 负责人电话
					// The request is routed by method name Save and server name pointserver.
					// OpcLoadData runs it with this activity as the callback, and the class name
					// tells it to build a FindPointResponse.
					point.setMethorName("Save");
					point.setServerName("pointserver");
					new OpcLoadData<>(this, opcApplication, "com.dortalio.response.FindPointResponse")
							.execute(point);
				}
			}
			break;
		case R.id.dialog_posmitify_cannel:
			edialog.dismiss();
			break;
		case R.id.top_one_button_delete:
			edialog.show();
			break;
		case R.id.collecting_clientinfo_motify_posAddr:
			// The position editor opens only for a loaded point with an id. It receives the
			// current coordinates, city and typed address, and the Activity extra names this
			// screen.
			if (point != null && point.getId() != null) {
				Intent intent2 = new Intent(this, ClientInfoPositionMotifyActivity.class);
				intent2.putExtra("PointId", point.getId());
				intent2.putExtra("BdLon", lon);
				intent2.putExtra("BdLat", lat);
				intent2.putExtra("City", city);
				intent2.putExtra("BdAddress", address.getText().toString());
				intent2.putExtra("Activity", "ClientInfoMotifyDealerActivity");
				startActivity(intent2);
			}
			break;
		case R.id.collecting_clientinfo_motify_openDate:
			// Dialog id 1 is created by onCreateDialog as a date picker that writes into openDate.
			showDialog(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		pointDao = new PointDao(opcApplication);
		// Today's date is kept with a 1-based month for the picker's starting value. For example,
		// Calendar.MONTH 2 is stored as month 3.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		int month2 = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		month = month2 + 1;

		type = getIntent().getStringExtra("type");
		Intent intent = getIntent();
		if (intent != null) {
			// The intent's PointId replaces any id restored from saved state. When it is null,
			// getCurrentPoint loads nothing, and a save then shows the no-customer toast.
			pointId = intent.getStringExtra("PointId");
		}
		getCurrentPoint();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An intent delivered to this existing instance carries a picked location. It replaces the
		// coordinates and region and fills the address text, so the next save sees a changed
		// address. setIntent keeps it as the current intent.
		super.onNewIntent(intent);
		if (intent != null) {
			lat = intent.getStringExtra("Latitude");
			lon = intent.getStringExtra("Longitude");
			province = intent.getStringExtra("Provice");
			district = intent.getStringExtra("District");
			city = intent.getStringExtra("City");
			String addstr = intent.getStringExtra("Address");
			address.setText(addstr);
		}
		setIntent(intent);
	}

	/**
	 * The fetch uses request FindEdit on pointserver, with OpcLoadData3's doInBackground called
	 * directly inside this task. The enum lists are read from EnumDao only when a point comes
	 * back. onPostExecute then calls fillData, which returns early on a null point.
	 */
	public void getCurrentPoint() {
		if (pointId != null) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					OpcLoadData3 server = new OpcLoadData3<>(opcApplication,
							"com.dortalio.response.FindPointResponse");
					FindByIdRequest request = new FindByIdRequest();
					request.setMethorName("FindEdit");
					request.setServerName("pointserver");
					request.setId(pointId);
					BaseResponse response = server.doInBackground(request);
					if (response != null) {
						FindPointResponse res = (FindPointResponse) response;
						point = res.getResult();
						if (point != null) {
							EnumDao edao = new EnumDao(opcApplication);
							list = edao.getEnumByTypeCode("AgentCustClass");
							custStatuslist = edao.getEnumByTypeCode("AgentCustStatus");
							visitRateList = edao.getEnumByTypeCode("VisitFreq");
							custAbclist = edao.getEnumByTypeCode("AgentCustABC");
							listMarketTpye = edao.getEnumByTypeCode("Market");
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// The dismiss is skipped once the activity is finishing. fillData still runs.
					if (!isFinishing()) {
						dialog.dismiss();
					}
					fillData();
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (dialog == null) {
						dialog = new CustomProgressDialog(ClientInfoMotifyDealerActivity.this);
						dialog.setMessage(getResources().getString(R.string.waiting));
					}
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}.execute();
		}
	}

	/**
	 * A non-empty error message from the server is shown as a toast, and the form is left
	 * unfilled. Otherwise the fields are copied in, the title changes when IsApprove is 0, and the
	 * point is stamped with the current employee id.
	 */
	protected void fillData() {
		// nothing was loaded (e.g. request failed)
		if (point == null) {
			return;
		}
		if ((point != null && point.getErrorInfo() != null && !point.getErrorInfo().equals(""))) {
			showToast(point.getErrorInfo());
		} else {
			String approve = point.getIsApprove();
			if (approve != null && approve.equals("0")) {
				title.setText(getString(R.string.point_agent_no_confirm));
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

			// 负责人
			et_fzren.setText(point.getLeader());
			et_fzren_tel.setText(point.getLeaderPhone());
			point.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
			cb_ismm.setChecked((point.getIsMMS() != null && point.getIsMMS().equals("是")) ? true : false);

			// Each spinner gets both the name list from getData and an adapter over the same enum
			// list, so their positions line up with the listeners' index lookups.
			custStatusSpinnerAdapter.setList(getData(custStatuslist));
			custStatusSpinnerAdapter.setAdapter(fillSpinner(custStatuslist));
			visitRateSpinner.setList(getData(visitRateList));
			visitRateSpinner.setAdapter(fillSpinner(visitRateList));
			custAbcSpinnerAdapter.setList(getData(custAbclist));
			custAbcSpinnerAdapter.setAdapter(fillSpinner(custAbclist));
			spinner.setList(getData(list));
			spinner.setAdapter(fillSpinner(list));
			sCollectDealerModifyMarketType.setList(getData(listMarketTpye));
			sCollectDealerModifyMarketType.setAdapter(fillSpinner(listMarketTpye));

			// Each loop selects the entry whose id equals the point's stored id and copies its id
			// and name into the matching field. With no match, the field keeps whatever a listener
			// last set.
			for (TypeCodeEnum c : list) {
				if (point.getChannelId() != null && point.getChannelId().equals(c.getId())) {
					spinner.setSelection(list.indexOf(c));
					channelId = c.getId();
					channelName = c.getName();
					break;
				}
			}

			for (TypeCodeEnum c : custStatuslist) {
				if (point.getStatusId() != null && point.getStatusId().equals(c.getId())) {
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
			for (TypeCodeEnum c : listMarketTpye) {
				String cMarketID = point.getMarketID();
				if (cMarketID != null && cMarketID.equals(c.getId())) {
					sCollectDealerModifyMarketType.setSelection(listMarketTpye.indexOf(c));
					marketTypeID = c.getId();
					marketTypeName = c.getName();
					break;
				}
			}
		}
	}

	/**
	 * Builds the names of the entries in the same order, for the spinner's own list.
	 */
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

	/**
	 * Called with the save result. The progress dialog is dismissed first, and a null result does
	 * nothing more. The cast expects the FindPointResponse named in onClick.
	 */
	@Override
	public void after(Object t) {
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}
		if (t != null) {
			FindPointResponse result = (FindPointResponse) t;
			// Status 1 means the save succeeded. The point is then written to the local store on a
			// separate thread so the UI thread does not block. A disabled point sends the user to
			// MainActivity and closes this screen, while other saves only show a toast.
			if ("1".equals(result.getStatus())) {
				new Thread() {
					@Override
					public void run() {
						pointDao.saveOrReplace(point);
					}
				}.start();
				if (point.getIsDelete2() != null && point.getIsDelete2().equals("1")) {
					Intent intent = new Intent(ClientInfoMotifyDealerActivity.this, MainActivity.class);
					intent.putExtra("Activity", "ClientInfoModifyActivity");
					startActivity(intent);
					finish();
				} else {
					showToast("保存成功");
				}
			} else {
				// Any other status shows the server's message and leaves the point as edited.
				showToast(result.getMsg());
			}
		}
	}

	/**
	 * Today's date set in initData, with month 1-based. onCreateDialog subtracts one for the
	 * picker.
	 */
	private int year;
	private int month;
	private int day;

	MyDatePickerDialog myDatePickerDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Writes the chosen date with a 1-based month and no zero padding. For example,
		// monthOfYear 2 and day 5 give year-3-5.
		myDatePickerDialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				openDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		}, year, month - 1, day);

		return myDatePickerDialog;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe from right to left longer than 150 pixels, with any nonzero horizontal velocity,
		// opens VisitLeaveActivity and closes this screen with a fade. For example, a start at x
		// 400 and an end at x 200 give a distance of 200, which triggers it. It always returns
		// false.
		if (e1 != null && e2 != null) {
			if (e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > 0) {
				Intent intent = new Intent(this, VisitLeaveActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}

			return false;
		} else {
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
		// Passes every touch on the scroll view to the gesture detector and returns its result.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Only the first back press closes the screen. Repeated back presses and other keys return
		// false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			b = true;
		}
		return b;
	}

	private class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

	}

	@SuppressLint("InflateParams")
	private ArrayAdapter fillSpinner(final List<TypeCodeEnum> myList) {
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.opc_spinner_item_bg, myList) {

			@SuppressLint("ViewHolder")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TypeCodeEnum type = myList.get(position);
				View view = getLayoutInflater().inflate(R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) view.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(type.getName());
				return view;
			}
		};
		return adapter;
	}
}
