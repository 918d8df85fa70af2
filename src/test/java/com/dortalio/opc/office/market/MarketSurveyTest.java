package com.dortalio.opc.office.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.myview.SecnodProjectView;
import com.dortalio.myview.SecondProjectSonView;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.Oa;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MarketSurveyTest extends Oa {

	private static SecnodProjectView row(MarketSurveyActivity s, int i) {
		return (SecnodProjectView) s.msff.llMsForm.getChildAt(i);
	}

	private static String flex(JsonObject note, String code) {
		for (com.google.gson.JsonElement e : note.getAsJsonArray("Flexs"))
			if (code.equals(e.getAsJsonObject().get("Code").getAsString()))
				return e.getAsJsonObject().has("Value") ? e.getAsJsonObject().get("Value").getAsString()
						: e.getAsJsonObject().get("Images").toString();
		return null;
	}

	@Test
	public void aSurveyIsPickedFilledInEveryModeConfirmedAndSubmitted() throws Exception {
		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic.Survey");
		MarketSurveyModelActivity models = host.runUntilFront(MarketSurveyModelActivity.class, 10000);
		ListView rows = (ListView) models.findViewById(R.id.xlvMarketSurveyModel);
		host.runUntil(() -> AppHost.texts(rows).contains("新品试销反馈"), 10000);
		rows.getChildAt(1).findViewById(R.id.idname_RelativeLayout).performClick();
		MarketSurveyActivity s = host.runUntilFront(MarketSurveyActivity.class, 10000);
		host.runUntil(() -> s.msff.llMsForm.getChildCount() == 11, 10000);

		// a required row left empty shakes
		s.msff.btnMsFormNext.performClick();
		assertEquals("门店名称不能为空", ShadowToast.getTextOfLatestToast());
		assertNotNull(row(s, 0).getEdit().getAnimation());

		row(s, 0).getEdit().setText("好又多超市");
		row(s, 1).getCheckBox().performClick();
		row(s, 2).getEdit().setText("3");
		row(s, 3).getEdit().setText("竞品买赠力度大");
		row(s, 4).getSpinner().setSelection(1);
		((SecondProjectSonView) row(s, 5).getLinearLayout().getChildAt(0)).getCheckBox().performClick();
		row(s, 7).getEdit().performClick();
		DatePickerDialog date = (DatePickerDialog) host.dialog();
		date.updateDate(2026, 4, 8);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(0);
		row(s, 8).getEdit().performClick();
		TimePickerDialog time = (TimePickerDialog) host.dialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(0);
		row(s, 9).getEdit().setText("希望加大陈列支持");
		host.click(s, R.id.btnMsFormNext);
		assertEquals("现场照片不能为空", ShadowToast.getTextOfLatestToast());
		row(s, 10).getAddImageView().performClick();
		host.click(s.msff.lDialog, R.id.iamge_select_select);
		pickPhoto(s, "shelf.jpg");
		assertEquals(1, row(s, 10).getImgUrl().size());

		// the confirmation shows the answers read-only, then they go
		host.click(s, R.id.btnMsFormNext);
		host.runUntil(() -> s.msfsf.llMsFormSure != null && s.msfsf.llMsFormSure.getChildCount() == 11, 10000);
		String shown = AppHost.texts(s.msfsf.llMsFormSure);
		assertTrue(shown, shown.contains("好又多超市") && shown.contains("统一") && shown.contains("买赠") && shown.contains("1张照片"));
		s.msfsf.btnMsFormSureSubmit.performClick();
		host.runUntil(s::isFinishing, 10000);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JsonObject note = host.backend.store().first("notes", n -> n.get("Typecode").getAsString().equals("30"));
		assertEquals("LY01", note.get("LayoutId").getAsString());
		assertEquals("竞品买赠力度大", note.get("Info").getAsString());
		assertEquals("2026-5-8", note.get("DocDate").getAsString());
		assertEquals("好又多超市", flex(note, "F01"));
		assertEquals("1", flex(note, "F02"));
		assertEquals("BR2", flex(note, "F05"));
		assertEquals("PR1", flex(note, "F06"));
		assertEquals("9:05", flex(note, "F09"));
		JsonArray photos = note.getAsJsonArray("Flexs").get(10).getAsJsonObject().getAsJsonArray("Images");
		assertNotNull(host.backend.files().get("photo.example", photos.get(0).getAsJsonObject().get("Url").getAsString()));
	}
}
