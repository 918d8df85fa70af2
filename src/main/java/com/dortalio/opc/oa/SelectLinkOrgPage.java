/*
 * Provides a contact picker page that a host send-activity shows inside its pager: it loads
 * contacts page by page from the employee server, lets the user tick single rows or tick all, and
 * keeps the chosen contacts in preselector, which a gallery strip displays. contactsList holds the
 * rows loaded for the current search; the two lists are matched by contact id, so choices survive
 * new searches and further pages. The complete button, the employee button and back() copy
 * preselector into the host's selectContactsList, switch the host pager and ask the host to redraw
 * its send list. The type string given at construction picks the host class that activity is cast
 * to.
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

import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.oa.adapter.SelectOrgAdapter;
import com.dortalio.opc.oa.adapter.SelectedAdapter;
import com.dortalio.opc.oa.leave.LeaveActivity;
import com.dortalio.opc.oa.msg.OAMessageActivity;
import com.dortalio.opc.oa.overtime.OverTimeActivity;
import com.dortalio.opc.oa.share.ShareActivity;
import com.dortalio.opc.oa.shenpi.ShenPiActivity;
import com.dortalio.opc.oa.task.TaskActivity;
import com.dortalio.opc.oa.trip.WorkOutActivity;
import com.dortalio.opc.oa.workrep.NoteAddActivity;
import com.dortalio.opc.oa.workrep.MonthAddActivity;
import com.dortalio.opc.oa.workrep.WeekAddActivity;
import com.dortalio.pojo.Contracts;
import com.dortalio.request.FindAllContacts;
import com.dortalio.response.FindPsnBookResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class SelectLinkOrgPage implements View.OnClickListener {
	/**
	 * Pages loaded for the current search; requests ask for pageIndex + 1.
	 */
	public int pageIndex = 0;
	public Button employeeButton;
	public Button orgButton ;
	public SelectOrgAdapter linkmanAdapter;
	public XListView seclectLinkmanlist;
	public Button linkman_search;
	public EditText seclectLinkmanedit;
	public Button linkman_complete;
	public Gallery gallery;
	public SelectedAdapter galleryAdapter;
	public Button cannel;
    /**
     * False until the first successful load, which hands over to activity.toPage2InitData()
     * instead of redrawing the list itself.
     */
    public boolean isInited = false;
    /**
     * True for the first page of a search: before() shows the host dialog and after() clears
     * contactsList before adding rows.
     */
    public boolean isFirst = true;
    public BaseActivityForSend activity;
    public OPCApplication opcApplication;
    public View view;
    public View all;
    CheckBox allSelect;
    /**
     * isLoading spans from before() to after(); searchPending records that a search was started
     * inside that span.
     */
    boolean isLoading = false;
    boolean searchPending = false;
    /**
     * Rows loaded for the current search, while preselector keeps the chosen contacts in the order
     * they were picked.
     */
    public List<Contracts> contactsList = new ArrayList<Contracts>();
    public List<Contracts> preselector = new ArrayList<Contracts>();
    /**
     * Host key checked in onClick and tabWidget; a value matching none of their branches makes
     * those buttons do nothing.
     */
    String type;

    /**
     * Inflates the page and wires its listeners at once; no request is sent until initData() is
     * called.
     */
    public SelectLinkOrgPage(BaseActivityForSend activity, String type) {
        this.activity = activity;
        this.opcApplication = activity.opcApplication;
        this.type = type;
        findView();
        setListener();
    }

	/**
	 * 初始化按钮
	 */
	public void findView() {
        LayoutInflater mInflater = activity.getLayoutInflater();
        view = mInflater.inflate(R.layout.oa_select_linkman_org, null);
        linkman_search = (Button) view.findViewById(R.id.seclectlinkman_search);
        orgButton = (Button) view.findViewById(R.id.select_person_page_org);
        employeeButton = (Button) view.findViewById(R.id.select_person_page_employee);
        cannel = (Button) view.findViewById(R.id.top_one_button_ok);
        gallery = (Gallery) view.findViewById(R.id.select_linkman_grid);
        linkman_complete = (Button) view.findViewById(R.id.linkman_complete);
        seclectLinkmanlist = (XListView) view.findViewById(R.id.selectlinkman_list);
        seclectLinkmanedit = (EditText) view.findViewById(R.id.seclectlinkman_edit);
        // Only load-more paging is used; pulling down does not reload.
        seclectLinkmanlist.setPullRefreshEnable(false);
        seclectLinkmanlist.setPullLoadEnable(true);
        // The header row with the select-all checkbox sits above the contact rows in the list.
        all = mInflater.inflate(R.layout.oa_select_linkman_header_parent, null);
        allSelect = (CheckBox) all.findViewById(R.id.select_linkman_allselect);
        seclectLinkmanlist.addHeaderView(all);
	}
	
	public void initData() {
        getList();
    }

	/**
	 * 按钮监听事件
	 */
	public void setListener() {
		seclectLinkmanedit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter pressed in the search box runs a new search like the search button;
				// returning false lets the key event continue to the view.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                    if(imm.isActive()){  
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);  
                        // A new search clears the select-all box, restarts at page 1 and sets
                        // isFirst so the next result replaces the current rows.
                        allSelect.setChecked(false);
                        pageIndex = 0;
                        isFirst = true;
                        if (isLoading)
                            searchPending = true;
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
                // Rows of a new page arrive unticked unless already chosen, so the select-all box
                // is cleared.
                allSelect.setChecked(false);
                getList();
            }
        });
        allSelect.setOnClickListener(this);
		
		cannel.setOnClickListener(this);
        employeeButton.setOnClickListener(this);
        linkman_search.setOnClickListener(this);
        linkman_complete.setOnClickListener(this);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped position in preselector; the loaded row with the same id is
				// unticked so the list agrees with the gallery.
				Contracts c = preselector.get(arg2);
				for(Contracts cc : contactsList){
					if(cc.getId().equals(c.getId())){
						cc.setCheck(false);
						break;
					}
				}
				
				preselector.remove(arg2);
				updateListView();
				updateGalleyView();
			}
		});


	}

    /**
     * 返回pagerView
     */
    public void back(View view) {
        // Leaves the picker the same way as the complete button, copying the selection to the
        // host.
        tabWidget(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rows carry their Contracts in the view tag; the toggle is followed by redrawing both
            // the list and the gallery.
            case R.id.linkman_item_linear:
                morePersonSelect(v);
                updateListView();
                updateGalleyView();
                break;
            case R.id.top_one_button_ok:
                // Cancel returns the host pager to page 0 without calling pageto1(), so the host's
                // selectContactsList keeps its previous contents.
                if(type.equals("Note")){
                    NoteAddActivity a = (NoteAddActivity) activity;
                    a.mPager.setCurrentItem(0);
                }
                else if(type.equals("RenWu")){
                    TaskActivity renwu = (TaskActivity) activity;
                    renwu.mPager.setCurrentItem(0);
                }
                else if(type.equals("Leave")){
                    LeaveActivity leave = (LeaveActivity) activity;
                    leave.mPager.setCurrentItem(0);
                }
                else if(type.equals("OverTime")){
                    OverTimeActivity overtime = (OverTimeActivity) activity;
                    overtime.mPager.setCurrentItem(0);
                }
                else if(type.equals("Share")){
                    ShareActivity leave = (ShareActivity) activity;
                    leave.mPager.setCurrentItem(0);
                }
                else if(type.equals("ShenPi")){
                    ShenPiActivity leave = (ShenPiActivity) activity;
                    leave.mPager.setCurrentItem(0);
                }
                else if(type.equals("Message")){
                    OAMessageActivity leave = (OAMessageActivity) activity;
                    leave.mPager.setCurrentItem(0);
                }
                else if(type.equals("OutWork")){
                    WorkOutActivity out = (WorkOutActivity) activity;
                    out.mPager.setCurrentItem(0);
                }
                else if(type.equals("Week")){
                    WeekAddActivity out = (WeekAddActivity) activity;
                    out.mPager.setCurrentItem(0);
                }
                else if(type.equals("Month")){
                    MonthAddActivity out = (MonthAddActivity) activity;
                    out.mPager.setCurrentItem(0);
                }
                break;
            case R.id.select_person_page_employee:
                // Unlike cancel, this goes through tabWidget(), so the current selection is copied
                // to the host before switching to page 1.
                tabWidget(1);
                break;
            case R.id.seclectlinkman_search:
                allSelect.setChecked(false);
                pageIndex = 0;
                isFirst = true;
                if (isLoading)
                    searchPending = true;
				getList();
                break;
            case R.id.linkman_complete:
                tabWidget(0);
                break;
            case R.id.select_linkman_allselect:
                // Ticking all adds each loaded contact whose id is not already chosen, so no
                // duplicates appear and contacts chosen in earlier searches stay.
                if (allSelect.isChecked()) {
                    for(Contracts c : contactsList){
                        String id = c.getId();
                        boolean isExist = false;
                        for(Contracts cc : preselector){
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

                } else {
                    // Unticking all removes only chosen entries whose id matches a loaded row;
                    // when none matches, cs stays null and remove(null) finds nothing to take out.
                    for(Contracts c : contactsList){
                        Contracts cs = null;
                        for(Contracts cc : preselector){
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
        }

	}
	
	

	

	private void tabWidget(int index) {
	    // Each branch runs the same three steps in order: copy the selection, switch the page
	    // without animation, then redraw the host's send list so it reads the new copy.
	    if(type.equals("Note")){
            NoteAddActivity a = (NoteAddActivity) activity;
            pageto1();
            a.mPager.setCurrentItem(index, false);
            a.updateSendListView();
        } else if(type.equals("RenWu")){
            TaskActivity renwu = (TaskActivity) activity;
            pageto1();
            renwu.mPager.setCurrentItem(index, false);
            renwu.updateSendListView();
        } else if(type.equals("Leave")){
            LeaveActivity leave = (LeaveActivity) activity;
            pageto1();
            leave.mPager.setCurrentItem(index, false);
            leave.updateSendListView();
        } else if(type.equals("OverTime")){
            OverTimeActivity overtime = (OverTimeActivity) activity;
            pageto1();
            overtime.mPager.setCurrentItem(index, false);
            overtime.updateSendListView();
        } else if(type.equals("Share")){
            ShareActivity leave = (ShareActivity) activity;
            pageto1();
            leave.mPager.setCurrentItem(index, false);
            leave.updateSendListView();
        } else if(type.equals("ShenPi")){
            ShenPiActivity leave = (ShenPiActivity) activity;
            pageto1();
            leave.mPager.setCurrentItem(index, false);
            leave.updateSendListView();
        } else if(type.equals("Message")){
            OAMessageActivity leave = (OAMessageActivity) activity;
            pageto1();
            leave.mPager.setCurrentItem(index, false);
            leave.updateSendListView();
        } else if(type.equals("OutWork")){
            WorkOutActivity out = (WorkOutActivity) activity;
            pageto1();
            out.mPager.setCurrentItem(index, false);
            out.updateSendListView();
        } else if(type.equals("Week")){
            WeekAddActivity out = (WeekAddActivity) activity;
            pageto1();
            out.mPager.setCurrentItem(index, false);
            out.updateSendListView();
        } else if(type.equals("Month")){
            MonthAddActivity out = (MonthAddActivity) activity;
            pageto1();
            out.mPager.setCurrentItem(index, false);
            out.updateSendListView();
        }
    }

    private void pageto1() {
        // The host's list is refilled rather than replaced, so it keeps its own list object and
        // later changes to preselector reach it only on the next copy.
        activity.selectContactsList.clear();
        activity.selectContactsList.addAll(preselector);
    }

	


    public void updateGalleyView() {
        // The gallery adapter is created once around preselector; later calls hand it the same
        // list and notify it.
        if (galleryAdapter == null) {
            galleryAdapter = new SelectedAdapter(activity, preselector);
            gallery.setAdapter(galleryAdapter);
        } else {
            galleryAdapter.setList(preselector);
            galleryAdapter.notifyDataSetChanged();
        }
    }

	public void updateListView() {

		// Each row's tick is re-derived from preselector by id, because a new search returns fresh
		// objects: a contact with id 7 chosen earlier shows ticked again when a later search
		// returns it.
		for(Contracts c : contactsList){
			boolean isExist = false;
			for(Contracts cc : preselector){
				if(c.getId().equals(cc.getId())){
					c.setCheck(true);
					isExist = true;
					break;
				}
			}
			
			if(!isExist){
				c.setCheck(false);
			}
		}


        // The host's selectType is passed on every redraw, not only when the adapter is created.
        if (linkmanAdapter == null) {
            linkmanAdapter = new SelectOrgAdapter(this, contactsList);
            linkmanAdapter.setSelectType(activity.selectType);
			seclectLinkmanlist.setAdapter(linkmanAdapter);
		} else {
            linkmanAdapter.setSelectType(activity.selectType);
			linkmanAdapter.setList(contactsList);
			linkmanAdapter.notifyDataSetChanged();
		}
		seclectLinkmanlist.onUpDate();
	}

	
	/**
	 * 多人选择
	 */
	public void morePersonSelect(View v) {
        // Unticking removes the chosen entry with the same id, which may be a different object
        // from an earlier search; ticking adds this row's own object only when no entry with that
        // id is present.
        Contracts c = (Contracts) v.getTag();
		boolean isExist = false;
		Contracts cs = c;

		if (c.isCheck()) {
			c.setCheck(false);
			for(Contracts cc : preselector){
				if(cc.getId().equals(c.getId())){
					isExist = true;
					cs = cc;
					break;
				}
			}

			if(isExist){
				preselector.remove(cs);
			}
				
		} else {
			c.setCheck(true);
			for(Contracts cc : preselector){
				if(cc.getId().equals(c.getId())){
					isExist = true;
					cs = cc;
					break;
				}
			}
	
			if(!isExist){
				preselector.add(cs);
			}
			
		}
		
	}

    private void getList() {
        // While a request is running, further calls are dropped; a search made meanwhile is marked
        // searchPending and run again from after().
        if (!isLoading) {
            FindAllContacts request = new FindAllContacts();
            // Pages are sent 1-based: pageIndex 0 requests "1"; each page holds up to 20 contacts
            // filtered by the trimmed search text.
            request.setPageIndex("" + (pageIndex + 1));
            request.setPageSize("20");
            request.setSearchText(seclectLinkmanedit.getText().toString().trim());
            request.setServerName("employeeserver");
            request.setMethorName("FindAllOrg");
            OpcLoadData<FindPsnBookResponse> load = new OpcLoadData<FindPsnBookResponse>(
                    new LoadDataFromServer<FindPsnBookResponse>() {
                        @Override
                        public void before() {
                            isLoading = true;
                            // The dialog shows only for the first page of a search; load-more runs
                            // without it.
                            if (activity.dialog != null && isFirst)
                                activity.dialog.show();
                        }

                        @Override
                        public void after(FindPsnBookResponse t) {
                            isLoading = false;
                            if (activity.dialog != null)
                                if (activity.dialog.isShowing())
                                    activity.dialog.dismiss();

                            // A search started while this request ran: drop this result and
                            // load the first page of the new search.
                            if (searchPending) {
                                searchPending = false;
                                getList();
                                return;
                            }

                            if (t != null) {

                                // The first page of a search replaces earlier rows; later pages
                                // append to them.
                                if (isFirst)
                                    contactsList.clear();
                                isFirst = false;

                                ArrayList<Contracts> list = (ArrayList) t.getResult();

                                // A null or empty page leaves pageIndex unchanged, so the next
                                // load-more asks for the same page again.
                                if (list != null && list.size() > 0) {
                                    contactsList.addAll(list);
                                    pageIndex++;
                                }
                                // The first load leaves drawing to the host's toPage2InitData();
                                // every later load redraws the list here.
                                if(!isInited){
                                    isInited = true;
                                    activity.toPage2InitData();
                                } else
                                    updateListView();

                            }

                        }
                    }, opcApplication, "com.dortalio.response.FindPsnBookResponse");
            load.execute(request);
        }
    }

    /**
     * Root view inflated in findView(), for the host to place in its pager.
     */
    public View getView() {
        return view;
    }
}
