package com.dortalio.opc.collecting.visitstep;

import android.app.Dialog;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.pointlist.CustomMain;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VisitSignTest {

	private static final String PLACE = "上海市黄浦区人民路100号";

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void fences(String in, String out) {
		host.backend.store().update("corps", "C001", c -> {
			c.addProperty("IsInRail", in);
			c.addProperty("InRailR", "300");
			c.addProperty("IsOutRail", out);
			c.addProperty("OutRailR", "300");
		});
	}

	@Test
	public void theSignInKeepsThePlaceThePhotoAndTheItemsAndGoesOn() throws Exception {
		VisitStepActivity hub = Visits.hub(host, Visits.customers(host), "好又多超市(人民路店)");
		VisitSignActivity sign = Visits.step(host, hub, 0, VisitSignActivity.class);
		host.runUntil(() -> AppHost.texts(sign).contains(PLACE), 5000);
		host.click(sign, R.id.visit_sign_project_add);
		Visits.photo(host, sign);
		host.click(sign, R.id.visit_second_project001_isOk);
		host.type(sign, R.id.visit_second_project002_text, "3");
		host.type(sign, R.id.visit_sign_project_comment, "门头整洁");
		host.click(sign, R.id.visiting_top_next);

		assertEquals("陈列检查", host.runUntilFront(VisitDisplayActivity.class, 5000).topTitle.getText().toString());
		assertTrue(host.runUntil(() -> host.backend.store().first("visitphotos", p -> true) != null, 10000));
		JsonObject visit = host.backend.store().first("visits", v -> v.has("EnterDate"));
		assertEquals(PLACE, visit.get("Address").getAsString());
		JsonObject dot = visit.getAsJsonArray("Items").get(0).getAsJsonObject().getAsJsonArray("Dots").get(0).getAsJsonObject();
		assertEquals("门头整洁", dot.get("Info").getAsString());
		assertEquals("1", dot.getAsJsonArray("Dot").get(0).getAsJsonObject().get("IsOk").getAsString());
		assertEquals("3", dot.getAsJsonArray("Dot").get(1).getAsJsonObject().get("IDecimal").getAsString());
		String url = dot.getAsJsonArray("Images").get(0).getAsJsonObject().get("Url").getAsString();
		assertNotNull(host.backend.files().get("photo.example", url));
		assertEquals("2|121.4737|31.2304\n", Visits.sql(host, "select status||'|'||lon||'|'||lat from visitstep where stepcode='Visit.Sign'"));
	}

	@Test
	public void aSignInBeyondAWarningFenceGoesOnWhenConfirmedAndItsItemsAreRequired() throws Exception {
		fences("1", "2");
		CustomMain customers = Visits.customers(host);
		Visits.fix(host, 31.2404, 121.4737);
		VisitStepActivity hub = Visits.hub(host, customers, "好又多超市(人民路店)");
		VisitSignActivity sign = Visits.step(host, hub, 0, VisitSignActivity.class);
		host.runUntil(() -> AppHost.texts(sign).contains("31.2404"), 5000);

		host.click(sign, R.id.visiting_top_next);
		Dialog warning = host.dialog();
		assertTrue(AppHost.texts(warning.getWindow().getDecorView()).contains("您的签到的位置超出了规定的范围"));
		host.click(warning, R.id.dialog_checkupdate_ok);
		assertEquals("门头照片照片不能为空", Visits.toast());
		host.click(sign, R.id.visit_sign_project_add);
		Visits.photo(host, sign);
		host.click(sign, R.id.visiting_top_next);
		assertEquals("门头照片正常营业不能为空", Visits.toast());
		host.click(sign, R.id.visit_second_project001_isOk);
		host.click(sign, R.id.visiting_top_next);
		host.runUntilFront(VisitDisplayActivity.class, 5000);

		// the sign-out beyond a refusing fence
		Visits.back(host, host.front());
		VisitLeaveActivity leave = Visits.step(host, Visits.loaded(host, host.runUntilFront(VisitStepActivity.class, 5000)), 6, VisitLeaveActivity.class);
		host.run(1000);
		host.click(leave, R.id.visiting_top_next);
		assertEquals("您已超出了范围,请核对地址后再进行离店", Visits.toast());
		assertSame(leave, host.front());
	}

	@Test
	public void aSignInBeyondARefusingFenceIsRefusedAndASignOutBeyondAWarningOneConfirmed() throws Exception {
		fences("2", "1");
		CustomMain customers = Visits.customers(host);
		Visits.fix(host, 31.2404, 121.4737);
		VisitStepActivity hub = Visits.hub(host, customers, "好又多超市(人民路店)");
		VisitSignActivity sign = Visits.step(host, hub, 0, VisitSignActivity.class);
		host.runUntil(() -> AppHost.texts(sign).contains("31.2404"), 5000);
		host.click(sign, R.id.visiting_top_next);
		assertEquals("您已超出了范围,请核对地址后再进行签到", Visits.toast());
		assertSame(sign, host.front());

		Visits.back(host, sign);
		VisitLeaveActivity leave = Visits.step(host, Visits.loaded(host, host.runUntilFront(VisitStepActivity.class, 5000)), 6, VisitLeaveActivity.class);
		host.run(1000);
		host.click(leave, R.id.visiting_top_next);
		Dialog warning = host.dialog();
		assertTrue(AppHost.texts(warning.getWindow().getDecorView()).contains("您的离店位置超出了规定的范围"));
		host.click(warning, R.id.dialog_checkupdate_ok);
		assertSame(customers, host.runUntilFront(CustomMain.class, 5000));
	}
}
