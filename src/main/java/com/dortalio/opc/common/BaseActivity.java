/*
 * Base activity that fixes a creation order for its subclasses. onCreate removes the title bar,
 * registers the activity in the application's activityList, and then calls findView, setListenner
 * and initData, which subclasses override to set content, wire listeners and load data. onDestroy
 * unregisters the activity, and onResume tints the system bars on KitKat and later.
 */
package com.dortalio.opc.common;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dortalio.opc.R;
import com.dortalio.util.SystemBarTintManager;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	public OPCApplication opcApplication;
	public PowerManager.WakeLock wl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content is set, hence before super.onCreate and the hooks below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		opcApplication = (OPCApplication) getApplicationContext();
		// The contains check keeps each activity in the list at most once.
		if (!opcApplication.activityList.contains(this)) {
			opcApplication.activityList.add(this);
		}
		findView();
		setListenner();
		initData();
	}

	public void findView() {

	}

	public void setListenner() {

	}

	public void initData() {
	}

	public void setLocationOption() {

	}

	@SuppressLint("ShowToast")
	public void showToast(String info) {
		Toast toast = Toast.makeText(getApplicationContext(), info,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		if (opcApplication.activityList.contains(this)) {
			opcApplication.activityList.remove(this);
		}
		super.onDestroy();
	}

	public class poponDismissListener implements
			PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Restores full opacity when a popup closes. backgroundAlpha is empty here, so this
			// has an effect only where a subclass overrides it.
			backgroundAlpha(1f);
		}

	}

	public void backgroundAlpha(float bgAlpha) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(getResources().getColor(R.color.top_bar_bg));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	public void back(View view) {
		this.finish();
	}
}
