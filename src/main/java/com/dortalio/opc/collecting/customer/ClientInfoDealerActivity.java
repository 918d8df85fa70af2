/*
 * Shows one dealer point's details in a scrolling page and lets the user start a visit or swipe
 * left to the leave screen. initData reads the point id from the intent and either fills the page
 * from a point already held or sends a "Find" request to "pointserver" through OpcLoadData.
 * before() and after(Object) are the LoadDataFromServer callbacks: before shows a progress dialog,
 * and after stores the returned point and runs fillData. The top button starts a visit unless the
 * local visit store already has a leave record for the point and the IsOutAgain preference is "0".
 * Touches on the scroll view go to a gesture detector whose fling callback opens the leave screen.
 */
package com.dortalio.opc.collecting.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.dao.VisitDao;
import com.dortalio.entity.Channel;
import com.dortalio.entity.Line;
import com.dortalio.entity.Point;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.visitstep.VisitLeaveActivity;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.request.FindPointRequest;
import com.dortalio.response.FindPointResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class ClientInfoDealerActivity extends BaseActivityForOneButton
		implements LoadDataFromServer, View.OnTouchListener, GestureDetector.OnGestureListener {
	String pageNum;
	String searchText;
	/**
	 * Set from the intent's "PointId" extra; fillData later replaces it with the application's
	 * current point id.
	 */
	String currentPointId;
	/**
	 * Null until after() stores a response; onClick ignores the top button while it is null.
	 */
	Point point;
	/**
	 * Created on first use in before, reused for later requests, then dismissed and dropped in
	 * onDestroy.
	 */
	CustomProgressDialog dialog;
	String channelId, channelId2;
	ArrayList<Channel> channelList, channelList2;
	Spinner spinner = null;
	EditText edit = null;
	Spinner spinner2 = null;
	EditText edit2 = null;
	Button ok = null;
	Button cannel = null;
	Button ok2 = null;
	Button cannel2 = null;

	TextView time_dia;
	TextView time_dia2;
	TextView pointName_dialog;
	TextView address_dia;
	Dialog lDialog2;
	TextView name;
	TextView channelName;
	TextView abcName;
	TextView statusName;
	TextView linkPerson;
	TextView mobilePhone;
	TextView telPhone;
	TextView address;
	TextView description;
	TextView coverArea;
	TextView openDate;
	TextView visitDay;
	TextView visitSeq;
	TextView visitRate;
	TextView line;
	TextView weiXin, qq,ismm;

	TextView tvClientDealerInfoMarketType;

	GestureDetector mGestureDetector;

	public ClientInfoDealerActivity() {
	}

	@Override
	public void findView() {
		// The layout must be set before the lookups below, since findViewById searches the current
		// content view.
		setContentView(R.layout.point_agent_info);
		super.findView();
		name = (TextView) this.findViewById(R.id.collecting_clientinfo_name);
		channelName = (TextView) this.findViewById(R.id.collecting_clientinfo_channelName);
		abcName = (TextView) this.findViewById(R.id.collecting_clientinfo_abcName);
		statusName = (TextView) this.findViewById(R.id.collecting_clientinfo_statusName);
		linkPerson = (TextView) this.findViewById(R.id.collecting_clientinfo_linkPerson);
		mobilePhone = (TextView) this.findViewById(R.id.collecting_clientinfo_mobilePhone);
		telPhone = (TextView) this.findViewById(R.id.collecting_clientinfo_telPhone);
		address = (TextView) this.findViewById(R.id.collecting_clientinfo_address);
		description = (TextView) this.findViewById(R.id.collecting_clientinfo_description);
		coverArea = (TextView) this.findViewById(R.id.collecting_clientinfo_coverArea);
		openDate = (TextView) this.findViewById(R.id.collecting_clientinfo_openDate);
		visitDay = (TextView) this.findViewById(R.id.collecting_clientinfo_visitDay);
		visitSeq = (TextView) this.findViewById(R.id.collecting_clientinfo_visitSeq);
		visitRate = (TextView) this.findViewById(R.id.collecting_clientinfo_visitRate);
		line = (TextView) this.findViewById(R.id.collecting_clientinfo_lines);
		weiXin = (TextView) this.findViewById(R.id.collecting_clientinfo_weiXin);
		qq = (TextView) this.findViewById(R.id.collecting_clientinfo_qq);
		ismm = (TextView) this.findViewById(R.id.collecting_clientinfo_ismm);

		// 市场类型
		tvClientDealerInfoMarketType = (TextView) this.findViewById(R.id.tvClientDealerInfoMarketType);
	}

	@Override
	public void setListenner() {
		super.setListenner();
		// This activity is the detector's listener; onTouch feeds it the scroll view's events, so
		// the fling callbacks below fire for swipes on the page.
		mGestureDetector = new GestureDetector(this);
		ScrollView viewSnsLayout = (ScrollView) findViewById(R.id.collecting_info);
		viewSnsLayout.setOnTouchListener(this);
		viewSnsLayout.setLongClickable(true);
	}

	@Override
	public void initData() {
		super.initData();
		searchText = opcApplication.searchText;//此处获取一个searchText
		// The page index becomes a string by concatenation, e.g. 3 gives "3".
		pageNum  = opcApplication.pageIndex + "";

		currentPointId = getIntent().getStringExtra("PointId");
		//获取传来的“IsShowVisit”,判断是否显示
		String isShowVisit = getIntent().getStringExtra("IsShowVisit");
		//按钮显示
		if (isShowVisit != null && isShowVisit.equals("1")) {
			topButton.setText(getString(R.string.visit));
		}else {
			topButton.setVisibility(View.GONE);
		}

		// Without a point id there is nothing to load, so the screen closes.
		if (currentPointId == null) {
			finish();
		} else if (point != null) {
			fillData();
		} else {
			getCurrentPoint();
		}
	}

	public void getCurrentPoint() {
		getRequestPoint(currentPointId);
	}

	protected void fillData() {
		// A non-empty error text is shown as a toast instead of filling, so the fields keep
		// whatever they showed before.
		if(point.getErrorInfo() != null && !point.getErrorInfo().equals("")) {
			showToast(point.getErrorInfo());
		}else {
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
			visitDay.setText(point.getVisitDay());
			visitSeq.setText(point.getVisitSeq());
			// The visit rate field shows the point's seg2 value.
			visitRate.setText(point.getSeg2());
			ismm.setText(point.getIsMMS());
			tvClientDealerInfoMarketType.setText(point.getMarketName());
			List<Line> lines = point.getLine();
			StringBuffer sb = new StringBuffer();
			int index = 0;
			if (lines != null) {
				int size = lines.size();
				// Each route line becomes the line text plus " 顺序号" and its sequence number,
				// joined by CRLF with none after the last; e.g. lines A/1 and B/2 give "A
				// 顺序号1\r\nB 顺序号2". A null list leaves the field empty.
				for (Line l : lines) {
					sb.append(l.getLine());
					sb.append(" 顺序号").append(l.getSeqNum());
					if (index < size - 1) {
						sb.append("\r\n");
					}
					index++;
				}
			}
			line.setText(sb.toString());
			currentPointId = opcApplication.currentPointId;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.top_one_button_ok:
				if (point == null) {
					break;
				}
				VisitDao dao = new VisitDao(opcApplication);
				// Number of leave records the local visit store holds for this point id.
				int count = dao.getVisitLeave(point.getId());
				SharedPreferences sp0 = getSharedPreferences("loginvalue", MODE_MULTI_PROCESS);
				String flag = sp0.getString("IsOutAgain", "");
				// A repeat visit is blocked only when a leave record exists and IsOutAgain is
				// exactly "0"; a missing preference reads as "" and lets the visit start. The
				// dialog's OK sets RESULT_OK but does not close the screen.
				if (count > 0 && flag.equals("0")) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("客户今天已经拜访，无须重复拜访")
							.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ClientInfoDealerActivity.this.setResult(RESULT_OK);
								}
							}).show();
				} else {
					startVisit(point);
				}
				break;
		}
	}

	/**
	 * 开始拜访
	 * 
	 * @param p
	 */
	private void startVisit(Point p) {
		// The point id, name and entry activity go both into the application singleton and into
		// the "CurrentPointId" preferences. Each putString uses its own editor and commit, so the
		// three keys are written in three separate synchronous commits.
		OPCApplication.getInstance().currentPointId = p.getId();
		OPCApplication.getInstance().currentPointName = p.getName();
		OPCApplication.getInstance().visitEntry = this.getLocalClassName();//记录跳转来源的 Activity
		SharedPreferences sp = this.getSharedPreferences("CurrentPointId",
				MODE_PRIVATE);
		sp.edit().putString("CurrentPointId",
				OPCApplication.getInstance().currentPointId).commit();
		sp.edit().putString("CurrentPointName",
				OPCApplication.getInstance().currentPointName).commit();
		sp.edit().putString("VisitEntry",
				OPCApplication.getInstance().visitEntry).commit();
		// The visit flow receives the point's id, name, channel and status as extras.
		Intent intent3 = new Intent(this, VisitStepActivity.class);
		intent3.putExtra("PointId", p.getId());
		intent3.putExtra("PointName", p.getName());
		intent3.putExtra("ChannelId", p.getChannelId());
		intent3.putExtra("StatusId", p.getStatusId());//传递进去
		startActivity(intent3);
	}
	
	public void getRequestPoint(String pointId) {
		FindPointRequest request = new FindPointRequest();
		request.setId(pointId);
		// The request names the remote method "Find" on the "pointserver" service; the class name
		// passed to OpcLoadData is the response type after() casts to.
		request.setMethorName("Find");
		request.setServerName("pointserver");
		new OpcLoadData<FindPointResponse>(this, opcApplication,
				"com.dortalio.response.FindPointResponse").execute(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before its reference is dropped; clearing opcApplication makes a
		// late after() skip fillData.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		opcApplication = null;
	}

	@Override
	public void before() {
		// One dialog serves the whole activity, and it is shown only when not already showing, so
		// overlapping requests do not stack dialogs.
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			String message = this.getResources().getString(R.string.waiting);
			dialog.setMessage(message);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void after(Object t) {
		// Dismissal is skipped while the activity is finishing.
		if (dialog != null && dialog.isShowing() && !this.isFinishing()) {
			dialog.dismiss();
		}
		// A null result skips filling, so the screen keeps its current content; so does a
		// destroyed screen, whose application field is gone.
		if (t != null && opcApplication != null) {
			// The cast relies on getRequestPoint being the only request this activity sends.
			FindPointResponse response = (FindPointResponse) t;
			point = response.getResult();
			fillData();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
						   float velocityX, float velocityY) {
		// 向左滑动超过 150 像素时进入离店页面
		if (e1 != null && e2 != null) {
			// A left swipe needs the start x to exceed the end x by more than 150 pixels, e.g. 400
			// to 200 gives 200 and qualifies, with any nonzero horizontal velocity. The leave
			// screen then replaces this one with a fade.
			if ((e1.getX() - e2.getX()) > 150 && Math.abs(velocityX) > 0) {
				Intent intent = new Intent(ClientInfoDealerActivity.this,VisitLeaveActivity.class);
				startActivity(intent);
				this.finish();
				this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}
		// False is returned even after handling the swipe.
		return false;

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// onDown returns false, so the detector reports false for a press and the scroll view
		// still runs its own touch handling and scrolling.
		return mGestureDetector.onTouchEvent(event);
	}

}
