/*
 * Shows a web page inside the app: the URL and title come from the launching intent's extras,
 * links open in the same ProgressWebView, and the back key walks back through page history before
 * closing the screen. The header image is swapped for a close icon.
 */
package com.dortalio.opc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dortalio.myview.ProgressWebView;
import com.dortalio.opc.common.BaseActivity3;

public class WebInfoActivity extends BaseActivity3 {

	ProgressWebView webView;
	@Override
	public void findView() {
		setContentView(R.layout.activity_web_info);
		ImageView imageView = (ImageView)findViewById(R.id.opc_unvisit_top).findViewById(R.id.imgv_bk);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.close_web_icon));
		
		webView = (ProgressWebView)findViewById(R.id.web_webview);
		
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps navigation inside the app
				// instead of handing it to a browser.
				view.loadUrl(url);
				return true;
			}
			
		});
		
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
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// These setters exist from API 16; there, pages loaded from file URLs may not read other
		// files or other origins, while plain file access stays on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setBlockNetworkImage(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		Intent intent = getIntent();
		if(intent!=null){
			Log.i("test title",intent.getStringExtra("title"));
			title.setText(intent.getStringExtra("title"));
			String url = intent.getStringExtra("url");
			webView.loadUrl(url);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it steps back in page history when there is one, otherwise it
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}else{
				finish();
				return true;
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
