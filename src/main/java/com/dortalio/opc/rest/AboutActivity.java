/*
 * Shows an about screen whose version label reads the app name, a space, then the installed
 * version name taken from the package manager.
 */
package com.dortalio.opc.rest;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;

/**
 * 关于
 *
 */
public class AboutActivity extends BaseActivity3 {
    TextView txtVersion;

    @Override
    public void findView() {
        setContentView(R.layout.user_about);
        super.findView();
        txtVersion = (TextView) findViewById(R.id.about_version);
        // Example: with version name "2.1" the label reads the app name followed by " 2.1".
        txtVersion.setText(getString(R.string.app_name) + " " + getVersion());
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
        title.setText(getResources().getString(R.string.menu_about));
    }

    /**
     * Looks up this app's own package. If the lookup throws, it prints the trace and returns "",
     * so the label ends in a bare space.
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageinfo = pm.getPackageInfo(getPackageName(), 0);
            version = packageinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
