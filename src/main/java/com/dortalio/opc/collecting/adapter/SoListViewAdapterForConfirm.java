/*
 * Lists ProductForSo entries on an order confirmation screen: name with spec and unit, quantity,
 * price, total, category and description, plus a delete button. The quantity and the delete button
 * always send clicks to the host activity. The price and total do so only when the product's
 * fixPrice or fixTotal is "0", and are then styled as editable. Every clickable view is tagged
 * with its row position, so the activity's one listener can find the product in productForSoList.
 * The so field tracks the item bound most recently.
 */
package com.dortalio.opc.collecting.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.entity.ProductForSo;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;

import java.util.ArrayList;

public class SoListViewAdapterForConfirm extends BaseAdapter {
	ProductForSo so;
	BaseActivity clientSoConfirmActivity;
	LayoutInflater inflater;
	ArrayList<ProductForSo> productForSoList;

	public ArrayList<ProductForSo> getProductForSoList() {
		return productForSoList;
	}

	public void setProductForSoList(ArrayList<ProductForSo> productForSoList) {
		this.productForSoList = productForSoList;
	}

	public SoListViewAdapterForConfirm(BaseActivity clientSoConfirmActivity, ArrayList<ProductForSo> productForSoList) {
		this.inflater = LayoutInflater.from(clientSoConfirmActivity);
		this.productForSoList = productForSoList;

		this.clientSoConfirmActivity = clientSoConfirmActivity;
	}

	@Override
	public int getCount() {
		return productForSoList.size();
	}

	@Override
	public Object getItem(int position) {
		return productForSoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		so = productForSoList.get(position);

		Holder4 holder;
		if (convertView == null) {
			holder = new Holder4();
			convertView = inflater.inflate(R.layout.order_client_so_confirm_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.collecting_client_so_add_confirm_item_name);
			holder.soNum = (TextView) convertView.findViewById(R.id.collecting_client_so_add_confirm_item_num);
			holder.dj = (TextView) convertView.findViewById(R.id.collecting_client_so_add_confirm_item_dj);
			holder.soTotalMoney = (TextView) convertView
					.findViewById(R.id.collecting_client_so_add_confirm_item_total_money);
			holder.categoryName = (TextView) convertView
					.findViewById(R.id.collecting_client_so_add_confirm_item_categoryName);
			holder.button = (Button) convertView
					.findViewById(R.id.collecting_client_so_add_confirm_item_delete);
			holder.relativeLayout = (LinearLayout) convertView
					.findViewById(R.id.collecting_client_so_add_confirm_item_RelativeLayout);

			holder.etSoConfirmDesc = (TextView) convertView.findViewById(R.id.etSoConfirmDesc);

		} else {
			holder = (Holder4) convertView.getTag();
		}

		
		// Positions are set as tags on every bind so each recycled view reports its current row.
		holder.soNum.setTag(position);
		holder.button.setTag(position);
		// A fixPrice of exactly "0" makes the price tappable; any other value, including null,
		// leaves it as plain text.
		if(so.getFixPrice() != null && so.getFixPrice().equals("0")){
			holder.dj.setBackgroundResource(R.drawable.base_editview_selector);
			holder.dj.setTag(position);
			holder.dj.setOnClickListener(clientSoConfirmActivity);
		}else{
			// Clearing the background and listener matters for recycled rows, since a view last
			// bound to an editable price would otherwise stay clickable.
			holder.dj.setBackground(null);
			holder.dj.setOnClickListener(null);
		}
		String fixTotal = so.getFixTotal();
		// The same rule applies to the total: "0" makes it editable, while fixTotal "1" or null
		// keeps it read-only.
		if(fixTotal != null && "0".equals(fixTotal)){
			holder.soTotalMoney.setBackgroundResource(R.drawable.base_editview_selector);
			holder.soTotalMoney.setTag(position);
			holder.soTotalMoney.setOnClickListener(clientSoConfirmActivity);
		}else{
			holder.soTotalMoney.setBackgroundDrawable(null);
			holder.soTotalMoney.setOnClickListener(null);
		}
		
		holder.soNum.setOnClickListener(clientSoConfirmActivity);
		holder.button.setOnClickListener(clientSoConfirmActivity);
		
		
		
		// Both branches set the background so that a reused row drops the previous tint.
		if (so.isOrdering()) {
			holder.relativeLayout.setBackgroundResource(R.color.bule5);

		} else {
			holder.relativeLayout.setBackgroundResource(R.color.white);
		}
		// For example, product "Tea", spec "500g" and unit "box" show as "Tea 500g box".
		holder.name.setText(so.getProductName() + " " + so.getSpecName() + " " + so.getUnit());
		holder.soNum.setText(so.getNum());
		holder.dj.setText(so.getPrice());
		holder.soTotalMoney.setText(so.getTotalMoney());
		holder.categoryName.setText(so.getCategoryName());
		holder.etSoConfirmDesc.setText(so.getDesc());
		// The holder tag is written on every bind, which also fills it for new rows before the
		// else branch reads it on reuse.
		convertView.setTag(holder);
		return convertView;
	}

	class Holder4 {
		TextView name;
		TextView yxq;
		TextView etSoConfirmDesc;
		TextView dj;
		
		TextView soTotalMoney;
		TextView categoryName;
		TextView soNum;
		Button button;
		LinearLayout relativeLayout;
	}

}
