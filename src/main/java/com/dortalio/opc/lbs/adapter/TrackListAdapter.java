/*
 * Binds Track records to track-list rows showing employee name, address, date and phone. getView
 * reuses a recycled row's Holder from its tag and rewrites all four texts. It then tags the row
 * body with its position and registers the TrackListActivity as that view's click listener.
 */
package com.dortalio.opc.lbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.lbs.TrackListActivity;
import com.dortalio.pojo.Track;

import java.util.ArrayList;

public class TrackListAdapter extends BaseAdapter {

	LayoutInflater infalter;
	ArrayList<Track> list;
	TrackListActivity activity;
	

	public ArrayList<Track> getList() {
		return list;
	}

	public void setList(ArrayList<Track> list) {
		// The new list shows on screen only after notifyDataSetChanged is called.
		this.list = list;
	}

	public TrackListAdapter(TrackListActivity activity, ArrayList<Track> list) {
		infalter = LayoutInflater.from(activity);
		this.list = list;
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
		// The position is used as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		Track track = list.get(position);

		if (convertView == null) {
			holder = new Holder();
			convertView = infalter.inflate(R.layout.lbs_track_list_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.postion_employee_item_name);			
			holder.address = (TextView) convertView.findViewById(R.id.postion_employee_item_address);
			holder.time = (TextView) convertView.findViewById(R.id.postion_employee_item_time);
			holder.tel = (TextView) convertView.findViewById(R.id.postion_employee_item_tel);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.postion_employee_item_RelativeLayout);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rebound on every call because a recycled row still carries the position it showed
		// before.
		holder.relativeLayout.setTag(position);
		holder.relativeLayout.setOnClickListener(activity);
		holder.name.setText(track.getEmployeeName());
		holder.address.setText(track.getAddress());
		holder.time.setText(track.getDocDate());
		holder.tel.setText(track.getMobilePhone());
		// Stored so the getTag branch above finds this Holder when the row is recycled.
		convertView.setTag(holder);
		return convertView;
	}

	

	class Holder {
		TextView name;
		TextView address;
		TextView time;
		TextView tel;
		RelativeLayout  relativeLayout;
	}

}
