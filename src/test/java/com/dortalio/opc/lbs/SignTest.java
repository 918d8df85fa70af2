package com.dortalio.opc.lbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.dortalio.dao.SignInfoDao;
import com.dortalio.dto.SignInfoDto;
import com.dortalio.host.AppHost;
import com.dortalio.host.PhoneLocationManager;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SignTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void corp(String key, String value) {
		host.backend.store().update("corps", "C001", c -> c.addProperty(key, value));
	}

	private SignActivity openSign(MainActivity main, String code) {
		Lbs.open(host, main, code);
		SignActivity sign = host.runUntilFront(SignActivity.class, 10000);
		host.runUntil(() -> sign.addressText.getText().length() > 0, 10000);
		return sign;
	}

	/** Picks the locating service in the address popup ("01" Baidu, "02" AMap, "03" Tencent) and waits for the address. */
	private void relocate(SignActivity sign, int choice) {
		host.click(sign, R.id.sign_RelativeLayoutAddress);
		PopupWindow pop = shadowOf(host.app()).getLatestPopupWindow();
		pop.getContentView().findViewById(choice).performClick();
		host.runUntil(() -> sign.addressText.getText().length() > 0, 10000);
	}

	private JsonObject signRow(String type) {
		host.runUntil(() -> host.backend.store().first("signs", s -> "E001".equals(s.get("EmployeeId").getAsString())
				&& type.equals(s.get("Type").getAsString())) != null, 10000);
		return host.backend.store().first("signs", s -> "E001".equals(s.get("EmployeeId").getAsString())
				&& type.equals(s.get("Type").getAsString()));
	}

	@Test
	public void signInWithPhotoAndNoteFromTheMenu() throws Exception {
		// today's sign-in window is open all day, so this sign-in is the one its reminder waits for
		host.backend.store().update("corps", "C001", c -> c.getAsJsonArray("SignLimit").get(0).getAsJsonObject()
				.addProperty("StartTime", "00:00"));
		host.backend.store().update("corps", "C001", c -> c.getAsJsonArray("SignLimit").get(0).getAsJsonObject()
				.addProperty("EndTime", "23:59"));
		Lbs.fix(host, 31.2304, 121.4737);
		MainActivity main = Lbs.loggedIn(host, "13800000001", "admin123");
		assertTrue(Lbs.alarms(host).containsKey("Sign_In"));

		SignActivity sign = openSign(main, "Sign.SignIn");
		// the phone's geocoder names the place of the fix
		String shown = sign.addressText.getText().toString();
		assertTrue(shown, shown.contains("上海市黄浦区人民路100号"));
		host.click(sign, R.id.sign_take);
		Intent camera = host.outside.get(host.outside.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		shadowOf(sign).callOnActivityResult(1111, Activity.RESULT_OK, null);
		host.type(sign, R.id.sign_info, "早班到店");
		host.click(sign, R.id.btn_sign_in);

		JsonObject row = signRow("0");
		host.runUntil(sign::isDestroyed, 10000);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, row.get("Address").getAsString());
		assertEquals("早班到店", row.get("Info").getAsString());
		assertEquals("上海市", row.get("City").getAsString());
		assertEquals("31.2304", row.get("LAT").getAsString());
		String url = row.getAsJsonArray("Images").get(0).getAsJsonObject().get("Url").getAsString();
		assertNotNull(host.backend.files().get("photo.example", url));
		// today's sign-in is marked, the sign-out is not
		for (SignInfoDto info : new SignInfoDao(host.app()).findAll())
			assertEquals(info.getActionCode(), "In".equals(info.getSignType()) ? 1 : 0, info.getIsSigned());
	}

	/** The screen refuses a mock location, a missing fix and a missing photo of the pressed button's type. */
	@Test
	public void screenChecksRefuseTheSign() {
		corp("IsSignOutPhoto", "1");
		PhoneLocationManager.mockLocationApp = true;
		MainActivity main = Lbs.loggedIn(host, "13800000001", "admin123");
		Lbs.open(host, main, "Sign.SignIn");
		SignActivity sign = host.runUntilFront(SignActivity.class, 10000);
		assertEquals(sign.getString(R.string.sign_simulation), ShadowToast.getTextOfLatestToast());
		host.click(sign, R.id.btn_sign_in);
		assertEquals(sign.getString(R.string.error_lbs), ShadowToast.getTextOfLatestToast());

		// mock locations off, but GPS off and no fix: the GPS hint
		PhoneLocationManager.mockLocationApp = false;
		LocationManager manager = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		relocate(sign, R.id.tvBaiduMapLoc);
		assertTrue(AppHost.texts(host.dialog().getWindow().getDecorView()).contains(sign.getString(R.string.sign_gps_hint_1)));
		host.click(host.dialog(), R.id.exit_canel);
		host.click(sign, R.id.btn_sign_in);
		assertEquals(sign.getString(R.string.error_lbs), ShadowToast.getTextOfLatestToast());

		// with a fix: the sign-out needs its photo even on the sign-in screen; the sign-in does not
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Lbs.fix(host, 31.2304, 121.4737);
		relocate(sign, R.id.tvBaiduMapLoc);
		// a cancelled capture is no photo
		host.click(sign, R.id.sign_take);
		shadowOf(sign).callOnActivityResult(1111, Activity.RESULT_CANCELED, null);
		host.click(sign, R.id.btn_sign_out);
		assertEquals(sign.getString(R.string.error_photo), ShadowToast.getTextOfLatestToast());
		assertEquals(0, host.backend.calls("employeeserver", "SignMark"));
		host.click(sign, R.id.btn_sign_in);
		assertEquals("0", signRow("0").get("Type").getAsString());
	}

	/**
	 * In/out: with IsSignMark "1" a sign-in lets the phone report its position (InOut "1") and a
	 * sign-out stops it. The Tencent and AMap choices take their address from the map hosts and
	 * convert their coordinates to Baidu's.
	 */
	@Test
	public void signOutStopsAndSignInStartsThePositionReports() {
		corp("IsSignMark", "1");
		Lbs.fix(host, 31.2380, 121.4800);
		MainActivity main = Lbs.loggedIn(host, "13800000001", "admin123");
		SignActivity out = openSign(main, "Sign.SingOut");
		relocate(out, R.id.tvTencentMapLoc);
		assertEquals("上海市黄浦区南京东路200号", out.addressText.getText().toString());
		host.click(out, R.id.btn_sign_out);
		JsonObject row = signRow("1");
		assertEquals("0", row.get("InOut").getAsString());
		double lat = Double.parseDouble(row.get("LAT").getAsString());
		assertTrue(String.valueOf(lat), lat > 31.2380 && lat < 31.25);
		host.runUntil(out::isDestroyed, 10000);
		assertFalse(loginValue().getBoolean("IsCanLocation", true));

		SignActivity in = openSign(host.runUntilFront(MainActivity.class, 5000), "Sign.SignIn");
		relocate(in, R.id.tvAmapMapLoc);
		host.click(in, R.id.btn_sign_in);
		assertEquals("1", signRow("0").get("InOut").getAsString());
		assertTrue(loginValue().getBoolean("IsCanLocation", false));
	}

	private android.content.SharedPreferences loginValue() {
		return host.app().getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
	}
}
