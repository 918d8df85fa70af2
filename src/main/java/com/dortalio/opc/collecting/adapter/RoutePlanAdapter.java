package com.dortalio.opc.collecting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;

import java.util.List;

/**
 * The steps of a planned route, one text row each.
 */
public class RoutePlanAdapter extends BaseAdapter {

	List<String> list;
	LayoutInflater layoutInflater;

	public RoutePlanAdapter(Activity activity, List<String> list) {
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
			convertView = layoutInflater.inflate(R.layout.route_plan_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.route_plan_item_text);
		text.setText(list.get(position));
		return convertView;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

}
