package com.dortalio.opc.order;

import android.webkit.WebView;
import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.WebInfoActivity;
import com.dortalio.opc.collecting.Customers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MallShopTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The page the web screen in front loaded: its address and, fetched as the page does, its text. */
	private String[] page() throws Exception {
		WebInfoActivity web = host.runUntilFront(WebInfoActivity.class, 5000);
		String url = shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl();
		try (InputStream in = new URL(new java.net.URI(url).toASCIIString()).openStream()) { // encoded as a web view does
			return new String[] { url, new String(in.readAllBytes(), StandardCharsets.UTF_8) };
		}
	}

	@Test
	public void shopsNearMeOpenTheirOrderPageAndTheOrderQueriesOpenForTheAccount() throws Exception {
		host.backend.store().update("accounts", "A002", a -> a.addProperty("HuiId", "H100"));
		MallShopActivity shops = (MallShopActivity) Orders.open(host, "13800000002", "123456", "Order.Huidian");
		host.runUntil(() -> shops.list.size() == 3, 30000);
		assertEquals("人民广场便利店", shops.list.get(0).getName());
		host.type(shops, R.id.mall_shop_list_edittext, "外滩");
		host.click(shops, R.id.mall_shop_list_search);
		host.runUntil(() -> shops.list.size() == 1, 10000);
		Customers.clickRow(host, (ListView) shops.findViewById(R.id.mall_shop_list_listView), 1, R.id.mall_shop_item_relativeLayout, 0);
		String[] order = page();
		assertTrue(order[0], order[0].startsWith("https://") && order[0].contains("t=A002&seller=H100&buyer=1002&uid=E002"));
		assertTrue(order[1], order[1].contains("外滩零售店") && order[1].contains("李明"));
		host.front().onBackPressed();
		host.runUntilFront(MallShopActivity.class, 5000).onBackPressed();

		MainActivity main = host.runUntilFront(MainActivity.class, 5000);
		Customers.menu(host, main, "Order.Huidian.List.xtl");
		String[] custom = page();
		assertTrue(custom[0], custom[0].endsWith("?accountId=ACCOUNT_ID_PLACEHOLDER&employeeId=EMPLOYEE_ID_PLACEHOLDER"));
		assertTrue(custom[1], custom[1].contains("定制订单查询") && custom[1].contains("账号无效"));
		host.front().onBackPressed();
		Customers.menu(host, host.runUntilFront(MainActivity.class, 5000), "Order.Huidian.List");
		String[] retail = page();
		assertTrue(retail[0], retail[0].startsWith("https://") && retail[1].contains("零售订单查询"));
	}
}
