package com.dortalio.opc.rest;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import com.dortalio.myview.LockPatternUtils;
import com.dortalio.myview.LockPatternView;
import com.dortalio.opc.LoginActivity;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.easemob.helper.EaseHXSDKHelper;
import com.dortalio.util.DisplayUtil;

import java.util.List;

/**
 * 启动时的手势解锁：画对后有登录状态进入主界面，否则进入登录页；画错提示后可重画
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements
		LockPatternView.OnPatternListener {

	TextView hint;
	LockPatternView lockView;
	LockPatternUtils mLockPatternUtils;

	private final Runnable clearPattern = new Runnable() {
		@Override
		public void run() {
			lockView.clearPattern();
		}
	};

	@Override
	public void findView() {
		setContentView(R.layout.gesturepassword_unlock);
		hint = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		lockView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
	}

	@Override
	public void setListenner() {
		lockView.setOnPatternListener(this);
	}

	@Override
	public void initData() {
		mLockPatternUtils = new LockPatternUtils(opcApplication);
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		lockView.removeCallbacks(clearPattern);
		if (pattern.size() < LockPatternUtils.MIN_LOCK_PATTERN_SIZE) {
			showWrong("至少连接" + LockPatternUtils.MIN_LOCK_PATTERN_SIZE + "个点，请重新绘制");
		} else if (mLockPatternUtils.checkPattern(pattern)) {
			// 与启动页相同：有登录状态直接进入主界面，否则重新登录
			boolean isLogining = PreferencesUtils.getBoolean(opcApplication,
					DisplayUtil.getVersion(opcApplication) + "IsLogining");
			if (isLogining && EaseHXSDKHelper.getInstance().isLogined()) {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			}
			Intent intent = new Intent(this, isLogining ? MainActivity.class
					: LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		} else {
			showWrong("手势密码错误，请重新绘制");
		}
	}

	private void showWrong(String message) {
		hint.setText(message);
		hint.setTextColor(Color.RED);
		lockView.setWrong();
		lockView.postDelayed(clearPattern, 1000);
	}
}
