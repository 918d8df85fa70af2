/*
 * Shows a list of Contracts as rows with the name, the job text and a delete control, reusing row
 * views through a ViewHolder kept in each row's tag. Clicks on the delete control go to whichever
 * of the activity or the two survey fragments was passed to the constructor. The control carries
 * its row position as its tag, so that listener can tell which entry was tapped.
 */
package com.dortalio.opc.oa.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.office.market.MarketSurveyFormFragment;
import com.dortalio.opc.office.market.MarketSurveySelectFragment;
import com.dortalio.pojo.Contracts;

import java.util.List;

public class ZCSendAdapter extends BaseAdapter{

	LayoutInflater layoutInflater;
	BaseActivity activty;
	MarketSurveySelectFragment mssf;
	MarketSurveyFormFragment msff;
	List<Contracts> list;
	public ZCSendAdapter(BaseActivity activty, List<Contracts> selectContactsList) {
		this.list=selectContactsList;
		this.activty=activty;
		layoutInflater=LayoutInflater.from(activty);
	}
	/**
	 * Both fragment constructors take the inflater from the fragment's activity, so the fragment
	 * should be attached when the adapter is created.
	 */
	public ZCSendAdapter(MarketSurveyFormFragment msff, List<Contracts> selectContactsList) {
		this.list=selectContactsList;
		this.msff=msff;
		layoutInflater=LayoutInflater.from(msff.getActivity());
	}
	public ZCSendAdapter(MarketSurveySelectFragment mssf, List<Contracts> selectContactsList) {
		this.list=selectContactsList;
		this.mssf=mssf;
		layoutInflater=LayoutInflater.from(mssf.getActivity());
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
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
			convertView = layoutInflater.inflate(
					R.layout.oa_edit_linkman_item, null);
			holder.sendname = (TextView) convertView.findViewById(R.id.sendmsg_item_name);
			holder.sendmoble = (TextView) convertView.findViewById(R.id.sendmsg_item_tel);
			holder.del = (TextView) convertView.findViewById(R.id.sendmsg_item_del);
			holder.layout=(LinearLayout) convertView.findViewById(R.id.send_item_linear);
			// Saved once, when the row is first inflated and still unchanged, so a recycled row
			// can get its original background back.
			holder.defaultBackground=holder.layout.getBackground();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.del.setTag(position);
		 // Each constructor sets only one of mssf, msff and activty, so the listener chosen here
		 // follows the constructor that was used.
		 if(mssf!=null){
			 holder.del.setOnClickListener(mssf);
		 }else if(msff!=null){
			 holder.del.setOnClickListener(msff);
		 }else {
			holder.del.setOnClickListener(activty);
		}
		holder.sendname.setText(list.get(position).getName());
		holder.sendmoble.setText(list.get(position).getJob());
		// Example: with three entries, positions 0 and 1 get the saved default background and
		// position 2 gets dd_bot. The else branch matters because a recycled view may have been
		// the last row before.
		if(position==list.size()-1){
			holder.layout.setBackgroundResource(R.drawable.dd_bot);
		}else{
			holder.layout.setBackgroundDrawable(holder.defaultBackground);
		}
		convertView.setTag(holder);
		return convertView;
	}

	 class ViewHolder {

		public TextView sendname;
		public TextView sendmoble;
		public TextView del;
		public LinearLayout layout;
		public Drawable defaultBackground;
	}

	public List<Contracts> getList() {
		return list;
	}

	/**
	 * Only swaps the reference; the shown rows change after notifyDataSetChanged.
	 */
	public void setList(List<Contracts> list) {
		this.list = list;
	}

}
