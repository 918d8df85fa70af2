package com.dortalio.myview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerSlidingTabStripTest {

	@Test
	public void tabsFollowTheAdapterAndAClickTurnsThePage() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] titles = { "办公", "客户", "订单" };
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(activity, null);
		ViewPager pager = new ViewPager(activity);
		pager.setId(View.generateViewId());
		root.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
		activity.setContentView(root);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(activity);
				page.setText(titles[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		tabs.setShouldExpand(true);
		tabs.setSelectedTextColor(0xFFFF0000);
		tabs.setViewPager(pager);
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		assertEquals(3, strip.getChildCount());
		TextView order = (TextView) strip.getChildAt(2);
		assertEquals("订单", order.getText().toString());
		assertEquals(0xFFFF0000, ((TextView) strip.getChildAt(0)).getCurrentTextColor());

		order.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(0xFFFF0000, order.getCurrentTextColor());
		assertEquals(0xFF666666, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
	}
}
