/*
 * Drives an expandable list of offline map downloads: each OffLineBaiDu is a group headed by its
 * category, and its OffLineInfo entries are the child rows. A child row shows the city name with a
 * state suffix, a size or progress figure, and a control label chosen from the record's update
 * element, if there is one. Both child buttons carry their OffLineInfo as tag and report clicks to
 * the OfflineMap activity, which is also the inflater's context.
 */
package com.dortalio.opc.rest.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.dortalio.entity.OffLineBaiDu;
import com.dortalio.entity.OffLineInfo;
import com.dortalio.opc.R;
import com.dortalio.opc.rest.OfflineMap;

import java.util.List;

public class MapListViewAdapter extends BaseExpandableListAdapter {
	OfflineMap offlineMap;
	List<OffLineBaiDu> obdList;
	LayoutInflater inflater;

	public MapListViewAdapter(OfflineMap offlineMap, List<OffLineBaiDu> obdList) {
		super();
		this.offlineMap = offlineMap;
		this.obdList = obdList;
		inflater = LayoutInflater.from(offlineMap);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions index first into obdList, then into that group's own list.
		return obdList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		OffLineInfo info = obdList.get(groupPosition).getList()
				.get(childPosition);
		MKOLSearchRecord record = info.getRecord();
		MKOLUpdateElement element = info.getElement();
		Holder2 holder;
		if (convertView == null) {
			holder = new Holder2();
			convertView = inflater.inflate(
					R.layout.bd_off_map_son, null);
			holder.name = (TextView) convertView.findViewById(R.id.map_cityName);
			holder.size = (TextView) convertView.findViewById(R.id.map_size);
			holder.map_RelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.map_RelativeLayout);
			holder.down = (Button) convertView.findViewById(R.id.map_down);
			holder.delete = (Button) convertView.findViewById(R.id.map_delete);
		} else {
			holder = (Holder2) convertView.getTag();
		}
		// With no update element, the row shows the record's full size and a download label with
		// delete greyed out, unless the info's own status string marks it as waiting.
		if (element == null) {
			holder.name.setText(record.cityName);
			holder.size.setText(formatDataSize(record.size));
			holder.delete.setBackgroundResource(R.color.gray5);
			holder.down.setText("下载");
			holder.delete.setClickable(false);
			if ("等待...".equals(info.getStatus())) {
				holder.name.setText(record.cityName + "(等待中...)");
				holder.size.setText(formatDataSize(record.size));
				holder.down.setText("暂停");
			}
		} else {
			// The status checks below are independent ifs, so a later match overwrites an earlier
			// one. For example, an element still DOWNLOADING with ratio 100 first gets the
			// downloading text, then the finished check replaces it with the downloaded text and
			// the full size.
			holder.delete.setBackgroundResource(R.drawable.base_button_selector);
			holder.delete.setClickable(true);
			// 正在下载
			if (element.status == MKOLUpdateElement.DOWNLOADING) {
				holder.name.setText(record.cityName + "(下载中...)");
				holder.size.setText(element.ratio + "%");
				holder.down.setText("暂停");
			}
			// 网络异常
			if (element.status == 6 || element.status == 8) {
				holder.name.setText(record.cityName + "(网络异常)");
				holder.size.setText("---");
				holder.down.setText("重下");
			}
			// 已暂停
			if (element.status == MKOLUpdateElement.SUSPENDED) {
				holder.name.setText(record.cityName + "(已暂停)");
				holder.size.setText(element.ratio + "%");
				holder.down.setText("继续");
			}
			// 已下载
			if (element.status == MKOLUpdateElement.FINISHED || element.ratio == 100) {
				holder.name.setText(record.cityName + "(已下载)");
				holder.size.setText(formatDataSize(record.size));
				holder.down.setText("查看");
			}
			if (element.status == MKOLUpdateElement.WAITING) {
				holder.name.setText(record.cityName + "(等待中...)");
				holder.size.setText(formatDataSize(record.size));
				holder.down.setText("暂停");
			}
		}
		// Both buttons are re-tagged with this row's OffLineInfo on every bind, because rows are
		// recycled and the shared click handler in OfflineMap tells rows apart by tag.
		holder.down.setTag(info);
		holder.down.setOnClickListener(offlineMap);
		holder.delete.setTag(info);
		holder.delete.setOnClickListener(offlineMap);
		// Setting a click listener makes a view clickable again, so this must follow
		// setOnClickListener to keep delete disabled when there is no update element.
		holder.delete.setClickable(element != null);
		// The Holder is stored on every bind, new or recycled, so the next reuse of this view
		// finds it.
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return obdList.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return obdList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return obdList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		OffLineBaiDu bd = obdList.get(groupPosition);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.bd_off_map_group, null);
			holder.name = (TextView) convertView.findViewById(R.id.map_catName);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(bd.getCatg());
		return convertView;
	}

	/**
	 * Ids are plain positions, so they are not stable across list changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class Holder {
		TextView name;
	}

	class Holder2 {
		TextView name;
		TextView size;
		Button down;
		Button delete;
		RelativeLayout map_RelativeLayout;
	}

	/**
	 * Sizes below 1 MiB are shown as whole kilobytes, truncated, so 1500 gives "1K" and 524288
	 * gives "512K". Larger sizes are shown in megabytes with one decimal, so 1572864 gives "1.5M".
	 * The default locale is used, so the decimal separator can vary.
	 */
	@SuppressLint("DefaultLocale")
	public String formatDataSize(int size) {
		String ret;
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	public List<OffLineBaiDu> getObdList() {
		return obdList;
	}

	public void setObdList(List<OffLineBaiDu> obdList) {
		this.obdList = obdList;
	}
}
