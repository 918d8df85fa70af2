/*
 * Lists shops with name, address and range, and routes taps on each row to the hosting activity.
 * getView reuses a recycled view's Holder when one is offered, refills the three texts, and tags
 * the row's clickable layout with its position so the activity's click listener can tell which
 * shop was tapped.
 */
package com.dortalio.opc.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.mall.Shop;

import java.util.List;

public class MallShopAdapter extends BaseAdapter {
	List<Shop> list;
	LayoutInflater inflater;
	/**
	 * Also serves as the click listener for every row, so its type must implement
	 * View.OnClickListener.
	 */
	BaseActivity activity;

	public MallShopAdapter(BaseActivity activity, List<Shop> list) {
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
		Shop shop = list.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.mall_shop_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.mall_shop_item_name);
			holder.address = (TextView) convertView.findViewById(R.id.mall_shop_item_address);
			holder.range = (TextView) convertView.findViewById(R.id.mall_shop_item_range);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.mall_shop_item_relativeLayout);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(shop.getName());
		holder.address.setText(shop.getAddress());
		holder.range.setText(shop.getRange());
		// Rewritten on each bind because a recycled layout still carries its old index; a view
		// first used for row 0 and reused for row 12 must report 12.
		holder.relativeLayout.setTag(position);
		holder.relativeLayout.setOnClickListener(activity);
		convertView.setTag(holder);
		return convertView;
	}

	class Holder {
		TextView name;
		TextView address;
		TextView range;
		RelativeLayout relativeLayout;
	}

	public List<Shop> getList() {
		return list;
	}

	/**
	 * Only the reference changes; notifyDataSetChanged must follow for the list to show the new
	 * shops.
	 */
	public void setList(List<Shop> list) {
		this.list = list;
	}
	
}
