package com.dortalio.opc.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.oa.leave.LeaveActivity;
import com.dortalio.opc.oa.msg.OAMessageActivity;
import com.dortalio.opc.oa.overtime.OverTimeActivity;
import com.dortalio.opc.oa.share.ShareActivity;
import com.dortalio.opc.oa.trip.WorkOutActivity;
import com.dortalio.opc.oa.trip.WorkOutListActivity;
import com.dortalio.pojo.Contracts;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FormRulesTest extends Oa {

	private MainActivity main;

	@Before
	public void setUp() {
		main = login("13800000002", "123456");
	}

	private <T extends BaseActivityForSend> T open(String menu, Class<T> form) {
		host.runUntilFront(MainActivity.class, 10000);
		menu(main, menu);
		T f = host.runUntilFront(form, 10000);
		host.run(500);
		return f;
	}

	/** Taps send; true when the form refused with the toast. */
	private boolean refused(BaseActivityForSend f, String toast) {
		f.send.performClick();
		host.run(300);
		return ShadowToast.getTextOfLatestToast().contains(toast) && host.backend.calls("workrepserver", "Save") == 0;
	}

	private void copyTo(BaseActivityForSend f, String name) {
		host.click(f, R.id.scsend_zend_csRelativeLayout);
		host.runUntil(() -> f.sp.contactsList.size() == 3, 10000);
		for (Contracts c : f.sp.contactsList)
			if (c.getName().equals(name))
				f.sp.view.findViewWithTag(c).performClick();
		tap(f.sp.view, R.id.linkman_complete);
	}

	@Test
	public void formsRefuseBadInputAndKeepDraftsPerType() {
		LeaveActivity leave = open("Dynamic.Leave", LeaveActivity.class);
		host.type(leave, R.id.leave_showtime, "18:00");
		host.type(leave, R.id.leave_endshowtime, "9:00");
		assertTrue(refused(leave, "开始时间"));
		back(leave);
		OAMessageActivity msg = open("Dynamic.Message", OAMessageActivity.class);
		host.type(msg, R.id.office_note_add_info, "明早八点开晨会");
		assertTrue(refused(msg, "不能为空"));
		back(msg);
		ShareActivity share = open("Dynamic.Share", ShareActivity.class);
		host.type(share, R.id.office_note_add_info, "新品试吃反响好");
		assertTrue(refused(share, "不能为空"));
		back(share);

		// an overtime left unsent is offered again by the overtime form only
		OverTimeActivity overtime = open("Dynamic.OverTime", OverTimeActivity.class);
		host.type(overtime, R.id.office_note_add_info, "周六盘点库存");
		back(overtime);
		open("Dynamic.Leave", LeaveActivity.class);
		assertNull(dialogWith("周六盘点库存"));
		back(host.front());
		OverTimeActivity again = open("Dynamic.OverTime", OverTimeActivity.class);
		host.click(dialogWith("周六盘点库存"), R.id.btn_yes_id);
		assertEquals("周六盘点库存", ((TextView) again.findViewById(R.id.office_note_add_info)).getText().toString());
	}

	@Test
	public void shareCarriesThePlaceAndATripOpensFromItsListAndGoesBackToIt() {
		fix();
		ShareActivity share = open("Dynamic.Share", ShareActivity.class);
		host.type(share, R.id.office_note_add_info, "新品试吃反响好");
		host.click(share, R.id.send_share_location);
		TextView place = (TextView) share.findViewById(R.id.send_share_address);
		host.runUntil(() -> place.getText().length() > 0, 30000);
		copyTo(share, "张丽");
		share.send.performClick();
		host.runUntilFront(DynamicReplyActivity.class, 10000);
		JsonObject note = host.backend.store().first("notes", n -> n.get("Typecode").getAsString().equals("05"));
		assertEquals("31.2304", note.get("LAT").getAsString().substring(0, 7));
		assertTrue(host.backend.store().find("dynamics", note.get("TaskId").getAsString()).get("TaskInfo").getAsString()
				.contains("地点：" + place.getText()));
		back(host.front());

		WorkOutActivity trip = open("Dynamic.Travel", WorkOutActivity.class);
		host.type(trip, R.id.travel_address, "杭州");
		host.type(trip, R.id.office_note_add_info, "拜访杭州经销商");
		trip.send.performClick();
		host.runUntilFront(DynamicReplyActivity.class, 10000);
		back(host.front());
		host.runUntilFront(MainActivity.class, 10000);
		menu(main, "Dynamic.TravelList");
		WorkOutListActivity list = host.runUntilFront(WorkOutListActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(list).contains("拜访杭州经销商"), 10000);
		android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.office_note_listView);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		DynamicReplyActivity d = host.runUntilFront(DynamicReplyActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(d).contains("杭州"), 10000);
		back(d);
		assertTrue(host.runUntilFront(WorkOutListActivity.class, 10000) == list);
	}
}
