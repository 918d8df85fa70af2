/*
 * Builds a three-page form for a trip record and submits it through the workrepserver service.
 * Page 0 holds the details, and pages 1 and 2 are the person and organisation pickers. On startup,
 * initData either starts a new record with fresh UUIDs and offers the employee's stored draft of
 * type "06", or takes an existing task id and restores its draft or fetches it with getData. Form
 * values flow into the shared request through collectToModel. FillDataAsyn then either sends it
 * with save or stores it with saveLocal. The main recipient is the first entry of
 * sp.selectContactsListZ, and CC contacts live in selectContactsList.
 */
package com.dortalio.opc.oa.trip;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.dao.OADao;
import com.dortalio.entity.EmployeeCc;
import com.dortalio.entity.Header;
import com.dortalio.entity.WorkFlow;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.DynamicReplyTaskActivity;
import com.dortalio.opc.oa.SelectLinkOrgPage;
import com.dortalio.opc.oa.SelectLinkPersonPage;
import com.dortalio.opc.oa.adapter.ZCSendAdapter;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.Note;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AlertDialogUtil;
import com.dortalio.util.AllDate;
import com.dortalio.util.ImageUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class WorkOutActivity extends BaseActivityForSend {
	RelativeLayout zsRelativeLayout;
	RelativeLayout csRelativeLayout;
	EditText info;
	EditText money;
	EditText nextPlan;
	Button selectDate;
	Button endSelectDate;
	EditText date;
	EditText endDate;
	/**
	 * Default date parts, set in initData to tomorrow. month is 1-based here, so onCreateDialog
	 * subtracts one for the picker.
	 */
	int year;
	int month;
	int day;
	ListView zcsend_list;
	LayoutInflater inflater;
	View page2;
	View page3;
	View page1;
	private List<View> listViews; // Tab页面列表

	ZCSendAdapter adapter;
	FrameLayout findLayout;

	Contracts leader;
	/**
	 * Task id sent as taskId. It comes from the "DynamicId" extra, a fresh UUID or the loaded
	 * record, and onPause stores it in the "dynamicId" preference so a reopen can spot an unsent
	 * draft.
	 */
	String dynamicId;
	/**
	 * Id of the record itself, sent as the request id: a new UUID for new records, otherwise taken
	 * from the loaded record.
	 */
	String workRepId;

	@Override
	public void findView() {
		setContentView(R.layout.oa_dynamic_edit);
		mPager = (ViewPager) findViewById(R.id.office_viewPager);
		inflater = LayoutInflater.from(this);

		// 实例化视图
		page1 = inflater.inflate(R.layout.oa_workout_edit_page1, null);
		// Both pickers are created with "OutWork", and their views become pager pages 1 and 2
		// after the details page at index 0.
		sp = new SelectLinkPersonPage(this, "OutWork");
		sp2 = new SelectLinkOrgPage(this, "OutWork");

		page2 = sp.getView();
		page3 = sp2.getView();

		// 将视图放入容器
		listViews = new ArrayList<View>();

		listViews.add(page1);
		listViews.add(page2);
		listViews.add(page3);

		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0);
		zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);

		title = (TextView) page1.findViewById(R.id.top_one_button_title);
		send = (Button) page1.findViewById(R.id.top_one_button_ok);
		addImage = (ImageView) page1.findViewById(R.id.office_note_add_image_add);
		linearLayout2 = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout2);
		image_LinearLayout = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout);

		info = (EditText) page1.findViewById(R.id.office_note_add_info);
		nextPlan = (EditText) page1.findViewById(R.id.travel_address);
		money = (EditText) page1.findViewById(R.id.travel_money);
		info = (EditText) page1.findViewById(R.id.office_note_add_info);

		zsRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_zsRelativeLayout);
		csRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_csRelativeLayout);
		zsNameTextView = (TextView) page1.findViewById(R.id.zcsend_zsend_tv);
		date = (EditText) page1.findViewById(R.id.leave_showdate);
		selectDate = (Button) page1.findViewById(R.id.leave_pickdate);
		endDate = (EditText) page1.findViewById(R.id.leave_endshowdate);
		endSelectDate = (Button) page1.findViewById(R.id.leave_endpickdate);
		findLayout = (FrameLayout) page1.findViewById(R.id.top_find_layout);
		super.findView();
		// The stored leader becomes the default main recipient. An empty "LeaderId" leaves the
		// list empty, so submitting then asks the user to choose one.
		SharedPreferences pre = getSharedPreferences("loginvalue", Activity.MODE_MULTI_PROCESS);
		leader = new Contracts();
		leader.setId(pre.getString("LeaderId", ""));
		leader.setName(pre.getString("LeaderName", ""));
		if (!leader.getId().equals("")) {
			sp.selectContactsListZ.add(leader);
			zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
		}
	}

	@Override
	public void setListenner() {
		super.setListenner();
		addImage.setOnClickListener(this);
		selectDate.setOnClickListener(this);
		endSelectDate.setOnClickListener(this);
		date.setOnClickListener(this);
		endDate.setOnClickListener(this);
		csRelativeLayout.setOnClickListener(this);
		zsRelativeLayout.setOnClickListener(this);
		send.setOnClickListener(this);
		findLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		Log.i("拍照-出差申请", "出差申请");
		Intent intent = getIntent();
		if (intent != null) {
			dynamicId = intent.getStringExtra("DynamicId");
		}
		Calendar c = Calendar.getInstance();// 初始化日历
		c.add(Calendar.DAY_OF_MONTH, 1);// 初始化为明天
		year = c.get(Calendar.YEAR);// 获取年
		month = (c.get(Calendar.MONTH) + 1);// 获取月
		day = c.get(Calendar.DAY_OF_MONTH);// 获取日
		// Single-digit months and days are not zero-padded, and the end date starts equal to the
		// start date.
		date.setText(year + "-" + month + "-" + day);
		endDate.setText(date.getText());
		updateSendListView();

		// With no incoming id this is a new record, so both ids are generated and a draft is
		// offered. With an id, send stays hidden while loading, and getLocalInfo reads that hidden
		// state to decide whether to fall back to getData.
		if (dynamicId == null) {
			Log.i("拍照", "dynamicId==null 开始恢复草稿箱");
			workRepId = UUID.randomUUID().toString();
			dynamicId = UUID.randomUUID().toString();
			getLocalInfo();
		} else {
			send.setVisibility(View.GONE);
			SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
			String storedDynamicId = pre.getString("dynamicId", "");
			// A match means the app paused on this same task without submitting, so the local
			// draft is restored instead of the server copy.
			if (storedDynamicId.equals(dynamicId)) {

				Log.i("拍照", dynamicId + " 开始恢复草稿箱");
				getLocalInfo();
			} else {
				Log.i("拍照", dynamicId + " 首次加载");
				getData();
			}
		}
	}

	/**
	 * Fetches the existing record by dynamicId through FindByTask in the background. The form is
	 * filled only when request is set, and send becomes visible again either way.
	 */
	private void getData() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(WorkOutActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				FindByIdRequest findRequest = new FindByIdRequest();
				findRequest.setId(dynamicId);
				findRequest.setMethorName("FindByTask");
				findRequest.setServerName("workrepserver");
				OpcLoadData3<FindByTaskRes> load = new OpcLoadData3<FindByTaskRes>(opcApplication, "com.dortalio.response.FindByTaskRes");
				BaseResponse res = load.doInBackground(findRequest);
				// On a null response, request is left as it was.
				if (res != null) {
					FindByTaskRes result = (FindByTaskRes) res;
					request = result.getResult();
					// Each server image url gets this prefix. Because the result starts with http,
					// collectModelPhoto skips re-encoding these images on submit.
					String photoTemp = "http://photo.example";
					if (request.getImages() != null) {
						for (Image i : request.getImages()) {
							i.setUrl(photoTemp + i.getUrl());
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (request != null) {
					loadModelToView();
				}
				if (!isFinishing() && dialog.isShowing()) {
					dialog.dismiss();
				}
				updateSendListView();
				send.setVisibility(View.VISIBLE);
			}
		}.execute();
	}

	/**
	 * Copies request into the form, the contacts and the image list; shared by getData and
	 * editDraft. The workflow receiver replaces the main recipient, and each CC entry is appended
	 * using its employee id, or its org id when the employee id is null.
	 */
	private void loadModelToView() {
		workRepId = request.getId();
		dynamicId = request.getTaskId();
		info.setText(request.getInfo());
		date.setText(request.getDocDate());
		nextPlan.setText(request.getNextPlan());
		money.setText(request.getMoney());
		endDate.setText(request.getDocDate2());
		WorkFlow wf = request.getWorkflow();
		if (wf != null) {
			if (wf.getRcvPsnId() != null) {
				leader = new Contracts();
				leader.setId(request.getWorkflow().getRcvPsnId());
				leader.setName(request.getWorkflow().getRcvPsn());
				sp.selectContactsListZ.clear();
				sp.selectContactsListZ.add(leader);
				zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
			}
			List<EmployeeCc> list = wf.getEmployeeCc();
			if (list != null) {
				for (EmployeeCc cc : list) {
					String s = cc.getEmployeeId() == null ? cc.getOrgId() : cc.getEmployeeId();
					selectContactsList.add(new Contracts(s, cc.getEmployeeName(), cc.getEmployeeName()));
				}
			}
			// After copying, the record's own CC list is emptied, and collectToModel later
			// rebuilds the workflow from selectContactsList.
			if (list != null) {
				list.clear();
			}
		}
		// Images are cloned into imagesList and the request's list is emptied, so imagesList holds
		// the images until collectToModel copies them back.
		if (request.getImages() == null) {
			request.setImages(new ArrayList<Image>());
		}
		for (Image i : request.getImages()) {
			imagesList.add(i.clone());
		}
		request.getImages().clear();
		Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
		initImage();
		send.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads the current employee's stored draft of type "06" in the background. With no draft, an
	 * existing record (send hidden) is fetched from the server, and a new one just shows its
	 * images. A draft with empty reason, place and money is applied silently; otherwise the user
	 * is asked, and declining keeps the current form.
	 */
	private void getLocalInfo() {
		new AsyncTask<Void, Void, Note>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new CustomProgressDialog(WorkOutActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}

			@Override
			protected Note doInBackground(Void... params) {
				if (dao == null) {
					dao = new OADao(opcApplication);
				}
				return dao.findNoteByType("06", Header.getInstance(opcApplication).getEmployeeId());
			}

			@Override
			protected void onPostExecute(Note result) {
				super.onPostExecute(result);
				note = result;
				if (note == null) {
					if (!isFinishing() && dialog.isShowing()) {
						dialog.dismiss();
					}
					// An existing trip with no stored draft is loaded from the server.
					if (send.getVisibility() == View.GONE) {
						getData();
					} else {
						initImage();
					}
				} else {
					String info = note.getNoteSave().getInfo();
					String nextPlan = note.getNoteSave().getNextPlan();
					String money = note.getNoteSave().getMoney();
					if (TextUtils.isEmpty(info) && TextUtils.isEmpty(nextPlan) && TextUtils.isEmpty(money)) {
						editDraft();
					} else {
						AlertDialogUtil alertUtil = new AlertDialogUtil(WorkOutActivity.this);
						alertUtil.popDialog(new AlertDialogUtil.OnCallBack() {

							@Override
							public void callBackForYes() {
								editDraft();
							}

							@Override
							public void callBackForNo() {
								if (!isFinishing() && dialog.isShowing()) {
									dialog.dismiss();
								}
								initImage();
							}
						}, "出差原因：" + info, "出差地点：" + nextPlan, "费用金额：" + money);
					}
				}
			}
		}.execute();
	}

	/**
	 * Applies the stored draft: its saved main recipient replaces the current one, then the saved
	 * request is loaded like a server record. The progress dialog shown by getLocalInfo is
	 * dismissed here.
	 */
	private void editDraft() {
		if (note.getZsrId() != null) {
			leader = new Contracts();
			leader.setId(note.getZsrId());
			leader.setName(note.getZsrName());
			sp.selectContactsListZ.clear();
			sp.selectContactsListZ.add(leader);
			zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
		}
		request = note.getNoteSave();
		if (request != null) {
			Log.i("拍照", "缓存加载完成  loadModelToView");
			loadModelToView();
		}
		if (!isFinishing() && dialog.isShowing()) {
			dialog.dismiss();
		}
		updateSendListView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Contracts c;
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			// Submitting needs a main recipient, and the start date must not come after the end
			// date.
			if (sp.selectContactsListZ == null || sp.selectContactsListZ.size() == 0) {
				showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_trip_to)));
				break;
			}
			// Both strings get the same time suffix, so the comparison depends only on the day
			// parts.
			String btime = date.getText().toString() + " 00:00";
			String etime = endDate.getText().toString() + " 00:00";
			String result = AllDate.compare_date_ymd(btime, etime);
			if ("0".equals(result)) {// 开始时间大于结束时间
				showToast(getResources().getString(R.string.oa_begin_less_end));
				break;
			}
			saveInfo();
			break;
		case R.id.office_note_add_image_add:
			// imageCount is kept by the base class; at 4 the add button refuses further images.
			if (imageCount == 4) {
				showToast("不能超过4张图片");
				break;
			}
			createDialog();
			break;

		case R.id.sendmsg_item_del:
			// Delete buttons in the CC list carry their row index as tag. The contact is unchecked
			// and removed, then this list and the picker's views are refreshed so they agree.
			int index = (Integer) v.getTag();
			c = selectContactsList.get(index);
			c.setCheck(false);
			selectContactsList.remove(c);
			updateSendListView();
			sp.updateGalleyView();
			sp.updateListView();
			break;
		case R.id.top_find_layout:
			// The form finishes before opening the list screen, and onPause still runs, so an
			// unsent form is kept as a draft.
			this.finish();
			Intent intentList = new Intent(this, WorkOutListActivity.class);
			startActivity(intentList);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.leave_pickdate:
		case R.id.leave_showdate:
			// Dialog id 0 edits the start date; any other id, here 2, edits the end date in
			// onCreateDialog.
			showDialog(0);
			break;
		case R.id.leave_endpickdate:
		case R.id.leave_endshowdate:
			showDialog(2);
			break;
		case R.id.scsend_zend_zsRelativeLayout:
			// Main recipients are picked on pager page 1, while CC jumps without animation to the
			// page in prepageNum.
			selectType = "主送";
			mPager.setCurrentItem(1);
			break;
		case R.id.scsend_zend_csRelativeLayout:
			selectType = "抄送";
			mPager.setCurrentItem(prepageNum, false);
			break;
		}
	}

	/**
	 * 收集数据，发送数据
	 */
	private void saveInfo() {
		// Runs FillDataAsyn in commit mode: the form is collected and photos encoded off the UI
		// thread, then save sends the request.
		new FillDataAsyn("commit").execute();
	}

	/**
	 * Fills the shared request from the form, the application's stored location and the selected
	 * contacts, creating it on first use. It runs on FillDataAsyn's background thread, and the
	 * same object serves both submit and draft. The method is "Save", typecode "06", and both
	 * message flags "1".
	 */
	private void collectToModel() {
		if (request == null) {
			request = new SaveNoteRequest();
		}
		request.setServerName("workrepserver");
		request.setAddress(opcApplication.address);
		request.setCity(opcApplication.city);
		request.setCounty(opcApplication.district);
		request.setProvince(opcApplication.province);
		request.setlAT(opcApplication.latitudeStr);
		request.setlON(opcApplication.longitudeStr);
		request.setInfo(info.getText().toString());
		request.setMoney(money.getText().toString());
		request.setNextPlan(nextPlan.getText().toString());
		request.setDocDate2(endDate.getText().toString());
		request.setDocDate(date.getText().toString());
		request.setId(workRepId);
		request.setTaskId(dynamicId);
		request.setMethorName("Save");
		request.setTypecode("06");

		WorkFlow wf = new WorkFlow();
		List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
		// Each CC contact becomes an EmployeeCc with id, name and mobile phone, and only the first
		// main recipient becomes the receiver.
		for (final Contracts contracts : selectContactsList) {
			employeeIds.add(new EmployeeCc(contracts.getId(), contracts.getName(), contracts.getMobilePhone()));
		}
		wf.setEmployeeCc(employeeIds);
		wf.setIsMsgRcv("1");
		wf.setIsMsgCc("1");
		if (sp.selectContactsListZ.size() > 0) {
			wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
			wf.setRcvPsn(sp.selectContactsListZ.get(0).getName());
		}

		request.setWorkflow(wf);

		// Images are cloned so collectModelPhoto can add base64 data to the request's copies
		// without changing imagesList.
		List<Image> images = new ArrayList<Image>();
		for (Image i : imagesList) {
			images.add(i.clone());
		}
		request.setImages(images);
		Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));
	}

	/**
	 * Images whose url does not start with http get their file contents as base64 in photo; urls
	 * prefixed in getData are skipped.
	 */
	private void collectModelPhoto() {
		for (Image img : request.getImages()) {
			if (!img.getUrl().startsWith("http")) {
				img.setPhoto(ImageUtil.toBase64(img.getUrl()));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0)
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					date.setText(new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth));
				}
			}, year, month - 1, day);
		else
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					endDate.setText(new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth));
				}
			}, year, month - 1, day);
	}

	/**
	 * Creates the CC adapter on first call, and afterwards points it at selectContactsList and
	 * refreshes it.
	 */
	public void updateSendListView() {
		if (adapter == null) {
			adapter = new ZCSendAdapter(this, selectContactsList);
			zcsend_list.setAdapter(adapter);
		} else {
			adapter.setList(selectContactsList);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Sends request through OpcLoadData. On a "1" result, isCommit is set so onPause skips the
	 * draft, the stored draft and the "dynamicId" preference are cleared on a separate thread, and
	 * the reply screen opens. Any other result only dismisses the dialog.
	 */
	private void save() {
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {

			@Override
			public void before() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(WorkOutActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}

			@Override
			public void after(SaveResponse t) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (t != null && t.getResult().equals("1")) {
					isCommit = true;
					if (note != null) {
						new Thread() {
							public void run() {
								dao.delete(note);
								SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
								pre.edit().putString("dynamicId", "").commit();
							};
						}.start();
					}
					Intent intent;
					// Typecode "02" opens DynamicReplyTaskActivity; any other value, including the
					// "06" set in collectToModel, opens DynamicReplyActivity.
					if ("02".equals(request.getTypecode())) {
						intent = new Intent(WorkOutActivity.this, DynamicReplyTaskActivity.class);
					} else {
						intent = new Intent(WorkOutActivity.this, DynamicReplyActivity.class);
					}
					intent.putExtra("DynamicId", request.getTaskId());
					intent.putExtra("DynamicType", getResources().getString(R.string.oa_trip));
					intent.putExtra("DynamicCode", request.getTypecode());
					String rcvId = request.getWorkflow().getRcvPsnId();
					// StatusCode is "01" only when the current employee is the main recipient.
					intent.putExtra("StatusCode", Header.getInstance(opcApplication).getEmployeeId().equals(rcvId) ? "01" : "");
					startActivity(intent);
					finish();
				}
			}
		}, opcApplication, "com.dortalio.response.SaveResponse").execute(request);
	}

	/**
	 * Writes request into the existing note in the background; when note is null, nothing is
	 * stored. The first main recipient is saved on the note so editDraft can restore it.
	 */
	private void saveLocal() {
		new AsyncTask<Void, Image, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				Log.i("拍照--showImage end", "开始异步缓存");

				if (note != null) {
					note.setInfo(request.getInfo());
					if (sp.selectContactsListZ.size() > 0) {
						note.setZsrId(sp.selectContactsListZ.get(0).getId());
						note.setZsrName(sp.selectContactsListZ.get(0).getName());
					}
					note.setDocType("06");
					note.setNoteSave(request);
					Log.i("拍照--showImage end", "开始写入草稿");
					dao.saveOrUpdate(note);
					Log.i("拍照-写入草稿", "写入草稿完成 " + String.valueOf(imagesList.size()));
				}
				return null;
			}
		}.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unless the record was submitted, the task id is kept in preferences so initData can
		// recognise a reopen, and the form is saved as a draft.
		if (!isCommit) {
			SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
			pre.edit().putString("dynamicId", dynamicId).commit();
			new FillDataAsyn("save").execute();
		}
	}

	/**
	 * Collects the form on a background thread, then submits for "commit" or stores a draft for
	 * any other type, here "save". Only commit shows the progress dialog and base64-encodes
	 * photos, so pausing does not wait on image encoding.
	 */
	private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {
		String savetype;

		FillDataAsyn(String type) {
			savetype = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && !dialog.isShowing() && savetype.equals("commit")) {
				dialog.show();
			}
		}

		@Override
		protected SaveNoteRequest doInBackground(Void... params) {
			collectToModel();
			if (savetype.equals("commit")) {
				collectModelPhoto();
			}
			return request;
		}

		@Override
		protected void onPostExecute(SaveNoteRequest result) {
			super.onPostExecute(result);
			if (savetype.equals("commit")) {
				save();
			} else {
				saveLocal();
			}
		}
	}
}
