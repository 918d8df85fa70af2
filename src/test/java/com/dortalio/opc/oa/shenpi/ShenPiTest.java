package com.dortalio.opc.oa.shenpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.Oa;
import com.dortalio.opc.order.PointListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class ShenPiTest extends Oa {

	@Test
	public void applicationWithAmountTypeCustomerAndCopiesPickedByJob() {
		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic.Approve");
		ShenPiActivity f = host.runUntilFront(ShenPiActivity.class, 10000);
		host.runUntil(() -> f.shenPiList.size() == 3, 10000);
		f.shenPiTitle.setText("端午促销物料");
		f.money.setText("1500");
		f.info.setText("申请堆头和海报各一批");
		f.spinner.setSelection(1);
		tap(f.page1, R.id.scsend_zend_pointRelativeLayout);
		PointListActivity points = host.runUntilFront(PointListActivity.class, 10000);
		host.runUntil(() -> points.findViewById(R.id.collecting_clicentmanage_listviewitem_LinearLayout) != null, 10000);
		points.findViewById(R.id.collecting_clicentmanage_listviewitem_LinearLayout).performClick();
		assertTrue(host.runUntilFront(ShenPiActivity.class, 10000) == f);

		// copies: the person page filtered to the salesmen's job
		tap(f.page1, R.id.scsend_zend_csRelativeLayout);
		host.runUntil(() -> f.sp.contactsList.size() == 3, 10000);
		tap(f.page2, R.id.linkman_position);
		host.runUntil(() -> f.edialog.isShowing(), 10000);
		View jobs = f.edialog.getWindow().getDecorView();
		host.runUntil(() -> jobs.findViewWithTag(3) != null, 5000);
		jobs.findViewWithTag(3).findViewById(R.id.inputfordealtotal_item_name).performClick();
		host.runUntil(() -> f.sp.contactsList.size() == 2, 10000);
		f.page2.findViewWithTag(f.sp.contactsList.get(1)).performClick();
		tap(f.page2, R.id.linkman_complete);
		tap(f.page1, R.id.top_one_button_ok);

		host.runUntilFront(DynamicReplyActivity.class, 10000);
		JsonObject note = host.backend.store().first("notes", n -> n.get("Typecode").getAsString().equals("03"));
		assertEquals("1500", note.get("Money").getAsString());
		assertEquals("AT02", note.get("Type2Id").getAsString());
		assertEquals(f.pointTextView.getText().toString(), note.get("PointName").getAsString());
		JsonObject d = host.backend.store().find("dynamics", note.get("TaskId").getAsString());
		assertEquals("E001", d.get("RcvPsnId").getAsString());
		assertEquals("[\"E003\"]", d.get("_Cc").toString());
		assertTrue(d.get("TaskInfo").getAsString().contains("金额：1500"));
	}
}
