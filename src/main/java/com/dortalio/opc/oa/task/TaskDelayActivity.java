/*
 * Lets the user postpone a task by entering a reason and a new date, then sends a reply of type
 * "3" through the server loader. initData fills in today's date and a default due date of
 * tomorrow; the date row opens a picker that rewrites that text. Pressing OK validates both
 * fields, builds the request and hands it to the loader with this activity as the
 * LoadDataFromServer callback. before shows a progress dialog and after dismisses it. On a "1"
 * result, and on every back path, it returns to the task's reply screen and finishes.
 */
package com.dortalio.opc.oa.task;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.oa.DynamicReplyTaskActivity;
import com.dortalio.request.ReplyRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.Calendar;

/**
 * 任务延期
 * 
 */
public class TaskDelayActivity extends BaseActivityForOneButton implements
		LoadDataFromServer {

	TextView newDate;
	EditText info;
	RelativeLayout change_RelativeLayout;
	int year;
	int month;
	int day;
	CustomProgressDialog dialog;
	String dynamicId;

	@Override
	public void findView() {
		// The layout must be set before any findViewById call, or the lookups return null.
		setContentView(R.layout.oa_task_delay);

		newDate = (TextView) findViewById(R.id.renwu_change_newDate);
		info = (EditText) findViewById(R.id.renwu_change_info);
		change_RelativeLayout = (RelativeLayout) findViewById(R.id.renwu_change_RelativeLayout);
		super.findView();
	}

	// 设置监听器
	@Override
	public void setListenner() {
		super.setListenner();
		change_RelativeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			// The reason is checked before the date, so only the first empty field is reported.
			// Whitespace-only input counts as empty because of trim.
			if (info.getText().toString().trim().equals("")) {
				showToast(String.format(
						getResources().getString(R.string.not_null),
						getResources()
								.getString(R.string.oa_task_delay_info)));
			} else if (newDate.getText().toString().trim().equals("")) {
				showToast(String.format(
						getResources().getString(R.string.not_null),
						getResources().getString(R.string.oa_task_delay_to)));
			} else {
				ReplyRequest rr = new ReplyRequest();
				rr.setReply(info.getText().toString());
				rr.setTaskId(dynamicId);
				rr.setMethorName("Reply");
				rr.setType("3");// 3.延期
				// The date is sent exactly as displayed, in year-month-day form without zero
				// padding, e.g. "2025-3-7".
				rr.setNewDate(newDate.getText().toString());
				rr.setServerName("taskserver");
				OpcLoadData<SaveResponse> lvd = new OpcLoadData<SaveResponse>(
						this, opcApplication,
						"com.dortalio.response.SaveResponse");
				lvd.execute(rr);
			}
			break;
		case R.id.renwu_change_RelativeLayout:
			// Dialog id 0 is handled by onCreateDialog below.
			showDialog(0);
			break;
		}
	}

	// 初始化数据
	@Override
	public void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.oa_task_delay));

		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar months run from 0, so the next line stores a 1-based month; onCreateDialog
		// subtracts 1 again before passing it to the picker.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = month + 1;
		dynamicId = this.getIntent().getStringExtra("DynamicId");
		// The today fields are read before this add, so the picker still opens on today while the
		// text shows tomorrow. add carries over month ends, so day 31 of month index 0 becomes day
		// 1, shown with month 2.
		calendar.add(calendar.DATE, 1);
		newDate.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE));
	}

	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// 注意 monthOfYear是从0开始的
				newDate.setText(year + "-" + (monthOfYear + 1) + "-"
						+ dayOfMonth);
			}
		}, year, month - 1, day);
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		dialog.show();
	}

	@Override
	public void after(Object t) {
		// Relies on before having created dialog earlier in the same request.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// A null response only closes the progress dialog and shows no message.
		if (t != null) {
			SaveResponse sr = (SaveResponse) t;
			String result = sr.getResult();
			if ("1".equals(result)) {
				
				Intent intent = new Intent(TaskDelayActivity.this,DynamicReplyTaskActivity.class);
				intent.putExtra("DynamicId", dynamicId);
				intent.putExtra("DynamicType", getResources().getString(R.string.oa_task));
				intent.putExtra("DynamicCode", "02");
				intent.putExtra("StatusCode", "01");
				startActivity(intent);
				finish();
			} else {
				showToast("失败了");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent intent = new Intent(TaskDelayActivity.this,DynamicReplyTaskActivity.class);
			intent.putExtra("DynamicId", dynamicId);
			intent.putExtra("DynamicType", getResources().getString(R.string.oa_task));
			intent.putExtra("DynamicCode", "02");
			intent.putExtra("StatusCode", "01");
			startActivity(intent);
			finish();
		}
		// Returning false for every key leaves all other keys to their default handling.
		return false;
	}

	@Override
	public void back(View view) {
		Intent intent = new Intent(TaskDelayActivity.this,DynamicReplyTaskActivity.class);
		intent.putExtra("DynamicId", dynamicId);
		intent.putExtra("DynamicType", getResources().getString(R.string.oa_task));
		intent.putExtra("DynamicCode","02");
		intent.putExtra("StatusCode", "01");
		startActivity(intent);
		finish();
	}
}
