/*
 * Builds the filter page for a point list and writes the user's choices into fields of the
 * CustomMain that owns it. Four buttons each open one shared dialog listing enum entries. A list
 * is loaded from EnumDao on a background thread the first time it is needed, then kept for later
 * opens. Tapping a row sets the matching id on customMain at once. The dialog's OK copies the
 * chosen names onto the buttons and saves a snapshot, while cancel restores the last snapshot. The
 * top OK button copies the free-text range and region fields, then moves the pager to page 0.
 */
package com.dortalio.opc.collecting.pointlist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.dao.EnumDao;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.SelectPointAdapter;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCustomFilter implements android.view.View.OnClickListener,ViewPager.OnPageChangeListener {
	LayoutInflater inflater;
	DisplayMetrics dm;
	View view;
	/**打开筛选时，选择筛选项的输入对话框*/
	Dialog edialog;
	Button clear,allType,channel,status,abc ;
	EditText from2,to2,provice,city,county;
	public Button topButton;
	public TextView title;
	
	public BaseActivity activity;
	CustomMain customMain;
	String tv_point_name;
	String currentTitle = "";
	
	/**
	 * Resource names are read before saveFilterChoice so the first snapshot holds the default
	 * "all" names. findView must run before setListener, because setListener attaches this
	 * listener to the views that findView looks up.
	 */
	public MyCustomFilter(CustomMain customMain){
		this.customMain = customMain;
		this.activity = customMain;
		tv_point_name = this.activity.getResources().getString(R.string.point_tv_name);
		allTypeName = this.activity.getResources().getString(R.string.filter_all_big_class);
		channelName = this.activity.getResources().getString(R.string.filter_all_channel);
		statusName = this.activity.getResources().getString(R.string.filter_all_status);
		abcName = this.activity.getResources().getString(R.string.filter_all_abc);
		saveFilterChoice();
		findView();
		setListener();
		initData();
	}

	@SuppressLint("InflateParams")
	public void findView() {
		// The layout is inflated with no parent, so the caller must attach the view returned by
		// getView.
		view = activity.getLayoutInflater().inflate(R.layout.point_main_my_filter,null);
		clear = (Button) view.findViewById(R.id.query_distributelist_clear);
		allType = (Button) view.findViewById(R.id.query_distributelist_type);
		channel = (Button) view.findViewById(R.id.query_distributelist_channel);
		status = (Button) view.findViewById(R.id.query_distributelist_status);
		abc = (Button) view.findViewById(R.id.query_distributelist_abc);
		from2 = (EditText) view.findViewById(R.id.query_distributelist_from);
		to2 = (EditText) view.findViewById(R.id.query_distributelist_to);
		provice = (EditText) view.findViewById(R.id.query_distributelist_provice);
		city = (EditText) view.findViewById(R.id.query_distributelist_city);
		county = (EditText) view.findViewById(R.id.query_distributelist_county);
		
		title = (TextView) view.findViewById(R.id.top_one_button_title);
		topButton = (Button) view.findViewById(R.id.top_one_button_ok);
		radioDistance = (RadioButton) view.findViewById(R.id.query_distributelist_distance);
		radioTime = (RadioButton) view.findViewById(R.id.query_distributelist_createtime);
		radioSeq = (RadioButton) view.findViewById(R.id.query_distributelist_seq);
		seqtv = (TextView)view.findViewById(R.id.query_distributelist_seq_tv);
		
		topButton.setText(activity.getResources().getString(R.string.ok));
		title.setText(activity.getResources().getString(R.string.filter_title));
		// A single translucent dialog serves all four enum lists; its title, list contents and
		// height are swapped before each show.
		edialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.inputfordealtotal);
		Button cannel = (Button)edialog.findViewById(R.id.inputForDealTotal_cannel);
		Button ok  = (Button) edialog.findViewById(R.id.inputForDealTotal_ok);
		inputTitle = (TextView) edialog.findViewById(R.id.inputForDealTotal_title);
		inputListView = (ListView)edialog.findViewById(R.id.inputForDealTotal_listView);
		inputRelativeLayout = (RelativeLayout)edialog.findViewById(R.id.inputForDealTotal_RelativeLayout);
		ok.setOnClickListener(this);
		cannel.setOnClickListener(this);
		dm = new DisplayMetrics();
		// Screen size is read once here and later sizes the dialog to 5/6 of the width and caps
		// its list at 40% of the height.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigth = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	public void initData() {
		
	}
	
	public void setListener(){
		clear.setOnClickListener(this);
		allType.setOnClickListener(this);
		channel.setOnClickListener(this);
		status.setOnClickListener(this);
		abc.setOnClickListener(this);
		topButton.setOnClickListener(this);
		radioDistance.setOnClickListener(this);
		radioTime.setOnClickListener(this);
		radioSeq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_one_button_ok:
			// The keyboard is hidden before the fields are read and the pager moves away.
			closeInputMethod();
			customMain.from = from2.getText().toString();
			customMain.to = to2.getText().toString();
			customMain.provice = provice.getText().toString();
			customMain.city = city.getText().toString();
			customMain.county = county.getText().toString();
			customMain.mPager.setCurrentItem(0);
			break;
		case R.id.query_distributelist_clear:
			// Nulling the four ids on customMain removes those criteria; the buttons then show the
			// "all" names again.
			customMain.bigTypeId = null;
			customMain.channelId = null;
			customMain.statusId = null;
			customMain.abcId = null;
			allTypeName = activity.getResources().getString(R.string.filter_all_big_class);
			channelName = activity.getResources().getString(R.string.filter_all_channel);
			statusName = activity.getResources().getString(R.string.filter_all_status);
			abcName = activity.getResources().getString(R.string.filter_all_abc);
			from2.setText("");
			to2.setText("");
			provice.setText("");
			city.setText("");
			county.setText("");
			allType.setText(allTypeName);
			channel.setText(channelName);
			abc.setText(abcName);
			status.setText(statusName);
			// Unchecks every entry except the leading "all" ones, so the next open of a list
			// shows the "all" entry checked.
			for(TypeCodeEnum o : allTypeList)
				o.setCkeck(o == allTypeList.get(0));
			for(TypeCodeEnum o : enumChannelList)
				o.setCkeck(o == enumChannelList.get(0));
			for(TypeCodeEnum o : enumStatusList)
				o.setCkeck(o == enumStatusList.get(0));
			for(TypeCodeEnum o : enumAbcList)
				o.setCkeck(o == enumAbcList.get(0));
			// The cleared state becomes the new snapshot, so a later cancel returns to it and not
			// to the choices made before clear.
			saveFilterChoice();
			break;
		case R.id.query_distributelist_status:
			currentTitle = activity.getResources().getString(R.string.point_status);
			// An empty list means it has not been loaded yet; getEnumList shows the dialog itself
			// once loading finishes. Otherwise the cached list is shown straight away.
			if(enumStatusList.size() == 0)
				getEnumList("CustStatus");
			else{
				updateInputListView(enumStatusList);
				inputTitle.setText(currentTitle);
				setInputHeight();
				edialog.show();
			}
			break;
		case R.id.query_distributelist_channel:
			currentTitle = activity.getResources().getString(R.string.point_channel);
			if(enumChannelList.size() == 0)
				getEnumList("Channel");
			else{
				updateInputListView(enumChannelList);
				inputTitle.setText(currentTitle);
				setInputHeight();
				edialog.show();
			}
			break;
		case R.id.query_distributelist_abc:
			currentTitle = activity.getResources().getString(R.string.point_abc);
			if(enumAbcList.size() == 0)
				getEnumList("CustABC");
			else{
				updateInputListView(enumAbcList);
				inputTitle.setText(currentTitle);
				setInputHeight();
				edialog.show();
			}
			break;
		// Selections are written to customMain as soon as a row is tapped. Confirming here only
		// copies the chosen names onto the filter buttons, and cancel puts back the last confirmed
		// ids, names and check marks.
		case R.id.inputForDealTotal_ok:
			edialog.dismiss();
			allType.setText(allTypeName);
			channel.setText(channelName);
			abc.setText(abcName);
			status.setText(statusName);
			saveFilterChoice();
			break;
		case R.id.inputForDealTotal_cannel:
			restoreFilterChoice();
			edialog.dismiss();
			break;
		case R.id.inputfordealtotal_item_radioButton:
			RadioButton radioButton = (RadioButton)v;
			// The row position comes from the tapped button's tag, read as an Integer, and indexes
			// into the list picked below.
			index = (Integer) radioButton.getTag();
			TypeCodeEnum selectedEnum = null;
			List<TypeCodeEnum>  list = null;
			// currentTitle decides which list the tapped row belongs to, by comparing it with the
			// resource labels. A title set elsewhere must match one of these labels, or selectedEnum stays
			// null.
			if(currentTitle.equals(activity.getResources().getString(R.string.point_big_class))){
				list = allTypeList;
				selectedEnum = allTypeList.get(index);
				// Only the big-class list stores the entry's code; the other three lists store the
				// entry's id.
				customMain.bigTypeId = selectedEnum.getCode();
				allTypeName = selectedEnum.getName();
			}
			if(currentTitle.equals(activity.getResources().getString(R.string.point_channel))){
				list = enumChannelList;
				selectedEnum = enumChannelList.get(index);
				customMain.channelId = selectedEnum.getId();
				channelName = selectedEnum.getName();
			}
			if(currentTitle.equals(activity.getResources().getString(R.string.point_status))){
				list = enumStatusList;
				selectedEnum = enumStatusList.get(index);
				customMain.statusId = selectedEnum.getId();
				statusName = selectedEnum.getName();
			}
			if(currentTitle.equals(activity.getResources().getString(R.string.point_abc))){
				list = enumAbcList;
				selectedEnum = enumAbcList.get(index);
				customMain.abcId = selectedEnum.getId();
				abcName = selectedEnum.getName();
			}
			// Checking the chosen entry and unchecking every other entry keeps a single check mark
			// per list. Reusing the adapter then redraws the rows.
			selectedEnum.setCkeck(true);
			for(TypeCodeEnum p : list){
				if(!p.equals(selectedEnum))
					p.setCkeck(false);
			}
			updateInputListView(list);
			break;
		case R.id.query_distributelist_type:
			currentTitle = activity.getResources().getString(R.string.point_big_class);
			if(allTypeList.size() == 0)
				getEnumList("PointType");
			else{
				updateInputListView(allTypeList);
				inputTitle.setText(currentTitle);
				setInputHeight();
				edialog.show();
			}
			break;
		case R.id.query_distributelist_distance:
			// Each sort radio button sets customMain.orderType and unchecks the other two, so only
			// one stays checked.
			customMain.orderType = "distance";
			radioTime.setChecked(false);
			radioSeq.setChecked(false);
			break;
		case R.id.query_distributelist_createtime:
			customMain.orderType = "createtime";
			radioDistance.setChecked(false);
			radioSeq.setChecked(false);
			break;
		case R.id.query_distributelist_seq:
			customMain.orderType = "seq";
			radioDistance.setChecked(false);
			radioTime.setChecked(false);
			break;
		}
		
	}
	
	public void getEnumList(final String enumType){
		// doInBackground runs the database queries off the UI thread, and onPostExecute then fills
		// the list and shows the dialog on the UI thread.
		new AsyncTask<String, Void, List<TypeCodeEnum>>(){
			@Override
			protected void onPostExecute(List<TypeCodeEnum> result) {
				super.onPostExecute(result);
				if(enumType.equals("PointType")){
					allTypeList = result;
					// Each loaded list gets a checked "all" entry at index 0, named from the same
					// resource as the default button name. That is why the clear loops treat entry
					// 0 as "all", and why restoreChecks can find the entry by name.
					allTypeList.add(0, new TypeCodeEnum(activity.getResources().getString(R.string.filter_all_big_class), true));
					updateInputListView(allTypeList);
					// The height is computed only here, on the first load, and stored under
					// currentTitle. Later opens read the stored value in setInputHeight.
					calInputHeight(allTypeList);
				}
				if(enumType.equals("Channel")){
					enumChannelList = result;
					enumChannelList.add(0, new TypeCodeEnum(activity.getResources().getString(R.string.filter_all_channel), true));
					updateInputListView(enumChannelList);
					calInputHeight(enumChannelList);
				}
				if(enumType.equals("CustStatus")){
					enumStatusList = result;
					enumStatusList.add(0, new TypeCodeEnum(activity.getResources().getString(R.string.filter_all_status), true));
					updateInputListView(enumStatusList);
					calInputHeight(enumStatusList);
				}
				if(enumType.equals("CustABC")){
					enumAbcList = result;
					enumAbcList.add(0, new TypeCodeEnum(activity.getResources().getString(R.string.filter_all_abc), true));
					updateInputListView(enumAbcList);
					calInputHeight(enumAbcList);
				}
				setInputHeight();
				edialog.show();
				inputTitle.setText(currentTitle);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected List<TypeCodeEnum> doInBackground(String... params) {
				// The DAO is created lazily on first use and then reused by later loads.
				if(edao == null)
					edao = new EnumDao(OPCApplication.getInstance());
				List<TypeCodeEnum> list = edao.getEnumByTypeCode(enumType);
				
				// Except for point types, every name gets the point label and "_" as a prefix. The
				// agent entries appended below get the agent label instead, so entries from the
				// two sources can be told apart in one list.
				if(!enumType.equals("PointType")){
					for(TypeCodeEnum e : list){
						e.setName(MyCustomFilter.this.activity.getResources().getString(R.string.point)+"_"+e.getName());
					}
				}
				// 渠道、状态、分类还要合并代理商对应的枚举
				List<TypeCodeEnum> list_a = null;
				if(enumType.equals("Channel")){
					list_a = edao.getEnumByTypeCode("AgentCustClass");
				}
				if(enumType.equals("CustStatus")){
					list_a = edao.getEnumByTypeCode("AgentCustStatus");
				}
				if(enumType.equals("CustABC")){
					list_a = edao.getEnumByTypeCode("AgentCustABC");
				}
				if(list_a != null){
					for(TypeCodeEnum e : list_a){
						e.setName(MyCustomFilter.this.activity.getResources().getString(R.string.point_agent)+"_"+e.getName());
					}
					list.addAll(list_a);
				}
				return list;
			}
			
		}.execute();
	}
		
	/**
	 * These caches stay empty until their first load. onClick checks size() == 0 to decide whether
	 * to fetch.
	 */
	List<TypeCodeEnum> allTypeList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumChannelList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumStatusList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumAbcList = new ArrayList<TypeCodeEnum>();
	
	/**
	 * Row position of the last tapped entry in the current list.
	 */
	int index;
	EnumDao edao;
	/**
	 * These initial values are overwritten by resource strings in the constructor. They hold the
	 * name now shown on each button, or the name picked since the last confirm.
	 */
	String allTypeName = "所有大类";
	String channelName = "所有渠道";
	String statusName = "所有状态";
	String abcName = "所有分类";
	SelectPointAdapter inputadapter;
	ListView inputListView;
	TextView inputTitle;
	int screenWidth,screenHeigth;
	//内部筛选框的高度
	RelativeLayout inputRelativeLayout;
	/**
	 * Dialog height in pixels, keyed by the dialog title string.
	 */
	HashMap<String,Integer> map2 = new HashMap<String,Integer>();
	/** Filter ids and names as last confirmed with OK or reset with clear; cancel puts these back. */
	private String[] savedFilterIds = new String[4], savedFilterNames = new String[4];
	RadioButton radioDistance,radioTime,radioSeq;
	public TextView seqtv;
	/**
	 * One adapter is shared by all four lists. The first call creates it with this listener, and
	 * each later call swaps in the list and refreshes it.
	 */
	public void updateInputListView(List<TypeCodeEnum> eList){
		if(inputadapter == null){
			inputadapter = new SelectPointAdapter(this, eList);
			inputListView.setAdapter(inputadapter);
		}else{
			inputadapter.setEnumList(eList);
			inputadapter.notifyDataSetChanged();
		}
	}
	public void calInputHeight(List<TypeCodeEnum> list){
		// Height starts at 250dp. One 28dp row is then added for each index from 3 up to count,
		// capped by the list size. Example: if a row converts to 84px on a 1920px screen, count =
		// (int)(768/84) = 9. A 12-entry list adds indices 3 to 9, 7 rows or 588px. A list of 3
		// entries or fewer adds nothing.
		int addHeigth = DisplayUtil.dip2px(OPCApplication.getInstance(), 250);
		if(list != null){
			int itemHeigth = DisplayUtil.dip2px(OPCApplication.getInstance(), 28);
			int count = (int) (screenHeigth*0.4/itemHeigth);
			for(int i=0;i<list.size();i++){
				if(i<= count && i>2)
					addHeigth += itemHeigth;
			}
		}
		map2.put(currentTitle, addHeigth);
	}
	
	private void setInputHeight(){
		// A height must already be stored under currentTitle, which calInputHeight does when that
		// list first loads.
		int height = map2.get(currentTitle);
		@SuppressWarnings("deprecation")
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams((screenWidth*5/6),height);
		inputRelativeLayout.setLayoutParams(params);
	}
	
	private void saveFilterChoice(){
		// New arrays are built on each call, so the snapshot holds the values at confirm time and
		// tapping rows later does not change it.
		savedFilterIds = new String[]{customMain.bigTypeId, customMain.channelId, customMain.statusId, customMain.abcId};
		savedFilterNames = new String[]{allTypeName, channelName, statusName, abcName};
	}
	
	private void restoreFilterChoice(){
		customMain.bigTypeId = savedFilterIds[0];
		customMain.channelId = savedFilterIds[1];
		customMain.statusId = savedFilterIds[2];
		customMain.abcId = savedFilterIds[3];
		allTypeName = savedFilterNames[0];
		channelName = savedFilterNames[1];
		statusName = savedFilterNames[2];
		abcName = savedFilterNames[3];
		// Check marks are rebuilt from the restored names, so the entries checked while the dialog
		// was open are reset to match the snapshot.
		restoreChecks(allTypeList, allTypeName);
		restoreChecks(enumChannelList, channelName);
		restoreChecks(enumStatusList, statusName);
		restoreChecks(enumAbcList, abcName);
	}
	
	private void restoreChecks(List<TypeCodeEnum> list, String name){
		// Matching is by full displayed name, prefixes included. An entry is checked only if its
		// name equals the saved one.
		for(TypeCodeEnum o : list)
			o.setCkeck(name.equals(o.getName()));
	}
	
	private void closeInputMethod(){ 
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
		boolean isOpen=imm.isActive(); 
		if(isOpen){
			// Any view in the window can supply the token; to2 is one of the text fields on this
			// page.
			imm.hideSoftInputFromWindow(to2.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	} 
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		
	}
	/**
	 * Root of the inflated filter layout, for the owner to place in its pager.
	 */
	public View getView() {
		return view;
	}

}
