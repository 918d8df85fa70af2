package com.dortalio.opc.oa.workrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.myview.WorkItemView;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.pojo.Contracts;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

public class ReviewTest extends Reports {

	/** From the week or month list, the plan's detail and its review button. */
	private void open(MainActivity main, String menu, String text) {
		host.runUntilFront(MainActivity.class, 10000);
		menu(main, menu);
		WorkListActivity list = host.runUntilFront(WorkListActivity.class, 10000);
		ListView rows = (ListView) list.findViewById(R.id.office_note_listView);
		host.runUntil(() -> AppHost.texts(rows).contains(text), 10000);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		DynamicReplyActivity r = host.runUntilFront(DynamicReplyActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(r).contains("批复"), 10000);
		host.click(r, R.id.top_one_button_ok);
	}

	private static void item(android.app.Dialog d, String text) {
		((EditText) d.findViewById(R.id.et_info)).setText(text);
		d.findViewById(R.id.dialog_ok).performClick();
	}

	@Test
	public void leaderChangesAndRefusesAWeekPlanAndPassesOnAMonthPlan() {
		LocalDate today = LocalDate.now();
		report("D401", "11", "E002", "E001", today.with(DayOfWeek.MONDAY).toString(), "01", "人民路铺货", "回款五万");
		host.backend.store().save("notes", JsonParser.parseString("{Id:'N401',Typecode:'11',TaskId:'D401',DocDate:'"
				+ today.with(DayOfWeek.MONDAY) + "',EmployeeId:'E002',Items:[{SeqNum:1,Info:'人民路铺货'},{SeqNum:2,Info:'回款五万'}],"
				+ "Workflow:{RcvPsnId:'E001',RcvPsn:'王建国',Cc:[]},Images:[],_CorpId:'C001'}").getAsJsonObject());
		JsonObject m = report("D402", "12", "E002", "E001", today.withDayOfMonth(1).toString(), "01", "全区铺货");
		m.getAsJsonArray("Line").get(0).getAsJsonObject().addProperty("DocDate", "月末");
		host.backend.store().save("dynamics", m);
		MainActivity main = login("13800000001", "admin123");

		open(main, "Dynamic.WeekList", "人民路铺货");
		AuditWeekActivity a = host.runUntilFront(AuditWeekActivity.class, 10000);
		host.runUntil(() -> a.items.size() == 2, 10000);
		((WorkItemView) a.layItem.getChildAt(0)).getBt_motify().performClick();
		item(a.addDialog, "人民路铺货30家");
		tap(a.page1, R.id.bt_add);
		item(a.addDialog, "拜访两家经销商");
		tap(a.page1, R.id.pifu_noagree);
		host.type(a, R.id.office_note_add_info, "回款目标偏低，请调整");
		tap(a.page1, R.id.top_one_button_ok);
		DynamicReplyActivity back = host.runUntilFront(DynamicReplyActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(back).contains("回款目标偏低，请调整"), 10000);
		JsonObject d = host.backend.store().find("dynamics", "D401");
		assertEquals("03", d.get("StatusCode2").getAsString());
		assertEquals("未同意", d.get("Status").getAsString());
		assertEquals("[人民路铺货30家, 回款五万, 拜访两家经销商]", infos(d));
		// the sender's edit opens the reviewer's items
		assertEquals(d.get("Line"), host.backend.store().find("notes", "N401").get("Items"));
		back(back);

		// the month plan: its month-end item keeps its due date, and it goes on to 张丽
		back(host.runUntilFront(WorkListActivity.class, 10000));
		open(main, "Dynamic.MonthList", "全区铺货");
		AuditMonthActivity am = host.runUntilFront(AuditMonthActivity.class, 10000);
		host.runUntil(() -> am.items.size() == 1, 10000);
		((WorkItemView) am.layItem.getChildAt(0)).getBt_motify().performClick();
		assertTrue(am.rt_m_end.isChecked());
		item(am.addDialog, "全区铺货，含郊县");
		tap(am.page1, R.id.approve_commit_choice);
		host.runUntil(() -> am.sp.contactsList.size() == 3, 10000);
		for (Contracts c : am.sp.contactsList)
			if (c.getName().equals("张丽"))
				am.sp.view.findViewWithTag(c).performClick();
		tap(am.sp.view, R.id.linkman_complete);
		tap(am.page1, R.id.top_one_button_ok);
		host.runUntilFront(DynamicReplyActivity.class, 10000);
		d = host.backend.store().find("dynamics", "D402");
		assertEquals("E003", d.get("RcvPsnId").getAsString());
		assertEquals("01", d.get("StatusCode2").getAsString());
		assertEquals("[全区铺货，含郊县]", infos(d));
		assertEquals("月末", d.getAsJsonArray("Line").get(0).getAsJsonObject().get("DocDate").getAsString());
	}

	private static String infos(JsonObject d) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		d.getAsJsonArray("Line").forEach(e -> l.add(e.getAsJsonObject().get("Info").getAsString()));
		return l.toString();
	}
}
