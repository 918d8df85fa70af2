package com.dortalio.opc.office.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.myview.SecnodProjectView;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.Oa;
import com.google.gson.JsonObject;

import org.junit.Test;

public class SurveyRulesTest extends Oa {

	@Test
	public void aRefreshThatFindsNoTemplatesEmptiesTheListAndEnds() {
		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic.Survey");
		MarketSurveyModelActivity models = host.runUntilFront(MarketSurveyModelActivity.class, 10000);
		ListView rows = (ListView) models.findViewById(R.id.xlvMarketSurveyModel);
		host.runUntil(() -> AppHost.texts(rows).contains("新品试销反馈"), 10000);
		for (JsonObject layout : host.backend.store().list("layouts"))
			host.backend.store().delete("layouts", layout.get("Id").getAsString());
		long down = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int i = 1; i <= 10; i++)
			rows.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, 20 + 40 * i, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, 420, 0));
		assertTrue(host.runUntil(() -> !AppHost.texts(rows).contains("新品试销反馈"), 10000));
		assertTrue(AppHost.texts(rows).contains("下拉刷新"));
	}

	@Test
	public void theConfirmationGoesBackToTheFormAndShowsChangedAnswers() {
		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic.Survey");
		MarketSurveyModelActivity models = host.runUntilFront(MarketSurveyModelActivity.class, 10000);
		ListView rows = (ListView) models.findViewById(R.id.xlvMarketSurveyModel);
		host.runUntil(() -> AppHost.texts(rows).contains("新品试销反馈"), 10000);
		rows.getChildAt(2).findViewById(R.id.idname_RelativeLayout).performClick();
		MarketSurveyActivity s = host.runUntilFront(MarketSurveyActivity.class, 10000);
		host.runUntil(() -> s.msff.llMsForm.getChildCount() == 2, 10000);
		SecnodProjectView shop = (SecnodProjectView) s.msff.llMsForm.getChildAt(0);
		shop.getEdit().setText("快客便利店");
		host.click(s, R.id.btnMsFormNext);
		host.runUntil(() -> s.msff.isHidden(), 10000);
		assertTrue(AppHost.texts(s.msfsf.llMsFormSure).contains("快客便利店"));

		// back shows the form again with its answer; a changed answer is confirmed anew
		back(s);
		assertFalse(s.msff.isHidden());
		assertEquals("快客便利店", shop.getEdit().getText().toString());
		shop.getEdit().setText("好德便利店");
		host.click(s, R.id.btnMsFormNext);
		host.runUntil(() -> s.msff.isHidden(), 10000);
		assertTrue(AppHost.texts(s.msfsf.llMsFormSure).contains("好德便利店"));
		back(s);
		back(s);
		assertTrue(s.isFinishing());
		assertEquals(0, host.backend.calls("workrepserver", "Save"));
	}
}
