package com.dortalio.opc.collecting.pointlist;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortalio.dao.DataBaseHelper;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.visitstep.VisitLeaveActivity;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.util.AllDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VisitStatusRowTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static ListView list(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** The customer's row on the list. */
	private static View row(Activity a, String name) {
		ListView list = list(a.getWindow().getDecorView());
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppHost.texts(list.getChildAt(i)).contains(name))
				return list.getChildAt(i);
		throw new AssertionError(name + " not on the list");
	}

	@Test
	public void aVisitStepRefreshesTheCustomersRowThroughTheProvider() {
		host.loginAs("13800000002", "123456");
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		host.clickTag(main, "Point.Manager");
		CustomMain customers = host.runUntilFront(CustomMain.class, 10000);
		host.runUntil(() -> AppHost.texts(customers).contains("好又多超市(人民路店)"), 10000);
		assertTrue(AppHost.texts(row(customers, "好又多超市(人民路店)")).contains("1天未拜访"));

		row(customers, "好又多超市(人民路店)").findViewById(R.id.collecting_clicentmanage_listviewitem_LinearLayout).performClick();
		VisitStepActivity steps = host.runUntilFront(VisitStepActivity.class, 10000);
		ListView stepList = list(steps.getWindow().getDecorView());
		host.runUntil(() -> stepList.getCount() >= 7, 10000);
		stepList.setSelection(stepList.getCount() - 1);
		host.run(200);
		steps.getWindow().getDecorView().findViewWithTag(6).performClick();
		VisitLeaveActivity leave = host.runUntilFront(VisitLeaveActivity.class, 10000);
		host.click(leave, R.id.visiting_top_next);

		assertSame(customers, host.runUntilFront(CustomMain.class, 10000));
		host.runUntil(() -> AppHost.texts(row(customers, "好又多超市(人民路店)")).contains("今日拜访中"), 10000);
		assertTrue(AppHost.texts(row(customers, "好又多超市(人民路店)")).contains("今日拜访中"));
		Cursor c = DataBaseHelper.getInstance(host.app()).getReadableDatabase()
				.rawQuery("select seg3 from point where id='P001'", null);
		c.moveToNext();
		assertEquals(AllDate.getCurrentTime(), c.getString(0));
		c.close();
	}
}
