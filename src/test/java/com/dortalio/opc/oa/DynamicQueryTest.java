package com.dortalio.opc.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.pojo.Dynamic;

import org.junit.Test;

public class DynamicQueryTest extends Oa {

	@Test
	public void adminPagesThroughTheCompanysDynamicsAndFiltersByType() {
		for (int i = 1; i <= 21; i++)
			dynamic("M" + (100 + i), "01", "E002", "E003", "门店巡查记录" + i);
		MainActivity main = login("13800000001", "admin123");
		menu(main, "Dynamic.List");
		DynamicQueryActivity q = host.runUntilFront(DynamicQueryActivity.class, 10000);
		host.runUntil(() -> q.parentList.size() == 20, 10000);
		// the admin sees what others sent each other
		assertTrue(AppHost.texts(q.dtListView).contains("门店巡查记录"));

		more(q.dtListView);
		host.runUntil(() -> q.parentList.size() == 25, 10000);
		assertEquals(25, q.parentList.size());

		host.click(q, R.id.dongtai_LinearLayout);
		tap(popup(), R.id.message_pop_rw);
		host.runUntil(() -> q.parentList.size() == 1, 10000);
		assertEquals("任务", q.title.getText().toString());
		for (Dynamic d : q.parentList)
			assertEquals("02", d.getTypeCode());
		assertTrue(AppHost.texts(q.dtListView).contains("本周完成人民路片区"));
	}
}
