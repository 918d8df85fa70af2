package com.dortalio.opc.rest;

import static com.dortalio.opc.rest.MePage.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.host.AppHost;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CorpOptionTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The admin's 客户 menu page. */
	private MainActivity main() {
		host.loginAs("13800000001", "admin123");
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		tab(main.findViewById(R.id.tabs), "客户").performClick();
		return main;
	}

	private SetParamterActivity open(MainActivity main) {
		host.clickTag(main, "CorpOption");
		return host.runUntilFront(SetParamterActivity.class, 5000);
	}

	private static View tab(View v, String name) {
		if (v instanceof TextView && name.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = tab(((ViewGroup) v).getChildAt(i), name);
			if (found != null)
				return found;
		}
		return null;
	}

	private static Spinner spinner(SetParamterActivity a, int id) {
		return (Spinner) a.findViewById(id);
	}

	@Test
	public void savedParametersReachTheNextLogin() {
		SetParamterActivity option = open(main());
		host.runUntil(() -> spinner(option, R.id.setparamter_time).getSelectedItemPosition() == 2, 10000);
		spinner(option, R.id.setparamter_time).setSelection(3);
		spinner(option, R.id.setparamter_photozl).setSelection(2);
		host.run(100);
		host.click(option, R.id.top_one_button_ok);
		waitToast(host, "保存成功,重新登录生效");
		JsonObject corp = host.backend.store().find("corps", "C001");
		assertEquals("10", corp.get("SignTimer").getAsString());
		assertEquals("L", corp.get("PhotoSize").getAsString());
		assertEquals("FMCG", corp.get("CorpBiz").getAsString());

		option.finish();
		MainActivity main = (MainActivity) MePage.relogin(host, "13800000001", "admin123");
		assertEquals("10", main.getSharedPreferences("loginvalue", Context.MODE_PRIVATE).getString("SignTimer", null));
		assertEquals("L", main.getSharedPreferences("loginvalue", Context.MODE_PRIVATE).getString("PhotoSize", null));
	}

	@Test
	public void savingWaitsForTheLoadedParametersWhichTheSpinnersShow() {
		MainActivity main = main();
		SetParamterActivity option;
		// the server holds its answer
		synchronized (host.backend.store()) {
			option = open(main);
			host.click(option, R.id.top_one_button_ok);
			assertEquals("从服务器获取参数未完成，请稍后再提交", ShadowToast.getTextOfLatestToast());
		}
		host.runUntil(() -> spinner(option, R.id.setparamter_time).getSelectedItemPosition() == 2, 10000);
		// FMCG, IsSignMark 0, 5 minutes, no photo to sign in or out, watermark, PhotoSize M
		int[] ids = { R.id.setparamter_product, R.id.setparamter_mode, R.id.setparamter_time,
				R.id.setparamter_signinphoto, R.id.setparamter_signoutphoto, R.id.setparamter_photosy,
				R.id.setparamter_photozl };
		int[] shown = new int[ids.length];
		for (int i = 0; i < ids.length; i++)
			shown[i] = spinner(option, ids[i]).getSelectedItemPosition();
		assertArrayEquals(new int[] { 0, 1, 2, 0, 0, 0, 1 }, shown);
		assertEquals(0, host.backend.calls("corpserver", "SaveOption"));
	}
}
