/*
 * Shows sales-order headers as list rows, each with point, date, employee and organisation,
 * status, description and total, and hands taps back to the activity. An edit icon is shown only
 * for one status value. The whole row layout and the edit icon are both tagged with the row
 * position and share the activity as click listener, so its handler tells them apart by view and
 * finds the order by the tag.
 */
package com.dortalio.opc.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.SoHeader;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	List<SoHeader> list;
	LayoutInflater inflater;
	/**
	 * Passed to setOnClickListener below, so it must implement View.OnClickListener.
	 */
	BaseActivity activity;

	public OrderListAdapter(BaseActivity activity, List<SoHeader> list) {
		this.list = list;
		inflater = LayoutInflater.from(activity);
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
		SoHeader soHeader = list.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.order_client_so_query_item_group, null);
			holder.pointName = (TextView) convertView
					.findViewById(R.id.collecting_client_so_query_item_group_pointName);
			holder.date = (TextView) convertView
					.findViewById(R.id.collecting_client_so_query_item_group_date);
			holder.emyloyeName = (TextView) convertView
					.findViewById(R.id.collecting_client_so_query_item_group_emyloyeName);
			holder.status = (TextView) convertView
					.findViewById(R.id.collecting_client_so_query_item_group_status);
			holder.description = (TextView) convertView
					.findViewById(R.id.collecting_client_so_query_item_group_description);
			holder.enter = (ImageView) convertView
					.findViewById(R.id.collecting_client_so_query_item_group_enter);
			holder.edit = (ImageView) convertView
					.findViewById(R.id.collecting_client_so_query_item_group_edit);
			holder.total = (TextView) convertView
					.findViewById(R.id.collecting_client_so_query_item_group_total);
			
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.collecting_client_so_query_item_group_RelativeLayout);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Visibility is set both ways because a recycled row keeps the state of its previous
		// order. Only the exact status text 开立 shows the icon, and the status must not be null
		// here.
		if(soHeader.getStatus().equals("开立")){
			holder.edit.setVisibility(View.VISIBLE);
		}else{
			holder.edit.setVisibility(View.GONE);
		}
		holder.pointName.setText(soHeader.getPointName());
		holder.date.setText(soHeader.getDocDate());
		holder.status.setText(soHeader.getStatus());
		holder.description.setText(soHeader.getDescription());
		holder.total.setText(soHeader.getTotalMoney());
		// Employee and organisation share one text view, separated by a space.
		holder.emyloyeName.setText(soHeader.getEmployee()+" "+soHeader.getOrg());
		// Tags are refreshed on each bind so a reused row reports its current position, not the
		// one it first showed.
		holder.relativeLayout.setTag(position);
		holder.relativeLayout.setOnClickListener(activity);
		holder.edit.setTag(position);
		holder.edit.setOnClickListener(activity);
		convertView.setTag(holder);
		return convertView;
	}
	
	class Holder {
		TextView date;
		TextView description;
		TextView total;
		TextView emyloyeName;
		TextView status;
		TextView pointName;
		ImageView edit;
		ImageView enter;
		RelativeLayout relativeLayout;
	}

	public List<SoHeader> getList() {
		return list;
	}

	/**
	 * Replacing the list does not redraw; notifyDataSetChanged has to follow.
	 */
	public void setList(List<SoHeader> list) {
		this.list = list;
	}
	
	
}
