package com.dortalio.opc.collecting.customer;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.opc.collecting.pointlist.CustomMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomerMapTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** My customers narrowed to the one the text names. */
	private CustomMain myCustomers(String text) {
		CustomMain screen = Customers.customers(host, "13800000002", "123456");
		host.type(screen, R.id.position_distribute_edittext, text);
		host.click(screen, R.id.position_distribute_search);
		host.run(300);
		return screen;
	}

	@Test
	public void mapShowsTheListedCustomersAndOpensOne() {
		CustomMain screen = myCustomers("好又多");
		host.click(screen, R.id.position_distribute_add);
		Customers.clickPopup(host, R.id.pop_map);
		Distributing map = host.runUntilFront(Distributing.class, 5000);
		MapView mapView = (MapView) map.findViewById(R.id.position_distributing_bmapView);
		host.runUntil(() -> mapView.getWidth() > 0, 5000);
		// the only marker stands at the centre of the fitted map
		float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f - 10 * mapView.getResources().getDisplayMetrics().density;
		host.draw(mapView, x, y, x, y);
		TextView name = (TextView) map.mPopView.findViewById(R.id.position_distributing_pointname);
		assertTrue(map.mPopView.isShown());
		assertEquals("好又多超市(人民路店)", name.getText().toString());
		map.mPopView.findViewById(R.id.position_distributing_tel).performClick();
		host.run(100);
		Intent call = host.outside.get(host.outside.size() - 1);
		assertEquals("tel:021-63210001", call.getDataString());

		name.performClick();
		ClientInfoActivity view = host.runUntilFront(ClientInfoActivity.class, 5000);
		host.runUntil(() -> "陈店长".equals(Customers.text(view, R.id.collecting_clientinfo_linkPerson)), 5000);
		assertEquals("陈店长", Customers.text(view, R.id.collecting_clientinfo_linkPerson));
	}

	@Test
	public void routeFromTheFixToTheCustomerByCarBusAndFoot() {
		CustomMain screen = myCustomers("老城隍庙");
		View route = Customers.find(screen.getWindow().getDecorView(), v -> v.getId() == R.id.collecting_clicentmanage_listviewitem_route && v.isShown());
		route.performClick();
		RoutePlanActivity plan = host.runUntilFront(RoutePlanActivity.class, 5000);
		TextView header = (TextView) plan.findViewById(R.id.route_plan_header);
		ListView steps = (ListView) plan.findViewById(R.id.mycontent);
		host.runUntil(() -> header.getText().toString().startsWith("推荐"), 5000);
		assertEquals("起点:上海市黄浦区人民路100号", Customers.text(plan, R.id.route_from));
		assertTrue(Customers.text(plan, R.id.route_to), Customers.text(plan, R.id.route_to).contains("方浜中路300号"));
		String drive = header.getText().toString();
		assertTrue(steps.getAdapter().getCount() > 0);
		for (int button : new int[] { R.id.transit, R.id.walk }) {
			String before = header.getText().toString();
			host.click(plan, button);
			host.runUntil(() -> !header.getText().toString().equals(before), 5000);
			assertTrue(header.getText().toString().contains("总距离"));
		}
		assertTrue(!drive.equals(header.getText().toString()));
	}
}
