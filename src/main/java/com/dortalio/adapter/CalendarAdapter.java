/*
 * Backs a calendar grid with one cell per DateInfo in the list, using the list position as the
 * item id. getView inflates a cell only when none is recycled. It caches the two text views and
 * the lunar text's original pixel size in a Holder kept as the view tag, then sets text, size and
 * colours on every bind. setSelectedPosition only stores the index that getView compares against
 * to draw the highlighted cell; it does not redraw anything itself.
 */
package com.dortalio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.dto.DateInfo;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.util.DisplayUtil;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {

	private List<DateInfo> list = null;
	private Context context = null;
	/**
	 * -1 matches no position, since positions start at 0, so no cell is highlighted until a caller
	 * sets one.
	 */
	private int selectedPosition =-1;
	BaseActivity activity;

	public CalendarAdapter(BaseActivity activity, List<DateInfo> list) {
		context = activity;
		this.list = list;
		this.activity = activity;
	}

	public List<DateInfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectedPosition(int position){
		this.selectedPosition = position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final DateInfo info = list.get(position);

		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_rili_item, null);
			// Cells get a fixed height of 50dp converted to pixels, so every row of the grid is
			// the same height whatever the text sizes.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
			        AbsListView.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(activity, 50)));
			TextView date = (TextView) convertView.findViewById(R.id.item_date);
			TextView nongliDate = (TextView) convertView
					.findViewById(R.id.item_nongli_date);

			holder.date = date;
			holder.nongliDate = nongliDate;
			// getTextSize returns pixels. Keeping the inflated size lets a recycled cell that was
			// shrunk go back to it through COMPLEX_UNIT_PX below.
			holder.nongliSize = nongliDate.getTextSize();

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		
		holder.date.setText(info.getDate() + "");
		holder.nongliDate.setText(info.getNongliDate());
		
		if (info.isHoliday()) {
			holder.nongliDate.setTextColor(Color.rgb(22, 174, 148));
		}

		// Three size tiers come from these two checks: up to 3 characters keeps the original size,
		// 4 gives 10sp, and 5 or more gives 8sp. For example, a length of 5 is first set to 10 and
		// then overridden to 8.
		if (info.getNongliDate().length() > 3) {
			holder.nongliDate.setTextSize(10);
		} else {
			holder.nongliDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.nongliSize);
		}

		if (info.getNongliDate().length() >= 5) {
			holder.nongliDate.setTextSize(8);
		}

		if (!info.isThisMonth()) {
			holder.date.setTextColor(Color.rgb(210, 210, 210));// 非本月的日期设置为灰色
		}

		if (info.isWeekend()) {
			holder.date.setTextColor(Color.rgb(255, 97, 0));// 周末设置为红色
		}

		// Every branch sets both text colours and the background, so a recycled view never keeps
		// the look of the cell it last showed.
		if (this.selectedPosition == position) {

			holder.date.setTextColor(Color.WHITE);
			holder.nongliDate.setTextColor(Color.WHITE);

			convertView.setBackgroundColor(Color.RED);
		} else {

			// The month check runs before the weekend check, so a weekend day from another month
			// shows grey, not orange.
			if (!info.isThisMonth()) {
				holder.date.setTextColor(Color.rgb(210, 210, 210));// 非本月的日期设置为灰色
				holder.nongliDate.setTextColor(Color.rgb(22, 174, 148));
			} else {

				if (info.isWeekend()) {
					holder.date.setTextColor(Color.rgb(255, 97, 0));// 周末设置为红色
					holder.nongliDate.setTextColor(Color.rgb(22, 174, 148));
				} else {
					holder.date.setTextColor(Color.BLACK);
					holder.nongliDate.setTextColor(Color.rgb(22, 174, 148));
				}
			}

			convertView.setBackgroundResource(R.drawable.item_bkg);
		}

		return convertView;
	}

	class Holder {
		TextView date;
		TextView nongliDate;
		float nongliSize;
	}
}
