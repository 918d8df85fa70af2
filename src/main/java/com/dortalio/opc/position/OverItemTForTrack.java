/*
 * Draws a track on the map: a red 6-pixel line joining the screen positions of the items in
 * mGeoList, plus red label boxes marking the start at the last item and the end at item 0. draw
 * projects each item once, collecting its pixel and drawing any label in the same pass, then draws
 * the line. The constructor stores neither the context nor trackList, so only mGeoList drives the
 * drawing.
 */
package com.dortalio.opc.position;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.dortalio.pojo.Track;

import java.util.ArrayList;
import java.util.List;

public class OverItemTForTrack extends ItemizedOverlay<OverlayItem>
{

	private Drawable marker;
	private Context mContext;

	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	ArrayList<Track> trackList;

	public OverItemTForTrack(Drawable marker, Context context,
			int count, ArrayList<Track> trackList)
	{
		super(marker, null);
	}

	public void updateOverlay()
	{
	}

	public void drawAL(Canvas canvas, Paint mLinePaint, int sx, int sy,
			int ex, int ey)
	{
		canvas.drawLine(sx, sy, ex, ey, mLinePaint);
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		int RecX;
		Projection projection = mapView.getProjection();
		ArrayList<Point> points = new ArrayList<Point>();
		// Walks from the last item to the first, so points holds pixels in reverse index order and
		// points[0] is the start item.
		for (int i = size() - 1; i >= 0; i--)
		{
			OverlayItem overLayItem = getItem(i);
			Point pt = projection.toPixels(overLayItem.getPoint(), null);

			points.add(pt);

			// 字符串绘制字体样式
			if (i == size() - 1 || i == 0)
			{
				// Reached only for the first and last item. With a single item both conditions
				// hold, and it is labeled as the start because that branch is checked first.
				Paint paintText = new Paint();
				paintText.setTextSize(22); // 设置字体size

				paintText.setAntiAlias(true);
				paintText.setSubpixelText(true);

				paintText.setAntiAlias(true);// 设置画笔的锯齿效果
				// Both labels take the width of the two-character start text, and the end text has
				// the same length: RecX is 44 and textX is 22, so the box spans pt.x-27 to pt.x+22
				// and text starts at pt.x-22.
				RecX = 0 + ("起点".length()) * 22;
				int textX = (pt.x + pt.x + RecX) / 2 - pt.x;
				// 文本框背景
				Paint paintBG = new Paint();
				paintBG.setColor(Color.RED);
				RectF rect = new RectF(pt.x - textX - 5, pt.y, pt.x + textX,
						pt.y + 30);

				canvas.drawRoundRect(rect, 15, 15, paintBG);

				// 画文字
				if (i == size() - 1)
				{
					// 起点
					paintText.setColor(Color.GREEN);
					canvas.drawText("起点", pt.x - textX, pt.y + 23, paintText);
				}
				else
				{
					// 终点
					paintText.setColor(Color.WHITE);
					canvas.drawText("终点", pt.x - textX, pt.y + 23, paintText);
				}
			}

		}
		Paint mLinePaint = new Paint();
		mLinePaint.setColor(Color.RED);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(6);
		Path path = new Path();

		// Two or more points are joined pair by pair; with 4 points the segments run 0-1, 1-2 and
		// 2-3. An empty overlay also takes this branch and draws no line.
		if (points.size() != 1)
		{
			for (int k = 0; k < points.size() - 1; k++)
			{
				drawAL(canvas, mLinePaint, points.get(k).x, points.get(k).y,
						points.get(k + 1).x, points.get(k + 1).y);
			}
			path.close();
		}
		else
		{
			// 当点数只有1个时
			path.moveTo(points.get(0).x, points.get(0).y);
			// With one point, the path is a zero-length segment from that point to itself, stroked
			// with the same red paint.
			path.lineTo(points.get(0).x, points.get(0).y);
			canvas.drawPath(path, mLinePaint);
		}

	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return mGeoList.get(i);
	}

	@Override
	public int size()
	{
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int i)
	{
		// Reports an item tap as handled without any further action.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint arg0, MapView arg1)
	{
		return super.onTap(arg0, arg1);
	}

}
