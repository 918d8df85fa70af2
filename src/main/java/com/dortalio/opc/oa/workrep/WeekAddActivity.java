/*
 * Lets the user write or edit a weekly work report. A three-page ViewPager holds the edit page
 * plus person and organisation pickers, and the edit page collects numbered work items, one main
 * receiver and a copy list. findView builds the pages and seeds the receiver from stored login
 * values. initData then reads the Date and Id extras, and getLocalInfo loads either a local draft
 * (no Id) or the existing report from workrepserver. Send runs FillDataAsyn in commit mode, which
 * fills the shared request and hands it to save; leaving without a successful commit runs it in
 * save mode, which stores a draft through saveLocal.
 */
package com.dortalio.opc.oa.workrep;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.dortalio.myview.WorkItemView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.DynamicReplyTaskActivity;
import com.dortalio.opc.oa.SelectLinkOrgPage;
import com.dortalio.opc.oa.SelectLinkPersonPage;
import com.dortalio.opc.oa.adapter.ZCSendAdapter;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Note;
import com.dortalio.pojo.WorkItem;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 编写周报
 *
 */
public class WeekAddActivity extends BaseActivityForSend {

	ListView zcsend_list;
	ZCSendAdapter adapter;
	LayoutInflater inflater;
	private List<View> listViews;
	View page1;
	View page2;
	View page3;

	RelativeLayout csRelativeLayout;
	RelativeLayout zsRelativeLayout;
	Button bt_add;
	TextView tv_date;
	String date;
	String id;
	public Dialog addDialog;// 添加dialog
	/**
	 * Main receiver. It is built from stored login values in findView and replaced by the loaded
	 * note's receiver in getLocalInfo.
	 */
	Contracts leader;
	// 对话框中的对象
	Button bt_ok,bt_cannel;
	EditText et_info;
	
	/**
	 * Work items in display order, where index i matches child i of layItem; new or renumbered
	 * items get seqNum i+1.
	 */
	List<WorkItem> items = new ArrayList<WorkItem>();
	LinearLayout layItem;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);

		// Date and Id are kept across recreation so the report's week and server id are not lost.
		outState.putString("Date", date);
		outState.putString("Id", id);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		date=savedInstanceState.getString("Date");
		id=savedInstanceState.getString("Id");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			date = savedInstanceState.getString("Date");
			id = savedInstanceState.getString("Id");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		setContentView(R.layout.activity_week_add);
		mPager = (ViewPager) findViewById(R.id.office_viewPager);
		inflater = LayoutInflater.from(this);
		
		page1 = inflater.inflate(R.layout.oa_workrep_week_edit_page1, null);
		// Both picker pages are tagged "Week"; sp owns selectContactsListZ, the main-receiver list
		// used when sending.
		sp = new SelectLinkPersonPage(this, "Week");
		sp2 = new SelectLinkOrgPage(this, "Week");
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
		zsNameTextView = (TextView) page1.findViewById(R.id.zcsend_zsend_tv);
		layItem = (LinearLayout) page1.findViewById(R.id.lay_items);
		csRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_csRelativeLayout);
		zsRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_zsRelativeLayout);
		bt_add = (Button) page1.findViewById(R.id.bt_add);
		tv_date = (TextView) page1.findViewById(R.id.tv_date);
		// Runs only after the shared title, send and zsNameTextView fields point at page1 views.
		super.findView();
		SharedPreferences pre = getSharedPreferences("loginvalue", Activity.MODE_PRIVATE
				| Activity.MODE_MULTI_PROCESS);
		leader = new Contracts();
		leader.setId(pre.getString("LeaderId", ""));
		leader.setName(pre.getString("LeaderName", ""));
		// An empty stored LeaderId means no default receiver, so send is refused until one is
		// picked.
		if (!leader.getId().equals("")){
		sp.selectContactsListZ.add(leader);
		zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());}
		title.setText(getResources().getString(R.string.oa_week_report));
	}

	public void setListenner() {
		super.setListenner();
		csRelativeLayout.setOnClickListener(this);
		zsRelativeLayout.setOnClickListener(this);
		send.setOnClickListener(this);
		bt_add.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		Intent intent = getIntent();
		if (intent != null) {
			date = intent.getStringExtra("Date");
			id = intent.getStringExtra("Id");
			// Shows the week as the start date and the date 6 days later, a seven-day span.
			tv_date.setText(date + "~" + AllDate.getDateByXDateXDay(date, 6));
		}

		// 编辑已有周报时隐藏主送和抄送的选择
		if (id != null) {
			csRelativeLayout.setVisibility(View.GONE);
			zsRelativeLayout.setVisibility(View.GONE);
		}
		
		// Binds the copy list at once, before the async load below finishes.
		updateSendListView();
		getLocalInfo();
	}

	private void getLocalInfo() {
		new AsyncTask<Void, Void, Note>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new CustomProgressDialog(WeekAddActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}

			@Override
			protected Note doInBackground(Void... params) {
				if (dao == null) {
					dao = new OADao(opcApplication);
				}
				// Without an Id this is a new report, so the draft of doc type "11" for the
				// current employee is read from the local database; with an Id the report is
				// fetched from the server.
				if (id == null) {
					return dao.findNoteByType("11", Header.getInstance(opcApplication).getEmployeeId());
				} else {
					FindByIdRequest req = new FindByIdRequest();
					req.setId(id);
					req.setMethorName("FindByTask");
					req.setServerName("workrepserver");
					BaseResponse res = new OpcLoadData3<FindByTaskRes>(opcApplication, FindByTaskRes.class.getName())
							.doInBackground(req);
					// Only status "1" counts as success; otherwise whatever note already holds is
					// returned.
					if (res != null && res.getStatus().equals("1")) {
						FindByTaskRes result = (FindByTaskRes) res;
						SaveNoteRequest snr = result.getResult();
						if (snr != null) {
							note = new Note();
							note.setZsrId(snr.getWorkflow().getRcvPsnId());
							// The reply gives only the receiver id, so the name is empty and the
							// receiver label shows blank text.
							note.setZsrName("");
							note.setNoteSave(snr);
						}

					}
					return note;
				}

			}

			@Override
			protected void onPostExecute(Note result) {
				super.onPostExecute(result);
				note = result;
				// With nothing loaded the dialog is closed and the defaults from findView stay in
				// place.
				if (note == null) {
					if (!WeekAddActivity.this.isFinishing()) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					return;
				}else {
					if(note.getZsrId()!=null){
						leader = new Contracts();
						leader.setId(note.getZsrId());
						leader.setName(note.getZsrName());
						// The loaded receiver replaces the default leader rather than being added
						// next to it.
						sp.selectContactsListZ.clear();
						sp.selectContactsListZ.add(leader);
						zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
					}
					
					request = note.getNoteSave();
					if (request != null) {
						WorkFlow wf = request.getWorkflow();
						if (wf != null) {
							List<EmployeeCc> list = wf.getEmployeeCc();
							if (list != null) {
								for (EmployeeCc cc : list) {
									// A copy entry without an employee id is an organisation, so
									// its org id becomes the contact id.
									String s = cc.getEmployeeId() == null ? cc.getOrgId() : cc.getEmployeeId();
									selectContactsList.add(new Contracts(s, cc.getEmployeeName(), cc.getTel()));
								}
							}
						}
						List<WorkItem> list = request.getItems();
						if (list != null) {
							for (WorkItem w : list) {
								// Items go through addItem so each gets a row view with delete and
								// edit handlers.
								addItem(w);
							}
						}
						
					}
					if (!WeekAddActivity.this.isFinishing()) {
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
		case R.id.top_one_button_ok:
			// At least one main receiver is required before committing.
			if (sp.selectContactsListZ == null || sp.selectContactsListZ.size() == 0) {
				showToast(String.format(getResources().getString(R.string.not_null),
						getResources().getString(R.string.oa_report_to)));
			} else {
				saveInfo();
			}
			break;

		case R.id.bt_add:
			// Cleared because the shared dialog may still hold text from an earlier edit.
			if(et_info != null){
				et_info.setText("");
			}
			showDialog();
			break;
		case R.id.sendmsg_item_del:
			// The row's tag is read as the position in selectContactsList. The contact is
			// unchecked and removed, then the copy list and both views of sp are refreshed.
			int index = (Integer) v.getTag();
			Contracts c = selectContactsList.get(index);
			c.setCheck(false);
			selectContactsList.remove(c);
			updateSendListView();
			sp.updateGalleyView();
			sp.updateListView();
			break;
		case R.id.scsend_zend_zsRelativeLayout:
			selectType = "主送";
			// The main receiver is picked on the person page at index 1.
			mPager.setCurrentItem(1);
			break;
		case R.id.scsend_zend_csRelativeLayout:
			selectType = "抄送";
			// Copy recipients open the page held in prepageNum, without the paging animation.
			mPager.setCurrentItem(prepageNum, false);
			break;
		default:
			break;

		}

	}

	// 保存
	private void saveInfo() {
		new FillDataAsyn("commit").execute();
	}

	public void updateSendListView() {
		// The adapter is created once; later calls swap in the list and notify instead of
		// rebinding the ListView.
		if (adapter == null) {
			adapter = new ZCSendAdapter(WeekAddActivity.this, selectContactsList);
			zcsend_list.setAdapter(adapter);
		} else {
			adapter.setList(selectContactsList);
			adapter.notifyDataSetChanged();
		}
	}

	

	private void save() {
		// Each commit gets a fresh task id, which is also passed on as DynamicId.
		request.setTaskId(UUID.randomUUID().toString());
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {

			@Override
			public void before() {
				// Builds the workflow from the current copy list and the first main receiver, then
				// sets the items and the week's start date as DocDate.
				WorkFlow wf = new WorkFlow();
				List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
				for (Contracts contracts : selectContactsList) {
					employeeIds.add(new EmployeeCc(contracts.getId(), contracts.getName(), contracts.getMobilePhone()));
				}
				wf.setEmployeeCc(employeeIds);
				if (sp.selectContactsListZ.size() > 0) {
					wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
					
				}
				request.setWorkflow(wf);
				request.setItems(items);
				request.setDocDate(date);
			}

			@Override
			public void after(SaveResponse t) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (t != null) {
					// Only result "1" is success. On any other result the screen stays open and
					// isCommit stays false, so onPause will store a draft.
					if (t.getResult().equals("1")) {
						isCommit = true;
						// The local draft is deleted only for a new report, since editing an
						// existing one never loaded a draft.
						if (note != null && id == null) {
							new Thread() {
								public void run() {
									dao.delete(note);
								}
							}.start();

						}
						Intent intent ;
						// Typecode "02" opens the task reply screen; any other value opens the
						// general reply screen.
						if("02".equals(request.getTypecode())){
							intent = new Intent(WeekAddActivity.this,
									DynamicReplyTaskActivity.class);
						}else{
							intent = new Intent(WeekAddActivity.this,
									DynamicReplyActivity.class);
						}
						intent.putExtra("DynamicId", request.getTaskId());
						intent.putExtra("DynamicType", getResources().getString(R.string.oa_week_report));
						intent.putExtra("DynamicCode", request.getTypecode());
						String rcvId = request.getWorkflow().getRcvPsnId();
						// StatusCode is "01" when the current employee's id equals rcvPsnId,
						// otherwise empty.
						intent.putExtra("StatusCode", Header.getInstance(opcApplication)
								.getEmployeeId().equals(rcvId) ? "01" : "");
						startActivity(intent);
						// finish leads to onPause with isCommit already true, so no draft is
						// written after a successful send.
						finish();
					}
				}
			}

		}, opcApplication, SaveResponse.class.getName()).execute(request);
	}

	public void saveLocal() {
		if (note != null) {
			// Fills note and request on the UI thread; a plain thread then writes through dao.
			// The receiver is stored on the note, not on the workflow.
			note.setInfo(request.getInfo());
			if (sp.selectContactsListZ.size() > 0) {
				
				note.setZsrId(sp.selectContactsListZ.get(0).getId());
				note.setZsrName(sp.selectContactsListZ.get(0).getName());
			}
			// Items are copied so the stored request holds its own list.
			request.setItems(new ArrayList<WorkItem>(items));
			WorkFlow wf = new WorkFlow();
			List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
			for (Contracts contracts : selectContactsList) {
				employeeIds.add(new EmployeeCc(contracts.getId(), contracts.getName(), contracts
						.getMobilePhone()));
			}
			wf.setEmployeeCc(employeeIds);
			request.setWorkflow(wf);
			// Doc type "11" is the type getLocalInfo searches for when loading a draft.
			note.setDocType("11");
			note.setNoteSave(request);
			// The database write runs off the UI thread and nothing waits for it.
			new Thread() {
				public void run() {
					dao.saveOrUpdate(note);
				}
			}.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// For an existing report the note that collectNote has just made is dropped, so the later
		// saveLocal call finds it null and writes nothing.
		if (id != null) {
			note = null;
		}
		// Any exit without a successful commit stores the current content as a draft.
		if (!isCommit)
			new FillDataAsyn("save").execute();
	}

	/**
	 * Fills the shared request with the fixed Save call fields, then on the UI thread either sends
	 * it (commit) or stores it locally (save); only commit shows the progress dialog.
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
				dialog = new CustomProgressDialog(WeekAddActivity.this);
				dialog.setMessage(getResources().getString(R.string.waiting));
			}
			if (savetype.equals("commit")) {
				dialog.show();
			}
		}

		@Override
		protected SaveNoteRequest doInBackground(Void... params) {
			// Reuses a request loaded in getLocalInfo so its content is kept, creating one only
			// when none exists.
			if(request == null){
				request= new SaveNoteRequest();
			}
			request.setServerName("workrepserver");
			// A new random id is set on every run, for drafts and commits alike.
			request.setId(UUID.randomUUID().toString());
			request.setMethorName("Save");
			request.setTypecode("11");
			return request;
		}

		@Override
		protected void onPostExecute(SaveNoteRequest result) {
			super.onPostExecute(result);
			if (savetype.equals("commit")) {
				save();
			}
			else {
				saveLocal();
			}
		}

	}
	void showDialog() {
		if (addDialog == null) {
			// Built once and shared with showDialogForMotify; the linearLayout section is hidden
			// so only text input shows.
			addDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			addDialog.setContentView(R.layout.oa_workrep_add_work_item_dialog);
			bt_ok = (Button) addDialog.findViewById(R.id.dialog_ok);
			et_info = (EditText) addDialog.findViewById(R.id.et_info);
			bt_cannel = (Button) addDialog.findViewById(R.id.dialog_cannel);
			LinearLayout layout = (LinearLayout) addDialog.findViewById(R.id.linearLayout);
			layout.setVisibility(View.GONE);
			if(!isFinishing()){
				addDialog.show();
			}
		}
		else{
			if(!isFinishing()){
				addDialog.show();
			}
		}
		
		// Listeners are set on every call because showDialogForMotify puts edit handlers on the
		// same buttons.
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isFinishing()){
					addDialog.cancel();
				}
				// New items are numbered after the last one, so with 3 items the new one gets 4.
				WorkItem item = new WorkItem(items.size()+1, et_info.getText().toString());
				addItem(item);
			}
		});
		bt_cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isFinishing()){
					addDialog.cancel();
				}
			}

		});

	}
	void showDialogForMotify(final WorkItem item,final WorkItemView itemview) {
		if (addDialog == null) {
			addDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			addDialog.setContentView(R.layout.oa_workrep_add_work_item_dialog);
			bt_ok = (Button) addDialog.findViewById(R.id.dialog_ok);
			et_info = (EditText) addDialog.findViewById(R.id.et_info);
			bt_cannel = (Button) addDialog.findViewById(R.id.dialog_cannel);
			LinearLayout layout = (LinearLayout) addDialog.findViewById(R.id.linearLayout);
			layout.setVisibility(View.GONE);	
		}
		if(!isFinishing()){
			addDialog.show();
		}
		// Prefills the item's text. OK writes back into the same WorkItem and its row, leaving
		// order and numbering unchanged.
		et_info.setText(item.getInfo());
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isFinishing()){
					addDialog.cancel();
				}
				item.setInfo(et_info.getText().toString());
				itemview.getTv_info().setText(item.getInfo());
			}
		});
		bt_cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isFinishing()){
					addDialog.cancel();
				}
			}

		});

	}
	private void addItem(final WorkItem item) {
		items.add(item);
		final WorkItemView itemview = new WorkItemView(this, item);
		// The row is inserted at the item's index so child i stays the view of items[i]; with two
		// items the third row goes to child index 2.
		layItem.addView(itemview, items.size() - 1);
		
		itemview.getIv_delete().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The remaining items are renumbered from 1, so deleting item 2 of 3 leaves
				// seqNums 1 and 2 with matching labels.
				items.remove(item);
				layItem.removeView(itemview);
				for (WorkItem i: items) {
					i.setSeqNum(items.indexOf(i)+1);
					WorkItemView view = (WorkItemView) layItem.getChildAt(items.indexOf(i));
					view.getTv_seg().setText("" + (items.indexOf(i)+1));
				}
			}
		});
		// Both the modify button and a tap on the text open the edit dialog for this item.
		itemview.getBt_motify().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogForMotify(item,itemview);
				
			}
		});
		itemview.getTv_info().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogForMotify(item,itemview);
			}
		});
	}

	

}
