/*
 * Builds the advanced-search page of CustomMain's customer list: a layout of filter buttons and
 * text fields, plus one translucent dialog that lists the choices for whichever filter category
 * was tapped. A category's options are loaded when its cached list is empty, then kept and shown
 * again from the cache. Point type, channel, status and ABC class come from EnumDao on an
 * AsyncTask; lines come from the server for the chosen employee. A radio pick in the dialog writes
 * its id straight into CustomMain's fields, and the dialog's OK copies the chosen names onto the
 * buttons. The top OK button copies the text fields into CustomMain and moves its pager to page 1,
 * and clear resets everything. currentTitle is shared state that decides which list, height entry
 * and dialog title later calls use, so it is set before any loading or showing.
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
 * One instance is the click listener for the page buttons, the dialog's OK and cancel, and the
 * SelectPointAdapter it creates, whose row radio id is handled in onClick.
 */
public class DistributeList4 implements View.OnClickListener {

	// 筛选项
	public Button allType, clear, employee, channel, status, line, abc;
	public BaseActivity activity;
	EditText from2, to2, provice, city, county;
	int index;
	LayoutInflater inflater;
	View view;
	public TextView title, seqtv;

	public Button topButton;
	@SuppressLint("UseSparseArrays")
	HashMap<String, Integer> map2 = new HashMap<String, Integer>();
	CustomMain customMain;

	// xx系统名称
	String tv_point_name;

	// 分类筛选Dialog显示
	Dialog edialog;
	TextView inputTitle;
	ListView inputListView;
	RelativeLayout inputRelativeLayout;
	DisplayMetrics dm;
	/**
	 * Screen size in pixels, read once in the constructor; the width sets the dialog width and the
	 * height caps how many rows enlarge the dialog.
	 */
	int screenHeigth, screenWidth;
	DealTotalAdapter adapter2;
	SelectPointAdapter inputadapter;
	EnumDao edao;

	@SuppressLint("InflateParams")
	public DistributeList4(CustomMain customMain) {
		this.customMain = customMain;

		activity = customMain;

		tv_point_name = activity.getString(R.string.point_tv_name);

		view = activity.getLayoutInflater().inflate(
				R.layout.activity_allclient_page2, null);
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

		provice = (EditText) view
				.findViewById(R.id.query_distributelist_provice);
		city = (EditText) view.findViewById(R.id.query_distributelist_city);
		county = (EditText) view.findViewById(R.id.query_distributelist_county);
		title = (TextView) view.findViewById(R.id.top_one_button_title);
		topButton = (Button) view.findViewById(R.id.top_one_button_ok);
		seqtv = (TextView) view.findViewById(R.id.query_distributelist_seq_tv);

		topButton.setText("确定");

		title.setText("高级查找");
		// 分类筛选的弹出框
		edialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.inputfordealtotal);
		Button cannel = (Button) edialog
				.findViewById(R.id.inputForDealTotal_cannel);
		Button ok = (Button) edialog.findViewById(R.id.inputForDealTotal_ok);
		inputTitle = (TextView) edialog
				.findViewById(R.id.inputForDealTotal_title);
		inputListView = (ListView) edialog
				.findViewById(R.id.inputForDealTotal_listView);

		inputRelativeLayout = (RelativeLayout) edialog
				.findViewById(R.id.inputForDealTotal_RelativeLayout);
		ok.setOnClickListener(this);
		cannel.setOnClickListener(this);

		// 获取屏幕尺寸，以便在满足数据的前提下缩短高度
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
	 * The radio-button case compares this against the exact literals assigned in onClick, so a
	 * title changed in one place must be changed in all.
	 */
	String currentTitle = "";
	/**
	 * Each list is empty until loaded, and an empty list triggers a load on the next tap; after
	 * loading, index 0 holds an "all" entry created checked.
	 */
	List<TypeCodeEnum> allTypeList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumChannelList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumStatusList = new ArrayList<TypeCodeEnum>();
	List<TypeCodeEnum> enumAbcList = new ArrayList<TypeCodeEnum>();
	public List<TypeCodeEnum> enumLineList = new ArrayList<TypeCodeEnum>();

	/**
	 * Names shown on the filter buttons; radio picks change them at once, but the buttons are
	 * relabelled only by the dialog's OK or by clear.
	 */
	public String allTypeName = "所有大类", channelName = "所有渠道",
			statusName = "所有状态", abcName = "所有分类", lineName = "所有线路";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the keyboard, copies the five text fields into CustomMain, then sets page1.isFirst
		// before switching to pager item 1.
		case R.id.top_one_button_ok:
			closeInputMethod();
			customMain.from2 = from2.getText().toString();
			customMain.to2 = to2.getText().toString();
			customMain.provice2 = provice.getText().toString();
			customMain.city2 = city.getText().toString();
			customMain.county2 = county.getText().toString();

			customMain.page1.isFirst = true;
			customMain.mPager.setCurrentItem(1);

			break;

		case R.id.query_distributelist_clear:
			// Lines depend on the employee, so the line list is emptied rather than unchecked and
			// the employee is reset; the next line tap asks for an employee first.
			enumLineList.clear();
			// 将所有数据归置
			customMain.bigTypeId2 = null;
			customMain.vistLineId = null;
			customMain.employeeId = null;
			customMain.employeeName = null;
			customMain.channelId2 = null;
			customMain.statusId2 = null;
			customMain.abcId2 = null;
			allTypeName = "所有大类";
			channelName = "所有渠道";
			statusName = "所有状态";
			abcName = "所有分类";
			lineName = "所有线路";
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
			employee.setText("选择业务员");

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

		case R.id.query_distributelist_employee:
			// 选择业务员
			Intent intent = new Intent(activity,
					MyEmployeeListActivity.class);
			// Passes the current employee id, possibly null, and the caller tag "CustomMain" to
			// the picker activity.
			intent.putExtra("EmployeeId", customMain.employeeId);
			intent.putExtra("Activity", "CustomMain");
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;

		case R.id.query_distributelist_line:
			currentTitle = "线路筛选";
			// On a first tap the loader shows the dialog itself when data arrives; later taps
			// reuse the cached list and the height stored earlier.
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
			if (enumStatusList.size() == 0) {
				getEnumList("CustStatus");
			} else {
				updateInputListView(enumStatusList);
				inputTitle.setText(currentTitle);
				setInputHeight();
				edialog.show();
			}
			break;

		// Only here do the buttons take the names chosen by radio clicks; cancel just closes,
		// leaving ids and names already set by those clicks in place.
		case R.id.inputForDealTotal_ok:
			edialog.dismiss();
			allType.setText(allTypeName);
			channel.setText(channelName + "");
			abc.setText(abcName + "");
			status.setText(statusName + "");
			line.setText(lineName+"");

			break;
		case R.id.inputForDealTotal_cannel:
			edialog.dismiss();
			break;

		case R.id.inputfordealtotal_item_radioButton:
			RadioButton radioButton = (RadioButton) v;
			// The tag is the row's index into the list of the current category; tapping row 2
			// under 渠道筛选, for example, sets channelId2 to enumChannelList.get(2).getId().
			index = (Integer) radioButton.getTag();

			TypeCodeEnum opcEnume = null;
			List<TypeCodeEnum> list = null;

			if (currentTitle.equals("大类筛选")) {
				list = allTypeList;
				opcEnume = allTypeList.get(index);
				customMain.bigTypeId2 = opcEnume.getId();
				allTypeName = opcEnume.getName();
			}

			if (currentTitle.equals("渠道筛选")) {
				list = enumChannelList;
				opcEnume = enumChannelList.get(index);
				customMain.channelId2 = opcEnume.getId();
				channelName = opcEnume.getName();
			}

			if (currentTitle.equals("状态筛选")) {
				list = enumStatusList;
				opcEnume = enumStatusList.get(index);
				customMain.statusId2 = opcEnume.getId();
				statusName = opcEnume.getName();
			}
			if (currentTitle.equals("分类筛选")) {
				list = enumAbcList;
				opcEnume = enumAbcList.get(index);
				customMain.abcId2 = opcEnume.getId();
				abcName = opcEnume.getName();
			}
			if (currentTitle.equals("线路筛选")) {
				list = enumLineList;
				opcEnume = enumLineList.get(index);
				customMain.vistLineId = opcEnume.getId();
				lineName = opcEnume.getName();
			}
			// Marks the picked entry and unchecks every other one, so at most one row per category
			// stays checked before the list is redrawn.
			opcEnume.setCkeck(true);
			for (TypeCodeEnum o : list) {
				if (!o.equals(opcEnume)) {
					o.setCkeck(false);
				}
			}
			updateInputListView(list);
			break;

		}
	}

	private void getLineList() {

		// A line request needs an employee id, so without one only a toast is shown and nothing is
		// loaded.
		if (customMain.employeeId == null) {
			activity.showToast("请先选择业务员");
		} else {
			FindIdNameRequest request = new FindIdNameRequest();
			request.setEmployeeId(customMain.employeeId);
			request.setMethorName("FindLine");
			request.setServerName("pointserver");

			OpcLoadData<FindEnumResponse2> opcLoadData = new OpcLoadData<FindEnumResponse2>(
					new LoadDataFromServer<FindEnumResponse2>() {

						@Override
						public void before() {
							if (customMain.page1.dialog != null
									&& !activity.isFinishing())
								customMain.page1.dialog.show();

						}

						@Override
						public void after(FindEnumResponse2 t) {
							if (!activity.isFinishing())
								customMain.page1.dialog.dismiss();

							// The list is cleared even when the response is null; in that case
							// nothing is added and the dialog does not open.
							enumLineList.clear();

							if (t != null) {
								enumLineList.add(0, new TypeCodeEnum("所有线路", true));
								enumLineList.addAll(t.getResult());
								updateInputListView(enumLineList);
								// calInputHeight must run before setInputHeight so that map2 has
								// an entry for this title.
								calInputHeight(enumLineList);
								setInputHeight();
								edialog.show();
								inputTitle.setText(currentTitle);
							}

						}
					}, ((BaseActivity) activity).opcApplication,
					"com.dortalio.response.FindEnumResponse2");
			opcLoadData.execute(request);
		}

	}

	public void getEnumList(final String enumType) {
		AsyncTask<String, Void, List<TypeCodeEnum>> task = new AsyncTask<String, Void, List<TypeCodeEnum>>() {

			protected void onPreExecute() {
				super.onPreExecute();
				if (customMain.page1.dialog != null
						&& !activity.isFinishing())
					customMain.page1.dialog.show();
			};

			@Override
			protected List<TypeCodeEnum> doInBackground(String... params) {
				// The DAO is created lazily on the first load and kept for later loads.
				if (edao == null) {
					edao = new EnumDao(((BaseActivity) activity).opcApplication);
				}
				List<TypeCodeEnum> list = edao.getEnumByTypeCode(enumType);

				// 系统类型
				if (!enumType.equals("PointType")) {
					for (TypeCodeEnum e : list) {
						e.setName(tv_point_name + "_" + e.getName());
					}
				}

				// 经销商类型
				List<TypeCodeEnum> list_a = null;
				// Channel, status and ABC lists are extended with their agent counterparts, each
				// prefixed "经销商_" and appended after the point entries.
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
						e.setName("经销商_" + e.getName());
					}
					list.addAll(list_a);
					return list;
				} else
					return list;

			}

			@Override
			protected void onPostExecute(List<TypeCodeEnum> result) {
				super.onPostExecute(result);

				if (customMain.page1.dialog != null
						&& !activity.isFinishing())
					customMain.page1.dialog.dismiss();

				if (enumType.equals("PointType")) {

					// The cached list is replaced by the loaded one before the "all" entry is
					// inserted at index 0, so a category's first load shows the entry at the top.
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

				// Uses currentTitle, which still names the category whose load started here unless
				// another tap changed it during the load.
				setInputHeight();
				if (!activity.isFinishing())
					edialog.show();

				inputTitle.setText(currentTitle);

			}

		};
		task.execute();
	}

	public void updateInputListView(List<TypeCodeEnum> eList) {
		// One adapter is created on first use and then only has its list swapped, so the dialog
		// always shows whichever list was passed last.
		if (inputadapter == null) {
			inputadapter = new SelectPointAdapter(this, eList);
			inputListView.setAdapter(inputadapter);
		} else {
			inputadapter.setEnumList(eList);
			inputadapter.notifyDataSetChanged();
		}

	}

	// 计算每个分类下的项目的高度，判断出应该设置的弹出框高度
	public void calInputHeight(List<TypeCodeEnum> list) {
		int itemHeigth, count;
		// Height is a 250 dp base plus one 28 dp row for each index from 3 up to count inclusive,
		// so lists of three or fewer items keep the base height.
		int addHeigth = DisplayUtil.dip2px(
				((BaseActivity) activity).opcApplication, 250);
		if (list != null) {
			itemHeigth = DisplayUtil.dip2px(
					((BaseActivity) activity).opcApplication, 28);
			// count is how many rows fit in 40% of the screen; with 1920 px height and 84 px rows,
			// 768 / 84 gives 9, so a 12-item list adds rows 3 to 9, which is 7 × 84 = 588 px.
			count = (int) ((screenHeigth * 0.4) / itemHeigth);
			for (int i = 0; i < list.size(); i++) {
				if (i <= count && i > 2) {
					addHeigth += itemHeigth;
				}
			}
		}
		map2.put(currentTitle, addHeigth);
	}

	private void setInputHeight() {
		// Needs an entry for currentTitle, which is written by calInputHeight when that category
		// is first loaded.
		int height = map2.get(currentTitle);
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth * 5 / 6, height);
		inputRelativeLayout.setLayoutParams(params);
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		boolean isOpen = imm.isActive();
		if (isOpen) {
			// The flag value 2 is HIDE_NOT_ALWAYS, and the window token of the to2 field
			// identifies the page window.
			imm.hideSoftInputFromWindow(to2.getWindowToken(), 2);
		}
	}

	/**
	 * Returns the page inflated in the constructor, unless setView replaced it.
	 */
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

}
