/*
 * Overlay for a single track whose items come from the public mGeoList, which callers fill. Its
 * draw method is empty, so it paints no custom graphics, and drawAL only draws one straight
 * segment. A tap on the map hides the track activity's popup view when the overlay was built with
 * a OneTrackActivity context.
 */
package com.dortalio.opc.position;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dortalio.opc.office.OneTrackActivity;
import com.dortalio.pojo.Track;

import java.util.ArrayList;
import java.util.List;

public class OverItemTForOneTrack extends ItemizedOverlay<OverlayItem>
{

	private Drawable marker;
	private Context mContext;

	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	OneTrackActivity activity;
	Track track;

	public OverItemTForOneTrack(Drawable marker, Context context, int count, Track track)
	{
		super(marker, null);
		this.marker = marker;
		this.mContext = context;
		this.track = track;
		// Only a OneTrackActivity context is cast and kept; any other context leaves activity
		// null, so onTap then skips hiding the popup.
		if (context instanceof OneTrackActivity)
			this.activity = (OneTrackActivity) context;
	}

	public void updateOverlay()
	{
	}

	/**
	 * 画两点之间的连线
	 */
	public void drawAL(Canvas canvas, Paint mLinePaint, int sx, int sy, int ex, int ey)
	{
		canvas.drawLine(sx, sy, ex, ey, mLinePaint);
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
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
		if (activity != null)
			activity.mPopView.setVisibility(View.GONE);
		return super.onTap(arg0, arg1);
	}
}
