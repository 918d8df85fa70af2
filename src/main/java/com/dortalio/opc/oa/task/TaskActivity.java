/*
 * Screen for composing a task entry (type code "02") with text, date, inspection point, one main
 * recipient, copy recipients and photos, which it either submits to the server or keeps as a local
 * draft. A three-page ViewPager holds the form plus a person picker and an organisation picker,
 * and their selections feed the form's lists. initData chooses between restoring a draft
 * (getLocalInfo, then editDraft) and fetching from the server (getData), and both paths end in
 * loadModelToView. To send or save, FillDataAsyn first fills the shared request with
 * collectToModel and then calls save or saveLocal. onPause keeps starting the draft path until a
 * submit succeeds.
 */
package com.dortalio.opc.oa.task;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import com.dortalio.opc.order.PointListActivity;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.Note;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AlertDialogUtil;
import com.dortalio.util.ImageUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The fields are shared between the UI thread and the AsyncTasks below, and request is the one
 * model that drafts, server loads and submits all pass through.
 */
public class TaskActivity extends BaseActivityForSend {

	LayoutInflater inflater;

	public TextView docDate;// 填报日期
	LinearLayout docDateLinearLayout;
	FrameLayout findLayout;
	View page1, page2, page3;
	ZCSendAdapter adapter;
	EditText info;// 任务内容
	ListView zcsend_list;
	RelativeLayout csRelativeLayout, zsRelativeLayout, pointRelativeLayout;
	TextView pointTextView;
	/**
	 * pointId and pointName are only overwritten by non-null values, so an intent or model without
	 * a point keeps the earlier choice.
	 */
	String pointId;
	String pointName;
	/**
	 * New entries get fresh UUIDs for both ids, while loaded entries take them from the model.
	 * dynamicId is also the key compared with the stored preference to decide whether to restore a
	 * draft.
	 */
	String dynamicId, workRepId;//workRepId=request.getId()
	Contracts leader;
	/**
	 * Today's date as read in initData, with month kept 1-based; onCreateDialog subtracts 1 again
	 * for the picker.
	 */
	int year, month, day;
	private List<View> listViews;
	/**
	 * Reads the form into request off the UI thread, then on the UI thread sends it with save when
	 * savetype is "commit" and stores it with saveLocal for any other value.
	 */
	private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {

		String savetype;

		FillDataAsyn(String type) {
			savetype = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialog == null) {
				dialog = new CustomProgressDialog(TaskActivity.this);
				dialog.setMessage(getResources().getString(R.string.waiting));
			}
			// The progress dialog appears only for a commit, so the silent draft save started from
			// onPause shows nothing.
			if (dialog.isShowing() == false && savetype.equals("commit")) {
				dialog.show();
			}
		}

		@Override
		protected SaveNoteRequest doInBackground(Void... params) {
			// 填数据
			collectToModel();
			// Only a commit encodes local photos to Base64, so drafts keep just the file paths.
			if (savetype.equals("commit")) {
				// 提交时把本地照片转成Base64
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

	@Override
	public void findView() {
		// The activity layout only hosts the pager, so every form view below is looked up in page1
		// rather than in the activity.
		setContentView(R.layout.oa_dynamic_edit);
		Log.i("拍照", "任务");
		mPager = (ViewPager) findViewById(R.id.office_viewPager);
		inflater = LayoutInflater.from(this);
		page1 = inflater.inflate(R.layout.oa_task_edit_page1, null);

		// Both pickers are tagged "RenWu". sp's selectContactsListZ holds the main recipient, and
		// only its first entry is ever used.
		sp = new SelectLinkPersonPage(this, "RenWu");
		sp2 = new SelectLinkOrgPage(this, "RenWu");
		page2 = sp.getView();
		page3 = sp2.getView();

		listViews = new ArrayList<View>();
		listViews.add(page1);// 主页面
		listViews.add(page2);// 选择联系人
		listViews.add(page3);// 选择组织架构
		// 给ViewPager设置适配器
		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		// 设置viewpager的初始界面为第一个界面
		mPager.setCurrentItem(0, false);

		zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);
		title = (TextView) page1.findViewById(R.id.top_one_button_title);
		send = (Button) page1.findViewById(R.id.top_one_button_ok);
		addImage = (ImageView) page1.findViewById(R.id.office_note_add_image_add);
		linearLayout2 = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout2);
		image_LinearLayout = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout);
		info = (EditText) page1.findViewById(R.id.office_note_add_info);
		zsRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_zsRelativeLayout);
		csRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_csRelativeLayout);
		pointRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_pointRelativeLayout);

		zsNameTextView = (TextView) page1.findViewById(R.id.zcsend_zsend_tv);
		pointTextView = (TextView) page1.findViewById(R.id.zcsend_zsend_pointTv);

		docDateLinearLayout = (LinearLayout) page1.findViewById(R.id.scsend_zend_TimeRelativeLayout);
		docDate = (TextView) page1.findViewById(R.id.office_note_add_docDate);
		findLayout = (FrameLayout) page1.findViewById(R.id.top_find_layout);

		super.findView();
	}

	@Override
	public void setListenner() {
		// Every click is routed to onClick, which branches on the view id.
		addImage.setOnClickListener(this);

		docDateLinearLayout.setOnClickListener(this);
		csRelativeLayout.setOnClickListener(this);
		zsRelativeLayout.setOnClickListener(this);
		send.setOnClickListener(this);
		pointRelativeLayout.setOnClickListener(this);
		findLayout.setOnClickListener(this);

		super.setListenner();

	}

	@Override
	public void initData() {
		super.initData();

		Intent intent = getIntent();
		if (intent != null) {
			String id = intent.getStringExtra("PointId");
			String name = intent.getStringExtra("PointName");
			// A missing extra keeps the current value instead of clearing it.
			pointId = id == null ? pointId : id;
			pointName = name == null ? pointName : name;
			if (pointName != null) {
				pointTextView.setText(pointName);
			}
			dynamicId = intent.getStringExtra("DynamicId");
		}

		if (dialog == null) {
			dialog = new CustomProgressDialog(TaskActivity.this);
			dialog.setMessage(getResources().getString(R.string.waiting));

		}

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is 0-based, so January (0) is stored as 1.
		month = m + 1;
		updateSendListView();

		// No DynamicId means a new entry, so fresh ids are made and any draft is looked up. An
		// existing entry hides send until its data arrives, and restores a draft only when the
		// preference written in onPause matches this id; otherwise it loads from the server.
		if (dynamicId == null) {
			Log.i("拍照", "dynamicId==null 开始恢复草稿箱");
			workRepId = UUID.randomUUID().toString();
			dynamicId = UUID.randomUUID().toString();
			getLocalInfo();
		} else {
			send.setVisibility(View.GONE);
			SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", MODE_PRIVATE);
			if (pre.getString("dynamicId", "").equals(dynamicId)) {
				Log.i("拍照", dynamicId + " 开始恢复草稿箱");
				getLocalInfo();
			} else {
				Log.i("拍照", dynamicId + " 首次加载");
				getData();
			}
		}
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		// Fetches the entry by dynamicId with "FindByTask" on "workrepserver". A null response
		// leaves request unchanged, and send is shown again once loading finishes.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(TaskActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (dialog != null && dialog.isShowing() == false) {
					dialog.show();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				FindByIdRequest findRequest = new FindByIdRequest();
				findRequest.setId(dynamicId);
				findRequest.setMethorName("FindByTask");
				findRequest.setServerName("workrepserver");
				BaseResponse res = new OpcLoadData3<FindByTaskRes>(opcApplication,
						"com.dortalio.response.FindByTaskRes").doInBackground(findRequest);
				if (res != null) {
					FindByTaskRes result = (FindByTaskRes) res;
					request = result.getResult();
					if (request.getImages() != null) {
						for (Image i : request.getImages()) {
							// Giving server images an absolute http address makes
							// collectModelPhoto skip them, since it only encodes paths that do not
							// start with "http".
							i.setUrl("http://photo.app.example" + i.getUrl());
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
	 * Copies the model into fields, views and lists. Photos move into imagesList, which
	 * collectToModel later uses to rebuild request's images.
	 */
	private void loadModelToView() {
		workRepId = request.getId();
		dynamicId = request.getTaskId();
		String _id = request.getPointId();
		String _name = request.getPointName();
		pointId = _id == null ? pointId : _id;
		pointName = _name == null ? pointName : _name;
		if (pointName != null) {
			pointTextView.setText(pointName);
		}

		info.setText(request.getInfo());

		docDate.setText(request.getDocDate());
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
					// A copy entry without an employee id is taken as an organisation and keeps
					// its org id. The name fills both name arguments of Contracts.
					String s = cc.getEmployeeId() == null ? cc.getOrgId() : cc.getEmployeeId();
					selectContactsList.add(new Contracts(s, cc.getEmployeeName(), cc.getEmployeeName()));
				}
				// The workflow is cleared after copying because collectToModel builds a new
				// WorkFlow from selectContactsList.
				wf.getEmployeeCc().clear();
			}

		}

		if (request.getImages() == null) {
			request.setImages(new ArrayList<Image>());
		}
		// Images are cloned into imagesList and request's list is emptied, so imagesList becomes
		// the only list the form edits.
		for (Image i : request.getImages()) {
			imagesList.add(i.clone());
		}
		request.getImages().clear();
		Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
		initImage();
		send.setVisibility(View.VISIBLE);

	}

	/**
	 * A new intent carrying PointId or PointName updates the chosen point without rebuilding the
	 * form; setIntent keeps getIntent in step with it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);

		if (intent != null) {
			String id = intent.getStringExtra("PointId");
			String name = intent.getStringExtra("PointName");
			pointId = id == null ? pointId : id;
			pointName = name == null ? pointName : name;
			if (pointName != null) {
				pointTextView.setText(pointName);
			}

		}
	}

	/**
	 * Loads the current employee's draft of type "02". If there is none, an existing entry falls
	 * back to getData and a new entry starts with an empty form.
	 */
	private void getLocalInfo() {
		new AsyncTask<Void, Void, Note>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				if (dialog == null) {
					dialog = new CustomProgressDialog(TaskActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}

			@Override
			protected Note doInBackground(Void... params) {
				if (dao == null) {
					dao = new OADao(opcApplication);
				}
				return dao.findNoteByType("02", Header.getInstance(opcApplication).getEmployeeId());
			}

			@Override
			protected void onPostExecute(Note result) {
				super.onPostExecute(result);
				note = result;
				if (note == null) {
					// An existing task with no stored draft loads from the server instead.
					if (send.getVisibility() == View.GONE) {
						getData();
						return;
					}

					if (!isFinishing() && dialog.isShowing()) {
						dialog.dismiss();
					}
					initImage();
				} else {
					// A draft with empty text is restored without asking. Otherwise the user sees
					// its text and chooses restore or skip. Skipping still leaves note set, so a
					// later saveLocal overwrites that stored draft.
					final String info = note.getNoteSave().getInfo();
					if (TextUtils.isEmpty(info)) {
						editDraft();
					} else {
						AlertDialogUtil dialogUtil = new AlertDialogUtil(TaskActivity.this);
						dialogUtil.popDialog(new AlertDialogUtil.OnCallBack() {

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
						}, "任务内容：" + info);
					}
				}

			}

		}.execute();
	}

	/**
	 * Sets the main recipient from the note's Zsr fields, then loads the saved request.
	 * loadModelToView may replace that recipient again from the request's workflow.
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
		switch (v.getId()) {
		case R.id.top_one_button_ok:

			// Submitting needs non-blank task text and at least one main recipient, and each
			// missing one gets its own message.
			if (info.getText().toString().trim().equals("")) {
				showToast(String.format(getResources().getString(R.string.not_null),
						getResources().getString(R.string.oa_task_info)));
			} else if (sp.selectContactsListZ == null || sp.selectContactsListZ.size() == 0) {// 第一个主送为空
				showToast(String.format(getResources().getString(R.string.not_null),
						getResources().getString(R.string.oa_task_to)));
			} else {
				saveInfo();
			}
			break;
		case R.id.sendmsg_item_del:// 删
			// The delete button's tag holds the row position. The contact is unchecked before
			// removal, and both picker views are refreshed so they no longer show it selected.
			int index = (Integer) v.getTag();
			Contracts c = selectContactsList.get(index);
			c.setCheck(false);
			selectContactsList.remove(c);
			updateSendListView();
			sp.updateGalleyView();
			sp.updateListView();
			break;

		case R.id.top_find_layout:// 返回按钮
			// Back closes this screen and opens the task list in its place.
			finish();
			Intent intentList = new Intent(this, TaskListActivity.class);
			startActivity(intentList);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.scsend_zend_zsRelativeLayout:// 选主送
			selectType = "主送";
			mPager.setCurrentItem(1);
			break;
		case R.id.scsend_zend_csRelativeLayout:// 选抄送
			selectType = "抄送";
			// Copy recipients open the page at prepageNum without animation, and selectType tells
			// the picker which list to fill.
			mPager.setCurrentItem(prepageNum, false);
			break;
		case R.id.scsend_zend_pointRelativeLayout: {// 选稽查点
			Intent intent = new Intent(this, PointListActivity.class);
			intent.putExtra("Activity", "TaskActivity");
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
			break;
		case R.id.scsend_zend_TimeRelativeLayout:// 选时间
			// Opens the date picker built in onCreateDialog; the id passed there is not checked.
			showDialog(0);
			break;
		default:
			break;
		}
	}

	private void saveInfo() {
		new FillDataAsyn("commit").execute();
	}

	/**
	 * Reuses an existing request so server-side values survive, then overwrites the form fields,
	 * the location taken from the application and the "Save" method name. The workflow and image
	 * list are rebuilt on every call.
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
		request.setPointId(pointId);
		request.setPointName(pointName);
		request.setDocDate(docDate.getText().toString());
		request.setId(workRepId);
		request.setTaskId(dynamicId);
		request.setMethorName("Save");
		request.setTypecode("02");
		WorkFlow wf = new WorkFlow();
		List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
		for (Contracts contracts : this.selectContactsList) {
			// 抄送
			employeeIds.add(new EmployeeCc(contracts.getId(), contracts.getName(), contracts.getMobilePhone()));
		}
		wf.setEmployeeCc(employeeIds);

		// Both message flags are always "1", and only the first main recipient goes into the
		// workflow.
		wf.setIsMsgRcv("1");
		wf.setIsMsgCc("1");

		if (sp.selectContactsListZ.size() > 0) {
			wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
			wf.setRcvPsn(sp.selectContactsListZ.get(0).getName());
		}
		request.setWorkflow(wf);
		List<Image> images = new ArrayList<Image>();
		for (Image i : imagesList) {
			images.add(i.clone());
		}
		request.setImages(images);
		Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));

	}

	private void collectModelPhoto() {
		// Local photos are encoded from their file path into the photo field of request's images.
		for (Image img : request.getImages()) {
			if (!img.getUrl().startsWith("http")) {
				Log.i("test", "准备照片" + img.getUrl());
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
		// The picker starts from the date read in initData. The chosen date is written unpadded
		// with month+1, so monthOfYear 2 and dayOfMonth 5 give "<year>-3-5".
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				docDate.setText(new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-")
						.append(dayOfMonth));
			}
		}, year, month - 1, day);
	}

	/**
	 * Creates the adapter once; later calls hand it the current list and redraw it.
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
	 * Submits request. Only a "1" result counts as success; any other result dismisses the dialog
	 * and keeps the user on the form.
	 */
	private void save() {
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
			@Override
			public void before() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(TaskActivity.this);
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
					// isCommit stops onPause from saving a draft once the entry is submitted.
					isCommit = true;
					if (note != null) {
						// Deletes the stored draft and clears the remembered id off the UI thread,
						// so the next new entry does not restore it.
						new Thread() {
							public void run() {
								dao.delete(note);
								SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue",
										MODE_PRIVATE);
								pre.edit().putString("dynamicId", "").commit();
							}
						}.start();
					}
					Intent intent;
					// collectToModel always sets "02", so this picks the task reply screen.
					if ("02".equals(request.getTypecode())) {
						intent = new Intent(TaskActivity.this, DynamicReplyTaskActivity.class);
					} else {
						intent = new Intent(TaskActivity.this, DynamicReplyActivity.class);
					}

					intent.putExtra("DynamicId", request.getTaskId());
					intent.putExtra("DynamicType", getResources().getString(R.string.oa_task));
					intent.putExtra("DynamicCode", request.getTypecode());
					String rcvId = request.getWorkflow().getRcvPsnId();
					// StatusCode is "01" only when the current employee is the main recipient, and
					// empty otherwise.
					intent.putExtra("StatusCode",
							Header.getInstance(opcApplication).getEmployeeId().equals(rcvId) ? "01" : "");
					startActivity(intent);
					finish();
				}
			}
		}, opcApplication, "com.dortalio.response.SaveResponse").execute(request);
	}

	/**
	 * Writes the draft only when a note was loaded; with note null it does nothing. The draft
	 * stores the text, the first main recipient and the full request.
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
					note.setDocType("02");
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
		Log.i("拍照-onPause", "onPause");
		super.onPause();
		// Until a submit succeeds, the current id is saved so initData can match it and restore
		// the draft, and then the draft save starts.
		if (!isCommit) {
			SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", MODE_PRIVATE);
			pre.edit().putString("dynamicId", dynamicId).commit();
			new FillDataAsyn("save").execute();
		}
	}

}
