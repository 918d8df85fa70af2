/*
 * Shows each PictureType as a single text row holding its name, laid out for a spinner. Rows are
 * never recycled: getView inflates a fresh view on every call, as the suppressed lint warnings
 * allow for. Item ids are simply positions.
 */
package com.dortalio.opc.collecting.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.entity.PictureType;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;

import java.util.ArrayList;

public class PictureTypeAdapter extends BaseAdapter {
	OPCApplication opcApplication;
	ArrayList<PictureType> pictureTypeList;
	LayoutInflater inflater;

	public PictureTypeAdapter(OPCApplication opcApplication, ArrayList<PictureType> pictArrayList) {
		this.pictureTypeList = pictArrayList;
		this.inflater = LayoutInflater.from(opcApplication);
	}

	@Override
	public int getCount() {
		return pictureTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return pictureTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" }) @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must be inside the list, or the list's get throws.
		PictureType type = pictureTypeList.get(position);
		// Inflating with a null parent means the layout's root layout parameters are not resolved
		// against the spinner.
		View view = inflater.inflate(R.layout.myspinner_picturetype, null);
		TextView text = (TextView) view.findViewById(R.id.myspinner_picturetype_name);
		text.setText(type.getName());
		return view;
	}
}
