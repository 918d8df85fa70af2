package com.dortalio.opc.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.LoginActivity;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Logs in as the salesman and taps the 我的 page's menu entry. */
	private Activity open(String code) {
		host.loginAs("13800000002", "123456");
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		host.click(main, R.id.main_tab_rest);
		host.clickTag(main, code);
		return host.front();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void waitToast(String text) {
		host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The intent the app last sent to another app, answered as that app does after writing its output. */
	private Intent answer(Activity a, String action, byte[] output) throws Exception {
		host.runUntil(() -> action.equals(host.outside.get(host.outside.size() - 1).getAction()), 5000);
		Intent asked = host.outside.get(host.outside.size() - 1);
		assertEquals(action, asked.getAction());
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), output);
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
		return asked;
	}

	@Test
	public void profileChangesAndTheCroppedPhotoAreSaved() throws Exception {
		OfficeUserInfo info = (OfficeUserInfo) open("UserInfo");
		host.runUntil(() -> "李明".equals(text(info, R.id.office_userinfo_username)), 10000);
		assertEquals("销售一部", text(info, R.id.office_userinfo_Org));
		host.type(info, R.id.office_userinfo_qq, "10001");
		host.type(info, R.id.office_userinfo_Description, "负责浦东区域");
		host.click(info, R.id.office_userinfo_female);

		host.click(info, R.id.office_userinfo_icon_layout);
		host.click(host.dialog(), R.id.tv_content1);
		answer(info, MediaStore.ACTION_IMAGE_CAPTURE, "camera photo".getBytes());
		byte[] cropped = "cropped photo".getBytes();
		answer(info, "com.android.camera.action.CROP", cropped);
		assertNotNull(((ImageView) info.findViewById(R.id.office_userinfo_icon)).getDrawable());

		host.click(info, R.id.top_one_button_ok);
		waitToast("成功");
		JsonObject me = host.backend.store().find("employees", "E002");
		assertEquals("10001", me.get("QQ").getAsString());
		assertEquals("负责浦东区域", me.get("Description").getAsString());
		assertEquals("女", me.get("Sex").getAsString());
		assertEquals("icon/u13800000002.jpg", me.get("Icon").getAsString());
		assertArrayEquals(cropped, host.backend.files().get("photo.example", "/icon/u13800000002.jpg").bytes());
	}

	@Test
	public void newPasswordLogsInAndAWrongOldOneIsRefused() {
		OfficeUserPassword password = (OfficeUserPassword) open("ChangePassword");
		host.type(password, R.id.office_usermotifypassword_old, "654321");
		host.type(password, R.id.office_usermotifypassword_new, "lm2025");
		host.type(password, R.id.office_usermotifypassword_again, "lm2025");
		host.click(password, R.id.top_one_button_ok);
		waitToast("原密码错误");

		host.type(password, R.id.office_usermotifypassword_old, "123456");
		host.click(password, R.id.top_one_button_ok);
		waitToast("修改成功");

		password.finish();
		MainActivity main = host.runUntilFront(MainActivity.class, 5000);
		host.clickTag(main, "Exit");
		LoginActivity login = host.runUntilFront(LoginActivity.class, 10000);
		host.type(login, R.id.activity_login_password, "lm2025");
		host.click(login, R.id.activity_login_login);
		host.runUntilFront(MainActivity.class, 15000);
	}
}
