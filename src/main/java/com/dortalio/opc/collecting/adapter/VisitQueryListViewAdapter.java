/*
 * Fills visit_query_item rows from a list of SaveVisitRequest visit records and routes row and
 * edit-button clicks to the hosting BaseActivity. getView caches the row's widgets in a Holder
 * kept as the view tag. It tags the row layout with its position and the edit button with the
 * visit itself, so the activity's onClick can tell which item was hit. Optional texts (summary,
 * next plan, address) are hidden when empty. The edit button appears only when the permission flag
 * and the current employee id, set through the setters, allow it.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.request.SaveVisitRequest;

import java.util.List;

public class VisitQueryListViewAdapter extends BaseAdapter {

	BaseActivity activity;
	LayoutInflater infalter;
	private List<SaveVisitRequest> visitList;
	/**
	 * Permission flag: only the string "1" enables the edit button. It stays null until
	 * setIsCanMotifySumary is called, and while it is null every edit button is hidden.
	 */
	String isCanMotifySumary;
	/**
	 * Compared with each visit's employee id via equals, so it must not be set to null. While it
	 * is still empty, it matches only visits whose employee id is also empty.
	 */
	String employeeId = "";

	public VisitQueryListViewAdapter(BaseActivity activity, List<SaveVisitRequest> visitList) {
		this.activity = activity;
		this.infalter = LayoutInflater.from(activity);
		this.visitList = visitList;
	}

	@Override
	public int getCount() {
		return visitList.size();
	}

	@Override
	public Object getItem(int position) {
		return visitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		Button motify;
		RelativeLayout relativeLayout;
		TextView entertime, leavetime, spantime;
		TextView name, tel, linkPerson, date, clientname, info, nextSchedule, address;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaveVisitRequest visit = visitList.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = infalter.inflate(R.layout.visit_query_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.collecting_visit_query_item_name);
			holder.tel = (TextView) convertView.findViewById(R.id.collecting_visit_query_item_tel);
			holder.linkPerson = (TextView) convertView.findViewById(R.id.collecting_visit_query_item_linkPerson);
			holder.clientname = (TextView) convertView.findViewById(R.id.collecting_visit_query_item_clientname);
			holder.date = (TextView) convertView.findViewById(R.id.collecting_visit_query_item_time);
			holder.info = (TextView) convertView.findViewById(R.id.collecting_visit_query_item_info);
			holder.nextSchedule = (TextView) convertView.findViewById(R.id.collecting_visit_query_item_nextSchedule);
			holder.address = (TextView) convertView.findViewById(R.id.collecting_visit_query_item_address);
			holder.entertime = (TextView) convertView.findViewById(R.id.collecting_visit_query_item_entertime);
			holder.leavetime = (TextView) convertView.findViewById(R.id.collecting_visit_query_item_leavetime);
			holder.spantime = (TextView) convertView.findViewById(R.id.collecting_visit_query_item_spantime);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.collecting_visit_query_item_RelativeLayout);
			holder.motify = (Button) convertView.findViewById(R.id.collecting_visit_query_item_xg);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The tag is rebound on every call because a recycled row may still carry another item's
		// position.
		holder.relativeLayout.setTag(position);
		holder.relativeLayout.setOnClickListener(activity);
		if (visit.getDocDate() != null) {
			holder.date.setText(visit.getDocDate());
		} else {
			holder.date.setText("");
		}
		String title = visit.getTitle() == null ? "" : visit.getTitle();
		String description = visit.getDescription() == null ? "" : visit.getDescription();
		// Title and description are joined null-safely, and the line hides only when both are
		// empty. For example, title "Check" with no description shows "Check " with a trailing
		// space.
		if (!"".equals(title + description)) {
			holder.info.setVisibility(View.VISIBLE);
			holder.info.setText(title + " " + description);
		} else {
			holder.info.setVisibility(View.GONE);
		}

		if (visit.getNextPlan() != null && !"".equals(visit.getNextPlan())) {
			holder.nextSchedule.setVisibility(View.VISIBLE);
			holder.nextSchedule.setText("待办-- " + visit.getNextPlan());
		} else {
			holder.nextSchedule.setVisibility(View.GONE);
		}
		if (visit.getAddress() != null && !"".equals(visit.getAddress())) {
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(visit.getAddress());
		} else {
			holder.address.setVisibility(View.GONE);
		}

		// The edit button shows only if the flag is "1" and the visit belongs to the current
		// employee. The visit object is attached as the tag, so the click handler gets the record
		// directly.
		if (isCanMotifySumary != null && "1".equals(isCanMotifySumary) && employeeId.equals(visit.getEmployeeId())) {
			holder.motify.setVisibility(View.VISIBLE);
			holder.motify.setTag(visit);
			holder.motify.setOnClickListener(activity);
		} else {
			holder.motify.setVisibility(View.GONE);
		}

		holder.clientname.setText(visit.getPoint());
		holder.tel.setText(visit.getTelePhone());
		holder.linkPerson.setText(visit.getLinkPerson());
		holder.name.setText(visit.getEmployee());
		holder.entertime.setText(visit.getEnterDate());
		holder.leavetime.setText(visit.getLeaveDate());
		holder.spantime.setText(visit.getSpanTime());
		convertView.setTag(holder);
		return convertView;
	}

	public List<SaveVisitRequest> getVisitList() {
		return visitList;
	}

	/**
	 * Replaces the list reference only; the caller must still call notifyDataSetChanged for the
	 * list view to redraw.
	 */
	public void setVisitList(List<SaveVisitRequest> visitList) {
		this.visitList = visitList;
	}

	public String getIsCanMotifySumary() {
		return isCanMotifySumary;
	}

	public void setIsCanMotifySumary(String isCanMotifySumary) {
		this.isCanMotifySumary = isCanMotifySumary;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

}
