/*
 * Lists customer points for a line visit, each row showing name, channel, status, contact person,
 * phone and address. The phone icon and the row body both forward clicks to the hosting activity,
 * but with different tags. The phone icon carries the row position and the row body carries the
 * Point itself, so the activity reads them differently. Rows are recycled through a Holder stored
 * in the view tag, and setPointList replaces the backing list reference.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.entity.Point;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;

import java.util.ArrayList;

public class LineVisitListViewAdapter extends BaseAdapter{
   
	LayoutInflater inflater;
	BaseActivity activity;
	
	ArrayList<Point> pointList;
	public LineVisitListViewAdapter(BaseActivity activity,ArrayList<Point> pointList){
		this.activity=activity;
		this.pointList=pointList;
		this.inflater = LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {	
		return pointList.size();
	}

	@Override
	public Object getItem(int position) {		
		return pointList.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Point point=pointList.get(position);
		Holder viewHolder;
		if(convertView==null){
			viewHolder=new Holder();
			convertView=inflater.inflate(R.layout.collecting_linevisit_item, null);
			viewHolder.pointName=(TextView) convertView.findViewById(R.id.collecting_linevisit_listview_item_pointname);
			viewHolder.channelName=(TextView) convertView.findViewById(R.id.collecting_linevisit_listview_item_channelname);
			viewHolder.statusName=(TextView) convertView.findViewById(R.id.collecting_linevisit_listview_item_statusname);
			viewHolder.linkName=(TextView) convertView.findViewById(R.id.collecting_linevisit_listview_item_linkname);
			viewHolder.phoneNum=(TextView) convertView.findViewById(R.id.collecting_linevisit_listview_item_phonenum);
			viewHolder.address=(TextView) convertView.findViewById(R.id.collecting_linevisit_listview_item_address);
			viewHolder.tel=(ImageView) convertView.findViewById(R.id.collecting_linevisit_listview_item_tel);
			viewHolder.linearLayout=(RelativeLayout) convertView.findViewById(R.id.collecting_linevisit_listview_item_LinearLayout);
		}else{
			viewHolder=(Holder) convertView.getTag();
		}
		// Tags and listeners are reset on every bind because a recycled row may have been showing
		// another point, and a stale tag would route the click to the wrong customer.
		viewHolder.tel.setTag(position);
		viewHolder.linearLayout.setTag(point);
		viewHolder.tel.setOnClickListener(activity);
		viewHolder.linearLayout.setOnClickListener(activity);
		viewHolder.pointName.setText(point.getName());
		viewHolder.channelName.setText(point.getChannelName());
		viewHolder.statusName.setText(point.getStatusName());
		viewHolder.linkName.setText(point.getLinkPerson());
		viewHolder.phoneNum.setText(point.getTelePhone());
		// The address and the door number are concatenated with no separator between them.
		viewHolder.address.setText(point.getAddress()+point.getDoorNum());
		convertView.setTag(viewHolder);
		return convertView;
	}
	/**
	 * Caches a row's views. linearLayout holds the clickable row container, which is a
	 * RelativeLayout despite the field's name.
	 */
	class Holder{
		TextView pointName; //客户名称
		TextView channelName;	//渠道名称
		TextView statusName;	//状态名称
		TextView linkName;	//联系人名称
		TextView phoneNum;	//联系人电话
		TextView address;	//地址
		
		ImageView tel;
		
		RelativeLayout linearLayout;
	}
	public ArrayList<Point> getPointList() {
		return pointList;
	}
	/**
	 * Swaps only the reference, so the activity must notify the adapter for the new points to
	 * appear.
	 */
	public void setPointList(ArrayList<Point> pointList) {
		this.pointList = pointList;
	}
}
