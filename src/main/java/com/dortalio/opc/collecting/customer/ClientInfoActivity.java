/*
 * Shows one customer point's details and can start a visit to it. Initial data reads the point id
 * from the intent and, unless a point is already held, asks the point server for it. The activity
 * itself is the load callback: before shows a progress dialog, and after stores the returned point
 * and fills the text views through fillData. The top button, shown only when the intent asks for
 * it, checks whether the point was already visited today and the repeat-visit setting. It then
 * records the point in the application and in preferences and opens VisitStepActivity.
 */
package com.dortalio.opc.collecting.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.dao.VisitDao;
import com.dortalio.entity.Channel;
import com.dortalio.entity.Line;
import com.dortalio.entity.Point;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.request.FindPointRequest;
import com.dortalio.response.FindPointResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 点信息
 */
public class ClientInfoActivity extends BaseActivityForOneButton implements LoadDataFromServer, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/** 渠道ID */
	String channelId;
	String channelId2;

	Spinner spinner = null;
	EditText edit = null;
	Spinner spinner2 = null;
	EditText edit2 = null;
	Button ok = null;
	Button cannel = null;
	Button ok2 = null;
	Button cannel2 = null;
	ArrayList<Channel> channelList;
	ArrayList<Channel> channelList2;

	/**
	 * 查询关键字
	 */
	String searchText;
	/**
	 * 当前页码
	 */
	String pageNum;

	/**
	 * The id comes from the PointId extra. After a successful fillData it is replaced with the
	 * application's currentPointId.
	 */
	String currentPointId;

	TextView name;// 点名称
	TextView channelName;// 渠道
	TextView abcName;// 业态
	TextView statusName;// 客户状态
	TextView linkPerson;// 联系人
	TextView telPhone;// 座机
	TextView mobilePhone;// 手机
	TextView address;// 详细地址
	TextView description;// 描述信息
	TextView coverArea;// 覆盖面积
	TextView openDate;// 开店日期
	TextView visitRate;// 拜访频率
	TextView line;// 样本小组
	TextView weiXin;// 微信号
	TextView qq;// QQ号
	TextView town;// 乡镇
	TextView village;// 村
	LinearLayout layoutTown;
	LinearLayout layoutVillage;
	TextView fzr;// 负责人
	TextView fzr_tel;// 负责人电话
	TextView provName;// 经销商
	TextView tvClientInfoMarketType;//二级市场类型

	/** 点对象 */
	Point point;

	SharedPreferences shareP;

	@Override
	public void findView() {
		setContentView(R.layout.point_customer_info);
		super.findView();
		name = (TextView) findViewById(R.id.collecting_clientinfo_name);

		channelName = (TextView) findViewById(R.id.collecting_clientinfo_channelName);

		abcName = (TextView) findViewById(R.id.collecting_clientinfo_abcName);

		statusName = (TextView) findViewById(R.id.collecting_clientinfo_statusName);

		linkPerson = (TextView) findViewById(R.id.collecting_clientinfo_linkPerson);

		mobilePhone = (TextView) findViewById(R.id.collecting_clientinfo_mobilePhone);

		telPhone = (TextView) findViewById(R.id.collecting_clientinfo_telPhone);

		address = (TextView) findViewById(R.id.collecting_clientinfo_address);

		description = (TextView) findViewById(R.id.collecting_clientinfo_description);

		coverArea = (TextView) findViewById(R.id.collecting_clientinfo_coverArea);

		openDate = (TextView) findViewById(R.id.collecting_clientinfo_openDate);

		visitRate = (TextView) findViewById(R.id.collecting_clientinfo_visitRate);

		line = (TextView) findViewById(R.id.collecting_clientinfo_lines);

		weiXin = (TextView) findViewById(R.id.collecting_clientinfo_weiXin);

		qq = (TextView) findViewById(R.id.collecting_clientinfo_qq);

		town = (TextView) findViewById(R.id.collecting_clientinfo_town);
		village = (TextView) findViewById(R.id.collecting_clientinfo_village);
		layoutTown = (LinearLayout) findViewById(R.id.collecting_clientinfo_town_layout);
		layoutVillage = (LinearLayout) findViewById(R.id.collecting_clientinfo_village_layout);
		fzr = (TextView) findViewById(R.id.collecting_clientinfo_frz);
		fzr_tel = (TextView) findViewById(R.id.collecting_clientinfo_fzr_tel);
		provName = (TextView) findViewById(R.id.collecting_clientinfo_prov);

		tvClientInfoMarketType=(TextView)findViewById(R.id.tvClientInfoMarketType);

		// The town and village rows stay visible only when the app's locale language is Chinese
		// ("zh"). For any other language both layouts are removed with GONE.
		String lg = OPCApplication.getInstance().getResources().getConfiguration().locale.getLanguage().toLowerCase();
		if (!"zh".equals(lg)) {
			layoutTown.setVisibility(View.GONE);
			layoutVillage.setVisibility(View.GONE);
		}

	}

	@Override
	public void setListenner() {
		super.setListenner();
		// The activity is the gesture listener, and touches on the scroll view are routed to it
		// through onTouch.
		mGestureDetector = new GestureDetector(this);
		ScrollView viewSnsLayout = (ScrollView) findViewById(R.id.collecting_info);
		viewSnsLayout.setOnTouchListener(this);
		viewSnsLayout.setLongClickable(true);
	}

	@Override
	public void initData() {
		super.initData();
		searchText = opcApplication.searchText;
		pageNum = "" + opcApplication.pageIndex;

		currentPointId = this.getIntent().getStringExtra("PointId");

		// Only the exact value "1" turns the top button into a visit button; null or any other
		// value hides it. This happens before the null-id check below, so the button is set up
		// even when the screen then closes.
		String isShowVisit = getIntent().getStringExtra("IsShowVisit");
		if (isShowVisit != null && isShowVisit.equals("1")) {
			topButton.setText(getResources().getString(R.string.visit));
		} else {
			topButton.setVisibility(View.GONE);
		}

		// Without a PointId extra there is nothing to show, so the activity closes immediately.
		if (currentPointId == null) {
			ClientInfoActivity.this.finish();
			return;
		}

		// 如果point对象已初始化，则直接显示，无需再次查询
		if (point != null) {
			fillData();
		} else {
			getCurrentPoint();
		}
	}

	public void getCurrentPoint() {
		getRequestPoint(currentPointId);
	}

	protected void fillData() {
		// A non-empty errorInfo from the server is shown as a toast. In that case no field is
		// filled and the application's point is left unchanged.
		if (point.getErrorInfo() != null && !point.getErrorInfo().equals("")) {
			showToast(point.getErrorInfo());
		}

		else {
			// Publishes the loaded point to the application object for other screens to read.
			opcApplication.point = point;
			title.setText(point.getName());
			qq.setText(point.getQq());
			weiXin.setText(point.getWeiXin());
			name.setText(point.getName());
			channelName.setText(point.getChannelName());
			statusName.setText(point.getStatusName());
			abcName.setText(point.getAbcName());
			linkPerson.setText(point.getLinkPerson());
			telPhone.setText(point.getTelePhone());
			mobilePhone.setText(point.getMobilePhone());
			address.setText(point.getAddress());
			description.setText(point.getDescription());
			coverArea.setText(point.getCoverArea());
			openDate.setText(point.getOpenDate());
			visitRate.setText(point.getSeg2());
			town.setText(point.getTown());
			village.setText(point.getVillage());
			fzr.setText(point.getLeader());
			fzr_tel.setText(point.getLeaderPhone());
			provName.setText(point.getAgent());
			//二级市场类型
			tvClientInfoMarketType.setText(point.getMarketName());

			// Each line is written as its line text, " 顺序号" and its sequence number, with CRLF
			// between entries but not after the last. For example, lines A/1 and B/2 give "A
			// 顺序号1\r\nB 顺序号2". A null list leaves the field empty.
			List<Line> lines = point.getLine();
			StringBuffer sb = new StringBuffer();
			if (lines != null) {
				int index = 0;
				int size = lines.size();
				for (Line l : lines) {
					sb.append(l.getLine());
					sb.append(" 顺序号");
					sb.append(l.getSeqNum());
					if (index < size-1)
						sb.append("\r\n");
					index++;
				}
			}
			line.setText(sb.toString());

			currentPointId = opcApplication.currentPointId;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.top_one_button_ok:
			// Until the point response arrives, the visit button does nothing.
			if (point == null)
				break;
			VisitDao vp = new VisitDao(opcApplication);
			// 当前点已拜访过且关闭了重复拜访时，提示无须重复拜访
			if (vp.getVisitLeave(point.getId()) > 0) {
				// Reads IsOutAgain from the "loginvalue" preferences. Only "0" blocks the visit,
				// so a missing key (read as "") lets it go ahead.
				shareP = getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS);
				String isOutAgain = shareP.getString("IsOutAgain", "");
				if (isOutAgain.equals("0")) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("客户今天已经拜访，无须重复拜访")
							.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Pressing OK only sets RESULT_OK; the activity stays open and
									// no visit starts.
									ClientInfoActivity.this.setResult(RESULT_OK);
								}
							}).show();
					break;
				}
			}

			startVisit(point);
			break;
		default:
			break;
		}
	}

	private void startVisit(Point p) {
		// The point id, name and this activity's class name, used as the visit entry, are set on
		// the application singleton. They are then written to the "CurrentPointId" preferences,
		// each with its own edit and synchronous commit.
		OPCApplication.getInstance().currentPointId = p.getId();
		OPCApplication.getInstance().currentPointName = p.getName();
		// 记录拜访入口位置
		OPCApplication.getInstance().visitEntry = ClientInfoActivity.this.getLocalClassName();

		SharedPreferences sp = getSharedPreferences("CurrentPointId", Context.MODE_PRIVATE);
		sp.edit().putString("CurrentPointId", OPCApplication.getInstance().currentPointId).commit();
		sp.edit().putString("CurrentPointName", OPCApplication.getInstance().currentPointName).commit();
		sp.edit().putString("VisitEntry", OPCApplication.getInstance().visitEntry).commit();

		// VisitStepActivity receives the point's id, name, channel and status as extras.
		Intent intent3 = new Intent(ClientInfoActivity.this, VisitStepActivity.class);
		intent3.putExtra("PointId", p.getId());
		intent3.putExtra("PointName", p.getName());
		intent3.putExtra("ChannelId", p.getChannelId());
		intent3.putExtra("StatusId", p.getStatusId());
		startActivity(intent3);
	}

	public void getRequestPoint(String pointId) {
		FindPointRequest request = new FindPointRequest();
		request.setId(pointId);
		request.setMethorName("Find");
		request.setServerName("pointserver");
		// Passing this makes the activity's own before and after the callbacks for the request.
		new OpcLoadData<FindPointResponse>(this, opcApplication, "com.dortalio.response.FindPointResponse")
				.execute(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// opcApplication is cleared here, and after() checks it, so a response arriving after
		// destruction does not touch the views.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		opcApplication = null;
	}

	CustomProgressDialog dialog;

	@Override
	public void before() {
		// The dialog is created on first use and shown only when not already showing, so repeated
		// requests do not stack dialogs.
		if (dialog == null) {
			dialog = new CustomProgressDialog(ClientInfoActivity.this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		if (!dialog.isShowing())
			dialog.show();
	}

	@Override
	public void after(Object t) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// A null response, or one arriving after onDestroy, leaves the current point and views
		// untouched.
		if (t != null && opcApplication != null) {
			FindPointResponse response = (FindPointResponse) t;
			point = response.getResult();
			fillData();
		}
	}

	Dialog lDialog2;

	/**
	 * Every gesture callback returns false, so the detector consumes no touches.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	GestureDetector mGestureDetector;
	TextView pointName_dialog;
	TextView address_dia;
	TextView time_dia;
	TextView time_dia2;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Because the detector returns false, the ScrollView still handles the event itself and
		// scrolls normally.
		return mGestureDetector.onTouchEvent(event);
	}

}
