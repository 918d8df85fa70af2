package com.dortalio.opc.oa.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.pojo.Contracts;

import java.util.List;

/**
 * The contacts picked so far, shown by name in the picker's gallery. Tapping one is the
 * gallery's item click, which takes it out of the selection.
 */
public class SelectedAdapter extends BaseAdapter {

	List<Contracts> list;
	LayoutInflater layoutInflater;

	public SelectedAdapter(Activity activity, List<Contracts> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(activity);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.oa_selected_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.selected_item_name);
		name.setText(list.get(position).getName());
		return convertView;
	}

	public List<Contracts> getList() {
		return list;
	}

	public void setList(List<Contracts> list) {
		this.list = list;
	}

}
