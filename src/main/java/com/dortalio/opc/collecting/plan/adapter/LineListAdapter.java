/*
 * Feeds a ListView with one row per LineHeader: avatar, employee name, a begin~end date range,
 * planned points and visits, and achieved points with valid and invalid visits. Row views are
 * recycled through a Holder stored in each view's tag. The avatar, the name and the whole row each
 * carry the row position as their tag and report taps to the hosting activity's onClick. That
 * method has to read the tag to find the LineHeader.
 */
package com.dortalio.opc.collecting.plan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.easemob.utils.UserUtils;
import com.dortalio.pojo.LineHeader;

import java.util.List;

public class LineListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<LineHeader> list;
	BaseActivity activity;
	
	class Holder {
		ImageView avatar;
		TextView emyloye;
		TextView date;
		TextView plan;
		TextView visit;
		RelativeLayout relativeLayout;
	}
	
	public LineListAdapter(BaseActivity activity,List<LineHeader> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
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
		LineHeader lineHeader = list.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.point_line_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.point_line_list_item_icon);
			holder.emyloye = (TextView) convertView.findViewById(R.id.point_line_list_item_name);
			holder.date = (TextView) convertView.findViewById(R.id.point_line_list_item_begin_end);
			holder.plan = (TextView) convertView.findViewById(R.id.point_line_list_item_plan);
			holder.visit = (TextView) convertView.findViewById(R.id.point_line_list_item_visit);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.point_line_list_item_relativeLayout);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.emyloye.setText(lineHeader.getEmployee());
		holder.date.setText(lineHeader.getBeginDate() + "~" + lineHeader.getEndDate());
		holder.plan.setText("计划拜访" + lineHeader.getPlanPoint() + "家，" + lineHeader.getPlanVisit() + "次");
		holder.visit.setText("已拜访" + lineHeader.getVisitPoint() + "家，有效" + lineHeader.getVisit() + "次，无效"
				+ lineHeader.getInvalidVisit() + "次");
		// Runs on every bind, recycled or not, so the avatar view is handed this row's userId each
		// time.
		UserUtils.setUserAvatar(activity, lineHeader.getUserId(), holder.avatar);
		// All three views get the same position and the same listener. The activity can tell them
		// apart only by which view was clicked, not by the tag.
		holder.avatar.setTag(position);
		holder.relativeLayout.setTag(position);
		holder.emyloye.setTag(position);
		holder.avatar.setOnClickListener(activity);
		holder.relativeLayout.setOnClickListener(activity);
		holder.emyloye.setOnClickListener(activity);
		convertView.setTag(holder);
		return convertView;
	}

	public List<LineHeader> getList() {
		return list;
	}

	/**
	 * Replaces the reference only; the adapter must still be told to refresh before the rows show
	 * the new list.
	 */
	public void setList(List<LineHeader> list) {
		this.list = list;
	}


}
