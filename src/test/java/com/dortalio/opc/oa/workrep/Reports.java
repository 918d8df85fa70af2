package com.dortalio.opc.oa.workrep;

import com.dortalio.opc.oa.Oa;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** What the report tests share: reports as the server stores them. */
public abstract class Reports extends Oa {

	/** Taps the week number of the calendar's row holding the day. */
	public void tapWeekOf(WorkNoteActivity w, java.time.LocalDate day) {
		int cell = 0;
		while (w.currList.get(cell).getMonth() != day.getMonthValue() || w.currList.get(cell).getDate() != day.getDayOfMonth())
			cell++;
		int[] weeks = { com.dortalio.opc.R.id.tv_week1, com.dortalio.opc.R.id.tv_week2, com.dortalio.opc.R.id.tv_week3,
				com.dortalio.opc.R.id.tv_week4, com.dortalio.opc.R.id.tv_week5, com.dortalio.opc.R.id.tv_week6 };
		tap(w.viewPager.findViewById(12), weeks[cell / 7]);
	}

	/** A day (10), week (11) or month (12) report from one employee to another, with its plan items. */
	public JsonObject report(String id, String type, String from, String to, String docDate, String code2, String... items) {
		String[] names = { "日报", "周报", "月报" };
		JsonObject d = JsonParser.parseString(String.format("{Id:'%s',TypeCode:'%s',DocType:'%s',StatusCode:'%s',StatusCode2:'%4$s',"
				+ "Status:'%s',EmployeeId:'%s',RcvPsnId:'%s',DocDate:'%s',TaskInfo:'',Line:[],Reply:[],Image:[],_Cc:[],_ReadBy:[],"
				+ "_CorpId:'C001'}", id, type, names[Integer.parseInt(type) - 10], code2, code2.equals("01") ? "待审阅" : "已审阅",
				from, to, docDate)).getAsJsonObject();
		for (int i = 0; i < items.length; i++) {
			JsonObject w = new JsonObject();
			w.addProperty("SeqNum", i + 1);
			w.addProperty("Info", items[i]);
			d.getAsJsonArray("Line").add(w);
		}
		d.addProperty("TaskInfo", items.length > 0 ? String.join("；", items) : "");
		d.add("Employee", host.backend.store().find("employees", from).get("Name"));
		d.add("RcvPsn", host.backend.store().find("employees", to).get("Name"));
		return host.backend.store().save("dynamics", d);
	}
}
