/*
 * Screen for resetting a password with a phone number, an SMS verification code and a repeated new
 * password. Tapping the code label runs an AsyncTask that asks EmployeeService for a code and, on
 * status "1" or "2", starts a 60-second countdown kept in opcApplication.timeLength, along with
 * SMSService and a Timer whose ticks reach the label through handler. The reset button validates
 * the fields and sends a FindPassWordRequest through OpcLoadData2, passing this activity, whose
 * before() and after() show progress and handle the reply. Both flows share one lazily built
 * dialog, and edialogType tells its dismiss paths whether the last reply came from sending a code.
 */
package com.dortalio.opc;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.service.SMSService;
import com.dortalio.request.FindPassWordRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.EmployeeService;
import com.dortalio.webservice.OpcLoadData2;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.Timer;
import java.util.TimerTask;

public class FindPassWordActivity extends BaseActivity implements LoadDataFromServer {
	EditText tel, code;
	EditText password1, password2;
	TextView textView, title;// 验证码
	Button button, smsButton;// 找回
	TextView smsInfo, smsTitle;
	public Dialog edialog;
	Timer timer;
	/**
	 * Last requestSMSCode reply with status "2"; its result is copied into the code field when the
	 * dialog is dismissed after a send.
	 */
	SaveResponse response;
	CustomProgressDialog dialog;
	TextView companyinfo;
	/**
	 * Set to "send" or "find" when a dialog is shown; it starts empty so the equals checks never
	 * meet null.
	 */
	String edialogType = "";

	/* (non-Javadoc)
	 * @see com.dortalio.opc.common.BaseActivity#findView()
	 */
	@Override
	public void findView() {
		setContentView(R.layout.user_findpassword);
		tel = (EditText) this.findViewById(R.id.activity_find_tel);
		code = (EditText) this.findViewById(R.id.activity_find_code);
		textView = (TextView) this.findViewById(R.id.find_requestCode);
		title = (TextView) this.findViewById(R.id.unvisit_top_title);
		button = (Button) this.findViewById(R.id.activity_find_findpassword);
		password1 = (EditText) findViewById(R.id.find_password1);
		password2 = (EditText) findViewById(R.id.find_password2);
		password1.setTypeface(Typeface.DEFAULT);
		password1.setTransformationMethod(new PasswordTransformationMethod());
		password2.setTypeface(Typeface.DEFAULT);
		password2.setTransformationMethod(new PasswordTransformationMethod());
		super.findView();
	}

	/* (non-Javadoc)
	 * @see com.dortalio.opc.common.BaseActivity#setListenner()
	 */
	@Override
	public void setListenner() {
		this.button.setOnClickListener(this);
		textView.setOnClickListener(this);
		super.setListenner();
		tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/* (non-Javadoc)
	 * @see com.dortalio.opc.common.BaseActivity#initData()
	 */
	@Override
	public void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.user_reset_password));
	}

	/* (non-Javadoc)
	 * @see com.dortalio.opc.common.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// OK button of the shared dialog: only after a code send does it copy the returned
			// result into the code field, while a reset reply leaves the field alone.
			case R.id.dialog_checkupdate_ok:// 短信发送
				edialog.dismiss();
				if (edialogType.equals("send")) {
					code.setText(response.getResult());
				}
				break;
			case R.id.find_requestCode:// 获取验证码
				// The request runs only while the label shows the send-code text, so taps during
				// the countdown, when it shows seconds, do nothing.
				if (textView
				        .getText()
				        .toString()
				        .equals(getResources().getString(
				                R.string.user_send_check_code))) {
					new AsyncTask<String, Void, SaveResponse>() {
						@Override
						protected SaveResponse doInBackground(
						        String... params) {
							return EmployeeService.getInstance(opcApplication)
							        .requestSMSCode(
							                FindPassWordActivity.this.tel
							                        .getText().toString());
						}

						@Override
						protected void onPostExecute(SaveResponse result) {
							super.onPostExecute(result);
							dialog.dismiss();
							// A null reply or one with no status counts as a failure and starts no
							// countdown.
							if (result != null && result.getStatus() != null) {
								if ("1".equals(result.getStatus())) {
									showToast(getResources().getString(
									        R.string.user_send_success));
								} else if ("2".equals(result.getStatus())) {
									response = result;
									// The dialog views are looked up and the OK listener attached
									// only when the dialog is first built; later sends reuse them
									// and just replace title and message.
									if (edialog == null) {
										edialog = new Dialog(
										        FindPassWordActivity.this,
										        android.R.style.Theme_Translucent_NoTitleBar);
										edialog.setContentView(R.layout.dialog_sms);
										smsInfo = (TextView) edialog
										        .findViewById(R.id.dialog_sms_info);
										smsTitle = (TextView) edialog
										        .findViewById(R.id.dialog_checkupdate_title);
										smsButton = (Button) edialog
										        .findViewById(R.id.dialog_checkupdate_ok);
										smsButton.setOnClickListener(FindPassWordActivity.this);
										code.setText(response.getResult());
									}
									edialogType = "send";
									smsTitle.setText("验证码发送成功");
									smsInfo.setText(response.getMsg());
									edialog.show();
								} else {
									showToast(getResources().getString(
									        R.string.user_send_failed));
									// Returning here skips the countdown, so a refused request
									// leaves the label on the send-code text and another tap can
									// retry.
									return;
								}
								// Only statuses "1" and "2" reach this point. The count sits on
								// the application object, so it outlives this activity and
								// onResume can pick it up.
								opcApplication.timeLength = Integer
								        .valueOf(60);
								textView.setText("60秒");
								Intent intent = new Intent(
								        FindPassWordActivity.this,
								        SMSService.class);
								startService(intent);
								// The task runs on a timer thread and cannot touch views, so it
								// only posts message 0; once timeLength is 0 or less it posts a
								// last tick, which restores the label, and cancels the timer. The
								// first tick fires at once, then every 800 ms.
								TimerTask task = new TimerTask() {
									public void run() {
										handler.sendEmptyMessage(0);
										if (opcApplication.timeLength <= 0) {
											timer.cancel();
										}
									}
								};
								timer = new Timer();
								timer.schedule(task, 0, 800);
							} else {
								showToast(getResources().getString(
								        R.string.user_send_failed));
							}
						};

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							if (dialog == null) {
								dialog = new CustomProgressDialog(
								        FindPassWordActivity.this);
								dialog.setMessage(getResources().getString(
								        R.string.waiting));
							}
							dialog.show();
						}

					}.execute();
				}
				break;
			case R.id.activity_find_findpassword:
				// Checks run in this order and stop at the first failure, which shakes that field
				// and shows a toast; for example, a filled phone with two different passwords
				// shakes password2 and never reaches the code check.
				if (tel.getText().toString().equals("")) {
					Animation shake = AnimationUtils.loadAnimation(this,
					        R.anim.shake);
					tel.startAnimation(shake);
					showToast(String.format(
					        getResources().getString(R.string.not_null),
					        getResources().getString(R.string.user_username)));
					return;
				}
				if (password1.getText().toString().equals("")) {
					Animation shake = AnimationUtils.loadAnimation(this,
					        R.anim.shake);
					password1.startAnimation(shake);
					showToast(String.format(
					        getResources().getString(R.string.not_null),
					        getResources().getString(R.string.user_password)));
					return;
				}
				if (password2.getText().toString().equals("")) {
					Animation shake = AnimationUtils.loadAnimation(this,
					        R.anim.shake);
					password2.startAnimation(shake);
					showToast(String.format(
					        getResources().getString(R.string.not_null),
					        getResources().getString(
					                R.string.user_repeat_password)));
					return;
				}
				if (!password1.getText().toString()
				        .equals(password2.getText().toString())) {
					Animation shake = AnimationUtils.loadAnimation(this,
					        R.anim.shake);
					password2.startAnimation(shake);
					showToast(getResources().getString(
					        R.string.user_repeat_not_ok));
					return;
				}
				if (code.getText().toString().equals("")) {
					Animation shake = AnimationUtils.loadAnimation(this,
					        R.anim.shake);
					code.startAnimation(shake);
					showToast(String.format(
					        getResources().getString(R.string.not_null),
					        getResources().getString(R.string.user_check_code)));
					return;
				}
				FindPassWordRequest requst = new FindPassWordRequest();
				requst.setMethorName("ResetPassword");
				requst.setServerName("UserServer");
				requst.setUserName(tel.getText().toString());
				requst.setVerification(code.getText().toString());
				requst.setPassWord(password1.getText().toString());
				// after() casts its argument to SaveResponse, so this class name and that cast
				// must stay in step.
				new OpcLoadData2(this, opcApplication,
				        "com.dortalio.response.SaveResponse").execute(requst);
				break;
		}
	}

	/**
	 * Created on the thread that builds the activity, so timer messages are handled where views
	 * may change. It shows the remaining count with the seconds suffix while timeLength is
	 * positive, and the send-code text otherwise, which re-enables the request tap.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (opcApplication.timeLength > 0) {
				textView.setText(opcApplication.timeLength
				        + getResources().getString(R.string.second));
			} else {
				textView.setText(getResources().getString(
				        R.string.user_send_check_code));
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the ticking when timeLength is still positive, for example on returning to this
		// screen mid-countdown.
		if (opcApplication.timeLength > 0) {

			TimerTask task = new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(0);
					if (opcApplication.timeLength <= 0) {
						timer.cancel();
					}
				}
			};
			// Cancelling the old timer first leaves only one timer posting ticks.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(task, 0, 800);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so it no longer posts ticks after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void before() {
		// Reuses the progress dialog the code request may already have built, and shows it only if
		// it is not already up.
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void after(Object t) {
		// Relies on before() having run first to create dialog.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (t != null) {
			// This local shadows the field, so a reset reply never replaces the send reply kept in
			// response.
			SaveResponse response = (SaveResponse) t;
			// Status "1" reports success and closes the screen; "2" shows the server message in
			// the shared dialog under a success title; any other status toasts the server message.
			// A null reply only hides the progress dialog.
			if ("1".equals(response.getStatus())) {
				showToast(String.format(
				        getResources().getString(R.string.success),
				        getResources().getString(R.string.user_reset_password)));
				finish();
			} else if ("2".equals(response.getStatus())) {
				edialogType = "find";
				if (edialog == null) {
					edialog = new Dialog(FindPassWordActivity.this,
					        android.R.style.Theme_Translucent_NoTitleBar);
					edialog.setContentView(R.layout.dialog_sms);
					smsInfo = (TextView) edialog
					        .findViewById(R.id.dialog_sms_info);
					smsTitle = (TextView) edialog
					        .findViewById(R.id.dialog_checkupdate_title);
					smsButton = (Button) edialog
					        .findViewById(R.id.dialog_checkupdate_ok);
					smsButton.setOnClickListener(this);
				}
				smsTitle.setText(String.format(getResources().getString(
				        R.string.success), getResources().getString(
				        R.string.user_reset_password)));
				smsInfo.setText("" + response.getMsg());
				edialog.show();
			} else {
				showToast(response.getMsg());
			}
		}
	}

	/**
	 * Returns the application label from the package manager; if the lookup throws, it falls back
	 * to a fixed string.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return manager.getApplicationLabel(info.applicationInfo)
			        .toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "2.9";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a showing dialog, copying the code after a send as the OK button does;
		// otherwise it finishes the screen. The event is passed to super either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (edialog != null && edialog.isShowing()) {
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
