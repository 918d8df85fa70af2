package com.dortalio.opc;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortalio.entity.Menu;
import com.dortalio.host.AppHost;
import com.dortalio.myview.LockPatternUtils;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.rest.UnlockGesturePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void startWithoutSavedLoginReachesLoginScreen() {
		host.launch(StartActivity.class);
		host.runUntilFront(LoginActivity.class, 15000);
	}

	@Test
	public void updateDownloadsThePackageWithProgress() throws Exception {
		host.backend.publishUpdate("9.0.0", "新增订单统计", false);
		StartActivity start = host.launch(StartActivity.class);
		assertTrue(host.runUntil(() -> host.dialog() != null, 15000));
		String shown = AppHost.texts(host.dialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("发现新版本:9.0.0") && shown.contains("新增订单统计"));

		host.click(host.dialog(), R.id.dialog_checkupdate_ok);
		assertTrue(host.runUntil(() -> start.isDestroyed(), 15000));

		TextView percent = (TextView) start.findViewById(R.id.download_precent);
		assertEquals("当前进度 ： 100%", percent.getText().toString());
		Intent install = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served = host.backend.files().get("ms.example", "/download/opc.apk").bytes();
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void updateDialogCancelGoesOnOnlyWhenTheUpdateIsOptional() {
		host.backend.publishUpdate("9.0.0", "修复已知问题", false);
		host.launch(StartActivity.class);
		assertTrue(host.runUntil(() -> host.dialog() != null, 15000));
		assertTrue(AppHost.texts(host.dialog().getWindow().getDecorView()).contains("暂不更新"));
		host.click(host.dialog(), R.id.dialog_checkupdate_cannel);
		host.runUntilFront(LoginActivity.class, 5000);
		host.closeApp();

		host.backend.publishUpdate("9.0.0", "修复已知问题", true);
		host.launch(StartActivity.class);
		assertTrue(host.runUntil(() -> host.dialog() != null, 15000));
		assertTrue(AppHost.texts(host.dialog().getWindow().getDecorView()).contains("退出应用"));
		host.click(host.dialog(), R.id.dialog_checkupdate_cannel);
		host.run(500);
		assertNull(host.front());
	}

	@Test
	public void startAfterALoginOpensMainWithTheStoredMenus() {
		host.loginAs("13800000002", "123456");
		host.runUntilFront(MainActivity.class, 30000);
		host.closeApp();
		// started again as a new process, which holds no menus in memory
		((OPCApplication) host.app()).menus = null;
		List<Class<?>> shown = new ArrayList<Class<?>>();
		host.setScreenListener(a -> shown.add(a.getClass()));

		host.launch(StartActivity.class);
		MainActivity main = host.runUntilFront(MainActivity.class, 15000);

		assertEquals(Arrays.asList(StartActivity.class, MainActivity.class), shown);
		List<String> codes = new ArrayList<String>();
		for (Menu m : main.menus)
			codes.add(m.getCode());
		assertTrue(codes.contains("Point.Manager"));
		assertFalse(codes.contains("Sign.Track"));
	}

	@Test
	public void savedGestureMustBeDrawnBeforeTheLoginScreen() {
		new LockPatternUtils(host.app()).saveLockPattern(Arrays.asList(0, 1, 2, 5));
		host.launch(StartActivity.class);
		UnlockGesturePasswordActivity unlock = host.runUntilFront(UnlockGesturePasswordActivity.class, 15000);
		View lock = unlock.findViewById(R.id.gesturepwd_unlock_lockview);

		host.draw(lock, cells(lock, 0, 3, 6, 7));
		TextView hint = (TextView) unlock.findViewById(R.id.gesturepwd_unlock_text);
		assertEquals("手势密码错误，请重新绘制", hint.getText().toString());
		assertEquals(unlock, host.front());

		host.draw(lock, cells(lock, 0, 1, 2, 5));
		host.runUntilFront(LoginActivity.class, 5000);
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
}
