/*
 * Shows a flat list of LineSchedule entries by name, one row per entry. The last row gets a
 * different background from the rows above it. Rows are recycled through a Holder kept in the view
 * tag. setList only swaps the list reference, so the adapter must still be told the data changed.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.LineSchedule;

import java.util.List;

public class LineManagerListViewAdapter extends BaseAdapter{

	LayoutInflater inflater;
	List<LineSchedule> list;
	
	public LineManagerListViewAdapter(List<LineSchedule> list,BaseActivity activity){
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
		LineSchedule s = list.get(position);
		int size = list.size();
		Holder holder;
		if(view == null){
			holder = new Holder();
			view = inflater.inflate(R.layout.line_manager_listview_item, null);
			holder.name = (TextView) view.findViewById(R.id.line_manager_name);
			holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.line_point_manager_RelativeLayout);
		}else{
            holder = (Holder) view.getTag();
		}
		// The last row, which is also the only row when there is one entry, gets bg_01, and every
		// earlier row gets bg_02. For example, with 3 entries, positions 0 and 1 get bg_02 and
		// position 2 gets bg_01. The background is set on every bind because a recycled row may
		// come from another position.
		if(size == 1){
			holder.relativeLayout.setBackgroundResource(R.drawable.opc_listview_item_bg_01);
		}else if(position == size-1){
			holder.relativeLayout.setBackgroundResource(R.drawable.opc_listview_item_bg_01);
		}else{
			holder.relativeLayout.setBackgroundResource(R.drawable.opc_listview_item_bg_02);
		}
		holder.name.setText(s.getName());

		view.setTag(holder);
		return view;
	}
	
	class Holder{
		TextView name;
		RelativeLayout relativeLayout;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it affect the rows shown.
	 */
	public List<LineSchedule> getList() {
		return list;
	}

	public void setList(List<LineSchedule> list) {
		this.list = list;
	}
}
