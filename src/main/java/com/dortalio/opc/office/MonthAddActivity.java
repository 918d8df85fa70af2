/*
 * Screen for composing and sending a monthly report made of numbered plan items, one main
 * recipient and a list of copy recipients, laid out over three ViewPager pages: the compose page,
 * a person picker and an organisation picker. Setup runs findView, then setListenner, then
 * initData, which also loads a local draft Note of type "12" for the current employee and rebuilds
 * recipients and items from it. Sending first fills the shared SaveNoteRequest in FillDataAsyn,
 * then posts it through OpcLoadData and opens a reply screen on success. Until a send succeeds,
 * every onPause writes the current state back into the loaded draft.
 */
package com.dortalio.opc.office;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class MonthAddActivity extends BaseActivityForSend{
	
	Button bt_add;
	ZCSendAdapter adapter;
	LayoutInflater inflater;
	LinearLayout layItem;
	/**
	 * Plan items in display order; index i matches child view i of layItem, and each item's seqNum
	 * is kept at index + 1.
	 */
	List<WorkItem> items = new ArrayList<WorkItem>();
	/**
	 * Single dialog shared by adding and editing items; built on first use, and its widget fields
	 * stay null until then.
	 */
	public Dialog addDialog;
	
	RadioButton rt_all,rt_every_day,rt_m_end,rt_else;
	
	EditText et_info;
	
	TextView tv_date,tv_define_date;
	
	Button bt_ok,bt_cannel;
	
	
	 /**
	  * Report period taken from the "Date" intent extra; kept across recreation and sent as the
	  * request's docDate.
	  */
	 String date;
	 /**
	  * Today's date from initData, with month stored 1-based, so the date picker gets month - 1.
	  */
	 int year,month,day;
	 
	 /**
	  * Default main recipient; replaced by the draft's recipient when a draft names one.
	  */
	 Contracts leader;
	 
	 RelativeLayout zsRelativeLayout;
	 RelativeLayout csRelativeLayout;
	 
	 View header;
	 private List<View> listViews;
	 View page1,page2,page3;
	 ListView zcsend_list;
	 
	 /**
	  * Keeps the report period under "Date" so onRestoreInstanceState and onCreate can restore it.
	  */
	 protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putString("Date", date);
	}
	 
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }
	 
	 @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		 super.onRestoreInstanceState(savedInstanceState);
		 date = savedInstanceState.getString("Date");
	}
	 
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
		 // The saved period is read before super.onCreate runs.
		 if(savedInstanceState != null)
		 {
			 date = savedInstanceState.getString("Date");
		 }
		super.onCreate(savedInstanceState);
	}
	
	
	
	 @SuppressLint({ "InflateParams", "InlinedApi" }) @Override
	 public void findView() {
		// The activity_week_add layout is reused here; the three pages go into a list, and the
		// ViewPager shows them in that order.
		setContentView(R.layout.activity_week_add);
		mPager = (ViewPager) findViewById(R.id.office_viewPager); //获得ViewPager
        inflater = LayoutInflater.from(this);
        page1 = inflater.inflate(R.layout.office_send_message_page1, null); //获得主页Pager
        // The "Month" tag is passed to both picker pages; page2 holds the person picker, whose
        // selectContactsListZ is the main-recipient list checked before sending.
        sp = new SelectLinkPersonPage(this,"Month");			 //建立选择人员的Pager
        sp2 = new SelectLinkOrgPage(this,"Month");
        
        page2 = sp.getView();
        page3 = sp2.getView();
        listViews = new ArrayList<View>();
		listViews.add(page1);
		listViews.add(page2);
		listViews.add(page3);
        // The header carries the recipient rows, the add button, the period label and the item
        // container; updateSendListView attaches it to zcsend_list.
        header = inflater.inflate(R.layout.office_sennd_week_header, null);
		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
        mPager.setCurrentItem(0);

        zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);
        title = (TextView) page1.findViewById(R.id.top_one_button_title);
        send = (Button) page1.findViewById(R.id.top_one_button__ok);
        back = (Button) page1.findViewById(R.id.top_one_button_back);
        zsNameTextView = (TextView) header.findViewById(R.id.zcsend_zsend_tv);
        layItem = (LinearLayout) header.findViewById(R.id.lay_items);
        
        csRelativeLayout = (RelativeLayout) header.findViewById(R.id.scsend_zend_csRelativeLayout);
        zsRelativeLayout = (RelativeLayout) header.findViewById(R.id.scsend_zend_zsRelativeLayout);
        
        bt_add = (Button) header.findViewById(R.id.bt_add);
        tv_date = (TextView) header.findViewById(R.id.tv_date);
        send.setText("发送");  	
        super.findView();
        
      //获取主送人信息
        SharedPreferences pre= getSharedPreferences("loginvalue",Context.MODE_MULTI_PROCESS); 
		// The stored leader becomes the preselected main recipient only when its id is non-empty;
		// with an empty id no main recipient is preset.
		leader = new Contracts();
		leader.setId(pre.getString("LeaderId",""));
		leader.setName(pre.getString("LeaderName",""));
        if(!leader.getId().equals(""))
       	{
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
	 
	 /**
	  * Captures today's date for the custom-date picker, prepares the shared progress dialog,
	  * shows the period, then starts loading the draft.
	  */
	 @Override
	public void initData() {
		 super.initData();
		 Calendar c = Calendar.getInstance(); 
		 year = c.get(Calendar.YEAR); 
		 month = c.get(Calendar.MONTH); 
		 day = c.get(Calendar.DAY_OF_MONTH); 
		 // Calendar.MONTH is 0-based, so January (0) is stored as 1 here.
		 month += 1;
		 if(dialog == null)
		 {
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍等...");
		 }
		Intent intent = getIntent();
		if(intent != null)
		{
			date = intent.getStringExtra("Date");
			tv_date.setText(AllDate.dateFormatToMonth(date));
		}
		title.setText("发月报");
		updateSendListView();
		getLocalInfo();
	}
	 
	 /**
	  * Loads the draft on a background thread behind the progress dialog and applies it on the UI
	  * thread.
	  */
	 private void getLocalInfo()
		{
			new AsyncTask<Void, Void, Note>()
			{
				protected void onPreExecute() 
				{
					 super.onPreExecute();
					 if(dialog == null)
					 {
						dialog = new ProgressDialog(MonthAddActivity.this);
						dialog.setMessage("请稍等...");
					 }
					 dialog.show();
				}
				@Override
				protected Note doInBackground(Void... params) 
				{
					if(dao == null)
					{
						dao = new OADao(opcApplication);
					}
					// "12" is the document type saveLocal stamps on the draft, so this finds the
					// monthly-report draft of the logged-in employee.
					String codetype = "12";
					return dao.findNoteByType(codetype, Header.getInstance(opcApplication).getEmployeeId());
					
				}
				@Override
				protected void onPostExecute(Note result) 
				{
					super.onPostExecute(result);
					note = result;
					if(note == null)
					{
						if(!isFinishing())
						{
							if(dialog.isShowing())
							{
								dialog.dismiss();
							}		
						}
					}
					else
					{
						// A draft with a recipient id overrides the stored leader: the
						// main-recipient list is cleared first so it holds exactly one entry.
						if(note.getZsrId() != null)
						{
							leader = new Contracts();
				    		leader.setId(note.getZsrId());
				    		leader.setName(note.getZsrName());
				    		// Clearing first ensures that restoring does not leave the preferences
				    		// leader next to the draft's recipient.
				    		sp.selectContactsListZ.clear();
				    		sp.selectContactsListZ.add(leader);
				    		zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
						}
				    	request = note.getNoteSave();
				    	if(request != null)
				    	{
				    		WorkFlow wf = request.getWorkflow();
				    		if(wf != null)
				    		{
				    			List<EmployeeCc> list = wf.getEmployeeCc();
				    			if(list != null)
				    			{
				    				for(EmployeeCc cc:list)
				    				{
				    					// Copy recipients may be people or organisations; the
				    					// employee id is used when set, otherwise the org id.
				    					String s=cc.getEmployeeId() == null?cc.getOrgId():cc.getEmployeeId();	
				    					
				    					selectContactsList.add(new Contracts(s,cc.getEmployeeName(),cc.getTel()));
				    				}
				    			}
				    		}
				    		List<WorkItem> list = request.getItems();
				    		if(list != null)
				    		{
				    			// addItem appends each restored item, rebuilding its row and click
				    			// handlers in the saved order.
				    			for(WorkItem w:list)
				    			{
				    				addItem(w);
				    			}
				    		}
				    	}
						// The dialog is only dismissed while the activity is still live.
						if(!isFinishing())
						{
							if(dialog.isShowing())
							{
								dialog.dismiss();
							}
								
						}
						updateSendListView();
					}
				}
			}.execute();
		}
		
	 
	/**
	 * Routes clicks on the compose page, on the item delete buttons of the copy list, and on the
	 * dialog trigger button.
	 */
	@Override
		public void onClick(View v) {
			super.onClick(v);
			
			switch (v.getId()) {
			case R.id.top_one_button__ok:
								
				// Sending needs at least one item and one main recipient; the items check comes
				// first, so with both missing only the items message is shown.
				if(items == null || items.size()<1){
					showToast("必须添加一个计划项");
				}
				else if(sp.selectContactsListZ == null||sp.selectContactsListZ.size() == 0){
					showToast("必须选择主送");
					
				}
				else{
					saveInfo();
					
				}				
				break;
			case R.id.bt_add:
				// et_info is non-null only after the dialog has been built once; in that case the
				// fields are reset to an empty text, the "其它" custom-date label and the
				// whole-month option.
				if(et_info != null)
				{
					et_info.setText("");
					tv_define_date.setText("其它");
					rt_all.setChecked(true);
				}
				showDialog();
				break;
			case R.id.top_one_button_back:
				finish();
				break;
			case R.id.scsend_zend_zsRelativeLayout:// 主送Relativelayout
				selectType = "主送";
				// Page index 1 is the person picker that fills the main-recipient list.
				mPager.setCurrentItem(1);
				break;
			case R.id.scsend_zend_csRelativeLayout:// 抄送Relativelayout
				selectType = "抄送";
				// prepageNum is kept by the base class; the jump is made without animation.
				mPager.setCurrentItem(prepageNum,false);
				break;
			case R.id.sendmsg_item_del:
				// The tag holds the row's index in selectContactsList; the contact is unchecked
				// and removed, then this list and the picker's gallery and list are redrawn so all
				// three agree.
				int index=(Integer) v.getTag();
				Contracts c=selectContactsList.get(index);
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

	 //保存该月报信息
	  private void saveInfo(){
			// A "commit" run shows the progress dialog and ends in save(), not saveLocal().
			new FillDataAsyn("commit").execute();
		}
	  
	 //更新列表
	public void updateSendListView(){
	    	// On the first call the header is added before setAdapter, as older Android versions
	    	// require; later calls only swap the list and refresh.
	    	if (adapter == null) {
	    		// 创建一个Adapter的实例
	    		adapter = new ZCSendAdapter(this,
	    				selectContactsList);
	    		zcsend_list.addHeaderView(header);
	    		zcsend_list.setAdapter(adapter);
	    	} else {
	    		adapter.setList(selectContactsList);
	    		adapter.notifyDataSetChanged();
	    	}
	}
	
	//上传该月报信息
	private void save()
	{
		// Each send gets a fresh random task id, which the reply screen later receives as
		// "DynamicId".
		request.setTaskId(UUID.randomUUID().toString());
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
			@Override
			public void before() {
				
				// The workflow is rebuilt from the current selections right before upload, so
				// edits made after a draft was loaded are the ones that get sent.
				WorkFlow wf = new WorkFlow();
				List<EmployeeCc>  employeeIds = new ArrayList<EmployeeCc>();
				for(Contracts contracts:selectContactsList)
				{
					employeeIds.add(new EmployeeCc(contracts.getId(),contracts.getName(),contracts.getMobilePhone()));
				}
				wf.setEmployeeCc(employeeIds);
				// Only the first main recipient is sent as the receiver id.
				if(sp.selectContactsListZ.size()>0)
					wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
				request.setWorkflow(wf);
				// The live items list is passed, so the request and this screen share the same
				// item objects.
				request.setItems(items);
				request.setDocDate(date);
			}
			@Override
			public void after(SaveResponse t) {
				if(dialog.isShowing())
				{
					dialog.dismiss();
				}
				if(t!= null)
				{
					// Only result "1" counts as success; a null response or any other result just
					// dismisses the dialog and leaves the screen open.
					if(t.getResult().equals("1"))
					{
						// isCommit stops onPause from saving the sent report as a draft again; the
						// draft itself is deleted off the UI thread.
						isCommit = true;
						if(note!= null)
						{
							new Thread()
							{
								public void run() {
									dao.delete(note);
								};
							}.start();
						}
						Intent intent;
						if("02".equals(request.getTypecode())){
							intent = new Intent(MonthAddActivity.this,DynamicReplyRenWuActivity.class);
						}else{
							intent = new Intent(MonthAddActivity.this,DynamicReplyActivity.class);
						}
						intent.putExtra("DynamicId", request.getTaskId());
						intent.putExtra("DynamicType", "月报");
						intent.putExtra("DynamicCode",request.getTypecode());
						
						// 状态码：待阅或查看
						// 接收人与自身id为待阅，代办的取消状态
						String rcvId = request.getWorkflow().getRcvPsnId();
						// StatusCode is "01" when the logged-in employee is also the receiver, and
						// empty otherwise.
						String statusCode = Header.getInstance(opcApplication)
								.getEmployeeId().equals(rcvId) ? "01" : "";
						intent.putExtra("StatusCode", statusCode);
						
						
						startActivity(intent);
						finish();
					}
				}
			}
		},opcApplication,"com.dortalio.response.SaveResponse").execute(request);
	}
	
	
	
	
	/**
	 * Writes the current state back into the loaded draft on a background thread; when no draft
	 * was loaded (note is null) nothing is stored.
	 */
	public void saveLocal()
	{
		if(note!= null)
		{
					
			note.setInfo(request.getInfo());
			if(sp.selectContactsListZ.size()>0)
			{
				note.setZsrId(sp.selectContactsListZ.get(0).getId());
				note.setZsrName(sp.selectContactsListZ.get(0).getName());
			}
			// The items are copied into a new list before being stored in the draft request.
			request.setItems(new ArrayList<WorkItem>(items));
			WorkFlow wf = new WorkFlow();
			List<EmployeeCc>  employeeIds = new ArrayList<EmployeeCc>();
			for(Contracts contracts:selectContactsList)
			{
				employeeIds.add(new EmployeeCc(contracts.getId(),contracts.getName(),contracts.getMobilePhone()));
			}
			wf.setEmployeeCc(employeeIds);
			request.setWorkflow(wf);
			// Type "12" is the key getLocalInfo queries by, so the draft is found on the next
			// visit.
			note.setDocType("12");
			note.setNoteSave(request);
			// A final local captures the current note for the background thread.
			final Note saved = note;
			new Thread()
			{
				public void run() {
					dao.saveOrUpdate(saved);
				};
			}.start();
		}
	}
	
	/**
	 * Prepares the shared request off the UI thread, then, depending on savetype, uploads it
	 * ("commit") or stores it as a draft (any other value).
	 */
	private class FillDataAsyn extends AsyncTask<Void, Void,SaveNoteRequest>
	{
		String savetype = "";
		FillDataAsyn(String type)
		{
			savetype = type;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(dialog == null)
			{
				dialog = new ProgressDialog(MonthAddActivity.this);
				dialog.setMessage("请稍等...");
			}
			// Only a commit shows progress; background draft saves on pause stay silent.
			if(savetype.equals("commit"))
			{
				dialog.show();
			}
			
		}

		@Override
		protected SaveNoteRequest doInBackground(Void... params) {
				// A request restored from the draft is reused, keeping its earlier fields; a new
				// one is made only when none exists.
				if(request == null)
				{
					request = new SaveNoteRequest();
				}
				request.setServerName("workrepserver");
				// The request id is regenerated on every run, while save() sets the task id
				// separately.
				request.setId(UUID.randomUUID().toString());
				request.setMethorName("Save");
				request.setTypecode("12");
				return request;
			}

		@Override
		protected void onPostExecute(SaveNoteRequest result) {
			super.onPostExecute(result);
			if(savetype.equals("commit"))
			{
				save();
			}
			else
			{
				saveLocal();
			}
		}

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Each pause before a successful send starts a silent draft save.
		if(!isCommit)
		{
			new FillDataAsyn("save").execute();
		}
	}
	
	 /**
		 * 对话框
		 */
		void showDialog()
		{
	         
			// The dialog and its widgets are created once; the listeners are rebound on every call
			// because showDialogForMotify replaces them with edit handlers.
			if(addDialog == null)
			{
				addDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
				addDialog.setContentView(R.layout.dialog_add_work_item);
				
				bt_ok = (Button)addDialog.findViewById(R.id.dialog_ok);
				rt_all = (RadioButton)addDialog.findViewById(R.id.rt_all);
				rt_every_day = (RadioButton)addDialog.findViewById(R.id.rt_every_day);
				rt_m_end = (RadioButton)addDialog.findViewById(R.id.rt_m_end);
				rt_else = (RadioButton)addDialog.findViewById(R.id.rt_else);
				et_info = (EditText)addDialog.findViewById(R.id.et_info);
				LinearLayout l = (LinearLayout) addDialog.findViewById(R.id.linearLayout);
				l.setVisibility(View.VISIBLE);
				bt_cannel = (Button)addDialog.findViewById(R.id.dialog_cannel);
				tv_define_date = (TextView) addDialog.findViewById(R.id.tv_define_date);
				
				if(!isFinishing())
				{
					addDialog.show();	
				}			
			}
			else
			{
				if(!isFinishing())
				{
					addDialog.show();	
				}
			}
			
			bt_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isFinishing())
					{
						addDialog.cancel();
					}
		 			
		 			// The new item's sequence number is one past the current count, e.g. 4 when
		 			// three items exist.
		 			WorkItem item = new WorkItem(items.size()+1,et_info.getText().toString());
		 			if(rt_all.isChecked())
		 			{
		 				item.setDocDate("全月");
		 			}
		 			else if(rt_every_day.isChecked())
		 			{
		 				item.setDocDate("每天");
		 			}
		 			else if(rt_m_end.isChecked())
		 			{
		 				item.setDocDate("月末");
		 			}
		 			else
		 			{
		 				// With "other" checked, whatever the custom-date label shows is stored,
		 				// including the "其它" placeholder if no date was picked.
		 				item.setDocDate(tv_define_date.getText().toString());
		 			}
		 			
		 			addItem(item);
				}
			});
			
			bt_cannel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isFinishing())
					{
						addDialog.cancel();
					}
				}
			});
			
			rt_else.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Id 1111 goes to onCreateDialog, which builds the date picker that fills
					// tv_define_date.
					showDialog(1111);
					
				}
			});
		}
	 
	 /**
		 * 对话框
		 */
		void showDialogForMotify(final WorkItem item,final WorkItemView itemview)
		{
			// Reuses the shared dialog, fills it from an existing item, and on OK edits that item
			// and its row in place without changing its position or number.
			if(addDialog == null)
			{
				addDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
				addDialog.setContentView(R.layout.dialog_add_work_item);
				LinearLayout l = (LinearLayout) addDialog.findViewById(R.id.linearLayout);
				l.setVisibility(View.VISIBLE);
				bt_ok = (Button)addDialog.findViewById(R.id.dialog_ok);
				rt_all = (RadioButton)addDialog.findViewById(R.id.rt_all);
				rt_every_day = (RadioButton)addDialog.findViewById(R.id.rt_every_day);
				rt_m_end = (RadioButton)addDialog.findViewById(R.id.rt_m_end);
				rt_else = (RadioButton)addDialog.findViewById(R.id.rt_else);
				et_info = (EditText)addDialog.findViewById(R.id.et_info);
				bt_cannel = (Button)addDialog.findViewById(R.id.dialog_cannel);
				tv_define_date = (TextView) addDialog.findViewById(R.id.tv_define_date);
			}
			if(!isFinishing())
			{
				addDialog.show();	
			}	
			
			et_info.setText(item.getInfo());
			// A null date or "全月" selects whole month; "每天" and "月末" select their options; any
			// other text is treated as a custom date shown in the label.
			if(item.getDocDate() == null || item.getDocDate().equals("全月"))
			{
				tv_define_date.setText("其它");
				rt_all.setChecked(true);
			}
			else if(item.getDocDate().equals("每天"))
			{
				tv_define_date.setText("其它");
				rt_every_day.setChecked(true);
			}
			else if(item.getDocDate().equals("月末"))
			{
				tv_define_date.setText("其它");
				rt_m_end.setChecked(true);
			}
			else
			{
				tv_define_date.setText(item.getDocDate());
				rt_else.setChecked(true);
			}
			bt_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isFinishing())
					{
						addDialog.cancel();
					}				
		 			if(rt_all.isChecked())
		 			{
		 				item.setDocDate("全月");
		 			}
		 			else if(rt_every_day.isChecked())
		 			{
		 				item.setDocDate("每天");
		 			}
		 			else if(rt_m_end.isChecked())
		 			{
		 				item.setDocDate("月末");
		 			}
		 			else
		 			{
		 				item.setDocDate(tv_define_date.getText().toString());
		 			}
		 			item.setInfo(et_info.getText().toString());
		 			// The row's texts are updated directly because the item view does not refresh
		 			// itself from the item.
		 			itemview.getTv_info().setText(item.getInfo());
					itemview.getTv_date().setText(item.getDocDate());
				}
			});
			
			bt_cannel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isFinishing())
					{
						addDialog.cancel();
					}
				}
			});
			
			rt_else.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(1111);
				}
			});
		}
		
		
		/**
		 * 添加一个item
		 */
		private void addItem(final WorkItem item)
		{
			// The item goes to the end of the list, and its view is inserted at the same index so
			// rows and items stay aligned.
			items.add(item);
			final WorkItemView itemview = new WorkItemView(this,item,"");
			layItem.addView(itemview, items.size()-1);
			itemview.getIv_delete().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// After removal, each remaining item is renumbered from its new index, e.g.
					// deleting item 2 of 1,2,3 turns the old item 3 into item 2 and updates its
					// row label.
					items.remove(item);
					layItem.removeView(itemview);
					//重排
					for(WorkItem i:items)
					{
						i.setSeqNum(items.indexOf(i)+1);
						// This relies on item views sitting at the front of layItem in list order,
						// as addItem inserts them.
						WorkItemView  view = (WorkItemView) layItem.getChildAt(items.indexOf(i));
						view.getTv_seg().setText((items.indexOf(i)+1)+"");
					}
				}
			});
			
			// The edit button, the text and the date all open the same edit dialog for this item.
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
			itemview.getTv_date().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialogForMotify(item,itemview);
				}
			});
		}
		
		
		 /**
		  * Android creates and caches managed dialogs per id, so for id 1111 this runs once and
		  * the picker opens on the date captured in initData.
		  */
		 @Override    
		    protected Dialog onCreateDialog(int id) {    

		        return new DatePickerDialog(MonthAddActivity.this,  
		                new DatePickerDialog.OnDateSetListener() {  
		                    @Override  
		                    public void onDateSet(DatePicker view, int year, int monthOfYear,  
		                            int dayOfMonth) {  

		                        // monthOfYear is 0-based, so the month is shifted by 1, and no
		                        // zero padding is added: day 7 of the first month becomes
		                        // year-1-7.
		                        String date = year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;
		                        tv_define_date.setText(date);
		                    }  
		                }, year, month - 1, day);  
		    }  
		    
}
