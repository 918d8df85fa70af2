package com.dortalio.myview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragSortListViewTest {

	/** An adapter that is its own DropListener, as LinePointListViewAdapter is. */
	static class SortAdapter extends ArrayAdapter<String> implements DragSortListView.DropListener {
		final List<String> items;

		SortAdapter(Activity activity, List<String> items) {
			super(activity, android.R.layout.simple_list_item_1, items);
			this.items = items;
		}

		@Override
		public void drop(int from, int to) {
			items.add(to, items.remove(from));
			notifyDataSetChanged();
		}
	}

	@Test
	public void longPressAndDragCallsDrop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DragSortListView list = new DragSortListView(activity);
		SortAdapter adapter = new SortAdapter(activity, new ArrayList<String>(Arrays.asList("A", "B", "C", "D")));
		list.setAdapter(adapter);
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		View first = list.getChildAt(0);
		View third = list.getChildAt(2);
		float x = first.getWidth() / 2f;
		float fromY = (first.getTop() + first.getBottom()) / 2f;
		float toY = (third.getTop() + third.getBottom()) / 2f;

		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(
				Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, x, toY, 0));

		assertEquals(Arrays.asList("B", "C", "A", "D"), adapter.items);
	}

	@Test
	public void aQuickTapMovesNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DragSortListView list = new DragSortListView(activity);
		SortAdapter adapter = new SortAdapter(activity, new ArrayList<String>(Arrays.asList("A", "B", "C")));
		list.setAdapter(adapter);
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		View first = list.getChildAt(0);
		float y = (first.getTop() + first.getBottom()) / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("A", "B", "C"), adapter.items);
	}
}
