/*
 * Lists people as Contracts rows with a checkbox, name, job and organization. The checkbox shows
 * isCheckZ when selectType is "主送", and isCheck otherwise. Two constructors accept either
 * SelectLinkPersonPage or SelectLinkPersonPage2, and each sets only its own field. Each row's
 * LinearLayout is tagged with its Contracts and sends clicks to whichever page is set. Data and
 * the flag are swapped through setList and setSelectType.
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
import com.dortalio.opc.oa.SelectLinkPersonPage;
import com.dortalio.opc.oa.SelectLinkPersonPage2;
import com.dortalio.pojo.Contracts;

import java.util.List;

public class SelectPersonAdapter extends BaseAdapter {

	List<Contracts> list;
	BaseActivity activity;
	LayoutInflater layoutInflater;
	/**
	 * At most one of page and page2 is non-null, depending on the constructor used.
	 */
	SelectLinkPersonPage page;
	SelectLinkPersonPage2 page2;
	public SelectPersonAdapter(SelectLinkPersonPage2 page, List<Contracts> list) {
		this.list = list;
		// The inflater is built from the page's activity, which must be set before construction.
		this.activity = page.activity;
		this.page2 = page;
		this.layoutInflater = LayoutInflater.from(activity);
	}
	
	public SelectPersonAdapter(SelectLinkPersonPage page, List<Contracts> list) {
		this.list = list;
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
		// tag; recycled rows reuse it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.activity_linkman_item, null);
			holder.llayout = (LinearLayout) convertView
					.findViewById(R.id.linkman_item_linear);
			holder.box = (CheckBox) convertView
					.findViewById(R.id.linkman_item_ckb);
			holder.name = (TextView) convertView
					.findViewById(R.id.linkman_item_name);
			holder.pos = (TextView) convertView
					.findViewById(R.id.linkman_item_pos);
			holder.org = (TextView) convertView
					.findViewById(R.id.linkman_item_org);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the checkbox, so a recycled row drops the previous person's state.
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
		
		holder.name.setText(c.getName());
		holder.pos.setText(c.getJob());
		holder.org.setText(c.getOrg());
		// The tapped person is handed to the listener through this tag.
		holder.llayout.setTag(c);
		// page is used when the SelectLinkPersonPage constructor ran; otherwise page2 handles the
		// click.
		holder.llayout.setOnClickListener(page==null?page2:page);
		return convertView;
	}

	class ViewHolder {
		CheckBox box;
		TextView name;
		TextView pos;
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
