/*
 * Wraps a spinner-item TextView so callers can reach it through tv or getTv.
 */
package com.dortalio.myview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.opc.R;

public class MyTextView extends LinearLayout {
	public TextView tv;

	public MyTextView(Context context){
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root leaves the layout detached, so this view gets no children;
		// only the TextView reference is kept.
		View view = layoutInflater.inflate(R.layout.opc_spinner_item, null);
		tv=(TextView) view.findViewById(R.id.opc_spinner_item_name); 

		
	}

	public TextView getTv() {
		return tv;
	}

	public void setTv(TextView tv) {
		this.tv = tv;
	}
	


	
}
