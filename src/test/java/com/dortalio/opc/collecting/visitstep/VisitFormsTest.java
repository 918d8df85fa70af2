package com.dortalio.opc.collecting.visitstep;

import android.widget.Spinner;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.inv.ClientInvUpActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The item forms of a visit: display, photo, asset and competitor steps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VisitFormsTest {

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
	public void theDisplayAndPhotoStepsKeepTheirItemsAndAskForTheRequiredOnes() throws Exception {
		VisitStepActivity hub = Visits.hub(host, Visits.customers(host), "好又多超市(人民路店)");
		VisitDisplayActivity display = Visits.step(host, hub, 1, VisitDisplayActivity.class);
		host.click(display, R.id.visiting_top_next);
		assertEquals("饮料内容不能为空", Visits.toast());
		host.type(display, R.id.visit_sign_project_comment, "排面整齐");
		host.type(display, R.id.visit_second_project003_text, "6");
		host.click(display, R.id.visiting_top_next);

		VisitPhotoActivity photo = host.runUntilFront(VisitPhotoActivity.class, 5000);
		host.runUntil(() -> AppHost.texts(photo).contains("店内全景"), 5000);
		host.click(photo, R.id.visiting_top_next);
		assertEquals("店内全景照片不能为空", Visits.toast());
		host.click(photo, R.id.visit_sign_project_add);
		Visits.photo(host, photo);
		host.click(photo, R.id.visiting_top_next);
		host.runUntilFront(ClientInvUpActivity.class, 5000);

		host.run(1000);
		assertEquals("排面整齐\n6\n", Visits.sql(host, "select itemvalue from visititem where stepid='S02' order by parentitem"));
		assertEquals("Visit.Photo\n", Visits.sql(host, "select stepcode from visititemimage where url like '/sdcard/dortalio_picture/%'"));
	}

	@Test
	public void theAssetStepKeepsTheStateChosenForItsItem() {
		VisitStepActivity hub = Visits.hub(host, Visits.customers(host), "浦东食品批发部");
		VisitAssetActivity asset = Visits.step(host, hub, 3, VisitAssetActivity.class);
		assertEquals("资产检查", asset.topTitle.getText().toString());
		Spinner state = (Spinner) asset.findViewById(R.id.visit_second_project005_spinner);
		state.setSelection(1);
		host.click(asset, R.id.visiting_top_next);
		host.runUntilFront(VisitLeaveActivity.class, 5000);

		host.run(1000);
		assertEquals("AS2\n", Visits.sql(host, "select enumid from visititem where stepid='S14' and dotid='D1402'"));
	}

	@Test
	public void aCompetitorProductAddedFromTheStepJoinsItsItems() {
		VisitStepActivity hub = Visits.hub(host, Visits.customers(host), "好又多超市(人民路店)");
		VisitCompeteActivity compete = Visits.step(host, hub, 5, VisitCompeteActivity.class);
		host.click(compete, R.id.visit_photo_add);
		VisitCompeteAddActivity add = host.runUntilFront(VisitCompeteAddActivity.class, 5000);
		host.type(add, R.id.visit_photo_add_name, "竞品绿茶 500ml");
		host.type(add, R.id.visit_photo_add_brand, "某品牌");
		host.type(add, R.id.visit_photo_add_spec, "500ml*15");
		host.click(add, R.id.top_one_button_ok);

		VisitCompeteActivity again = host.runUntilFront(VisitCompeteActivity.class, 5000);
		Spinner items = (Spinner) again.findViewById(R.id.visit_sign_project_spinner);
		assertTrue(host.runUntil(() -> items.getCount() == 2, 5000));
		assertEquals("竞品绿茶 500ml", ((com.dortalio.pojo.Dot) items.getItemAtPosition(1)).getName());
		JsonObject saved = host.backend.store().first("competes", c -> true);
		assertEquals("某品牌", saved.get("Brand").getAsString());
		assertEquals("500ml*15", saved.get("Spec").getAsString());

		// the new item is filled in and kept with the step
		items.setSelection(1);
		host.run(300);
		host.type(again, R.id.visit_sign_project_comment, "新上架，促销价");
		host.click(again, R.id.visiting_top_next);
		host.runUntilFront(VisitLeaveActivity.class, 5000);
		host.run(1000);
		assertEquals("新上架，促销价\n", Visits.sql(host, "select itemvalue from visititem where stepid='S06' and dotid=?", saved.get("Id").getAsString()));
	}
}
