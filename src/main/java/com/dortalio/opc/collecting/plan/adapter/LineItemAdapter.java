/*
 * Feeds a ListView with one row per LineItem, showing its name, its address and a summary of
 * planned, valid and invalid visits, and colours the name by whether the visit plan has been met.
 * Rows are recycled through a Holder kept in each row view's tag. A tap on a row's layout goes to
 * the hosting activity's onClick, with the row position stored in that layout's tag.
 */
package com.dortalio.opc.collecting.plan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.LineItem;

import java.util.List;

public class LineItemAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<LineItem> list;
	BaseActivity activity;

	class Holder {
		TextView name;
		TextView address;
		TextView visit;
		RelativeLayout relativeLayout;
	}

	/**
	 * The activity serves both for colour lookups and as the click listener of every row.
	 */
	public LineItemAdapter(BaseActivity activity, List<LineItem> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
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
		// Ids are plain positions, so they change meaning when setList swaps the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LineItem lineItem = list.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.point_line_point_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.point_line_point_item_name);
			holder.address = (TextView) convertView.findViewById(R.id.point_line_point_item_address);
			holder.visit = (TextView) convertView.findViewById(R.id.point_line_point_item_visit);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.point_line_point_item_relativeLayout);
		} else {
			// A recycled view already carries its Holder, because every earlier call stores it in
			// the tag before returning.
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(lineItem.getName());
		// The name gets label_name only when the plan is positive and the visits reach it. Plan 3
		// with visit 3 or 4 gives label_name; visit 2, or a plan of 0, gives label.
		if (Integer.valueOf(lineItem.getPlanVisit()) > 0) {
			if(Integer.valueOf(lineItem.getVisit()) >= Integer.valueOf(lineItem.getPlanVisit()))
				holder.name.setTextColor(activity.getResources().getColor(R.color.label_name));
			else
				holder.name.setTextColor(activity.getResources().getColor(R.color.label));
		} else
			holder.name.setTextColor(activity.getResources().getColor(R.color.label));
		holder.address.setText(lineItem.getAddress());
		holder.visit.setText("计划拜访" + lineItem.getPlanVisit() + "次，有效拜访" + lineItem.getVisit() + "次，无效"
				+ lineItem.getInvalidVisit() + "次");
		// Each bind rewrites the position tag, so a recycled row reports its current position and
		// not the one it was first built for.
		holder.relativeLayout.setTag(position);
		holder.relativeLayout.setOnClickListener(activity);
		convertView.setTag(holder);
		return convertView;
	}

	public List<LineItem> getList() {
		return list;
	}

	/**
	 * Swaps the reference only; getCount and getView read the new list from the next redraw on.
	 */
	public void setList(List<LineItem> list) {
		this.list = list;
	}
}
