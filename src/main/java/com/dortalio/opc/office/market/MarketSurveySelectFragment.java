/*
 * Drives the recipient-picking step of a market survey: a two-page flipper swaps between a
 * send-settings page and a contact picker, where the user picks one main recipient (主送) and any
 * number of copy recipients (抄送). Contacts are fetched from "employeeserver" in pages of 20,
 * appended to contactsList, and grouped by organisation for the expandable list. Selection state
 * lives both in check flags on each Contracts and in two selection lists, and the update methods
 * re-sync the flags, gallery and send list after every change. Pressing next reads the form
 * fragment's field views into a SaveNoteRequest, attaches the workflow and posts it to
 * "workrepserver", and on success opens the reply screen and finishes the host activity.
 */
package com.dortalio.opc.office.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dortalio.entity.EmployeeCc;
import com.dortalio.entity.Flex;
import com.dortalio.entity.Header;
import com.dortalio.entity.JGRequest;
import com.dortalio.entity.SelectContact;
import com.dortalio.entity.WorkFlow;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.SecnodProjectView;
import com.dortalio.myview.XExtendableListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.DynamicReplyTaskActivity;
import com.dortalio.opc.oa.adapter.LinkmanAdapter;
import com.dortalio.opc.oa.adapter.SelectedAdapter;
import com.dortalio.opc.oa.adapter.ZCSendAdapter;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Image;
import com.dortalio.request.FindAllContacts;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.FindAllContactsResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.ImageUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MarketSurveySelectFragment extends Fragment implements LoadDataFromServer, View.OnClickListener{
	
	ViewFlipper flipper;// 切换页面
	Gallery gallery;//画廊
	MarketSurveyActivity msActivity;
	/**
	 * True until the picker page is first opened from either recipient button; only that first
	 * opening triggers an extra getList call.
	 */
	boolean isFirstSelect = true;
	/**
	 * Count of contact pages already loaded; getList asks for page pageIndex + 1, and the count
	 * rises only when a page comes back non-empty.
	 */
	int pageIndex = 0;
	/**
	 * Shows the progress dialog on the first load and again after a search resets it, so later
	 * paged loads run without a dialog.
	 */
	boolean isFirst = true;
	XExtendableListView seclectLinkmanlist;
	/**
	 * Every contact loaded so far, across all pages, in server order; cleared only when a new
	 * search starts.
	 */
	List<Contracts> contactsList = new ArrayList<Contracts>();
	LinkmanAdapter linkmanAdapter;
	/**
	 * Copy recipients, any number, kept in the order picked; the send list and sendmsg_item_del
	 * positions index into this list.
	 */
	List<Contracts> selectContactsList = new ArrayList<Contracts>();
	/**
	 * Main recipient; onePersonSelect keeps it at zero or one entry, and save sends the first
	 * entry's id as the receiver.
	 */
	List<Contracts> selectContactsListZ = new ArrayList<Contracts>();
	SelectedAdapter galleryAdapter;
	ZCSendAdapter adapter;
	/**
	 * Either "主送" or "抄送"; decides single or multi select for row clicks and which selection list
	 * the gallery shows.
	 */
	String selectType = "主送";
	CustomProgressDialog dialog;
	String title = "市场调查";
	String activityName;
	/**
	 * Holds the page title while the picker shows "选择联系人", so linkman_complete can restore it.
	 */
	String oldtitle = "";
	OPCApplication opcApplication;
    ListView zcsend_list;
    //流程控制控件
    Button scsend_msg_zs,scsend_sms_zs,scsend_msg_cs,scsend_sms_cs;
    CheckBox scsend_msg_csckb, scsend_sms_csckb,scsend_msg_zsckb,scsend_sms_zsckb;
    Button scsend_zsend_btn,zcsend_csend_btn;
    TextView zcsend_text,zcsend_zsend_tv;
    Button linkman_search,linkman_complete,zcsend_button_next,zcsend_btn_return;
    RelativeLayout rlTopMssf,zsRelativeLayout;
    EditText seclectLinkmanedit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
	}
    
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
    	View view  = inflater.inflate(R.layout.oa_office_mssf, null);
    	rlTopMssf = (RelativeLayout)view.findViewById(R.id.renwu_top);
		zcsend_button_next = (Button)view.findViewById(R.id.zcsend_button_next);
		zcsend_btn_return = (Button)view.findViewById(R.id.zcsend_btn_return);
		zcsend_list = (ListView)view.findViewById(R.id.zcsend_list);
		flipper = (ViewFlipper)view.findViewById(R.id.select_linkman_ViewFlipper);
		gallery = (Gallery)view.findViewById(R.id.select_linkman_grid);
		linkman_complete = (Button)view.findViewById(R.id.linkman_complete);
		seclectLinkmanlist = (XExtendableListView)view.findViewById(R.id.selectlinkman_list);
		linkman_search = (Button)view.findViewById(R.id.seclectlinkman_search);
		seclectLinkmanedit = (EditText)view.findViewById(R.id.seclectlinkman_edit);
		zcsend_csend_btn = (Button)view.findViewById(R.id.zcsend_csend_btn);
		scsend_zsend_btn = (Button)view.findViewById(R.id.scsend_zsend_btn);
		zcsend_zsend_tv = (TextView)view.findViewById(R.id.zcsend_zsend_tv);
		zcsend_text = (TextView)view.findViewById(R.id.zcsend_text);
    	scsend_sms_csckb = (CheckBox)view.findViewById(R.id.scsend_sms_csckb);
    	scsend_sms_zsckb = (CheckBox)view.findViewById(R.id.scsend_sms_zsckb);
    	scsend_sms_cs = (Button)view.findViewById(R.id.scsend_sms_cs);
    	scsend_sms_zs = (Button)view.findViewById(R.id.scsend_sms_zs);
    	scsend_msg_csckb = (CheckBox)view.findViewById(R.id.scsend_msg_csckb);
    	scsend_msg_zsckb = (CheckBox)view.findViewById(R.id.scsend_msg_zsckb);
    	scsend_msg_cs = (Button)view.findViewById(R.id.scsend_msg_cs);
    	scsend_msg_zs = (Button)view.findViewById(R.id.scsend_msg_zs);
    	
    	zsRelativeLayout = (RelativeLayout)view.findViewById(R.id.scsend_zend_zsRelativeLayout);
    	
		seclectLinkmanlist.setPullRefreshEnable(false);//禁用刷新功能
		// The host must be a MarketSurveyActivity, since its msff, msfsf and fmMarketSurvey fields
		// are used for navigation and saving.
		msActivity = (MarketSurveyActivity) getActivity();
		opcApplication = (OPCApplication)msActivity.getApplication();
		// Loads the first page as soon as the view exists; isFirst is still true, so the dialog
		// shows.
		getList();
		setListenner();//设置监听
    	return view;	
    }
    /**
     * 设置监听
     */
    public void setListenner(){
		seclectLinkmanlist.setXListViewListener(new XExtendableListView.IXListViewListener(){
			@Override
			public void onRefresh() {
			}

			// Each load-more fetches the next page and appends it.
			@Override
			public void onLoadMore() {
				getList();
			}
		});
		 linkman_search.setOnClickListener(this);
		 linkman_complete.setOnClickListener(this);
		
		 // Tapping a chip in the gallery deselects that contact in whichever mode is active.
		 gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contracts c ;
				// Main mode holds at most one entry, so clearing the list removes it; the matching
				// contact's checkZ flag is cleared so the picker no longer marks it.
				if (selectType.equals("主送")) {
					c = selectContactsListZ.get(position);
					selectContactsListZ.clear();
					for (Contracts cc : contactsList) {
						if (cc.getId().equals(c.getId())) {
							cc.setCheckZ(false);
							break;
						}
					}
				} else {
					c = selectContactsList.get(position);
					for (Contracts cc : contactsList) {
						if (cc.getId().equals(c.getId())) {
							cc.setCheck(false);
							break;
						}
					}
					// Removal by position happens after the lookup because c was read from that
					// position first; the gallery is bound to selectContactsList in copy mode, so
					// positions match.
					selectContactsList.remove(position);
				}
				updateListView();
				updateGalleyView();
				updateSendListView();
			}
		});
		zcsend_button_next.setOnClickListener(this);
		scsend_sms_cs.setOnClickListener(this);
		scsend_sms_zs.setOnClickListener(this);
		scsend_msg_cs.setOnClickListener(this);
		scsend_msg_zs.setOnClickListener(this);
		scsend_zsend_btn.setOnClickListener(this);
		zcsend_btn_return.setOnClickListener(this);
		zcsend_csend_btn.setOnClickListener(this);
		// Row taps only refresh the send list adapter.
		zcsend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				adapter.notifyDataSetChanged();
			}
		});
    }
	@Override
	public void onClick(View v) {
				switch (v.getId()) {
				// A contact row in the picker; its tag must hold the Contracts, which the select
				// methods read.
				case R.id.linkman_item_linear://选择
					if (selectType.equals("主送")) {
						onePersonSelect(v);
					} else {
						morePersonSelect(v);
					}
					updateListView();
					updateGalleyView();
					updateSendListView();
					break;
				// The tag must hold an Integer index into selectContactsList; the contact is
				// unchecked before removal so the picker no longer marks it.
				case R.id.sendmsg_item_del://删除联系人
					int index = (Integer)v.getTag();
					Contracts c = selectContactsList.get(index);
					c.setCheck(false);
					selectContactsList.remove(c);
					updateSendListView();
					break;
				
					
				// Opens the picker in single-select mode; the gallery and list refresh after the
				// flip so they show the main recipient and its check marks.
				case R.id.scsend_zsend_btn://选择主送
					selectType = "主送";
					oldtitle = title;
					title= "选择联系人";
					zcsend_text.setText(title);
					flipper.showNext();// 显示下一页
					updateGalleyView();
					updateListView();
					updateSendListView();
					zcsend_button_next.setVisibility(View.GONE);//选择页面没有下一步按钮
					// Only the first opening loads another page; after that, paging goes through
					// load-more.
					if(isFirstSelect){
						getList();
					}
					isFirstSelect = false;
					break;
					
				// Same as the main-recipient button but in multi-select mode.
				case R.id.zcsend_csend_btn://抄送
					selectType = "抄送";
					oldtitle = title;
					title= "选择联系人";
					zcsend_text.setText(title);
					flipper.showNext();
					zcsend_button_next.setVisibility(View.GONE);//抄送页面没有下一步按钮
					
					if(isFirstSelect){
						getList();
					}
					isFirstSelect = false;
					updateGalleyView();
					updateListView();
					updateSendListView();
					break;
				// Goes back to the form fragment, creating it if needed and adding it only when it
				// is not yet attached, so the form keeps its state on later returns.
				case R.id.zcsend_btn_return://返回
					if(msActivity.msff == null){
						msActivity.msff = new MarketSurveyFormFragment();
					}
					FragmentTransaction ftMarketSurvey = msActivity.fmMarketSurvey.beginTransaction();
					if (!msActivity.msff.isAdded()) {
						ftMarketSurvey.hide(msActivity.msfsf)
								.add(R.id.flytMarketSurvey, msActivity.msff);
					} else {
						ftMarketSurvey
								.hide(msActivity.msfsf)
								.show(msActivity.msff);
					}
					ftMarketSurvey.commit();
					break;
				// Builds and posts the survey; see save.
				case R.id.zcsend_button_next://下一步
					save();
					break;
				// Each of the four buttons flips its paired checkbox; save reads these checkboxes
				// to set the message and multimedia flags for receiver and copy recipients.
				case R.id.scsend_msg_zs://主送短信
					if (scsend_msg_zsckb.isChecked()) {
						scsend_msg_zsckb.setChecked(false);
					} else {
						scsend_msg_zsckb.setChecked(true);
					}
					break;
					
				case R.id.scsend_sms_zs://主送彩信
					if (scsend_sms_zsckb.isChecked()) {
						scsend_sms_zsckb.setChecked(false);
					} else {
						scsend_sms_zsckb.setChecked(true);
					}
					break;
					
				case R.id.scsend_msg_cs:
					if (scsend_msg_csckb.isChecked()) {
						scsend_msg_csckb.setChecked(false);
					} else {
						scsend_msg_csckb.setChecked(true);
					}
					break;
					
				case R.id.scsend_sms_cs:
					if (scsend_sms_csckb.isChecked()) {
						scsend_sms_csckb.setChecked(false);
					} else {
						scsend_sms_csckb.setChecked(true);
					}
					break;
				// A search starts over: page count zero, list cleared and dialog enabled, then
				// page 1 is fetched with the edit box text.
				case R.id.seclectlinkman_search:
					isFirst = true;
					pageIndex =0;
					contactsList.clear();
					getList();
					break;
				// Leaves the picker, restores the title and next button, and shows the main
				// recipient's name if one was chosen.
				case R.id.linkman_complete:
					title = oldtitle;
					zcsend_text.setText(title);
					flipper.showPrevious();
					zcsend_button_next.setVisibility(View.VISIBLE);
					if(selectContactsListZ.size() > 0){
						zcsend_zsend_tv.setText(selectContactsListZ.get(0).getName());
					}
					updateSendListView();
					break;
				default:
					break;
				}
	}

	/**
	 * 加载联系人
	 */
	protected void getList(){
		// Each call asks for the page after the last non-empty one. For example, with pageIndex 2
		// it requests page "3" of size 20, filtered by the trimmed search text.
		FindAllContacts request = new FindAllContacts();
		request.setPageIndex( (pageIndex + 1) + "");
		request.setPageSize("20");
		request.setSearchText(seclectLinkmanedit.getText().toString().trim());
		request.setServerName("employeeserver");
		request.setMethorName("FindAll");
		new OpcLoadData<FindAllContactsResponse>(new LoadDataFromServer<FindAllContactsResponse>() {
			public void before() {
				if( dialog == null  ){
					dialog = new CustomProgressDialog(msActivity);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				// The dialog shows only while isFirst is true, and the flag is cleared so later
				// pages load silently.
				if( isFirst ){
					dialog.show();
					isFirst = false;
				}
			};

			/**
			 * 更新后
			 */
			public void after(FindAllContactsResponse t) {
				if( dialog.isShowing() ){
					dialog.dismiss();
				}
				if( t != null ){
					ArrayList<Contracts> list = t.getResult();
					// An empty or missing page leaves pageIndex unchanged, so the next load-more
					// asks for the same page again.
					if( list != null && list.size() > 0 ){
						contactsList.addAll(list);
						pageIndex ++;
						updateListView();
					}
				}
			};
			
		}, opcApplication, "com.dortalio.response.FindAllContactsResponse").execute(request);
	}

	
	/**
	 * 加载方法
	 */
	public void before() {
		// Same dialog logic as the callback built in getList: create the dialog once, and show it
		// only on the first load.
		if( dialog == null  ){
			dialog = new CustomProgressDialog(msActivity);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		if( isFirst ){
			dialog.show();
			isFirst = false;
		}
	}


	/**
	 * 处理请求结果的方法
	 */
	public void after(Object t) {
		// Expects a FindAllContactsResponse; the cast fails for any other type.
		if( dialog.isShowing() ){
			dialog.dismiss();
		}
		if( t != null ){
			FindAllContactsResponse response = (FindAllContactsResponse)t;
			ArrayList<Contracts> list = response.getResult();
			if( list != null && list.size() > 0 ){
				contactsList.addAll(list);
				pageIndex ++;
			}
			// Unlike the callback in getList, this refreshes the list even when the page is empty.
			updateListView();
		}
	}
	
	/*保存*/
	private void save(){
		// Three steps: show the dialog, collect the form into a request in doInBackground, then
		// post it and attach the workflow in onPostExecute.
		new AsyncTask<Void, Void, SaveNoteRequest>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new CustomProgressDialog(
							msActivity);
					dialog.setMessage(getResources().getString(
							R.string.waiting));

				}
				dialog.show();

			}

			@Override
			protected SaveNoteRequest doInBackground(Void... params) {
				SaveNoteRequest request = new SaveNoteRequest();
				MarketSurveyFormFragment msff = msActivity.msff;
				LinearLayout llMsForm = msff.llMsForm;
				// Each child of the form layout becomes one Flex, in layout order.
				int count = llMsForm.getChildCount();
				SecnodProjectView view;
				Flex flex ;
				List<Flex> flexs = new ArrayList<Flex>();
				for(int index = 0;index < count ;index ++){
					flex = new Flex();
					// Every child must be a SecnodProjectView; the cast fails otherwise.
					view = (SecnodProjectView) llMsForm.getChildAt(index);
					flex.setCode(view.getCode());
					String model = view.getInputModel();
					flex.setInputMode(model);
					//获得类型判断
					if("001".equals(model)){//为是/否选择
						if(view.getCheckBox().isChecked()){
							flex.setValue("1");
						}else if(view.getCheckBoxNot().isChecked()){
							flex.setValue("0");
						}else{
							flex.setValue("");
						}
					}else if("005".equals(model)||"006".equals(model)||"007".equals(model)){//为下拉框
						flex.setValue(view.getIdValue());
					}else if("004".equals(model)){//识别为文字
						EditText text = view.getEdit();
						// A system text field fills the request's info instead of the Flex value;
						// the Flex is still added with its code and input mode.
						if("1".equals(view.getIsSys())){//如果是系统字段，是主题
							request.setInfo(text.getText().toString());
						}else{
							if(text != null){
								flex.setValue(text.getText().toString());
							}
						}
					}else if("008".equals(model)){//日期
						EditText text = view.getEdit();
						// A system date field becomes the document date, not a Flex value.
						if("1".equals(view.getIsSys())){//如果是系统字段，是单据日期
							request.setDocDate(text.getText().toString());
						}else{
							if(text != null){
								flex.setValue(text.getText().toString());
							}
						}
					}else if("020".equals(model)){
						// Each image path becomes one Image with a fresh UUID, base64 photo data,
						// the current time and the location held by the application.
						List<String> imgUrl = view.getImgUrl();
						Image img;
						ArrayList<Image> imageList = new ArrayList<Image>();
						for (String url : imgUrl) {
							img = new Image();
							img.setAddress(opcApplication.address);
							img.setCity(opcApplication.city);
							img.setCounty(opcApplication.district);
							img.setProvince(opcApplication.province);
							img.setLAT(opcApplication.latitudeStr);
							img.setLON(opcApplication.longitudeStr);
							img.setId(UUID.randomUUID().toString());// 图片ID
							img.setPhoto(ImageUtil.toBase64(url));// 图片
							img.setPhotoDate(AllDate.get24DateTime());// 获取当前时间
							imageList.add(img);
						}
						flex.setImages(imageList);
					}else{
						EditText text = view.getEdit();
						if(text != null){
							flex.setValue(text.getText().toString());
						}
					}
					flexs.add(flex);
				}
				// Typecode "30" tags the record as a market survey; the layout id ties the saved
				// values to the form layout they came from.
				request.setServerName("workrepserver");
				request.setId(UUID.randomUUID().toString());
				request.setMethorName("Save");
				request.setTypecode("30");//市场调查
				request.setLayoutId(msff.MsLayoutID);
				request.setFlexs(flexs);
				return request;
			}
			
			@Override
			protected void onPostExecute(final SaveNoteRequest request) {
				super.onPostExecute(request);
				// A new random task id is sent with the save and passed to the next screen as
				// DynamicId.
				request.setTaskId(UUID.randomUUID().toString());
				new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
					@Override
					public void before() {
						// Builds the workflow onto the request; after reads it back through
						// request.getWorkflow().
						WorkFlow wf = new WorkFlow();
						List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
						//抄送者有多个
						for (Contracts contracts : selectContactsList) {
							employeeIds.add(new EmployeeCc(contracts.getId(),contracts.getName(),contracts.getMobilePhone()));
						}
						wf.setEmployeeCc(employeeIds);
						// Each flag is set to "1" only when its checkbox is ticked and is
						// otherwise left unset.
						if (scsend_msg_zsckb.isChecked()) {
							wf.setIsMsgRcv("1");
						}
						if (scsend_msg_csckb.isChecked()) {
							wf.setIsMsgCc("1");
						}
						if (scsend_sms_zsckb.isChecked()) {
							wf.setIsMmsRcv("1");
						}
						if (scsend_sms_csckb.isChecked()) {
							wf.setIsMmsCc("1");
						}
						// With no main recipient, rcvPsnId stays unset.
						if (selectContactsListZ.size() > 0) {
							wf.setRcvPsnId(selectContactsListZ.get(0).getId());
						}
						request.setWorkflow(wf);
						// The notification payload is built from the request's info, task id and
						// typecode.
						sendNotificonfig(request);
					}
					
					@Override
					public void after(SaveResponse t) {
						if( dialog.isShowing() ){
							dialog.dismiss();
						}
						// Only a result of "1" counts as success; on any other outcome the user
						// stays on this screen with the dialog dismissed.
						if( t != null  && t.getResult().equals("1")){
							Intent intent;
							//跳到具体界面显示
							if("02".equals(request.getTypecode())){
								intent = new Intent(msActivity,DynamicReplyTaskActivity.class);
							}else{
								intent = new Intent(msActivity,DynamicReplyActivity.class);
							}
							intent.putExtra("DynamicId", request.getTaskId());
							intent.putExtra("DynamicType", title);
							intent.putExtra("DynamicCode", request.getTypecode());
							String rcvId = request.getWorkflow().getRcvPsnId();
							// StatusCode is "01" when the signed-in employee is the chosen main
							// recipient, and "" otherwise, including when none was chosen.
							intent.putExtra("StatusCode", Header.getInstance(opcApplication).getEmployeeId().equals(rcvId)?"01":"");
							startActivity(intent);
							// Finishes the activity just below the top of the application's list,
							// then the host, so that back does not return to the survey.
							int size = opcApplication.activityList.size();
							//关闭上一个页面
							if(size >1){
								opcApplication.activityList.get(size - 2).finish();
							}
							msActivity.finish();
						}
					}
				},opcApplication, "com.dortalio.response.SaveResponse").execute(request);
			}
		}.execute();
	}
	
	/**
	 * 构建推送通知参数
	 */
	private void sendNotificonfig(final SaveNoteRequest request){
		// Runs on a separate thread so building the payload does not hold up the save callback.
		new Thread(){
			public void run(){
				JGRequest params = new JGRequest(); 
				String message = "" + request.getInfo();
				// Long text is cut to its first 40 characters plus "...". For example, 45
				// characters gives 43; anything up to 42 is kept whole.
				if( message.length() > 42 ){
					params.setMessage(message.subSequence(0, 40).toString()+"...");
				}else{
					params.setMessage(message);
				}
				params.getMap().put("DynamicId", request.getTaskId());
				params.getMap().put("DynamicCode", request.getTypecode());
				for (Contracts cc : selectContactsList) {
					params.setAlias(cc.getMobilePhone());
					params.setTitle(cc.getName());
				}
				for (Contracts cc : selectContactsListZ) {
					params.setAlias(cc.getMobilePhone());
					params.setTitle(cc.getName());
				}
			}
		}.start();
	}
	/**
	 * 多选
	 */
	public void morePersonSelect(View v){
		// Toggles the contact's check flag and keeps selectContactsList in step; findSelected
		// matches by id so the same contact is never added twice.
		Contracts c = (Contracts) v.getTag();
		if (c.isCheck()) {
			c.setCheck(false);
			Contracts contracts = findSelected(c);
			if (contracts != null)
				selectContactsList.remove(contracts);
		} else {
			c.setCheck(true);
			Contracts contracts = findSelected(c);
			if (contracts == null)
				selectContactsList.add(c);
		}
	}

	/**
	 * 单选
	 */
	public void onePersonSelect(View v){
		Contracts c = (Contracts) v.getTag();
		// Clearing first keeps the main list at one entry at most: a checked contact is toggled
		// off and leaves it empty, and an unchecked one becomes the only entry.
		selectContactsListZ.clear();
		if (c.isCheckZ()) {
			c.setCheckZ(false);
			Contracts contracts = findSelected(c);
			if (contracts != null)
				selectContactsListZ.remove(contracts);
		} else {
			c.setCheckZ(true);
			Contracts contracts = findSelected(c);
			if (!selectContactsListZ.contains(c))
				selectContactsListZ.add(c);
		}

		// Clears checkZ on every other loaded contact so only one row shows as the main recipient.
		for (Contracts cc : contactsList) {
			if (!cc.getId().equals(c.getId())) {
				cc.setCheckZ(false);
			}
		}
	}
	/**
	 * Returns the selected copy-to contact with the same id as c, or null.
	 */
	private Contracts findSelected(Contracts c) {
		// Linear search by id rather than by reference, so an object from a reloaded page still
		// matches the stored selection.
		Contracts contracts = null;
		for (Contracts cc : selectContactsList) {
			if (cc.getId().equals(c.getId())) {
				contracts = cc;
				break;
			}
		}
		return contracts;
	}
	
	/**
	 * 更新展示选择结果的视图
	 */
	@SuppressWarnings("unchecked")
	void updateGalleyView() {
		// The adapter is built once for the current mode's list; later calls only swap the list
		// and refresh.
		if (galleryAdapter == null) {
			if (selectType.equals("抄送")) {
				galleryAdapter = new SelectedAdapter(msActivity, selectContactsList);// 新建galleryAdapter
			} else {
				galleryAdapter = new SelectedAdapter(msActivity, selectContactsListZ);// 新建galleryAdapter
			}
			gallery.setAdapter(galleryAdapter);
		} else {
			if (selectType.equals("抄送")) {
				galleryAdapter.setList(selectContactsList);
			} else {
				galleryAdapter.setList(selectContactsListZ);
			}
			galleryAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 更新选择抄送的展示列表
	 */
	void updateSendListView(){
		// The send list always shows copy recipients, whatever the mode.
		if(adapter == null ){
			adapter = new ZCSendAdapter(this, selectContactsList);
			zcsend_list.setAdapter(adapter);
		}else{
			adapter.setList(selectContactsList);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 更新列表显示名单
	 */
	@SuppressWarnings("unchecked")
	private void updateListView() {
		// Reloaded pages bring new Contracts objects, so check flags are set again by id from both
		// selection lists; flags are only set here, never cleared.
		for (Contracts c : selectContactsList) {
			for (Contracts cc : contactsList) {
				if (c.getId().equals(cc.getId())) {
					cc.setCheck(true);
				}
			}
		}
		for (Contracts c : selectContactsListZ) {
			for (Contracts cc : contactsList) {
				if (c.getId().equals(cc.getId())) {
					cc.setCheckZ(true);
				}
			}
		}
		// Regroups before refreshing, so the adapter always sees groups built from the current
		// contactsList.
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
	 * Department groups shown by the expandable list; makeGroup rebuilds it in place on each
	 * update.
	 */
	List<SelectContact> groupList = new ArrayList<SelectContact>();
	/**
	 * 按部门分组
	 */
	private void makeGroup() {
		// Groups only runs of neighbouring contacts with the same organisation name. For example,
		// orgs A, A, B, A give three groups A(2), B(1), A(1).
		groupList.clear();
		// A placeholder so that the first contact starts a group, unless its organisation name is
		// itself "!!!".
		String oldName = "!!!";
		List<Contracts> son = null;
		for (Contracts c : contactsList) {
			String newName = c.getOrgFullName();
			if (!oldName.equals(newName)) {
				SelectContact group = new SelectContact();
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
	 * 展开所有组
	 */
	public void expandGroup() {
		// Expands every group after each refresh so that contacts show without extra taps.
		for (int i = 0; i < linkmanAdapter.getGroupCount(); i++) {
			seclectLinkmanlist.expandGroup(i);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
