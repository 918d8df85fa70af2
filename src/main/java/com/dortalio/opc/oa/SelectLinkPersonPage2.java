/*
 * Builds a contact-picker page from an inflated layout and loads contacts from the employee server
 * twenty at a time, filtered by the search box text and the activity's job id. Selections are kept
 * in preselector, shown in the gallery, and mirrored into each contact's check flag for copy-to
 * selection or its checkZ flag otherwise, which updateListView re-derives after every change.
 * Leaving through tabWidget copies preselector into selectContactsListZ and writes the first
 * pick's name into the activity before switching pager pages. A request sequence number together
 * with the isFirst and isLoading flags keeps first-page reloads, load-more requests and late
 * responses from mixing results.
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
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.common.SelectPersonActivity;
import com.dortalio.opc.oa.adapter.SelectPersonAdapter;
import com.dortalio.opc.oa.adapter.SelectedAdapter;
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

public class SelectLinkPersonPage2 implements View.OnClickListener {

	public View view;
	public View all;
	public Button linkman_search;// 搜索
	public Button orgButton;
	public Button employeeButton;
	public Button position;
	public EditText seclectLinkmanedit;// 搜索框
	public XListView seclectLinkmanlist;
	public Button cannel;
	public SelectPersonAdapter linkmanAdapter;
	public SelectedAdapter galleryAdapter;
	public Gallery gallery;
	public Button linkman_complete;
	/**
	 * Number of non-empty pages appended so far; the next request asks for page pageIndex + 1.
	 */
	public int pageIndex = 0;
	/**
	 * True when the next response should replace contactsList instead of appending to it; cleared
	 * once any non-null response arrives.
	 */
	public boolean isFirst = true;
	public SelectPersonActivity activity;
	CheckBox allSelect;
	/**
	 * Set by the first non-null contacts response, which hands off to activity.toPage1InitData
	 * instead of refreshing the list itself.
	 */
	public boolean isInited = false;
	boolean isLoading = false;
	/**
	 * Incremented by every getList call so a response can tell whether a newer request has been
	 * issued since it was sent.
	 */
	int requestSeq = 0;

	public List<Contracts> contactsList = new ArrayList<Contracts>();
	/**
	 * Working selection shared by the gallery, the list flags and the select-all checkbox; it is
	 * committed only when tabWidget runs.
	 */
	public List<Contracts> preselector = new ArrayList<Contracts>();
	public List<Contracts> selectContactsListZ = new ArrayList<Contracts>();
	public List<OpcEnum> enumJobList = new ArrayList<OpcEnum>();// 职位列表
	
	RelativeLayout zsRelativeLayout;
	public OPCApplication opcApplication;

	public SelectLinkPersonPage2(SelectPersonActivity activity) {
		this.activity = activity;
		opcApplication = activity.opcApplication;
		findView();
		setListener();
	}

	/** 指向组件 */
	public void findView() {
		LayoutInflater mInflater = activity.getLayoutInflater();
		view = mInflater.inflate(R.layout.oa_select_linkman, null);
		linkman_search = (Button) view.findViewById(R.id.seclectlinkman_search);
		orgButton = (Button) view.findViewById(R.id.select_person_page_org);
		employeeButton = (Button) view
				.findViewById(R.id.select_person_page_employee);
		position = (Button) view.findViewById(R.id.linkman_position);
		cannel = (Button) view.findViewById(R.id.top_one_button_ok);
		gallery = (Gallery) view.findViewById(R.id.select_linkman_grid);
		linkman_complete = (Button) view.findViewById(R.id.linkman_complete);
		seclectLinkmanlist = (XListView) view
				.findViewById(R.id.selectlinkman_list);
		seclectLinkmanedit = (EditText) view
				.findViewById(R.id.seclectlinkman_edit);
		seclectLinkmanlist.setPullRefreshEnable(false);
		seclectLinkmanlist.setPullLoadEnable(true);
		all = mInflater.inflate(R.layout.oa_select_linkman_header_parent, null);
		seclectLinkmanlist.addHeaderView(all);
		allSelect = (CheckBox) all.findViewById(R.id.select_linkman_allselect);
	}

	/** 数据获取 */
	public void initData() {
		getList();
	}

	/** 设置监听 */
	public void setListener() {
		seclectLinkmanedit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter triggers a search, so one press does not issue
				// two requests.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// If the input method is not active, Enter does nothing here and no search
					// runs.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						allSelect.setChecked(false);
						pageIndex = 0;
						isFirst = true;
						getList();
					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// default handling.
				return false;
			}
		});
		seclectLinkmanlist.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// isFirst is normally false here, so getList appends the next page instead of
				// replacing the list.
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
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		     // Read the tapped item before removing it, because position arg2 indexes preselector.
		     // The gallery holds at most one pick in single-select mode.
		     Contracts c = preselector.get(arg2);
				preselector.remove(arg2);
				for (Contracts cc : contactsList) {
					if (cc.getId().equals(c.getId())) {
						cc.setCheckZ(false);
						break;
					}
				}
				updateListView();
				updateGalleyView();
		   }
		});
	}

	/** 返回 */
	public void back(View view) {
		tabWidget(0);
	}

	/** 组件点击 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Needs a view whose tag is a Contracts, because onePersonSelect casts getTag() to it.
		case R.id.linkman_item_linear: {
			onePersonSelect(v);
			updateListView();
			updateGalleyView();
		}
			break;
		case R.id.top_one_button_ok:
			// Unlike tabWidget, this switches back without copying preselector, so the committed
			// selection stays as it was.
			activity.mPager.setCurrentItem(0);
			break;
		case R.id.select_person_page_org:
			tabWidget(2);
			break;
		case R.id.linkman_position:
			allSelect.setChecked(false);
			// The job list is fetched once; a loaded list always has the prepended all-jobs entry,
			// so later taps reuse the cache.
			if (enumJobList.size() == 0) {
				getEnumList("Job");
			} else {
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
			// Select-all acts only on the rows loaded so far and skips ids already in preselector,
			// so no duplicates are added.
			if (allSelect.isChecked()) {
				for (Contracts c : contactsList) {
					boolean isExist = false;
					String id = c.getId();
					for (Contracts cc : preselector) {
						if (cc.getId().equals(id)) {
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						preselector.add(c);
					}
					c.setCheck(true);

				}
			} else {
				for (Contracts c : contactsList) {
					Contracts cs = null;
					for (Contracts cc : preselector) {
						if (cc.getId().equals(c.getId())) {
							cs = cc;
							break;
						}
					}
					// cs stays null when the contact was not selected; List.remove(null) then just
					// returns false.
					preselector.remove(cs);
					c.setCheck(false);
				}
			}
			updateGalleyView();
			updateListView();
			break;
		}

	}

	/** 页面跳转选择 */
	private void tabWidget(int indexs) {
		pageto1();
		activity.mPager.setCurrentItem(indexs, false);
	}

	/** 页面1选择初始化 */
	private void pageto1() {
		// Replaces the committed selection with a copy of the working one; with no picks the
		// choice text is cleared.
		selectContactsListZ.clear();
		selectContactsListZ.addAll(preselector);
		if (selectContactsListZ.size() > 0)
			activity.choice.setText(selectContactsListZ.get(0).getName());
		else
			activity.choice.setText("");
	}

	/** select列表刷新 */
	public void updateGalleyView() {
		if (galleryAdapter == null) {
			galleryAdapter = new SelectedAdapter(activity, preselector);
			gallery.setAdapter(galleryAdapter);
		} else {
			galleryAdapter.setList(preselector);
			galleryAdapter.notifyDataSetChanged();
		}
	}

	/** list列表刷新 */
	public void updateListView() {
		// Flags are recomputed from preselector by id, because contactsList and preselector can
		// hold separate objects for the same contact. For example, in copy-to mode a contact whose
		// id is in preselector gets check set to true and all others get false, while checkZ is
		// left alone.
		boolean isExist = false;
		for (Contracts c : contactsList) {
			isExist = false;
			for (Contracts cc : preselector) {
				if (c.getId().equals(cc.getId())) {
					if (activity.selectType.equals("抄送")) {
						c.setCheck(true);
					}else {
						c.setCheckZ(true);
					}
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				if (activity.selectType.equals("抄送")) {
					c.setCheck(false);
				}else {
					c.setCheckZ(false);
				}
			}
		}
		// The adapter is built lazily on the first refresh; later refreshes pass the same list
		// again and update the select type in case it changed.
		if (linkmanAdapter == null) {
			linkmanAdapter = new SelectPersonAdapter(this, contactsList);
			linkmanAdapter.setSelectType(activity.selectType);
			seclectLinkmanlist.setAdapter(linkmanAdapter);
		} else {
			linkmanAdapter.setSelectType(activity.selectType);
			linkmanAdapter.setList(contactsList);
			linkmanAdapter.notifyDataSetChanged();
		}
		seclectLinkmanlist.onUpDate();
	}

	/** 单人选择选择 */
	public void onePersonSelect(View v) {
		Contracts c = (Contracts) v.getTag();
		// Keeps at most one pick: tapping an unchecked contact makes it the only entry, and
		// tapping a checked one leaves preselector empty.
		preselector.clear();
		if (c.isCheckZ()) {
			c.setCheckZ(false);
		} else {
			c.setCheckZ(true);
			preselector.add(c);
		}
		// Matching by id rather than by reference clears checkZ on every other row, including
		// copies of a previous pick.
		for (Contracts cc : contactsList) {
			if (!cc.getId().equals(c.getId())) {
				cc.setCheckZ(false);
			}
		}
	}

	/** 获取联系人职员列表 */
	public void getList() {
		// Drops overlapping load-more requests; a new first-page load supersedes any request in
		// flight. getEnumList also sets this flag, so loading more is ignored while the job list is
		// loading.
		if (isLoading && !isFirst) {
			return;
		}
		// The response compares this captured value with requestSeq to detect that it has been
		// superseded.
		final int seq = ++requestSeq;
		FindAllContacts request = new FindAllContacts();
		// Converts the zero-based count to a one-based page: pageIndex 0 requests "1", and after a
		// full page of 20 it becomes 1, so the next load requests "2".
		request.setPageIndex(pageIndex + 1 + "");
		request.setPageSize("20");
		request.setJobId(activity.jobId);
		request.setSearchText(seclectLinkmanedit.getText().toString().trim());
		request.setServerName("employeeserver");
		request.setMethorName("FindAll");
		new OpcLoadData<FindPsnBookResponse>(new LoadDataFromServer<FindPsnBookResponse>() {
			@SuppressWarnings("unchecked")
			@Override
			public void before() { // 加载前
				isLoading = true;
				if (activity.dialog != null && isFirst) {
					activity.dialog.show();
				}
			}

			@Override
			public void after(FindPsnBookResponse t) { // 加载后
				// A superseded response returns before touching isLoading or the dialog, leaving
				// both to the newer request.
				if (seq != requestSeq) {
					return;
				}
				isLoading = false;
				if (activity.dialog != null && activity.dialog.isShowing()) {
					activity.dialog.dismiss();
				}
				if (t != null) {
					// A null response keeps isFirst and the existing rows unchanged, so the next
					// load retries the same page.
					if (isFirst) {
						contactsList.clear();
					}
					isFirst = false;
					ArrayList<Contracts> list = (ArrayList<Contracts>) t.getResult();
					if (list != null && list.size() > 0) {
						contactsList.addAll(list);
						// An empty page leaves pageIndex unchanged, so a further load-more
						// requests the same page again.
						pageIndex++;
					}
					if (isInited == false) {
						isInited = true;
						activity.toPage1InitData();
					} else {
						updateListView();
					}
				}
			}

		}, opcApplication, "com.dortalio.response.FindPsnBookResponse").execute(request);
	}

	/** 职位列表 */
	public void getEnumList(final String enumType) {
		FindEnumRequest request = new FindEnumRequest();
		request.setTypeCode(enumType);
		request.setMethorName("FindAll");
		request.setServerName("enumserver");
		new OpcLoadData<FindEnumResponse>(new LoadDataFromServer<FindEnumResponse>() {
			@SuppressWarnings("unchecked")
			@Override
			public void before() { // 加载前
				isLoading = true;
				if (activity.dialog != null) {
					activity.dialog.show();
				}
			}

			@Override
			public void after(FindEnumResponse t) { // 加载后
				isLoading = false;
				if (activity.dialog != null && activity.dialog.isShowing()) {
					activity.dialog.dismiss();
				}
				if (t != null) {
					if (enumType.equals("Job")) {
						// Replaces the cached list with the server result and puts an OpcEnum
						// entry constructed with true at index 0, ahead of the server's jobs.
						enumJobList = t.getResult();
						enumJobList.add(0, new OpcEnum("所有职位",true));
						activity.updateInputListView(enumJobList);
						activity.calInputHeight(enumJobList);
					}
					// The dialog is shown only while the activity is not finishing, so it is not
					// attached to a closing window.
					if (!activity.isFinishing())
						activity.edialog.show(); //dialog show
				}

			}
		}, opcApplication, "com.dortalio.response.FindEnumResponse").execute(request);
	}

	public View getView() {
		return view;
	}

}
