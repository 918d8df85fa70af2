package com.dortalio.opc.rest;

import static com.dortalio.opc.rest.MePage.text;
import static com.dortalio.opc.rest.MePage.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dortalio.host.AppHost;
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
		OfficeUserInfo info = (OfficeUserInfo) MePage.open(host, "UserInfo");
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
		waitToast(host, "成功");
		JsonObject me = host.backend.store().find("employees", "E002");
		assertEquals("10001", me.get("QQ").getAsString());
		assertEquals("负责浦东区域", me.get("Description").getAsString());
		assertEquals("女", me.get("Sex").getAsString());
		assertEquals("icon/u13800000002.jpg", me.get("Icon").getAsString());
		assertArrayEquals(cropped, host.backend.files().get("photo.example", "/icon/u13800000002.jpg").bytes());
	}

	@Test
	public void newPasswordLogsInAndAWrongOldOneIsRefused() {
		OfficeUserPassword password = (OfficeUserPassword) MePage.open(host, "ChangePassword");
		host.type(password, R.id.office_usermotifypassword_old, "654321");
		host.type(password, R.id.office_usermotifypassword_new, "lm2025");
		host.type(password, R.id.office_usermotifypassword_again, "lm2025");
		host.click(password, R.id.top_one_button_ok);
		waitToast(host, "原密码错误");

		host.type(password, R.id.office_usermotifypassword_old, "123456");
		host.type(password, R.id.office_usermotifypassword_again, "lm2026");
		host.click(password, R.id.top_one_button_ok);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		host.type(password, R.id.office_usermotifypassword_again, "lm2025");
		host.click(password, R.id.top_one_button_ok);
		waitToast(host, "修改成功");

		password.finish();
		assertTrue(MePage.relogin(host, "13800000002", "lm2025") instanceof MainActivity);
	}

	@Test
	public void aPhotoFromTheGalleryIsCroppedAndSaved() throws Exception {
		OfficeUserInfo info = (OfficeUserInfo) MePage.open(host, "UserInfo");
		host.runUntil(() -> "李明".equals(text(info, R.id.office_userinfo_username)), 10000);
		host.click(info, R.id.office_userinfo_icon_layout);
		host.click(host.dialog(), R.id.tv_content2);
		Intent pick = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		host.runUntil(() -> "com.android.camera.action.CROP".equals(host.outside.get(host.outside.size() - 1).getAction()), 5000);
		assertEquals(picked, host.outside.get(host.outside.size() - 1).getData());
		answer(info, "com.android.camera.action.CROP", "gallery photo".getBytes());

		host.click(info, R.id.top_one_button_ok);
		waitToast(host, "成功");
		assertArrayEquals("gallery photo".getBytes(), host.backend.files().get("photo.example", "/icon/u13800000002.jpg").bytes());
	}
}
