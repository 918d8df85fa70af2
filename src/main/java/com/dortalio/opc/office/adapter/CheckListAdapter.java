package com.dortalio.opc.office.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dortalio.opc.R;
import com.dortalio.opc.office.CheckOnWorkActivity;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤记录列表（CheckOnWorkActivity）: employee, address, time, phone, in/out and the first photo.
 * The photo's tag is its URL and the row's tag its position; both clicks go to the activity.
 */
public class CheckListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<Track> list;
	CheckOnWorkActivity activity;
	AQuery aq;
	String baseUrl;
	LinearLayout.LayoutParams imageParams;

	public CheckListAdapter(CheckOnWorkActivity activity, ArrayList<Track> list) {
		this.activity = activity;
		this.list = list;
		inflater = LayoutInflater.from(activity);
		aq = new AQuery(activity);
		baseUrl = activity.getString(R.string.photourl);
		imageParams = new LinearLayout.LayoutParams(100, 100);
		imageParams.setMargins(3, 3, 3, 0);
	}

	public void setList(ArrayList<Track> list) {
		this.list = list;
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
			convertView = inflater.inflate(R.layout.lbs_sign_list_item, null);
		}
		Track track = list.get(position);
		RelativeLayout row = (RelativeLayout) convertView.findViewById(R.id.office_checkon_item_RelativeLayout);
		TextView info = (TextView) convertView.findViewById(R.id.sign_info);
		TextView type = (TextView) convertView.findViewById(R.id.office_checkon_item_type);
		ImageView image = (ImageView) convertView.findViewById(R.id.sign_image);

		((TextView) convertView.findViewById(R.id.office_checkon_item_name)).setText(track.getEmployeeName());
		((TextView) convertView.findViewById(R.id.office_checkon_item_address)).setText(track.getAddress());
		((TextView) convertView.findViewById(R.id.office_checkon_item_time)).setText(track.getDocDate());
		((TextView) convertView.findViewById(R.id.office_checkon_item_tel)).setText(track.getMobilePhone());
		if (track.getInfo() == null || track.getInfo().length() == 0) {
			info.setVisibility(View.GONE);
		} else {
			info.setVisibility(View.VISIBLE);
			info.setText(track.getInfo());
		}
		if (track.getType() == null) {
			type.setText("未知");
		} else {
			type.setText(activity.getString(track.getType().equals("0") ? R.string.sign_in : R.string.sign_out));
		}

		List<Image> images = track.getImages();
		if (images != null && images.size() > 0 && images.get(0).getUrl() != null) {
			String url = baseUrl + images.get(0).getUrl();
			image.setVisibility(View.VISIBLE);
			image.setLayoutParams(imageParams);
			image.setScaleType(ImageView.ScaleType.CENTER);
			image.setTag(url);
			image.setOnClickListener(activity);
			aq.id(image).image(url, true, true, 100, 0);
		} else {
			image.setVisibility(View.GONE);
		}
		row.setTag(position);
		row.setOnClickListener(activity);
		return convertView;
	}
}
