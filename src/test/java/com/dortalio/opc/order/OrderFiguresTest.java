package com.dortalio.opc.order;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.opc.collecting.common.SelectOneEmployeeActivity;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.DealTotalInfo;
import com.dortalio.pojo.InCome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Receivables and order statistics, worked out from the seeded orders and money received. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OrderFiguresTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static List<String> points(List<InCome> rows) {
		List<String> out = new ArrayList<String>();
		for (InCome r : rows)
			out.add(r.getPoint() + " " + r.getInitMoney() + "/" + r.getOrderMoney() + "/" + r.getAgentMoney() + "/" + r.getCashMoney());
		return out;
	}

	@Test
	public void receivablesOfTodayFilteredByEmployeeAndChannel() {
		OrderIncomeActivity screen = (OrderIncomeActivity) Orders.open(host, "13800000001", "admin123", "Order.RepPointMoney");
		InComePage1 page = screen.page1;
		host.runUntil(() -> page.inComeList.size() == 3, 10000);
		assertEquals(Arrays.asList("好又多超市(人民路店) 900.00/0.00/0.00/300.00", "快客便利店(南京东路店) 0.00/0.00/180.00/0.00",
				"老城隍庙餐厅 0.00/580.00/0.00/0.00"), points(page.inComeList));
		host.run(200);
		// the total above the rows: orders, through dealers, receivable, received, owed before, owed now
		assertEquals(Arrays.asList("580.00", "180.00", "0.00", "300.00", "900.00", "600.00"), Arrays.asList(page.order.getText().toString(),
				page.order_2.getText().toString(), page.income.getText().toString(), page.real_income.getText().toString(),
				page.debt.getText().toString(), page.debt_2.getText().toString()));

		host.click(screen, R.id.position_distribute_choicepage1);
		InComePage2 filter = screen.page2;
		filter.employee.performClick();
		SelectOneEmployeeActivity picker = host.runUntilFront(SelectOneEmployeeActivity.class, 5000);
		host.runUntil(() -> Customers.find(picker.getWindow().getDecorView(), Customers.tagged(Contracts.class, "李明")) != null, 5000);
		Customers.find(picker.getWindow().getDecorView(), Customers.tagged(Contracts.class, "李明")).performClick();
		assertSame(screen, host.runUntilFront(OrderIncomeActivity.class, 5000));
		assertEquals("李明", filter.employee.getText().toString());
		filter.channel.performClick();
		host.runUntil(() -> filter.edialog.isShowing(), 5000);
		Customers.clickRow(host, filter.inputListView, 1, R.id.inputfordealtotal_item_radioButton, 1);
		host.click(filter.edialog, R.id.inputForDealTotal_ok);
		assertEquals("商超", filter.channel.getText().toString());
		filter.topButton.performClick();
		host.runUntil(() -> page.inComeList.size() == 1, 10000);
		assertEquals(Arrays.asList("好又多超市(人民路店) 900.00/0.00/0.00/300.00"), points(page.inComeList));
		assertEquals("E002", screen.employeeId);
	}

	@Test
	public void orderStatisticsOfTheMonthWithSearch() {
		DealTotalActivity screen = (DealTotalActivity) Orders.open(host, "13800000002", "123456", "Order.Stat");
		host.runUntil(() -> screen.dealTotalInfoList.size() == 2, 10000);
		DealTotalInfo first = screen.dealTotalInfoList.get(0);
		assertEquals("老城隍庙餐厅 赵经理 10 580.00", first.getPoint() + " " + first.getLinkPerson() + " " + first.getTradeAmount() + " " + first.getTradeMoney());
		host.run(200);
		assertEquals(true, AppHost.texts(screen.listView).contains("快客便利店(南京东路店)\n刘女士"));
		host.type(screen, R.id.deal_total_edittext, "便利");
		host.click(screen, R.id.deal_total_search);
		host.runUntil(() -> screen.dealTotalInfoList.size() == 1, 10000);
		assertEquals("180.00", screen.dealTotalInfoList.get(0).getTradeMoney());
		assertEquals("4", screen.dealTotalInfoList.get(0).getTradeAmount());
	}
}
