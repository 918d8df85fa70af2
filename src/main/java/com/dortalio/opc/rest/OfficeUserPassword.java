/*
 * Lets the signed-in user change their password. Three fields are checked in order, and the first
 * failing check shakes its field and shows a toast. Once all pass, the change request runs off the
 * UI thread behind a progress dialog. When the reply reports success, a hashed form of the new
 * password is written to the "loginvalue" preferences.
 */
package com.dortalio.opc.rest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.util.Encrypt;
import com.dortalio.webservice.EmployeeService;

/**
 * 办公用户修改密码
 */
public class OfficeUserPassword extends BaseActivityForOneButton {

	/**
	 * All three fields are read again when the button is pressed, including inside the background
	 * task.
	 */
	EditText old, newPassword, again;

	/**
	 * The dialog is created lazily in onPreExecute and then reused for every later submission from
	 * this screen.
	 */
	CustomProgressDialog dialog;

	public void findView() {
		setContentView(R.layout.user_motify_password);
		old = (EditText) this.findViewById(R.id.office_usermotifypassword_old);
		newPassword = (EditText) this
				.findViewById(R.id.office_usermotifypassword_new);
		again = (EditText) this
				.findViewById(R.id.office_usermotifypassword_again);
		super.findView();
	}

	public void setListenner() {
		super.setListenner();
	}

	public void initData() {
		super.initData();
		title.setText(getString(R.string.menu_password));
	};

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			// Each check compares against the exact empty string, so a field holding only spaces
			// passes. Only the first failing check gives feedback.
			if (old.getText().toString().equals("")) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				old.startAnimation(shake);
				showToast("请输入旧密码");
			} else if (newPassword.getText().toString().equals("")) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				newPassword.startAnimation(shake);
				showToast("新密码不能为空");
			} else if (again.getText().toString().equals("")) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				again.startAnimation(shake);
				showToast("重复密码不能为空");
			} else if (!again
					.getText()
					.toString()
					.equals(newPassword.getText().toString()))
			{
				// On a mismatch, the same Animation instance shakes both the new-password field
				// and the repeat field.
				Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
				again.startAnimation(shake);
				newPassword.startAnimation(shake);
				showToast("两次密码不一致");
			}
			else {
				
				// The AsyncTask callbacks run in order: onPreExecute shows the dialog on the UI
				// thread, doInBackground calls the service, and onPostExecute dismisses the
				// dialog.
				new AsyncTask<Void, Void, String>() {

					protected String doInBackground(Void... params) {

						// The old password goes through Encrypt.MD5 before sending, while the new
						// password is sent as typed.
						return EmployeeService.getInstance(opcApplication)
								.motifyPassword(Encrypt.MD5(old.getText().toString()),
										newPassword.getText().toString());
					};

					@SuppressLint("InlinedApi")
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						dialog.dismiss();
						// Any reply is shown as a toast. Only a reply containing 成功 updates the
						// stored password.
						if(result.contains("成功"))
						{
							SharedPreferences pre=OfficeUserPassword.this.getSharedPreferences(
									"loginvalue", Context.MODE_MULTI_PROCESS);
							// The stored value is produced by Encrypt.Md5Encrypt, a different
							// helper from the one applied to the old password above. commit writes
							// synchronously.
							pre.edit().putString("password", Encrypt.Md5Encrypt(newPassword.getText().toString()))
							.commit();
						}
						showToast(result);
					};

					protected void onPreExecute() {
						super.onPreExecute();
						if (dialog == null) {
							dialog = new CustomProgressDialog(
									OfficeUserPassword.this);
						}
						dialog.setMessage(OfficeUserPassword.this
								.getResources().getString(
										R.string.waiting));
						dialog.show();

					};
				}.execute();
			}
			break;

		default:
			break;
		}
	};
}
