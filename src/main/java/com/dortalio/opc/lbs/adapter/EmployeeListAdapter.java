/*
 * Binds Track records to employee-position rows showing name, status, address, date and phone,
 * with the status text colored by its status code. getView reuses rows through the Holder stored
 * in each row's tag. It sends clicks on the row body and on the gjhf button to the activity,
 * tagging the row with its index and the button with its Track.
 */
package com.dortalio.opc.lbs.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.Track;

import java.util.ArrayList;

public class EmployeeListAdapter extends BaseAdapter {

	LayoutInflater infalter;
	ArrayList<Track> list;
	BaseActivity activity;
	
	/**
	 * Resolved once in the constructor so that getView does no color parsing per row.
	 */
	int colorred,colorgreen,colorgray;
	
	public ArrayList<Track> getList() {
		return list;
	}

	public void setList(ArrayList<Track> list) {
		// The new list shows on screen only after notifyDataSetChanged is called.
		this.list = list;
	}

	public EmployeeListAdapter(BaseActivity activity, ArrayList<Track> list) {
		infalter = LayoutInflater.from(activity);
		this.list = list;
		this.activity = activity;
		// Each color resource is read in its text form and parsed to an int color.
		colorgray=Color.parseColor(activity.getString(R.color.black6));
		colorred=Color.parseColor(activity.getString(R.color.red));
		colorgreen=Color.parseColor(activity.getString(R.color.gree3));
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
		// The position doubles as the id, so ids change when the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		Track track = list.get(position);

		if (convertView == null) {
			holder = new Holder();
			convertView = infalter.inflate(
					R.layout.lbs_employee_position_item, null);

			holder.name = (TextView) convertView
					.findViewById(R.id.postion_employee_item_name);
			holder.status = (TextView) convertView
					.findViewById(R.id.postion_employee_item_status);
			holder.address = (TextView) convertView
					.findViewById(R.id.postion_employee_item_address);
			holder.time = (TextView) convertView
					.findViewById(R.id.postion_employee_item_time);
			holder.tel = (TextView) convertView
					.findViewById(R.id.postion_employee_item_tel);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.postion_employee_item_RelativeLayout);
			holder.gjhf=(Button)convertView.findViewById(R.id.office_gjhf);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Status code "0" gives red, "1" gives green, and null or any other code gives gray; every
		// branch sets a color, so recycled rows never keep an old one.
		if(track.getStatusCode()!=null && track.getStatusCode().equals("0")){
			holder.status.setTextColor(colorred);
		}else if(track.getStatusCode()!=null && track.getStatusCode().equals("1")){
			holder.status.setTextColor(colorgreen);
		}else{
			holder.status.setTextColor(colorgray);
		}
		// The button carries the whole Track while the row body carries only its index.
		holder.gjhf.setTag(track);
		holder.gjhf.setOnClickListener(activity);
		holder.relativeLayout.setTag(position);
		holder.relativeLayout.setOnClickListener(activity);
		holder.name.setText(track.getEmployeeName());
		holder.status.setText(track.getStatus());
		holder.address.setText(track.getAddress());
		holder.time.setText(track.getDocDate());
		holder.tel.setText(track.getMobilePhone());
		// Stored so the getTag branch above finds the Holder when this row is recycled.
		convertView.setTag(holder);
		return convertView;
	}

	class Holder {
		TextView name;
		TextView status;
		TextView address;
		TextView time;
		TextView tel;
		RelativeLayout relativeLayout;
		Button gjhf;
	}

}
