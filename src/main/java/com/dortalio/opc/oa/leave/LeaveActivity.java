/*
 * Builds and submits a leave request as a three-page swipe screen: a form page, then a
 * person-picker page and an organisation-picker page. On open, initData chooses a path: start a
 * new request and offer any saved draft, reload a draft for the same task id, or fetch the
 * existing request from the server; each path ends in loadModelToView or a blank form. The shared
 * request object is filled from the widgets by collectToModel. Sending validates the form, encodes
 * local photos and posts the request, while onPause quietly writes the form back into the draft
 * note unless a submit has already succeeded.
 */
package com.dortalio.opc.oa.leave;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.dao.OADao;
import com.dortalio.entity.EmployeeCc;
import com.dortalio.entity.Header;
import com.dortalio.entity.WorkFlow;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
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
import com.dortalio.pojo.OpcEnum;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.FindEnumRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.FindEnumResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AlertDialogUtil;
import com.dortalio.util.AllDate;
import com.dortalio.util.ImageUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 请假申请
 */
public class LeaveActivity extends BaseActivityForSend {

	/** 时间 **/
	EditText date;
	/** 时间 **/
	EditText time;
	/** 弹出框 **/
	Button selectDate, selectTime;
	/** 默认时间 */
	int year, month, day, mHour, mMinute;
	/**
	 * 结束时间
	 */
	EditText endDate, endTime;
	/**
	 * Buttons that open the end-date and end-time pickers; their clicks map to dialog ids 2 and 3
	 * in onClick.
	 */
	Button endSelectDate, endSelectTime;
	/**
	 * Row that switches to the organisation page to choose copy recipients.
	 */
	RelativeLayout csRelativeLayout;
	/**
	 * Row that switches to the person page to choose the main recipient.
	 */
	RelativeLayout zsRelativeLayout;
	/** 备注 */
	EditText info;
	/**
	 * Pager pages in order: 0 is the form, 1 the person picker, 2 the organisation picker.
	 */
	private List<View> listViews;
	View page1;
	View page2;
	View page3;
	/** 请假类型下拉列表 */
	CustomerSpinner spinner;
	/**
	 * Leave types from the enum service. Spinner positions index straight into this list, so it
	 * must stay the list the adapter was built from.
	 */
	List<OpcEnum> leaveList = new ArrayList<OpcEnum>();
	/**
	 * Id of the chosen leave type, set by the spinner, by a loaded request, or defaulted to the
	 * first enum entry when nothing was set yet.
	 */
	String leaveType;
	ListView zcsend_list;
	ZCSendAdapter adapter;
	/**
	 * Main recipient. It is seeded from the login preferences in findView and replaced by the
	 * workflow receiver of a loaded request or a draft.
	 */
	Contracts leader;
	/** 布局加载器 **/
	LayoutInflater inflater;
	/**
	 * Header area that leaves this screen for the leave list.
	 */
	FrameLayout findLayout;
	/** 任务管理传递的id，用以判断是发起 还是回复 */
	String dynamicId;
	/** 业务编号 */
	String workRepId;
	
	/**
	 * Display name of the chosen type; only the spinner listener sets it.
	 */
	String leaveTypeName;

	@Override
	public void findView() {
		setContentView(R.layout.oa_dynamic_edit);
		mPager = (ViewPager) this.findViewById(R.id.office_viewPager);

		inflater = LayoutInflater.from(this);
		// The form layout is inflated as a standalone page and not as the content view, so every
		// form widget below must be looked up through page1.
		page1 = inflater.inflate(R.layout.oa_leave_edit_page1, null);

		sp = new SelectLinkPersonPage(this, "Leave");
		sp2 = new SelectLinkOrgPage(this, "Leave");

		page2 = sp.getView();
		page3 = sp2.getView();

		listViews = new ArrayList<View>();
		listViews.add(page1);
		listViews.add(page2);
		listViews.add(page3);

		// The adapter receives the pages in list order, so page indexes used later (1 for the main
		// recipient) depend on the order added above.
		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0);

		zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);

		title = (TextView) page1.findViewById(R.id.top_one_button_title);
		send = (Button) page1.findViewById(R.id.top_one_button_ok);

		addImage = (ImageView) page1.findViewById(R.id.office_note_add_image_add);
		linearLayout2 = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout2);
		image_LinearLayout = ((LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout));
		info = (EditText) page1.findViewById(R.id.office_note_add_info);
		zsRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_zsRelativeLayout);
		csRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_csRelativeLayout);
		zsNameTextView = (TextView) page1.findViewById(R.id.zcsend_zsend_tv);
		spinner = (CustomerSpinner) page1.findViewById(R.id.office_note_add_spinner);
		date = (EditText) page1.findViewById(R.id.leave_showdate);
		time = (EditText) page1.findViewById(R.id.leave_showtime);
		selectDate = (Button) page1.findViewById(R.id.leave_pickdate);
		selectTime = (Button) page1.findViewById(R.id.leave_picktime);
		endDate = (EditText) page1.findViewById(R.id.leave_endshowdate);
		endTime = (EditText) page1.findViewById(R.id.leave_endshowtime);
		endSelectDate = (Button) page1.findViewById(R.id.leave_endpickdate);
		endSelectTime = (Button) page1.findViewById(R.id.leave_endpicktime);
		findLayout = (FrameLayout) page1.findViewById(R.id.top_find_layout);
		super.findView();
		// Pre-fills the main recipient from the login preferences; an empty LeaderId leaves the
		// recipient list untouched, so the user must choose one before sending.
		SharedPreferences pre = getSharedPreferences("loginvalue", MODE_MULTI_PROCESS);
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
		selectTime.setOnClickListener(this);
		endSelectDate.setOnClickListener(this);
		endSelectTime.setOnClickListener(this);
		date.setOnClickListener(this);
		time.setOnClickListener(this);
		endDate.setOnClickListener(this);
		endTime.setOnClickListener(this);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position is used directly on leaveList, which lines up because getDatas and the
				// adapter are both built from that same list in the same order.
				leaveType = leaveList.get(position).getId();
				leaveTypeName = leaveList.get(position).getName();
			}
		});
		csRelativeLayout.setOnClickListener(this);
		zsRelativeLayout.setOnClickListener(this);
		send.setOnClickListener(this);
		findLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		Log.i("拍照-请假申请", "请假申请");
		Intent intent = getIntent();
		// A DynamicId extra means an existing task is opened; without it this is a new request.
		if (intent != null) {
			dynamicId = intent.getStringExtra("DynamicId");
		}
		// Defaults start and end to the same time of day on the following day. Calendar months run
		// 0 to 11, hence the +1 below: month 0 is shown as 1. The picker dialogs subtract it
		// again.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		month += 1;
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		// Date parts are not zero-padded, so day 5 shows as "-5". Only the dates are pre-filled;
		// both time fields stay empty until picked or loaded.
		date.setText(year + "-" + month + "-" + day);
		endDate.setText(date.getText());
		updateSendListView();
		// getEnumList runs asynchronously and may finish before or after a request is loaded,
		// which is why both it and loadModelToView try to select leaveType in the spinner.
		getEnumList();

		// A new request gets fresh ids for both the business record and the task, so a later
		// submit creates a new entry. getLocalInfo then offers any saved draft.
		if (dynamicId == null) {
			Log.i("拍照", "dynamicId==null 开始恢复草稿箱");
			workRepId = UUID.randomUUID().toString();
			dynamicId  = UUID.randomUUID().toString();
			getLocalInfo();
		} else {
			// Hiding send marks the edit-existing path; getLocalInfo checks this visibility to
			// decide whether to fall back to the server fetch.
			send.setVisibility(View.GONE);
			SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", MODE_PRIVATE);
			// The task id stored in onPause tells whether the last unfinished edit was this same
			// task; only then is the local draft preferred over server data.
			if (pre.getString("dynamicId", "").equals(this.dynamicId)) {
				Log.i("拍照", dynamicId + " 开始恢复草稿箱");
				getLocalInfo();
			} else {
				Log.i("拍照", dynamicId + " 首次加载");
				getData();
			}
		}
	}

	/**
	 * Loads the stored request for dynamicId into the shared request field and shows it, then
	 * makes send visible again.
	 */
	private void getData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(LeaveActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			};
			@Override
			protected Void doInBackground(Void... params) {
				// The service call runs synchronously on this worker thread; a null response
				// leaves request as it was.
				FindByIdRequest findRequest = new FindByIdRequest();
				findRequest.setId(dynamicId);
				findRequest.setMethorName("FindByTask");
				findRequest.setServerName("workrepserver");
				@SuppressWarnings("unchecked")
				BaseResponse res = new OpcLoadData3<BaseResponse>(opcApplication, "com.dortalio.response.FindByTaskRes")
						.doInBackground(findRequest);
				if (res != null) {
					FindByTaskRes result = (FindByTaskRes) res;
					// Server image paths are relative, so each is prefixed with the photo host
					// here. collectModelPhoto later skips any URL starting with "http", so these
					// are not re-encoded on submit.
					request = result.getResult();
					// 图片地址补全为服务器地址
					if (request.getImages() != null) {
						for (Image i : request.getImages()) {
							i.setUrl("http://photos.example" + i.getUrl());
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
				if (!LeaveActivity.this.isFinishing()) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				updateSendListView();
				send.setVisibility(View.VISIBLE);
			};
		}.execute();
	}

	/**
	 * Copies the shared request into the widgets and working lists, and takes its ids so a later
	 * save targets the same record and task.
	 */
	private void loadModelToView() {
		workRepId = request.getId();
		dynamicId = request.getTaskId();
		// 事由
		info.setText(request.getInfo());
		// 开始时间
		if (request.getDocDate() != null && !request.getDocDate().equals("")) {
			// Text before the first space goes to the date field and the next token to the time
			// field; a value with no space fills only the date.
			String[] args = request.getDocDate().split(" ");
			if (args.length >= 1) {
				date.setText(args[0]);
			}
			if (args.length >= 2) {
				time.setText(args[1]);
			}
		}
		// 结束时间
		if (request.getDocDate2() != null && !request.getDocDate2().equals("")) {
			String[] args2 = request.getDocDate2().split(" ");
			if (args2.length >= 1) {
				endDate.setText(args2[0]);
			}
			if (args2.length >= 2) {
				endTime.setText(args2[1]);
			}
		}
		// 请假类型
		leaveType = request.getType2Id();
		// Selection only works if the enum list has already arrived; otherwise getEnumList selects
		// leaveType when it loads.
		if (leaveList != null && leaveList.size() > 0 && leaveType != null) {
			for (OpcEnum oe : leaveList)
				if (oe.getId().equals(leaveType)) {
					spinner.setSelection(leaveList.indexOf(oe));
					break;
				}
		}
		// The workflow receiver replaces the main recipient, and copy recipients are appended to
		// selectContactsList.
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
					// Entries without an employee id are organisations, so the org id is used as
					// the contact id instead.
					String s = cc.getEmployeeId() == null ? cc.getOrgId() : cc.getEmployeeId();
					selectContactsList.add(new Contracts(s, cc.getEmployeeName(), cc.getEmployeeName()));
				}
			}
			// The copy list is emptied after copying because collectToModel rebuilds the workflow
			// from selectContactsList on every save.
			if (list != null) {
				list.clear();
			}
		}
		// 图片
		if (request.getImages() == null) {
			// A null image list becomes empty so the loop below can run.
			request.setImages(new ArrayList<Image>());
		}
		// Images are cloned into imagesList and then cleared from the request; imagesList becomes
		// the only source, and collectToModel copies it back on save.
		for (Image i : request.getImages()) {
			imagesList.add(i.clone());
		}
		request.getImages().clear();
		Log.i("拍照", "loadModelToView 开始加载照片" + imagesList.size());
		initImage();
		send.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up this user's leave draft, of type "04", off the main thread and then restores it,
	 * asks first, or falls back.
	 */
	private void getLocalInfo() {
		new AsyncTask<Void, Void, Note>() {
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new CustomProgressDialog(LeaveActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			};

			@Override
			protected Note doInBackground(Void... params) {
					if(dao==null){dao=new OADao(opcApplication);}
					// The lookup is by type and employee only, so each employee has at most one
					// leave draft in view, whatever task it came from.
					return dao.findNoteByType("04",Header.getInstance(opcApplication).getEmployeeId());
			}

			protected void onPostExecute(Note result) {
				super.onPostExecute(result);
				note = result;
				// 判断草稿箱
				if (note == null) {
					if (!LeaveActivity.this.isFinishing()) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					// With no draft, an existing task (send hidden) is fetched from the server; a
					// new request just shows its empty image area.
					if (send.getVisibility() == View.GONE) {
						getData();
					} else {
						initImage();
					}
				} else {
					// A draft with no reason text is restored without asking. Otherwise the user
					// sees the reason and chooses between restoring it and starting blank.
					String info = note.getNoteSave().getInfo();
					if (TextUtils.isEmpty(info)) {
						editDraft();
					} else {
						AlertDialogUtil alert = new AlertDialogUtil(LeaveActivity.this);
						alert.popDialog(new AlertDialogUtil.OnCallBack() {
							@Override
							public void callBackForYes() {
								editDraft();
							}

							@Override
							public void callBackForNo() {
								if (!LeaveActivity.this.isFinishing()) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}
								initImage();
							}
						}, "请假原因：" + info);
					}
				}
			}

		}.execute();
	}
	
	/**
	 * Restores a draft: the stored main recipient first, then the saved request through
	 * loadModelToView, which may replace that recipient again with the request's workflow
	 * receiver.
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
		if (!LeaveActivity.this.isFinishing()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		updateSendListView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_one_button_ok:// 发送
			// A main recipient is required; the toast fills the "not null" template with the
			// recipient label.
			if (sp.selectContactsListZ==null||sp.selectContactsListZ.size() == 0) {
				showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_leave_to)));
				break;
			}
			// 判断时间是否合理
			String start = date.getText().toString() + " " + time.getText().toString();
			// Both values are "date time"; with an empty time field the string ends in a space.
			String end = endDate.getText().toString() + " " + endTime.getText().toString();
			if ("0".equals(AllDate.compare_date_ymd(start, end))) {// start >= end时弹框
				showToast(getResources().getString(R.string.oa_begin_less_end));
				break;
			}
			saveInfo();
			break;

		case R.id.office_note_add_image_add:// 添加图片
			// Adding is refused once imageCount reaches 4.
			if (imageCount == 4) {
				showToast("不能超过4张图片");
				break;
			}
			createDialog();
			break;
		case R.id.sendmsg_item_del:// 删除收件人
			// The delete button's tag holds its row index in selectContactsList. The contact is
			// unchecked before removal so the picker pages drop their mark when refreshed.
			int index = (Integer) v.getTag();
			Contracts c = selectContactsList.get(index);
			c.setCheck(false);
			selectContactsList.remove(c);
			updateSendListView();
			sp.updateGalleyView();
			sp.updateListView();
			break;
		case R.id.top_find_layout: // 跳转
			// The screen is finished before the list opens; onPause still runs, so an unsent form
			// is saved as a draft first.
			finish();
			Intent i = new Intent(this, LeaveListActivity.class);
			startActivity(i);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;

		case R.id.leave_pickdate:// 日期
		case R.id.leave_showdate:
			showDialog(0);
			break;

		case R.id.leave_picktime:// 时间
		case R.id.leave_showtime:
			showDialog(1);
			break;

		case R.id.leave_endpickdate:// 结束时间
		case R.id.leave_endshowdate:
			showDialog(2);
			break;

		case R.id.leave_endpicktime:// 结束时间
		case R.id.leave_endshowtime:
			showDialog(3);
			break;
		// selectType tells the picker page which list the choice belongs to: "主送" for the main
		// recipient, "抄送" for copies.
		case R.id.scsend_zend_zsRelativeLayout:
			selectType = "主送";
			mPager.setCurrentItem(1);
			break;
		case R.id.scsend_zend_csRelativeLayout:
			selectType = "抄送";
			mPager.setCurrentItem(prepageNum, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Submits via FillDataAsyn in "commit" mode, which collects the form and photos before calling
	 * save.
	 */
	private void saveInfo() {
		new FillDataAsyn("commit").execute();
	}

	/**
	 * Rebuilds the shared request from the current widgets, location values and lists on each save
	 * or submit, reusing the existing object when one was loaded. It runs inside
	 * FillDataAsyn.doInBackground.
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
		// Dates are stored as "date time" strings, the same format loadModelToView splits on a
		// space.
		request.setDocDate2(endDate.getText().toString() + " " + endTime.getText().toString());
		request.setDocDate(date.getText().toString() + " " + time.getText().toString());
		request.setType2Id(leaveType);
		request.setInfo(info.getText().toString());
		// 业务ID
		request.setId(workRepId);
		// 任务ID
		request.setTaskId(dynamicId);
		request.setMethorName("Save");
		request.setTypecode("04");// 请假typecode固定为"04"
		// 抄送
		WorkFlow wf = new WorkFlow();
		List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
		// Every chosen contact, person or organisation, becomes a copy entry holding its id, name
		// and mobile phone.
		for (Contracts contracts : selectContactsList) {
			employeeIds.add(new EmployeeCc(contracts.getId(), contracts.getName(), contracts.getMobilePhone()));
		}
		wf.setEmployeeCc(employeeIds);
		wf.setIsMsgRcv("1");
		wf.setIsMsgCc("1");
		// 主送 0
		if (sp.selectContactsListZ.size() > 0) {
			// Only the first entry of selectContactsListZ is sent as the receiver.
			wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
			wf.setRcvPsn(sp.selectContactsListZ.get(0).getName());
		}
		request.setWorkflow(wf);
		// 图片深拷贝
		List<Image> images = new ArrayList<Image>();
		// Clones are sent so that collectModelPhoto's base64 data is written onto the copies and
		// not onto imagesList.
		for (Image i : imagesList) {
			images.add(i.clone());
		}
		request.setImages(images);
		Log.i("拍照", "数据搜集 " + request.getImages().size());
	}

	/**
	 * Embeds photo data for submission; only local files are read, and images already on the
	 * server keep just their URL.
	 */
	private void collectModelPhoto() {
		for (Image img : request.getImages()) {
			if(!img.getUrl().startsWith("http")){
				img.setPhoto(ImageUtil.toBase64(img.getUrl()));
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 请求基础数据
	 */
	public void getEnumList() {
		// Fetches the "LeaveType" enum list, fills the spinner and restores or defaults leaveType.
		FindEnumRequest request = new FindEnumRequest();
		request.setTypeCode("LeaveType");
		request.setMethorName("FindAll");
		request.setServerName("enumserver");
		new OpcLoadData<FindEnumResponse>(new LoadDataFromServer<FindEnumResponse>() {
			@Override
			public void before() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(LeaveActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}

			@Override
			public void after(FindEnumResponse t) {
				if (dialog.isShowing())
					dialog.dismiss();
				if (t != null) {
					leaveList = t.getResult();
					// The adapter inflates a fresh row for each position and shows only the type
					// name.
					ArrayAdapter adapter = new ArrayAdapter<OpcEnum>(opcApplication, R.layout.opc_spinner_item_bg,
							leaveList) {
						public View getView(int position, View convertView, ViewGroup parent) {
							OpcEnum type = leaveList.get(position);
							View view = getLayoutInflater().inflate(R.layout.opc_spinner_item_bg, null);
							TextView text = (TextView) view.findViewById(R.id.opc_spinner_item_bg_name);
							text.setText(type.getName());
							return view;
						}
					};
					// The spinner gets a parallel list of names built from the same leaveList.
					spinner.setList(getDatas(leaveList));
					spinner.setAdapter(adapter);
					// A type already set (from a loaded request) is selected in the spinner;
					// otherwise the first entry becomes the default without changing the
					// selection.
					if (leaveList != null && leaveList.size() > 0) {
						if (leaveType != null) {
							for (OpcEnum oe : leaveList)
								if (oe.getId().equals(leaveType)) {
									spinner.setSelection(leaveList.indexOf(oe));
									break;
								}
						} else {
							leaveType = leaveList.get(0).getId();
						}
					}
				}
			}
		}, opcApplication, "com.dortalio.response.FindEnumResponse").execute(request);
	}

	/**
	 * Returns the names of list in order, so index i matches leaveList.get(i).
	 */
	private ArrayList<String> getDatas(List<OpcEnum> list) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (OpcEnum c : list) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	/**
	 * Ids 0 and 2 are start and end date pickers and 1 is the start time picker; any other id, in
	 * practice 3, falls through to the end time picker at the bottom.
	 */
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Picker months are 0-based, so monthOfYear 0 is written as 1, matching
					// initData's format.
					date.setText(new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-")
							.append(dayOfMonth));
				}
			}, year, month - 1, day);
		} else if (id == 1) {
			return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Both time pickers write mHour and mMinute. Minutes are padded and hours are
					// not: 9 and 5 give "9:05".
					mHour = hourOfDay;
					mMinute = minute;
					time.setText(new StringBuilder().append(mHour).append(":")
							.append(mMinute < 10 ? "0" + mMinute : mMinute));
				}
			}, mHour, mMinute, true);
		} else if (id == 2) {
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					endDate.setText(new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-")
							.append(dayOfMonth));
				}
			}, year, month - 1, day);
		}
		// Reached for id 3 and for any id not handled above.
		return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mHour = hourOfDay;
				mMinute = minute;
				endTime.setText(new StringBuilder().append(mHour).append(":")
						.append(mMinute < 10 ? "0" + mMinute : mMinute));
			}
		}, mHour, mMinute, true);
	}

	/**
	 * Creates the copy-recipient adapter on first use and only refreshes it afterwards, so the
	 * list view keeps one adapter.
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
	 * Posts the shared request. On result "1" it removes the draft, opens the detail screen and
	 * finishes; any other result leaves the form open.
	 */
	private void save() {
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
			public void before() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(LeaveActivity.this);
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
					// Set before the finish below so that onPause does not write the
					// just-submitted form back as a draft.
					isCommit = true;// 不走onPause 从草稿箱移除
					if (note != null) {
						// The draft row is deleted and the stored task id cleared off the main
						// thread, so the next open does not offer this draft again.
						new Thread() {
							@Override
							public void run() {
								dao.delete(note);
								SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue",
										Context.MODE_PRIVATE);
								pre.edit().putString("dynamicId", "").commit();
							}
						}.start();
					}
					// 跳转到详情页
					Intent intent;
					// The detail screen is chosen by the request's type code.
					if ("02".equals(request.getTypecode())) {
						intent = new Intent(LeaveActivity.this, DynamicReplyTaskActivity.class);
					} else {
						intent = new Intent(LeaveActivity.this, DynamicReplyActivity.class);
					}
					intent.putExtra("DynamicId", request.getTaskId());
					intent.putExtra("DynamicType", LeaveActivity.this.getResources().getString(R.string.oa_leave));
					intent.putExtra("DynamicCode", request.getTypecode());
					// 接收人是自己
					String rcvId = request.getWorkflow().getRcvPsnId();
					// "01" is passed when the logged-in employee is the main recipient, and an
					// empty string otherwise.
					intent.putExtra("StatusCode", Header.getInstance(opcApplication).getEmployeeId().equals(rcvId)?"01":"");
	                startActivity(intent);
					finish();
				}
			}
		}, opcApplication, "com.dortalio.response.SaveResponse").execute(request);
	}

	/**
	 * Writes the collected request into the draft note in the background. It updates only a note
	 * that getLocalInfo found earlier; with a null note nothing is written.
	 */
	private void saveLocal() {
		new AsyncTask<Void, Image, Void>() {
			protected Void doInBackground(Void... params) {
				Log.i("拍照--showImage end", "开始异步缓存");
				if (note != null) {
					note.setInfo(request.getInfo());
					if (sp.selectContactsListZ.size() > 0) {
						note.setZsrId(sp.selectContactsListZ.get(0).getId());
						note.setZsrName(sp.selectContactsListZ.get(0).getName());
					}
					note.setDocType("04");
					note.setNoteSave(request);
					Log.i("拍照--showImage end", "开始写入草稿");
					dao.saveOrUpdate(note);
					Log.i("拍照-写入草稿", "写入草稿完成 " + imagesList.size());
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Each pause of an unsent form records its task id and saves the form as a draft, which
	 * initData compares against on the next open.
	 */
	protected void onPause() {
		super.onPause();
		if (!isCommit) {
			// 记录id
			SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
			pre.edit().putString("dynamicId", dynamicId).commit();
			new FillDataAsyn("save").execute();
		}
	}

	/**
	 * Collects the form off the main thread, then either submits ("commit") or stores a draft
	 * ("save") on the main thread.
	 */
	private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {
		String savetype;

		FillDataAsyn(String type) {
			this.savetype = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown only for a submit, so draft saves during onPause stay
			// silent.
			if (dialog != null && !dialog.isShowing() && savetype.equals("commit")) {
				dialog.show();
			}
		}

		protected SaveNoteRequest doInBackground(Void... params) {
			collectToModel();
			// Photo encoding is done only on submit; a draft keeps local file paths.
			if (savetype.equals("commit")) {
				collectModelPhoto();
			}
			return request;
		}

		@Override
		protected void onPostExecute(SaveNoteRequest result) {
			super.onPostExecute(result);
			// save and saveLocal both read the shared request field and not result; in practice
			// the two are the same object.
			if (savetype.equals("commit")) {
				save();
			} else {
				saveLocal();
			}
		}
	}
}
