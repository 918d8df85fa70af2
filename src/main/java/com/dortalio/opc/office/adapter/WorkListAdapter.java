/*
 * Shows Dynamic entries as note rows with employee, task info, creation time and a status. The
 * status text colour depends on the entry's status code. The three colours are parsed once in the
 * constructor and reused for every row. Rows are recycled through a Holder kept in the row view's
 * tag.
 */
package com.dortalio.opc.office.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.Dynamic;

import java.util.List;

public class WorkListAdapter extends BaseAdapter {

	BaseActivity activity;
	List<Dynamic> list;
	LayoutInflater infalter;
	int colorD,colorR,colorG;
	String type;
	public WorkListAdapter(BaseActivity activity, List<Dynamic> list) {
		this.list = list;
		this.activity = activity;
		infalter = LayoutInflater.from(activity);
		// The colour resources are read as text and parsed once here, so getView only applies the
		// stored ints.
		colorD = Color.parseColor(activity.getString(R.color.black5));
		colorR = Color.parseColor(activity.getString(R.color.red));
		colorG = Color.parseColor(activity.getString(R.color.cf1));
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		final Dynamic item = list.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = infalter.inflate(R.layout.office_note_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.office_note_list_item_name);
			holder.content = (TextView) convertView.findViewById(R.id.office_note_list_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.office_note_list_item_time);
			holder.status = (TextView) convertView.findViewById(R.id.office_note_list_item_status);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.office_note_list_item_RelativeLayout);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The position is stored on the inner layout at every bind, because a recycled row may
		// last have shown a different position.
		holder.relativeLayout.setTag(position);
		holder.name.setText(item.getEmployee());
		holder.content.setText(item.getTaskInfo());
		holder.time.setText(item.getCreatedOn());
		
		// Code "02" picks colorG and "03" picks colorR; anything else, a null code included, falls
		// back to colorD. The colour is set on each bind, so a recycled row never keeps the
		// previous row's colour.
		if(item.getStatusCode() != null && item.getStatusCode().equals("02")){
			holder.status.setTextColor(colorG);
		}else if(item.getStatusCode() != null && item.getStatusCode().equals("03")){
			holder.status.setTextColor(colorR);
		}else{
			holder.status.setTextColor(colorD);
		}
		holder.status.setText(item.getStatus());

		convertView.setTag(holder);
		return convertView;
	}

	class Holder {
		TextView name;
		TextView content;
		TextView status;
		TextView time;
		RelativeLayout relativeLayout;
	}

	public List<Dynamic> getList() {
		return list;
	}

	/**
	 * Only the reference is replaced; the rows show the new data once notifyDataSetChanged is
	 * called or the list lays out again.
	 */
	public void setNoteList(List<Dynamic> list) {
		this.list = list;
	}
}
