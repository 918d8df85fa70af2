/*
 * Supplies WorkItem rows to an Android list view. It inflates one row layout per position and
 * reuses recycled rows through a Holder stored as the view tag. The list is held by reference, so
 * a list passed to setList is only shown once the view asks again for counts and rows.
 */
package com.dortalio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.WorkItem;

import java.util.List;

public class WorkItemAdapter extends BaseAdapter {

	LayoutInflater infalter;
	List<WorkItem> list;
	BaseActivity activity;

	public WorkItemAdapter(BaseActivity activity, List<WorkItem> list) {
		infalter = LayoutInflater.from(activity);
		this.list = list;
		this.activity = activity;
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
		// The position doubles as the id, so an id follows the slot, not the item, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WorkItem w = list.get(position);
		Holder holder;
		// A null convertView means there is no recycled row. The layout is then inflated and its
		// child views are looked up once and cached in a Holder; recycled rows reuse the Holder
		// from their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = infalter.inflate(
					R.layout.oa_workrep_week_report_item_, null);
			holder.info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.seg = (TextView) convertView.findViewById(R.id.tv_seg);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.report = (TextView) convertView
					.findViewById(R.id.tv_report_info);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);

			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linearLayout);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null or empty status hides the detail block and any other status shows it. Because
		// rows are recycled, both branches set visibility, so a reused row does not keep the
		// previous item's state.
		if (w.getStatus() == null || w.getStatus().equals("")) {
			holder.linearLayout.setVisibility(View.GONE);

		} else {
			holder.report.setText(w.getResult());
			holder.linearLayout.setVisibility(View.VISIBLE);
		}

		holder.info.setText(w.getInfo());
		// Appending an empty string turns the number into text, since setText given an int would
		// read it as a resource id.
		holder.seg.setText(w.getSeqNum() + "");
		holder.status.setText(w.getStatus());
		holder.report.setText(w.getResult());
		holder.date.setText(w.getDocDate());
		return convertView;
	}

	class Holder {
		TextView seg;
		TextView info;
		TextView status;
		TextView report;
		TextView date;
		LinearLayout linearLayout;
	}

	public List<WorkItem> getList() {
		return list;
	}

	public void setList(List<WorkItem> list) {
		this.list = list;
	}

}
