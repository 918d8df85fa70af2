/*
 * Lists LinePoint entries by point name, using the same last-row background rule as the other line
 * adapters. Rows are recycled through the Holder stored in the view tag. The add button is looked
 * up and kept in the holder, but this adapter sets no tag, visibility or listener on it.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.LinePoint;

import java.util.List;

public class LineOutPointListViewAdapter extends BaseAdapter{

	LayoutInflater inflater;
	List<LinePoint> list;
	
	public LineOutPointListViewAdapter(List<LinePoint> list,BaseActivity activity){
		this.inflater = LayoutInflater.from(activity);
		this.list = list;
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LinePoint s = list.get(position);
		// The size is read on every call, so the last-row test follows the list's current length.
		int size = list.size();
		Holder holder;
		if(view == null){
			holder = new Holder();
			view = inflater.inflate(R.layout.line_out_point_listview_item, null);
			holder.name = (TextView) view.findViewById(R.id.line_point_name);
			holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.line_point_drag_RelativeLayout);
            holder.add = (Button) view.findViewById(R.id.line_out_point_add);
		}else{
            holder = (Holder) view.getTag();
		}
		// Only the row at size-1 gets bg_01, which also covers a single-entry list. For example, 4
		// points give bg_02 to positions 0 to 2 and bg_01 to position 3. Setting the background on
		// every bind clears the state left by a recycled row.
		if(size == 1){
			holder.relativeLayout.setBackgroundResource(R.drawable.opc_listview_item_bg_01);
		}else if(position == size-1){
			holder.relativeLayout.setBackgroundResource(R.drawable.opc_listview_item_bg_01);
		}else{
			holder.relativeLayout.setBackgroundResource(R.drawable.opc_listview_item_bg_02);
		}

		holder.name.setText(s.getPointName());
		view.setTag(holder);
		return view;
	}
	
	class Holder{
		TextView name;
		RelativeLayout relativeLayout;
		Button add;
	}

	public List<LinePoint> getList() {
		return list;
	}

	/**
	 * Replaces only the reference; the caller has to notify the adapter for the list to redraw.
	 */
	public void setList(List<LinePoint> list) {
		this.list = list;
	}
}
