/*
 * Backs a drag-sortable list of LinePoint entries and also acts as the DragSortListView drop
 * listener, reordering the same list it displays. The type string switches the row controls: "In"
 * shows the drag handle and remove icon, and any other value shows the add button instead. Add and
 * remove clicks go to the hosting activity, which reads the LinePoint from the view's tag. One
 * position, fixed at construction at half the list size, is reported as disabled.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.myview.DragSortListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.LinePoint;

import java.util.List;

public class LinePointListViewAdapter extends BaseAdapter implements DragSortListView.DropListener{

	LayoutInflater inflater;
	List<LinePoint> list;
	BaseActivity activity;
	private int mDivPos;
	String type = "In";
	
	public LinePointListViewAdapter(List<LinePoint> list,BaseActivity activity,String type){
		this.inflater = LayoutInflater.from(activity);
		this.list = list;
		this.activity=activity;
		this.type = type;
		// Integer half of the initial size: 5 points give 2, 4 points give 2, and an empty list
		// gives 0. Neither setList nor drop recomputes it.
		mDivPos = list.size()/2;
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
		int size = list.size();
		Holder holder;
		if(view == null){
			holder = new Holder();
			view = inflater.inflate(R.layout.line_point_listview_item, null);
			holder.name = (TextView) view.findViewById(R.id.line_point_name);
			holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.line_point_drag_RelativeLayout);
            holder.add = (Button) view.findViewById(R.id.line_point_add);
            holder.remove = (ImageView) view.findViewById(R.id.line_point_remove);
            holder.drag = (ImageView) view.findViewById(R.id.line_point_drag);
		}else{
            holder = (Holder) view.getTag();
		}
		if(size == 1){
			holder.relativeLayout.setBackgroundResource(R.drawable.opc_listview_item_bg_01);
		}else if(position == size-1){
			holder.relativeLayout.setBackgroundResource(R.drawable.opc_listview_item_bg_01);
		}else{
			holder.relativeLayout.setBackgroundResource(R.drawable.opc_listview_item_bg_02);
		}
		
		// Both branches set all three visibilities because a recycled row may still carry the
		// other mode's controls.
		if(type.equals("In")){
			holder.add.setVisibility(View.GONE);
            holder.drag.setVisibility(View.VISIBLE);
            holder.remove.setVisibility(View.VISIBLE);
		}else{
			holder.add.setVisibility(View.VISIBLE);
            holder.drag.setVisibility(View.GONE);
            holder.remove.setVisibility(View.GONE);
		}
        // Tags are rebound on every call, so a recycled row passes the LinePoint now shown rather
        // than the previous one.
        holder.add.setTag(s);
        holder.remove.setTag(s);
        holder.add.setOnClickListener(activity);
        holder.remove.setOnClickListener(activity);
		holder.name.setText(s.getPointName());
		view.setTag(holder);
		return view;
	}
	
	class Holder{
		TextView name;
		RelativeLayout relativeLayout;
		Button add;
        ImageView drag;
        ImageView remove;
	}

	public List<LinePoint> getList() {
		return list;
	}

	public void setList(List<LinePoint> list) {
		this.list = list;
	}
	/**
	 * Identity mapping from list position to data index; drop uses it for both indexes.
	 */
	private int dataPosition(int position) {
		return position;
	}
	@Override
	public void drop(int from, int to) {
		if (from != to) {
			LinePoint data = list.remove(dataPosition(from));
			list.add(dataPosition(to), data);
			this.notifyDataSetChanged();
		}
	}

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    public int getDivPosition() {
		return mDivPos;
	}

	
	@Override
	public boolean isEnabled(int position) {
		return position != mDivPos;
	}

	public String getType() {
		return type;
	}

	/**
	 * A new type affects only rows bound after the change; rows already on screen keep their
	 * controls until they are redrawn.
	 */
	public void setType(String type) {
		this.type = type;
	}
}
