package com.dortalio.opc.collecting.visitstep;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.opc.oa.DynamicBigImgActivity;
import com.dortalio.util.AllDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VisitLookTest {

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
	public void aVisitsDetailShowsItsItemsAndPhotosCallsAndVisitsAgain() throws Exception {
		VisitStepActivity hub = Visits.hub(host, Visits.customers(host), "好又多超市(人民路店)");
		VisitSignActivity sign = Visits.step(host, hub, 0, VisitSignActivity.class);
		host.click(sign, R.id.visit_sign_project_add);
		Visits.photo(host, sign);
		host.click(sign, R.id.visit_second_project001_isOk);
		host.type(sign, R.id.visit_second_project002_text, "3");
		host.type(sign, R.id.visit_sign_project_comment, "门头整洁");
		host.click(sign, R.id.visiting_top_next);
		Visits.back(host, host.runUntilFront(VisitDisplayActivity.class, 5000));
		assertTrue(host.runUntil(() -> host.backend.store().first("visitphotos", p -> true) != null, 10000));

		ClientVisitHistoryActivity history = VisitHistoryTest.history(host, Visits.loaded(host, host.runUntilFront(VisitStepActivity.class, 5000)));
		assertEquals(2, history.visitList.size());
		Customers.clickRow(host, history.listView, 0, R.id.collecting_visit_query_item_RelativeLayout, 0);
		ClientVisitLookActivity look = host.runUntilFront(ClientVisitLookActivity.class, 5000);
		assertTrue(host.runUntil(() -> look.adapter != null, 5000));
		assertEquals("好又多超市(人民路店)|李明|13900000001", look.pointName.getText() + "|" + look.employee.getText() + "|" + look.telPhone.getText());
		assertTrue(look.signtime.getText().length() > 0);
		look.listView.setSelection(2);
		host.run(300);
		assertTrue(AppHost.texts(look).contains("进店签到\n门头照片:\n门头整洁"));
		assertTrue(AppHost.texts(look).contains("正常营业:\n1\n店员人数:\n3"));

		String url = "http://photo.example" + host.backend.store().first("visitphotos", p -> true).get("Url").getAsString();
		View photo = look.findViewById(R.id.visit_look_item_group_image1);
		assertEquals(url, photo.getTag(R.id.tag_url));
		assertTrue(host.runUntil(() -> ((android.widget.ImageView) photo).getDrawable() != null, 5000));
		photo.performClick();
		DynamicBigImgActivity big = host.runUntilFront(DynamicBigImgActivity.class, 5000);
		assertEquals(Arrays.asList(url.replace("/Mini", "")), big.getIntent().getStringArrayListExtra("urlLists"));
		big.finish();
		host.runUntilFront(ClientVisitLookActivity.class, 5000);

		host.click(look, R.id.collecting_visit_look_header_call);
		Intent call = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CALL + " tel:13900000001", call.getAction() + " " + call.getData());

		host.click(look, R.id.top_one_button_ok);
		assertEquals("好又多超市(人民路店)", Visits.loaded(host, host.runUntilFront(VisitStepActivity.class, 10000)).title.getText().toString());
		assertEquals("collecting.visitstep.ClientVisitLookActivity", host.app().getSharedPreferences("CurrentPointId", Context.MODE_PRIVATE).getString("VisitEntry", null));
	}

	@Test
	public void visitingAgainIsRefusedWhenTheCustomerWasLeftTodayUnlessVisitsMayRepeat() {
		ClientVisitHistoryActivity history = VisitHistoryTest.history(host, Visits.hub(host, Visits.customers(host), "好又多超市(人民路店)"));
		Customers.clickRow(host, history.listView, 0, R.id.collecting_visit_query_item_RelativeLayout, 0);
		ClientVisitLookActivity look = host.runUntilFront(ClientVisitLookActivity.class, 5000);
		host.runUntil(() -> look.adapter != null, 5000);
		Visits.kept(host, "P001", AllDate.getCurrentTime(), "Visit.Leave", "1");

		host.click(look, R.id.top_one_button_ok);
		assertTrue(AppHost.texts(host.dialog().getWindow().getDecorView()).contains("客户今天已经拜访，无须重复拜访"));
		host.run(500);
		assertSame(look, host.front());

		host.app().getSharedPreferences("loginvalue", Context.MODE_PRIVATE).edit().putString("IsOutAgain", "1").commit();
		host.dialog().dismiss();
		host.click(look, R.id.top_one_button_ok);
		assertEquals("好又多超市(人民路店)", host.runUntilFront(VisitStepActivity.class, 10000).title.getText().toString());
	}
}
