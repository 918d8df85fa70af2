package com.dortalio.opc.easemob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.dortalio.opc.R;

/**
 * Voice call screen: extras "username" (chat user), "usernick", "tel" and "isComingCall". The chat
 * service carries no audio, so the screen shows the call state and lets the user hang up.
 */
public class VoiceCallActivity extends BaseActivity implements View.OnClickListener {
	private TextView nickTextView;
	private TextView telTextView;
	private TextView callStateTextView;
	private Button hangupBtn;

	private String username;
	private boolean isInComingCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_call);
		nickTextView = (TextView) findViewById(R.id.tv_nick);
		telTextView = (TextView) findViewById(R.id.tv_tel);
		callStateTextView = (TextView) findViewById(R.id.tv_call_state);
		hangupBtn = (Button) findViewById(R.id.btn_hangup_call);
		hangupBtn.setOnClickListener(this);

		username = getIntent().getStringExtra("username");
		String nick = getIntent().getStringExtra("usernick");
		String tel = getIntent().getStringExtra("tel");
		isInComingCall = getIntent().getBooleanExtra("isComingCall", false);

		nickTextView.setText(TextUtils.isEmpty(nick) ? username : nick);
		if (TextUtils.isEmpty(tel)) {
			telTextView.setVisibility(View.GONE);
		} else {
			telTextView.setText(tel);
		}
		callStateTextView.setText(callState());
	}

	/**
	 * 通话状态：未登录聊天服务器时不能呼叫；语音通道不可用时对方无法接听
	 */
	private String callState() {
		if (TextUtils.isEmpty(username))
			return "呼叫对象不存在";
		if (!EMChatManager.getInstance().isLoggedIn())
			return "未登录聊天服务器，无法通话";
		return isInComingCall ? "语音通道不可用，无法接听" : "语音通道不可用，对方无法接听";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hangup_call:
			hangup();
			break;
		default:
			break;
		}
	}

	private void hangup() {
		hangupBtn.setEnabled(false);
		callStateTextView.setText("通话已结束");
		finish();
	}

	@Override
	public void onBackPressed() {
		hangup();
	}
}
