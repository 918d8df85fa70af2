/*
 * Screen for writing a message: ViewPager page 0 holds the text box and the chosen recipients, and
 * pages 1 and 2 are the person and organisation pickers from SelectLinkPersonPage and
 * SelectLinkOrgPage. On start it looks up the current employee's stored draft of type "01" and
 * offers to restore it. Sending and pausing both run FillDataAsyn to fill the shared request. In
 * "commit" mode it then calls save(), which posts to the server and opens the reply screen;
 * otherwise saveLocal() writes the draft through dao. isCommit, set after a successful send, stops
 * onPause from storing the draft again.
 */
package com.dortalio.opc.oa.msg;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Note;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AlertDialogUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/***
 * 消息
 */
public class OAMessageActivity extends BaseActivityForSend {

	/**编辑内容 */
	EditText info;
	/**抄送人组 */
	RelativeLayout csRelativeLayout;
	/**
	 * 跳转到消息列表
	 */
	FrameLayout findLayout;
	/**ListView控件,抄送人列表 */
	ListView zcsend_list;
	ZCSendAdapter adapter;
	LayoutInflater inflater;
	View page1;
	View page2;
	View page3;
	private List<View> listViews; 
	
	@Override
	public void findView() {
		// The order of listViews fixes the page indexes, so the editor page must be added first to
		// be item 0.
		setContentView(R.layout.oa_dynamic_edit);
		mPager = (ViewPager) findViewById(R.id.office_viewPager);
		inflater = LayoutInflater.from(this);
		page1 = inflater.inflate(R.layout.oa_message_edit_page1, null);
		sp = new SelectLinkPersonPage(this,"Message");
		sp2 = new SelectLinkOrgPage(this,"Message");
		page2  = sp.getView();
		page3  = sp2.getView();
		listViews = new ArrayList<View>();
		listViews.add(page1);
		listViews.add(page2);
		listViews.add(page3);
		mPager.setAdapter(new ViewPagerListAdapter(listViews,OAMessageActivity.this));
		mPager.setCurrentItem(0);

		// These views live in the inflated page1, not the activity layout, so they are looked up
		// there; super.findView() runs only after title and send are assigned.
		zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);
		title = (TextView) page1.findViewById(R.id.top_one_button_title);
		send = (Button) page1.findViewById(R.id.top_one_button_ok);
		info = (EditText) page1.findViewById(R.id.office_note_add_info);
		csRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_csRelativeLayout);
		findLayout = (FrameLayout) page1.findViewById(R.id.top_find_layout);
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		this.csRelativeLayout.setOnClickListener(this);
		this.send.setOnClickListener(this);
		this.findLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		// getLocalInfo and FillDataAsyn make the same null check, so whichever runs first creates
		// the dialog.
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		// Binding the recipient list before the draft loads means editDraft only has to refresh an
		// existing adapter.
		this.updateSendListView();
		
		getLocalInfo();
	}
	/***
	 * 从Note表中查找消息类型的草稿
	 */
	private void getLocalInfo() {
		// The dialog shown in onPreExecute is dismissed on every path: no draft, the user
		// declining, or editDraft.
		new AsyncTask<Void, Void, Note>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new CustomProgressDialog(OAMessageActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}
			@Override
			protected Note doInBackground(Void... params) {
				if (dao == null) {
					dao = new OADao(opcApplication);
				}
				// "01" is the message type code, the same value FillDataAsyn sets as typecode and
				// saveLocal sets as doc type.
				return dao.findNoteByType("01",Header.getInstance(opcApplication).getEmployeeId());
			}
			@Override
			protected void onPostExecute(Note result) {
				super.onPostExecute(result);
				// The note is kept even when the user declines, so saveLocal later overwrites that
				// same draft and a successful send deletes it.
				note = result;
				if (note == null) {
					if (!isFinishing() && dialog.isShowing()) {
						dialog.dismiss();
					}
				} else {
					// 草稿箱
					String info = note.getNoteSave().getInfo();
					// A draft with empty text is restored without asking.
					if (TextUtils.isEmpty(info)) {
						editDraft();
					} else {
						new AlertDialogUtil(OAMessageActivity.this)
							.popDialog(new AlertDialogUtil.OnCallBack() {
								@Override
								public void callBackForYes() {//编辑草稿
									editDraft();
								}
								@Override
								public void callBackForNo() {//重新填写
									if (!isFinishing() && dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							}, "消息内容：" + info);
					}
				}
			}
		}.execute();
	}
	/***
	 * 编辑草稿
	 */
	private void editDraft(){
		// The draft's request becomes the shared request, so FillDataAsyn later fills this object
		// rather than a new one.
		request = note.getNoteSave();
		if(request!=null){
			info.setText(request.getInfo());
			WorkFlow wf = request.getWorkflow();
			if(wf!=null){
				List<EmployeeCc> list = wf.getEmployeeCc();
				if(list != null){
					for(EmployeeCc cc:list){
						// Each cc entry is keyed by its employee id, or by its org id when that is
						// null, so people and organisations share selectContactsList.
						String s = cc.getEmployeeId() == null?cc.getOrgId():cc.getEmployeeId();
						selectContactsList.add(new Contracts(s,cc.getEmployeeName(),cc.getTel()));
					}
				}
			}
		}
		if (!isFinishing() && dialog.isShowing()) {
			dialog.dismiss();
		}
		this.updateSendListView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_one_button_ok://提交数据到服务器
			// Trimming makes whitespace-only text count as empty, and the break skips the
			// recipient check.
			if (info.getText().toString().trim().equals("")) {
				this.showToast(String.format(getResources().getString(R.string.not_null),getResources().getString(R.string.oa_msg_info)));
				break;
			}
			if(selectContactsList==null||selectContactsList.size()==0){
				this.showToast(String.format(getResources().getString(R.string.not_null),getResources().getString(R.string.oa_msg_to)));
			}else{
				saveInfo();
			}
			break;
		case R.id.sendmsg_item_del://删除此联系人
			// Each delete button carries its row's index as its tag. The contact is unchecked
			// before removal and sp's views are refreshed, so the picker page also shows it
			// unselected.
			int index = (Integer) v.getTag();
			Contracts c = selectContactsList.get(index);
			c.setCheck(false);     
			selectContactsList.remove(c);
			this.updateSendListView();
			sp.updateGalleyView();
			sp.updateListView();
			break;
		case R.id.top_find_layout://跳转到消息列表
			// Finishing triggers onPause, which stores the draft unless it was already sent.
			finish();
			Intent intentList = new Intent(this, OAMessageListActivity.class);
			startActivity(intentList);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.scsend_zend_csRelativeLayout:
			selectType = "抄送";
			mPager.setCurrentItem(prepageNum, false);
			break;
		default:
			break;
		}
	}
	/***
	 * 填充请求后提交到服务器
	 */
	private void saveInfo() {
		new FillDataAsyn("commit").execute();
	}
	
	/**
	 * The adapter is created once; later calls hand it the current list and notify it.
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

	/***
	 * 提交数据到服务器
	 */
	private void save() {
		// Each send gets a fresh taskId, which is later passed as DynamicId to the reply screen.
		request.setTaskId(UUID.randomUUID().toString());
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
			@Override
			public void before() {
				// The workflow is rebuilt from the current selection at send time, with the
				// receiver taken as the first entry of sp.selectContactsListZ if there is one.
				WorkFlow wf = new WorkFlow();
				List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
				for (Contracts contracts :selectContactsList) {
					employeeIds.add(new EmployeeCc(contracts.getId(),contracts.getName(),contracts.getMobilePhone()));
				}
				wf.setEmployeeCc(employeeIds);
				if(sp.selectContactsListZ.size()>0){
					wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
				}
				request.setWorkflow(wf);
			}
			@Override
			public void after(SaveResponse t) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Only result "1" counts as success; any other reply just closes the dialog and
				// leaves the screen open for another try.
				if (t!=null&&t.getResult().equals("1")) {
					// Set before finish() so the following onPause does not write the sent message
					// back as a draft.
					isCommit=true;
					if (note != null) {
						// The delete runs on a plain thread so the database write stays off the UI
						// thread.
						new Thread(){
							public void run() {
								dao.delete(note);
							};
						}.start();
					}
					
					Intent intent;
					if("02".equals(request.getTypecode())){
						 intent = new Intent(OAMessageActivity.this,DynamicReplyTaskActivity.class);
					}else{
						intent = new Intent(OAMessageActivity.this, DynamicReplyActivity.class);
					}
					intent.putExtra("DynamicId", request.getTaskId());
					intent.putExtra("DynamicType",getResources().getString(R.string.oa_msg));
					intent.putExtra("DynamicCode", request.getTypecode());
					String rcvId = request.getWorkflow().getRcvPsnId();
					// "01" is passed when the current employee is the receiver, otherwise an empty
					// string.
					intent.putExtra("StatusCode", 
							Header.getInstance(opcApplication).getEmployeeId().equals(rcvId)?"01":"");
					startActivity(intent);
					finish();
				} 
			}
		}, opcApplication,"com.dortalio.response.SaveResponse").execute(request);
	}
	/***
	 * 在后台线程中把草稿保存到本地
	 */
	public void saveLocal() {
		// The note is the loaded draft, or the one BaseActivityForSend.collectNote created in
		// onPause when there was none.
		if (note != null) {
			// Fills note and request on the UI thread; a plain thread then writes through dao.
			note.setInfo(request.getInfo());
			// Unlike save(), this workflow carries only the copy list and no receiver id.
			WorkFlow wf = new WorkFlow();
			List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
			for (Contracts contracts :selectContactsList) {
				employeeIds.add(new EmployeeCc(contracts.getId(),contracts.getName(),contracts.getMobilePhone()));
			}
			wf.setEmployeeCc(employeeIds);
			request.setWorkflow(wf);
			note.setDocType("01");
			note.setNoteSave(request);
			new Thread() {
				@Override
				public void run() {
					dao.saveOrUpdate(note);
				}
			}.start();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Each pause before a successful send stores the draft in "save" mode, without showing the
		// dialog.
		if(!isCommit)
			new FillDataAsyn("save").execute();
	}	
	
	/***
	 * 此类用于异步填充request（被提交的实体）
	 */
	private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {
		String savetype;
		/**
		 * "commit" shows the dialog and sends; any other value saves locally.
		 */
		FillDataAsyn(String type){
			this.savetype=type;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null) {
				dialog = new CustomProgressDialog(OAMessageActivity.this);
				dialog.setMessage(getResources().getString(R.string.waiting));
			}
			if(this.savetype.equals("commit"))
				dialog.show();
		}
		@Override
		protected SaveNoteRequest doInBackground(Void... params) {
			// An existing request, for example a restored draft, is reused and overwritten field
			// by field.
			if (request == null) {
				request = new SaveNoteRequest();
			}
			// 请求WebService，所需要的服务器名
			request.setServerName("workrepserver");
			request.setAddress(opcApplication.address);
			request.setCity(opcApplication.city);
			request.setCounty(opcApplication.district);
			request.setProvince(opcApplication.province);
			request.setlAT(opcApplication.latitudeStr);
			request.setlON(opcApplication.longitudeStr);
			
			request.setInfo(info.getText().toString());
			request.setInfo(info.getText().toString());
			// A new id is generated on every fill, so each save or commit carries a different id.
			request.setId(UUID.randomUUID().toString());
			// 服务器的方法名
			request.setMethorName("Save");
			// 标明单据类型
			request.setTypecode("01");
			return request;
		}
		@Override
		protected void onPostExecute(SaveNoteRequest result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so save() and saveLocal() both start there.
			if(this.savetype.equals("commit"))
				save();
			else
				saveLocal();
		}

	}
	
}
