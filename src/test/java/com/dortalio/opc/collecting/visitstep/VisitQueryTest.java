package com.dortalio.opc.collecting.visitstep;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.request.SaveVisitRequest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VisitQueryTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private ClientVisitQueryActivity query() {
		Customers.menu(host, Customers.main(host, "13800000001", "admin123"), "Visit.List");
		ClientVisitQueryActivity query = host.runUntilFront(ClientVisitQueryActivity.class, 10000);
		host.runUntil(() -> !query.visitList.isEmpty(), 10000);
		return query;
	}

	/** The visits listed, by customer. */
	private static String rows(ClientVisitQueryActivity query) {
		StringBuilder sb = new StringBuilder();
		for (SaveVisitRequest v : query.visitList)
			sb.append(v.getPoint()).append('\n');
		return sb.toString();
	}

	/** Picks the entry of the filter dialog that the button opens. */
	private void pick(View button, String entry) {
		button.performClick();
		host.runUntil(() -> host.dialog() != null && host.dialog().findViewById(R.id.inputForDealTotal_listView) != null, 5000);
		View root = host.dialog().getWindow().getDecorView();
		ListView list = (ListView) root.findViewById(R.id.inputForDealTotal_listView);
		Predicate<View> named = v -> v.getId() == R.id.inputfordealtotal_item_name && ((TextView) v).getText().toString().endsWith(entry);
		for (int i = 0; i < list.getCount() && Customers.find(root, named) == null; i++) {
			list.setSelection(i);
			host.run(20);
		}
		Object row = Customers.find(root, named).getTag();
		Customers.find(root, v -> v instanceof RadioButton && row.equals(v.getTag())).performClick();
		host.click(host.dialog(), R.id.inputForDealTotal_ok);
	}

	/** Applies the filter page and waits for the list. */
	private String apply(ClientVisitQueryActivity query) {
		int calls = host.backend.calls("visitserver", "FindAll");
		query.topButton.performClick();
		host.runUntil(() -> host.backend.calls("visitserver", "FindAll") > calls && query.dialog != null && !query.dialog.isShowing(), 5000);
		host.run(200);
		return rows(query);
	}

	@Test
	public void theVisitsAreListedNewestFirstFilteredOnTheFilterPageAndOpened() {
		ClientVisitQueryActivity query = query();
		assertEquals("好又多超市(人民路店)\n老城隍庙餐厅\n", rows(query));
		assertTrue(AppHost.texts(query).contains("好又多超市(人民路店)\n" + LocalDate.now().minusDays(1) + " 10:30:00\n李明"));

		host.click(query, R.id.position_distribute_choicepage1);
		host.run(600);
		assertEquals(1, query.mPager.getCurrentItem());
		pick(query.channel, "商超");
		assertEquals("企业_商超", query.channel.getText().toString());
		query.from2.setText("0");
		query.to2.setText("3");
		assertEquals("好又多超市(人民路店)\n", apply(query));
		assertEquals(0, query.mPager.getCurrentItem());

		Customers.clickRow(host, query.listView, 1, R.id.collecting_visit_query_item_RelativeLayout, 0);
		ClientVisitLookActivity look = host.runUntilFront(ClientVisitLookActivity.class, 5000);
		assertEquals("V001", look.getIntent().getStringExtra("VisitId"));
		assertTrue(host.runUntil(() -> AppHost.texts(look).contains("好又多超市(人民路店)"), 5000));
	}

	@Test
	public void eachFilterAndTheSearchNarrowTheListAndMorePagesFollow() {
		for (int i = 1; i <= 21; i++) {
			JsonObject v = new JsonObject();
			for (String[] kv : new String[][] { { "Id", "VX" + i }, { "PointId", "P005" }, { "Point", "徐汇万家超市" }, { "EmployeeId", "E001" },
					{ "Employee", "王建国" }, { "DocDate", LocalDate.now().minusDays(10) + " 09:" + (10 + i) + ":00" }, { "_CorpId", "C001" } })
				v.addProperty(kv[0], kv[1]);
			host.backend.store().save("visits", v);
		}
		ClientVisitQueryActivity query = query();
		assertEquals(20, query.visitList.size());
		// the list's end shows its footer, which loads the next page
		for (int i = 0; i < 50 && query.listView.getLastVisiblePosition() < query.listView.getCount() - 1; i++) {
			query.listView.scrollListBy(query.listView.getHeight());
			host.run(0);
		}
		Customers.find(query.listView, v -> AppHost.texts(v).startsWith("查看更多") && v.isClickable()).performClick();
		assertTrue(host.runUntil(() -> query.visitList.size() == 23, 5000));
		assertEquals("徐汇万家超市", query.visitList.get(22).getPoint());

		host.click(query, R.id.position_distribute_choicepage1);
		pick(query.status, "意向客户");
		assertEquals("老城隍庙餐厅\n", apply(query));
		host.click(query, R.id.query_distributelist_clear);
		pick(query.abc, "A类");
		query.county.setText("黄浦区");
		assertEquals("好又多超市(人民路店)\n", apply(query));
		host.click(query, R.id.query_distributelist_clear);
		pick(query.allType, "经销商");
		assertEquals("", apply(query));
		host.click(query, R.id.query_distributelist_clear);
		query.from2.setText("2");
		query.to2.setText("5");
		assertEquals("老城隍庙餐厅\n", apply(query));

		host.click(query, R.id.query_distributelist_clear);
		query.searchText.setText("王建国");
		assertEquals(20, apply(query).split("\n").length);
		assertTrue(rows(query).startsWith("徐汇万家超市\n"));
	}
}
