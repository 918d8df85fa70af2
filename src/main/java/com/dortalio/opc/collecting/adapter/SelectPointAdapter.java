/*
 * Shows TypeCodeEnum choices as rows of a name and a radio button, with the button checked from
 * each entry's flag. Which object handles clicks depends on the constructor used; getView checks a
 * MyCustomFilter first, then a SubCustomFilter, then the activity. The name and the button are
 * both tagged with the row position, so the shared handler can find the matching entry in the list
 * returned by getEnumList.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.collecting.pointlist.MyCustomFilter;
import com.dortalio.opc.collecting.pointlist.SubCustomFilter;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.order.InComePage2;
import com.dortalio.pojo.TypeCodeEnum;

import java.util.List;

/**
 * 查询条件选择适配器
 */
public class SelectPointAdapter extends BaseAdapter {

	List<TypeCodeEnum> enumList;
	LayoutInflater inflater;
	BaseActivity activity;
	InComePage2 inComePage2;
	MyCustomFilter distributeList;
	SubCustomFilter distributeList4;
	
	/**
	 * The inflater is created from the filter's activity field, so that field must already hold a
	 * context when this constructor runs.
	 */
	public SelectPointAdapter(SubCustomFilter distributeList,List<TypeCodeEnum> eList) {
		this.activity = distributeList.activity;
		this.inflater=LayoutInflater.from(activity);
		this.enumList=eList;
		this.distributeList4 = distributeList;
	}

	public SelectPointAdapter(MyCustomFilter distributeList,List<TypeCodeEnum> eList) {
		this.activity = distributeList.activity;
		this.inflater=LayoutInflater.from(activity);
		this.enumList=eList;
		this.distributeList = distributeList;
	}
	
	public SelectPointAdapter(BaseActivity activity,List<TypeCodeEnum> eList) {
		this.inflater=LayoutInflater.from(activity);
		this.activity = activity;
		this.enumList=eList;
	}

	@Override
	public int getCount() {
		return enumList.size();
	}

	@Override
	public Object getItem(int position) {
		return enumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeCodeEnum opcEnum=enumList.get(position);
		// A new row is inflated on every call, so no view state carries over between positions.
		View view=inflater.inflate(R.layout.inputfordealtotal_item, null);
		TextView name=(TextView) view.findViewById(R.id.inputfordealtotal_item_name);
		RadioButton radioButton = (RadioButton) view.findViewById(R.id.inputfordealtotal_item_radioButton);
		if(opcEnum.isCkeck()){
			radioButton.setChecked(true);
		}else{
			radioButton.setChecked(false);
		}
		// Only the activity branch also wires the name text; with a filter as handler, only the
		// radio button gets a listener here.
		if(this.distributeList != null){
			radioButton.setOnClickListener(distributeList);
		}else if(this.distributeList4 != null){
			radioButton.setOnClickListener(distributeList4);
		}else if(this.activity != null){
			
			radioButton.setOnClickListener(activity);
			name.setOnClickListener(activity);
		}else{
			radioButton.setOnClickListener(inComePage2);
		}		
		// Tags are plain positions. For example, the third row carries 2, which indexes the same
		// entry in enumList.
		name.setTag(position);
		radioButton.setTag(position);
		name.setText(opcEnum.getName());
		return view;
	}

	public List<TypeCodeEnum> getEnumList() {
		return enumList;
	}

	public void setEnumList(List<TypeCodeEnum> enumList) {
		this.enumList = enumList;
	}

}
