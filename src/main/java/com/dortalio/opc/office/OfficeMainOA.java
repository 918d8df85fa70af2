/*
 * Shows an attendance and task-count summary for a selectable range (today, this week or this
 * month) above an always-expanded menu list. The constructor runs init to fix the range start
 * dates, then findView and setListener, then initData, which loads today's figures. Choosing a
 * range or pressing refresh clears the six counters and starts two AsyncTasks that query
 * ReportServer off the UI thread. Each task writes its three counters back only when the reply
 * status is "1". flag remembers the selected range so that refresh repeats the same query.
 */
package com.dortalio.opc.office;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.adapter.MenuAdapter;
import com.dortalio.entity.Menu;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseMain;
import com.dortalio.opc.lbs.SignListActivity;
import com.dortalio.opc.oa.MessageMain;
import com.dortalio.opc.office.bean.AttendanceBean;
import com.dortalio.opc.office.bean.DynamicAmountBean;
import com.dortalio.util.TimeUtils;
import com.dortalio.webservice.ReportServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class OfficeMainOA extends BaseMain {
	ExpandableListView listView;
	MenuAdapter adapter;
	List<Menu> menus;

	TextView tv_today, tv_week, tv_month, tv_leave, tv_late, tv_attendance,
			tv_receive, tv_nocomplete, tv_complete;
	ImageView imv_refresh;

	RelativeLayout rl_attenceDay, rl_dynamicAmount;

	SimpleDateFormat sdf;
	Date date;
	String currentDate;
	String weekFirstDate;
	String monthFirsDate;
	/**
	 * Holds the view id of the selected range button: R.id.tv_today, R.id.tv_week or
	 * R.id.tv_month.
	 */
	int flag;

	int colorf;

	public OfficeMainOA(MainActivity activity, List<Menu> menus) {
		super();
		this.activity = activity;
		opcApplication = this.activity.opcApplication;
		this.menus = menus;
		// Text color for unselected range buttons, parsed from the color resource's string value;
		// the selected button uses white text.
		colorf = Color.parseColor(activity.getString(R.color.office_text_color));
		init();
		findView();
		setListener();
		initData();
	}

	private void init() {
		// Today is the initial range, matching the request made by initData.
		flag = R.id.tv_today;

		// The dates are formatted and computed only here. Refresh reuses them, so they do not move
		// forward if the page stays alive into a new day.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		date = new Date();
		currentDate = sdf.format(date);
		int currentWeek = TimeUtils.getWeekDay(currentDate);
		// A week-day value of 0 makes today the week start. Any other value v passes v - 1 to
		// TimeUtils.getDateBefore, so a value of 3 passes 2.
		if (currentWeek == 0) {
			weekFirstDate = currentDate;
		} else {
			weekFirstDate = TimeUtils.getDateBefore(sdf, date, currentWeek - 1);
		}
		// Characters 8–9 of the yyyy-MM-dd string are the day of month. On day 17, 16 is passed to
		// getDateBefore to reach the 1st, while on day 1 today is used directly.
		int days = Integer.parseInt(currentDate.substring(8, 10));
		if (days == 1) {
			monthFirsDate = currentDate;
		} else {
			monthFirsDate = TimeUtils.getDateBefore(sdf, date, days - 1);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void findView() {
		view = activity.getLayoutInflater().inflate(R.layout.main_office_oa,
				null);
		tv_today = (TextView) view.findViewById(R.id.tv_today);
		tv_week = (TextView) view.findViewById(R.id.tv_week);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_leave = (TextView) view.findViewById(R.id.tv_leave);
		tv_late = (TextView) view.findViewById(R.id.tv_late);
		tv_attendance = (TextView) view.findViewById(R.id.tv_attendance);
		tv_receive = (TextView) view.findViewById(R.id.tv_receive);
		tv_nocomplete = (TextView) view.findViewById(R.id.tv_nocomplete);
		tv_complete = (TextView) view.findViewById(R.id.tv_complete);

		imv_refresh = (ImageView) view.findViewById(R.id.imv_refresh);

		rl_attenceDay = (RelativeLayout) view.findViewById(R.id.rl_attenceDay);
		rl_dynamicAmount = (RelativeLayout) view
				.findViewById(R.id.rl_dynamicAmount);

		listView = (ExpandableListView) view.findViewById(R.id.office_listView);
		listView.setFocusable(false);
		// Returning true consumes group clicks, so groups cannot be collapsed and stay as
		// updateListView expanded them.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		updateListView();
	}

	@Override
	public void setListener() {

		tv_today.setOnClickListener(this);
		tv_week.setOnClickListener(this);
		tv_month.setOnClickListener(this);
		imv_refresh.setOnClickListener(this);
		rl_attenceDay.setOnClickListener(this);
		rl_dynamicAmount.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Both requests get the same range, so the attendance and task panels always describe the
		// same period.
		getAttenceDays(currentDate, currentDate);
		getDynamicAmount(currentDate, currentDate);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each range button restyles all three buttons so that only one is highlighted, records
		// itself in flag, clears the old numbers and requests its range ending today.
		switch (v.getId()) {
		case R.id.tv_today:
			flag = R.id.tv_today;
			tv_today.setTextColor(Color.WHITE);
			tv_today.setBackgroundResource(R.drawable.view_bg_left_color);
			tv_week.setTextColor(colorf);
			tv_week.setBackgroundColor(Color.WHITE);
			tv_month.setTextColor(colorf);
			tv_month.setBackgroundResource(R.drawable.view_bg_right);

			// Clearing first means a reply whose status is not "1" leaves blanks instead of the
			// previous range's figures.
			setNullData();
			getAttenceDays(currentDate, currentDate);
			getDynamicAmount(currentDate, currentDate);
			break;
		case R.id.tv_week:
			flag = R.id.tv_week;
			tv_today.setTextColor(colorf);
			tv_today.setBackgroundResource(R.drawable.view_bg_left);
			tv_week.setTextColor(Color.WHITE);
			tv_week.setBackgroundColor(colorf);
			tv_month.setTextColor(colorf);
			tv_month.setBackgroundResource(R.drawable.view_bg_right);

			setNullData();
			getAttenceDays(weekFirstDate, currentDate);
			getDynamicAmount(weekFirstDate, currentDate);
			break;
		case R.id.tv_month:
			flag = R.id.tv_month;
			tv_today.setTextColor(colorf);
			tv_today.setBackgroundResource(R.drawable.view_bg_left);
			tv_week.setTextColor(colorf);
			tv_week.setBackgroundColor(Color.WHITE);
			tv_month.setTextColor(Color.WHITE);
			tv_month.setBackgroundResource(R.drawable.view_bg_right_color);

			setNullData();
			getAttenceDays(monthFirsDate, currentDate);
			getDynamicAmount(monthFirsDate, currentDate);
			break;
		case R.id.imv_refresh:
			setNullData();
			// Any flag other than today or week is treated as month.
			if (flag == R.id.tv_today) {
				getAttenceDays(currentDate, currentDate);
				getDynamicAmount(currentDate, currentDate);
			} else if (flag == R.id.tv_week) {
				getAttenceDays(weekFirstDate, currentDate);
				getDynamicAmount(weekFirstDate, currentDate);
			} else {
				getAttenceDays(monthFirsDate, currentDate);
				getDynamicAmount(monthFirsDate, currentDate);
			}
			break;
		// These two panels open related screens without changing the selected range.
		case R.id.rl_attenceDay:
			intent = new Intent(activity, SignListActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.rl_dynamicAmount:
			intent = new Intent(activity, MessageMain.class);
			activity.startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void setNullData() {
		tv_leave.setText("");
		tv_late.setText("");
		tv_attendance.setText("");
		tv_receive.setText("");
		tv_nocomplete.setText("");
		tv_complete.setText("");

	}

	/**
	 * 更新列表
	 */
	void updateListView() {
		// The adapter is created only on the first call; later calls only re-expand every group.
		if (adapter == null) {
			adapter = new MenuAdapter(activity, menus, this);
			listView.setAdapter(adapter);
		}

		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	private void getDynamicAmount(final String docDateMin,
			final String docDateMax) {
		new AsyncTask<String, Void, DynamicAmountBean>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected DynamicAmountBean doInBackground(String... urls) {
				// The range comes from the captured final parameters; execute() is called with no
				// arguments, so urls is empty.
				return ReportServer.getInstance(
						opcApplication).getEmployeeDynamicAmount(docDateMin,
						docDateMax);
			}

			@Override
			protected void onPostExecute(DynamicAmountBean result) {
				// Runs on the UI thread; only status "1" fills the received, uncompleted and
				// completed counters.
				if (result.getStatus().equals("1")) {
					DynamicAmountBean.DynamicResult dynamicResult = result.getResult();
					tv_receive.setText(dynamicResult.getDynamicReceived());
					tv_nocomplete.setText(dynamicResult
							.getDynamicUncomplete());
					tv_complete.setText(dynamicResult.getDynamicCompleted());
				}
			}

		}.execute();
	}

	private void getAttenceDays(final String docDateMin, final String docDateMax) {
		new AsyncTask<String, Void, AttendanceBean>() {
			@Override
			protected AttendanceBean doInBackground(String... urls) {
				// Same pattern as getDynamicAmount, here for leave, late and total attendance
				// days.
				return ReportServer.getInstance(opcApplication)
						.getEmployeeAttendanceDays(docDateMin, docDateMax);
			}

			@Override
			protected void onPostExecute(AttendanceBean result) {
				if (result.getStatus().equals("1")) {
					AttendanceBean.AttendanceResult attendanceResult = result.getResult();
					tv_leave.setText(attendanceResult.getLeaveDays());
					tv_late.setText(attendanceResult.getLateAttendanceDays());
					tv_attendance.setText(attendanceResult.getAllAttendanceDays());
				}

			}

		}.execute();
	}
}
