/*
 * Lets the user open the password and gesture-password screens, and toggle one checkbox whose
 * state is saved on the server and kept in the "loginvalue" preferences under "IsAllowUpLocation".
 * findView reads the stored flag, initData applies it to the checkbox, and a checkbox tap sends a
 * SaveOption request through OpcLoadData, which calls before() and then after() on this activity.
 * isRequesting is set before the request and cleared in after(), so a tap during a save is
 * refused.
 */
package com.dortalio.opc.rest;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.request.SaveUserParamter;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

public class SafePrivacyActivity extends BaseActivity3 implements LoadDataFromServer{
	LinearLayout password;
	LinearLayout gesture;
	CheckBox safePrivacy;
	/**
	 * Stored flag read from preferences; it defaults to true when the key has never been written.
	 */
	boolean isAllow;
	SharedPreferences pre;
	/**
	 * True from the moment a save is sent until after() runs.
	 */
	boolean isRequesting;
	/**
	 * Created on the first before() call and reused for later requests.
	 */
	CustomProgressDialog dialog;
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void findView() {
		setContentView(R.layout.activity_safeprivacy);
		password = (LinearLayout) findViewById(R.id.safeprivacy_menu_passwordLinearLayout);
		gesture = (LinearLayout) findViewById(R.id.safeprivacy_menu_gestureLinearLayout);
		safePrivacy = (CheckBox) findViewById(R.id.safeprivacy_safeCheckBox);
		pre = getSharedPreferences("loginvalue",
				MODE_MULTI_PROCESS);
		isAllow = pre.getBoolean("IsAllowUpLocation", true);
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		password.setOnClickListener(this);
		gesture.setOnClickListener(this);
		safePrivacy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.safeprivacy_menu_passwordLinearLayout:
			intent = new Intent(SafePrivacyActivity.this,
					OfficeUserPassword.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.safeprivacy_menu_gestureLinearLayout:
			intent = new Intent(SafePrivacyActivity.this,
					GuideGesturePasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.safeprivacy_safeCheckBox:
			if(isRequesting){
				showToast("正在保存中");
				break;
			}
			// The CheckBox has already toggled itself by the time onClick runs, so with no
			// connection the state is flipped back to what it was before the tap.
			if(!DisplayUtil.isConnect(opcApplication)){
				showToast("只有网络可用时才能设置此参数");
				if(safePrivacy.isChecked()){
					safePrivacy.setChecked(false);
				}else{
					safePrivacy.setChecked(true);
				}
				break;
			}
			if(!safePrivacy.isChecked()){
				safePrivacy.setChecked(false);
			}else{
				safePrivacy.setChecked(true);
			}
			// Set before the request starts so that a tap arriving before after() is refused
			// above.
			isRequesting = true;
			saveIsAllowLocation();
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		title.setText("安全与隐私");
		if(isAllow){
			safePrivacy.setChecked(true);
		}else{
			safePrivacy.setChecked(false);
		}
		
	}

	private void saveIsAllowLocation() {
		SaveUserParamter request = new SaveUserParamter();
		request.setServerName("userserver");
		request.setMethorName("SaveOption");
		// Sends the post-tap state: checked becomes "1", unchecked "0".
		request.setIsMark(safePrivacy.isChecked() ? "1" : "0");
		new OpcLoadData<SaveResponse>(this, opcApplication,
				"com.dortalio.response.SaveResponse").execute(request);
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(
					R.string.waiting));
		}
		dialog.show();
	}

	@Override
	public void after(Object t) {
		isRequesting = false;
		if (dialog.isShowing()){
			dialog.dismiss();
		}
		
		// A null result, a null response result or a status other than "1" counts as failure and
		// flips the checkbox back. For example, a failed tap from checked to unchecked leaves it
		// checked again.
		if(t==null){
			if (safePrivacy.isChecked()) {
				safePrivacy.setChecked(false);
			}else {
				safePrivacy.setChecked(true);
			}
		}else{
			SaveResponse response = (SaveResponse) t;
			if (response==null || (response!=null && response.getResult()==null)
					|| !response.getStatus().equals("1")){
				if (safePrivacy.isChecked()) {
					safePrivacy.setChecked(false);
				}else {
					safePrivacy.setChecked(true);
				}
			}
			else {
				// Only a successful save updates the stored flag, so the next findView and
				// initData show the value the server accepted.
				pre.edit().putBoolean("IsAllowUpLocation",safePrivacy.isChecked()).commit();
			}
		}
			
	}
	
	

}
