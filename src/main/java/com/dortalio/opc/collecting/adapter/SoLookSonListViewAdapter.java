/*
 * Binds a list of ProductForSo items to rows of the order_client_so_look_item_child layout.
 * getView inflates a row only when no recycled view is given and keeps its four TextViews in a
 * Holder7 stored as the view's tag. On later calls it reuses that holder to fill in the name line,
 * price, quantity and category.
 */
package com.dortalio.opc.collecting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.entity.ProductForSo;
import com.dortalio.opc.R;

import java.util.ArrayList;

public class SoLookSonListViewAdapter extends BaseAdapter {

	Activity clientSoLookActivity;
	LayoutInflater inflater;
	ArrayList<ProductForSo> productForSoList;

	/**
	 * Stores the given list reference rather than a copy, so getCount and getView read whatever
	 * the caller's list holds at that moment.
	 */
	public SoLookSonListViewAdapter(Activity clientSoLookActivity,ArrayList<ProductForSo> groupList) {
		super();
		this.productForSoList = groupList;
		inflater = LayoutInflater.from(clientSoLookActivity);
		this.clientSoLookActivity = clientSoLookActivity;
	}

	@Override
	public int getCount() {
		return productForSoList.size();
	}

	@Override
	public Object getItem(int position) {
		return productForSoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductForSo pro = productForSoList.get(position);

		Holder7 holder = null;
		if (convertView == null) {

			holder = new Holder7();

			convertView = inflater.inflate(R.layout.order_client_so_look_item_child, null);

			holder.name = (TextView) convertView.findViewById(R.id.collecting_client_so_look_item_child_name);
			holder.price = (TextView) convertView.findViewById(R.id.collecting_client_so_look_item_child_price);
			holder.soNum = (TextView) convertView.findViewById(R.id.collecting_client_so_look_item_child_number);
			holder.categoryName = (TextView) convertView.findViewById(R.id.collecting_client_so_look_item_child_categoryName);

		} else {
			holder = (Holder7) convertView.getTag();
		}

		// The name line joins product name, spec name and unit with single spaces, e.g. "Milk
		// 500ml box".
		holder.name.setText(pro.getProductName() + " " + pro.getSpecName() + " " + pro.getUnit());
		holder.price.setText(pro.getPrice());
		holder.soNum.setText(pro.getNum());
		holder.categoryName.setText(pro.getCategoryName());
		// The holder is set as the tag on every call, so a recycled convertView always returns it
		// from getTag.
		convertView.setTag(holder);
		return convertView;
	}

}
