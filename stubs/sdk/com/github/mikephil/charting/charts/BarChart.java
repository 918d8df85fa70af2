// Stand-in for MPAndroidChart 2.x's BarChart: a View that holds its BarData and draws it as plain bars, with the
// values above them, the x labels under them (scrolled sideways by dragging when more groups exist than may show
// at once), the enabled y axes' labels and grid lines, the description and the legend. animateY grows the bars.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public class BarChart extends View {

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final ViewPortHandler viewPortHandler = new ViewPortHandler();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	private BarData data;
	private String description;
	private String noDataTextDescription;
	private boolean drawGridBackground;
	private float visibleXRangeMaximum = Float.MAX_VALUE;
	private float phaseY = 1f;
	/** First group shown, moved by dragging. */
	private int firstVisible;
	private float dragStartX;
	private int dragStartFirst;
	private ValueAnimator animator;

	public BarChart(Context context) {
		this(context, null);
	}

	public BarChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;
	}

	public void setData(BarData data) {
		this.data = data;
		firstVisible = 0;
		invalidate();
	}

	/** Drawn at the bottom right; empty or null draws none. */
	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	/** Shown in the middle while there is no bar to draw. */
	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text;
		invalidate();
	}

	public void setDrawGridBackground(boolean draw) {
		drawGridBackground = draw;
		invalidate();
	}

	/** At most this many groups of bars show at once; dragging sideways shows the others. */
	public void setVisibleXRangeMaximum(float maxXRange) {
		visibleXRangeMaximum = Math.max(1f, maxXRange);
		firstVisible = Math.min(firstVisible, Math.max(0, groupCount() - visibleCount()));
		invalidate();
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	/** Grows the bars from the bottom to their values over the given milliseconds. */
	public void animateY(int durationMillis) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(0, durationMillis));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		phaseY = 0f;
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			animator.cancel();
			phaseY = 1f;
		}
		super.onDetachedFromWindow();
	}

	private int groupCount() {
		int count = data == null ? 0 : data.getXVals().size();
		if (data != null) {
			for (BarDataSet set : data.getDataSets()) {
				for (BarEntry entry : set.getEntries()) {
					count = Math.max(count, entry.getXIndex() + 1);
				}
			}
		}
		return count;
	}

	private int visibleCount() {
		return (int) Math.max(1, Math.min(groupCount(), visibleXRangeMaximum));
	}

	private boolean hasEntries() {
		if (data != null) {
			for (BarDataSet set : data.getDataSets()) {
				if (!set.getEntries().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int hidden = groupCount() - visibleCount();
		if (hidden <= 0) {
			return super.onTouchEvent(event);
		}
		RectF content = viewPortHandler.getContentRect();
		float groupWidth = content.width() / visibleCount();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragStartX = event.getX();
			dragStartFirst = firstVisible;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (groupWidth > 0) {
				int moved = Math.round((dragStartX - event.getX()) / groupWidth);
				int first = Math.max(0, Math.min(hidden, dragStartFirst + moved));
				if (first != firstVisible) {
					firstVisible = first;
					invalidate();
				}
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTypeface(null);
		paint.setTextAlign(Paint.Align.LEFT);
		if (!hasEntries()) {
			if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
				paint.setColor(Color.GRAY);
				paint.setTextSize(12 * density);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, paint);
			}
			return;
		}
		float min = 0f;
		float max = 0f;
		for (BarDataSet set : data.getDataSets()) {
			for (BarEntry entry : set.getEntries()) {
				min = Math.min(min, entry.getVal());
				max = Math.max(max, entry.getVal());
			}
		}
		if (max == min) {
			max = min + 1f;
		}
		max += (max - min) * axisLeft.getSpaceTop() / 100f;

		float textSize = 10 * density;
		float xTextSize = xAxis.getTextSize() * density;
		float left = getPaddingLeft() + (axisLeft.isEnabled() ? labelWidth(min, max) : 4 * density);
		float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? labelWidth(min, max) : 4 * density);
		float top = getPaddingTop() + textSize * 1.5f;
		float bottom = getHeight() - getPaddingBottom() - xLabelHeight(xTextSize)
				- (legend.isEnabled() || hasDescription() ? textSize * 1.8f : 0f);
		RectF content = viewPortHandler.getContentRect();
		content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));

		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(content, paint);
		}
		drawYAxes(canvas, content, min, max, textSize);

		int visible = visibleCount();
		float groupWidth = content.width() / visible;
		List<BarDataSet> sets = data.getDataSets();
		float barWidth = groupWidth / (sets.size() + data.getGroupSpace() / 100f);
		float groupPadding = (groupWidth - barWidth * sets.size()) / 2f;
		float zeroY = yPixel(0f, content, min, max);

		paint.setStrokeWidth(1);
		if (xAxis.isDrawGridLinesEnabled()) {
			paint.setColor(Color.LTGRAY);
			for (int g = 0; g <= visible; g++) {
				float x = content.left + g * groupWidth;
				canvas.drawLine(x, content.top, x, content.bottom, paint);
			}
		}
		paint.setColor(Color.DKGRAY);
		canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);

		for (int s = 0; s < sets.size(); s++) {
			BarDataSet set = sets.get(s);
			int[] colors = set.getColors();
			for (BarEntry entry : set.getEntries()) {
				int slot = entry.getXIndex() - firstVisible;
				if (slot < 0 || slot >= visible) {
					continue;
				}
				float x = content.left + slot * groupWidth + groupPadding + s * barWidth;
				float y = yPixel(entry.getVal() * phaseY, content, min, max);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(colors[entry.getXIndex() % colors.length]);
				canvas.drawRect(x, Math.min(y, zeroY), x + barWidth, Math.max(y, zeroY), paint);

				paint.setColor(data.getValueTextColor());
				paint.setTypeface(data.getValueTypeface());
				paint.setTextSize(textSize);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(valueText(set, s, entry), x + barWidth / 2f, Math.min(y, zeroY) - textSize / 3f, paint);
			}
		}
		drawXLabels(canvas, content, groupWidth, visible, xTextSize);
		drawFooter(canvas, textSize);
	}

	private String valueText(BarDataSet set, int setIndex, BarEntry entry) {
		ValueFormatter formatter = set.getValueFormatter();
		if (formatter != null) {
			return formatter.getFormattedValue(entry.getVal(), entry, setIndex, viewPortHandler);
		}
		return new DecimalFormat("0.#").format(entry.getVal());
	}

	private static float yPixel(float value, RectF content, float min, float max) {
		return content.bottom - (value - min) / (max - min) * content.height();
	}

	private float labelWidth(float min, float max) {
		paint.setTextSize(10 * density);
		DecimalFormat format = new DecimalFormat("0.#");
		return Math.max(paint.measureText(format.format(min)), paint.measureText(format.format(max))) + 8 * density;
	}

	private float xLabelHeight(float xTextSize) {
		double angle = Math.toRadians(xAxis.getLabelRotationAngle());
		paint.setTextSize(xTextSize);
		float longest = 0;
		for (String label : data.getXVals()) {
			longest = Math.max(longest, label == null ? 0 : paint.measureText(label));
		}
		return (float) (Math.abs(Math.sin(angle)) * longest + Math.abs(Math.cos(angle)) * xTextSize) + xTextSize;
	}

	private void drawYAxes(Canvas canvas, RectF content, float min, float max, float textSize) {
		DecimalFormat format = new DecimalFormat("0.#");
		paint.setTextSize(textSize);
		for (int side = 0; side < 2; side++) {
			YAxis axis = side == 0 ? axisLeft : axisRight;
			if (!axis.isEnabled()) {
				continue;
			}
			paint.setTypeface(axis.getTypeface());
			int count = axis.getLabelCount();
			for (int i = 0; i < count; i++) {
				float value = min + (max - min) * i / (count - 1);
				float y = yPixel(value, content, min, max);
				if (side == 0) {
					paint.setColor(Color.LTGRAY);
					canvas.drawLine(content.left, y, content.right, y, paint);
				}
				paint.setColor(Color.DKGRAY);
				paint.setTextAlign(side == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
				float x = side == 0 ? content.left - 4 * density : content.right + 4 * density;
				canvas.drawText(format.format(value), x, y + textSize / 3f, paint);
			}
		}
	}

	private void drawXLabels(Canvas canvas, RectF content, float groupWidth, int visible, float xTextSize) {
		List<String> labels = data.getXVals();
		paint.setColor(Color.DKGRAY);
		paint.setTypeface(xAxis.getTypeface());
		paint.setTextSize(xTextSize);
		float angle = xAxis.getLabelRotationAngle();
		paint.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.LEFT);
		for (int slot = 0; slot < visible; slot++) {
			int index = firstVisible + slot;
			if (index >= labels.size() || labels.get(index) == null) {
				continue;
			}
			float x = content.left + slot * groupWidth + groupWidth / 2f;
			float y = content.bottom + xTextSize * 1.2f;
			canvas.save();
			canvas.rotate(angle, x, y - xTextSize / 2f);
			canvas.drawText(labels.get(index), x, y, paint);
			canvas.restore();
		}
	}

	private boolean hasDescription() {
		return description != null && description.length() > 0;
	}

	private void drawFooter(Canvas canvas, float textSize) {
		float y = getHeight() - getPaddingBottom() - textSize / 2f;
		paint.setTypeface(null);
		paint.setTextSize(textSize);
		if (legend.isEnabled()) {
			float x = getPaddingLeft() + 4 * density;
			paint.setTextAlign(Paint.Align.LEFT);
			for (BarDataSet set : data.getDataSets()) {
				paint.setColor(set.getColors()[0]);
				canvas.drawRect(x, y - textSize * 0.8f, x + textSize * 0.8f, y, paint);
				x += textSize * 1.2f;
				String label = set.getLabel() == null ? "" : set.getLabel();
				paint.setColor(Color.DKGRAY);
				canvas.drawText(label, x, y, paint);
				x += paint.measureText(label) + textSize;
			}
		}
		if (hasDescription()) {
			paint.setColor(Color.DKGRAY);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - getPaddingRight() - 4 * density, y, paint);
		}
	}
}
