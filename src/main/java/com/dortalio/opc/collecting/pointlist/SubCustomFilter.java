/*
 * Runs the filter page for the CustomMain point list. The constructor inflates the filter layout
 * and builds one translucent choice dialog that is reused for the type, channel, status, ABC and
 * line lists. Every button goes through onClick, which writes chosen ids and typed text into
 * fields on customMain; the top OK button then moves its pager to page 1. Each choice list is
 * loaded once, from EnumDao on a background task or, for lines, from the server, with a checked
 * "all" row put at index 0, and later taps reuse it. Ids and names are saved when a list opens so
 * cancel can put them back, and the dialog height is cached per list title in map2.
 */
package com.dortalio.opc.collecting.pointlist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.dortalio.opc.collecting.common.SelectOneEmployeeActivity;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.request.FindIdNameRequest;
import com.dortalio.response.FindEnumResponse2;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Not a view itself: it holds the inflated filter view returned by getView and is the click
 * listener for the filter buttons, the dialog's two buttons and the list's radio buttons.
 */
public class SubCustomFilter implements View.OnClickListener {
	EditText from2;
	EditText to2;
	public Button allType;
	public Button line;

	public Button clear;
	public Button channel;
	public Button employee;
	public Button abc;
	public Button status;
	public Button topButton;
	public TextView title;

	LayoutInflater inflater;
	public TextView seqtv;
	public BaseActivity activity;
	/**
	 * Prefix joined with "_" to every enum name except PointType in getEnumList, so checks
	 * restored by name must match the prefixed names.
	 */
	String tv_point_name;
	EditText provice;
	EditText city;
	EditText county;

	@SuppressLint("InflateParams")
	public SubCustomFilter(final CustomMain activity) {
		this.customMain = activity;
		this.activity = activity;
		tv_point_name = activity.getString(R.string.point_tv_name);

		allTypeName = activity.getResources().getString(
				R.string.filter_all_big_class);
		channelName = activity.getResources().getString(R.string.filter_all_channel);
		statusName = activity.getResources().getString(R.string.filter_all_status);
		abcName = activity.getResources().getString(R.string.filter_all_abc);
		lineName = activity.getResources().getString(R.string.filter_all_line);
		view = activity.getLayoutInflater().inflate(
				R.layout.point_main_sub_filter, null);
		allType = (Button) view.findViewById(R.id.query_distributelist_type);
		clear = (Button) view.findViewById(R.id.query_distributelist_clear);
		employee = (Button) view
				.findViewById(R.id.query_distributelist_employee);
		line = (Button) view.findViewById(R.id.query_distributelist_line);
		
		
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
		seqtv = (TextView) view.findViewById(R.id.query_distributelist_seq_tv);
		
		topButton.setText(activity.getResources().getString(R.string.ok));
		title.setText(activity.getResources().getString(
				R.string.filter_title));
		// One dialog serves all five lists; only its title, adapter rows and height change between
		// uses.
		edialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.inputfordealtotal);
		Button cannel = (Button) edialog
				.findViewById(R.id.inputForDealTotal_cannel);
		Button ok = (Button) edialog.findViewById(R.id.inputForDealTotal_ok);
		inputTitle = (TextView) edialog.findViewById(R.id.inputForDealTotal_title);
		inputListView = (ListView) edialog.findViewById(R.id.inputForDealTotal_listView);
		inputRelativeLayout = (RelativeLayout)edialog.findViewById(R.id.inputForDealTotal_RelativeLayout);
		ok.setOnClickListener(this);
		cannel.setOnClickListener(this);
		//计算弹出框的高度
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Read once; calInputHeight uses 40% of this height to cap rows, and setInputHeight uses
		// 5/6 of the width.
		screenHeigth = dm.heightPixels;
		screenWidth = dm.widthPixels;
		setListener();
	}
	
	public void setListener() {
		clear.setOnClickListener(this);
		allType.setOnClickListener(this);

		channel.setOnClickListener(this);
		line.setOnClickListener(this);
		
		employee.setOnClickListener(this);
		status.setOnClickListener(this);
		abc.setOnClickListener(this);
		topButton.setOnClickListener(this);
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			closeInputMethod();
			// Free-text filters are copied only here, so typed text is not applied until the top
			// OK button is pressed.
			customMain.from2 = from2.getText().toString();
			customMain.to2 = to2.getText().toString();
			customMain.provice2 = provice.getText().toString();
			customMain.city2 = city.getText().toString();
			customMain.county2 = county.getText().toString();

			customMain.page1.isFirst = true;
			customMain.mPager.setCurrentItem(1);
			break;
		case R.id.query_distributelist_clear:
			// The line list is emptied so the next tap on the line button fetches again; the other
			// lists keep their rows with only the leading "all" row checked, so they are not reloaded.
			enumLineList.clear();
			customMain.vistLineId = null;
			customMain.bigTypeId2 = null;
			customMain.employeeId = null;
			customMain.employeeName = null;
			customMain.channelId2 = null;
			customMain.statusId2 = null;
			customMain.abcId2 = null;

			allTypeName = activity.getResources().getString(R.string.filter_all_big_class);
			channelName = activity.getResources().getString(R.string.filter_all_channel);
			statusName = activity.getResources().getString(R.string.filter_all_status);
			abcName = activity.getResources().getString(R.string.filter_all_abc);
			lineName = activity.getResources().getString(R.string.filter_all_line);
			from2.setText("");
			to2.setText("");
			provice.setText("");
			city.setText("");
			county.setText("");
			allType.setText(allTypeName);
			
			channel.setText(channelName);
			abc.setText(abcName);
			status.setText(statusName);
			line.setText(lineName);	
			employee.setText(activity.getResources().getString(R.string.filter_all_person));
			// Reference comparison with row 0 leaves only the leading "all" row checked. An empty
			// list never enters its loop, so get(0) is never called on it.
			for (TypeCodeEnum o : allTypeList) {
				o.setCkeck(o == allTypeList.get(0));
			}
			for (TypeCodeEnum o : enumChannelList) {
				o.setCkeck(o == enumChannelList.get(0));
			}
			for (TypeCodeEnum o : enumStatusList) {
				o.setCkeck(o == enumStatusList.get(0));
			}
			for (TypeCodeEnum o : enumAbcList) {
				o.setCkeck(o == enumAbcList.get(0));
			}
			break;
		case R.id.query_distributelist_employee:
			// The current employeeId is passed so the chooser can show it; the chosen employee is
			// not read back in this class.
			Intent intent = new Intent(activity,
					SelectOneEmployeeActivity.class);
			intent.putExtra("EmployeeId", customMain.employeeId);
			intent.putExtra("Activity", "CustomMain");
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.query_distributelist_line:
			currentTitle = activity.getResources().getString(R.string.point_line);
			// The choice is saved before the list opens so the dialog's cancel can restore exactly
			// this state.
			saveFilterChoice();
			if (enumLineList.size() == 0) {
				getLineList();
			} else {
				updateInputListView(enumLineList);
				inputTitle.setText(currentTitle);
				setInputHeight();
				edialog.show();
			}
			break;
		case R.id.query_distributelist_status:
			currentTitle = activity.getResources().getString(R.string.point_status);
			saveFilterChoice();
			if (enumStatusList.size() == 0) {
				getEnumList("CustStatus");
			} else {
				updateInputListView(enumStatusList);
				inputTitle.setText(currentTitle);
				setInputHeight();
				edialog.show();
			}
			break;
		case R.id.query_distributelist_channel:
			currentTitle = activity.getResources().getString(R.string.point_channel);
			saveFilterChoice();
			if (enumChannelList.size() == 0) {
				getEnumList("Channel");
			} else {
				updateInputListView(enumChannelList);
				inputTitle.setText(currentTitle);
				setInputHeight();
				edialog.show();
			}
			break;
		case R.id.query_distributelist_abc:
			currentTitle = activity.getResources().getString(R.string.point_abc);
			saveFilterChoice();
			if (enumAbcList.size() == 0) {
				getEnumList("CustABC");
			} else {
				updateInputListView(enumAbcList);
				inputTitle.setText(currentTitle);
				setInputHeight();
				edialog.show();
			}
			break;
		// Button labels change only here; the chosen ids were already written to customMain when
		// the row was tapped, and cancel puts back the ids, names and checks saved when the list
		// was opened.
		case R.id.inputForDealTotal_ok:
			edialog.dismiss();

			allType.setText(allTypeName);
			channel.setText("" + channelName);
			abc.setText("" + abcName);
			status.setText("" + statusName);
			line.setText("" + lineName);
			break;
		case R.id.inputForDealTotal_cannel:
			restoreFilterChoice();
			edialog.dismiss();
			break;
		case R.id.inputfordealtotal_item_radioButton:
			// The tag is read as an index into whichever list currentTitle names. currentTitle was
			// set by the button that opened the dialog, so the branch taken is the list now shown.
			RadioButton radioButton = (RadioButton) v;
			index = (Integer) radioButton.getTag();
			TypeCodeEnum opcEnume = null;
			List<TypeCodeEnum> list = null;
			if (currentTitle.equals(activity.getResources().getString(R.string.point_big_class))) {
				list = allTypeList;
				opcEnume = allTypeList.get(index);
				// The id goes to customMain at once; only the button label waits for the dialog's
				// OK, and cancel undoes this write.
				customMain.bigTypeId2 = opcEnume.getId();
				allTypeName = opcEnume.getName();
			}
			if (currentTitle.equals(activity.getResources().getString(R.string.point_channel))) {
				list = enumChannelList;
				opcEnume = enumChannelList.get(index);
				customMain.channelId2 = opcEnume.getId();
				channelName = opcEnume.getName();
			}
			if (currentTitle.equals(activity.getResources().getString(R.string.point_status))) {
				list = enumStatusList;
				opcEnume = enumStatusList.get(index);
				customMain.statusId2 = opcEnume.getId();
				statusName = opcEnume.getName();
			}
			if (currentTitle.equals(activity.getResources().getString(R.string.point_abc))) {
				list = enumAbcList;
				opcEnume = enumAbcList.get(index);
				customMain.abcId2 = opcEnume.getId();
				abcName = opcEnume.getName();
			}
			if (currentTitle.equals(activity.getResources().getString(R.string.point_line))) {
				list = enumLineList;
				opcEnume = enumLineList.get(index);
				customMain.vistLineId = opcEnume.getId();
				lineName = opcEnume.getName();
			}
			// Marks the tapped row and unchecks every row not equal to it, keeping the list
			// single-choice before the adapter is refreshed.
			opcEnume.setCkeck(true);
			for (TypeCodeEnum o : list) {
				if (!o.equals(opcEnume)) {
					o.setCkeck(false);
				}
			}
			updateInputListView(list);
			break;
		case R.id.query_distributelist_type:
			currentTitle = activity.getResources().getString(R.string.point_big_class);
			saveFilterChoice();
			if (allTypeList.size() == 0) {
				getEnumList("PointType");
			} else {
				updateInputListView(allTypeList);
				inputTitle.setText(currentTitle);
				setInputHeight();
				edialog.show();
			}
			break;
		}

	}

	private void getLineList() {
		// Lines are fetched per employee. Without one only a toast is shown and the list stays
		// empty, so the next tap tries again.
		if (customMain.employeeId == null) {
			activity.showToast("请先选择业务员");
		}else{
			FindIdNameRequest request = new FindIdNameRequest();
			request.setEmployeeId(customMain.employeeId);
			request.setMethorName("FindLine");
			request.setServerName("pointserver");
			new OpcLoadData<FindEnumResponse2>(
					new LoadDataFromServer<FindEnumResponse2>() {
						@Override
						public void before() {
							// page1's loading dialog is reused, guarded so it is not shown on a
							// finishing activity.
							if (customMain.page1.dialog != null && !activity.isFinishing()) {
								customMain.page1.dialog.show();
							}
						}

						@Override
						public void after(FindEnumResponse2 t) {
							if (!activity.isFinishing()) {
								customMain.page1.dialog.dismiss();
							}
							// The height is computed before the null check, so map2 always gets an
							// entry for this title. When t is null the dialog stays closed, but
							// the list keeps its "all" row, so the next tap skips the fetch and
							// opens with that single row.
							enumLineList.clear();
							enumLineList.add(0, new TypeCodeEnum(activity.getResources().getString(
									R.string.filter_all_line), true));
							calInputHeight(enumLineList);
							if (t != null) {
								enumLineList.addAll(t.getResult());
							updateInputListView(enumLineList);
							calInputHeight(enumLineList);
							setInputHeight();
							edialog.show();
							inputTitle.setText(currentTitle);
							}
						}
					}, activity.opcApplication,
					"com.dortalio.response.FindEnumResponse2").execute(request);
		}
		

	}

	/**
	 * Loads one enum type from the local EnumDao off the UI thread, then stores it in the matching
	 * list and opens the dialog.
	 */
	public void getEnumList(final String enumType) {
		new AsyncTask<String, Void, List<TypeCodeEnum>>() {
			@Override
			protected List<TypeCodeEnum> doInBackground(String... params) {
				// The DAO is created lazily on the worker thread and then reused by later loads.
				if (edao == null) {
					edao = new EnumDao(activity.opcApplication);
				}

				List<TypeCodeEnum> list = edao.getEnumByTypeCode(enumType);
				if (!enumType.equals("PointType")) {
					for (TypeCodeEnum e : list) {
						e.setName(tv_point_name + "_" + e.getName());
					}
				}
				// Channel, CustStatus and CustABC also get a second type appended after their own
				// rows, named with the point_agent prefix. For Channel the result is the prefixed
				// Channel rows followed by the prefixed AgentCustClass rows; PointType gets no
				// second list.
				List<TypeCodeEnum> list_a = null;
				if (enumType.equals("Channel")) {
					list_a = edao.getEnumByTypeCode("AgentCustClass");
				}
				if (enumType.equals("CustStatus")) {
					list_a = edao.getEnumByTypeCode("AgentCustStatus");
				}
				if (enumType.equals("CustABC")) {
					list_a = edao.getEnumByTypeCode("AgentCustABC");
				}
				if (list_a != null) {
					for (TypeCodeEnum e : list_a) {
						e.setName(activity.getResources().getString(R.string.point_agent) + "_" + e.getName());
					}
					list.addAll(list_a);
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<TypeCodeEnum> result) {
				super.onPostExecute(result);
				if (customMain.page1.dialog != null && !activity.isFinishing()) {
					customMain.page1.dialog.dismiss();
				}
				// The loaded list replaces the field, then a checked "all" row is put at index 0
				// before the height is computed, so that row counts in the height.
				if (enumType.equals("PointType")) {
					allTypeList = result;
					allTypeList.add(0, new TypeCodeEnum(activity.getResources()
							.getString(R.string.filter_all_big_class), true));
					updateInputListView(allTypeList);
					calInputHeight(allTypeList);
				}
				if (enumType.equals("Channel")) {
					enumChannelList = result;
					enumChannelList.add(0,
							new TypeCodeEnum(activity.getResources()
									.getString(R.string.filter_all_channel), true));
					updateInputListView(enumChannelList);
					calInputHeight(enumChannelList);
				}
				if (enumType.equals("CustStatus")) {
					enumStatusList = result;
					enumStatusList.add(0,
							new TypeCodeEnum(activity.getResources()
									.getString(R.string.filter_all_status), true));
					updateInputListView(enumStatusList);
					calInputHeight(enumStatusList);
				}
				if (enumType.equals("CustABC")) {
					enumAbcList = result;
					enumAbcList.add(0,
							new TypeCodeEnum(activity.getResources()
									.getString(R.string.filter_all_abc), true));
					updateInputListView(enumAbcList);
					calInputHeight(enumAbcList);
				}
				// Relies on calInputHeight above having stored a height under currentTitle.
				setInputHeight();
				if (!activity.isFinishing()) {
					edialog.show();
				}
				inputTitle.setText(currentTitle);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (customMain.page1.dialog != null && !activity.isFinishing()) {
					customMain.page1.dialog.show();
				}
			}

		}.execute();

	}

	/**
	 * One adapter, built with this filter, serves all five lists; after the first call only its
	 * list is swapped and the view notified.
	 */
	public void updateInputListView(List<TypeCodeEnum> eList) {
		if (inputadapter == null) {
			inputadapter = new SelectPointAdapter(this, eList);
			inputListView.setAdapter(inputadapter);
		} else {
			inputadapter.setEnumList(eList);
			inputadapter.notifyDataSetChanged();
		}
	}

	//计算弹出框的高度
	public void calInputHeight(List<TypeCodeEnum> list){
		// Height is 250 dp for the fixed parts plus one 28 dp row for each index from 3 up to
		// count. For example, if 28 dp is 84 px on a 1920 px screen, count = (int)(768 / 84) = 9;
		// a 12-row list adds rows 3 to 9, which is 7 × 84 = 588 px. A list of 3 rows or fewer adds
		// nothing.
		int addHeigth = DisplayUtil.dip2px(activity.opcApplication,250); //页面不变的控件固定的高度250DP
		if(list!=null){
			int itemHeigth = DisplayUtil.dip2px(activity.opcApplication,28);//item高度
			int count = (int) (screenHeigth*0.4/itemHeigth);//item显示的个数=40%屏幕高度除以item的高度
			for (int i = 0; i < list.size(); i++) {
				if (i <=count && i>2) {
					addHeigth+=itemHeigth;
				}
			}
		}
		map2.put(currentTitle, addHeigth);
	}
	
	//设置弹出框的高度
	private void setInputHeight(){
		// Unboxes the cached height, so calInputHeight must already have run for this title. The
		// reuse branches in onClick open only non-empty lists, which were filled by a load that
		// computed it.
		int height = map2.get(currentTitle);
		// The dialog is 5/6 of the screen width, for example 900 px on a 1080 px screen.
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams( screenWidth*5 / 6 , height);
		inputRelativeLayout.setLayoutParams(params);
	}

	private void saveFilterChoice() {
		// Slot order (type, channel, status, ABC, line) must match restoreFilterChoice.
		savedFilterIds = new String[]{customMain.bigTypeId2, customMain.channelId2, customMain.statusId2, customMain.abcId2, customMain.vistLineId};
		savedFilterNames = new String[]{allTypeName, channelName, statusName, abcName, lineName};
	}

	private void restoreFilterChoice() {
		customMain.bigTypeId2 = savedFilterIds[0];
		customMain.channelId2 = savedFilterIds[1];
		customMain.statusId2 = savedFilterIds[2];
		customMain.abcId2 = savedFilterIds[3];
		customMain.vistLineId = savedFilterIds[4];
		allTypeName = savedFilterNames[0];
		channelName = savedFilterNames[1];
		statusName = savedFilterNames[2];
		abcName = savedFilterNames[3];
		lineName = savedFilterNames[4];
		// Checks are rebuilt from names because row objects hold no saved state. An unchanged
		// filter keeps the resource "all" name, so its "all" row is checked again.
		restoreChecks(allTypeList, allTypeName);
		restoreChecks(enumChannelList, channelName);
		restoreChecks(enumStatusList, statusName);
		restoreChecks(enumAbcList, abcName);
		restoreChecks(enumLineList, lineName);
	}

	private void restoreChecks(List<TypeCodeEnum> list, String name) {
		for (TypeCodeEnum o : list) {
			// Every row whose name equals the saved name is checked and all others are cleared, so
			// two rows with the same name would both show as chosen.
			o.setCkeck(name.equals(o.getName()));
		}
	}
	
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// to2's window token is used to hide the keyboard for the whole filter window, whichever
		// field had focus.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(to2.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	
	/**
	 * Picks which list a radio tap changes, and is the key for the heights in map2.
	 */
	String currentTitle = "";

	List<TypeCodeEnum> allTypeList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumChannelList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumStatusList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumAbcList = new ArrayList<TypeCodeEnum>();
	/**
	 * Emptied by clear so the line list is fetched again for the next employee.
	 */
	public List<TypeCodeEnum> enumLineList = new ArrayList<TypeCodeEnum>();
	

	/**
	 * Replaced by resource strings in the constructor and on clear; after that they hold the label
	 * of the current choice per list.
	 */
	public String allTypeName = "所有大类";
	public String channelName = "所有渠道";
	public String statusName = "所有状态";
	public String abcName = "所有分类";
	public String lineName = "所有线路";
	/** Filter ids and names as they were when the choice dialog was opened; cancel puts these back. */
	private String[] savedFilterIds = new String[5], savedFilterNames = new String[5];

	Dialog edialog;
	/**
	 * Row index of the last radio tap.
	 */
	int index;

	TextView inputTitle;
	ListView inputListView;
	SelectPointAdapter inputadapter;
	EnumDao edao;
	CustomMain customMain;
	
	DisplayMetrics dm;
	int screenHeigth;
	int screenWidth;
	RelativeLayout inputRelativeLayout;
	/**
	 * Dialog height in pixels per list title, written by calInputHeight and read by
	 * setInputHeight.
	 */
	HashMap<String, Integer> map2 = new HashMap<String, Integer>();
	View view;

	/**
	 * The host adds this inflated filter layout to its own view tree.
	 */
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

}
