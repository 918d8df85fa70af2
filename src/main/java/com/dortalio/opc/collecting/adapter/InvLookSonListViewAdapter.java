/*
 * Binds a list of ProductForInv records to a read-only list with one row per product. Each row
 * shows the product's name, spec, unit, validity time, inventory number and market number as text.
 * The list is held by reference, so edits to it appear once the adapter is told its data changed.
 * The activity is used only to obtain the layout inflater.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.entity.ProductForInv;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.inv.ClientInvLookActivity;

import java.util.ArrayList;

public class InvLookSonListViewAdapter extends BaseAdapter{

	ArrayList<ProductForInv> productForInvList;
	LayoutInflater inflater;
	ClientInvLookActivity clientInvLookActivity;
	
	public InvLookSonListViewAdapter(ClientInvLookActivity clientInvLookActivity,ArrayList<ProductForInv> groupList){
		this.productForInvList = groupList;
		this.inflater = LayoutInflater.from(clientInvLookActivity);
		this.clientInvLookActivity = clientInvLookActivity;
	}
	
	@Override
	public int getCount() {
		return productForInvList.size();
	}

	@Override
	public Object getItem(int position) {
		return productForInvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a product's id changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A row is inflated and its text views looked up only when convertView
        // is null; a recycled row returns the holder stored in its tag. Every field below is
        // therefore overwritten on each call, so no value from the previous product is left
        // showing.
        ProductForInv pro = productForInvList.get(position);
        Holder2 holder;
        if(convertView == null) {
            holder = new Holder2();
            convertView = inflater.inflate(R.layout.collecting_client_inv_look_item_child,null);
            holder.name = (TextView) convertView.findViewById(R.id.collecting_client_inv_look_item_child_name);
            holder.gg = (TextView) convertView.findViewById(R.id.collecting_client_inv_look_item_child_gg);
            holder.dw = (TextView) convertView.findViewById(R.id.collecting_client_inv_look_item_child_dw);
            holder.yxq = (TextView) convertView.findViewById(R.id.collecting_client_inv_look_item_child_yxq);
            holder.invNum = (TextView) convertView.findViewById(R.id.collecting_client_inv_look_item_child_kc);
            holder.xlNum = (TextView) convertView.findViewById(R.id.collecting_client_inv_look_item_child_xl);
        } else {
            holder = (Holder2) convertView.getTag();
        }
 
        holder.name.setText(pro.getProductName());
        holder.gg.setText(pro.getSpecName());
        holder.dw.setText(pro.getUnit());
        holder.yxq.setText(pro.getAvailabilityTime());
        holder.invNum.setText(pro.getInvNum());
        holder.xlNum.setText(pro.getMarketNum());
        
        // Storing the holder after binding is what lets the getTag lookup succeed when this row is
        // handed back as convertView.
        convertView.setTag(holder);
		return convertView;
	}
}
