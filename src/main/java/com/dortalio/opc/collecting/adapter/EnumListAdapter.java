package com.dortalio.opc.collecting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.pojo.TypeCodeEnum;

import java.util.List;

/**
 * Enum values to pick one from. The row (enum_item_linear) carries its TypeCodeEnum as tag and
 * its click goes to the activity.
 */
public class EnumListAdapter extends BaseAdapter {

	Activity activity;
	View.OnClickListener listener;
	List<TypeCodeEnum> list;
	LayoutInflater layoutInflater;

	public EnumListAdapter(Activity activity, List<TypeCodeEnum> list) {
		this.activity = activity;
		// Row clicks go to the activity when it listens for clicks.
		if (activity instanceof View.OnClickListener) {
			listener = (View.OnClickListener) activity;
		}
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
			convertView = layoutInflater.inflate(R.layout.enum_list_item, parent, false);
			holder.llayout = (LinearLayout) convertView.findViewById(R.id.enum_item_linear);
			holder.name = (TextView) convertView.findViewById(R.id.enum_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TypeCodeEnum e = list.get(position);
		holder.name.setText(e.getName());
		holder.llayout.setTag(e);
		holder.llayout.setOnClickListener(listener);
		return convertView;
	}

	class ViewHolder {
		LinearLayout llayout;
		TextView name;
	}

	public List<TypeCodeEnum> getList() {
		return list;
	}

	public void setList(List<TypeCodeEnum> list) {
		this.list = list;
	}

}
