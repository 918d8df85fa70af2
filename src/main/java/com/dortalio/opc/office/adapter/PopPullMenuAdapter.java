package com.dortalio.opc.office.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.office.bean.VisitAnalysisMenu;

import java.util.List;

/**
 * Choices of a pull-down filter menu, one name per row. Picks are the list's item clicks.
 */
public class PopPullMenuAdapter extends BaseAdapter {

	List<VisitAnalysisMenu> list;
	LayoutInflater inflater;

	public PopPullMenuAdapter(Context context, List<VisitAnalysisMenu> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.pop_pull_menu_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.pop_pull_menu_item_name);
		name.setText(list.get(position).getName());
		return convertView;
	}

}
