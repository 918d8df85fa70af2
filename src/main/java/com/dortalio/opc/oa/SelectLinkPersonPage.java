/*
 * Runs a contact-picker page that loads employees from the "employeeserver" service 20 at a time
 * and lets the user select recipients. Picks are kept in preselector and shown in a gallery strip,
 * and each contact's check flags mirror that list. In the "主送" mode a tap keeps one person; in
 * other modes taps toggle many. The page copies preselector into the host activity
 * (selectContactsListZ and zsNameTextView, or activity.selectContactsList) only when it switches
 * the host pager away through tabWidget. The type string picks which concrete host activity the
 * shared activity is cast to.
 */
package com.dortalio.opc.oa;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.oa.adapter.SelectPersonAdapter;
import com.dortalio.opc.oa.adapter.SelectedAdapter;
import com.dortalio.opc.oa.leave.LeaveActivity;
import com.dortalio.opc.oa.msg.OAMessageActivity;
import com.dortalio.opc.oa.overtime.OverTimeActivity;
import com.dortalio.opc.oa.share.ShareActivity;
import com.dortalio.opc.oa.shenpi.ShenPiActivity;
import com.dortalio.opc.oa.task.TaskActivity;
import com.dortalio.opc.oa.trip.WorkOutActivity;
import com.dortalio.opc.oa.workrep.MonthAddActivity;
import com.dortalio.opc.oa.workrep.NoteAddActivity;
import com.dortalio.opc.oa.workrep.WeekAddActivity;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.request.FindAllContacts;
import com.dortalio.request.FindEnumRequest;
import com.dortalio.response.FindEnumResponse;
import com.dortalio.response.FindPsnBookResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class SelectLinkPersonPage implements View.OnClickListener{
	
	public View view;
	/**
	 * Count of non-empty pages appended so far; requests send pageIndex + 1, so after one page
	 * arrives the next load-more asks for page "2".
	 */
	public int pageIndex = 0;
	
	/**
	 * True when the next response should replace contactsList rather than append, and when the
	 * loading dialog should be shown.
	 */
	public boolean isFirst = true;
	/**
	 * The first successful contact load calls activity.toPage1InitData instead of updateListView.
	 */
	public boolean isInited = false;
	boolean isLoading = false;
	/**
	 * Incremented for each contact request; a response is applied only if its captured number
	 * still equals this.
	 */
	int searchSeq = 0;
	
	public List<Contracts> contactsList = new ArrayList<Contracts>();
	/**
	 * Working selection shown in the gallery; matched to list rows by id, not by object identity.
	 */
	public List<Contracts> preselector = new ArrayList<Contracts>();
	public List<Contracts> selectContactsListZ = new ArrayList<Contracts>();
	public List<OpcEnum> enumJobList = new ArrayList<OpcEnum>();
	
	public Button linkman_search;
	
	public Button cannel;
	public Button orgButton;
	public Button employeeButton;
	public Button position;
	public Gallery gallery;
	public Button linkman_complete;
	public XListView seclectLinkmanlist;
	public EditText seclectLinkmanedit;
	public View all;
	
	public BaseActivityForSend activity;
	public OPCApplication opcApplication;
	public SelectedAdapter galleryAdapter;
	public SelectPersonAdapter linkmanAdapter;
	
	String type;
	CheckBox allSelect;
	
	RelativeLayout zsRelativeLayout;
	
	public SelectLinkPersonPage(BaseActivityForSend activity,String type) {
		super();
		this.activity = activity;
		this.opcApplication = activity.opcApplication;
		this.type = type;
		
		findView();
		setListener();
	}
	
	public void findView() {// 绑定控件
		LayoutInflater mInflater = activity.getLayoutInflater();
		// Inflated without a parent; the host places it through getView.
		view = mInflater.inflate(R.layout.oa_select_linkman, null);
		linkman_search = (Button)view.findViewById(R.id.seclectlinkman_search);
		orgButton = (Button)view.findViewById(R.id.select_person_page_org);
		employeeButton = (Button)view.findViewById(R.id.select_person_page_employee);
		position = (Button)view.findViewById(R.id.linkman_position);
		cannel = (Button)view.findViewById(R.id.top_one_button_ok);
		gallery = (Gallery)view.findViewById(R.id.select_linkman_grid);
		linkman_complete = (Button)view.findViewById(R.id.linkman_complete);
		seclectLinkmanlist = (XListView)view.findViewById(R.id.selectlinkman_list);
		seclectLinkmanedit = (EditText)view.findViewById(R.id.seclectlinkman_edit);
		seclectLinkmanlist.setPullRefreshEnable(false);
		// Pull-to-refresh is off (onRefresh is empty); load-more calls onLoadMore, which fetches
		// the next page.
		seclectLinkmanlist.setPullLoadEnable(true);
		all = mInflater.inflate(R.layout.oa_select_linkman_header_parent, null);
		seclectLinkmanlist.addHeaderView(all);
		// The select-all checkbox lives in the list header, so it scrolls with the rows.
		allSelect=(CheckBox) all.findViewById(R.id.select_linkman_allselect);
		
	}

	public void initData() {
		getList();
	}
	
	public void setListener() {// 注册监听
		
		
		seclectLinkmanedit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {		
				// Acts on key-down of Enter only, and only if the input method is active;
				// returning false lets the key event continue to other handlers.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction()==KeyEvent.ACTION_DOWN) {
					
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
	                        Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()){
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						allSelect.setChecked(false);
						// Resetting paging makes getList request page 1 and replace the list with
						// the new search results.
						pageIndex = 0;
						isFirst = true;
						getList();
					}
				}				
				return false;
			}
		});	
		
		seclectLinkmanlist.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				
				// Rows from a new page arrive unselected, so the select-all box no longer
				// describes the whole list.
				allSelect.setChecked(false);
				getList();
			}
		});
		
		position.setOnClickListener(this);
		orgButton.setOnClickListener(this);
		allSelect.setOnClickListener(this);
		
		cannel.setOnClickListener(this);
		linkman_search.setOnClickListener(this);
		linkman_complete.setOnClickListener(this);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// In "主送" mode the whole selection is cleared and the tapped contact's main flag
				// is reset; otherwise only the tapped contact is removed and its copy flag reset.
				if(activity.selectType.equals("主送")){
					Contracts c = preselector.get(position);
					preselector.clear();
					for (Contracts cc : contactsList) {
						if(cc.getId().equals(c.getId())){
							cc.setCheckZ(false);
							break;
						}
					}
					
				}else{
					Contracts c = preselector.get(position);
					for (Contracts cc : contactsList) {
						if(cc.getId().equals(c.getId())){
							cc.setCheck(false);
							break;
						}
					}
					// Removed by position only after its id was used to find the matching row.
					preselector.remove(position);
				}
				updateListView();
				updateGalleyView();
				
			}
		});
		
		
	}
		
	public void back(View view) {
		tabWidget(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Row views carry their Contracts object as the tag, which both selection methods read.
		case R.id.linkman_item_linear:
			if(activity.selectType.equals("主送")){
				onePersonSelect(v);
			}else{
				morePersonSelect(v);
			}
			updateListView();
			updateGalleyView();
			break;

		case R.id.top_one_button_ok:
			// Returns the host pager to page 0 without calling pageto1, so preselector is not
			// copied back to the host.
			if (type.equals("Note")) {
				NoteAddActivity a = (NoteAddActivity) activity;
				a.mPager.setCurrentItem(0);
			}else if (type.equals("RenWu")) {
				TaskActivity renwu = (TaskActivity) activity;
				renwu.mPager.setCurrentItem(0);
			}else if (type.equals("Leave")) {
				LeaveActivity leave = (LeaveActivity) activity;
				leave.mPager.setCurrentItem(0);
			}else if (type.equals("OverTime")) {
				OverTimeActivity overtime = (OverTimeActivity) activity;
				overtime.mPager.setCurrentItem(0);
			}else if (type.equals("Share")) {
				ShareActivity leave = (ShareActivity) activity;
				leave.mPager.setCurrentItem(0);
			}else if (type.equals("ShenPi")) {
				ShenPiActivity leave = (ShenPiActivity) activity;
				leave.mPager.setCurrentItem(0);
			}else if (type.equals("Message")) {
				OAMessageActivity leave = (OAMessageActivity) activity;
				leave.mPager.setCurrentItem(0);
			}else if (type.equals("OutWork")) {
				WorkOutActivity out = (WorkOutActivity) activity;
				out.mPager.setCurrentItem(0);
			}else if (type.equals("Week")) {
				WeekAddActivity out = (WeekAddActivity) activity;
				out.mPager.setCurrentItem(0);
			}else if (type.equals("Month")) {
				MonthAddActivity out = (MonthAddActivity) activity;
				out.mPager.setCurrentItem(0);
			}
			
		
			break;
		case R.id.select_person_page_org:
			
			tabWidget(2);
			
			break;
		case R.id.linkman_position:
			allSelect.setChecked(false);
			// Job enums are fetched once; later taps reuse the cached list and show the dialog
			// directly.
			if(enumJobList.size() == 0){
				getEnumList("Job");
			}else{
				activity.updateInputListView(enumJobList);
				activity.edialog.show();
			}
			break;
		case R.id.seclectlinkman_search:
			allSelect.setChecked(false);
			pageIndex = 0;
			isFirst = true;
			getList();
			break;
		case R.id.linkman_complete:
				
			tabWidget(0);
				
			break;
		case R.id.select_linkman_allselect:
			// Adds every loaded contact not yet in preselector (compared by id) and sets its copy
			// flag; the main flag is untouched.
			if(allSelect.isChecked()){
				for (Contracts c : contactsList) {
					String id = c.getId();
					boolean isExist = false;
					for (Contracts cc : preselector) {
						if(cc.getId().equals(id)){
							isExist = true;
							break;
						}
					}
					if(!isExist){
						preselector.add(c);
					}
					c.setCheck(true);
				}
				
			}else{
				
				// Removes each loaded contact's match from preselector; when none is found cs
				// stays null and ArrayList.remove(null) changes nothing.
				for (Contracts c : contactsList) {
					Contracts cs = null;
					for (Contracts cc : preselector) {
						if(cc.getId().equals(c.getId())){
							cs = cc;
							break;
						}
					}
					preselector.remove(cs);
					c.setCheck(false);
				}
				
			}
			updateGalleyView();
			updateListView();
			break;

		default:
			break;
		}

	}

	/**
	 * Commits the selection with pageto1 before switching the host pager without animation, then
	 * has the host refresh its send list; a type not listed does nothing.
	 */
	private void tabWidget(int indexs) {
			
			if (type.equals("Note")) {
				NoteAddActivity a = (NoteAddActivity) activity;
				pageto1();
				a.mPager.setCurrentItem(indexs, false);
				a.updateSendListView();
			}else if (type.equals("RenWu")) {
				TaskActivity renwu = (TaskActivity) activity;
				pageto1();
				renwu.mPager.setCurrentItem(indexs, false);
				renwu.updateSendListView();
			}else if (type.equals("Leave")) {
				LeaveActivity leave = (LeaveActivity) activity;
				pageto1();
				leave.mPager.setCurrentItem(indexs, false);
				leave.updateSendListView();
			}else if (type.equals("OverTime")) {
				OverTimeActivity overtime = (OverTimeActivity) activity;
				pageto1();
				overtime.mPager.setCurrentItem(indexs, false);
				overtime.updateSendListView();
			}else if (type.equals("Share")) {
				ShareActivity leave = (ShareActivity) activity;
				pageto1();
				leave.mPager.setCurrentItem(indexs, false);
				leave.updateSendListView();
			}else if (type.equals("ShenPi")) {
				ShenPiActivity leave = (ShenPiActivity) activity;
				pageto1();
				leave.mPager.setCurrentItem(indexs, false);
				leave.updateSendListView();
			}else if (type.equals("Message")) {
				OAMessageActivity leave = (OAMessageActivity) activity;
				pageto1();
				leave.mPager.setCurrentItem(indexs, false);
				leave.updateSendListView();
			}else if (type.equals("OutWork")) {
				WorkOutActivity out = (WorkOutActivity) activity;
				pageto1();
				out.mPager.setCurrentItem(indexs, false);
				out.updateSendListView();
			}else if (type.equals("Week")) {
				WeekAddActivity out = (WeekAddActivity) activity;
				pageto1();
				out.mPager.setCurrentItem(indexs, false);
				out.updateSendListView();
			}else if (type.equals("Month")) {
				MonthAddActivity out = (MonthAddActivity) activity;
				pageto1();
				out.mPager.setCurrentItem(indexs, false);
				out.updateSendListView();
			}
			
	}
	
	private void pageto1() {
		// Main-send selection: the host label shows only the first selected person's name, or is
		// emptied when none is selected.
		if(activity.selectType.equals("主送")){//主送
			selectContactsListZ.clear();
			selectContactsListZ.addAll(preselector);
			if(selectContactsListZ.size()>0){
				activity.zsNameTextView.setText(selectContactsListZ.get(0).getName());
			}else {
				activity.zsNameTextView.setText("");
			}
		}else {//抄送
			// Copy-send selection: the host list is replaced with the current picks.
			activity.selectContactsList.clear();
			activity.selectContactsList.addAll( preselector);
		}
	}


	public void updateGalleyView() {
		// Adapter is created once and reused; later calls only swap in the list and notify.
		if(galleryAdapter == null){
			galleryAdapter = new SelectedAdapter(activity,preselector);
			gallery.setAdapter(galleryAdapter);
		}else {
			galleryAdapter.setList(preselector);
			galleryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds each row's flag from preselector by id, so rows reloaded as new objects still show
	 * as selected. The "抄送" mode writes the copy flag; any other mode writes the main flag.
	 */
	public void updateListView() {
		
		for (Contracts c : contactsList) {
			boolean isExist = false;
			for (Contracts cc : preselector) {
				if(c.getId().equals(cc.getId())){
					
					if(activity.selectType.equals("抄送")){
						c.setCheck(true);
					}else{
						c.setCheckZ(true);
					}
									
					isExist =  true;
					
					break;
				}
			}
			
			
			if(!isExist){
				
				if(activity.selectType.equals("抄送")){
					c.setCheck(false);
				}else{
					c.setCheckZ(false);
				}			
			}
		}
		if(linkmanAdapter == null){
			linkmanAdapter = new SelectPersonAdapter  (this, contactsList);
			linkmanAdapter.setSelectType(activity.selectType);

			seclectLinkmanlist.setAdapter(linkmanAdapter);
		}else {
			
			linkmanAdapter.setSelectType(activity.selectType);
			linkmanAdapter.setList(contactsList);
			linkmanAdapter.notifyDataSetChanged();
		}
		
		seclectLinkmanlist.onUpDate();
	}
	
	/**
	 * Toggles the row's copy flag and keeps preselector in step. The lookup by id matters because
	 * preselector may hold a different object with the same id, for example after a new search
	 * reloaded the rows.
	 */
	public void morePersonSelect(View v) {
		Contracts c = (Contracts) v.getTag();
		boolean isExist = false;
		Contracts cs = c;
		if(c.isCheck()){
			c.setCheck(false);
			for (Contracts cc : preselector) {
				if(cc.getId().equals(c.getId())){
					isExist = true;
					cs = cc;
					break;
				}
			}
			if(isExist){
				preselector.remove(cs);
			}
		}else{
			c.setCheck(true);
			for (Contracts cc : preselector) {
				if(cc.getId().equals(c.getId())){
					isExist = true;
					cs = cc;
					break;
				}
			}
			if(!isExist){
				// cs is still the tapped row here, since no match was found.
				preselector.add(cs);
			}
		}
	}
	
	/**
	 * Clears the selection first, so at most the tapped contact remains; tapping an already
	 * selected contact leaves nothing selected.
	 */
	public void onePersonSelect(View v) {// 单选
		Contracts c = (Contracts) v.getTag();
		preselector.clear();
		if (c.isCheckZ()) {
			c.setCheckZ(false);
		} else {
			c.setCheckZ(true);
			preselector.add(c);
		}
		
		for (Contracts cc: contactsList) {
			// Resets the main flag on every other row so only one row shows as selected.
			if(!cc.getId().equals(c.getId())){
				cc.setCheckZ(false);
			}
		}
	}

	public void getList() {
		// Drops a load-more while any load is running; a new first-page load supersedes one in
		// flight. getEnumList sets the same flag, so loading more during an enum load is skipped.
		if (!isLoading || isFirst) {
			FindAllContacts request = new FindAllContacts();
			// Captured by the callback so a slower, older response can be recognised and dropped.
			final int seq = ++searchSeq;
			request.setPageIndex(pageIndex + 1 + "");
			// Page size of 20 matches nothing on the client side; the end of the data shows only
			// as an empty page.
			request.setPageSize("20");
			request.setJobId(activity.jobId);
			request.setSearchText(seclectLinkmanedit.getText().toString()
					.trim());
			request.setServerName("employeeserver");
			request.setMethorName("FindAll");
			new OpcLoadData<FindPsnBookResponse>(
					new LoadDataFromServer<FindPsnBookResponse>() {

						@Override
						public void before() {
							isLoading = true;
							if (activity.dialog != null && isFirst) {
								activity.dialog.show();
							}
						}

						@Override
						public void after(FindPsnBookResponse t) {
							// Stale responses return before touching isLoading; the newer
							// request's response clears it.
							if (seq != searchSeq) {
								return;
							}
							isLoading = false;
							if (activity.dialog != null
									&& activity.dialog.isShowing()) {
								activity.dialog.dismiss();
							}
							if (t != null) {
								// Only a first-page load replaces the list; load-more responses
								// append.
								if (isFirst) {
									contactsList.clear();
								}
								
								isFirst = false;
								ArrayList<Contracts> list = (ArrayList<Contracts>) t
										.getResult();
								if (list != null && list.size() > 0) {
									contactsList.addAll(list);
									// The page counter advances only on a non-empty page, so after
									// an empty page the next load-more asks for the same page
									// again.
									pageIndex++;
								}
								
								// The first successful load hands off to the host's
								// toPage1InitData; later loads refresh the list directly.
								if(!isInited){
									isInited = true;
									activity.toPage1InitData();
								}else{
									updateListView();
								}
							}
						}
					}, opcApplication, "com.dortalio.response.FindPsnBookResponse")
					.execute(request);
		}
	}
	

	/**
	 * Fetches an enum list by type code from the "enumserver" service and shows it in the host's
	 * input dialog. It sets and clears the same isLoading flag as getList, so a load-more is
	 * skipped while it runs.
	 */
	public void getEnumList(final String enumType) {
		FindEnumRequest request = new FindEnumRequest();
		request.setTypeCode(enumType);
		request.setMethorName("FindAll");
		request.setServerName("enumserver");
		new OpcLoadData<FindEnumResponse>(
				new LoadDataFromServer<FindEnumResponse>() {

					@Override
					public void before() {
						isLoading = true;
						if (activity.dialog != null) 
							activity.dialog.show();
					}

					@Override
					public void after(FindEnumResponse t) {
						// Cleared without a sequence check, unlike getList.
						isLoading = false;
						if (activity.dialog != null
								&& activity.dialog.isShowing())
							activity.dialog.dismiss();
						if (t != null) {
							if(enumType.equals("Job")){
								enumJobList = t.getResult();
								// A fixed first entry with its flag set to true is inserted before
								// the server's items, and the dialog height is recalculated for
								// the longer list.
								enumJobList.add(0, new OpcEnum("所有职位",true));
								activity.updateInputListView(enumJobList);
								activity.calInputHeight(enumJobList);
							}
							
							
							// The dialog is shown only while the host activity is not finishing;
							// it is shown even when the type is not "Job".
							if(!activity.isFinishing())
								activity.edialog.show();
						}
					}
				}, opcApplication, "com.dortalio.response.FindEnumResponse")
				.execute(request);
	}
	
	/**
	 * Returns the root inflated in findView for the host pager to display.
	 */
	public View getView(){
		
		return view;
	}
	
	

}
