/*
 * Lists ProductForSo entries as rows with product and spec name, price and unit, plus an order
 * button whose clicks go to ClientSoAddActivity. Each button carries its row position as a tag,
 * which is how the activity's single listener tells rows apart. Rows being ordered get a tinted
 * background. The so field holds the item bound most recently by getView and changes on every
 * call.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.entity.ProductForSo;
import com.dortalio.opc.R;
import com.dortalio.opc.order.ClientSoAddActivity;

import java.util.ArrayList;

public class SoListViewAdapter extends BaseAdapter {
	ProductForSo so;
	ClientSoAddActivity clientSoAddActivity;
	LayoutInflater inflater;
	ArrayList<ProductForSo> productForSoList;

	public ArrayList<ProductForSo> getProductForSoList() {
		return productForSoList;
	}

	public void setProductForSoList(ArrayList<ProductForSo> productForSoList) {
		this.productForSoList = productForSoList;
	}

	public SoListViewAdapter(ClientSoAddActivity clientSoAddActivity,
			ArrayList<ProductForSo> productForSoList) {
		this.inflater = LayoutInflater.from(clientSoAddActivity);
		this.productForSoList = productForSoList;
		this.clientSoAddActivity=clientSoAddActivity;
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
		// This field is overwritten on each call. For example, after row 4 is bound it holds row 4
		// until the next bind.
		so = productForSoList.get(position);

		Holder4 holder;
		if (convertView == null) {
			holder = new Holder4();
			convertView = inflater.inflate(R.layout.order_client_so_add_item,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.collecting_client_so_add_item_name);
			holder.button = (Button) convertView
					.findViewById(R.id.collecting_client_so_add_item_dh);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.collecting_client_so_add_item_RelativeLayout);
			holder.dj = (TextView) convertView.findViewById(R.id.collecting_client_so_add_item_dj);
			holder.dw = (TextView) convertView.findViewById(R.id.collecting_client_so_add_item_dw);
		} else {
			holder = (Holder4) convertView.getTag();
		}
		// The tag is refreshed on every bind so a recycled button reports its new position, not
		// the one it was created for.
		holder.button.setTag(position);
		
		holder.button.setOnClickListener(clientSoAddActivity);
		// Both branches set a colour; otherwise a recycled row would keep the tint of the product
		// it showed before.
		if(so.isOrdering()){
			holder.relativeLayout.setBackgroundResource(R.color.bule5);
			
		}else{
			holder.relativeLayout.setBackgroundResource(R.color.white);
		}
		holder.name.setText(so.getProductName() + " " + so.getSpecName());
		
		holder.dj.setText(so.getPrice());
		holder.dw.setText(so.getUnit());
		// Tagging here covers newly inflated rows, whose holder the else branch reads back when
		// the row is reused.
		convertView.setTag(holder);
		return convertView;
	}

	class Holder4 {
		TextView name;
		TextView yxq;
		TextView dj;
		TextView dw;
		Button button;
		RelativeLayout relativeLayout;
	}

}
