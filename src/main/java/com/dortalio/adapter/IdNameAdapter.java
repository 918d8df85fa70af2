package com.dortalio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.entity.IdName;
import com.dortalio.opc.R;

import java.util.List;

/**
 * Rows showing an IdName's name. The row (idname_RelativeLayout) carries its IdName as tag and
 * its click goes to the activity.
 */
public class IdNameAdapter extends BaseAdapter {

	Activity activity;
	View.OnClickListener listener;
	List<IdName> list;
	LayoutInflater inflater;

	public IdNameAdapter(Activity activity, List<IdName> list) {
		this.activity = activity;
		// Row clicks go to the activity when it listens for clicks.
		if (activity instanceof View.OnClickListener) {
			listener = (View.OnClickListener) activity;
		}
		this.list = list;
		inflater = LayoutInflater.from(activity);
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
			convertView = inflater.inflate(R.layout.idname_item, parent, false);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.idname_RelativeLayout);
			holder.name = (TextView) convertView.findViewById(R.id.idname_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IdName idName = list.get(position);
		holder.name.setText(idName.getName());
		holder.layout.setTag(idName);
		holder.layout.setOnClickListener(listener);
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		TextView name;
	}

	public List<IdName> getList() {
		return list;
	}

	public void setList(List<IdName> list) {
		this.list = list;
	}

}
