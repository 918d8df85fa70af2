/*
 * Builds an advanced-search page for a client list: a filter form with choice buttons and text
 * fields, plus one reusable translucent dialog that shows a single-choice list. Clicking a choice
 * button sets currentTitle, saves the current ids and names, and then either reuses a cached list
 * or loads one. Lines come from the server through OpcLoadData and need a chosen employee, while
 * the other enums come from the local EnumDao on an AsyncTask; either path then shows the dialog.
 * currentTitle decides which list and name a row click changes and which stored height the dialog
 * gets. The top OK button copies the text fields into the activity and moves its pager to the
 * first page.
 */
package com.dortalio.opc.collecting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.request.FindIdNameRequest;
import com.dortalio.response.FindEnumResponse2;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllClientPage2 implements View.OnClickListener {

	View view;

	DealTotalAdapter adapter2;

	/**
	 * Each choice button's text is the matching name field below, set on dialog OK or on clear.
	 */
	Button allType, clear, employee, line, channel, status, abc;
	EditText from2, to2, provice, city, county;
	/**
	 * Dialog title and key for which list a row click acts on, and key into map2; each filter case
	 * sets it before saving or loading.
	 */
	String currentTitle = "";
	LayoutInflater inflater;
	public TextView title;
	public Button topButton;
	public TextView seqtv;
	/**
	 * Cached option lists, one per filter; an empty list makes the next button click load it, and
	 * after a load index 0 holds an extra checked entry labelled like the matching default name.
	 */
	List<TypeCodeEnum> allTypeList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumChannelList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumStatusList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumAbcList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumLineList = new ArrayList<TypeCodeEnum>();
	EnumDao edao;
	
	/**
	 * Names shown on the choice buttons; the defaults equal the labels of the extra first entries,
	 * so restoreChecks can re-check that entry by name.
	 */
	String allTypeName = "所有大类";
	String channelName = "所有渠道";
	String statusName = "所有状态";
	String abcName = "所有分类";
	String lineName = "所有线路";
	/** Filter ids and names as they were when the choice dialog was opened; cancel puts these back. */
	private String[] savedFilterIds = new String[5], savedFilterNames = new String[5];
	
	public AllClientActivity activity;
	Dialog edialog;
	/**
	 * Row position read from the tag of the last clicked radio button.
	 */
	int index;
	
	TextView inputTitle;
	ListView inputListView;
	RelativeLayout inputRelativeLayout;
	DisplayMetrics dm ;
	int screenHeigth ;
	int screenWidth ;
	String tv_point_name;
	
	/**
	 * Dialog height in pixels per currentTitle, written only by calInputHeight after a load and
	 * read by setInputHeight.
	 */
	HashMap<String  , Integer> map2 = new HashMap<String, Integer>();
	
	@SuppressLint("InflateParams")
	public AllClientPage2(AllClientActivity activity) {
		super();
		this.activity = activity;
		tv_point_name = activity.getString(R.string.point_tv_name);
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
		from2 = (EditText) view
				.findViewById(R.id.query_distributelist_from);
		to2 = (EditText) view
				.findViewById(R.id.query_distributelist_to);
		provice = (EditText) view
				.findViewById(R.id.query_distributelist_provice);
		city = (EditText) view.findViewById(R.id.query_distributelist_city);
		county = (EditText) view.findViewById(R.id.query_distributelist_county);
		title = (TextView) view.findViewById(R.id.top_one_button_title);
		topButton = (Button) view.findViewById(R.id.top_one_button_ok);
		seqtv = (TextView) view.findViewById(R.id.query_distributelist_seq_tv);
		topButton.setText("确定");
		title.setText("高级查找");
		edialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.inputfordealtotal);
		Button cannel = (Button) edialog.findViewById(R.id.inputForDealTotal_cannel);
		Button ok = (Button) edialog.findViewById(R.id.inputForDealTotal_ok);
		inputTitle = (TextView) edialog.findViewById(R.id.inputForDealTotal_title);
		inputListView = (ListView) edialog.findViewById(R.id.inputForDealTotal_listView);
		inputRelativeLayout = (RelativeLayout) edialog.findViewById(R.id.inputForDealTotal_RelativeLayout);
		ok.setOnClickListener(this);
		cannel.setOnClickListener(this);
		
		// Screen size is read once here; calInputHeight and setInputHeight use these stored
		// values.
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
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

	/**
	 * Does the same as the top OK button: hides the keyboard, copies the five text fields into the
	 * activity and shows the pager's first page.
	 */
	public void back(View view) {
		// 关闭输入法
		closeInputMethod();
		activity.from = from2.getText().toString();
		activity.to = to2.getText().toString();
		activity.provice = provice.getText().toString();
		activity.city = city.getText().toString();
		activity.county = county.getText().toString();
		activity.mPager.setCurrentItem(0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			// 关闭输入法
			closeInputMethod();
			activity.from = from2.getText().toString();
			activity.to = to2.getText().toString();
			activity.provice = provice.getText().toString();
			activity.city = city.getText().toString();
			activity.county = county.getText().toString();
			activity.mPager.setCurrentItem(0);
			break;
		// Clear resets all filter ids, the employee, text fields and button labels; the line list
		// is emptied rather than unchecked, so the next line click fetches it again and, with
		// employeeId now null, first asks for an employee.
		case R.id.query_distributelist_clear:
			enumLineList.clear();
			activity.vistLineId = null;
			activity.bigTypeId = null;
			activity.employeeId = null;
			activity.employeeName = null;
			activity.channelId = null;
			activity.statusId = null;
			activity.abcId = null;
			from2.setText("");
			to2.setText("");
			provice.setText("");
			city.setText("");
			county.setText("");
			allTypeName = "所有大类";
			channelName = "所有渠道";
			statusName = "所有状态";
			abcName = "所有分类";
			lineName = "所有线路";
			allType.setText(allTypeName);
			channel.setText(channelName);
			abc.setText(abcName);
			status.setText(statusName);
			line.setText(lineName);
			employee.setText("选择业务员");
			
			// Unchecks every row, including the extra first entries, so no row shows as chosen
			// until a new pick.
			for (TypeCodeEnum o : allTypeList) {
				o.setCkeck(false);
			}
			for (TypeCodeEnum o : enumChannelList) {
				o.setCkeck(false);
			}
			for (TypeCodeEnum o : enumStatusList) {
				o.setCkeck(false);
			}
			for (TypeCodeEnum o : enumAbcList) {
				o.setCkeck(false);
			}
			
			break;
		// Opens the employee picker, passing the current employee id as the "EmployeeId" extra.
		case R.id.query_distributelist_employee:
			Intent intent = new Intent(activity,
					SelectOneEmployeeActivity.class);
			intent.putExtra("EmployeeId", activity.employeeId);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		// Each filter case sets currentTitle first, then snapshots the choices for cancel; a
		// cached list is shown at once using the height stored when it was loaded, while an empty
		// one is loaded and the loader shows the dialog.
		case R.id.query_distributelist_line:
			currentTitle = "线路筛选";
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
		case R.id.query_distributelist_type:
			currentTitle = "大类筛选";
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
		case R.id.query_distributelist_channel:
			currentTitle = "渠道筛选";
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
			currentTitle = "分类筛选";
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
		case R.id.query_distributelist_status:
			currentTitle = "状态筛选";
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
		// Ids were already written to the activity on each row click, so OK only copies the five
		// current names onto the buttons.
		case R.id.inputForDealTotal_ok:

			edialog.dismiss();
			
			 allType.setText(allTypeName);
			 abc.setText( abcName);
			 status.setText( statusName);
			 channel.setText(channelName);
			 line.setText(lineName);
			
			break;
		// Cancel puts back the ids, names and row checks saved when the dialog was opened.
		case R.id.inputForDealTotal_cannel:
			restoreFilterChoice();
			edialog.dismiss();
			
			break;
		case R.id.inputfordealtotal_item_radioButton:
			
			// The tag is taken as the row index into whichever list currentTitle names.
			RadioButton radioButton = (RadioButton) v;
			index = (Integer) radioButton.getTag();
			List<TypeCodeEnum> list = null;
			TypeCodeEnum opcEnume = null;
			if (currentTitle.equals("大类筛选")) {
				list = allTypeList;
				opcEnume = allTypeList.get(index);
				// The id is written to the activity at click time, not on OK. Cancel puts back the
				// ids, names and checks saved when the list was opened.
				activity.bigTypeId = opcEnume.getId();
				allTypeName = opcEnume.getName();
			}			
			if (currentTitle.equals("渠道筛选")) {
				list = enumChannelList;
				opcEnume = enumChannelList.get(index);
				activity.channelId = opcEnume.getId();
				channelName = opcEnume.getName();
			}
			if (currentTitle.equals("状态筛选")) {
				list = enumStatusList;
				opcEnume = enumStatusList.get(index);
				activity.statusId = opcEnume.getId();
				statusName = opcEnume.getName();
			}
			if (currentTitle.equals("分类筛选")) {
				list = enumAbcList;
				opcEnume = enumAbcList.get(index);
				activity.abcId = opcEnume.getId();
				abcName = opcEnume.getName();
			}
			if (currentTitle.equals("线路筛选")) {
				list = enumLineList;
				opcEnume = enumLineList.get(index);
				activity.vistLineId = opcEnume.getId();
				lineName = opcEnume.getName();
			}
		
			// Keeps a single choice: the clicked entry is checked and every other entry, compared
			// with equals, is unchecked before the adapter is refreshed.
			opcEnume.setCkeck(true);
			for (TypeCodeEnum o : list) {
				if (!o.equals(opcEnume)) {
					o.setCkeck(false);
				}
			}
			updateInputListView(list);
			break;
		default:
			break;
		}
	}
	/**
	 * Lines depend on the employee, so without one a toast is shown and nothing loads; otherwise a
	 * FindLine request goes to pointserver.
	 */
	private void getLineList(){
		
		if (activity.employeeId == null) {
			activity.showToast("请先选择业务员");
		} else {
			FindIdNameRequest request = new FindIdNameRequest();
			request.setEmployeeId(activity.employeeId);
			request.setMethorName("FindLine");
			request.setServerName("pointserver");
			new OpcLoadData<FindEnumResponse2>(
					new LoadDataFromServer<FindEnumResponse2>() {

						@Override
						public void before() {
							if (activity.page1.dialog != null && !activity.isFinishing()) {
								activity.page1.dialog.show();
							}
						}

						@Override
						public void after(FindEnumResponse2 t) {

							// The list is cleared before the null check, so a null response leaves
							// it empty and the next click tries again.
							if (!activity.isFinishing()) {
								activity.page1.dialog.dismiss();
							}
							enumLineList.clear();
							if (t != null) {
								// The extra "all" entry goes first and is checked, then the server
								// results follow.
								enumLineList.add(0, new TypeCodeEnum("所有线路", true));
								enumLineList.addAll(t.getResult());
								updateInputListView(enumLineList);
								calInputHeight(enumLineList);
								setInputHeight();
								edialog.show();
								inputTitle.setText(currentTitle);
							}
						}
					}, ((AllClientActivity) activity).opcApplication,
					"com.dortalio.response.FindEnumResponse2").execute(request);
		}
		
	}
	/**
	 * Reads the enum on a background thread, creating the DAO on first use; for every type but
	 * PointType names get the point prefix plus "_", and Channel, CustStatus and CustABC also
	 * append the matching agent enum with its own prefix. Example: Channel with rows A and B and
	 * agent row C gives [p_A, p_B, 经销商_C] where p is the point prefix, and onPostExecute puts the
	 * extra entry first, giving four rows.
	 */
	public void getEnumList(final String enumType) {

		AsyncTask<String, Void, List<TypeCodeEnum>> ayscn = new AsyncTask<String, Void, List<TypeCodeEnum>>() {

			@Override
			protected List<TypeCodeEnum> doInBackground(String... params) {

				if (edao == null) {
					edao = new EnumDao(
							((AllClientActivity) activity).opcApplication);
				}
				List<TypeCodeEnum> list = edao.getEnumByTypeCode(enumType);
				
				if (!enumType.equals("PointType")) {
					for (TypeCodeEnum e : list) {
						// Renames the DAO's returned objects in place rather than copies.
						e.setName(tv_point_name+"_"+e.getName());
					}
				}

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
						e.setName("经销商_"+e.getName());
					}
					list.addAll(list_a);
					return list;
				} else {
					return list;
				}
			}

			// Runs on the UI thread: replaces the cached list matching enumType with the result,
			// puts the checked extra entry at index 0, refreshes the adapter and stores the height
			// under currentTitle.
			@Override
			protected void onPostExecute(List<TypeCodeEnum> result) {
				super.onPostExecute(result);
				if (activity.page1.dialog != null && !activity.isFinishing()) {
					activity.page1.dialog.dismiss();
				}
				
				if (enumType.equals("PointType")) {
					allTypeList = result;
					allTypeList.add(0, new TypeCodeEnum("所有大类", true));
					updateInputListView(allTypeList);
					calInputHeight(allTypeList);
				}
				
				if (enumType.equals("Channel")) {
					enumChannelList = result;
					enumChannelList.add(0, new TypeCodeEnum("所有渠道", true));
					updateInputListView(enumChannelList);
					calInputHeight(enumChannelList);
				}
				if (enumType.equals("CustStatus")) {
					enumStatusList = result;
					enumStatusList.add(0, new TypeCodeEnum("所有状态", true));
					updateInputListView(enumStatusList);
					calInputHeight(enumStatusList);
				}
				if (enumType.equals("CustABC")) {
					enumAbcList = result;
					enumAbcList.add(0, new TypeCodeEnum("所有分类", true));
					updateInputListView(enumAbcList);
					calInputHeight(enumAbcList);
				}
			
				// Reads the height just stored, under the currentTitle set by the button click.
				setInputHeight();
				if (!activity.isFinishing()) {
					edialog.show();
				}
				inputTitle.setText(currentTitle);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (activity.page1.dialog != null && !activity.isFinishing()) {
					activity.page1.dialog.show();
				}
				
			}
		};
		ayscn.execute();
	}

	SelectPointAdapter inputadapter;

	/**
	 * One adapter, given this page, is made on first use; later calls swap its list and notify it,
	 * so the ListView keeps the same adapter.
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
	/**
	 * Height is 250dp plus one 28dp row for each index i with 3 ≤ i ≤ count, where count is how
	 * many rows fit in 40% of the screen height. Example: if 250dp is 500px and a row 56px on a
	 * 1920px screen, count is 768/56 = 13, so 20 rows add rows 3..13 (11 rows) for 1116px and 5
	 * rows add rows 3 and 4 for 612px.
	 */
	public void calInputHeight(List<TypeCodeEnum> list){
		
		int addHeigth = DisplayUtil.dip2px(((AllClientActivity) activity).opcApplication, 250);
		if (list!=null) {
			int itemHeigth = DisplayUtil.dip2px(((AllClientActivity) activity).opcApplication, 28);
			int count =(int) (( screenHeigth*0.4)/itemHeigth);
			for (int i = 0; i < list.size(); i++) {
				if (i<=count && i > 2) {
					addHeigth += itemHeigth;
				}
			}
		}
		map2.put(currentTitle, addHeigth);
	
	}
	/**
	 * 动态设置输入框宽度和高度
	 */
	private void setInputHeight() {
		// Width is five sixths of the screen, e.g. 900px on a 1080px screen; height comes from
		// map2 under currentTitle.
		int height = map2.get(currentTitle);
		RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(screenWidth*5/6, height);
		inputRelativeLayout.setLayoutParams(params);
	}
	/**
	 * Snapshot order is type, channel, status, abc, line, and restoreFilterChoice reads both
	 * arrays in that order.
	 */
	private void saveFilterChoice() {
		savedFilterIds = new String[]{activity.bigTypeId, activity.channelId, activity.statusId, activity.abcId, activity.vistLineId};
		savedFilterNames = new String[]{allTypeName, channelName, statusName, abcName, lineName};
	}

	/**
	 * Puts back ids and names, then rebuilds every list's checks from the restored names.
	 */
	private void restoreFilterChoice() {
		activity.bigTypeId = savedFilterIds[0];
		activity.channelId = savedFilterIds[1];
		activity.statusId = savedFilterIds[2];
		activity.abcId = savedFilterIds[3];
		activity.vistLineId = savedFilterIds[4];
		allTypeName = savedFilterNames[0];
		channelName = savedFilterNames[1];
		statusName = savedFilterNames[2];
		abcName = savedFilterNames[3];
		lineName = savedFilterNames[4];
		restoreChecks(allTypeList, allTypeName);
		restoreChecks(enumChannelList, channelName);
		restoreChecks(enumStatusList, statusName);
		restoreChecks(enumAbcList, abcName);
		restoreChecks(enumLineList, lineName);
	}

	/**
	 * A row is checked when its name equals the given name, so rows with equal names are all
	 * checked; an empty list is left as is.
	 */
	private void restoreChecks(List<TypeCodeEnum> list, String name) {
		for (TypeCodeEnum o : list) {
			o.setCkeck(name.equals(o.getName()));
		}
	}
	/**
	 * 关闭输入法
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(to2.getWindowToken(), 2);
		}
	}


	/**
	 * Returns the page view inflated in the constructor.
	 */
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
