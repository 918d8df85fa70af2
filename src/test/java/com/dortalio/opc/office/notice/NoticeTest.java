package com.dortalio.opc.office.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.webkit.WebView;
import android.widget.ListView;

import com.dortalio.dao.DataBaseHelper;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.Oa;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NoticeTest extends Oa {

	@Test
	public void publishedNoticesAreListedKeptAndOpenTheirPage() throws Exception {
		MainActivity main = login("13800000002", "123456");
		menu(main, "OA.Notice");
		OfficeNoticeActivity list = host.runUntilFront(OfficeNoticeActivity.class, 10000);
		ListView rows = (ListView) list.findViewById(R.id.office_notice_listView);
		host.runUntil(() -> list.noticeList.size() == 2, 10000);
		assertEquals("关于国庆节放假安排的通知", list.noticeList.get(0).getCaption());
		assertFalse(AppHost.texts(rows).contains("下月销售会议安排"));
		Cursor kept = DataBaseHelper.getInstance(host.app()).getReadableDatabase()
				.rawQuery("select noticeid from notice order by noticeid", null);
		assertEquals(2, kept.getCount());
		kept.close();

		host.type(list, R.id.office_notice_edittext, "冰红茶");
		host.click(list, R.id.office_notice_search);
		host.runUntil(() -> list.noticeList.size() == 1, 10000);
		assertEquals("新品冰红茶铺货奖励办法", list.noticeList.get(0).getCaption());
		host.run(300);
		rows.getChildAt(1).findViewById(R.id.office_notice_header_RelativeLayout).performClick();
		NoticeInfoActivity info = host.runUntilFront(NoticeInfoActivity.class, 10000);
		String url = shadowOf((WebView) info.findViewById(R.id.web_webview)).getLastLoadedUrl();
		assertEquals("http://ms.example/base/pubnotice/GetById?id=NT002&psnId=E002", url);
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("每新增一家铺货门店奖励50元"));
		}
	}
}
