package com.dortalio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.dortalio.opc.R;
import com.dortalio.pojo.TypeCodeEnum;

import java.util.List;

/**
 * Grid of radio buttons, one per enum value. The button's tag is its TypeCodeEnum and its click
 * goes to the activity, which keeps a single value checked.
 */
public class EnumRadioAdapter extends BaseAdapter {

	Activity activity;
	View.OnClickListener listener;
	List<TypeCodeEnum> list;
	LayoutInflater inflater;

	public EnumRadioAdapter(Activity activity, List<TypeCodeEnum> list) {
		this.activity = activity;
		// Row clicks go to the activity when it listens for clicks.
		if (activity instanceof View.OnClickListener) {
			listener = (View.OnClickListener) activity;
		}
		this.list = list;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.enum_radio_item, parent, false);
			holder.rb = (RadioButton) convertView.findViewById(R.id.rb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TypeCodeEnum e = list.get(position);
		holder.rb.setText(e.getName());
		holder.rb.setChecked(e.isCkeck());
		holder.rb.setTag(e);
		holder.rb.setOnClickListener(listener);
		return convertView;
	}

	class ViewHolder {
		RadioButton rb;
	}

	public List<TypeCodeEnum> getList() {
		return list;
	}

	public void setList(List<TypeCodeEnum> list) {
		this.list = list;
	}

}
