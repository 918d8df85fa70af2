package com.dortalio.opc.easemob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortalio.opc.R;

/**
 * A message shown as a dialog (the manifest gives it a dialog theme): extra "msg" is the text,
 * optional "title" its heading. OK finishes with RESULT_OK.
 */
public class AlertDialog extends BaseActivity {
	private TextView mTextView;
	private TextView titleView;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		mTextView = (TextView) findViewById(R.id.alert_message);
		titleView = (TextView) findViewById(R.id.alert_title);
		okButton = (Button) findViewById(R.id.alert_btn_ok);

		String msg = getIntent().getStringExtra("msg");
		String title = getIntent().getStringExtra("title");
		if (msg != null)
			mTextView.setText(msg);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok(v);
			}
		});
	}

	public void ok(View view) {
		setResult(RESULT_OK);
		finish();
	}
}
