/*
 * Sends the text typed in one EditText to the server as a LogIdea request when the OK button is
 * pressed. The screen closes once the server replies with result "1". OpcLoadData calls before()
 * to show a progress dialog created on first use, and then calls after() with the response.
 */
package com.dortalio.opc.rest;

import android.view.View;
import android.widget.EditText;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.request.SaveTellUsRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

public class TellUsActivity extends BaseActivityForOneButton implements LoadDataFromServer {
	EditText description;
	CustomProgressDialog dialog;
	@Override
	public void findView() {
		setContentView(R.layout.user_tellus);
		description = (EditText) findViewById(R.id.tellus_edit);
		super.findView();
	}
	
	@Override
	public void setListenner() {
		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.top_one_button_ok:
			save();
			break;
		default:
			break;
		
		}
	}

	@Override
	public void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.menu_idea));
	}

	private void save(){
		SaveTellUsRequest request = new SaveTellUsRequest();
		request.setServerName("userserver");
		request.setMethorName("LogIdea");
		// The text is sent as typed, including an empty string.
		request.setMessage(description.getText().toString());
		new OpcLoadData<SaveResponse>(this, opcApplication, "com.dortalio.response.SaveResponse").execute(request);
	}
	
	@Override
	public void before() {
		if(dialog==null){
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		dialog.show();
	}

	@Override
	public void after(Object t) {
		// The dialog is dismissed only while the activity is not finishing.
		if(dialog.isShowing() && !isFinishing())dialog.dismiss();
		if(t != null){
			SaveResponse response = (SaveResponse) t;
			if(response!=null){
				// Success is judged by getResult equal to "1". Any other reply, or a null
				// response, leaves the screen open with the text in place and shows nothing.
				if(response.getResult().equals("1")){
					showToast("成功");
					finish();
				}
			}
		}
		
	}

}
