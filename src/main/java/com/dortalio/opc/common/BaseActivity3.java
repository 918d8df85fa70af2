/*
 * Adds a title TextView found by the id unvisit_top_title. Subclasses must set their content view
 * before calling super.findView so the lookup succeeds.
 */
package com.dortalio.opc.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortalio.opc.R;

public class BaseActivity3 extends BaseActivity {
	public TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void findView() {
		title = (TextView) findViewById(R.id.unvisit_top_title);
		super.findView();
	}

	public void setListenner() {
		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}


}
