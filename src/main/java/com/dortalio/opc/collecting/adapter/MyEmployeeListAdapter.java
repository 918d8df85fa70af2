/*
 * Binds a list of Contracts records to rows that show a checkbox, name, job and organisation.
 * Inflated rows are reused through a ViewHolder kept as the row's tag. Each row's container
 * carries its Contracts object as a tag and sends clicks to the hosting activity, which reads that
 * tag to learn which contact was tapped. The list is held by reference, so a list swapped in with
 * setList appears only when the list view redraws, such as after notifyDataSetChanged.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.Contracts;

import java.util.List;

/**
 * 
 * 联系人适配器
 */
public class MyEmployeeListAdapter extends BaseAdapter{
	
	BaseActivity activity;
	List<Contracts> list;
	LayoutInflater layoutInflater;
	
	public MyEmployeeListAdapter(BaseActivity activity,List<Contracts> list){
		this.list=list;
		this.activity=activity;
		layoutInflater = LayoutInflater.from(activity);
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
		
		Contracts c=list.get(position);
		ViewHolder holder;
		// A row is inflated and its children looked up only on first use; a recycled row gets its
		// holder back from the tag set just below.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.activity_linkman_item, null);
			holder.llayout=(LinearLayout)convertView.findViewById(R.id.linkman_item_linear);
			holder.box=(CheckBox)convertView.findViewById(R.id.linkman_item_ckb);
			holder.name=(TextView)convertView.findViewById(R.id.linkman_item_name);
			holder.pos=(TextView)convertView.findViewById(R.id.linkman_item_pos);
			holder.org=(TextView)convertView.findViewById(R.id.linkman_item_org);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The checkbox is set in both branches because a recycled row still holds the previous
		// contact's checked state.
		if(c.isCheck()){
			holder.box.setChecked(true);
		}else{
			holder.box.setChecked(false);
		}
		holder.name.setText(c.getName());
		holder.pos.setText(c.getJob());
		holder.org.setText(c.getOrg());
		// The tag is the contact itself, so the activity's one shared click handler can tell rows
		// apart.
		holder.llayout.setTag(c);
		holder.llayout.setOnClickListener(activity);
		return convertView;
	}
	
	class ViewHolder{
		CheckBox box;
		TextView name;
		TextView pos;
		TextView org;
		LinearLayout llayout;
	}

	/**
	 * Returns the same list the adapter reads, so changes made through it show on the next redraw.
	 */
	public List<Contracts> getList() {
		return list;
	}

	public void setList(List<Contracts> list) {
		this.list = list;
	}

}
