package com.dortalio.opc.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.overtime.OverTimeActivity;

import org.junit.Test;

public class MessageMainTest extends Oa {

	private String shown(MessageMain m) {
		host.run(300);
		return AppHost.texts(m.dtListView);
	}

	@Test
	public void hubSyncsAndListsByTabAndTypeOpensRowsAndForms() {
		MainActivity main = login("13800000001", "admin123");
		menu(main, "Dynamic");
		MessageMain m = host.runUntilFront(MessageMain.class, 10000);
		assertTrue(shown(m).contains("拜访客户3家"));
		assertFalse(shown(m).contains("本周完成"));
		host.click(m, R.id.activity_message_fc);
		assertTrue(shown(m).contains("本周完成"));
		assertTrue(shown(m).contains("买二赠一"));

		// a leave arrives at the server: pulling the list syncs it into the to-do tab
		dynamic("D100", "04", "E002", "E001", "下周一请假一天");
		host.click(m, R.id.activity_message_db);
		assertFalse(shown(m).contains("下周一请假一天"));
		pull(m.dtListView);
		host.runUntil(() -> AppHost.texts(m.dtListView).contains("下周一请假一天"), 10000);
		assertTrue(shown(m).contains("拜访客户3家"));

		// the type filter keeps the leaves
		host.click(m, R.id.dongtai_LinearLayout);
		tap(popup(), R.id.message_pop_qj);
		assertEquals("请假", ((android.widget.TextView) m.findViewById(R.id.dongtai_title)).getText().toString());
		assertTrue(shown(m).contains("下周一请假一天"));
		assertFalse(shown(m).contains("拜访客户3家"));

		// a row opens its detail
		View row = m.dtListView.findViewWithTag(m.parentList.get(0));
		row.performClick();
		DynamicReplyActivity detail = host.runUntilFront(DynamicReplyActivity.class, 10000);
		assertEquals("D100", detail.dynamicId);
		back(detail);
		assertTrue(host.runUntilFront(MessageMain.class, 10000) == m);

		// "+" opens the forms the menus allow
		host.click(m, R.id.dongtai_button_add);
		tap(popup(), R.id.dongtai_overtime);
		host.runUntilFront(OverTimeActivity.class, 10000);
	}
}
