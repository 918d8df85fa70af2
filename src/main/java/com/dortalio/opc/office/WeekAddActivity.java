/*
 * Lets the user write and send a weekly report. The report has a dated list of numbered work
 * items, one main recipient and a list of copy recipients, all shown in a ViewPager: page 0 is the
 * form, and pages 1 and 2 pick people and organisations. On start it loads either the local draft
 * of type "11" (when there is no Id extra) or the task with the given Id from the "workrepserver"
 * service, then fills recipients and items from it. The shared note and request fields carry the
 * report through FillDataAsyn into either save(), which posts it and opens the reply screen, or
 * saveLocal(), which stores a draft. Every pause before a successful send queues a draft save.
 */
package com.dortalio.opc.office;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.dortalio.myview.WorkItemView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.message.DynamicReplyActivity;
import com.dortalio.opc.message.DynamicReplyRenWuActivity;
import com.dortalio.opc.message.adapter.ZCSendAdapter;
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

public class WeekAddActivity extends BaseActivityForSend{
	
	Button bt_add,bt_ok,bt_cannel;
	RelativeLayout csRelativeLayout,zsRelativeLayout;
	TextView tv_date;
	EditText et_info;
	LinearLayout layItem;
	/**
	 * Work items in display order. Each item's list index equals the child index of its view in
	 * layItem. New items get seqNum size plus one, and deletions renumber the rest to index plus
	 * one.
	 */
	List<WorkItem> items=new ArrayList<WorkItem>();
	ZCSendAdapter adapter;
	/**
	 * Shared by showDialog and showDialogForMotify, so both rebind the button listeners each time
	 * they open it.
	 */
	public Dialog  addDialog;
	LayoutInflater inflater;
	private List<View> listViews;
	ListView zcsend_list;
	View header;
	View page1,page2,page3;
	/**
	 * The main recipient, taken first from login preferences and then, if present, from the loaded
	 * note.
	 */
	Contracts leader;
	/**
	 * First day of the reported week, taken from the launching intent.
	 */
	String date;
	/**
	 * Non-null when an existing server task is opened instead of a local draft.
	 */
	String id;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept across recreation so the week range and server-task mode survive.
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
		date = savedInstanceState.getString("Date");
		id = savedInstanceState.getString("Id");
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the values are set while the base class creates the
		// screen. initData replaces them with the intent extras whenever getIntent returns
		// non-null.
		if(savedInstanceState!=null){
			date = savedInstanceState.getString("Date");
			id = savedInstanceState.getString("Id");
		}
		super.onCreate(savedInstanceState);
	}


	@Override
	public void findView() {
		setContentView(R.layout.activity_week_add);
		mPager=(ViewPager) findViewById(R.id.office_viewPager);
		inflater = LayoutInflater.from(this);
		page1 = inflater.inflate(R.layout.office_send_message_page1, null);
		// Both selector pages get the same "Week" tag. Their views become pages 1 and 2.
		sp=new SelectLinkPersonPage(this, "Week");
		sp2=new SelectLinkOrgPage(this, "Week");
		page2 = sp.getView();
		page3 = sp2.getView();
		listViews = new ArrayList<View>();
		listViews.add(page1);
		listViews.add(page2);
		listViews.add(page3);
		
		header = inflater.inflate(R.layout.office_sennd_week_header, null);
		// Page order matters: onClick jumps to index 1 to pick the main recipient.
		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0);
		zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);
		title = (TextView) page1.findViewById(R.id.top_one_button_title);
		send = ((Button) page1.findViewById(R.id.top_one_button__ok));
		back = (Button) page1
				.findViewById(R.id.top_one_button_back);
		zsNameTextView = (TextView) header
				.findViewById(R.id.zcsend_zsend_tv);
		layItem = (LinearLayout)header.findViewById(R.id.lay_items);
		csRelativeLayout = (RelativeLayout) header
				.findViewById(R.id.scsend_zend_csRelativeLayout);
		zsRelativeLayout = (RelativeLayout) header
				.findViewById(R.id.scsend_zend_zsRelativeLayout);
		bt_add = (Button) header.findViewById(R.id.bt_add);
		tv_date = (TextView) header.findViewById(R.id.tv_date);
		send.setText("发送");
		super.findView();
		
		// Default main recipient from stored login values. An empty LeaderId means none is
		// preselected. getLocalInfo may replace this choice.
		SharedPreferences pre=getSharedPreferences("loginvalue", MODE_MULTI_PROCESS);
		leader=new Contracts();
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
		csRelativeLayout.setOnClickListener(this);
		zsRelativeLayout.setOnClickListener(this);
		send.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		super.initData();
		if(dialog==null){
			dialog=new ProgressDialog(this);
			dialog.setMessage("请稍等...");
		}
		Intent intent = getIntent();
		if(intent!=null){
			date = intent.getStringExtra("Date");
			id = intent.getStringExtra("Id");
			// Shows the start date and the date six days later, a seven-day span.
			tv_date.setText(date+"~"+AllDate.getDateByXDateXDay(date, 6)+"周报");
		}
		// For an existing task both recipient rows are hidden, so recipients come only from the
		// loaded task.
		if(id!=null){
			csRelativeLayout.setVisibility(View.GONE);
			zsRelativeLayout.setVisibility(View.GONE);
		}
		title.setText("发周报");
		// This first call creates the adapter and attaches the header before any data arrives.
		updateSendListView();
		
		getLocalInfo();
	}

	private void getLocalInfo() {
		// Loads the report on a worker thread with the progress dialog showing, then copies
		// recipients and items into the form on the UI thread.
		new AsyncTask<Void, Void, Note>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(dialog==null){
					dialog = new ProgressDialog(WeekAddActivity.this);
					dialog.setMessage("请稍等...");
				}
				dialog.show();
			}
			
			@Override
			protected Note doInBackground(Void... params) {
				if(dao==null){
					dao = new OADao(opcApplication);
				}
				if(id==null){					
					// local draft of a weekly report
					return dao.findNoteByType("11", Header.getInstance(opcApplication).getEmployeeId());
				}
				else{
					// Runs the server call synchronously by calling doInBackground directly, which
					// is possible because this is already off the UI thread.
					FindByIdRequest req = new FindByIdRequest();
					req.setId(id);
					req.setMethorName("FindByTask");
					req.setServerName("workrepserver");
					OpcLoadData3<FindByTaskRes> loadData =  new OpcLoadData3<FindByTaskRes>(opcApplication,"com.dortalio.response.FindByTaskRes");
					BaseResponse res = loadData.doInBackground(req);
					// Only status "1" builds a new note. Otherwise the note field is returned
					// unchanged.
					if(res!=null&&res.getStatus().equals("1")){
						FindByTaskRes result = (FindByTaskRes)res;
						SaveNoteRequest snr = result.getResult();
						if(snr != null){
							note = new Note();
							note.setZsrId(snr.getWorkflow().getRcvPsnId());
							// The receiver name is left empty, so the main recipient row shows no
							// name for a loaded task.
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
				// The field is overwritten even when the result is null.
				note = result;
				if(note==null){
					if (!isFinishing() && dialog.isShowing()) {
						dialog.dismiss();
					}
				}else{
					// Replaces the preference-based default recipient with the one stored in the
					// note.
					if(note.getZsrId()!=null){
						leader=new Contracts();
						leader.setId(note.getZsrId());
						leader.setName(note.getZsrName());
						sp.selectContactsListZ.clear();
						sp.selectContactsListZ.add(leader);
						zsNameTextView.setText(sp
								.selectContactsListZ.get(0).getName());
					}
					// From here the loaded request is reused by FillDataAsyn instead of a new one.
					request = note.getNoteSave();
					if(request!=null){
						WorkFlow wf= request.getWorkflow();
						if(wf!=null){
							List<EmployeeCc> list = wf.getEmployeeCc();
							if(list!=null){
								for(EmployeeCc cc:list){
									// Organisation entries have no employee id, so the org id is
									// used to keep them identifiable.
									String s = cc.getEmployeeId() == null ? cc.getOrgId() : cc.getEmployeeId();
									selectContactsList.add(new Contracts(
											s,
											cc.getEmployeeName(), cc.getTel()));
								}
							}
						}
						List<WorkItem> list = request.getItems();
						if(list!=null){
							for(WorkItem w:list){
								// Going through addItem gives each loaded item its view and its
								// delete and edit handlers.
								addItem(w);
							}
						}
					}
					if (!isFinishing() && dialog.isShowing()) {
						dialog.dismiss();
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
		case R.id.top_one_button__ok:
			// A report cannot be sent without a main recipient.
			if(sp.selectContactsListZ==null||sp.selectContactsListZ.size()==0){
				showToast("必须选择主送");
				return;
			}
			saveInfo();
			break;
		case R.id.bt_add:
			if(et_info!=null){
				et_info.setText("");
			}
			showDialog();
			break;
		case R.id.top_one_button_back:
			finish();
			break;
		case R.id.scsend_zend_zsRelativeLayout:
			selectType = "主送";
			mPager.setCurrentItem(1);
			break;
		case R.id.scsend_zend_csRelativeLayout:
			selectType = "抄送";
			// Jumps to the base class's page index without animation.
			mPager.setCurrentItem(prepageNum, false);
			break;
		case R.id.sendmsg_item_del:
			// The row's tag is read as its index into selectContactsList.
			int index = (Integer)v.getTag();
			Contracts c = selectContactsList.get(index);
			c.setCheck(false);
			selectContactsList.remove(c);
			updateSendListView();
			// The selector pages are refreshed so the removed contact is no longer shown as chosen
			// there.
			sp.updateGalleyView();
			sp.updateListView();
		default:
			break;
		}
		
	}
	private void saveInfo() {
		new FillDataAsyn("commit").execute();
				
	}
	
	
	public void updateSendListView() {
		// The header is attached once, before setAdapter. Adding it on later calls would duplicate
		// it.
		if (adapter == null) {
			adapter = new ZCSendAdapter(this, selectContactsList);
			zcsend_list.addHeaderView(header);
			zcsend_list.setAdapter(adapter);
		} else {
			adapter.setList(selectContactsList);
			adapter.notifyDataSetChanged();
		}
	}
	private void save() {
		
		// Each send gets a fresh task id, which is later passed on as DynamicId.
		request.setTaskId(UUID.randomUUID().toString());
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
					@Override
					public void before() {
						// The workflow is rebuilt from the current selections at send time, so
						// edits made after loading are included.
						WorkFlow wf= new WorkFlow();
						List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
						for(Contracts contracs:selectContactsList){
							employeeIds.add(new EmployeeCc(contracs.getId(),contracs.getName(),contracs.getMobilePhone()));
						}
						wf.setEmployeeCc(employeeIds);
						if(sp.selectContactsListZ.size()>0){
							// Only the first main recipient is sent.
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
						// On any other outcome the screen stays open and isCommit stays false, so
						// the next pause saves a draft.
						if(t!=null&&t.getResult().equals("1")){
							isCommit =true;
							// The draft is deleted only for a new report (no id). It is captured
							// in a final local so the thread deletes that exact object even if
							// note changes.
							if(note!=null&&id==null){
								final Note draft = note;
								new Thread(){
									
									@Override
									public void run() {
										dao.delete(draft);
									}
								}.start();
							}
							Intent intent ;
							// The request's type code picks which reply screen opens.
							if("02".equals(request.getTypecode()))
								intent = new Intent(WeekAddActivity.this, DynamicReplyRenWuActivity.class);
							else
								intent = new Intent(WeekAddActivity.this, DynamicReplyActivity.class);
							intent.putExtra("DynamicId", request.getTaskId());
							intent.putExtra("DynamicType", "周报");
							intent.putExtra("DynamicCode", request.getTypecode());
							String rcvId=request.getWorkflow().getRcvPsnId();
							// "01" marks that the sender is also the receiver.
							intent.putExtra("StatusCode",Header.getInstance(opcApplication).getEmployeeId().equals(rcvId) ? "01":"");
							startActivity(intent);
		                   finish();
						
						}
					}
				}, opcApplication,
				"com.dortalio.response.SaveResponse").execute(
				request);
	}

	public void saveLocal() {
		// Writes only when a note exists. onPause clears it for server tasks, so those are never
		// stored as drafts.
		if(note!=null){
			new Thread(){
				
				@Override
				public void run() {
					note.setInfo(request.getInfo());
					if(sp.selectContactsListZ.size()>0){
						note.setZsrId(sp.selectContactsListZ.get(0).getId());
						note.setZsrName(sp.selectContactsListZ.get(0).getName());
					}
					request.setItems(items);
					// The draft workflow holds only copy recipients. The main recipient goes on
					// the note's zsrId and zsrName, which getLocalInfo reads back.
					WorkFlow wf= new WorkFlow();
					List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
					for(Contracts contracs:selectContactsList){
						employeeIds.add(new EmployeeCc(contracs.getId(),contracs.getName(),contracs.getMobilePhone()));
					}
					wf.setEmployeeCc(employeeIds);
					request.setWorkflow(wf);
					// The same type "11" that getLocalInfo queries, so the draft is found on the
					// next open.
					note.setDocType("11");
					note.setNoteSave(request);
					dao.saveOrUpdate(note);			
				}
			}.start();
		}
		
	}
	@Override
	protected void onPause() {
		// For a task loaded from the server, note is cleared before the save task is queued.
		// saveLocal writes only while note is non-null.
		if(id!=null){			
			note=null;
		}
		super.onPause();
		// isCommit becomes true only after a successful send.
		if(!isCommit){
			new FillDataAsyn("save").execute();
		}
	}
	void showDialog(){
        // Built lazily and reused. The extra linearLayout section of the shared layout is hidden.
        if(addDialog==null){
        	addDialog=new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        	addDialog.setContentView(R.layout.dialog_add_work_item);
			bt_ok=(Button) addDialog.findViewById(R.id.dialog_ok);
			et_info=(EditText) addDialog.findViewById(R.id.et_info);
			bt_cannel=(Button) addDialog.findViewById(R.id.dialog_cannel);
			((LinearLayout)addDialog.findViewById(R.id.linearLayout)).setVisibility(View.GONE);
			if(!isFinishing()){
				addDialog.show();
			}
		}else {
			if(!isFinishing()){
				addDialog.show();
			}
		}
		// Rebound every time because showDialogForMotify replaces this listener on the same
		// button.
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isFinishing()){
					addDialog.cancel();
				}
				// The sequence number follows the current count. With two items, the new one gets
				// 3.
				WorkItem item= new WorkItem(items.size()+1,et_info.getText().toString());
				addItem( item);
				
			}
		});
		bt_cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isFinishing()){
					return;
				}
				addDialog.cancel();
			}
		});
	}
	
void showDialogForMotify(final WorkItem item,final WorkItemView itemview){
        if(addDialog==null){
        	addDialog=new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        	addDialog.setContentView(R.layout.dialog_add_work_item);
			bt_ok=(Button) addDialog.findViewById(R.id.dialog_ok);
			et_info=(EditText) addDialog.findViewById(R.id.et_info);
			bt_cannel=(Button) addDialog.findViewById(R.id.dialog_cannel);
			((LinearLayout)addDialog.findViewById(R.id.linearLayout)).setVisibility(View.GONE);
		}
		if(!isFinishing()){
			addDialog.show();
		}
		// Prefills the shared field with the item's current text.
		et_info.setText(item.getInfo());
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isFinishing()){
					addDialog.cancel();
				}
				// Edits the item in place. It is already in items, so the next save sends the new
				// text.
				item.setInfo(et_info.getText().toString());
				itemview.getTv_info().setText(item.getInfo());
			}
		});
		bt_cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isFinishing()){
					return;
				}
				addDialog.cancel();
			}
		});
	}

private void addItem(final WorkItem item) {
	items.add(item);
	final WorkItemView itemview = new WorkItemView(this, item);
	// Inserting at size minus one keeps each view's child index equal to its item's list index.
	layItem.addView(itemview, items.size()-1);
	itemview.getIv_delete().setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Renumbers after removal: with items 1, 2 and 3, deleting 2 makes the former third
			// item seqNum 2 at child index 1.
			items.remove(item);
			layItem.removeView(itemview);
			// renumber the remaining items
			for(WorkItem i:items){
				i.setSeqNum(items.indexOf(i)+1);
				WorkItemView view = (WorkItemView) layItem.getChildAt(items.indexOf(i));
				view.getTv_seg().setText((items.indexOf(i)+1)+"");
			}
		}
	});
	itemview.getBt_motify().setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showDialogForMotify(item, itemview);
		}
	});
	itemview.getTv_info().setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showDialogForMotify(item, itemview);
		}
	});
}

/**
 * Fills in the shared request's fixed fields, then either sends it ("commit") or saves it as a
 * draft (any other type).
 */
private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest>{
    String savetype;
    
    FillDataAsyn(String type){
    	savetype=type;
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(dialog==null){
			dialog=new ProgressDialog(WeekAddActivity.this);
			dialog.setMessage("请稍等...");
		}
		// Only a send shows the dialog. Draft saves from onPause run silently.
		if(savetype.equals("commit")){
			dialog.show();
		}
	}
	
	@Override
	protected SaveNoteRequest doInBackground(Void... params) {
		// Reuses the request loaded by getLocalInfo when there is one.
		if(request==null){
			request=new SaveNoteRequest();
		}
		request.setServerName("workrepserver");
		// A new Id is generated on every run, for drafts as well as sends.
		request.setId(UUID.randomUUID().toString());
		request.setMethorName("Save");
		request.setTypecode("11");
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
