/*
 * Shows one row of income figures per record: the point, the employee and six money values, each
 * in its own text view. A new row is inflated and its views looked up once, only when the list
 * view offers no recycled view; after that the Holder kept in the view's tag supplies them. Every
 * call rebinds all eight values, so a reused row never keeps text from its previous record.
 */
package com.dortalio.opc.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.order.OrderIncomeActivity;
import com.dortalio.pojo.InCome;

import java.util.List;

public class InComeAdapter extends BaseAdapter {
	OrderIncomeActivity activity;
	List<InCome> inComeList;
	LayoutInflater inflater;

	public InComeAdapter(OrderIncomeActivity activity,List<InCome> inComeList) {
		this.activity = activity;
		this.inComeList = inComeList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return inComeList.size();
	}

	@Override
	public Object getItem(int position) {
		return inComeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is the id; it is not tied to the record itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InCome inCome = inComeList.get(position);
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.income_listview, null);
			holder.name = (TextView) convertView.findViewById(R.id.income_item_name);
			holder.employee = (TextView) convertView.findViewById(R.id.income_item_employee);
			holder.real_income = (TextView) convertView.findViewById(R.id.income_item_real_income);
			holder.income = (TextView) convertView.findViewById(R.id.income_item_income);
			holder.debt = (TextView) convertView.findViewById(R.id.income_item_debt);
			holder.debt2 = (TextView) convertView.findViewById(R.id.income_item_debt_2);
			holder.order = (TextView) convertView.findViewById(R.id.income_item_order);
			holder.order_2 = (TextView) convertView.findViewById(R.id.income_item_order_2);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Tagging before the setText calls means a freshly inflated row carries its Holder from
		// its very first bind.
		convertView.setTag(holder);
		holder.name.setText(inCome.getPoint());
		holder.employee.setText(inCome.getEmployee());
		// The same columns as the total above the list.
		holder.income.setText(inCome.getArMoney());
		holder.real_income.setText(inCome.getCashMoney());
		// Holder names differ from the data: debt shows getInitMoney and debt2 getLostMoney, while
		// order and order_2 take the order and agent amounts.
		holder.debt.setText(inCome.getInitMoney());
		holder.debt2.setText(inCome.getLostMoney());
		holder.order.setText(inCome.getOrderMoney());
		holder.order_2.setText(inCome.getAgentMoney());
		return convertView;
	}
	/**
	 * Caches the eight text views of one inflated row so a recycled row is refilled without
	 * further findViewById calls.
	 */
	class Holder {
		TextView name;
		TextView income;
		TextView debt;
		TextView employee;
		TextView real_income;
		TextView debt2;
		TextView order;
		TextView order_2;
	}

	public List<InCome> getInComeList() {
		return inComeList;
	}

	/**
	 * Replaces the list reference only; the list view shows the new records once
	 * notifyDataSetChanged is called.
	 */
	public void setInComeList(List<InCome> inComeList) {
		this.inComeList = inComeList;
	}
	
}
