package com.dortalio.opc.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.InputForDealTotalAdapter;
import com.dortalio.opc.collecting.common.SelectOneEmployeeActivity;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.request.BaseRequest;
import com.dortalio.request.FindEnumRequest;
import com.dortalio.request.FindIdNameRequest;
import com.dortalio.response.FindEnumResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter page (page 2) of OrderIncomeActivity: employee, visit line, channel, status, ABC class,
 * region and sort. List choices go into the activity's fields as soon as a row is tapped; the
 * region is copied by the top OK button, which returns to page 1 and so reloads the list.
 */
public class InComePage2 implements View.OnClickListener {

	View view;
	public OrderIncomeActivity activity;

	public TextView title;
	public Button topButton;
	public TextView employee;
	public TextView line;
	Button channel, status, abc, clear;
	EditText provice, city, county;
	RadioGroup sortGroup;

	public List<OpcEnum> enumLineList = new ArrayList<OpcEnum>();
	List<OpcEnum> enumChannelList = new ArrayList<OpcEnum>();
	List<OpcEnum> enumStatusList = new ArrayList<OpcEnum>();
	List<OpcEnum> enumAbcList = new ArrayList<OpcEnum>();

	public String lineName = "所有线路";
	String channelName = "所有渠道";
	String statusName = "所有状态";
	String abcName = "所有分类";
	/** 排序字段：OrderMoney/ArMoney/CashMoney/InitMoney，null为默认顺序 */
	public String sort;

	String currentTitle = "";
	Dialog edialog;
	TextView inputTitle;
	ListView inputListView;
	RelativeLayout inputRelativeLayout;
	InputForDealTotalAdapter inputadapter;
	int screenHeigth;
	int screenWidth;

	@SuppressLint("InflateParams")
	public InComePage2(OrderIncomeActivity activity) {
		this.activity = activity;
		view = activity.getLayoutInflater().inflate(R.layout.income_page2, null);
		title = (TextView) view.findViewById(R.id.top_one_button_title);
		topButton = (Button) view.findViewById(R.id.top_one_button_ok);
		employee = (TextView) view.findViewById(R.id.query_distributelist_employee);
		line = (TextView) view.findViewById(R.id.query_distributelist_line);
		channel = (Button) view.findViewById(R.id.query_distributelist_channel);
		status = (Button) view.findViewById(R.id.query_distributelist_status);
		abc = (Button) view.findViewById(R.id.query_distributelist_abc);
		clear = (Button) view.findViewById(R.id.query_distributelist_clear);
		provice = (EditText) view.findViewById(R.id.query_distributelist_provice);
		city = (EditText) view.findViewById(R.id.query_distributelist_city);
		county = (EditText) view.findViewById(R.id.query_distributelist_county);
		sortGroup = (RadioGroup) view.findViewById(R.id.income_sort_group);
		title.setText("筛选");
		topButton.setText("确定");

		edialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.inputfordealtotal);
		Button cannel = (Button) edialog.findViewById(R.id.inputForDealTotal_cannel);
		Button ok = (Button) edialog.findViewById(R.id.inputForDealTotal_ok);
		inputTitle = (TextView) edialog.findViewById(R.id.inputForDealTotal_title);
		inputListView = (ListView) edialog.findViewById(R.id.inputForDealTotal_listView);
		inputRelativeLayout = (RelativeLayout) edialog.findViewById(R.id.inputForDealTotal_RelativeLayout);
		ok.setOnClickListener(this);
		cannel.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigth = dm.heightPixels;
		screenWidth = dm.widthPixels;
		setListener();
	}

	public void setListener() {
		topButton.setOnClickListener(this);
		employee.setOnClickListener(this);
		line.setOnClickListener(this);
		channel.setOnClickListener(this);
		status.setOnClickListener(this);
		abc.setOnClickListener(this);
		clear.setOnClickListener(this);
		for (int i = 0; i < sortGroup.getChildCount(); i++) {
			sortGroup.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			closeInputMethod();
			activity.provice = provice.getText().toString().trim();
			activity.city = city.getText().toString().trim();
			activity.county = county.getText().toString().trim();
			// 回到第一页时按新条件重新查询
			activity.mPager.setCurrentItem(0);
			break;
		case R.id.query_distributelist_clear:
			enumLineList.clear();
			activity.employeeId = null;
			activity.employeeName = null;
			activity.vistLineId = null;
			activity.channelId = null;
			activity.statusId = null;
			activity.abcId = null;
			activity.provice = null;
			activity.city = null;
			activity.county = null;
			sort = null;
			lineName = "所有线路";
			channelName = "所有渠道";
			statusName = "所有状态";
			abcName = "所有分类";
			employee.setText("选择业务员");
			line.setText(lineName);
			channel.setText(channelName);
			status.setText(statusName);
			abc.setText(abcName);
			provice.setText("");
			city.setText("");
			county.setText("");
			sortGroup.clearCheck();
			uncheck(enumChannelList);
			uncheck(enumStatusList);
			uncheck(enumAbcList);
			break;
		case R.id.query_distributelist_employee:
			Intent intent = new Intent(activity, SelectOneEmployeeActivity.class);
			intent.putExtra("EmployeeId", activity.employeeId);
			intent.putExtra("Activity", "InCome");
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.query_distributelist_line:
			currentTitle = "线路筛选";
			if (enumLineList.size() == 0) {
				getLineList();
			} else {
				showInput(enumLineList);
			}
			break;
		case R.id.query_distributelist_channel:
			currentTitle = "渠道筛选";
			if (enumChannelList.size() == 0) {
				getEnumList("Channel");
			} else {
				showInput(enumChannelList);
			}
			break;
		case R.id.query_distributelist_status:
			currentTitle = "状态筛选";
			if (enumStatusList.size() == 0) {
				getEnumList("CustStatus");
			} else {
				showInput(enumStatusList);
			}
			break;
		case R.id.query_distributelist_abc:
			currentTitle = "分类筛选";
			if (enumAbcList.size() == 0) {
				getEnumList("CustABC");
			} else {
				showInput(enumAbcList);
			}
			break;
		case R.id.income_sort_ordermoney:
			sort = "OrderMoney";
			break;
		case R.id.income_sort_armoney:
			sort = "ArMoney";
			break;
		case R.id.income_sort_cashmoney:
			sort = "CashMoney";
			break;
		case R.id.income_sort_initmoney:
			sort = "InitMoney";
			break;
		case R.id.inputForDealTotal_ok:
			edialog.dismiss();
			line.setText(lineName);
			channel.setText(channelName);
			status.setText(statusName);
			abc.setText(abcName);
			break;
		case R.id.inputForDealTotal_cannel:
			edialog.dismiss();
			break;
		// 每行单选框的tag是它在当前列表中的位置
		case R.id.inputfordealtotal_item_radioButton:
			int index = (Integer) v.getTag();
			List<OpcEnum> list = null;
			OpcEnum opcEnum = null;
			if (currentTitle.equals("线路筛选")) {
				list = enumLineList;
				opcEnum = list.get(index);
				activity.vistLineId = opcEnum.getId();
				lineName = opcEnum.getName();
			} else if (currentTitle.equals("渠道筛选")) {
				list = enumChannelList;
				opcEnum = list.get(index);
				activity.channelId = opcEnum.getId();
				channelName = opcEnum.getName();
			} else if (currentTitle.equals("状态筛选")) {
				list = enumStatusList;
				opcEnum = list.get(index);
				activity.statusId = opcEnum.getId();
				statusName = opcEnum.getName();
			} else if (currentTitle.equals("分类筛选")) {
				list = enumAbcList;
				opcEnum = list.get(index);
				activity.abcId = opcEnum.getId();
				abcName = opcEnum.getName();
			}
			if (list != null) {
				for (OpcEnum o : list) {
					o.setCkeck(o == opcEnum);
				}
				updateInputListView(list);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 业务员的拜访线路；要先选业务员
	 */
	private void getLineList() {
		if (activity.employeeId == null) {
			activity.showToast("请先选择业务员");
			return;
		}
		FindIdNameRequest request = new FindIdNameRequest();
		request.setEmployeeId(activity.employeeId);
		request.setServerName("pointserver");
		request.setMethorName("FindLine");
		load(request, "所有线路", enumLineList);
	}

	/**
	 * 渠道、状态、分类的枚举
	 */
	private void getEnumList(String typeCode) {
		FindEnumRequest request = new FindEnumRequest();
		request.setTypeCode(typeCode);
		request.setServerName("enumserver");
		request.setMethorName("FindAll");
		List<OpcEnum> target = typeCode.equals("Channel") ? enumChannelList
				: typeCode.equals("CustStatus") ? enumStatusList : enumAbcList;
		String allName = typeCode.equals("Channel") ? "所有渠道"
				: typeCode.equals("CustStatus") ? "所有状态" : "所有分类";
		load(request, allName, target);
	}

	/**
	 * Loads one list; on an answer it is refilled with a checked "all" row at index 0 and the
	 * dialog opens. Without an answer the list stays empty, so the next tap loads again.
	 */
	private void load(BaseRequest request, final String allName, final List<OpcEnum> target) {
		final String title = currentTitle;
		new OpcLoadData<FindEnumResponse>(new LoadDataFromServer<FindEnumResponse>() {

			@Override
			public void before() {
				if (activity.page1.dialog != null && !activity.isFinishing()) {
					activity.page1.dialog.show();
				}
			}

			@Override
			public void after(FindEnumResponse t) {
				if (activity.page1.dialog != null && activity.page1.dialog.isShowing()
						&& !activity.isFinishing()) {
					activity.page1.dialog.dismiss();
				}
				if (t == null || t.getResult() == null) {
					activity.showToast("获取数据失败");
					return;
				}
				target.clear();
				target.add(new OpcEnum(allName, true));
				target.addAll(t.getResult());
				if (title.equals(currentTitle) && !activity.isFinishing()) {
					showInput(target);
				}
			}
		}, activity.opcApplication, "com.dortalio.response.FindEnumResponse").execute(request);
	}

	private void showInput(List<OpcEnum> list) {
		updateInputListView(list);
		calInputHeight(list);
		inputTitle.setText(currentTitle);
		edialog.show();
	}

	public void updateInputListView(List<OpcEnum> eList) {
		if (inputadapter == null) {
			inputadapter = new InputForDealTotalAdapter(this, eList);
			inputListView.setAdapter(inputadapter);
		} else {
			inputadapter.setEnumList(eList);
			inputadapter.notifyDataSetChanged();
		}
	}

	/**
	 * 弹出框高度：250dp加上第4行起每行28dp，最多到屏幕高度的40%
	 */
	public void calInputHeight(List<OpcEnum> list) {
		int height = DisplayUtil.dip2px(activity, 250);
		int itemHeigth = DisplayUtil.dip2px(activity, 28);
		int count = (int) (screenHeigth * 0.4 / itemHeigth);
		for (int i = 0; i < list.size(); i++) {
			if (i <= count && i > 2) {
				height += itemHeigth;
			}
		}
		inputRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth * 5 / 6, height));
	}

	private void uncheck(List<OpcEnum> list) {
		for (OpcEnum o : list) {
			o.setCkeck(false);
		}
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(county.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
