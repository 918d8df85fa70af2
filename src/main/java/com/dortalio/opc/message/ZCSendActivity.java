/*
 * Drives a two-screen picker for the main (主送) and copy (抄送) recipients of a message, in a flipper
 * that switches between a summary page and a paged, grouped contact list. Contacts are fetched
 * page by page into contactsList. Selections are kept in two lists: one for copy recipients, which
 * can hold many, and one for the main recipient, which holds one at most. Every click that changes
 * a selection is followed by refreshing the grouped list, the gallery of chosen people and the
 * summary list, so the check flags on the contacts and the two selection lists stay in step. The
 * text of the title doubles as the marker for which screen is showing: "选择联系人" means the picker is
 * open.
 */
package com.dortalio.opc.message;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dortalio.entity.JGRequest;
import com.dortalio.entity.SelectContact;
import com.dortalio.myview.XExtendableListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.oa.adapter.LinkmanAdapter;
import com.dortalio.opc.oa.adapter.SelectedAdapter;
import com.dortalio.opc.oa.adapter.ZCSendAdapter;
import com.dortalio.opc.oa.leave.LeaveActivity;
import com.dortalio.opc.oa.share.ShareActivity;
import com.dortalio.opc.oa.shenpi.ShenPiActivity;
import com.dortalio.opc.oa.task.TaskActivity;
import com.dortalio.opc.oa.workrep.NoteAddActivity;
import com.dortalio.pojo.Contracts;
import com.dortalio.request.FindAllContacts;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.FindAllContactsResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class ZCSendActivity extends BaseActivity {

	Button scsend_zsend_btn;//选择主送按钮
	Button zcsend_csend_btn;//选择抄送按钮
	Button zcsend_btn_return;//选择联系人界面返回按钮
	TextView zcsend_text;//选择联系人标题
	Button zcsend_button_next;//完成按钮
	ListView zcsend_list;//内容汇总
	ViewFlipper flipper;
	Gallery gallery;//用作图片的横向展示
	Button linkman_complete;
	Button linkman_search;//搜索按钮
	XExtendableListView seclectLinkmanlist;//联系人列表
	EditText seclectLinkmanedit;//搜索框
	TextView zcsend_zsend_tv;//主送联系人
	CheckBox scsend_sms_csckb;//短信抄送
	CheckBox scsend_sms_zsckb;//短信主送
	Button scsend_sms_cs;//短信抄送
	Button scsend_sms_zs;//短信主送
	CheckBox scsend_msg_csckb;//消息抄送
	CheckBox scsend_msg_zsckb;//消息主送	
	Button scsend_msg_cs;//消息抄送
	Button scsend_msg_zs;//消息主送
	RelativeLayout zsRelativeLayout;//主送区域
	LinkmanAdapter linkmanAdapter;//联系人适配器
	ZCSendAdapter adapter;//汇总中选中的联系人适配器
	SelectedAdapter galleryAdapter;//GALLERY适配器
	ProgressDialog dialog;//等待条
	/**
	 * Only the first press of either the main or the copy button triggers a fetch from the button
	 * itself; later presses reuse the contacts already loaded.
	 */
	boolean isFirstSelect = true;//是否第一次选择主送或者抄送按钮
	/**
	 * Counts pages that came back non-empty, so the next request asks for pageIndex + 1; after two
	 * full loads it is 2 and page "3" is requested.
	 */
	int pageIndex =0;//当前联系人页码
	/**
	 * Lets the progress dialog show only for the first page after opening or after a search, so
	 * load-more requests run without blocking the screen.
	 */
	boolean isFirst = true;
	List<Contracts> contactsList = new ArrayList<Contracts>();//联系人列表
	List<Contracts> selectContactsList = new ArrayList<Contracts>();//选择抄送列表
	/**
	 * onePersonSelect and the gallery handler clear this list before adding, so it never holds
	 * more than one contact.
	 */
	List<Contracts> selectContactsListZ = new ArrayList<Contracts>();//选择主送列表
	/**
	 * Either "主送" or "抄送"; it picks single or multiple selection in onClick and which list the
	 * gallery shows.
	 */
	String selectType = "主送";//抄送主送标记
	String title = "发日报";//分享自类型标题
	/**
	 * The header for the summary screen, set in onResume from the calling screen and restored
	 * whenever the picker closes.
	 */
	String oldtitle = ""; //分享自类型标题		
	List<SelectContact> groupList = new ArrayList<SelectContact>();//联系人组适配器数据源
	/**
	 * Read from the "Activity" intent extra; it sets the header and decides which screen the
	 * return button starts.
	 */
	String activityName;//上一个界面的名称
	
	@Override
	public void findView() {
		super.findView();
		setContentView(R.layout.activity_zcsend);
		zcsend_button_next=(Button) this.findViewById(R.id.zcsend_button_next);
		zcsend_btn_return=(Button) this.findViewById(R.id.zcsend_btn_return);
	    zcsend_list=(ListView) this.findViewById(R.id.zcsend_list);
	  	flipper=(ViewFlipper) this.findViewById(R.id.select_linkman_ViewFlipper);
	  	gallery=(Gallery) this.findViewById(R.id.select_linkman_grid);
	  	linkman_complete=(Button) this.findViewById(R.id.linkman_complete);
	    seclectLinkmanlist=(XExtendableListView) this.findViewById(R.id.selectlinkman_list);
	    linkman_search=(Button) this.findViewById(R.id.seclectlinkman_search);
	    seclectLinkmanedit=(EditText) this.findViewById(R.id.seclectlinkman_edit);
	    zcsend_csend_btn=(Button) this.findViewById(R.id.zcsend_csend_btn);
	    scsend_zsend_btn=(Button) this.findViewById(R.id.scsend_zsend_btn);
	    zcsend_zsend_tv=(TextView) this.findViewById(R.id.zcsend_zsend_tv);
	    zcsend_text=(TextView) this.findViewById(R.id.zcsend_text);
	    scsend_sms_csckb=(CheckBox) this.findViewById(R.id.scsend_sms_csckb);
	    scsend_sms_zsckb=(CheckBox) this.findViewById(R.id.scsend_sms_zsckb);
	    scsend_sms_cs=(Button) this.findViewById(R.id.scsend_sms_cs);
	    scsend_sms_zs=(Button) this.findViewById(R.id.scsend_sms_zs);
	    scsend_msg_csckb=(CheckBox) this.findViewById(R.id.scsend_msg_csckb);
	    scsend_msg_zsckb=(CheckBox) this.findViewById(R.id.scsend_msg_zsckb);
	    scsend_msg_cs=(Button) this.findViewById(R.id.scsend_msg_cs);
	    scsend_msg_zs=(Button) this.findViewById(R.id.scsend_msg_zs);
	    zsRelativeLayout=(RelativeLayout) this.findViewById(R.id.scsend_zend_zsRelativeLayout);
	    // Pull-to-refresh is off, so the only way to fetch more is the load-more callback, which
	    // calls getList.
	    seclectLinkmanlist.setPullRefreshEnable(false);

	}
	@Override
	protected void onResume() {
		super.onResume();
		activityName = this.getIntent().getStringExtra("Activity");
		// Each known caller gets its own header; an unknown name leaves oldtitle at its previous
		// value.
		if(activityName.equals("NoteAddActivity")){
			oldtitle = "发日报";
		}else if(activityName.equals("TaskActivity")){
			oldtitle = "发任务";
		}else if(activityName.equals("ShenPiActivity")){
			oldtitle = "发审批";
		}else if(activityName.equals("ShareActivity")){
			oldtitle = "发分享";
			//去掉选择主送界面
			zsRelativeLayout.setVisibility(View.GONE);
			zcsend_csend_btn.setBackgroundResource(R.drawable.header_item);
			//去掉主送短信消息面板
			RelativeLayout msgR = (RelativeLayout) findViewById(R.id.scsend_msg_zs_RelativeLayout);
			msgR.setVisibility(View.GONE);
			RelativeLayout smsR = (RelativeLayout) findViewById(R.id.scsend_sms_zs_RelativeLayout);
			smsR.setVisibility(View.GONE);
			scsend_msg_zsckb.setChecked(false);
			scsend_msg_cs.setBackgroundResource(R.drawable.log_in_top);
		}else if(activityName.equals("LeaveActivity")){
			oldtitle = "发请假";
		}
		// Keeps the picker header when the activity resumes while the picker is open, so the
		// title-based screen check in onClick stays true.
		if (!title.equals("选择联系人")) {
			title = oldtitle;
		}
		zcsend_text.setText(title);
	}
	@Override
	public void setListenner() {
		super.setListenner();
		
		seclectLinkmanlist.setXListViewListener(new XExtendableListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
			
				
			}
			
			@Override
			public void onLoadMore() {
				// Fetches the next page with the current search text and appends it to
				// contactsList.
				getList();
				
				
			}
		});
		
		
		linkman_search.setOnClickListener(this);
		linkman_complete.setOnClickListener(this);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// In main mode, tapping the sole chosen contact clears the whole main list and its
				// flag; in copy mode, only the tapped entry is removed.
				if(selectType.equals("主送")){
					Contracts c = selectContactsListZ.get(arg2);
					selectContactsListZ.clear();
					for(Contracts cc : contactsList){
						if(cc.getId().equals(c.getId())){
							cc.setCheckZ(false);
							break;
						}
					}
				}else{
					Contracts c = selectContactsList.get(arg2);
					for(Contracts cc : contactsList){
						if(cc.getId().equals(c.getId())){
							cc.setCheck(false);
							break;
						}
					}
					// Removed by position after the flag has been cleared, because the contact is
					// read from the list at that same position first.
					selectContactsList.remove(arg2);
				}
				// The flags were cleared above because updateListView only sets flags to true and
				// never resets them.
				updateListView();
				updateGalleyView();
				updateSendListView();
			}
		});
		//完成
		zcsend_button_next.setOnClickListener(this);
		//抄送短信
		scsend_sms_cs.setOnClickListener(this);
		//主送短信
		scsend_sms_zs.setOnClickListener(this);
		//抄送消息
		scsend_msg_cs.setOnClickListener(this);
		//主送消息
		scsend_msg_zs.setOnClickListener(this);
		//主送按钮
		scsend_zsend_btn.setOnClickListener(this);
		//选择联系人界面返回按钮
		zcsend_btn_return.setOnClickListener(this);
		//抄送按钮
		zcsend_csend_btn.setOnClickListener(this);
		zcsend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only redraws the summary list; a tap there changes no selection.
				adapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void initData() {
		super.initData();
		getList();

	}
	/**
	 * 获取企业联系人列表
	 */
	private void getList() {
		FindAllContacts request = new FindAllContacts();
		// Server pages are counted from 1 while pageIndex counts pages already loaded, so a fresh
		// start of 0 asks for page "1".
		request.setPageIndex((pageIndex + 1) + "");
		request.setPageSize("20");
		request.setSearchText(seclectLinkmanedit.getText().toString().trim());
		request.setServerName("employeeserver");
		request.setMethorName("FindAll");
		OpcLoadData<FindAllContactsResponse> task = new OpcLoadData<FindAllContactsResponse>(
				new LoadDataFromServer<FindAllContactsResponse>() {
					@Override
					public void before() {
						// The dialog is created once and reused for later loads.
						if (dialog == null) {
							dialog = new ProgressDialog(ZCSendActivity.this);
							dialog.setMessage(getResources().getString(R.string.waiting));
						}
						if (isFirst) {
							dialog.show();
							isFirst = false;
						}
					}

					@Override
					public void after(FindAllContactsResponse t) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// A null response or an empty page leaves pageIndex unchanged, so the next
						// load asks for the same page again.
						if (t != null) {
							List<Contracts> list = t.getResult();
							if (list != null && 0 < list.size()) {
								contactsList.addAll(list);
								pageIndex++;
							}
						}
						// Runs even when nothing came back, so the list is rebuilt from whatever
						// is already loaded.
						updateListView();
					}
				}, opcApplication, "com.dortalio.response.FindAllContactsResponse");
		task.execute(request);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 联系人item选择
		case R.id.linkman_item_linear:

			// The mode chosen by the last main or copy button decides whether a tap replaces the
			// single main pick or toggles a copy pick.
			if(selectType.equals("主送")){
				onePersonSelect(v);
			}else{
				morePersonSelect(v);
			}

			updateListView();
			updateGalleyView();
			updateSendListView();
			break;
		// 完成接收人的添加(返回事件)
		case R.id.linkman_btn_return:
			// 完成及返回
		case R.id.linkman_complete:
			// 标题
			title = oldtitle;
			// Closing the picker restores the caller's header, which also tells the return button
			// that the summary screen is showing again.
			zcsend_text.setText(title);
			// flipper
			flipper.showPrevious();
			// 显示底部信息
			zcsend_button_next.setVisibility(View.VISIBLE);
			// Only the main recipient's name goes in the text field; copy recipients appear in the
			// summary list.
			if (selectContactsListZ.size() > 0) {
				zcsend_zsend_tv.setText(selectContactsListZ.get(0).getName());
			}
			
			
			updateSendListView();
			break;
		// 搜索
		case R.id.seclectlinkman_search:
			// A search restarts paging from page 1 with the dialog shown and drops the contacts
			// already loaded; the selection lists are kept.
			isFirst = true;
			pageIndex = 0;
			contactsList.clear();
			getList();
			break;
			
			// 选择联系人界面返回按钮
		case R.id.zcsend_btn_return:
			// 如果是在选择联系人界面
			if (title.equals("选择联系人")) {

				// 标题
				title = oldtitle;
				zcsend_text.setText(title);
				// flipper
				flipper.showPrevious();
				// 显示底部信息
				zcsend_button_next.setVisibility(View.VISIBLE);
				// Same closing steps as the picker's own complete button.
				if (selectContactsListZ.size() > 0) {
					zcsend_zsend_tv.setText(selectContactsListZ.get(0).getName());
				}
				
				
				updateSendListView();
			} else {
				// Outside the picker, returning starts a new instance of the calling screen,
				// chosen by activityName and started without extras.
				if(activityName.equals("NoteAddActivity")){
					Intent intent = new Intent(this,NoteAddActivity.class);
					startActivity(intent);
				}else if(activityName.equals("TaskActivity")){
					Intent intent = new Intent(this,TaskActivity.class);
					startActivity(intent);
				}else if(activityName.equals("ShenPiActivity")){
					Intent intent = new Intent(this,ShenPiActivity.class);
					startActivity(intent);
				}else if(activityName.equals("ShareActivity")){
					Intent intent = new Intent(this,ShareActivity.class);
					startActivity(intent);
				}else if(activityName.equals("LeaveActivity")){
					Intent intent = new Intent(this,LeaveActivity.class);
					startActivity(intent);
				}
			}
			break;
			// 完成
		case R.id.zcsend_button_next:
			save();
			break;
			// 主送按钮
		case R.id.scsend_zsend_btn:
			// 更换主送
			selectType = "主送";
			// 标题
			title = "选择联系人";
			zcsend_text.setText(title);
			// flipper
			flipper.showNext();
			// gallery
			updateGalleyView();
			updateListView();
			updateSendListView();
			// 隐藏底部信息
			zcsend_button_next.setVisibility(View.GONE);
			// The first opening of the picker loads page 1; after that, paging goes through
			// load-more and search.
			if (isFirstSelect) {
				getList();
			}
			isFirstSelect = false;
			break;
			// 抄送按钮
		case R.id.zcsend_csend_btn:
			// 抄送
			selectType = "抄送";
			// 标题
			title = "选择联系人";
			zcsend_text.setText(title);
			// flipper
			flipper.showNext();
			// 隐藏底部信息
			zcsend_button_next.setVisibility(View.GONE);
			if (isFirstSelect) {
				getList();
			}
			isFirstSelect = false;
			updateGalleyView();
			updateListView();
			updateSendListView();
			break;
			// 消息主送
		case R.id.scsend_msg_zs:
			// Tapping the label button flips its check box, so the whole row acts as the toggle.
			if(scsend_msg_zsckb.isChecked()){
				scsend_msg_zsckb.setChecked(false);
			}else{
				scsend_msg_zsckb.setChecked(true);
			}
			break;
			// 短信主送
		case R.id.scsend_sms_zs:
			if(scsend_sms_zsckb.isChecked()){
				scsend_sms_zsckb.setChecked(false);
			}else{
				scsend_sms_zsckb.setChecked(true);
			}
			break;
			// 抄送消息
		case R.id.scsend_msg_cs:
			if(scsend_msg_csckb.isChecked()){
				scsend_msg_csckb.setChecked(false);
			}else{
				scsend_msg_csckb.setChecked(true);
			}
			break;	
			// 短信抄送
		case R.id.scsend_sms_cs:
			if(scsend_sms_csckb.isChecked()){
				scsend_sms_csckb.setChecked(false);
			}else{
				scsend_sms_csckb.setChecked(true);
			}
			break;
			// 删除项
		case R.id.sendmsg_item_del:
			// The delete button's tag holds the entry's position in selectContactsList, the same
			// list the summary adapter shows.
			int index = (Integer) v.getTag();
			Contracts c = selectContactsList.get(index);
			c.setCheck(false);
			// Loaded contacts are matched by id, because the selected entry may be a different
			// object from the one now in contactsList.
			for (Contracts cc : contactsList) {
				if (cc.getId().equals(c.getId())) {
					cc.setCheck(false);
				}
			}
			selectContactsList.remove(c);
			updateListView();
			updateSendListView();
			break;	
		default:
			break;
		}

	}
	
	private void save() {
	}
	/**
	 * 发送推送通知
	 * @param request
	 */
	private void sendNotificonfig(final SaveNoteRequest request) {
		// The push request is built on a background thread so the UI thread is not held up.
		new Thread() {
			public void run() {
				JGRequest pushRequest = new JGRequest();
				String message = request.getInfo() + "";
				// Long messages are cut to their first 40 characters plus "...": 50 characters
				// become 43. Messages of 41 or 42 characters are kept whole.
				if(message.length()>42)// 消息太长
				{
					pushRequest.setMessage(message.subSequence(0, 40).toString() + "...");
				}
				else
					pushRequest.setMessage(message);
				pushRequest.getMap().put("DynamicId", request.getTaskId());
				pushRequest.getMap().put("DynamicCode", request.getTypecode());
				for (Contracts cc : selectContactsList) {
					pushRequest.setAlias(cc.getMobilePhone());
					pushRequest.setTitle(cc.getName());
				}
				for (Contracts cc : selectContactsListZ) {
					pushRequest.setAlias(cc.getMobilePhone());
					pushRequest.setTitle(cc.getName());
				}
			};
		}.start();
	}
	/**
	 * 多选联系人id
	 * 
	 * @param v
	 */
	public void morePersonSelect(View v) {
		Contracts c = (Contracts) v.getTag();
		// The contact comes from the tag of the tapped row, and its check flag says whether this
		// tap selects it or unselects it.
		if (c.isCheck()) {
			c.setCheck(false);
			Contracts contracts = findSelected(c);
			if (contracts != null) {
				selectContactsList.remove(contracts);
			}
		} else {
			c.setCheck(true);
			// Matched by id, so a contact reloaded as a new object after a search is not added
			// twice.
			if (findSelected(c) == null) {
				selectContactsList.add(c);
			}
		}

	}
	/**
	 * 选中一个
	 * 
	 * @param v
	 */
	public void onePersonSelect(View v) {
		Contracts c = (Contracts) v.getTag();
		// Whether the tapped contact was the main pick is found before the list is cleared;
		// tapping it again unselects it, and tapping anyone else replaces it.
		boolean wasMain = findMain(c) != null;
		selectContactsListZ.clear();
		if (wasMain) {
			c.setCheckZ(false);
			Contracts contracts = findMain(c);
			if (contracts != null) {
				selectContactsListZ.remove(contracts);
			}
		} else {
			c.setCheckZ(true);
			if (findMain(c) == null) {
				selectContactsListZ.add(c);
			}
		}
		// 除此之外的其他全部选择为false
		for (Contracts cc : contactsList) {
			if (!cc.getId().equals(c.getId())) {
				cc.setCheckZ(false);
			}
		}
	}
	/**
	 * Finds a copy recipient by id, not by reference; it returns null when none matches.
	 */
	private Contracts findSelected(Contracts c){
		Contracts contracts = null;
		for(Contracts cc : selectContactsList){
			if(cc.getId().equals(c.getId())){
				contracts = cc;
				break;
			}
		}
		return contracts;
	}
	/**
	 * Finds a main recipient by id, the same way findSelected does for copy recipients.
	 */
	private Contracts findMain(Contracts c){
		for(Contracts cc : selectContactsListZ){
			if(cc.getId().equals(c.getId())){
				return cc;
			}
		}
		return null;
	}
	/**
	 * 更新galleyView
	 */
	void updateGalleyView() {
		// The adapter is made once and then given whichever selection list fits the current mode
		// on each refresh.
		if (galleryAdapter == null) {
			if(selectType.equals("抄送")){
				galleryAdapter = new SelectedAdapter(ZCSendActivity.this,
						selectContactsList);				
			}else{
				galleryAdapter = new SelectedAdapter(ZCSendActivity.this,
						selectContactsListZ);					
			}
			gallery.setAdapter(galleryAdapter);
		} else {
			if(selectType.equals("抄送")){
				galleryAdapter.setList(selectContactsList);						
			}else{
				galleryAdapter.setList(selectContactsListZ);						
			}			
			galleryAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * 更新发送列表
	 */
	void updateSendListView() {
		// The summary list always shows the copy recipients; the main recipient is shown in its
		// text field.
		if (adapter == null) {
			adapter = new ZCSendAdapter(ZCSendActivity.this, selectContactsList);
			zcsend_list.setAdapter(adapter);
		} else {
			adapter.setList(selectContactsList);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 更新选择联系人列表
	 */
	private void updateListView() {
		//设置显示选中状态
		for(Contracts c : selectContactsList){
			// Sets flags on loaded contacts that match selections by id, so selections stay
			// visible after new pages or a search reload contactsList.
			for(Contracts cc : contactsList){
				if(c.getId().equals(cc.getId())){
					cc.setCheck(true);
				}
			}
		}
		//设置显示选中状态
		for(Contracts c : selectContactsListZ){
			for(Contracts cc : contactsList){
				if(c.getId().equals(cc.getId())){
					cc.setCheckZ(true);
				}
			}
		}


		// Groups are rebuilt from contactsList on every refresh, and the adapter gets the mode so
		// rows draw single or multiple selection.
		makeGroup();
		if (linkmanAdapter == null) {
			linkmanAdapter = new LinkmanAdapter(this, groupList);
			linkmanAdapter.setSelectType(selectType);
			seclectLinkmanlist.setAdapter(linkmanAdapter);
			expandGroup();
		} else {
			linkmanAdapter.setSelectType(selectType);
			linkmanAdapter.setList(groupList);
			expandGroup();
			linkmanAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * 生成分组列表
	 */
	private void makeGroup() {
		// groupList is reused and refilled in place; a fresh adapter takes it directly, and an
		// existing one is given it again through setList.
		groupList.clear();
		// A marker value so the first contact always starts a group.
		String oldName = "!!!";
		SelectContact group = null;
		List<Contracts> son = null;
		for (Contracts c : contactsList) {
			// 组
			String newName = c.getOrgFullName();
			// Only consecutive contacts with the same organisation share a group; if the server
			// splits an organisation across pages or positions, it shows up as two groups.
			if (!oldName.equals(newName)) {
				group = new SelectContact();
				son = new ArrayList<Contracts>();
				group.setOrgName(c.getOrgFullName());
				group.setContractsList(son);
				groupList.add(group);
			}
			son.add(c);
			oldName = newName;
		}
	}
	/**
	 * 所有项展开
	 */
	public void expandGroup() {
		// Every group is expanded after each rebuild, so new pages show their contacts without any
		// tap.
		for (int i = 0; i < linkmanAdapter.getGroupCount(); i++) {
			seclectLinkmanlist.expandGroup(i);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



}
