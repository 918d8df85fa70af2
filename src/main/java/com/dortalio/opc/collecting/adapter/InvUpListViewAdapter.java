/*
 * Feeds an expandable list in which each group is a StockInfo product and its children are that
 * product's StockInfoItem entries, read through getItem() on the group. Group rows show name, spec
 * and unit and are highlighted when the product is in ordering state. Child rows show a column
 * name and an amount, plus either a date or a unit price depending on the column type. All clicks
 * go to the hosting ClientInvUpActivity. It reads the view's tag, which is the group position for
 * group rows and the StockInfoItem for child fields. setProductForInvList swaps the list
 * reference, and the view redraws only after a data-changed notification.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.collecting.inv.ClientInvUpActivity;
import com.dortalio.pojo.StockInfo;
import com.dortalio.pojo.StockInfoItem;

import java.util.ArrayList;

public class InvUpListViewAdapter extends BaseExpandableListAdapter{
	
	ArrayList<StockInfo> productForInvList;
	ClientInvUpActivity clientInvUpActivity;

	LayoutInflater inflater;
	
	public ArrayList<StockInfo> getProductForInvList() {
		return productForInvList;
	}

	public void setProductForInvList(ArrayList<StockInfo> productForInvList) {
		this.productForInvList = productForInvList;
	}

	public InvUpListViewAdapter(ClientInvUpActivity clientInvUpActivity,ArrayList<StockInfo> productForInvList){
		this.productForInvList = productForInvList;
		this.clientInvUpActivity = clientInvUpActivity;
		this.inflater = LayoutInflater.from(clientInvUpActivity);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are addressed in two steps: first the group at groupPosition, then the item
		// list inside it. An index out of range at either step throws.
		return productForInvList.get(groupPosition).getItem().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within the group, so they repeat across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		StockInfoItem son=productForInvList.get(groupPosition).getItem().get(childPosition);
		  
		Holder2 holder2;
        if(convertView==null){
        	holder2=new Holder2();
        	convertView=inflater.inflate(R.layout.collecting_client_inv_up_son_item, null);
        	holder2.nameView=(TextView) convertView.findViewById(R.id.invdateview_name);
        	holder2.valueView=(EditText) convertView.findViewById(R.id.invdateview_value);
        	holder2.priceName=(TextView) convertView.findViewById(R.id.invdateview_priceName);
        	holder2.priceOrDate=(EditText) convertView.findViewById(R.id.invdateview_priceOrDate);
        	holder2.add=(Button) convertView.findViewById(R.id.inv_up_add);
        	convertView.setTag(holder2);
        }else{
        	holder2=(Holder2) convertView.getTag();
        }
        // Column type "2" marks a date row. Its second field holds the span date labelled 日期
        // (date), and the add button is visible only on the item flagged as the last date. Any
        // other type is a price row labelled 单价 (unit price) with the add button hidden. Both
        // branches set visibility because a recycled row keeps its previous state.
        if(son.getColumnType().equals("2")){
        	if(son.isLastDate()){
        		holder2.add.setVisibility(View.VISIBLE);
        	}else{
        		holder2.add.setVisibility(View.INVISIBLE);
        	}
        	
        	holder2.priceOrDate.setText(son.getSpanDate());
        	holder2.priceName.setText("日期");
        }else{
        	holder2.add.setVisibility(View.INVISIBLE);
        	holder2.priceName.setText("单价");
        	holder2.priceOrDate.setText(son.getPrice());
        }
        holder2.nameView.setText(son.getColumn());
        holder2.valueView.setText(son.getAmount());
        // Writing the group position into the item lets the activity know which group a clicked
        // field belongs to, since it receives only the item from the view tag.
        son.setGroupPosition(groupPosition);
        holder2.valueView.setTag(son);
        holder2.priceOrDate.setTag(son);
        
        holder2.add.setTag(son);
        // Listeners are reattached on every bind. The activity tells the three child views apart
        // by the view it is passed and reads the item from that view's tag.
        holder2.add.setOnClickListener(clientInvUpActivity);
        
        holder2.valueView.setOnClickListener(clientInvUpActivity);
        holder2.priceOrDate.setOnClickListener(clientInvUpActivity);
    	return convertView;
	}
	/**
	 * Caches a child row's views so that a recycled row skips the findViewById lookups.
	 */
	class Holder2{
		TextView nameView;
		EditText valueView;
		
		TextView priceName;
		EditText priceOrDate;
		Button add;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return productForInvList.get(groupPosition).getItem().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return productForInvList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return productForInvList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		StockInfo pro=productForInvList.get(groupPosition);
		Holder holder;
        if(convertView==null){
        	holder=new Holder();
        	convertView=inflater.inflate(R.layout.collecting_client_inv_up_item, null);
        	holder.name=(TextView) convertView.findViewById(R.id.collecting_client_inv_up_item_name);  
        	holder.relativeLayout=(RelativeLayout) convertView.findViewById(R.id.collecting_client_inv_up_item_RelativeLayout);
        }else{
        	holder=(Holder) convertView.getTag();
        }
        // Products flagged as ordering get the bule5 colour. The else branch resets the background
        // to white, which is needed because a recycled row may have been highlighted.
        if(pro.isOrdering()){
        	holder.relativeLayout.setBackgroundResource(R.color.bule5);
        }else{
        	holder.relativeLayout.setBackgroundResource(R.color.white);
        }
        
    	holder.relativeLayout.setOnClickListener(clientInvUpActivity);
    	// Here the tag is the group position rather than the StockInfo, so the activity looks the
    	// product up in the list by index.
    	holder.relativeLayout.setTag(groupPosition);
        // The title joins product name, spec and unit of measure with single spaces.
        holder.name.setText(pro.getProductName()+" "+pro.getSpec()+" "+pro.getUOM());
        convertView.setTag(holder);
		return convertView;
	}
	/**
	 * Holds the group row's views; getGroupView fills only name and relativeLayout.
	 */
	class Holder{
		TextView name;
		Button up;
		TextView gg;
		TextView dw;
		RelativeLayout relativeLayout;
	}
	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are reported as not stable when the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
}
