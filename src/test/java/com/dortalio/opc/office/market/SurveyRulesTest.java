package com.dortalio.opc.office.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.myview.SecnodProjectView;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.Oa;

import org.junit.Test;

public class SurveyRulesTest extends Oa {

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
