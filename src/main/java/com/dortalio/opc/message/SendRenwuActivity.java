/*
 * Implements the screen for assigning a task: one recipient who must carry it out, optional copy
 * recipients, text, a point, a date and photos, which it either submits to the server or keeps as
 * a local draft. initData decides where the form's data comes from. A new task gets fresh UUIDs
 * and tries the local draft. A task opened by DynamicId restores the draft when the stored
 * dynamicId matches, and otherwise fetches it with getData. Both paths fill the shared request
 * field and call loadModelToView. Sending runs FillDataAsyn("commit"), which goes through
 * collectToModel and collectModelPhoto and then save. onPause runs the same task in "save" mode so
 * that saveLocal writes the draft.
 */
package com.dortalio.opc.message;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.dortalio.opc.sp.PointListActivity;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.Note;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.PictureUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Builds on fields of the base class that it shares across its async tasks: request, note, dialog,
 * dao, sp, imagesList, selectContactsList and isCommit.
 */
public class SendRenwuActivity extends BaseActivityForSend {

	ZCSendAdapter adapter;// 要发送的人的Adapter
	public TextView docDate;
	LinearLayout docDateLinearLayout;

	CheckBox zsCheckBox;
	CheckBox csCheckBox;
	EditText info;

	ListView zcsend_list;// 要发送的人的ListView

	RelativeLayout zsRelativeLayout;
	RelativeLayout csRelativeLayout;
	RelativeLayout pointRelativeLayout;

	TextView pointTextView;

	/**
	 * The required recipient, rebuilt from the server record or the draft and kept as the only
	 * entry of sp.selectContactsListZ.
	 */
	Contracts leader;
	/**
	 * year, month and day hold today; month is kept 1-based (see initData), so onCreateDialog
	 * subtracts 1 again.
	 */
	int year;
	int month;
	int day;
	/**
	 * Set from intent extras, the loaded request or the draft; a null source keeps the current
	 * value.
	 */
	String pointId;
	String pointName;

	// 第一页中的View
	View page1;
	// 第二页中要加入的View

	View page2;

	View page3;// 选择部门

	private List<View> listViews; // Tab页面列表

	LayoutInflater inflater;
	View header;
	View footer;

	/**
	 * For a new task both ids are fresh UUIDs; loadModelToView replaces them with the loaded
	 * request's ids, and collectToModel writes them back as Id and TaskId.
	 */
	String workRepId;
	String dynamicId;

	@Override
	public void findView() {
		setContentView(R.layout.activity_farenwu);

		Log.i("拍照", "任务");

		mPager = (ViewPager) findViewById(R.id.office_viewPager);
		inflater = LayoutInflater.from(this);
		page1 = inflater.inflate(R.layout.office_send_renwu_page1, null);
		sp = new SelectLinkPersonPage(this, "RenWu");
		sp2 = new SelectLinkOrgPage(this, "RenWu");
		page2 = sp.getView();
		page3 = sp2.getView();

		listViews = new ArrayList<View>(); // 把要滑动的View添加到集合中
		listViews.add(page1);
		listViews.add(page2);
		listViews.add(page3);

		header = inflater.inflate(R.layout.office_sennd_renwu_header, null);
		footer = inflater.inflate(R.layout.office_sennd_renwu_footer, null);

		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0, false);

		zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);
		title = (TextView) page1.findViewById(R.id.top_one_button_title);
		send = (Button) page1.findViewById(R.id.top_one_button__ok);
		back = (Button) page1.findViewById(R.id.top_one_button_back);
		addImage = (ImageView) page1.findViewById(R.id.office_note_add_image_add);
		linearLayout2 = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout2);
		image_LinearLayout = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout);

		info = (EditText) header.findViewById(R.id.office_note_add_info);
		zsRelativeLayout = (RelativeLayout) header.findViewById(R.id.scsend_zend_zsRelativeLayout);
		csRelativeLayout = (RelativeLayout) header.findViewById(R.id.scsend_zend_csRelativeLayout);
		pointRelativeLayout = (RelativeLayout) header.findViewById(R.id.scsend_zend_pointRelativeLayout);
		zsNameTextView = (TextView) header.findViewById(R.id.zcsend_zsend_tv);
		pointTextView = (TextView) header.findViewById(R.id.zcsend_zsend_pointTv);

		docDateLinearLayout = (LinearLayout) footer.findViewById(R.id.scsend_zend_TimeRelativeLayout);
		docDate = (TextView) footer.findViewById(R.id.office_note_add_docDate);

		zsCheckBox = (CheckBox) footer.findViewById(R.id.send_notification_zs);
		csCheckBox = (CheckBox) footer.findViewById(R.id.send_notification_cs);

		send.setText("发送");
		super.findView();

	}

	@Override
	public void setListenner() {
		addImage.setOnClickListener(this);
		docDateLinearLayout.setOnClickListener(this);
		csRelativeLayout.setOnClickListener(this);
		zsRelativeLayout.setOnClickListener(this);
		send.setOnClickListener(this);
		pointRelativeLayout.setOnClickListener(this);
		super.setListenner();

	}

	/**
	 * The order matters: point extras, dialog and date are set up first, then the list with its
	 * header and footer is attached, then the data source is chosen.
	 */
	@Override
	public void initData() {
		super.initData();

		Intent intent = getIntent();
		if (intent != null) {

			String id = intent.getStringExtra("PointId");
			String name = intent.getStringExtra("PointName");
			// On first creation the fields are still null, so a missing extra leaves the point
			// unset.
			pointId = id == null ? this.pointId : id;
			pointName = name == null ? this.pointName : name;
			

			if (pointName != null) {
				pointTextView.setText(pointName);
			}

			dynamicId = intent.getStringExtra("DynamicId");

		}
		if (dialog == null) {
			dialog = new ProgressDialog(SendRenwuActivity.this);
			dialog.setMessage("请稍等...");

		}
		title.setText("任务交办");
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is 0-based; for example, January gives 0, which is stored as 1.
		month = month + 1;

		// The first call creates the adapter and attaches header and footer; the later loaders
		// only refresh it.
		updateSendListView();

		// No DynamicId means a new task, so new ids are generated before any draft is restored.
		if (dynamicId == null) {

			Log.i("拍照", "dynamicId==null 开始恢复草稿箱");

			workRepId = UUID.randomUUID().toString();
			dynamicId = UUID.randomUUID().toString();
			getLocalInfo();
		} else {

			// Sending stays hidden until the existing task has loaded; getData and loadModelToView
			// show it again.
			send.setVisibility(View.GONE);

			SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", Activity.MODE_PRIVATE);
			String id = pre.getString("dynamicId", "");
			// The preference defaults to "", so equals is never called on null; a match means the
			// last draft saved in onPause belongs to this task.
			if (id.equals(dynamicId)) {// 上次缓存的就是这条，恢复草稿
				Log.i("拍照", dynamicId + " 开始恢复草稿箱");

				getLocalInfo();

			} else {
				Log.i("拍照", dynamicId + " 首次加载");

				getData();

			}
		}

	}

	/**
	 * Fetches the task by dynamicId through the "FindByTask" method of "workrepserver" on a
	 * background thread, then fills the form on the UI thread.
	 */
	private void getData() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				if (dialog == null) {
					dialog = new ProgressDialog(SendRenwuActivity.this);
					dialog.setMessage("请稍等...");

				}
				if (!(dialog == null)) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			};

			@Override
			protected Void doInBackground(Void... params) {
				FindByIdRequest findRequest = new FindByIdRequest();
				findRequest.setId(dynamicId);
				findRequest.setMethorName("FindByTask");
				findRequest.setServerName("workrepserver");
				BaseResponse res = (BaseResponse) new OpcLoadData3<FindByTaskRes>(opcApplication,
						"com.dortalio.response.FindByTaskRes").doInBackground(findRequest);
				if (res != null) {

					FindByTaskRes result = (FindByTaskRes) res;
					request = result.getResult();
					if (request != null && request.getImages() != null)
					for (Image i : request.getImages()) {
						// Server image paths get a fixed host prefix, so collectModelPhoto sees
						// them as starting with "http" and does not encode them again.
						String url = "http://photo.example" + i.getUrl();
						i.setUrl(url);

					}
				
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// A null response leaves request unchanged, and the form keeps its empty state.
				if (request != null) {
					loadModelToView();
				}
			
				if (!SendRenwuActivity.this.isFinishing()) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				updateSendListView();
				send.setVisibility(View.VISIBLE);
			}

		}.execute();

	}

	/**
	 * Copies request into the views and the shared lists. Recipients and images are appended, not
	 * replaced, so each call adds to what is already there.
	 */
	private void loadModelToView() {

		workRepId = request.getId();
		dynamicId= request.getTaskId();
		
		String _id = request.getPointId();
		String _name = request.getPointName();
		
		pointId = _id == null ? this.pointId : _id;
		pointName = _name == null ? this.pointName : _name;
		 
		
		if (pointName != null) {
			pointTextView.setText(pointName);
		}

		info.setText(request.getInfo());
		docDate.setText(request.getDocDate());

		WorkFlow wf = request.getWorkflow();

		if (wf != null) {
			// Only the first recipient slot is used; the previous selection is cleared so that
			// exactly one recipient remains.
			if (!(wf.getRcvPsnId() == null)) {
				leader = new Contracts();
				leader.setId(request.getWorkflow().getRcvPsnId());
				leader.setName(request.getWorkflow().getRcvPsn());
				sp.selectContactsListZ.clear();
				sp.selectContactsListZ.add(leader);
				zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
			}
			List<EmployeeCc> list = wf.getEmployeeCc();// 获取要发送人的List
			if (list != null) {
				for (EmployeeCc cc : list) {
					String s = cc.getEmployeeId();

					// Entries without an employee id are organisation recipients and use the org
					// id as their id.
					if (s == null) {
						s = cc.getOrgId();
					}
					selectContactsList.add(new Contracts(s, cc.getEmployeeName(), cc.getEmployeeName()));
				}
				// The workflow's list is emptied after copying; collectToModel builds a new
				// WorkFlow from selectContactsList anyway.
				list.clear();
			}

		}

		if (request.getImages() == null) {
			request.setImages(new ArrayList<Image>());
		}
		// Images are cloned into imagesList and then removed from request, so imagesList becomes
		// the only source collectToModel reads from.
		for (Image i : request.getImages()) {
			imagesList.add(i.clone());

		}
		request.getImages().clear();

		Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));

		initImage();
		send.setVisibility(View.VISIBLE);

	}

	/**
	 * Takes up a point chosen elsewhere when this activity receives a new intent, keeping the
	 * current point for any missing extra.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent makes later getIntent calls, such as the DynamicId check in
		// getLocalInfo, see the newest extras.
		setIntent(intent);
		if (intent != null) {

			String id = intent.getStringExtra("PointId");
			String name = intent.getStringExtra("PointName");
			pointId = id == null ? this.pointId : id;
			pointName = name == null ? this.pointName : name;

			
			if (pointName != null) {
				pointTextView.setText(pointName);
			}

		}
	}

	/**
	 * Loads the current employee's draft of doc type "02" off the UI thread, creating the DAO on
	 * first use.
	 */
	private void getLocalInfo() {
		new AsyncTask<Void, Void, Note>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new ProgressDialog(SendRenwuActivity.this);
					dialog.setMessage("请稍等...");

				}
				dialog.show();
			}

			@Override
			protected Note doInBackground(Void... params) {
				if (dao == null) {
					dao = new OADao(opcApplication);
				}

				Note note = dao.findNoteByType("02", Header.getInstance(opcApplication).getEmployeeId());

				return note;
			}

			@Override
			protected void onPostExecute(Note result) {
				super.onPostExecute(result);
				// A task opened by DynamicId restores only its own draft; otherwise it is fetched.
				Intent in = getIntent();
				if (in != null && in.getStringExtra("DynamicId") != null
						&& (result == null || result.getNoteSave() == null
						|| !dynamicId.equals(result.getNoteSave().getTaskId()))) {
					// For example, a draft with task id A and a DynamicId of B falls through to a
					// server fetch, and so does a missing draft.
					getData();
					return;
				}
				note = result;
				// Without a draft the form stays empty and only the image area is initialised.
				if (note == null) {
					if (!SendRenwuActivity.this.isFinishing()) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					initImage();
				} else {
					// 先填基本信息

					if (note.getZsrId() != null) {
						leader = new Contracts();
						leader.setId(note.getZsrId());
						leader.setName(note.getZsrName());
						sp.selectContactsListZ.clear();
						sp.selectContactsListZ.add(leader);

						zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());

					}

					request = note.getNoteSave();// 恢复的时候拿到的是草稿箱中的request
					if (request != null) {

						Log.i("拍照", "缓存加载完成  loadModelToView");
						loadModelToView();

					}

					// Dismissing a dialog of a finishing activity can throw, so the check comes
					// first.
					if (!SendRenwuActivity.this.isFinishing()) {// Activity活的才可以走这里
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					updateSendListView();
				}
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// The text is checked first, then the required recipient; only when both are present does
		// saving start.
		case R.id.top_one_button__ok:
			if (info.getText().toString().trim().equals("")) {
				showToast("请输入内容");
			} else if (sp.selectContactsListZ == null || sp.selectContactsListZ.size() == 0) {// 主送为必选
				showToast("必须选择执行人");
			} else {
				saveInfo();
			}
			break;
		case R.id.top_one_button_back:
			finish();
			break;
		case R.id.scsend_zend_zsRelativeLayout:
			// selectType records which role the selector pages fill; the required recipient uses
			// page 1, and copy recipients jump to prepageNum without animation.
			selectType = "主送";
			mPager.setCurrentItem(1);

			break;
		case R.id.scsend_zend_csRelativeLayout:
			selectType = "抄送";
			mPager.setCurrentItem(prepageNum, false);

			break;
		case R.id.scsend_zend_TimeRelativeLayout:
			// Id 0 is handled by onCreateDialog, which builds the date picker.
			showDialog(0);
			break;
			
		case R.id.scsend_zend_pointRelativeLayout:
			Intent intent = new Intent(this, PointListActivity.class);
			intent.putExtra("Activity", "SendRenwuActivity");
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			break;

		case R.id.sendmsg_item_del:
			// The tag holds the row's index in selectContactsList. The contact is unchecked before
			// removal, and the selector's gallery and list are refreshed so they match.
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

	// 提交任务
	private void saveInfo() {
		new FillDataAsyn("commit").execute();
	}

	/**
	 * Reuses a loaded request so that fields not set here are kept. Location comes from the
	 * application, and the workflow and image list are rebuilt on every call.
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
		for (Contracts c : selectContactsList) {
			EmployeeCc employeeCc = new EmployeeCc(c.getId(), c.getName(), c.getMobilePhone());
			employeeIds.add(employeeCc);
		}

		wf.setEmployeeCc(employeeIds);
		// The notification flags are set to "1" only when checked and are otherwise left unset.
		if (zsCheckBox.isChecked()) {
			wf.setIsMsgRcv("1");
		}
		if (csCheckBox.isChecked()) {
			wf.setIsMsgCc("1");
		}
		// Only the first selected contact becomes the required recipient.
		if (sp.selectContactsListZ.size() > 0) {
			wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
			wf.setRcvPsn(sp.selectContactsListZ.get(0).getName());
		}
		request.setWorkflow(wf);

		// The images are cloned so that collectModelPhoto can fill in photo data without changing
		// imagesList.
		List<Image> images = new ArrayList<Image>();
		for (Image i : imagesList) {

			images.add(i.clone());
		}

		request.setImages(images);
		Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));
	}

	// 发送前需要将本地图片转化为String
	private void collectModelPhoto() {

		for (Image img : request.getImages()) {

			if (!img.getUrl().startsWith("http")) {// 将本地路径的图片转为String
				img.setPhoto(PictureUtil.bitmapToString2(img.getUrl(), opcApplication));
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	// 日期选择器
	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				docDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		}, year, month - 1, day);

	}

	/**
	 * The header and footer are added once, before setAdapter, so the list wraps them; later calls
	 * only swap the list and notify.
	 */
	public void updateSendListView() {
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

	/**
	 * Submits request. A result of "1" sets isCommit so onPause stops saving drafts, deletes any
	 * loaded draft on a worker thread, clears the stored dynamicId and opens the reply screen for
	 * this task.
	 */
	private void save() {
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
			@Override
			public void before() {
				if (dialog == null) {
					dialog = new ProgressDialog(SendRenwuActivity.this);
					dialog.setMessage("请稍等...");

				}
				dialog.show();

			}

			@Override
			public void after(SaveResponse t) {

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				if (t != null) {
					if (t.getResult().equals("1")) {
						isCommit = true;
						
						if(note != null){
							new Thread() {
								@Override
								public void run() {
									dao.delete(note);

									SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue",
											Activity.MODE_PRIVATE);
									Editor editor = pre.edit();
									editor.putString("dynamicId", "");
									editor.commit();
								};
							}.start();

						}

						
						Intent intent = null;
						// collectToModel always sets typecode "02", so a send from this screen
						// opens DynamicReplyRenWuActivity.
						if ("02".equals(request.getTypecode())) {
							intent = new Intent(SendRenwuActivity.this, DynamicReplyRenWuActivity.class);
						} else {
							intent = new Intent(SendRenwuActivity.this, DynamicReplyActivity.class);
						}

						intent.putExtra("DynamicId", request.getTaskId());
						intent.putExtra("DynamicType", "任务");
						intent.putExtra("DynamicCode", request.getTypecode());
						String rcvId = request.getWorkflow().getRcvPsnId();
						// StatusCode becomes "01" when the current employee is also the required
						// recipient, and is "" otherwise.
						intent.putExtra("StatusCode",
								Header.getInstance(opcApplication).getEmployeeId().equals(rcvId) ? "01" : "");
						startActivity(intent);
						finish();
					}
				}
			}
		}, opcApplication, "com.dortalio.response.SaveResponse").execute(request);

	}

	/**
	 * Updates the draft only when one was loaded earlier (note non-null); otherwise nothing is
	 * written to the DAO.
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

	/**
	 * The "commit" mode shows the dialog, encodes photos and calls save. Any other mode, as
	 * onPause uses it, collects the form without photo data or dialog and calls saveLocal.
	 * collectToModel runs on the background thread.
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
				dialog = new ProgressDialog(SendRenwuActivity.this);
				dialog.setMessage("请稍等...");

			}
			if (!dialog.isShowing()) {
				if (savetype.equals("commit")) {
					dialog.show();
				}
			}
		}

		@Override
		protected SaveNoteRequest doInBackground(Void... params) {
			collectToModel();
			if (savetype.equals("commit")) {// 只有提交时才搜集图片
				collectModelPhoto();
			}
			return request;
		}

		@Override
		protected void onPostExecute(SaveNoteRequest result) {
			super.onPostExecute(result);
			if (savetype.equals("commit")){
				save();

			}else{
				saveLocal();
			}

		}

	}

	/**
	 * Unless the task was sent, the task id is stored so that the next initData can match the
	 * draft, and then the draft is saved.
	 */
	@Override
	protected void onPause() {
		Log.i("拍照-onPause", "onPause");
		super.onPause();
		if (!isCommit) {
			SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", Activity.MODE_PRIVATE);
			Editor editor = pre.edit();
			editor.putString("dynamicId", dynamicId);
			editor.commit();
			new FillDataAsyn("save").execute();
		}
	}

}
