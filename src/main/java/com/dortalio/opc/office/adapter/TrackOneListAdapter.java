/*
 * Lists Track records for a TrackReplyActivity, one inflated row per item. A Holder cached in each
 * row's tag lets recycled rows skip the findViewById lookups. getView reads the Track at its
 * position and fills three text fields. setList swaps the list that getCount, getItem and getView
 * read from.
 */
package com.dortalio.opc.office.adapter;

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
	public TrackOneListAdapter(TrackReplyActivity activity,ArrayList<Track> list) {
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
		// The id is the position itself, so an id only matches the same item while the list order
		// stays unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		final Track item = list.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = infalter.inflate(R.layout.positio_track_listview_item, null);
			holder.locationinfo = (TextView) convertView.findViewById(R.id.position_track_one_listview_locationinfo);
			holder.time = (TextView) convertView.findViewById(R.id.position_track_one_listview_datetime);
			holder.address = (TextView) convertView.findViewById(R.id.position_track_one_listview_address);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Mode, status, stay and the value of getV are joined with single spaces; for example A,
		// B, C and D show as "A B C D".
		holder.locationinfo.setText(item.getMode()+" "+item.getStatus()+" "+item.getStay()+ " " + item.getV());
		holder.address.setText(item.getAddress());
		holder.time.setText(item.getDocDate());
		// The tag is set on every call, fresh rows included, so the getTag branch above finds this
		// holder when the row is recycled.
		convertView.setTag(holder);
		return convertView;
	}
	
	class Holder {
		TextView locationinfo;
		TextView time;
		TextView address;
	}



}
