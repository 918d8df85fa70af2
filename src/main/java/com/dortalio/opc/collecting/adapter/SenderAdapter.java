package com.dortalio.opc.collecting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.pojo.Sender;

import java.util.List;

/**
 * Senders (delivery agents) by name. Row clicks are the list's item clicks.
 */
public class SenderAdapter extends BaseAdapter {

	List<Sender> list;
	LayoutInflater layoutInflater;

	public SenderAdapter(Activity activity, List<Sender> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.sender_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.sender_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getSenderName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

	public List<Sender> getList() {
		return list;
	}

	public void setList(List<Sender> list) {
		this.list = list;
	}

}
