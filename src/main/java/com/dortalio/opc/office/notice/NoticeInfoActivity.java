/*
 * Shows one notice in a WebView. The page address is built from the launching Intent's extras and
 * the current employee id, and it is loaded only when DisplayUtil reports a connection.
 */
package com.dortalio.opc.office.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortalio.entity.Header;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.util.DisplayUtil;

public class NoticeInfoActivity extends BaseActivity3 {
	WebView webview;

	@Override
	public void findView() {
		// The layout has to be set before findViewById, otherwise webview would be null when
		// initData configures it.
		setContentView(R.layout.activity_web_info);
		webview = (WebView) findViewById(R.id.web_webview);
		super.findView();
	}

	@Override
	public void setListenner() {

		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.oa_notice));
		final WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		Intent intent = getIntent();
		// With no connection or no Intent nothing is loaded and the WebView stays blank.
		if (DisplayUtil.isConnect(opcApplication) && intent != null) {
			String url;
			// A type of "notice" looks the item up by id; any other or missing type treats
			// DynamicId as a taskId, e.g. DynamicId "42" gives .../pubnotice/get?taskId=42&psnId=
			// followed by the employee id.
			if(intent.getStringExtra("type") != null && "notice".equals(intent.getStringExtra("type"))){
				url = getString(R.string.noticeurl) + "/base/pubnotice/GetById?id=" + intent.getStringExtra("DynamicId")
						+ "&psnId=" + Header.getInstance(opcApplication).getEmployeeId();
			}else{
				url = getString(R.string.noticeurl) + "/base/pubnotice/get?taskId=" + intent.getStringExtra("DynamicId")
						+ "&psnId=" + Header.getInstance(opcApplication).getEmployeeId();
			}

			Log.i("Test", url);
			webview.loadUrl(url);
		}
	}

}
