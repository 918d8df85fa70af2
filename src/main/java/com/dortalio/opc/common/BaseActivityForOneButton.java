/*
 * Base for screens with a titled top bar and one button. findView looks up both views in the
 * subclass's layout, so the content view must already be set, and setListenner routes the button's
 * clicks to onClick.
 */
package com.dortalio.opc.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortalio.opc.R;

public class BaseActivityForOneButton extends BaseActivity {

	public TextView title;
	public Button topButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void findView() {
		title = (TextView) findViewById(R.id.top_one_button_title);
		topButton = (Button) findViewById(R.id.top_one_button_ok);
		super.findView();
	}

	public void setListenner() {
		super.setListenner();
		topButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
