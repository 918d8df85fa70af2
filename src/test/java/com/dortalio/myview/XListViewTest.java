package com.dortalio.myview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

	private XListView list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
	}

	private void setRows(String... rows) {
		list.setAdapter(new ArrayAdapter<String>(list.getContext(),
				android.R.layout.simple_list_item_1, Arrays.asList(rows)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private void drag(float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void headerIsRowZeroAndFooterComesWithTheAdapter() {
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(0, list.getFooterViewsCount());
		setRows("a", "b");
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("a", list.getItemAtPosition(1));
		assertEquals(4, list.getCount());
	}

	@Test
	public void footerClickLoadsOnceUntilOnUpDate() {
		list.setPullLoadEnable(true);
		setRows("a", "b", "c");
		View footer = (View) findText(list, "查看更多").getParent();
		footer.performClick();
		footer.performClick();
		assertEquals(1, loads);
		assertEquals(footer, findText(list, "正在加载...").getParent());

		list.onUpDate();
		assertEquals(footer, findText(list, "查看更多").getParent());
		footer.performClick();
		assertEquals(2, loads);
	}

	@Test
	public void scrollToEndLoadsMoreOnlyWhileEnabled() {
		setRows("a", "b", "c");
		drag(150, 50);
		assertEquals(0, loads);

		list.setPullLoadEnable(true);
		drag(150, 50);
		assertEquals(1, loads);
		drag(150, 50);
		assertEquals(1, loads);

		list.onUpDate();
		drag(150, 50);
		assertEquals(2, loads);
	}

	@Test
	public void pullingTheHeaderRefreshesUnlessDisabled() {
		setRows("a", "b", "c");
		drag(20, 420);
		assertEquals(1, refreshes);
		assertEquals(0, loads);
		assertEquals("正在刷新...", findText(list, "正在刷新...").getText().toString());
		list.onUpDate();
		assertEquals("下拉刷新", findText(list, "下拉刷新").getText().toString());

		list.setPullRefreshEnable(false);
		drag(20, 420);
		assertEquals(1, refreshes);
	}
}
