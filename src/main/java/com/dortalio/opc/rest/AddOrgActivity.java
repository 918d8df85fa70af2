/*
 * Shows the add-department layout with the title "新增部门" and the single top button labelled "提交".
 * Every click is passed straight to the base class, and no submission is handled here.
 */
package com.dortalio.opc.rest;

import android.view.View;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;

public class AddOrgActivity extends BaseActivityForOneButton {
    @Override
    public void findView() {
        setContentView(R.layout.activity_addorg);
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

    @Override
    public void initData() {
        super.initData();
        title.setText("新增部门");
        topButton.setText("提交");
    }
}
