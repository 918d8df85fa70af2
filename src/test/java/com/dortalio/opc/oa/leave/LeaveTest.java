package com.dortalio.opc.oa.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.Oa;
import com.dortalio.pojo.Contracts;
import com.google.gson.JsonObject;

import org.junit.Test;

public class LeaveTest extends Oa {

	private static void pick(android.view.View page, java.util.List<Contracts> rows, String name) {
		for (Contracts c : rows)
			if (c.getName().equals(name))
				page.findViewWithTag(c).performClick();
	}

	@Test
	public void leaveGoesToTheLeaderWithCopiesAndPhotoAndOpensItsDetail() throws Exception {
		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic.Leave");
		LeaveActivity f = host.runUntilFront(LeaveActivity.class, 10000);
		host.runUntil(() -> f.leaveType != null, 10000);
		assertEquals("王建国", f.zsNameTextView.getText().toString());
		f.info.setText("回老家办理证件");
		f.time.setText("9:00");
		f.endTime.setText("18:00");

		// copies: 张丽 on the person page, the sales department on the organisation page
		tap(f.page1, R.id.scsend_zend_csRelativeLayout);
		host.runUntil(() -> f.sp.contactsList.size() == 3, 10000);
		pick(f.page2, f.sp.contactsList, "张丽");
		tap(f.page2, R.id.select_person_page_org);
		host.runUntil(() -> f.sp2.contactsList.size() == 2, 10000);
		pick(f.page3, f.sp2.contactsList, "销售一部");
		tap(f.page3, R.id.linkman_complete);
		assertEquals(0, f.mPager.getCurrentItem());
		assertTrue(AppHost.texts(f.page1).contains("张丽"));
		assertTrue(AppHost.texts(f.page1).contains("销售一部"));

		tap(f.page1, R.id.office_note_add_image_add);
		host.click(f.lDialog, R.id.iamge_select_select);
		pickPhoto(f, "ticket.jpg");
		host.runUntil(() -> f.imagesList.size() == 1, 5000);
		tap(f.page1, R.id.top_one_button_ok);

		DynamicReplyActivity d = host.runUntilFront(DynamicReplyActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(d).contains("回老家办理证件"), 10000);
		JsonObject note = host.backend.store().first("notes", n -> n.get("Info").getAsString().equals("回老家办理证件"));
		assertEquals("04", note.get("Typecode").getAsString());
		assertEquals("LT01", note.get("Type2Id").getAsString());
		JsonObject dyn = host.backend.store().find("dynamics", note.get("TaskId").getAsString());
		assertEquals("E001", dyn.get("RcvPsnId").getAsString());
		assertEquals("[\"E003\"]", dyn.get("_Cc").toString());
		assertTrue(AppHost.texts(d).contains("主送：王建国  抄送：张丽,销售一部"));
		String url = dyn.getAsJsonArray("Image").get(0).getAsJsonObject().get("Url").getAsString();
		assertNotNull(host.backend.files().get("photos.example", url));
		android.widget.ImageView shown = (android.widget.ImageView) d.findViewById(R.id.dynamic_item_parent_image_one);
		host.runUntil(() -> shown.getDrawable() != null, 10000);
		assertNotNull(shown.getDrawable());
	}
}
