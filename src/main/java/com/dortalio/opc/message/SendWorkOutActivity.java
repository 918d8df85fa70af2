/*
 * Runs a travel-request form ("出差申请") that starts empty, is restored from a local draft, or is
 * loaded from the server by task id, and then either submits it or keeps it as a draft. findView
 * builds a three-page ViewPager (the form, a person picker and an org picker), and initData
 * chooses the load path. Both loaders fill the shared request and call loadModelToView, which
 * copies it into the views and into imagesList. On send, FillDataAsyn gathers the views into
 * request, encodes local photos in the background and calls save. On pause it writes a draft
 * through saveLocal, unless the form was already committed or an upload is running. The request,
 * note, dialog, dao and contact-list fields come from BaseActivityForSend, and several of these
 * steps change them.
 */
package com.dortalio.opc.message;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.message.adapter.ZCSendAdapter;
import com.dortalio.opc.office.SelectLinkOrgPage;
import com.dortalio.opc.office.SelectLinkPersonPage;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.Note;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindByTaskRes;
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

public class SendWorkOutActivity extends BaseActivityForSend {

	/**
	 * page1 holds the form; page2 and page3 are the person and org pickers, at pager indices 1 and
	 * 2.
	 */
	View page1,page2,page3;
	/**
	 * header and footer are added to zcsend_list, so the form fields and the notify checkboxes
	 * scroll together with the cc rows.
	 */
	View header;
	View footer;
	private List<View> listViews;
	
	/**
	 * Created on the first call to updateSendListView; later calls only swap its list.
	 */
	ZCSendAdapter adapter;
	ListView zcsend_list;
	CheckBox zsCheckBox,csCheckBox;
	RelativeLayout zsRelativeLayout, csRelativeLayout;
	
	Button selectDate,endSelectDate;//选择时间
	EditText date,endDate,money,nextPlan,info;
	
	/**
	 * Today's date with a 1-based month, because initData adds 1. onCreateDialog subtracts it
	 * again so the pickers open on today.
	 */
	int year,month,day; 
	/**
	 * workRepId is the record id and dynamicId the task id. A new form gets random UUIDs;
	 * loadModelToView replaces them with the loaded values, so a later save targets the same
	 * record.
	 */
	String workRepId,dynamicId;
	/**
	 * True from the commit's onPreExecute until save's after callback runs, so onPause does not
	 * start a draft write while an upload is in progress.
	 */
	private boolean committing;
	/**
	 * The main recipient (approver). Its default comes from the LeaderId/LeaderName preferences; a
	 * loaded workflow or a draft overrides it.
	 */
	Contracts leader;
	
	LayoutInflater inflater;
	@Override
	public void findView() {
		setContentView(R.layout.activity_leave);
		mPager = (ViewPager) findViewById(R.id.office_viewPager);
		
		inflater = LayoutInflater.from(this);
		page1 = inflater.inflate(R.layout.office_send_leave_page1, null);
		// Both picker pages are built with the "OutWork" key, and their views become pages 2 and
		// 3.
		sp = new SelectLinkPersonPage(this,"OutWork");
		sp2 = new SelectLinkOrgPage(this,"OutWork");
		page2 = sp.getView();
		page3 = sp2.getView();
		listViews = new ArrayList<View>();
		listViews.add(page1);
		listViews.add(page2);
		listViews.add(page3);
		
		header =  inflater.inflate(R.layout.office_sennd_outwork_header, null);
		footer =  inflater.inflate(R.layout.office_sennd_leave_footer, null);

		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0);

		// Everything up to super.findView is read from page1, header or footer, not from the
		// activity layout, because those views were inflated separately.
		zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);

		title = (TextView) page1.findViewById(R.id.top_one_button_title);
		send = (Button) page1.findViewById(R.id.top_one_button__ok);
		back = (Button) page1.findViewById(R.id.top_one_button_back);
		addImage = (ImageView) page1.findViewById(R.id.office_note_add_image_add);
		linearLayout2 = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout2);
		image_LinearLayout = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout);
		
		info = (EditText) header.findViewById(R.id.office_note_add_info);
		nextPlan = (EditText) header.findViewById(R.id.travel_address);
		money = (EditText) header.findViewById(R.id.travel_money);
		info = (EditText) header.findViewById(R.id.office_note_add_info);
		zsRelativeLayout = (RelativeLayout) header.findViewById(R.id.scsend_zend_zsRelativeLayout);
		csRelativeLayout = (RelativeLayout) header.findViewById(R.id.scsend_zend_csRelativeLayout);
		zsNameTextView = (TextView) header.findViewById(R.id.zcsend_zsend_tv);

		zsCheckBox = (CheckBox) footer.findViewById(R.id.send_notification_zs);
		csCheckBox = (CheckBox) footer.findViewById(R.id.send_notification_cs);

		date = (EditText) header.findViewById(R.id.leave_showdate);
		selectDate = (Button) header.findViewById(R.id.leave_pickdate);
		endDate = (EditText) header.findViewById(R.id.leave_endshowdate);
		endSelectDate = (Button) header.findViewById(R.id.leave_endpickdate);

		send.setText("发送");
		super.findView();
		// With a stored LeaderId the leader becomes the only main recipient. If the id is empty
		// the list stays empty and onClick refuses to send.
		SharedPreferences pre = getSharedPreferences("loginvalue", MODE_MULTI_PROCESS);
		leader = new Contracts();
		leader.setId(pre.getString("LeaderId", ""));
		leader.setName(pre.getString("LeaderName", ""));
		if(!leader.getId().equals("")){
			sp.selectContactsListZ.add(leader);
			zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
		}
	}

	@Override
	public void setListenner() {
		super.setListenner();
		// Every listener is this activity, so all clicks go through onClick's switch on the view
		// id.
		addImage.setOnClickListener(this);
		selectDate.setOnClickListener(this);
		endSelectDate.setOnClickListener(this);
		date.setOnClickListener(this);
		endDate.setOnClickListener(this);
		csRelativeLayout.setOnClickListener(this);
		zsRelativeLayout.setOnClickListener(this);
		send.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		title.setText("出差申请");
		Log.i("拍照-出差申请", "出差申请");
		Intent intent = getIntent();
		if (intent != null) {
			dynamicId=intent.getStringExtra("DynamicId");
		}
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so it is shifted to 1-based for display; January reads as
		// 1.
		month+=1;
		date.setText(year + "-" + month + "-" + day);
		// The end date defaults to tomorrow; add() rolls over month and year ends, so the last day
		// of a month gives day 1 of the next month.
		c.add(Calendar.DAY_OF_MONTH, 1);
		endDate.setText(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
		// The first call creates the adapter and attaches the header and footer, so the list shows
		// even before any data loads.
		updateSendListView();

		// No DynamicId extra means a new form: fresh ids, then a try to restore the type "06"
		// draft.
		if (dynamicId == null) {
			Log.i("拍照", "dynamicId==null 开始恢复草稿箱");
			workRepId = UUID.randomUUID().toString();
			dynamicId = UUID.randomUUID().toString();
			getLocalInfo();
		} else {
			// For an existing task, send is hidden until loading finishes. A preference dynamicId
			// equal to this task means the activity was paused on it, so the local draft is tried
			// first.
			send.setVisibility(View.GONE);
			SharedPreferences pre = opcApplication.getSharedPreferences(
					"loginvalue", Context.MODE_PRIVATE);
			String str = pre.getString("dynamicId", "");
			if (str.equals(dynamicId)) {
				Log.i("拍照", dynamicId+" 开始恢复草稿箱");
				getLocalInfo();
			} else {
				Log.i("拍照", dynamicId+" 首次加载");
				getData();
			}
		}
	}
	
	
	/**
	 * 首次加载
	 */
	private void getData() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				if (dialog == null) {
					dialog = new ProgressDialog(SendWorkOutActivity.this);
					dialog.setMessage("请稍等...");
				}
				if (dialog != null && !dialog.isShowing())
					dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Asks workrepserver's FindByTask for the task in dynamicId.
				final FindByIdRequest findRequest = new FindByIdRequest();
				findRequest.setId(dynamicId);
				findRequest.setMethorName("FindByTask");
				findRequest.setServerName("workrepserver");
				BaseResponse res = new OpcLoadData3<FindByTaskRes>(
						opcApplication, "com.dortalio.response.FindByTaskRes")
						.doInBackground(findRequest);
				// A null response leaves request as it was, and onPostExecute then skips
				// loadModelToView.
				if (res != null) {
					FindByTaskRes result = (FindByTaskRes) res;
					request = result.getResult();
					if (request.getImages() != null)
					for (Image i : request.getImages()) {
						// Server image paths are relative; prefixing the host makes them start
						// with "http", so collectModelPhoto leaves them alone and does not
						// re-encode them.
						i.setUrl("http://photo.image-host.example" + i.getUrl());
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (request != null) {
					loadModelToView();
				}
				// The dialog is only touched while the activity is alive.
				if (!isFinishing()) {
					if (dialog.isShowing())
						dialog.dismiss();
				}
				updateSendListView();
				// Send reappears even when the load fails.
				send.setVisibility(View.VISIBLE);
			}

		}.execute(new Void[] {});
	}
	
	/**
	 * 把对象数据填充到界面
	 * 包括图片
	 */
	private void loadModelToView() {
		workRepId = request.getId();
		dynamicId = request.getTaskId();
		info.setText(request.getInfo());
		date.setText(request.getDocDate());
		nextPlan.setText(request.getNextPlan());
		money.setText(request.getMoney());
		endDate.setText(request.getDocDate2());
		final WorkFlow wf = request.getWorkflow();
		if(wf != null) {
			// A workflow approver replaces the default leader that findView preselected.
			if (wf.getRcvPsnId() != null) {
				leader = new Contracts();
				leader.setId(request.getWorkflow().getRcvPsnId());
				leader.setName(request.getWorkflow().getRcvPsn());
				sp.selectContactsListZ.clear();
				sp.selectContactsListZ.add(leader);
				zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
			}
		
			List<EmployeeCc> list = wf.getEmployeeCc();
			if (list != null)
				for (EmployeeCc cc : list) {
					// A cc entry with no employee id is an org, so its org id is used; the name
					// fills both name fields of the Contracts.
					String s = (cc.getEmployeeId() == null) ? cc
							.getOrgId() : cc.getEmployeeId();
					selectContactsList.add(new Contracts(s, 
							cc.getEmployeeName(), cc.getEmployeeName()));
				}
			if (list != null) list.clear();
		}
		// Images move from request into imagesList as clones, and request's list is cleared, so
		// imagesList is their only source until collectToModel rebuilds request's list from it.
		if(request.getImages() == null) request.setImages(new ArrayList<Image>());
		for(Image i : request.getImages()) {
			imagesList.add(i.clone());
		}
		request.getImages().clear();
		Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
		initImage();
		send.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取本地草稿箱数据
	 * 加载到request对象及界面
	 * 也包括照片
	 */
	private void getLocalInfo() {
		new AsyncTask<Void, Void, Note>() {

			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new ProgressDialog(
							SendWorkOutActivity.this);
					dialog.setMessage("请稍等...");
				}
				dialog.show();
			};

			@Override
			protected Note doInBackground(Void... params) {
				// The dao is created lazily here; save and saveLocal later use the same instance.
				if (dao == null) {
					dao = new OADao(opcApplication);
				}
				// Finds the draft by form type "06" and the current employee id.
				return dao
						.findNoteByType("06", Header.getInstance(
										opcApplication)
										.getEmployeeId());
			}

			protected void onPostExecute(Note result) {
				super.onPostExecute(result);
				// A task opened by DynamicId restores only its own draft; otherwise it is fetched.
				Intent in = getIntent();
				if (in != null && in.getStringExtra("DynamicId") != null
						&& (result == null || result.getNoteSave() == null
						|| !dynamicId.equals(result.getNoteSave().getTaskId()))) {
					getData();
					return;
				}
				note = result;
				// With no draft, note stays null and saveLocal will not write one; only the empty
				// image area is drawn.
				if (note == null) {
					
					if (!isFinishing()) {
						if (dialog.isShowing())
							dialog.dismiss();
					}
					
					initImage();
				} else {

					// The draft's saved approver takes precedence over the default from
					// preferences.
					if (note.getZsrId() != null) {
						leader = new Contracts();
						leader.setId(note.getZsrId());
						leader.setName(note.getZsrName());
						sp.selectContactsListZ.clear();
						sp.selectContactsListZ.add(leader);
						zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
					}
					// The draft stores the whole request, so the server load and the draft load
					// share loadModelToView.
					request = note.getNoteSave();
					
					if (request != null) {
						Log.i("拍照", "缓存加载完成  loadModelToView");
						loadModelToView();
					}
					
					if (!isFinishing()) {
						if (dialog.isShowing())
							dialog.dismiss();
					}
					
					updateSendListView();
				}
			}

		}.execute(new Void[] {});
	}

	// 点击
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_one_button__ok:// 提交
			// Sending needs at least one main recipient. The dates get " 00:00" appended for
			// compare_date_ymd, and a result of "0" blocks sending with the start-after-end
			// message; any other result goes on to saveInfo.
			if (sp.selectContactsListZ!=null && sp.selectContactsListZ.size()!=0) 
			{
				String dateStr = date.getText().toString() + " " + "00:00";
				String endDateStr = endDate.getText().toString() + " "+ "00:00";
				String cmp = AllDate.compare_date_ymd(dateStr, endDateStr);
				if ("0".equals(cmp)) {
					showToast("开始不能大于结束");
				} else {
					saveInfo();
				}
			} else {
				// 找不到审批人提醒
				showToast("必须选择审批人");
			}
			break;
		case R.id.office_note_add_image_add:// 添加图片
			// Once imageCount reaches 4, the picker dialog is not opened.
			if (imageCount == 4) {
				showToast("不能超过4张图片");
			} else {
				createDialog();// 弹出对话框
			}
			break;
		case R.id.top_one_button_back:// 退出
			finish();
			break;
		case R.id.scsend_zend_zsRelativeLayout:// 主送 //去选择主送页面
			selectType = "主送";
			mPager.setCurrentItem(1);
			break;
		case R.id.leave_pickdate: // 选择开始时间
		case R.id.leave_showdate: // 选择开始时间
			// Id 0 opens the start-date picker. onCreateDialog treats any other id, here 2, as the
			// end-date picker.
			showDialog(0);
			break;
		case R.id.leave_endpickdate: // 选择结束时间
		case R.id.leave_endshowdate: // 选择结束时间
			showDialog(2);
			break;
		case R.id.scsend_zend_csRelativeLayout:// 抄送
			selectType = "抄送";
			// Goes to the cc picker page without animation; prepageNum is set in the base class.
			mPager.setCurrentItem(prepageNum,false);
			break;
		case R.id.sendmsg_item_del:
			// The delete button's tag holds the row index. The contact is unchecked before removal
			// so the picker pages show it as deselected after their refresh.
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
	
	private void saveInfo() {
		// The "commit" path: collect, encode photos, upload.
		new FillDataAsyn("commit").execute();
	}
	
	/**
	 * 从服务器获取或直接新建的 request 对象
	 * 不包括照片
	 */
	private void collectToModel() {
		// A loaded request is reused, so fields this method does not set keep their loaded values.
		if(request == null) {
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
		
		// The workflow is rebuilt each time from the current selections. The notify flags are set
		// to "1" only when checked and are otherwise left unset.
		WorkFlow wf=new WorkFlow();
		List<EmployeeCc> employeeIds=new ArrayList<EmployeeCc>();
		for (Contracts contracts : selectContactsList) {
			employeeIds.add(new EmployeeCc(contracts.getId(),contracts.getName(),contracts.getMobilePhone()));
		}
		wf.setEmployeeCc(employeeIds);
		if (zsCheckBox.isChecked()) {//发送提醒
			wf.setIsMsgRcv("1");
		} 
		if (csCheckBox.isChecked()) {
			wf.setIsMsgCc("1");
		}
		// Only the first main recipient is sent as the approver.
		if (sp.selectContactsListZ.size() > 0){
			wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
			wf.setRcvPsn(sp.selectContactsListZ.get(0).getName());
		}
		request.setWorkflow(wf);
		// The images are cloned, so collectModelPhoto's background encoding sets photos on the
		// copies and not on imagesList's entries.
		List<Image> images = new ArrayList<Image>();
		for(Image i : imagesList) {
			images.add(i.clone());
		}
		request.setImages(images);
		Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));
	}
	
	/**
	 * 查找为本地路径的图片加载为bitmap
	 */
	private void collectModelPhoto() {
		// Runs in doInBackground after collectToModel has set a non-null image list. URLs without
		// "http" are local file paths, and their content is encoded to a string in photo.
		for(Image img : request.getImages()) {
			if(!img.getUrl().startsWith("http")) {
				img.setPhoto(PictureUtil.bitmapToString2(img.getUrl(),opcApplication));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers open on today's date, not on the text already in the fields.
		if (id == 0)
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, hence the +1 for the displayed text.
							date.setText(year + "-" + (monthOfYear + 1)+ "-" + dayOfMonth);
						}
					}, year, month - 1, day);
		else
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
							endDate.setText(year + "-" + (monthOfYear + 1)+ "-" + dayOfMonth);
						}
					}, year, month - 1, day);
	}



	public void updateSendListView() {
		// The header and footer are added only once, together with the adapter and before
		// setAdapter, which older ListView versions require. Adding them again would duplicate
		// them.
		if (adapter == null) {
			adapter = new ZCSendAdapter(this, selectContactsList);
			zcsend_list.addFooterView(footer);
			zcsend_list.addHeaderView(header);
			zcsend_list.setAdapter(adapter);
		} else {
			adapter.setList(selectContactsList);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void save() {
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
			public void before() {
				if (dialog == null) {
					dialog = new ProgressDialog(SendWorkOutActivity.this);
					dialog.setMessage("请稍等...");
				}
				dialog.show();
			}

			public void after(SaveResponse t) {
				// committing is cleared on success and on failure alike, so a failed upload lets
				// onPause write a draft again.
				committing = false;
				if (dialog.isShowing())
					dialog.dismiss();

				// Result "1" means success. isCommit then stops onPause from drafting, and the
				// draft is deleted and the stored dynamicId cleared off the UI thread.
				if (t != null && t.getResult().equals("1")) {
					isCommit = true;
					
					if(note != null) {
						new Thread() {
							public void run() {
								dao.delete(note);
								SharedPreferences pre = opcApplication.getSharedPreferences(
										"loginvalue", Context.MODE_PRIVATE);
								pre.edit().putString("dynamicId", "").commit();
							}
						}.start();
					}
					

					Intent intent;
					if ("02".equals(request.getTypecode())) {
						intent = new Intent(SendWorkOutActivity.this,
								DynamicReplyRenWuActivity.class);
					} else {
						intent = new Intent(SendWorkOutActivity.this,
								DynamicReplyActivity.class);
					}
					intent.putExtra("DynamicId", request.getTaskId());
					intent.putExtra("DynamicType", "出差申请");
					intent.putExtra("DynamicCode", request.getTypecode());
					// StatusCode "01" is passed only when the current employee is also the
					// approver.
					String rcvId = request.getWorkflow().getRcvPsnId();
					intent.putExtra(
							"StatusCode",
							Header.getInstance(opcApplication)
									.getEmployeeId().equals(rcvId) ? "01"
									: "");

					startActivity(intent);
					finish();
				}
			}
		}, opcApplication, "com.dortalio.response.SaveResponse").execute(request);
	}
	
	private void saveLocal() {
		new AsyncTask<Void, Image, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				Log.i("拍照--showImage end", "开始异步缓存");
				// The note is the draft found at load, or the one collectNote created in onPause.
				if(note != null) {
					// Runs in the background on the request that collectToModel just filled on the
					// UI thread. The whole request, image list included, becomes the draft
					// content.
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
		// Storing dynamicId lets initData recognise this task's draft next time it is opened. The
		// draft write is skipped while a commit upload is running.
		if (!isCommit) {
			SharedPreferences pre = opcApplication.getSharedPreferences(
					"loginvalue", Context.MODE_PRIVATE);
			pre.edit().putString("dynamicId", dynamicId).commit();
			if (!committing)
				new FillDataAsyn("save").execute();
		}
	}

	/**
	 * "commit" shows the dialog, encodes local photos and uploads. Any other type only writes the
	 * draft. collectToModel reads the views on the UI thread before the background step.
	 */
	private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {

		/**
		 * "commit" or "save"; only "commit" has special handling.
		 */
		String savetype;
		
		FillDataAsyn(String type) {
			savetype = type;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only for a commit, and only if it already exists.
			if (dialog != null && !dialog.isShowing())
				if(savetype.equals("commit"))
					dialog.show();
			if (savetype.equals("commit"))
				committing = true;
			collectToModel();
		}

		@Override
		protected SaveNoteRequest doInBackground(Void... params) {
		// Photos are encoded only for upload; a draft keeps local paths and encodes them at send
		// time.
		if (savetype.equals("commit")) {
				collectModelPhoto();
			}
			return request;
		}

		@Override
		protected void onPostExecute(SaveNoteRequest result) {
			super.onPostExecute(result);

			if (savetype.equals("commit") ) {
				save();
			} else {
				saveLocal();
			}
		}

	}
}
