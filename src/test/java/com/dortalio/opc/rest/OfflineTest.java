package com.dortalio.opc.rest;

import static com.dortalio.opc.rest.MePage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortalio.dao.EnumDao;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.service.InitDataService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OfflineTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void offlineDataDownloadsAgainWithTheServersChanges() {
		InitDataActivity2 init = (InitDataActivity2) MePage.open(host, "DownOffline");
		assertEquals("重新下载", text(init, R.id.initdata_reload));
		JsonObject channel = new JsonObject();
		channel.addProperty("TypeCode", "Channel");
		channel.addProperty("Name", "便利店");
		channel.addProperty("_CorpId", "C001");
		host.backend.store().save("enums", channel);

		host.click(init, R.id.initdata_reload);
		assertEquals("暂停", text(init, R.id.initdata_reload));
		assertEquals(View.VISIBLE, init.findViewById(R.id.initdata_bar).getVisibility());
		host.runUntil(() -> "下载完成".equals(text(init, R.id.initdynamic_textview)), 10000);
		assertEquals("下载完成", text(init, R.id.initbasedata_textview));
		assertEquals("下载完成", text(init, R.id.initpoint_textview));
		assertEquals(View.GONE, init.findViewById(R.id.initdata_bar).getVisibility());
		assertEquals(5, new EnumDao(host.app()).getEnumByTypeCode("Channel").size());

		// a failed step shows the base data failed though the enums came down, and the run ends
		host.backend.failNext("visitserver", "InitStep", 1);
		host.click(init, R.id.initdata_reload);
		host.runUntil(() -> "下载完成".equals(text(init, R.id.initdynamic_textview)), 10000);
		assertEquals("下载失败", text(init, R.id.initbasedata_textview));
		assertEquals(View.GONE, init.findViewById(R.id.initdata_bar).getVisibility());

		host.click(init, R.id.initdata_cannel);
		host.runUntilFront(MainActivity.class, 5000);
	}

	@Test
	public void pauseStopsTheDownloadServiceAndReloadStartsItAgain() {
		InitDataActivity2 init = (InitDataActivity2) MePage.open(host, "DownOffline");
		// the server holds its answers while the download is paused
		synchronized (host.backend.store()) {
			host.click(init, R.id.initdata_reload);
			assertNotNull(host.service(InitDataService.class));
			assertEquals("等待下载", text(init, R.id.initpoint_textview));
			host.click(init, R.id.initdata_reload);
			assertNull(host.service(InitDataService.class));
			assertEquals("重新下载", text(init, R.id.initdata_reload));
			assertEquals(View.VISIBLE, init.findViewById(R.id.initdata_cannel).getVisibility());
			assertEquals(View.GONE, init.findViewById(R.id.initdata_bar).getVisibility());
		}
		// the paused run reports no more steps
		assertFalse(host.runUntil(() -> "下载完成".equals(text(init, R.id.initdynamic_textview)), 3000));

		host.click(init, R.id.initdata_reload);
		assertNotNull(host.service(InitDataService.class));
		assertEquals("等待下载", text(init, R.id.initdynamic_textview));
		host.runUntil(() -> "下载完成".equals(text(init, R.id.initdynamic_textview)), 10000);
		assertEquals(3, host.backend.calls("visitserver", "InitStep"));
	}

	/** The shown row of a city in the offline map list. */
	private static View row(OfflineMap map, String city) {
		ViewGroup list = (ViewGroup) map.findViewById(R.id.offline_map_listView);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.map_cityName);
			if (name != null && name.getText().toString().startsWith(city))
				return list.getChildAt(i);
		}
		throw new AssertionError("no row for " + city);
	}

	private void tap(OfflineMap map, String city, int button, String then) {
		row(map, city).findViewById(button).performClick();
		host.runUntil(() -> then.equals(text(row(map, city), R.id.map_cityName)), 10000);
		assertEquals(then, text(row(map, city), R.id.map_cityName));
	}

	@Test
	public void cityMapDownloadsPausesResumesOpensAndIsDeleted() {
		OfflineMap map = (OfflineMap) MePage.open(host, "DownMap");
		assertEquals("下载", text(row(map, "上海市"), R.id.map_down));
		tap(map, "上海市", R.id.map_down, "上海市(下载中...)");
		tap(map, "上海市", R.id.map_down, "上海市(已暂停)");
		assertEquals("继续", text(row(map, "上海市"), R.id.map_down));
		tap(map, "上海市", R.id.map_down, "上海市(下载中...)");
		host.runUntil(() -> "上海市(已下载)".equals(text(row(map, "上海市"), R.id.map_cityName)), 10000);
		assertEquals("查看", text(row(map, "上海市"), R.id.map_down));

		row(map, "上海市").findViewById(R.id.map_down).performClick();
		BaseMapDemo demo = host.runUntilFront(BaseMapDemo.class, 5000);
		assertEquals(31.2304, demo.mBaiduMap.getMapStatus().target.latitude, 1e-6);
		assertEquals(121.4737, demo.mBaiduMap.getMapStatus().target.longitude, 1e-6);
		demo.finish();
		host.runUntilFront(OfflineMap.class, 5000);
		tap(map, "上海市", R.id.map_delete, "上海市");
		assertEquals("下载", text(row(map, "上海市"), R.id.map_down));
	}
}
