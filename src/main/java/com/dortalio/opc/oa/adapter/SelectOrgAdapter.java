/*
 * Lists organizations as Contracts rows with a checkbox and the organization name. The checkbox
 * shows isCheckZ when selectType is "主送", and isCheck otherwise. Each row's LinearLayout is tagged
 * with its Contracts and sends clicks to the SelectLinkOrgPage given to the constructor. Callers
 * change the data with setList and the flag with setSelectType.
 */
package com.dortalio.opc.oa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.oa.SelectLinkOrgPage;
import com.dortalio.pojo.Contracts;

import java.util.List;

public class SelectOrgAdapter extends BaseAdapter {

	List<Contracts> list;
	BaseActivity activity;
	LayoutInflater layoutInflater;
	SelectLinkOrgPage page;
	
	public SelectOrgAdapter(SelectLinkOrgPage page, List<Contracts> list) {
		this.list = list;
		// The activity and inflater come from the page, so the page's activity must be set before
		// this adapter is built.
		this.activity = page.activity;
		this.page = page;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	
	boolean isCheck = false;
	/**
	 * Any value other than "主送", including this default, makes rows show isCheck.
	 */
	String selectType = "抄送";
	public List<Contracts> getList() {
		return list;
	}

	public void setList(List<Contracts> list) {
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		Contracts c = list.get(position);
		ViewHolder holder;
		// On first use the row is inflated and its views are cached in a ViewHolder kept as the
		// tag; recycled rows read it back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.activity_linkman_org_item, null);
			holder.llayout = (LinearLayout) convertView
					.findViewById(R.id.linkman_item_linear);
			holder.box = (CheckBox) convertView
					.findViewById(R.id.linkman_item_ckb);
			holder.org = (TextView) convertView
					.findViewById(R.id.linkman_item_org);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches assign the checkbox, so a recycled row never keeps the previous entry's
		// check state.
		if(selectType.equals("主送")){
			if(c.isCheckZ()){
				holder.box.setChecked(true);
			}else{
				holder.box.setChecked(false);
			}
		}else{
			if(c.isCheck()){
				holder.box.setChecked(true);
			}else{
				holder.box.setChecked(false);
			}
		}
		holder.org.setText(c.getName());
		// The click handler gets the tapped Contracts from this tag rather than from a position.
		holder.llayout.setTag(c);
		holder.llayout.setOnClickListener(page);
		return convertView;
	}

	class ViewHolder {
		CheckBox box;
		TextView name;
		TextView pos;
		TextView tel;
		LinearLayout llayout;
		TextView org;
	}
	
	
	public String getSelectType() {
		return selectType;
	}


	/**
	 * Affects only rows bound after the call.
	 */
	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}
}
