/*
 * Binds a list of deal-total records to list rows, one row per record in list order. getView
 * inflates a row layout only when no recycled view is offered, keeps the row's four text views in
 * a Holder stored as the view's tag, and refills them from the record at that position on every
 * call. The list is held by reference, so rows change only by replacing it through the setter and
 * then notifying the adapter.
 */
package com.dortalio.opc.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.order.DealTotalActivity;
import com.dortalio.pojo.DealTotalInfo;

import java.util.List;

/**
 * 动销统计
 * 
 */
public class DealTotalAdapter extends BaseAdapter {
	private List<DealTotalInfo> dealTotalInfoList;
	private DealTotalActivity activity;
	LayoutInflater inflater;
	
	public DealTotalAdapter(DealTotalActivity activity,List<DealTotalInfo> dealTotalInfoList) {
		this.dealTotalInfoList = dealTotalInfoList;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {
		return dealTotalInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return dealTotalInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DealTotalInfo dealTotal = dealTotalInfoList.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.collecting_dealtotal_item, null);
			holder.point = (TextView) convertView.findViewById(R.id.collecting_dealtotal_item_point);
			holder.contact = (TextView) convertView.findViewById(R.id.collecting_dealtotal_item_contact);
			holder.num = (TextView) convertView.findViewById(R.id.collecting_dealtotal_item_num);
			holder.money = (TextView) convertView.findViewById(R.id.collecting_dealtotal_item_money);
		}else{
			// A recycled view already carries the Holder set as its tag on an earlier call, so the
			// id lookups are skipped.
			holder = (Holder) convertView.getTag();
		}
		holder.point.setText(dealTotal.getPoint());
		// Contact person and visit day share one text view, joined by a single space.
		holder.contact.setText(dealTotal.getLinkPerson()+" "+dealTotal.getVisitDay());
		holder.num.setText(dealTotal.getTradeAmount());
		holder.money.setText(dealTotal.getTradeMoney());
		// Stored after filling so the next reuse of this view finds its Holder.
		convertView.setTag(holder);
		return convertView;
	}
	public List<DealTotalInfo> getDealTotalInfoList() {
		return dealTotalInfoList;
	}

	/**
	 * Swaps the backing list reference only; the list view redraws after notifyDataSetChanged is
	 * called.
	 */
	public void setDealTotalInfoList(List<DealTotalInfo> dealTotalInfoList) {
		this.dealTotalInfoList = dealTotalInfoList;
	}

	class Holder {
		TextView point;
		TextView contact;
		TextView num;
		TextView money;
	}
}
