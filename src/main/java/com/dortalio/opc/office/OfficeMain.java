/*
 * Builds the office screen: a title bar over a ViewPager whose tabs are chosen from the menu list
 * passed in. findView sorts the menus into three groups and creates one TabItem per non-empty
 * group. It hands that list to OfficePagerAdapter. The adapter builds each tab's page object the
 * first time its position is needed and keeps it in the outer fields. A page whose view has been
 * destroyed is later re-added rather than rebuilt.
 */
package com.dortalio.opc.office;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortalio.entity.Menu;
import com.dortalio.myview.PagerSlidingTabStrip;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseMain;
import com.dortalio.opc.common.OPCApplication;

import java.util.ArrayList;
import java.util.List;

public class OfficeMain extends BaseMain {
	TextView headTitle;
	PagerSlidingTabStrip tabs;
	String title;
	OfficeMainOA tabOA;
	OfficeMainPoint tabPoint;
	OfficeMainOrder tabOrder;
	List<Menu> menus;
	List<TabItem> listTab;
	List<Menu> oaMenu;
	List<Menu> pointMenu;
	List<Menu> orderMenu;

	public OfficeMain(MainActivity activity, List<Menu> menus, String title) {
		super();
		this.activity = activity;
		this.opcApplication = this.activity.opcApplication;
		this.title = title;
		this.menus = menus;
		findView();
		setListener();
		initData();
	}

	@SuppressLint("InflateParams")
	@Override
	public void findView() {

		view = activity.getLayoutInflater().inflate(R.layout.main_office, null);
		headTitle = (TextView) view.findViewById(R.id.main_title);
		headTitle.setText(title);
		// initTabs must run before the adapter is created and before initTabStyle, because both
		// read listTab.
		initTabs();
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

		pager.setAdapter(new OfficePagerAdapter(activity, listTab));
		initTabStyle();
		tabs.setViewPager(pager);
	}

	private void initTabs() {
		oaMenu = new ArrayList<Menu>();
		pointMenu = new ArrayList<Menu>();
		orderMenu = new ArrayList<Menu>();
		// Each menu goes to exactly one list by getGroup1: "oa", "point", and every other group
		// value, including unknown ones, goes to the order list.
		for (int i = 0; i < menus.size(); i++) {
			Menu obj = menus.get(i);
			if (obj.getGroup1().equals("oa")) {
				oaMenu.add(obj);
			} else if (obj.getGroup1().equals("point")) {
				// In a Chinese locale every point menu is kept; in any other locale the five
				// listed codes are dropped, so a user whose point menus are only those codes gets
				// no customer tab.
				if (OPCApplication
						.getInstance()
						.getResources()
						.getConfiguration().locale.getLanguage().toLowerCase()
						.equals("zh")
						|| !(obj.getCode().equals("Point.Line")
								|| obj.getCode().equals("CorpOption")
								|| obj.getCode().equals("Order.Add")
								|| obj.getCode().equals("Order.Stat") || obj
									.getCode().equals("Order.RepPointMoney"))) {
					pointMenu.add(obj);
				}
			} else {
				orderMenu.add(obj);
			}
		}
		// listTab is only ever appended to, so calling initTabs a second time would duplicate
		// tabs.
		if (listTab == null)
			listTab = new ArrayList<TabItem>();
		
		// A tab is created only when its list is non-empty, and tab order is always office,
		// customer, order.
		if (oaMenu.size() > 0) {
			listTab.add(new TabItem("oa", activity.getResources().getString(
					R.string.menu_office)));
		}
		
		if (pointMenu.size() > 0) {
			listTab.add(new TabItem("point", activity.getResources().getString(
					R.string.menu_customer)));
		}

		// The order list is built in every locale, but its tab, and therefore its page, is added
		// only in a Chinese locale.
		if (OPCApplication.getInstance().getResources()
				.getConfiguration().locale.getLanguage().toLowerCase()
				.equals("zh")) {
			//只有中文环境才显示订单业务
			if (orderMenu.size() > 0) {
				listTab.add(new TabItem("order", activity.getResources()
						.getString(R.string.menu_order)));
			}
		}

	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {

	}

	/**
	 * Sizes are converted from dp or sp to pixels with the screen metrics; at density 2, for
	 * example, the underline is 2 px and the indicator 6 px.
	 */
	private void initTabStyle() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		tabs.setShouldExpand(true);
		tabs.setDividerColor(0x00000000);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, dm));
		tabs.setIndicatorColor(activity.getResources().getColor(
				R.color.top_bar_bg));
		tabs.setSelectedTextColor(activity.getResources().getColor(
				R.color.top_bar_bg));
		tabs.setTabBackground(0x00000000);
		// With zero or one tab the strip is hidden, leaving only the single page or an empty
		// pager.
		if (listTab.size() <= 1) {
			tabs.setVisibility(View.GONE);
		} else {
			tabs.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pages are keyed by their own View: instantiateItem returns the view, isViewFromObject
	 * compares by identity, and destroyItem detaches that same view.
	 */
	public class OfficePagerAdapter extends PagerAdapter {
		private MainActivity activity;
		private List<TabItem> listItem;

		public OfficePagerAdapter(MainActivity ac, List<TabItem> list) {
			this.activity = ac;
			this.listItem = list;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return listItem.get(position).name;
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = null;
			TabItem thisTab = listItem.get(position);
			// The page object is created once per tab code and reused, and its view is inserted at
			// index 0 of the container. A code other than these three would return null, but
			// initTabs creates only these three.
			if (thisTab.code.equals("oa")) {
				if (tabOA == null)
					tabOA = new OfficeMainOA(activity, oaMenu);
				container.addView(tabOA.getView(), 0);
				view = tabOA.getView();
			} else if (thisTab.code.equals("point")) {
				if (tabPoint == null)
					tabPoint = new OfficeMainPoint(activity, pointMenu);
				container.addView(tabPoint.getView(), 0);
				view = tabPoint.getView();
			} else if (thisTab.code.equals("order")) {
				if (tabOrder == null)
					tabOrder = new OfficeMainOrder(activity, orderMenu);
				container.addView(tabOrder.getView(), 0);
				view = tabOrder.getView();
			}
			return view;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is detached; tabOA, tabPoint and tabOrder keep their page objects, so
			// the next instantiateItem re-adds the same view with its state.
			container.removeView((View) object);
		}

	}

	/**
	 * code picks the page type in instantiateItem; name is the localized tab title returned by
	 * getPageTitle.
	 */
	private class TabItem {
		public String code;
		public String name;

		public TabItem(String code, String name) {
			super();
			this.code = code;
			this.name = name;
		}

	}
}
