package com.dortalio.opc.rest;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortalio.myview.LockPatternUtils;
import com.dortalio.myview.LockPatternView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：画两次相同的手势后保存，并把 IsStartGesture 记为 "1"
 */
public class CreateGesturePasswordActivity extends BaseActivity implements
		LockPatternView.OnPatternListener {

	TextView hint;
	LockPatternView lockView;
	Button redraw;
	/** 第一次画的手势，为 null 时在画第一次 */
	List<Integer> firstPattern;

	@Override
	public void findView() {
		setContentView(R.layout.gesturepassword_create);
		hint = (TextView) findViewById(R.id.gesturepwd_create_text);
		lockView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		redraw = (Button) findViewById(R.id.gesturepwd_create_redraw);
	}

	@Override
	public void setListenner() {
		lockView.setOnPatternListener(this);
		redraw.setOnClickListener(this);
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		if (firstPattern == null) {
			if (pattern.size() < LockPatternUtils.MIN_LOCK_PATTERN_SIZE) {
				showMessage("至少连接" + LockPatternUtils.MIN_LOCK_PATTERN_SIZE
						+ "个点，请重新绘制", true);
				lockView.setWrong();
				return;
			}
			firstPattern = new ArrayList<Integer>(pattern);
			lockView.clearPattern();
			showMessage("请再次绘制手势密码", false);
			redraw.setVisibility(View.VISIBLE);
		} else if (firstPattern.equals(pattern)) {
			new LockPatternUtils(opcApplication).saveLockPattern(pattern);
			getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS)
					.edit().putString("IsStartGesture", "1").commit();
			showToast("手势密码设置成功");
			finish();
		} else {
			showMessage("与第一次绘制的不一致，请再次绘制", true);
			lockView.setWrong();
		}
	}

	private void showMessage(String message, boolean wrong) {
		hint.setText(message);
		hint.setTextColor(wrong ? Color.RED : Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gesturepwd_create_redraw) {
			firstPattern = null;
			lockView.clearPattern();
			redraw.setVisibility(View.GONE);
			showMessage("请绘制手势密码，至少连接" + LockPatternUtils.MIN_LOCK_PATTERN_SIZE
					+ "个点", false);
		}
	}
}
