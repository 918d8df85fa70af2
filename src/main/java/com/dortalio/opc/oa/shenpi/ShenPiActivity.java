/*
 * Edits and submits an application record with a title, amount, summary, type, one main recipient,
 * copy recipients, a point and photos, sent through the workrepserver Save call with type code 03.
 * The form sits on the first page of a three-page pager whose other two pages are the person and
 * organisation pickers, which write into the shared recipient lists. initData decides where the
 * form is filled from: a new record gets fresh ids and may restore the local draft, while an
 * existing record restores the draft only if its id matches the one stored at the last pause, and
 * otherwise loads from the server. The inherited request object is the shared model: loaders fill
 * it, loadModelToView copies it into the views, and collectToModel copies the views back before a
 * server save or a local draft write on pause.
 */
package com.dortalio.opc.oa.shenpi;

import android.app.Activity;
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
import com.dortalio.myview.CustomerSpinner;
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
import com.dortalio.pojo.OpcEnum;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.FindEnumRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.FindEnumResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AlertDialogUtil;
import com.dortalio.util.ImageUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Relies on state inherited from BaseActivityForSend, such as request, note, dao, dialog,
 * imagesList, selectContactsList and the picker pages sp and sp2.
 */
public class ShenPiActivity extends BaseActivityForSend {

	ZCSendAdapter adapter;
	EditText info;
	EditText shenPiTitle;
	EditText money;

	View page1;
	View page2;
	View page3;
	RelativeLayout zsRelativeLayout;
	RelativeLayout csRelativeLayout;
	RelativeLayout pointRelativeLayout;
	TextView pointTextView;

	CustomerSpinner spinner;
	/**
	 * getEnumList replaces this list as a whole, and spinner positions index straight into it, so
	 * it must keep the order the adapter was built from.
	 */
	List<OpcEnum> shenPiList = new ArrayList<OpcEnum>();

	/**
	 * Can be set from a loaded record before the enum list arrives; in that case the enum loader's
	 * callback selects the matching spinner entry.
	 */
	String shenPiType;
	String shenPiTypeName;
	Contracts leader;

	private List<View> listViews;
	LayoutInflater inflater;
	ListView zcsend_list;

	/**
	 * Record id sent as the request id; dynamicId is the task id, which onPause also stores to
	 * recognise this record's draft later.
	 */
	String workRepId;
	String dynamicId;
	String pointId;
	String pointName;
	FrameLayout findLayout;

	@Override
	public void findView() {
		setContentView(R.layout.oa_dynamic_edit);

		mPager = (ViewPager) findViewById(R.id.office_viewPager);
		inflater = LayoutInflater.from(this);

		page1 = inflater.inflate(R.layout.oa_shenpi_edit_page1, null);
		sp = new SelectLinkPersonPage(this, "ShenPi");
		sp2 = new SelectLinkOrgPage(this, "ShenPi");

		// Page order matters: index 1 is the person picker used for the main recipient.
		page2 = sp.getView();
		page3 = sp2.getView();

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
		zsRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_zsRelativeLayout);
		csRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_csRelativeLayout);

		pointRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_pointRelativeLayout);

		zsNameTextView = (TextView) page1.findViewById(R.id.zcsend_zsend_tv);
		pointTextView = (TextView) page1.findViewById(R.id.zcsend_zsend_pointTv);
		shenPiTitle = (EditText) page1.findViewById(R.id.shenpi_title);
		money = (EditText) page1.findViewById(R.id.shenpi_money);
		spinner = (CustomerSpinner) page1.findViewById(R.id.shenpi_spinner);

		findLayout = (FrameLayout) page1.findViewById(R.id.top_find_layout);

		super.findView();

		// 增加默认知会人
		SharedPreferences pre = getSharedPreferences("loginvalue", Activity.MODE_MULTI_PROCESS);
		// An empty LeaderId means no leader is stored, so the main recipient list stays empty and
		// the send check will ask for one.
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

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes shenPiList directly, which works because getEnumList builds the
				// adapter from that same list.
				shenPiType = shenPiList.get(position).getId();
				shenPiTypeName = shenPiList.get(position).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		csRelativeLayout.setOnClickListener(this);
		zsRelativeLayout.setOnClickListener(this);
		pointRelativeLayout.setOnClickListener(this);

		send.setOnClickListener(this);
		findLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		Log.i("拍照-费用申请", "费用申请");

		Intent intent = getIntent();
		if (intent != null) {
			String id = intent.getStringExtra("PointId");
			String name = intent.getStringExtra("PointName");
			// Null extras keep the previous values, so a point set earlier is not erased.
			pointId = id == null ? pointId : id;
			pointName = name == null ? pointName : name;
			if (pointName != null)
				pointTextView.setText(pointName);
			dynamicId = intent.getStringExtra("DynamicId");
		}

		updateSendListView();

		// Runs asynchronously. If the record arrives first, this loader's callback selects its
		// type; if the list arrives first, loadModelToView does.
		getEnumList();

		// 恢复草稿箱
		if (dynamicId == null) {
			Log.i("拍照", "dynamicId==null 开始恢复草稿箱");
			// A new record gets fresh random ids for both the record and its task.
			workRepId = UUID.randomUUID().toString();
			dynamicId = UUID.randomUUID().toString();
			getLocalInfo();

		} else {
			// A hidden send button marks an existing record; getLocalInfo reads this visibility to
			// choose between a server load and a plain image init, and getData or loadModelToView
			// show the button again.
			send.setVisibility(View.GONE);

			SharedPreferences preferences = opcApplication.getSharedPreferences("loginvalue", Activity.MODE_PRIVATE);
			String storedDynamicId = preferences.getString("dynamicId", "");
			// onPause stores the current dynamicId, so a match means the last unsubmitted edit of
			// this same record was written as a draft.
			if (storedDynamicId.equals(dynamicId)) {
				Log.i("拍照", dynamicId + " 开始恢复草稿箱");
				getLocalInfo();
			} else {
				Log.i("拍照", dynamicId + " 首次加载");
				getData();
			}
		}
	}

	private void getData() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

				if (dialog == null) {
					dialog = new CustomProgressDialog(ShenPiActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}

				if (dialog != null && !dialog.isShowing())
					dialog.show();

			}

			@Override
			protected Void doInBackground(Void... params) {

				FindByIdRequest findRequest = new FindByIdRequest();
				findRequest.setId(dynamicId);
				findRequest.setMethorName("FindByTask");
				findRequest.setServerName("workrepserver");

				BaseResponse res = new OpcLoadData3<FindByTaskRes>(opcApplication, FindByTaskRes.class.getName()).doInBackground(findRequest);
				if (res != null) {
					FindByTaskRes result = (FindByTaskRes) res;
					request = result.getResult();
					if (request.getImages() != null) {
						for (Image i : request.getImages()) {
							// Server image paths are made absolute here; the http prefix also
							// stops collectModelPhoto from encoding them again as Base64.
							i.setUrl("http://photos.example" + i.getUrl());
						}
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// request is only reassigned when a response came back; otherwise whatever it
				// already held is loaded, if anything.
				if (request != null) {
					loadModelToView();
				}

				if (!isFinishing() && dialog.isShowing())
					dialog.dismiss();

				updateSendListView();
				send.setVisibility(View.VISIBLE);

			}

		}.execute();
	}

	private void loadModelToView() {
		// Adopting the loaded ids means the next save sends the same record id and task id.
		workRepId = request.getId();
		dynamicId = request.getTaskId();

		String _id = request.getPointId();
		String _name = request.getPointName();
		pointId = _id == null ? pointId : _id;
		pointName = _name == null ? pointName : _name;
		if (pointName != null)
			pointTextView.setText(pointName);

		info.setText(request.getInfo());

		shenPiTitle.setText(request.getNextPlan());
		info.setText(request.getInfo());
		money.setText(request.getMoney());

		shenPiType = request.getType2Id();
		// If the enum list is not loaded yet, selection is left to getEnumList's callback, which
		// matches the same shenPiType.
		if (shenPiType != null && shenPiList.size() > 0) {
			if (shenPiType != null)
				for (OpcEnum oe : shenPiList) {
					if (oe.getId().equals(shenPiType)) {
						spinner.setSelection(shenPiList.indexOf(oe));
						break;
					}
				}
		}

		WorkFlow wf = request.getWorkflow();
		if (wf != null) {

			if (wf.getRcvPsnId() != null) {// 主送
				leader = new Contracts();
				leader.setId(request.getWorkflow().getRcvPsnId());
				leader.setName(request.getWorkflow().getRcvPsn());
				// Replaces rather than appends, so only one main recipient remains.
				sp.selectContactsListZ.clear();
				sp.selectContactsListZ.add(leader);
				zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
			}

			List<EmployeeCc> list = wf.getEmployeeCc(); // 抄送人
			if (list != null) {
				for (EmployeeCc cc : list) {
					// Entries without an employee id fall back to the org id; the employee name
					// fills both name fields.
					String s = cc.getEmployeeId() == null ? cc.getOrgId() : cc.getEmployeeId();
					selectContactsList.add(new Contracts(s, cc.getEmployeeName(), cc.getEmployeeName()));
				}
				// After this the copy recipients live only in selectContactsList, from which
				// collectToModel rebuilds the workflow.
				list.clear();
			}
		}

		if (request.getImages() == null) {
			request.setImages(new ArrayList<Image>());
		}

		// imagesList becomes the single source of images; collectToModel rebuilds the request's
		// image list from it.
		for (Image i : request.getImages()) {
			imagesList.add(i.clone());
		}

		request.getImages().clear();
		Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
		initImage();

		send.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Same rule as initData: null extras keep the previous point, so a reused instance
			// picks up only a newly chosen one.
			String id = intent.getStringExtra("PointId");
			String name = intent.getStringExtra("PointName");
			pointId = id == null ? pointId : id;
			pointName = name == null ? pointName : name;
			if (pointName != null)
				pointTextView.setText(pointName);
		}
	}

	private void getLocalInfo() {
		new AsyncTask<Void, Void, Note>() {
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new CustomProgressDialog(ShenPiActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			};

			@Override
			protected Note doInBackground(Void... params) {
				if (dao == null)
					dao = new OADao(opcApplication);
				// The draft is found by document type 03 and the current employee id, not by
				// record id; initData's stored-id check is what ties it to a record.
				return dao.findNoteByType("03", Header.getInstance(opcApplication).getEmployeeId());
			}

			@Override
			protected void onPostExecute(Note result) {
				super.onPostExecute(result);

				// note stays assigned even if the user declines the draft, so a later saveLocal
				// overwrites that draft with the current form.
				note = result;
				if (note == null) {
					if (!isFinishing() && dialog.isShowing())
						dialog.dismiss();
					// An existing record with no draft is loaded from the server.
					if (send.getVisibility() == View.GONE) {
						getData();
					} else {
						initImage();
					}
				} else {
					String title = note.getNoteSave().getNextPlan();
					String money = note.getNoteSave().getMoney();
					String info = note.getNoteSave().getInfo();

					// A draft with empty title, money and summary is loaded without asking.
					// Otherwise the user confirms, and declining keeps the form empty for a new
					// record; an existing record is loaded from the server.
					if (TextUtils.isEmpty(info) && TextUtils.isEmpty(title) && TextUtils.isEmpty(money))
						editDraft();
					else {
						new AlertDialogUtil(ShenPiActivity.this).popDialog(new AlertDialogUtil.OnCallBack() {
							@Override
							public void callBackForYes() {
								editDraft();
							}

							@Override
							public void callBackForNo() {
								if (!isFinishing() && dialog.isShowing())
									dialog.dismiss();
								if (send.getVisibility() == View.GONE) {
									getData();
								} else {
									initImage();
								}
							}
						},

								"标题：" + title, "金额：" + money, "费用摘要：" + info);
					}
				}
			}
		}.execute();
	}

	private void editDraft() {
		// The draft's own main recipient is set first; loadModelToView replaces it if the saved
		// request carries a workflow recipient.
		if (note.getZsrId() != null) {// 主送
			leader = new Contracts();
			leader.setId(note.getZsrId());
			leader.setName(note.getZsrName());
			sp.selectContactsListZ.clear();
			sp.selectContactsListZ.add(leader);
			zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
		}

		// The draft's saved request becomes the model, so its ids and fields are adopted as if
		// loaded from the server.
		request = note.getNoteSave();
		if (request != null) {
			Log.i("拍照", "缓存加载完成  loadModelToView");
			loadModelToView();
		}

		// Closes the dialog that getLocalInfo opened.
		if (!isFinishing() && dialog.isShowing())
			dialog.dismiss();
		updateSendListView();
	}

	@SuppressWarnings("rawtypes")
	public void getEnumList() {

		FindEnumRequest request = new FindEnumRequest();
		// Fetches the ApplyType enum entries from enumserver to fill the type spinner.
		request.setTypeCode("ApplyType");
		request.setMethorName("FindAll");
		request.setServerName("enumserver");

		OpcLoadData opc = new OpcLoadData<FindEnumResponse>(new LoadDataFromServer<FindEnumResponse>() {

			@Override
			public void before() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(ShenPiActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}

				if (!dialog.isShowing())
					dialog.show();
			}

			@Override
			public void after(FindEnumResponse result) {
				if (dialog.isShowing())
					dialog.dismiss();
				if (result != null) {
					shenPiList = result.getResult();

					// Each row is inflated fresh and shows only the entry's name.
					ArrayAdapter adapter = new ArrayAdapter(opcApplication, R.layout.opc_spinner_item_bg, shenPiList) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							OpcEnum type = shenPiList.get(position);
							View view = getLayoutInflater().inflate(R.layout.opc_spinner_item_bg, null);
							TextView text = (TextView) view.findViewById(R.id.opc_spinner_item_bg_name);
							text.setText(type.getName());
							return view;
						}
					};
					// The name list is built in the same order as shenPiList, so positions match
					// in both.
					spinner.setList(getDatas(shenPiList));
					spinner.setAdapter(adapter);

					// A known type is selected and the method returns. With no type yet, the first
					// entry's id becomes the default. A known id that is not in the list selects
					// nothing and is kept as it is.
					if (shenPiList != null && shenPiList.size() > 0) {
						if (shenPiType != null)
							for (OpcEnum oe : shenPiList) {
								if (oe.getId().equals(shenPiType)) {
									spinner.setSelection(shenPiList.indexOf(oe));
									return;
								}
							}
						else
							shenPiType = shenPiList.get(0).getId();
					}

				}
			}
		}, opcApplication, FindEnumResponse.class.getName());
		opc.execute(request);

	}

	private ArrayList<String> getDatas(List<OpcEnum> list) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (OpcEnum c : list) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_one_button_ok:

			// Only the summary and a main recipient are required; title, amount and type are sent
			// as entered.
			if (info.getText().toString().trim().equals("")) {
				showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_shenpi_info)));
			} else if (sp.selectContactsListZ == null || sp.selectContactsListZ.size() == 0) {
				showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_shenpi_to)));
			} else
				saveInfo();
			break;
		case R.id.sendmsg_item_del:
			// The view's tag must be an Integer index into selectContactsList.
			int index = (Integer) v.getTag();
			Contracts c = selectContactsList.get(index);
			// Unchecked before removal so the picker views, refreshed below, show the contact as
			// unselected.
			c.setCheck(false);
			selectContactsList.remove(c);
			updateSendListView();
			sp.updateGalleyView();
			sp.updateListView();
			break;

		case R.id.top_find_layout:
			// Closes this form before opening the list screen.
			finish();
			Intent intentList = new Intent(this, ShenPiListActivity.class);
			startActivity(intentList);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.scsend_zend_zsRelativeLayout:
			selectType = "主送";
			// Page 1 is the person picker; selectType tells it which list to fill.
			mPager.setCurrentItem(1);
			break;
		case R.id.scsend_zend_csRelativeLayout:

			selectType = "抄送";
			mPager.setCurrentItem(prepageNum, false);
			break;

		case R.id.scsend_zend_pointRelativeLayout:
			Intent intent = new Intent(this, PointListActivity.class);
			// The Activity extra names the caller for the point list screen.
			intent.putExtra("Activity", "ShenPiActivity");
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;

		}
	}

	private void saveInfo() {

		new FillDataAsyn("commit").execute();
	}

	private void collectToModel() {
		// Reusing a loaded request keeps any fields the form does not edit; a new one is made only
		// when nothing was loaded.
		if (request == null)
			request = new SaveNoteRequest();

		request.setServerName("workrepserver");

		// Location comes from values held on the application object.
		request.setAddress(opcApplication.address);
		request.setCity(opcApplication.city);
		request.setCounty(opcApplication.district);
		request.setProvince(opcApplication.province);
		request.setlAT(opcApplication.latitudeStr);
		request.setlON(opcApplication.longitudeStr);

		request.setInfo(info.getText().toString());
		request.setNextPlan(shenPiTitle.getText().toString());
		request.setMoney(money.getText().toString());
		request.setType2Id(shenPiType);

		request.setPointId(pointId);
		request.setPointName(pointName);
		request.setId(workRepId);
		request.setTaskId(dynamicId);
		request.setMethorName("Save");
		// Always 03 here, so the 02 check in save never matches and the reply screen is always
		// DynamicReplyActivity.
		request.setTypecode("03");

		WorkFlow wf = new WorkFlow();

		List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
		for (Contracts contracts : selectContactsList) {
			// The third field is the contact's mobile phone.
			employeeIds.add(new EmployeeCc(contracts.getId(), contracts.getName(), contracts.getMobilePhone()));
		}

		wf.setEmployeeCc(employeeIds);
		wf.setIsMsgRcv("1");
		wf.setIsMsgCc("1");

		// Only the first main recipient is sent.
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

	/**
	 * "commit" encodes photos and saves to the server; any other type, such as "save" from
	 * onPause, writes the local draft.
	 */
	private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {

		String savetype;

		FillDataAsyn(String type) {
			savetype = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows the dialog only if it already exists; save's before callback creates it when
			// needed.
			if (dialog != null && !dialog.isShowing() && savetype.equals("commit")) {
				dialog.show();
			}

		}

		@Override
		protected SaveNoteRequest doInBackground(Void... params) {
			// Collection and photo encoding run in the background; the save itself starts from
			// onPostExecute.
			collectToModel();
			if (savetype.equals("commit"))
				collectModelPhoto();
			return request;
		}

		@Override
		protected void onPostExecute(SaveNoteRequest result) {
			super.onPostExecute(result);
			if (savetype.equals("commit"))
				save();
			else
				saveLocal();

		}

	}

	private void collectModelPhoto() {
		for (Image img : request.getImages()) {
			// Only local files are encoded. A server image with path "/a.jpg" was prefixed in
			// getData, so it starts with http and is skipped.
			if (!img.getUrl().startsWith("http")) {
				img.setPhoto(ImageUtil.toBase64(img.getUrl()));
			}
		}
	}

	public void updateSendListView() {
		// The adapter is created once; later calls only pass it the same list and refresh.
		if (adapter == null) {
			adapter = new ZCSendAdapter(ShenPiActivity.this, selectContactsList);
			zcsend_list.setAdapter(adapter);
		} else {
			adapter.setList(selectContactsList);
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void save() {

		OpcLoadData opc = new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {

			@Override
			public void before() {

				if (dialog == null) {
					dialog = new CustomProgressDialog(ShenPiActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}

			@Override
			public void after(SaveResponse result) {
				if (dialog.isShowing())
					dialog.dismiss();
				// Only result "1" counts as success; a null or other result leaves the form open
				// and isCommit false, so pausing still writes a draft.
				if (result != null && result.getResult().equals("1")) {

					// Stops onPause from writing a draft after a successful submit.
					isCommit = true;
					if (note != null) {

						// Deletes the draft and clears the stored task id off the UI thread, so no
						// later open of this record restores a draft.
						new Thread() {
							public void run() {
								dao.delete(note);
								SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", Activity.MODE_PRIVATE);
								pre.edit().putString("dynamicId", "").commit();
							};
						}.start();

					}

					Intent intent;
					if ("02".equals(request.getTypecode())) {
						intent = new Intent(ShenPiActivity.this, DynamicReplyTaskActivity.class);
					} else {
						intent = new Intent(ShenPiActivity.this, DynamicReplyActivity.class);
					}

					intent.putExtra("DynamicId", request.getTaskId());
					intent.putExtra("DynamicType", getResources().getString(R.string.oa_shenpi));
					intent.putExtra("DynamicCode", request.getTypecode());

					String rcvId = request.getWorkflow().getRcvPsnId();
					// StatusCode is 01 only when the current employee is also the main recipient,
					// for example when submitting to oneself.
					intent.putExtra("StatusCode", Header.getInstance(opcApplication).getEmployeeId().equals(rcvId) ? "01" : "");

					startActivity(intent);
					finish();

				}
			}
		}, opcApplication, SaveResponse.class.getName());

		opc.execute(request);
	}

	private void saveLocal() {
		new AsyncTask<Void, Image, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				Log.i("拍照--showImage end", "开始异步缓存");
				// When note is null, no draft is written here.
				if (note != null) {
					note.setInfo(request.getInfo());
					if (sp.selectContactsListZ.size() > 0) {
						note.setZsrId(sp.selectContactsListZ.get(0).getId());
						note.setZsrName(sp.selectContactsListZ.get(0).getName());
					}
					note.setDocType("03");
					// The save path skips collectModelPhoto, so the draft keeps local file paths
					// instead of Base64 data.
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

		if (!isCommit) {
			SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", Activity.MODE_PRIVATE);
			// Storing the task id lets initData tell, on the next open of this record, that a
			// draft exists for it.
			pre.edit().putString("dynamicId", dynamicId).commit();
			new FillDataAsyn("save").execute();
		}
	}

}
