package com.dortalio.opc.easemob.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortalio.opc.easemob.domain.User;

/**
 * Letter index beside the contact list: touching a letter scrolls the list given by setListView
 * to the first contact whose header is that letter.
 */
public class Sidebar extends View {
	private static final String[] SECTIONS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint;
	private ListView listView;
	/** 当前按下的字母，没有时为-1 */
	private int selected = -1;

	public Sidebar(Context context) {
		this(context, null);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) getHeight() / SECTIONS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < SECTIONS.length; i++) {
			paint.setColor(i == selected ? Color.BLUE : Color.DKGRAY);
			canvas.drawText(SECTIONS[i], x, height * i + height / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int index = sectionForY(event.getY());
			if (index != selected) {
				selected = index;
				scrollToLetter(SECTIONS[index]);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selected = -1;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private int sectionForY(float y) {
		int height = getHeight();
		if (height <= 0)
			return 0;
		int index = (int) (y / height * SECTIONS.length);
		return Math.max(0, Math.min(SECTIONS.length - 1, index));
	}

	/**
	 * 滚动到第一个首字母为letter的联系人；列表头（搜索栏）也算在位置里
	 *
	 * @return 找到时为true
	 */
	public boolean scrollToLetter(String letter) {
		if (listView == null)
			return false;
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return false;
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof User && letter.equalsIgnoreCase(((User) item).getHeader())) {
				listView.setSelection(i);
				return true;
			}
		}
		return false;
	}
}
