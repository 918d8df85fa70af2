/*
 * Shows one row per SignTableHeader: the employee with the organization's full name, then seven
 * day cells filled from D1 to D7 of the header's first SignTableInfo. Rows are recycled through a
 * Holder that is tagged only when a row is inflated. Every day cell is tagged with the row's
 * employee and sends its clicks to the SignTableActivity.
 */
package com.dortalio.opc.lbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.lbs.SignTableActivity;
import com.dortalio.pojo.SignTableHeader;
import com.dortalio.pojo.SignTableInfo;

import java.util.List;

public class SignTableAdapter extends BaseAdapter {

	LayoutInflater infalter;
	List<SignTableHeader> tableList;
	SignTableActivity activity;

	public SignTableAdapter(SignTableActivity activity, List<SignTableHeader> signList) {
		infalter = LayoutInflater.from(activity);
		this.tableList = signList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return tableList.size();
	}

	@Override
	public Object getItem(int position) {
		return tableList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		SignTableHeader sign = tableList.get(position);
		// Only the first entry of the sign list is shown. An empty list throws here.
		SignTableInfo info=sign.getSignList().get(0);
		if (convertView == null) {
			holder = new Holder();
			convertView = infalter	.inflate(R.layout.lbs_sign_table_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.sign_table_item_name);
			holder.amDay1 = (TextView) convertView.findViewById(R.id.sign_table_item_amday1);
			holder.amDay2 = (TextView) convertView.findViewById(R.id.sign_table_item_amday2);
			holder.amDay3 = (TextView) convertView.findViewById(R.id.sign_table_item_amday3);
			holder.amDay4 = (TextView) convertView.findViewById(R.id.sign_table_item_amday4);
			holder.amDay5 = (TextView) convertView.findViewById(R.id.sign_table_item_amday5);
			holder.amDay6 = (TextView) convertView.findViewById(R.id.sign_table_item_amday6);
			holder.amDay7 = (TextView) convertView.findViewById(R.id.sign_table_item_amday7);
			// Tagged only here; a recycled view keeps the Holder it was inflated with, and getView
			// reads it back unchanged.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The two values are joined with one space; a null employee or organization shows as the
		// text "null".
		holder.name.setText(sign.getEmployee()+" "+sign.getOrgFullName());

		holder.amDay1.setText(info.getD1());
		holder.amDay2.setText(info.getD2());
		holder.amDay3.setText(info.getD3());
		holder.amDay4.setText(info.getD4());
		holder.amDay5.setText(info.getD5());
		holder.amDay6.setText(info.getD6());
		holder.amDay7.setText(info.getD7());
		
		// All seven cells share the same employee tag, so the tag tells which row was clicked, not
		// which day.
		holder.amDay1.setTag(sign.getEmployee());
		holder.amDay2.setTag(sign.getEmployee());
		holder.amDay3.setTag(sign.getEmployee());
		holder.amDay4.setTag(sign.getEmployee());
		holder.amDay5.setTag(sign.getEmployee());
		holder.amDay6.setTag(sign.getEmployee());
		holder.amDay7.setTag(sign.getEmployee());
		
		// The activity is the one listener for every day cell in every row.
		holder.amDay1.setOnClickListener(activity);
		holder.amDay2.setOnClickListener(activity);
		holder.amDay3.setOnClickListener(activity);
		holder.amDay4.setOnClickListener(activity);
		holder.amDay5.setOnClickListener(activity);
		holder.amDay6.setOnClickListener(activity);
		holder.amDay7.setOnClickListener(activity);
		
		return convertView;
	}

	public List<SignTableHeader> getTableList() {
		return tableList;
	}

	public void setTableList(List<SignTableHeader> tableList) {
		// Replacing the list shows on screen only after notifyDataSetChanged, which this setter
		// does not call.
		this.tableList = tableList;
	}

	class Holder {
		TextView name;
		TextView amDay1;
		TextView amDay2;
		TextView amDay3;
		TextView amDay4;
		TextView amDay5;
		TextView amDay6;
		TextView amDay7;
	}

}
