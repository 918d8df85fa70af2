package com.dortalio.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Spinner whose choices can be given as plain strings. setList shows them with a simple adapter;
 * a caller's later setAdapter replaces it.
 */
public class CustomerSpinner extends Spinner {

	public CustomerSpinner(Context context) {
		super(context);
	}

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setList(ArrayList<String> list) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, list == null ? new ArrayList<String>() : list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}
}
