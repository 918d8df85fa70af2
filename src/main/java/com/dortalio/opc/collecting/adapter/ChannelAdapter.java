package com.dortalio.opc.collecting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.entity.Channel;
import com.dortalio.opc.R;

import java.util.List;

/**
 * Spinner adapter that shows each Channel's name. A null list shows no entries.
 */
public class ChannelAdapter extends BaseAdapter {

	List<Channel> list;
	LayoutInflater layoutInflater;

	public ChannelAdapter(Activity activity, List<Channel> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = layoutInflater.inflate(R.layout.opc_spinner_item_bg, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.opc_spinner_item_bg_name);
		name.setText(list.get(position).getName());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.opc_spinner_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.opc_spinner_item_name);
		name.setText(list.get(position).getName());
		return convertView;
	}

}
