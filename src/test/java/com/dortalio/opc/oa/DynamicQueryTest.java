package com.dortalio.opc.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.pojo.Dynamic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DynamicQueryTest {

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
	public void adminPagesThroughTheCompanysDynamicsAndFiltersByType() {
		for (int i = 1; i <= 21; i++)
			Oa.dynamic(host, "M" + (100 + i), "01", "E002", "E003", "门店巡查记录" + i);
		MainActivity main = Oa.login(host, "13800000001", "admin123");
		Oa.menu(host, main, "Dynamic.List");
		DynamicQueryActivity q = host.runUntilFront(DynamicQueryActivity.class, 10000);
		host.runUntil(() -> q.parentList.size() == 20, 10000);
		// the admin sees what others sent each other
		assertTrue(AppHost.texts(q.dtListView).contains("门店巡查记录"));

		Oa.more(host, q.dtListView);
		host.runUntil(() -> q.parentList.size() == 25, 10000);
		assertEquals(25, q.parentList.size());

		host.click(q, R.id.dongtai_LinearLayout);
		Oa.tap(host, Oa.popup(host), R.id.message_pop_rw);
		host.runUntil(() -> q.parentList.size() == 1, 10000);
		assertEquals("任务", q.title.getText().toString());
		for (Dynamic d : q.parentList)
			assertEquals("02", d.getTypeCode());
		assertTrue(AppHost.texts(q.dtListView).contains("本周完成人民路片区"));
	}
}
