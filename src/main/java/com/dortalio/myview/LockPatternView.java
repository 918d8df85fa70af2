package com.dortalio.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码格。手指依次划过的点按 行*3+列（0..8）记录，每点只记一次；从一点划到同一直线上
 * 隔一个的点时，中间未选的点一并记入。手指抬起时把整条手势交给监听者。
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(List<Integer> pattern);
	}

	private final List<Integer> pattern = new ArrayList<Integer>();
	private final boolean[] selected = new boolean[9];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private boolean drawing;
	private boolean wrong;
	private float touchX, touchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** 清掉已画的手势，可以重画 */
	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < selected.length; i++) {
			selected[i] = false;
		}
		drawing = false;
		wrong = false;
		invalidate();
	}

	/** 已画的手势以红色显示，直到下次清除 */
	public void setWrong() {
		wrong = true;
		invalidate();
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int cell) {
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (cell % 3 + 0.5f);
	}

	private float centerY(int cell) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (cell / 3 + 0.5f);
	}

	private int cellAt(float x, float y) {
		float radius = cellSize() * 0.35f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	private void addCell(int cell) {
		if (cell < 0 || selected[cell]) {
			return;
		}
		if (!pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			int rows = last / 3 + cell / 3;
			int cols = last % 3 + cell % 3;
			if (rows % 2 == 0 && cols % 2 == 0) {
				int middle = rows / 2 * 3 + cols / 2;
				if (!selected[middle]) {
					selected[middle] = true;
					pattern.add(middle);
				}
			}
		}
		selected[cell] = true;
		pattern.add(cell);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			drawing = true;
			addCell(cellAt(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCell(cellAt(event.getHistoricalX(i), event.getHistoricalY(i)));
			}
			addCell(cellAt(touchX, touchY));
			break;
		case MotionEvent.ACTION_UP:
			addCell(cellAt(touchX, touchY));
			drawing = false;
			if (!pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<Integer>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = cellSize();
		int color = wrong ? Color.RED : Color.rgb(0x2a, 0x8c, 0xe4);
		linePaint.setColor(color);
		linePaint.setStrokeWidth(cell * 0.06f);
		for (int i = 1; i < pattern.size(); i++) {
			int a = pattern.get(i - 1);
			int b = pattern.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
		}
		if (drawing && !pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			dotPaint.setStyle(Paint.Style.STROKE);
			dotPaint.setStrokeWidth(cell * 0.02f);
			dotPaint.setColor(selected[i] ? color : Color.GRAY);
			canvas.drawCircle(centerX(i), centerY(i), cell * 0.3f, dotPaint);
			if (selected[i]) {
				dotPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), cell * 0.1f, dotPaint);
			}
		}
	}
}
