package com.dortalio.opc.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dortalio.host.AppHost;
import com.dortalio.myview.LockPatternUtils;
import com.dortalio.opc.LoginActivity;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class GestureTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** the centres of the lock view's cells (row * 3 + column) as x, y pairs */
	private static float[] cells(View lock, int... cells) {
		float size = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
		float[] xy = new float[cells.length * 2];
		for (int i = 0; i < cells.length; i++) {
			xy[2 * i] = (lock.getWidth() - size * 3) / 2 + size * (cells[i] % 3 + 0.5f);
			xy[2 * i + 1] = (lock.getHeight() - size * 3) / 2 + size * (cells[i] / 3 + 0.5f);
		}
		return xy;
	}

	private static String hint(Activity a) {
		return ((TextView) a.findViewById(R.id.gesturepwd_create_text)).getText().toString();
	}

	@Test
	public void gestureDrawnTwiceLocksTheNextStart() {
		host.clickTag(MePage.login(host, "13800000002", "123456"), "SetHand");
		CreateGesturePasswordActivity create = host.runUntilFront(CreateGesturePasswordActivity.class, 5000);
		View lock = create.findViewById(R.id.gesturepwd_create_lockview);
		host.draw(lock, cells(lock, 0, 1, 2, 5, 8));
		assertEquals("请再次绘制手势密码", hint(create));
		host.draw(lock, cells(lock, 0, 1, 2, 5, 8));
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());

		MainActivity main = host.runUntilFront(MainActivity.class, 5000);
		host.clickTag(main, "Exit");
		host.runUntilFront(LoginActivity.class, 10000);
		host.closeApp();
		host.launch(StartActivity.class);
		UnlockGesturePasswordActivity unlock = host.runUntilFront(UnlockGesturePasswordActivity.class, 15000);
		View unlockView = unlock.findViewById(R.id.gesturepwd_unlock_lockview);
		host.draw(unlockView, cells(unlockView, 0, 1, 2, 5, 8));
		host.runUntilFront(LoginActivity.class, 5000);
	}

	@Test
	public void shortOrDifferentSecondDrawingIsRefusedAndTurningOffClearsTheLock() {
		MainActivity main = MePage.login(host, "13800000002", "123456");
		host.clickTag(main, "SetHand");
		CreateGesturePasswordActivity create = host.runUntilFront(CreateGesturePasswordActivity.class, 5000);
		View lock = create.findViewById(R.id.gesturepwd_create_lockview);
		host.draw(lock, cells(lock, 0, 1, 2));
		assertEquals("至少连接4个点，请重新绘制", hint(create));
		host.draw(lock, cells(lock, 0, 3, 6, 7));
		host.draw(lock, cells(lock, 0, 1, 2, 5));
		assertEquals("与第一次绘制的不一致，请再次绘制", hint(create));
		host.click(create, R.id.gesturepwd_create_redraw);
		host.draw(lock, cells(lock, 0, 1, 2, 5));
		host.draw(lock, cells(lock, 0, 1, 2, 5));
		assertTrue(new LockPatternUtils(host.app()).savedPatternExists());

		host.runUntilFront(MainActivity.class, 5000);
		host.clickTag(main, "SetHand");
		GuideGesturePasswordActivity guide = host.runUntilFront(GuideGesturePasswordActivity.class, 5000);
		host.click(guide, R.id.gesturepwd_guide_stop);
		assertFalse(new LockPatternUtils(host.app()).savedPatternExists());
		assertEquals("0", guide.getSharedPreferences("loginvalue", Context.MODE_PRIVATE).getString("IsStartGesture", null));
		host.runUntilFront(MainActivity.class, 5000);
	}
}
