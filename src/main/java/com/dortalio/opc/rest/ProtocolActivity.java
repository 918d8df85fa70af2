/*
 * Shows the service-terms page in a WebView titled 服务条款. JavaScript and file access are enabled on
 * it. The URL from resources is loaded only when DisplayUtil.isConnect reports a connection, and
 * nothing is loaded otherwise.
 */
package com.dortalio.opc.rest;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.util.DisplayUtil;

public class ProtocolActivity extends BaseActivity3 {

	WebView webview;
	String phone;

	public void findView() {
		setContentView(R.layout.activity_web_info);
		webview = (WebView) this.findViewById(R.id.web_webview);
		super.findView();
	}

	public void setListenner() {
		super.setListenner();
	}

	public void onClick(View v) {
		super.onClick(v);
	}

	public void initData() {
		super.initData();
		title.setText("服务条款");
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		if(DisplayUtil.isConnect(opcApplication))
		{
			webview.loadUrl(getString(R.string.protocol_url));
		}
	};
	
	/**
	 * 获取软件的版本信息
	 */
	public String getVersion() {
		// Returns the app's versionName, or the empty string if the package lookup throws.
		String versionName = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
