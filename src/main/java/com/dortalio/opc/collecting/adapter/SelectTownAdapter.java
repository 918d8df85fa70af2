package com.dortalio.opc.collecting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.pojo.Town;

import java.util.List;

/**
 * Areas in two levels: each group is a Town and its children are the towns of its countyList
 * (villages of a town, or counties of a city). Both check boxes (checkbox_group, checkbox) carry
 * their Town as tag and their clicks go to the activity, which keeps the check state. With
 * setGone(true) the groups have no check box.
 */
public class SelectTownAdapter extends BaseExpandableListAdapter {

	Activity activity;
	View.OnClickListener listener;
	List<Town> list;
	LayoutInflater layoutInflater;
	boolean gone = false;

	public SelectTownAdapter(Activity activity, List<Town> list) {
		this.activity = activity;
		// Row clicks go to the activity when it listens for clicks.
		if (activity instanceof View.OnClickListener) {
			listener = (View.OnClickListener) activity;
		}
		this.list = list;
		layoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Town> children = list.get(groupPosition).getCountyList();
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getCountyList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.select_town_group_item, parent, false);
			holder.box = (CheckBox) convertView.findViewById(R.id.checkbox_group);
			holder.name = (TextView) convertView.findViewById(R.id.select_town_group_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Town town = list.get(groupPosition);
		holder.name.setText(town.getName());
		if (gone) {
			holder.box.setVisibility(View.GONE);
		} else {
			holder.box.setVisibility(View.VISIBLE);
			holder.box.setChecked(town.isCheck());
			holder.box.setTag(town);
			holder.box.setOnClickListener(listener);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.select_town_child_item, parent, false);
			holder.box = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.name = (TextView) convertView.findViewById(R.id.select_town_child_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Town town = list.get(groupPosition).getCountyList().get(childPosition);
		// The activity finds the child's group through this index when the child is checked.
		town.setParentIndex(groupPosition);
		holder.name.setText(town.getName());
		holder.box.setChecked(town.isCheck());
		holder.box.setTag(town);
		holder.box.setOnClickListener(listener);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		CheckBox box;
		TextView name;
	}

	public List<Town> getList() {
		return list;
	}

	public void setList(List<Town> list) {
		this.list = list;
	}

	/**
	 * true hides the groups' check boxes, so that only children can be checked.
	 */
	public void setGone(boolean gone) {
		this.gone = gone;
	}

}
