/*
 * Screen for approving a weekly work report: it loads the report by id, shows its work items as
 * editable rows, and sends the approval with a reply text and an optional next approver. findView
 * builds a two-page pager (the approval form, then a contact picker from SelectLinkPersonPage2)
 * plus a job-selection dialog; initData reads the report id and caller from the intent, then
 * getInfo fetches the report. The fetch reports back through before/after, which fill the item
 * list and cache the report locally. Clicking the confirm button ends in saveInfo, which posts the
 * items, opinion and recipient and, on a result of "1", returns to DynamicReplyActivity.
 */
package com.dortalio.opc.oa.workrep;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.dao.DynamicDao;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.WorkItemView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.InputForDealTotalAdapter;
import com.dortalio.opc.common.SelectPersonActivity;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.SelectLinkPersonPage2;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Dynamic;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.pojo.WorkItem;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.ReplyRequest;
import com.dortalio.response.FindDynamicByIdResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批周报界面
 */
public class AuditWeekActivity extends  SelectPersonActivity implements LoadDataFromServer{

	View page1, page2;
	LinearLayout radioGroup;
	EditText info;
	Button bt_add;
	List<View> listViews;
	LayoutInflater inflater;
	CheckBox radio, radioNext, noradio;
	SelectLinkPersonPage2 sp;
	/**
	 * Reply type sent to the server: "6" when the "approve and pass to next" box is checked,
	 * otherwise "1"; recomputed on every submit.
	 */
	String replyType = "1";
	/**
	 * Work items in display order; each item's position here must match its row's child index in
	 * layItem, which addItem and the delete handler rely on.
	 */
	List<WorkItem> items = new ArrayList<WorkItem>();
	LinearLayout layItem;
	/**
	 * dynamicId is the report being approved and survives recreation via the saved state; activity
	 * is the caller name passed on to DynamicReplyActivity.
	 */
	String dynamicId,activity;
	ListView inputListView;
	RelativeLayout inputRelativeLayout;
	TextView inputTitle;
	InputForDealTotalAdapter inputadapter;

	CustomProgressDialog dialog;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the report id is kept across recreation; items and the reply text are rebuilt from
		// the server.
		outState.putString("DynamicId", dynamicId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
 
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		dynamicId = savedInstanceState.getString("DynamicId");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the saved id before super.onCreate, so the field already holds it whenever the
		// superclass runs its own setup.
		if (savedInstanceState != null) {
			dynamicId = savedInstanceState.getString("DynamicId");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		setContentView(R.layout.oa_dynamic_approve_commit);
		mPager = (ViewPager) findViewById(R.id.office_viewPager);
	    inflater = LayoutInflater.from(this);

		mPager = (ViewPager) findViewById(R.id.office_viewPager);

	    inflater = LayoutInflater.from(this);
	    
	    // Page one is the approval form; page two is the contact picker's view, so both pages live
	    // in the same pager.
	    page1 = inflater.inflate(R.layout.oa_workrep_week_approve, null);
	    sp = new SelectLinkPersonPage2(this);
	    page2 = sp.getView();
	    
	    info = (EditText) page1.findViewById(R.id.office_note_add_info);
	    radioGroup = (LinearLayout) page1.findViewById(R.id.pifu_radioGroup);
		choice = (Button) page1.findViewById(R.id.approve_commit_choice);
		radio = (CheckBox) page1.findViewById(R.id.pifu_agree);
		radioNext = (CheckBox) page1.findViewById(R.id.pifu_agree_next);
		noradio = (CheckBox) page1.findViewById(R.id.pifu_noagree);
		bt_add = (Button) page1.findViewById(R.id.bt_add);
		title =(TextView)page1.findViewById(R.id.top_one_button_title);
		topButton = (Button) page1.findViewById(R.id.top_one_button_ok);
		layItem = (LinearLayout)page1.findViewById(R.id.lay_items);
		
		listViews = new ArrayList<View>();
		listViews.add(page1);
		listViews.add(page2);

		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0);
		// Job-selection dialog; its confirm and cancel buttons just close it, while picking a row
		// is handled by the job cases in onClick.
		edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.inputfordealtotal);
		Button cannel = (Button) edialog.findViewById(R.id.inputForDealTotal_cannel);
		Button ok = (Button) edialog.findViewById(R.id.inputForDealTotal_ok);
		inputTitle = (TextView) edialog.findViewById(R.id.inputForDealTotal_title);
		inputListView = (ListView) edialog.findViewById(R.id.inputForDealTotal_listView);
		inputRelativeLayout = (RelativeLayout) edialog.findViewById(R.id.inputForDealTotal_RelativeLayout);
		cannel.setOnClickListener(this);
		ok.setOnClickListener(this);

		inputTitle.setText(getResources().getString(R.string.org_job));
		
		dialog = new CustomProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.waiting));
	}

	@Override
	public void setListenner() {
		super.setListenner();
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		choice.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		// The three boxes act as one single-choice group: a click forces the clicked box on, so a
		// second click cannot leave none selected, and clears the other two.
		noradio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((CheckBox)v).setChecked(true);
				radio.setChecked(false);
				radioNext.setChecked(false);
			}
		});
		radio.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				((CheckBox)v).setChecked(true);
				noradio.setChecked(false);
				radioNext.setChecked(false);
			}
		});
		radioNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((CheckBox)v).setChecked(true);
				radio.setChecked(false);
				noradio.setChecked(false);
			}
		});
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The confirm button breaks out of the switch instead of returning, so it falls through to
		// the validate-and-save code below the switch.
		case R.id.top_one_button_ok:
			break;
		case R.id.reply_progress_commit:
			if (radioNext.isChecked()) {
				replyType = "6";
			} else {
				replyType = "1";
			}
			break;
		// Choosing a next approver implies "approve and pass on", so that box is forced on before
		// the picker page is shown.
		case R.id.approve_commit_choice:
			radioNext.setChecked(true);
			radio.setChecked(false);
			noradio.setChecked(false);
			mPager.setCurrentItem(1);
			return;
		

		case R.id.bt_add:
			// et_info is null until the item dialog is first built; clearing it makes a new item
			// start with empty text.
			if(et_info != null){
				et_info.setText("");
			}
			showDialog();
			return;

		case R.id.inputForDealTotal_ok:
		case R.id.inputForDealTotal_cannel:
			edialog.dismiss();
			return;
		// The row's tag holds its index in sp.enumJobList; the chosen job becomes jobId, only that
		// entry stays checked, and the picker's paging is reset so its contact list reloads from
		// the first page for that job.
		case R.id.inputfordealtotal_item_radioButton:
		case R.id.inputfordealtotal_item_name:
			int index = (Integer) v.getTag();
			OpcEnum opcEnume = sp.enumJobList.get(index);
			jobId = opcEnume.getId();
			sp.position.setText(opcEnume.getName());
			opcEnume.setCkeck(true);
			for (OpcEnum o : sp.enumJobList) {
				if (!o.equals(opcEnume))
					o.setCkeck(false);
			}
			edialog.dismiss();
			updateInputListView(sp.enumJobList);
			sp.pageIndex = 0;
			sp.isFirst = true;
			sp.getList();
			return;
		default:
			return;
		}
		// Passing the report on needs at least one main recipient; with none, a toast naming the
		// missing field is shown and nothing is sent.
		if (radioNext.isChecked()) {
			if(sp.selectContactsListZ.size() == 0){
				showToast(String.format(getResources().getString(R.string.not_null), getResources()
						.getString(R.string.oa_shenpi_to)));
				return ;
			}
			replyType = "6";
		} else {
			replyType = "1";
		}
		saveInfo();
	}
	
	@Override
	public void back(View view) {
		Intent intent =new Intent(this, DynamicReplyActivity.class);
		// Returns to the reply screen with status "01", while a successful save sends "00".
		intent.putExtra("DynamicId", dynamicId);
		intent.putExtra("DynamicType",getResources().getString(R.string.oa_week_report));
		intent.putExtra("DynamicCode", "11");
		intent.putExtra("StatusCode", "01");
		intent.putExtra("Activity", activity);
		startActivity(intent);
		AuditWeekActivity.this.finish();
	}
	
	@Override
	public void initData() {
		super.initData();
		topButton.setText(getResources().getString(R.string.finish));
		title.setText(getResources().getString(R.string.oa_step_approve));
		info.setHint(String.format(getResources().getString(
				R.string.enter_hint), getResources().getString(R.string.oa_step_approve_hint)));
		Intent intent = getIntent();
		if(intent != null){
			String dId = intent.getStringExtra("DynamicId");
			// Intent extras win; a missing extra keeps the current field value, such as the id
			// restored from saved state, so the fields and local copies stay in step.
			if(dId == null){
				dId = dynamicId;
			}else{
				dynamicId = dId;
			}
			String preActivity = intent.getStringExtra("PreActivity");
			if(preActivity == null){
				preActivity = activity;
			}else{
				activity = preActivity;
			}
		}
		getInfo();
	}
	
	/**
	 * 加载动态审批任务信息
	 */
	private void getInfo(){
		// The request goes to the "taskserver" service's "Find" method; this activity is the
		// callback, so before and after below run around the load.
		FindByIdRequest request = new FindByIdRequest();
		request.setId(dynamicId);
		request.setMethorName("Find");
		request.setServerName("taskserver");
		OpcLoadData<FindDynamicByIdResponse> task = new OpcLoadData<FindDynamicByIdResponse>(this,
				opcApplication, "com.dortalio.response.FindDynamicByIdResponse");
		task.execute(request);
	}
	
	@Override
	public void before() {
		// The progress dialog is recreated if missing, since the save callback also uses this same
		// field.
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		dialog.show();
	}

	@Override
	public void after(Object t) {
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		// A null response leaves the screen empty with no message. Server work items are appended
		// through addItem, so they get delete and edit handlers like items added by hand.
		if (t != null) {
			FindDynamicByIdResponse response = (FindDynamicByIdResponse) t;
			final Dynamic dynamic = response.getResult();
			List<WorkItem> list = dynamic.getWorkItems();
			if(list!=null){
				for(WorkItem w:list){
					addItem(w);
				}
			}

			// The fetched report is written to the local store on a background thread, keyed by
			// the current employee id, so the database write stays off the UI thread.
			new Thread() {
				public void run() {
					DynamicDao dao = new DynamicDao(opcApplication);
					dao.updateDynamic(dynamic, Header.getInstance(opcApplication).getEmployeeId());
				}
			}.start();
		}
		
	}
	

	
	@Override
	public void updateInputListView(List<OpcEnum> enumList) {
		// The adapter is built on first use; later calls swap in the new list and refresh the
		// existing adapter.
		if (inputadapter == null) {
			inputadapter = new InputForDealTotalAdapter(this, enumList);
			inputListView.setAdapter(inputadapter);
		} else {
			inputadapter.setEnumList(enumList);
			inputadapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void toPage1InitData() {
		prepageNum = 1;
		// Clears the check flags of the previous preselection before rebuilding it, so contacts
		// dropped since then do not show as checked.
		for (Contracts c : sp.preselector) {
			c.setCheck(false);
			c.setCheckZ(false);
		}
		sp.preselector.clear();

		// For "主送" the preselection comes from the main-recipient list with the Z flag and the
		// organisation and select-all buttons are hidden; otherwise it comes from
		// selectContactsList with the plain flag.
		if (selectType.equals("主送")) {
			sp.orgButton.setVisibility(View.GONE);
			sp.all.setVisibility(View.GONE);
			for (Contracts c : sp.selectContactsListZ) {
				c.setCheckZ(true);
			}
			sp.preselector.addAll(sp.selectContactsListZ);
		} else {
			sp.orgButton.setVisibility(View.VISIBLE);
			sp.all.setVisibility(View.VISIBLE);
			for (Contracts c : selectContactsList) {
				c.setCheck(true);
			}
			sp.preselector.addAll(selectContactsList);
		}
		sp.updateGalleyView();
		sp.updateListView();
	}
	

	private void saveInfo(){
		ReplyRequest request = new ReplyRequest();
		request.setWorkItems(items);
		request.setMethorName("Reply");
		request.setServerName("taskserver");
		request.setReply(info.getText().toString());
		request.setTaskId(dynamicId);
		request.setType(replyType);
		// Result is "0" when "do not agree" is checked and "1" otherwise, so either agree box
		// sends "1".
		request.setResult(noradio.isChecked()?"0":"1");
		// Only the first main recipient is sent as the next approver, and only when one exists.
		if(sp.selectContactsListZ.size()>0){
			request.setEmployeeId(sp.selectContactsListZ.get(0).getId());
		}
		OpcLoadData<SaveResponse> task = new OpcLoadData<SaveResponse>(
				new LoadDataFromServer<SaveResponse>() {
					@Override
					public void before() {
						if (dialog != null && !dialog.isShowing())
							dialog.show();
					}
					@Override
					public void after(SaveResponse t) {
						if (!isFinishing()) {
							dialog.dismiss();
						}
						if (t != null) {
							// Only a result of "1" counts as success; any other result shows a
							// failure toast and keeps the screen open, and a null response does
							// nothing.
							if("1".equals(t.getResult())){
								Intent intent =new Intent(AuditWeekActivity.this, DynamicReplyActivity.class);
								intent.putExtra("Activity", activity);
								intent.putExtra("DynamicId", dynamicId);
								intent.putExtra("DynamicType",getResources().getString(R.string.oa_week_report));
								intent.putExtra("DynamicCode", "11");
								intent.putExtra("StatusCode", "00");
								startActivity(intent);
								AuditWeekActivity.this.finish();
							}else{
								showToast("失败");
							}
						}
					}
				}, opcApplication, "com.dortalio.response.SaveResponse");
		task.execute(request);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the back button in the title bar, but without a StatusCode extra, and
		// the key event is still passed to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent =new Intent(this, DynamicReplyActivity.class);
			intent.putExtra("DynamicId", dynamicId);
			intent.putExtra("DynamicType",getResources().getString(R.string.oa_week_report));
			intent.putExtra("DynamicCode", "11");
			intent.putExtra("Activity", activity);
			startActivity(intent);
			AuditWeekActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * One dialog, with its buttons and text field, is shared by adding and editing; each open
	 * rebinds the button listeners, so the confirm button acts for whichever method opened it
	 * last.
	 */
	public Dialog addDialog;
	Button bt_ok;
	EditText et_info;
	Button bt_cannel;
	
	/**
	 * 显示添加成果Dialog
	 */
	void showDialog(){
		if(addDialog == null){
			addDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			addDialog.setContentView(R.layout.oa_workrep_add_work_item_dialog);
			bt_ok = (Button)addDialog.findViewById(R.id.dialog_ok);
			et_info = (EditText)addDialog.findViewById(R.id.et_info);
			bt_cannel = (Button)addDialog.findViewById(R.id.dialog_cannel);
			LinearLayout lay = (LinearLayout)addDialog.findViewById(R.id.linearLayout);
			lay.setVisibility(View.GONE);
			if (!isFinishing())
				addDialog.show();
		}else{
			if (!isFinishing())
				addDialog.show();
		}
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing())
					addDialog.cancel();
				// The new item's sequence number is one past the current count: with two items
				// listed it gets 3.
				WorkItem item = new WorkItem(items.size()+1, et_info.getText().toString());
				addItem(item);
			}
		});
		bt_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing())
					addDialog.cancel();
			}
		});
	}
	
	/**
	 * 显示修改成果Dialog
	 */
	void showDialogForMotify(final WorkItem item, final WorkItemView itemview){
		if(addDialog == null){
			addDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			addDialog.setContentView(R.layout.oa_workrep_add_work_item_dialog);
			bt_ok = (Button)addDialog.findViewById(R.id.dialog_ok);
			et_info = (EditText)addDialog.findViewById(R.id.et_info);
			bt_cannel = (Button)addDialog.findViewById(R.id.dialog_cannel);
			LinearLayout lay = (LinearLayout)addDialog.findViewById(R.id.linearLayout);
			lay.setVisibility(View.GONE);
			
		}
		if (!isFinishing())
			addDialog.show();
		// The field is filled with the item's current text; confirming updates both the item and
		// its row's label in place, without changing its position.
		et_info.setText(item.getInfo());
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing())
					addDialog.cancel();
				item.setInfo(et_info.getText().toString());
				itemview.getTv_info().setText(item.getInfo());
			}
		});
		bt_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing())
					addDialog.cancel();
			}
		});
	}
	
	/**
	 * 添加工作项
	 */
	private void addItem(final WorkItem item){
		
		items.add(item);
		final WorkItemView itemview = new WorkItemView(this,item);
		// The row is inserted at the item's index in items, keeping rows and items in the same
		// order.
		layItem.addView(itemview,items.size()-1);
		itemview.getIv_delete().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After removal the remaining items are renumbered from their list positions and
				// each row at the same index gets its new number: deleting B from A, B, C gives A
				// 1 and C 2, and child 1 shows "2".
				items.remove(item);
				layItem.removeView(itemview);
				for(WorkItem i:items){
					i.setSeqNum(items.indexOf(i)+1);
					WorkItemView view = (WorkItemView) layItem.getChildAt(items.indexOf(i));
					view.getTv_seg().setText(""+(items.indexOf(i)+1)); 
				}
			}
		});
		itemview.getBt_motify().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogForMotify(item,itemview);
			}
		});
		itemview.getTv_info().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogForMotify(item,itemview);
			}
		});
	}


	/**
	 * Only a move to page index 1, the contact picker, triggers work; the picker is initialised on
	 * its first visit and resynced with the current selection on later visits.
	 */
	private class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 1:
				if (selectType.equals("主送")) {
					sp.orgButton.setVisibility(View.GONE);
					sp.all.setVisibility(View.GONE);
				} else {
					sp.orgButton.setVisibility(View.VISIBLE);
					sp.all.setVisibility(View.VISIBLE);
				}
				if (sp.isInited) {
					toPage1InitData();
				} else {
					sp.initData();
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
}
