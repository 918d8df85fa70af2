/*
 * Base screen for choosing people: it looks up the title and top button, routes top-button clicks
 * to onClick, which only defers to the superclass, and holds selection state (selectType, the
 * selected contacts list, prepageNum starting at 1) along with hooks that do nothing here.
 */
package com.dortalio.opc.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.OpcEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人
 * */
public class SelectPersonActivity extends BaseActivity {
	public Button topButton;
	public Button choice;
	public TextView title;
	public ViewPager mPager;
	public String jobId;
	public Dialog edialog;
	public CustomProgressDialog dialog;
	public String selectType = "主送";
	public List<Contracts> selectContactsList = new ArrayList<Contracts>();
	public int prepageNum=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		title = (TextView)findViewById(R.id.top_one_button_title);
		topButton = (Button)findViewById(R.id.top_one_button_ok);
		// Title and top button are looked up before super.findView runs.
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		topButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	public void toPage1InitData(){}

	public void updateInputListView(List<OpcEnum> eList){}

	public void calInputHeight(List<OpcEnum> list){}
}
