/*
 * Draws a red rounded label with each map point's name in white text at the screen position of the
 * matching overlay item. Callers fill the public mGeoList, which size and createItem read. draw
 * pairs item i with pointList entry i, so both lists must share the same order and pointList must
 * be at least as long. Taps on items are consumed without any action.
 */
package com.dortalio.opc.position;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.dortalio.entity.Point;
import com.dortalio.opc.collecting.customer.Distributing;

import java.util.ArrayList;
import java.util.List;

public class OverItemT extends ItemizedOverlay<OverlayItem>
{

	private Drawable marker;
	private Distributing mContext;

	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	ArrayList<Point> pointList;

	/**
	 * Only pointList is kept; the marker goes to the superclass, and the context and count
	 * arguments are not stored.
	 */
	public OverItemT(Drawable marker, Distributing context, int count, ArrayList<Point> pointList)
	{
		super(marker, null);
		this.pointList = pointList;
	}

	public void updateOverlay()
	{
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		int RecX;
		Projection projection = mapView.getProjection();
		// Runs from the last item to the first, so item 0 is painted last and sits on top of
		// overlapping labels.
		for (int i = size() - 1; i >= 0; i--)
		{
			OverlayItem overLayItem = getItem(i);

			android.graphics.Point pt = projection.toPixels(overLayItem.getPoint(), null);

			// 字符串绘制字体样式
			Paint paintText = new Paint();
			paintText.setColor(Color.WHITE);
			paintText.setTextSize(22); // 设置字体size

			paintText.setAntiAlias(true);
			paintText.setSubpixelText(true);

			paintText.setAntiAlias(true);// 设置画笔的锯齿效果
			// Width allows 22 pixels per character, matching the text size. Example: a 3-character
			// name gives RecX 66 and textX 33, so the box spans pt.x-38 to pt.x+33 and pt.y to
			// pt.y+30, with text starting at pt.x-33 on baseline pt.y+23.
			RecX = 0 + (pointList.get(i).getName().length()) * 22;
			// The pt.x terms cancel, leaving exactly RecX / 2; there is no rounding because RecX
			// is always even.
			int textX = (pt.x + pt.x + RecX) / 2 - pt.x;
			// 文本框背景
			Paint paintBG = new Paint();
			paintBG.setColor(Color.RED);
			RectF rect = new RectF(pt.x - textX - 5, pt.y, pt.x + textX, pt.y + 30);

			canvas.drawRoundRect(rect, 15, 15, paintBG);

			// 画文字
			canvas.drawText(pointList.get(i).getName(), pt.x - textX, pt.y + 23, paintText);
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
		// Reports an item tap as handled but does nothing with it.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint arg0, MapView arg1)
	{
		return super.onTap(arg0, arg1);
	}

}
