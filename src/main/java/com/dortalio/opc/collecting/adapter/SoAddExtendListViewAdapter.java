/*
 * Drives an expandable list in which each group is a ProductForSo, shown as product plus spec
 * name. Its children are the Category entries from getCategorys. Group rows are tinted while the
 * product is being ordered, and child rows show price, quantity, unit and money only once they
 * carry a quantity or total. Both row types tag their clickable container with the group position
 * and send clicks to the hosting activity, so one handler serves groups and children alike. Ids
 * are positions and hasStableIds reports false, so ids are not kept across data changes.
 */
package com.dortalio.opc.collecting.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.entity.Category;
import com.dortalio.entity.ProductForSo;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;

import java.util.List;

/**
 * 订货--适配器
 */
public class SoAddExtendListViewAdapter extends BaseExpandableListAdapter {

	List<ProductForSo> parentList;
	LayoutInflater inflater;
	BaseActivity clientSoLookActivity;
	

	public SoAddExtendListViewAdapter(BaseActivity clientSoLookActivity,List<ProductForSo> parentList) {
		this.parentList = parentList;
		this.inflater = LayoutInflater.from(clientSoLookActivity);
		this.clientSoLookActivity = clientSoLookActivity;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.parentList.get(groupPosition).getCategorys().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Both positions must be valid; the group's getCategorys list supplies the child.
		Category pro = this.parentList.get(groupPosition).getCategorys().get(childPosition);
		Holder2 holder;
		if (convertView == null) {
			holder = new Holder2();
			convertView = this.inflater.inflate(
					R.layout.order_client_so_add_son_item, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.myview_name);
			holder.soInfo = (TextView) convertView.findViewById(R.id.myview_so_info);	
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.myview_LinearLayout);
		} else {
			holder = (Holder2) convertView.getTag();
		}
		// The listener and tag are reset on every bind because the row may be recycled from
		// another group. The tag holds the group index, not the child index.
		holder.linearLayout.setOnClickListener(clientSoLookActivity);
		holder.linearLayout.setTag(groupPosition);
		String num = pro.getNum();
		String proTotalMoney = pro.getTotalMoney();
		// A row shows if either field has a non-blank value. For example, num "2" with a null
		// total shows it, while num "  " with a null total hides it.
		if ((num != null && num.trim().length() >= 1) || (proTotalMoney != null && proTotalMoney.trim().length() >= 1)) {
			holder.linearLayout.setVisibility(View.VISIBLE);
			holder.name.setText(pro.getName());
			// The literal text "null" is treated like a missing value so that it is not printed.
			if (num == null || "null".equals(num)) {
				num = "";
			}
			if (proTotalMoney == null || "null".equals(proTotalMoney)) {
				proTotalMoney = "";
			}
			// For example, price 3.5, num "2", unit "box" and total "7" give "3.5×2box", three
			// spaces, the order money label, a full-width colon and "7".
			holder.soInfo.setText("" + pro.getPrice() + "×" + num + pro.getUom() + "   "
					+ OPCApplication.getInstance().getString(R.string.order_money) + "：" + proTotalMoney);
			
			// The category is attached to the info text and stamped with its group position, as a
			// side effect of drawing the row.
			holder.soInfo.setTag(pro);
			pro.setGroupPosition(groupPosition);
		} else {
			// Hidden rows stay in the list with GONE visibility, so getChildrenCount still counts
			// them.
			holder.linearLayout.setVisibility(View.GONE);
		}
	
		// The holder tag is also stored here on a freshly inflated row, which the else branch
		// above relies on when the row is reused.
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.parentList.get(groupPosition).getCategorys().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.parentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.parentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int position, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ProductForSo so = this.parentList.get(position);
		Holder4 holder;
		if (convertView == null) {
			holder = new Holder4();
			convertView = this.inflater.inflate(
					R.layout.order_client_so_add_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.collecting_client_so_add_item_name);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.collecting_client_so_add_item_RelativeLayout);
			holder.enter = (Button) convertView.findViewById(R.id.collecting_client_so_add_item_dh_enter);
		} else {
			holder = (Holder4) convertView.getTag();
		}
		// Both branches set the background so that a recycled row drops the previous product's
		// tint.
		if (so.isOrdering()) {
			holder.relativeLayout.setBackgroundResource(R.color.bule5);
		} else {
			holder.relativeLayout.setBackgroundResource(R.color.white);
		}
		holder.relativeLayout.setOnClickListener(this.clientSoLookActivity);
		holder.relativeLayout.setTag(position);
		holder.name.setText(so.getProductName() + " " + so.getSpecName());
		convertView.setTag(holder);
		return convertView;
	}

	class Holder4 {
		TextView name;
		TextView dh;
		RelativeLayout relativeLayout;
		Button enter;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class Holder2 {
		TextView name;
		TextView soInfo;
		TextView categoryName;
		LinearLayout linearLayout;
	}

	public List<ProductForSo> getParentList() {
		return parentList;
	}

	public void setParentList(List<ProductForSo> parentList) {
		this.parentList = parentList;
	}

}
