/*
 * Binds Track records to the rows of a single track's reply list. Each row shows a combined
 * location line, the address and the date. Rows are recycled through a Holder kept in the row's
 * tag, and no click listeners are attached.
 */
package com.dortalio.opc.lbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.lbs.TrackReplyActivity;
import com.dortalio.pojo.Track;

import java.util.ArrayList;

public class TrackOneListAdapter extends BaseAdapter {

	LayoutInflater infalter;
	ArrayList<Track> list;
	TrackReplyActivity activity;
	

	public ArrayList<Track> getList() {
		return list;
	}

	public void setList(ArrayList<Track> list) {
		this.list = list;
	}

	public TrackOneListAdapter(TrackReplyActivity activity, ArrayList<Track> list) {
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
		// The position is used as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		Track track = list.get(position);

		if (convertView == null) {
			holder = new Holder();
			convertView = infalter.inflate(R.layout.lbs_track_reply_list_item, null);

			holder.locationinfo = (TextView) convertView.findViewById(R.id.position_track_one_listview_locationinfo);			
			holder.time = (TextView) convertView.findViewById(R.id.position_track_one_listview_datetime);
			holder.address = (TextView) convertView.findViewById(R.id.position_track_one_listview_address);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Mode, status, stay and V are joined by single spaces; any null part appears as the text
		// "null", so a null stay gives a line such as "mode status null v".
		holder.locationinfo.setText(track.getMode()+" "+track.getStatus()+" "+track.getStay()+" "+track.getV());
		holder.address.setText(track.getAddress());
		holder.time.setText(track.getDocDate());
		// Stored so a recycled row returns this Holder from the getTag branch above.
		convertView.setTag(holder);
		return convertView;
	}

	

	class Holder {
		TextView locationinfo;
		TextView time;
		TextView address;
		
	}

}
