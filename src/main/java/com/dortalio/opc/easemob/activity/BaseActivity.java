package com.dortalio.opc.easemob.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.dortalio.opc.common.OPCApplication;

/**
 * Base of the chat screens: no title bar, kept in the application's activity list so that logout
 * closes it, and back(View) for android:onClick="back".
 */
public class BaseActivity extends FragmentActivity {

	public OPCApplication opcApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		opcApplication = (OPCApplication) getApplicationContext();
		if (!opcApplication.activityList.contains(this)) {
			opcApplication.activityList.add(this);
		}
	}

	@Override
	protected void onDestroy() {
		opcApplication.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 返回
	 */
	public void back(View view) {
		finish();
	}
}
