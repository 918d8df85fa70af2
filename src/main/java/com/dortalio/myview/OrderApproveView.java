/*
 * Displays one approval entry, with approver name, result, time and opinion, inflated from its
 * layout as children of this view. The constructor caches the four text views, and callers fill
 * them through the getters.
 */
package com.dortalio.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.opc.R;

public class OrderApproveView extends LinearLayout {

	//姓名
	TextView nameTV;
	//审批结果
	TextView resultTV;
	//审批时间
	TextView dateTV;
	//审批意见
	TextView InfoTV;
	
	
	/**
	 * Only the XML constructor exists, so the view is meant to be declared in a layout rather than
	 * built from a single Context.
	 */
	public OrderApproveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//有AttributeSet，需要带第三个参数root
		View view = layoutInflater.inflate(R.layout.view_order_approve, this);
		
		nameTV = (TextView) view.findViewById(R.id.view_order_approve_name);
		resultTV = (TextView) view.findViewById(R.id.view_order_approve_result);
		dateTV = (TextView) view.findViewById(R.id.view_order_approve_date);
		InfoTV = (TextView) view.findViewById(R.id.view_order_approve_info);
	}

	public TextView getNameTV() {
		return nameTV;
	}

	/**
	 * The setters only swap the cached reference; the replacement is not attached to the layout.
	 */
	public void setNameTV(TextView nameTV) {
		this.nameTV = nameTV;
	}

	public TextView getResultTV() {
		return resultTV;
	}

	public void setResultTV(TextView resultTV) {
		this.resultTV = resultTV;
	}

	public TextView getDateTV() {
		return dateTV;
	}

	public void setDateTV(TextView dateTV) {
		this.dateTV = dateTV;
	}

	public TextView getInfoTV() {
		return InfoTV;
	}

	public void setInfoTV(TextView infoTV) {
		InfoTV = infoTV;
	}
	
	

}
