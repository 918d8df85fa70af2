package com.dortalio.opc.order;

import android.app.Activity;
import android.view.View;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;

/** What the order tests share: the way in from the main menu and the quick order's steps. */
final class Orders {

	private Orders() {
	}

	/** Logs in and opens the main menu's entry; returns the screen in front. */
	static Activity open(AppHost host, String user, String password, String code) {
		MainActivity main = Customers.main(host, user, password);
		if (!code.matches("Order\\.(Add|Stat|RepPointMoney)")) {
			host.run(300);
			Customers.find(main.getWindow().getDecorView(), v -> v instanceof android.widget.TextView && v.isShown()
					&& "订单".equals(((android.widget.TextView) v).getText().toString())).performClick(); // the order tab
		}
		Customers.menu(host, main, code);
		host.run(300);
		return host.front();
	}

	/** Picks the customer on the picker that the quick order opened. */
	static SpOrderSoActivity pick(AppHost host, String customer) {
		PointListActivity points = host.runUntilFront(PointListActivity.class, 10000);
		Customers.openRow(host, points.getWindow().getDecorView(), customer);
		SpOrderSoActivity order = host.runUntilFront(SpOrderSoActivity.class, 10000);
		host.runUntil(() -> order.adapter != null && order.adapter.getGroupCount() > 0 && !order.enumProductLineList.isEmpty(), 10000);
		return order;
	}

	/** Opens the product's dialog from its row and enters quantity (and price, total, remark when given). */
	static void enter(AppHost host, SpOrderSoActivity order, String product, String amount, String price, String total, String remark) {
		host.runUntil(() -> row(order, product) != null, 10000);
		row(order, product).performClick();
		host.runUntil(() -> order.edialog.isShowing() && order.cList.size() > 0, 5000);
		order.amount_1.requestFocus();
		order.amount_1.setText(amount);
		if (price != null) {
			order.price_1.requestFocus();
			order.price_1.setText(price);
		}
		order.amount_1.requestFocus();
		if (total != null) {
			order.etTotalMoney1.requestFocus();
			order.etTotalMoney1.setText(total);
		}
		if (remark != null)
			order.etSoDesc1.setText(remark);
		host.click(order.edialog, R.id.inputForSo_ok);
		host.runUntil(() -> !order.dialog.isShowing(), 10000);
	}

	/** The product's row on the quick order's list. */
	static View row(SpOrderSoActivity order, String product) {
		return Customers.find(order.listView, v -> v.getId() == R.id.collecting_client_so_add_item_RelativeLayout
				&& AppHost.texts(v).contains(product));
	}
}
