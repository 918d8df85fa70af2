/*
 * Fills rows of sales-order headers: point name, employee, document date, organisation and total
 * money. A recycled row hands back its Holder through the view tag, while a new row is inflated
 * with its five text views looked up once; either way all five are overwritten from the header at
 * that position. The list is kept by reference, so callers change the rows through setList
 * followed by a data-changed notification.
 */
package com.dortalio.opc.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.SoHeader;

import java.util.List;

public class OrderApproveAdapter extends BaseAdapter {
	List<SoHeader> list;
	LayoutInflater infalter;
	BaseActivity activity;

	public OrderApproveAdapter(BaseActivity activity, List<SoHeader> list) {
		this.list = list;
		this.activity = activity;
		infalter = LayoutInflater.from(activity);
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
		// Ids are just positions and change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SoHeader soHeader = list.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = infalter.inflate(R.layout.order_approve_list_item, null);
			holder.point = (TextView) convertView.findViewById(R.id.sp_order_approve_item_point);
			holder.name = (TextView) convertView.findViewById(R.id.sp_order_approve_item_name);
			holder.date = (TextView) convertView.findViewById(R.id.sp_order_approve_item_date);
			holder.money = (TextView) convertView.findViewById(R.id.sp_order_approve_item_money);
			holder.org = (TextView) convertView.findViewById(R.id.sp_order_approve_item_org);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Set before binding so a new row already holds its Holder for later reuse.
		convertView.setTag(holder);
		// The name view shows the employee, and the point view shows the point name.
		holder.name.setText(soHeader.getEmployee());
		holder.point.setText(soHeader.getPointName());
		holder.date.setText(soHeader.getDocDate());
		holder.org.setText(soHeader.getOrg());
		holder.money.setText(soHeader.getTotalMoney());
		return convertView;
	}

	class Holder {
		TextView point;
		TextView name;
		TextView date;
		TextView org;
		TextView money;
	}

	public List<SoHeader> getList() {
		return list;
	}

	public void setList(List<SoHeader> list) {
		this.list = list;
	}
}
