package com.dortalio.opc.collecting.visitstep;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VisitHistoryTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The hub's history link and the customer's visits it lists. */
	static ClientVisitHistoryActivity history(AppHost host, VisitStepActivity hub) {
		Visits.list(hub.getWindow().getDecorView()).setSelection(8);
		host.run(200);
		host.click(hub, R.id.visiting_step_footer_bfls);
		ClientVisitHistoryActivity history = host.runUntilFront(ClientVisitHistoryActivity.class, 5000);
		host.runUntil(() -> !history.visitList.isEmpty(), 5000);
		return history;
	}

	@Test
	public void theHubsHistoryLinkListsTheCustomersVisitsAndOpensOne() {
		ClientVisitHistoryActivity history = history(host, Visits.hub(host, Visits.customers(host), "好又多超市(人民路店)"));
		assertEquals(1, history.visitList.size());
		assertTrue(AppHost.texts(history).contains("拜访历史\n好又多超市(人民路店)\n" + LocalDate.now().minusDays(1) + " 10:30:00\n李明"));

		Customers.clickRow(host, history.listView, 0, R.id.collecting_visit_query_item_RelativeLayout, 0);
		ClientVisitLookActivity look = host.runUntilFront(ClientVisitLookActivity.class, 5000);
		assertEquals("V001", look.getIntent().getStringExtra("VisitId"));
		assertTrue(host.runUntil(() -> "李明".equals(look.employee.getText().toString()), 5000));
	}
}
