/*
 * Shows contacts grouped by organization in an expandable list: each SelectContact is a group row
 * showing getOrgName, and the Contracts from its getContractsList are its child rows. A child row
 * shows the name and job, and its checkbox reflects one of two flags on the Contracts, chosen by
 * selectType. The row's LinearLayout carries the Contracts as its tag and sends clicks to
 * whichever owner the constructor received. Callers switch the flag with setSelectType and swap
 * data with setList, and changes appear once rows are rebound.
 */
package com.dortalio.opc.oa.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.entity.SelectContact;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.office.market.MarketSurveyFormFragment;
import com.dortalio.opc.office.market.MarketSurveySelectFragment;
import com.dortalio.pojo.Contracts;

import java.util.List;

public class LinkmanAdapter extends BaseExpandableListAdapter {

	/**
	 * Groups in display order; the group and child counts index straight into it, so it and each
	 * group's contracts list must be non-null.
	 */
	List<SelectContact> list;
	BaseActivity activity;
	LayoutInflater layoutInflater;
	/**
	 * Only one of activity, msff and mssf is set per constructor; getChildView picks the click
	 * listener from whichever is non-null.
	 */
	MarketSurveyFormFragment msff;
	MarketSurveySelectFragment mssf;

	public LinkmanAdapter(BaseActivity activity, List<SelectContact> list) {
		this.list = list;
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	/**
	 * The inflater comes from the fragment's host activity, so the fragment must already be
	 * attached when this runs.
	 */
	public LinkmanAdapter(MarketSurveyFormFragment msff, List<SelectContact> list) {
		this.list = list;
		this.msff = msff;
		this.layoutInflater = LayoutInflater.from(msff.getActivity());
	}

	public LinkmanAdapter(MarketSurveySelectFragment mssf, List<SelectContact> list) {
		this.list = list;
		this.mssf = mssf;
		this.layoutInflater = LayoutInflater.from(mssf.getActivity());
	}

	boolean isCheck = false;
	/**
	 * "主送" makes rows show isCheckZ; any other value, including this default, makes them show
	 * isCheck.
	 */
	String selectType = "抄送";

	@Override
	public Object getChild(int parent, int child) {
		return list.get(parent).getContractsList().get(child);
	}

	@Override
	public long getChildId(int parent, int child) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return child;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getChildView(int parent, int child, boolean flag,
			View convertView, ViewGroup arg3) {
		
		SelectContact group = list.get(parent);
		List<Contracts> contractsList=group.getContractsList();
		Contracts c = null;
		if(contractsList!=null&&contractsList.size()>0)
			c = contractsList.get(child);
		ViewHolder holder;
		// The row is inflated once and its subviews are cached in a ViewHolder kept as the view's
		// tag; a recycled row reads the holder back instead of looking up views again.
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the checkbox explicitly, so a recycled row never keeps the previous
		// contact's check state.
		if (selectType.equals("主送")) {
			if (c.isCheckZ()) {
				holder.box.setChecked(true);
			} else {
				holder.box.setChecked(false);
			}
		} else {
			if (c.isCheck()) {
				holder.box.setChecked(true);
			} else {
				holder.box.setChecked(false);
			}
		}
		holder.name.setText(c.getName());
		holder.pos.setText(c.getJob());
		// The tag carries the contact itself, so the click handler knows which one was tapped
		// without needing the position.
		holder.llayout.setTag(c);
		// The survey select fragment takes precedence, then the survey form fragment, and the
		// activity is the fallback.
		if (mssf != null) {
			holder.llayout.setOnClickListener(mssf);
		} else if (msff != null) {
			holder.llayout.setOnClickListener(msff);
		} else {
			holder.llayout.setOnClickListener(activity);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int parent) {
		return list.get(parent).getContractsList().size();
	}

	@Override
	public Object getGroup(int parent) {

		return list.get(parent);
	}

	@Override
	public int getGroupCount() {

		return list.size();
	}

	@Override
	public long getGroupId(int parent) {
		return parent;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getGroupView(int parent, boolean flag, View convertView,
			ViewGroup arg3) {
		
		SelectContact group = list.get(parent);
		Holder2 holder;
		if (convertView == null) {
			holder = new Holder2();
			convertView = layoutInflater.inflate(
					R.layout.activity_linkman_group_item, null);
			holder.org = (TextView) convertView
					.findViewById(R.id.linkman_group_org);
			convertView.setTag(holder);
		} else {
			holder = (Holder2) convertView.getTag();
		}
		holder.org.setText(group.getOrgName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, and positions shift when setList replaces the data.
		return false;
	}

	@Override
	public boolean isChildSelectable(int parent, int child) {
		return true;
	}
	class Holder2{
		TextView org;
	}

	public List<SelectContact> getList() {
		return list;
	}

	/**
	 * Only swaps the reference and does not refresh; visible rows redraw when the list view
	 * rebinds them.
	 */
	public void setList(List<SelectContact> list) {
		this.list = list;
	}

	class ViewHolder {
		CheckBox box;
		TextView name;
		TextView pos;
		LinearLayout llayout;
	}

	public String getSelectType() {
		return selectType;
	}

	/**
	 * Rows bound after this call read the flag that matches the new value.
	 */
	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

}
