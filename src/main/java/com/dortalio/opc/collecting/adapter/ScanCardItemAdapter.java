/*
 * Lists scanned string values. Tapping a row or its select button copies that value into a target
 * TextView and hides the XListView that holds the list. Both click listeners are attached once,
 * when a row is first inflated, and read the value from the clicked view's tag at click time. Each
 * bind must therefore refresh those tags so a recycled row reports the right value. The list is
 * held by reference and can be swapped with setList.
 */
package com.dortalio.opc.collecting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.myview.XListView;
import com.dortalio.opc.R;

import java.util.ArrayList;

public class ScanCardItemAdapter extends BaseAdapter {

	
	ArrayList<String> listItem;
	Activity  activity; 
	LayoutInflater infalter;
	XListView listView;
	TextView text;
	public ScanCardItemAdapter(Activity activity,ArrayList<String> list,XListView listView,TextView text){
		this.listItem = list;
		this.activity=activity;
		infalter=LayoutInflater.from(activity);
		this.listView = listView;
		this.text = text;
	}
	
	
	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final String scanValue=listItem.get(position);
		Holder holder;
		if(view==null){
			holder=new Holder();
			view=infalter.inflate(R.layout.row_scan_card_item, null);
			holder.name=(TextView)view.findViewById(R.id.scan_card_item_value);
			holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.scan_card_item_layout);
			// The listener reads the tag instead of capturing scanValue, because a captured value
			// would stay tied to the row's first position after recycling.
			holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String _value = (String) v.getTag();
					text.setText(_value);
					listView.setVisibility(View.GONE);
					
				}
			});
			holder.btnSelect = (Button) view.findViewById(R.id.scan_card_item_select);
			holder.btnSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String _value = (String) v.getTag();
					text.setText(_value);
					listView.setVisibility(View.GONE);
				}
			});
		}else{
			holder=(Holder)view.getTag();
		}
		// Both tags are overwritten on every bind. For example, a row first shown for position 0
		// and reused for position 5 then hands position 5's string to the listeners.
		holder.relativeLayout.setTag(scanValue);
		holder.btnSelect.setTag(scanValue);
		holder.name.setText(scanValue);
		// Setting the holder tag on every call also covers a newly inflated row, whose tag is
		// still empty at this point.
		view.setTag(holder);
		return view;
	}
	class Holder{
		TextView name;
		RelativeLayout relativeLayout;
		Button btnSelect;
	}
	public ArrayList<String> getList() {
		return listItem;
	}
	public void setList(ArrayList<String> list) {
		this.listItem = list;
	}
}
