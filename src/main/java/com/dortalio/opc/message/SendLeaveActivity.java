/*
 * Builds and sends a leave request. A three-page pager holds the form on page 0 and the person and
 * organisation pickers on pages 1 and 2; the form list shows the chosen copy recipients between a
 * header with the leave fields and a footer with notification boxes. On start the form is filled
 * from a local draft or from the server task named by the DynamicId extra, and the leave types
 * load separately. Both paths put the data into the shared request, which loadModelToView copies
 * to the views. onPause writes the form into the draft note when one exists. Send collects the
 * form, encodes local photos, posts it and opens the reply screen on success.
 */
package com.dortalio.opc.message;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.dao.OADao;
import com.dortalio.entity.EmployeeCc;
import com.dortalio.entity.Header;
import com.dortalio.entity.WorkFlow;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.message.adapter.ZCSendAdapter;
import com.dortalio.opc.office.SelectLinkOrgPage;
import com.dortalio.opc.office.SelectLinkPersonPage;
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
import com.dortalio.util.AllDate;
import com.dortalio.util.PictureUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 请假申请—Activity
 */
public class SendLeaveActivity extends BaseActivityForSend {
	/**
	 * Today's date, set in initData. month is kept 1-based (Calendar.MONTH plus one), so the date
	 * pickers pass month - 1 back.
	 */
	int year;
	int month;
	int day;

	EditText time;// 开始时间框
	EditText date;
	
	EditText endTime;
	EditText endDate;
	
	EditText info;
	Button endSelectTime;
	Button endSelectDate;
	
	/**
	 * Task id of the request: from the DynamicId extra, a fresh UUID, or the loaded request's task
	 * id. onPause stores it in preferences, so reopening the same task restores the draft.
	 */
	String dynamicId;
	/**
	 * Sent as the request id: a fresh UUID for a new request, or the loaded request's id.
	 */
	String workRepId;
	
	Spinner spinner;
	ZCSendAdapter adapter;
	Button selectDate;
	Button selectTime;
	/**
	 * Last chosen hour and minute. The start and end time pickers both start from these and write
	 * to them.
	 */
	int mHour;
	int mMinute;
	/**
	 * Leave types from the enum service. Spinner positions index straight into this list, so it
	 * must be the same list the adapter shows.
	 */
	List<OpcEnum> leaveList = new ArrayList<OpcEnum>();
	/**
	 * Id of the chosen leave type, sent as type2Id. It is set from the loaded request, from the
	 * spinner, or from the first enum entry.
	 */
	String leaveType;
	
	CheckBox csCheckBox;
	CheckBox zsCheckBox;
	String leaveTypeName;
	RelativeLayout csRelativeLayout;
	RelativeLayout zsRelativeLayout;
	/*page*/
	View page1;
	View page2;
	View page3;
	
	View header; 
	
	View footer; 
	LayoutInflater inflater; 
	ListView zcsend_list; 
	private List<View> listViews;
	/**
	 * Approver contact. It starts from the saved LeaderId and LeaderName and is replaced by a
	 * loaded draft or by the server workflow's receiver.
	 */
	Contracts leader ; 
	
	/*参数初始化页面view*/
	public void findView() {
		setContentView(R.layout.activity_leave);
		mPager = (ViewPager) findViewById(R.id.office_viewPager);
		//加入一个默认页面
		
		inflater = LayoutInflater.from(this);
		// Page 0 is the form. Pages 1 and 2 are the picker pages, which hold the selected contact
		// lists this screen reads.
		page1 = inflater.inflate(R.layout.office_send_leave_page1, null);
		
		
		sp = new SelectLinkPersonPage(this, "Leave");
		sp2 = new SelectLinkOrgPage(this, "Leave");
		page2 = sp.getView();
		page3 = sp2.getView();
		
		
		listViews = new ArrayList<View>(); 
		listViews.add(page1); 
		listViews.add(page2);
		listViews.add(page3);
		header = inflater.inflate(R.layout.office_sennd_leave_header, null);//添加listview头部view 
		footer = inflater.inflate(R.layout.office_sennd_leave_footer, null);//添加listview尾部view
		
		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0); 
		
		
		// The form's list view. updateSendListView attaches the header and footer to it later.
		zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);
		title = (TextView) page1.findViewById(R.id.top_one_button_title);
		send = (Button) page1.findViewById(R.id.top_one_button__ok);
		back = (Button) page1.findViewById(R.id.top_one_button_back);
		addImage =  (ImageView) page1.  findViewById(R.id.office_note_add_image_add);
		linearLayout2 = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout2);
		image_LinearLayout = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout);
		
		info = (EditText) header.findViewById(R.id.office_note_add_info);
		zsRelativeLayout = (RelativeLayout) header.findViewById(R.id.scsend_zend_zsRelativeLayout);
		csRelativeLayout = (RelativeLayout) header.findViewById(R.id.scsend_zend_csRelativeLayout);
		zsNameTextView = (TextView) header.findViewById(R.id.zcsend_zsend_tv);
		
		zsCheckBox = (CheckBox) footer.findViewById(R.id.send_notification_zs);
		csCheckBox = (CheckBox) footer.findViewById(R.id.send_notification_cs);
		spinner = (Spinner) header.findViewById(R.id.office_note_add_spinner);
		date = (EditText) header.findViewById(R.id.leave_showdate);
		time = (EditText) header.findViewById(R.id.leave_showtime);
		selectDate = (Button) header.findViewById(R.id.leave_pickdate);
		selectTime = (Button) header.findViewById(R.id.leave_picktime);
		
		
		endDate = (EditText) header.findViewById(R.id.leave_endshowdate);
		endTime = (EditText) header.findViewById(R.id.leave_endshowtime);
		endSelectDate = (Button) header.findViewById(R.id.leave_endpickdate);
		endSelectTime = (Button) header.findViewById(R.id.leave_endpicktime);
		send.setText("发送");
		super.findView();
		SharedPreferences pre = getSharedPreferences("loginvalue",
				Activity.MODE_MULTI_PROCESS);
		leader = new Contracts();
		leader.setId(pre.getString("LeaderId", ""));
		leader.setName(pre.getString("LeaderName", ""));
		//审批人
		
		if(!leader.getId().equals("")){
			sp.selectContactsListZ.add(leader);
			zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
		}
	}

	/*设置监听*/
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
		// The spinner position maps straight into leaveList, so a selection sets both the type id
		// that is sent and its name.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				leaveType = leaveList.get(position).getId();
				leaveTypeName =leaveList.get(position).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		csRelativeLayout.setOnClickListener(this);
		zsRelativeLayout.setOnClickListener(this);
		
		
		send.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	/*初始化对象赋值*/
	public void initData() {
		super.initData();
		title.setText("请假申请");
		Log.i("拍照-请假申请", "请假申请");
		Intent intent = getIntent();
		if (intent != null) {
			dynamicId = intent.getStringExtra("DynamicId");
		}
		
		// The start date gets today and the end date gets tomorrow. Calendar.add carries over
		// month and year ends, so the last day of a month gives the first day of the next.
		final Calendar c = Calendar.getInstance();  
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// From here month is 1-based; onCreateDialog subtracts one again.
		month++;
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		date.setText(year + "-" + month
					+ "-" + day);
		// 默认结束日期为明天
		c.add(Calendar.DAY_OF_MONTH, 1);
		endDate.setText(c.get(Calendar.YEAR) + "-" +  (c.get(Calendar.MONTH) + 1)
				+ "-" + c.get(Calendar.DAY_OF_MONTH));
		
		
		// The first call creates the adapter and attaches the header and footer, which hold the
		// form fields.
		updateSendListView();
		// Leave types load separately. Whichever finishes last, this load or the request load,
		// picks the spinner selection.
		getEnumList();
		
		// A null task id means a new request: fresh ids are made, then any stored type 04 draft
		// for this employee is loaded.
		if (dynamicId == null) {
			Log.i("拍照", "dynamicId==null 开始恢复草稿箱");
			workRepId = UUID.randomUUID().toString();
			dynamicId = UUID.randomUUID().toString();
			
			getLocalInfo();
		} else {
			// Send stays hidden until the server copy or the draft is loaded; getData's or
			// getLocalInfo's onPostExecute shows it again.
			send.setVisibility(View.GONE);
		
		
		
			// A matching cached id means this task was left without being submitted, so the local
			// draft is loaded instead of the server copy.
			SharedPreferences sPreferences = opcApplication.getSharedPreferences("loginvalue", Activity.MODE_PRIVATE);
			String dynamicId_cach = sPreferences.getString("dynamicId", "");
			if (dynamicId_cach.equals(dynamicId)) {
				Log.i("拍照", dynamicId + " 开始恢复草稿箱");
				getLocalInfo();
			} else {
				Log.i("拍照", dynamicId + " 首次加载");
				getData();
			}
		}
	}

	/**
	 * @描述:返回的dynamicId request 对象 并加载
	 */
	private void getData() {
		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				if (dialog == null) {
					dialog = new ProgressDialog(SendLeaveActivity.this);
					dialog.setMessage("请稍等...");
				}
				if (dialog != null && !dialog.isShowing())
					dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Asks the work report service for the task by dynamicId. The loader runs
				// synchronously on this background thread.
				FindByIdRequest findRequest = new FindByIdRequest();
				findRequest.setId(dynamicId);
				findRequest.setMethorName("FindByTask");
				findRequest.setServerName("workrepserver");
				BaseResponse res = new OpcLoadData3<BaseResponse>(opcApplication, "com.dortalio.response.FindByTaskRes").doInBackground(findRequest);
				if (res != null) {
					// A non-null response is treated as FindByTaskRes, the type named in the
					// loader's string.
					FindByTaskRes result = (FindByTaskRes) res;
					request = result.getResult();
					if (request.getImages() != null) {
						for (Image i : request.getImages()) {
							// Server image paths get the photo host prefix. They then start with
							// http, so collectModelPhoto skips them.
							i.setUrl("http://photo.example" + i.getUrl());
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// If there was no response, request keeps its earlier value; the view is filled
				// only when it is set.
				if (request != null) {
					loadModelToView(); 
				}
				if (!isFinishing() && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Refreshes the recipient list with any copy recipients that loadModelToView
				// added.
				updateSendListView();
				send.setVisibility(View.VISIBLE);
			}
		}.execute();
	}

	/**
	 * @描述:数据填充到UI
	 */
	private void loadModelToView() { 
		// Adopting the loaded ids makes collectToModel send the same request and task ids back.
		workRepId = request.getId();
		dynamicId = request.getTaskId();
		
		info.setText(request.getInfo());
		// DocDate holds a date and a time separated by a space. The first part goes to the date
		// box and the second, if present, to the time box; a value without a space fills only the
		// date.
		if (request.getDocDate() != null && !request.getDocDate().equals("")) {
			String[] args = request.getDocDate().split(" ");
			if(args.length >= 1){
				date.setText(args[0]);
			}

			if(args.length >= 2){
				time.setText(args[1]);
			}
		}
		
		if (request.getDocDate2() != null && !request.getDocDate2().equals("")) {
			String[] args = request.getDocDate2().split(" ");
			if(args.length >= 1){
				endDate.setText(args[0]);
			}

			if(args.length >= 2){
				endTime.setText(args[1]);
			}
		}
		
		// The stored type is selected only if the enum list has already arrived; otherwise
		// getEnumList selects it when it finishes.
		leaveType = request.getType2Id();
		if(leaveList != null && leaveList.size() > 0 && leaveType!= null){
			for(OpcEnum oe : leaveList){
				if(oe.getId().equals(leaveType)){
					spinner.setSelection(leaveList.indexOf(oe));
					break;
				}
			}
				
		}
		
 		WorkFlow wf = request.getWorkflow(); 
 		if(wf != null){
 			
 			/*给主送工作流加载数据*/
 			if(wf.getRcvPsnId() != null){
 				// The workflow receiver replaces any default approver as the single main
 				// recipient.
 				leader = new Contracts();
 				leader.setId(request.getWorkflow().getRcvPsnId()); 
 				leader.setName(request.getWorkflow().getRcvPsn());
 				
 				sp.selectContactsListZ.clear();
 				sp.selectContactsListZ.add(leader);
 				zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
 			}
			
			
			// Each copy recipient is an employee or, when it has no employee id, an organisation.
			// Each one is appended to selectContactsList.
			List<EmployeeCc> list = wf.getEmployeeCc(); 
			if(list != null){
				for (EmployeeCc cc : list) {
					
					String s = (cc.getEmployeeId()==null)?cc.getOrgId():cc.getEmployeeId();
					selectContactsList.add(new Contracts(s,cc.getEmployeeName(),
							cc.getEmployeeName()));
				}
			}
 		 // The workflow's own list is emptied after copying. collectToModel builds a new workflow
 		 // from selectContactsList.
 		 if (list != null) {
 		 	list.clear();
 		 }
 		}
		
		// Images move into imagesList and the request's list is emptied, so imagesList is the only
		// source when collectToModel rebuilds it.
		if (request.getImages() == null){
			request.setImages(new ArrayList<Image>());
		}
		
		for (Image i : request.getImages()) {
		    imagesList.add(i.clone());
		}
		request.getImages().clear();
		Log.i("拍照","loadModelToView 开始加载照片"+String.valueOf(imagesList.size()));
		initImage();
		send.setVisibility(View.VISIBLE);
	}

	/**
	 * @描述:判断是否存在草稿，就的话在此加载草稿数据到UI
	 */
	private void getLocalInfo() {
		new AsyncTask<Void, Void, Note>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new ProgressDialog(SendLeaveActivity.this);
					dialog.setMessage("请稍等...");
				}
				dialog.show();
			}

			@Override
			protected Note doInBackground(Void... params) {
				if (dao == null)
					dao = new OADao(opcApplication);
				// Looks up the stored draft by type 04 and the current employee, not by task id.
				return dao.findNoteByType("04", Header
						.getInstance(opcApplication).getEmployeeId());
			}

			@Override
			protected void onPostExecute(Note result) {
				super.onPostExecute(result);
				// Kept in note so that saveLocal updates this same draft and save deletes it after
				// a successful submit.
				note = result;
				send.setVisibility(View.VISIBLE);
				// With no draft, only the image area is set up and the defaults from initData
				// stay.
				if (note == null) { 
					if (!isFinishing() && dialog.isShowing()) {
						dialog.dismiss();
					}
					initImage();
				} else {
					
					//恢复审批人
					if(note.getZsrId()!=null){
						leader = new Contracts();
						leader.setId(note.getZsrId());
						leader.setName(note.getZsrName());
						
						sp.selectContactsListZ.clear();
						sp.selectContactsListZ.add(leader);
						zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
					}
				 
					
					// The draft holds the whole request; loadModelToView restores the fields,
					// type, recipients and images from it.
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
			}
		}.execute();
	}
	
	/*选择框触发*/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.top_one_button__ok:
			// A submit needs a main recipient, the approver.
			if (sp.selectContactsListZ == null
					|| sp.selectContactsListZ.size() == 0) {
				showToast("必须选择审批人");
				break;
			}
			// Start and end are built as "date time" strings. When AllDate.compare_date_ymd
			// returns "0", the request is not sent.
			String starTime = date.getText().toString() + " " + time.getText().toString();
			String end = endDate.getText().toString() + " " + endTime.getText().toString();
			if("0".equals(AllDate.compare_date_ymd(starTime, end))){
				showToast("开始不能大于结束");
				break;
			}
			
			saveInfo();
			break;
		case R.id.office_note_add_image_add:
			// imageCount comes from the base class. At 4 the picture dialog is not opened.
			if(imageCount == 4){
				showToast("不能超过4张图片");
				return;
			}
			createDialog();
			break;
		case R.id.top_one_button_back:
			finish();
			break;
		case R.id.scsend_zend_zsRelativeLayout:
			// 选择主送页面
			selectType = "主送";
			// Page 1 is the person picker, used here to choose the approver.
			mPager.setCurrentItem(1);
			break;
		case R.id.leave_pickdate:
		case R.id.leave_showdate:
			// In onCreateDialog, ids 0 to 3 are start date, start time, end date and end time.
			// showDialog builds each dialog once and reuses it afterwards.
			showDialog(0);
			break;
		case R.id.leave_picktime:
		case R.id.leave_showtime:
			showDialog(1);
			break;
		case R.id.leave_endpickdate:
		case R.id.leave_endshowdate:
			showDialog(2);
			break;
		case R.id.leave_endpicktime:
		case R.id.leave_endshowtime:
			showDialog(3);
			break;
		case R.id.scsend_zend_csRelativeLayout:
			// 选择抄送页面
			selectType = "抄送";
			// Moves without animation to page prepageNum to choose copy recipients.
			mPager.setCurrentItem(prepageNum, false);
			break;

		case R.id.sendmsg_item_del:
			// Each delete button's tag holds its row index in selectContactsList. The contact is
			// unchecked so the picker pages stop showing it as selected, and then every list
			// refreshes.
			int index = (Integer) v.getTag();
			Contracts c = selectContactsList.get(index);
			c.setCheck(false);
			selectContactsList.remove(c);
			updateSendListView();
			sp.updateGalleyView();
		    sp.updateListView();
		    break;
		default:
			break;
		}
	}
	
	/**
	 * @描述:提交数据
	 */
	private void saveInfo() { 
		
		new FillDataAsyn("commit").execute();
	}
	
	
	/**
	 * @描述:数据填充到模型
	 */
	private void collectToModel() { 
		// The loaded request is reused when there is one, so any field not set here keeps its
		// loaded value.
		if(request == null){
			request = new SaveNoteRequest();
		}
		request.setServerName("workrepserver");
		request.setAddress(opcApplication.address);
		request.setCity(opcApplication.city);
		request.setCounty(opcApplication.district);
		request.setProvince(opcApplication.province);
		request.setlAT(opcApplication.latitudeStr);
		request.setlON(opcApplication.longitudeStr);
		// Dates go back as "date time", the same form that loadModelToView splits.
		request.setDocDate2(endDate.getText().toString()+" "+endTime.getText().toString());
		request.setDocDate(date.getText().toString()+" "+time.getText().toString());
		request.setType2Id(leaveType);
		request.setInfo(info.getText().toString());
		request.setId(workRepId);
 		request.setTaskId(dynamicId);
 		request.setMethorName("Save");

		// Type code 04 marks a leave request; the draft is stored and looked up under the same
		// code.
		request.setTypecode("04");
		WorkFlow wf = new WorkFlow();
		
		List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
		// Each copy recipient becomes an EmployeeCc entry with its id, name and mobile phone.
		for (Contracts contracts : selectContactsList) {
			employeeIds.add(new EmployeeCc(contracts.getId(), contracts.getName(), contracts.getMobilePhone()));
		}
		wf.setEmployeeCc(employeeIds);
		// A notification flag is set to 1 only when its box is checked; otherwise it stays unset
		// on the new workflow.
		if (zsCheckBox.isChecked()) {
			wf.setIsMsgRcv("1");
		}
		if (csCheckBox.isChecked()) {
			wf.setIsMsgCc("1");
		}

		// Only the first main recipient is sent.
		if (sp.selectContactsListZ.size()>0) {
			wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
			wf.setRcvPsn(sp.selectContactsListZ.get(0).getName());
		}
		request.setWorkflow(wf);
		
		// Each call rebuilds the request's images from imagesList, replacing the earlier list.
		List<Image> images = new ArrayList<Image>();
		for (Image i : imagesList) {
			images.add(i.clone());
		}
		request.setImages(images);
		Log.i("拍照","数据搜集 "+String.valueOf(request.getImages().size()));
	}
	

	/**
	 * @描述:图片数据读取 
	 */
	private void collectModelPhoto(){
		// An entry whose URL does not start with http is a local file, and its photo field gets
		// the encoded picture. Server images are skipped.
		for (Image img : request.getImages()) {
			if(!img.getUrl().startsWith("http")){
				img.setPhoto(PictureUtil.bitmapToString2(img.getUrl(), opcApplication));
			}
		}
	}
	
	@Override
	protected void onDestroy() { 
		super.onDestroy();
	}

	/**
	 * @描述:获取请假类型
	 */
	public void getEnumList() {
		// Asks the enum service for every LeaveType entry.
		FindEnumRequest request = new FindEnumRequest();
		request.setTypeCode("LeaveType");
		request.setMethorName("FindAll");
		request.setServerName("enumserver");

		new OpcLoadData<FindEnumResponse>(new LoadDataFromServer<FindEnumResponse>() {
			@Override
			public void before() {
				if (dialog == null) {
					dialog = new ProgressDialog(SendLeaveActivity.this);
					dialog.setMessage("请稍等...");
				}
				if(!dialog.isShowing()){
					dialog.show();
				}
			}

			@Override
			public void after(FindEnumResponse t) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (t != null) {
					FindEnumResponse response = t;
					// The adapter below reads leaveList by position, so the field is replaced
					// before the adapter is built.
					leaveList = response.getResult();
					ArrayAdapter<OpcEnum> adapter = new ArrayAdapter<OpcEnum>(opcApplication, R.layout.opc_spinner_item_bg, leaveList) {
						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							if (convertView == null) {
								// Drop-down rows reuse convertView, but the closed spinner view is
								// inflated fresh on each call.
								convertView = getLayoutInflater().inflate(R.layout.opc_spinner_item, null);
							}
							TextView label = (TextView) convertView.findViewById(R.id.opc_spinner_item_name);
							label.setText(leaveList.get(position).getName());
							return convertView;
						}
						@Override
						public View getView(int position,  View convertView, ViewGroup parent) {
							OpcEnum type = leaveList.get(position);
							View view = getLayoutInflater().inflate(R.layout.opc_spinner_item_bg, null);
							TextView text = (TextView) view.findViewById(R.id.opc_spinner_item_bg_name);
							text.setText(type.getName());
							return view;
						}
						
					};
					spinner.setAdapter(adapter);
					// A type already loaded from a draft or from the server is selected. Otherwise
					// the first type becomes the default.
					if(leaveList != null && leaveList.size() > 0){
						if(leaveType != null){
							for(OpcEnum oe : leaveList){
								if(oe.getId().equals(leaveType)){
									spinner.setSelection(leaveList.indexOf(oe));
									break;
								}
							}
						}else{
							leaveType = leaveList.get(0).getId();
						}
					}
				}
			}
		}, opcApplication,"com.dortalio.response.FindEnumResponse").execute(request);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 0 and 2 are date pickers seeded with today; 1 and 3 are 24-hour time pickers seeded
		// with mHour and mMinute. Any other id also gives the end-time picker.
		if (id == 0) {
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Picker months are 0-based, so one is added: month index 2 is written as 3.
					date.setText(new StringBuilder().append(year).append("-")
							.append(monthOfYear + 1).append("-").append(
									dayOfMonth));
				}
			}, year, month - 1, day);
		}else if (id == 1) {
			return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					mHour = hourOfDay;
					mMinute = minute;
		            
					// Minutes under ten are zero-padded but hours are not, so hour 9 and minute 5
					// give 9:05.
					time.setText(new StringBuilder()
					.append(mHour).append(":").append(mMinute < 10 ? "0" + mMinute : mMinute));
				}
			}, mHour, mMinute, true);
		}else if (id == 2) {
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					endDate.setText(new StringBuilder().append(year).append("-")
							.append(monthOfYear + 1).append("-").append(
									dayOfMonth));
				}
			}, year, month - 1, day);
		}else {
			return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					mHour = hourOfDay;
					mMinute = minute;
		            
					endTime.setText(new StringBuilder()
					.append(mHour).append(":").append(mMinute < 10 ? "0" + mMinute : mMinute));
				}
			}, mHour, mMinute, true);
		}
		
	} 

	 public void updateSendListView() {
		// The header and footer are added only when the adapter is first created, so repeated
		// calls do not add them again.
		if( adapter == null ){
			adapter = new ZCSendAdapter(SendLeaveActivity.this, this.selectContactsList);
			zcsend_list.addFooterView(footer); 
			zcsend_list.addHeaderView(header);
			zcsend_list.setAdapter(adapter);
		}else{
			adapter.setList(this.selectContactsList);
			adapter.notifyDataSetChanged();
		}
	}
	 
	 private void save(){
		 new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {

				@Override
				public void before() {
					if (dialog == null) {
						dialog = new ProgressDialog(SendLeaveActivity.this);
						dialog.setMessage("请稍等...");
					}
					dialog.show();

				}

				@Override
				public void after(SaveResponse t) {
					if (dialog.isShowing())
						dialog.dismiss();
					// A result of "1" counts as success. isCommit then stops onPause from saving a
					// draft.
					if (t != null && t.getResult().equals("1")) {
						isCommit = true;

						if (note != null) {
							// Deleting the draft and clearing the cached task id run on a separate
							// thread.
							new Thread() {
								@Override
								public void run() {
									dao.delete(note);
									SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue",Activity.MODE_PRIVATE);
									pre.edit().putString("dynamicId", "").commit();
								}
							}.start();
						}
						Intent intent ; 
           			    // collectToModel sets the code to 04 before every submit, so this reaches
           			    // the second branch.
           			    if("02".equals(request.getTypecode())){
							intent = new Intent(SendLeaveActivity.this,DynamicReplyRenWuActivity.class);
						}else{
							intent = new Intent(SendLeaveActivity.this, DynamicReplyActivity.class);
						}
						intent.putExtra("DynamicId", request.getTaskId());
						intent.putExtra("DynamicType", "请假");
						intent.putExtra("DynamicCode", request.getTypecode());
						String rcvId = request.getWorkflow().getRcvPsnId();
						// StatusCode is "01" only when the current employee is also the receiver.
						intent.putExtra("StatusCode", Header
								.getInstance(opcApplication).getEmployeeId()
								.equals(rcvId) ? "01" : "");
						startActivity(intent);
						finish(); 
					}
				}

			}, opcApplication, "com.dortalio.response.SaveResponse").execute(request);
		 
	 }

	private void saveLocal(){
		new AsyncTask<Void, Image, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				Log.i("拍照--showImage end", "开始异步缓存");
				// The note is the draft loaded in getLocalInfo, or the one collectNote created in
				// onPause.
				if (note != null) {
					note.setInfo(request.getInfo());
					
					//保存审批人
					if(sp.selectContactsListZ.size()>0){
						note.setZsrId(sp.selectContactsListZ.get(0).getId());
						note.setZsrName(sp.selectContactsListZ.get(0).getName());
					}
					
					// The whole request, images included, is stored as the draft body that
					// getLocalInfo restores.
					note.setDocType("04");
					note.setNoteSave(request);
					Log.i("拍照--showImage end", "开始写入草稿");
					
					dao.saveOrUpdate(note);
					Log.i("拍照-写入草稿", "写入草稿完成 "+String.valueOf(imagesList.size()));
				}
				return null;
			}
			
		}.execute(); 
		
		 
	 }
	 
	 @Override
		protected void onPause() {
			super.onPause();
			// Until a submit succeeds, each pause stores the task id and saves the form. This lets
			// initData tell a resumed task from a first load.
			if (!isCommit) { 

				SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue",Activity.MODE_PRIVATE);
				pre.edit().putString("dynamicId", dynamicId).commit();
				new FillDataAsyn("save").execute();
				   
			}
		} 
	 
	 
	    
	     /**
	      * Runs collectToModel on a background thread, then on the UI thread either submits
	      * ("commit") or writes the draft ("save"). Only a commit shows the progress dialog and
	      * encodes local photos first.
	      */
	     private class FillDataAsyn  extends AsyncTask<Void, Void,SaveNoteRequest>{

	    	 String savetype;
			public FillDataAsyn(String type){
				this.savetype = type;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is shown only if an earlier load already created it.
				if (dialog != null && !dialog.isShowing()&& savetype.equals("commit")){
					dialog.show();
				}
			}
		
			@Override
			protected SaveNoteRequest doInBackground(Void... params) { 
				collectToModel();
				if(savetype.equals("commit")){collectModelPhoto();}
				return request;
			}

		      
			@Override
			protected void onPostExecute(SaveNoteRequest result) {
				super.onPostExecute(result);
				if(savetype.equals("commit")){
					save();
				}else{
					saveLocal();
				}
				
			}
	    	 
	    	 
	     }
	    
}
