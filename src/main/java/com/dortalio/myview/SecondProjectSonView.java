/*
 * A child row with a label and a check box, used inside the 006 and 007 containers of
 * SecnodProjectView. The mode picks the matching layout. Any other mode inflates nothing and
 * leaves both fields null, so the getters return null.
 */
package com.dortalio.myview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.opc.R;

public class SecondProjectSonView extends LinearLayout{
	
	TextView name;
	
	CheckBox checkBox;
	
	public SecondProjectSonView(Context context,String model) {
		
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if("006".equals(model)){
			
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_006_son, this);
			name = (TextView) view.findViewById(R.id.visit_second_project006_son_name);
			checkBox = (CheckBox) view.findViewById(R.id.visit_second_project006_son_CheckBox);
			
		}
		
		if("007".equals(model)){
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_007_son, this);
			name = (TextView) view.findViewById(R.id.visit_second_project007_son_name);
			checkBox = (CheckBox) view.findViewById(R.id.visit_second_project007_son_CheckBox);
		}
		

		
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	/**
	 * Returns the TextView itself rather than its text, unlike getName in the inventory row views.
	 */
	public TextView getName() {
		return name;
	}

	public void setName(TextView name) {
		this.name = name;
	}
	
}
