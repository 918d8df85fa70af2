package com.dortalio.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging: a long press on an enabled row lifts it, the row
 * follows the finger (the list scrolls near its edges), and on release the DropListener gets
 * drop(from, to) in adapter positions (header rows not counted). An adapter that is a DropListener
 * becomes the listener when it is set; setDropListener sets another.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private final GestureDetector gestureDetector;
	private final Paint paint = new Paint();
	private final int lineHeight;

	private boolean dragging;
	private int dragSrcPos;
	private int dragPos;
	private int dragOffset;
	private int floatTop;
	private Bitmap floatBitmap;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public void onLongPress(MotionEvent e) {
				startDrag((int) e.getX(), (int) e.getY());
			}
		});
		gestureDetector.setIsLongpressEnabled(true);
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof DropListener) {
			dropListener = (DropListener) adapter;
		}
		super.setAdapter(adapter);
	}

	private int firstDataPosition() {
		return getHeaderViewsCount();
	}

	private int lastDataPosition() {
		return getCount() - getFooterViewsCount() - 1;
	}

	private void startDrag(int x, int y) {
		int pos = pointToPosition(x, y);
		if (dragging || pos == INVALID_POSITION || pos < firstDataPosition() || pos > lastDataPosition()
				|| !getAdapter().isEnabled(pos)) {
			return;
		}
		View row = getChildAt(pos - getFirstVisiblePosition());
		if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
			return;
		}
		floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(floatBitmap));
		dragSrcPos = pos;
		dragPos = pos;
		dragOffset = y - row.getTop();
		floatTop = row.getTop();
		dragging = true;
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

		// The rows and the list's own scrolling let go of the gesture that the drag takes over.
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!dragging) {
			gestureDetector.onTouchEvent(ev);
			if (!dragging) {
				return super.dispatchTouchEvent(ev);
			}
		}
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragTo(y);
			break;
		case MotionEvent.ACTION_UP:
			dragTo(y);
			stopDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(false);
			break;
		default:
			break;
		}
		return true;
	}

	private void dragTo(int y) {
		int height = getHeight();
		floatTop = Math.max(0, Math.min(y - dragOffset, height - floatBitmap.getHeight()));
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos == INVALID_POSITION) {
			pos = y < 0 || (getChildCount() > 0 && y < getChildAt(0).getTop())
					? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		dragPos = Math.max(firstDataPosition(), Math.min(pos, lastDataPosition()));

		// Near the top or bottom edge the list scrolls so that rows out of sight can be reached.
		int edge = height / 6;
		if (y < edge && canScrollList(-1)) {
			scrollListBy(-(edge - y) / 4 - 1);
		} else if (y > height - edge && canScrollList(1)) {
			scrollListBy((y - (height - edge)) / 4 + 1);
		}
		invalidate();
	}

	private void stopDrag(boolean drop) {
		dragging = false;
		if (floatBitmap != null) {
			floatBitmap.recycle();
			floatBitmap = null;
		}
		invalidate();
		if (drop && dropListener != null && dragSrcPos != dragPos) {
			dropListener.drop(dragSrcPos - firstDataPosition(), dragPos - firstDataPosition());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The lifted row is drawn under the finger instead of in its place.
		if (dragging && getFirstVisiblePosition() + indexOfChild(child) == dragSrcPos) {
			return false;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!dragging || floatBitmap == null) {
			return;
		}
		// A line marks where the row will land: above the target row when moving up, below it
		// when moving down.
		View target = getChildAt(dragPos - getFirstVisiblePosition());
		if (target != null && dragPos != dragSrcPos) {
			int lineY = dragPos < dragSrcPos ? target.getTop() : target.getBottom() - lineHeight;
			paint.setAlpha(255);
			paint.setColor(0xFF3399FF);
			canvas.drawRect(0, lineY, getWidth(), lineY + lineHeight, paint);
		}
		paint.setAlpha(200);
		canvas.drawBitmap(floatBitmap, 0, floatTop, paint);
	}
}
