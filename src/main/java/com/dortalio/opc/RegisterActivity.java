/*
 * Runs a sign-up screen: it checks six text fields, asks for a verification code by SMS and
 * submits the registration. Each network call goes through an AsyncTask that works in the
 * background and handles the result on the UI thread. A code request starts a countdown held in
 * the shared opcApplication.timeLength. A Timer posts to a Handler that redraws the request label
 * from that value, and onResume and onDestroy restart and stop that Timer. One popup, built on
 * first need, serves both the code reply and the registration reply, and edialogType records which
 * one it shows.
 */
package com.dortalio.opc;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.service.SMSService;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.GsonUtils;
import com.dortalio.webservice.EmployeeService;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
	// 按钮
	Button ok;

	// 文本框
	EditText orgName;
	EditText linkPerson;
	EditText telNum;
	EditText code;
	EditText password1;
	EditText password2;
	TextView requestCode;
	TextView tv_openHuiDian;

	/**
	 * Set to the fixed value FMCG just before each registration and sent with it.
	 */
	String corpBiz;
	/**
	 * Progress dialog created by whichever request runs first, then reused and shown
	 * non-cancelable during every request.
	 */
	CustomProgressDialog dialog;

	// 文本控件
	TextView title;

	/**
	 * Reply of the last code request whose status was "2"; the back key reads its result only when
	 * edialogType is "send", which is set together with this field.
	 */
	SaveResponse response;
	TextView smsTitle;
	TextView smsInfo;
	Button smsButton;
	/**
	 * Built on the first status "2" reply of either request, then reused; smsTitle, smsInfo and
	 * smsButton are assigned only when it is built.
	 */
	public Dialog edialog;
	TextView link;
	TextView read;
	CheckBox checkBox;
	Timer timer;

	/**
	 * Empty until a popup is shown, then "send" after a code reply or "find" after a registration
	 * reply. With "find" the popup's OK button closes the screen; with "send" the back key copies
	 * the reply's result into the code field.
	 */
	String edialogType = "";

	// 是否同步 汇店（勾选为 "1"，否则为 "0"）
	String syncHui = "1";

	@Override
	public void findView() {
		// The lookups below depend on this layout being set first.
		setContentView(R.layout.user_register);
		requestCode = (TextView) findViewById(R.id.egistration_requestCode);
		title = (TextView) findViewById(R.id.unvisit_top_title);
		tv_openHuiDian = (TextView) findViewById(R.id.tv_openHuiDian);

		orgName = (EditText) findViewById(R.id.activity_egistration_orgname);
		linkPerson = (EditText) findViewById(R.id.activity_egistration_linkperson);
		telNum = (EditText) findViewById(R.id.activity_egistration_tel);
		code = (EditText) findViewById(R.id.activity_egistration_code);
		password1 = (EditText) findViewById(R.id.activity_egistration_password1);
		password2 = (EditText) findViewById(R.id.activity_egistration_password2);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		ok = (Button) findViewById(R.id.activity_egistration_egistration);

		// 密码类型属性,显示真*

		password1.setTypeface(Typeface.DEFAULT);
		password1.setTransformationMethod(new PasswordTransformationMethod());
		password2.setTypeface(Typeface.DEFAULT);
		password2.setTransformationMethod(new PasswordTransformationMethod());
		title.setText(getResources().getString(R.string.user_register));
		// The box starts unchecked, so syncHui is sent as "0" unless the user ticks it, despite
		// its "1" default.
		checkBox.setChecked(false);

		super.findView();

	}

	public void setListenner() {
		requestCode.setOnClickListener(this);
		ok.setOnClickListener(this);
		tv_openHuiDian.setOnClickListener(this);
		super.setListenner();
	}

	public void initData() {
		super.initData();
	}

	// 刷新验证码按钮上的倒计时
	Handler handler = new Handler() {
		// The Handler is created with the activity on the main thread, so Timer ticks post here
		// rather than touch the label from the Timer thread. Example: with timeLength 42 the label
		// shows 42 plus the seconds text; at 0 or below it goes back to the send text, which
		// allows another code request.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (opcApplication.timeLength > 0) {
				requestCode.setText(opcApplication.timeLength
						+ getResources().getString(R.string.second));
			} else {
				requestCode.setText(getResources().getString(
						R.string.user_send_check_code));
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the label refresh after returning on a fresh Timer, so tasks do not pile up and
		// a recreated screen counts down too.
		if (opcApplication.timeLength > 0) {
			// Same refresh task as after a code request; it stops its own timer once the countdown
			// has ended.
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(0);
					if (opcApplication.timeLength <= 0) {
						timer.cancel();
					}
				}
			};

			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(task, 0, 800);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the refresh so no ticks are posted after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The popup always closes; after a registration reply it also closes the screen.
		case R.id.dialog_checkupdate_ok:// 弹窗的确定按钮
			edialog.dismiss();
			if (edialogType.equals("find")) {
				finish();
			}
			break;
		// 获取验证码
		case R.id.egistration_requestCode:
			// Acts only while the label reads the send text; during a countdown it shows seconds,
			// so repeat taps are ignored.
			if (requestCode.getText().toString()
					.equals(getResources().getString(R.string.user_send_check_code))) {
				String tel = telNum.getText().toString();
				new AsyncTask<String, Void, SaveResponse>() {


					@Override
					protected SaveResponse doInBackground(String... params) {
						// Sends the current phone field; execute is called with no arguments, so
						// params is empty.
						return EmployeeService.getInstance(opcApplication)
								.requestSMSCode(telNum.getText().toString());
					}

					protected void onPostExecute(SaveResponse result) {
						super.onPostExecute(result);

						dialog.dismiss();
						// A null reply counts as failure, but the countdown below still starts.
						if(result==null) {
							showToast(getResources().getString(
									R.string.user_send_failed));
						}
						else if ("1".equals(result.getStatus())) {
							showToast(getResources().getString(
									R.string.user_send_success));
						} else if ("2".equals(result.getStatus())) {
							response = result;
							if (edialog == null) {
								edialog = new Dialog(RegisterActivity.this,
										android.R.style.Theme_Translucent_NoTitleBar);
								edialog.setContentView(R.layout.dialog_sms);
								smsInfo = (TextView) edialog
										.findViewById(R.id.dialog_sms_info);
								smsTitle = (TextView) edialog
										.findViewById(R.id.dialog_checkupdate_title);
								smsButton = (Button) edialog
										.findViewById(R.id.dialog_checkupdate_ok);
								smsButton.setOnClickListener(RegisterActivity.this);
								// The code field is filled here only when the popup is first
								// built; on later replies the back key does this.
								code.setText(response.getResult());
							}
							edialogType = "send";
							smsTitle.setText(getResources().getString(
									R.string.user_send_success));
							smsInfo.setText(result.getMsg() + "");
							edialog.show();
						}
						// Runs for every outcome, failure included: the shared countdown is set to
						// 60, the label shows 60 at once, SMSService is started and the label
						// refresh begins.
						opcApplication.timeLength = 60;
						requestCode.setText("60"
								+ getResources().getString(R.string.second));
						Intent intent = new Intent(RegisterActivity.this,
								SMSService.class);
						startService(intent);
						TimerTask task = new TimerTask() {

							// Posting before the check lets the last tick, at 0 or below, restore
							// the send text before the timer cancels itself.
							@Override
							public void run() {
								handler.sendEmptyMessage(0);
								if (opcApplication.timeLength <= 0) {
									timer.cancel();
								}
							}
						};

						timer = new Timer();
						timer.schedule(task, 0, 800);

					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Created once; the registration request later replaces its message.
						if (dialog == null) {
							dialog = new CustomProgressDialog(
									RegisterActivity.this);
							dialog.setMessage(getResources().getString(
									R.string.waiting));
						}
						dialog.show();
						dialog.setCancelable(false);
					}

				}.execute();
			} 
			break;

		case R.id.tv_openHuiDian:// 汇店网页
			// Opens WebInfoActivity with a fixed title and address.
			Intent it = new Intent(this, WebInfoActivity.class);
			it.putExtra("title", "汇店网");
			it.putExtra("url", "http://www.shopnet.example/about.html");
			startActivity(it);
			break;
		case R.id.activity_egistration_egistration:// 注册按钮
			// Checks run in form order and stop at the first empty field, which shakes and is
			// named in a not-null toast; for example, with the organization filled but the contact
			// empty, only linkPerson shakes.
			if (orgName.getText().toString().equals("")) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				orgName.startAnimation(shake);
				showToast(String.format(
						getResources().getString(R.string.not_null),
						getResources().getString(R.string.user_corp_name)));
			} else if (linkPerson.getText().toString().equals("")) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				linkPerson.startAnimation(shake);
				showToast(String
						.format(getResources()
								.getString(R.string.not_null),
								getResources().getString(R.string.user_link)));
			} else if (telNum.getText().toString().equals("")) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				telNum.startAnimation(shake);
				showToast(String
						.format(getResources()
								.getString(R.string.not_null),
								getResources().getString(
										R.string.user_username)));
			} else if (code.getText().toString().equals("")) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				code.startAnimation(shake);
				showToast(String
						.format(getResources()
								.getString(R.string.not_null),
								getResources().getString(
										R.string.user_check_code)));
			} else if (password1.getText().toString().equals("")) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				password1.startAnimation(shake);
				showToast(String
						.format(getResources()
								.getString(R.string.not_null),
								getResources()
										.getString(R.string.user_password)));
			} else if (password2.getText().toString().equals("")) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				password2.startAnimation(shake);
				showToast(String
						.format(getResources()
								.getString(R.string.not_null),
								getResources().getString(
										R.string.user_repeat_password)));
			} else if (!password1.getText().toString()
					.equals(password2.getText().toString())) {
				// Both passwords are filled but differ, so the repeat field shakes.
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				password2.startAnimation(shake);
				showToast(getResources()
						.getString(R.string.user_repeat_not_ok));
			} else {
				// The checkbox is read at submit time and sent as "1" or "0".
				if (checkBox.isChecked()) {
					syncHui = "1";
				} else {
					syncHui = "0";
				}
				corpBiz = "FMCG";
				String tel = telNum.getText().toString();
					new AsyncTask<String, Void, String>() {


						@Override
						protected String doInBackground(String... params) {
							// Sends the form as entered, with only the first password.
							return EmployeeService.getInstance(opcApplication)
									.regis(orgName.getText().toString(),
											linkPerson.getText().toString(),
											telNum.getText().toString(),
											code.getText().toString(),
											password1.getText().toString(),corpBiz,syncHui);
						}

						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							// Dismissing is skipped when the screen is already closing.
							if (!isFinishing()) {
								dialog.dismiss();
							}

							// A reply without a brace is shown as plain text; any other reply is
							// parsed as a SaveResponse.
							if (!result.contains("{")) {
								showToast(result);
							} else {
								SaveResponse response = GsonUtils.getGsons()
										.fromJson(result, SaveResponse.class);
								if ("1".equals(response.getStatus())) {
									showToast(String.format(
											getResources().getString(
													R.string.success),
											getResources()
													.getString(R.string.user_register)));
									// Status "1" closes the screen after the success toast.
									finish();
								} else if ("2".equals(response.getStatus())) {
									// Status "2" also gets the success toast, but the server
									// message is shown in the popup, whose OK button then closes
									// the screen.
									edialogType = "find";
									if (edialog == null) {
										edialog = new Dialog(
												RegisterActivity.this,
												android.R.style.Theme_Translucent_NoTitleBar);
										edialog.setContentView(R.layout.dialog_sms);
										smsInfo = (TextView) edialog
												.findViewById(R.id.dialog_sms_info);
										smsTitle = (TextView) edialog
												.findViewById(R.id.dialog_checkupdate_title);
										smsButton = (Button) edialog
												.findViewById(R.id.dialog_checkupdate_ok);
										smsButton
												.setOnClickListener(RegisterActivity.this);
									}
									// A popup first built for a sent code has that title, so it
									// is cleared as on a popup built here.
									smsTitle.setText("");
									smsInfo.setText(response.getMsg()+ "");
									showToast(String.format(
											getResources().getString(
													R.string.success),
											getResources()
													.getString(R.string.user_register)));
									edialog.show();
								} else {
									showToast(response.getMsg());
								}
								// Runs for every parsed reply, whatever its status, clearing the
								// stored CurrentPointId.
								SharedPreferences sp = getSharedPreferences(
										"CurrentPointId", MODE_PRIVATE);
								sp.edit().putString("CurrentPointId", null).apply();
							}
						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							if (dialog == null) {
								dialog = new CustomProgressDialog(
										RegisterActivity.this);
							}
							// The message is set every time because the code request may have
							// created the dialog with the waiting text.
							dialog.setMessage(getResources().getString(
									R.string.user_register_waiting));
							dialog.show();
							dialog.setCancelable(false);
						}

					}.execute();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Once the popup exists and the screen is open, back only dismisses it, and after a
			// code reply it also copies the result into the code field; otherwise back closes the
			// screen.
			if (!(edialog == null) && !isFinishing()) {
				edialog.dismiss();
				if (edialogType.equals("send")) {
					code.setText(response.getResult());
				}
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
