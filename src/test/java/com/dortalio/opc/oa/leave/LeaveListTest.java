package com.dortalio.opc.oa.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortalio.dao.OADao;
import com.dortalio.entity.Header;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.Oa;

import org.junit.Test;

public class LeaveListTest extends Oa {

	private String rows(LeaveListActivity l) {
		host.run(300);
		return AppHost.texts(l.listView);
	}

	@Test
	public void listShowsSentLeavesAndTheDraftOpensThemSearchesAndDeletesTheDraft() {
		MainActivity main = login("13800000002", "123456");
		// a leave left unsent is kept as a draft
		menu(main, "Dynamic.Leave");
		LeaveActivity f = host.runUntilFront(LeaveActivity.class, 10000);
		host.runUntil(() -> f.leaveType != null, 10000);
		f.info.setText("下月初休年假");
		back(f);
		host.runUntilFront(MainActivity.class, 10000);

		menu(main, "Dynamic.LeaveList");
		LeaveListActivity l = host.runUntilFront(LeaveListActivity.class, 10000);
		host.runUntil(() -> l.noteList.size() == 2, 10000);
		assertTrue(rows(l).contains("下月初休年假"));
		assertTrue(rows(l).contains("长按删除"));
		assertTrue(rows(l).contains("家中有事请假一天"));
		assertTrue(rows(l).contains("已同意"));

		// the sent leave opens its detail, which goes back to the list
		l.listView.performItemClick(l.listView.getChildAt(2), 2, 2);
		DynamicReplyActivity d = host.runUntilFront(DynamicReplyActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(d).contains("家中有事请假一天"), 10000);
		back(d);
		assertTrue(host.runUntilFront(LeaveListActivity.class, 10000) == l);

		// search
		host.type(l, R.id.office_note_edittext, "家中");
		host.click(l, R.id.office_note_search);
		host.runUntil(() -> l.noteList.size() == 1, 10000);
		assertFalse(rows(l).contains("下月初休年假"));
		host.type(l, R.id.office_note_edittext, "");
		host.click(l, R.id.office_note_search);
		host.runUntil(() -> l.noteList.size() == 2, 10000);

		// the draft opens its form, which offers it
		l.listView.performItemClick(l.listView.getChildAt(1), 1, 1);
		LeaveActivity again = host.runUntilFront(LeaveActivity.class, 10000);
		host.click(dialogWith("下月初休年假"), R.id.btn_yes_id);
		assertEquals("下月初休年假", again.info.getText().toString());
		back(again);
		host.runUntilFront(LeaveListActivity.class, 10000);

		// a long press deletes the draft
		host.run(300);
		l.listView.getOnItemLongClickListener().onItemLongClick(l.listView, l.listView.getChildAt(1), 1, 1);
		host.click(l.lDialog, R.id.exit_ok);
		host.runUntil(() -> l.noteList.size() == 1, 10000);
		assertFalse(rows(l).contains("下月初休年假"));
		assertNull(new OADao(host.app()).findNoteByType("04", Header.getInstance(host.app()).getEmployeeId()));
	}
}
