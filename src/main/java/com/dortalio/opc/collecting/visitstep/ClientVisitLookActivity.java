/*
 * Shows the details of one visit. The id comes from the "VisitId" extra, and getVisit requests it
 * from the server with "Find". after() fills the header TextViews from the result. It then
 * flattens every item's Dot list into dots for the expandable list, with the header on top and all
 * groups expanded. The top OK button starts a new visit for the same point through startVisit,
 * unless a local count and a stored preference block it. The header's call icon dials the shown
 * phone number, and the eight item images open a large-image viewer.
 */
package com.dortalio.opc.collecting.visitstep;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortalio.dao.VisitDao;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XExtendableListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.ClientVisitLookAdapter;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.oa.DynamicBigImgActivity;
import com.dortalio.pojo.Dot;
import com.dortalio.pojo.SingleVisitInfo;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.SaveVisitRequest;
import com.dortalio.response.FindVisitResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class ClientVisitLookActivity extends BaseActivityForOneButton implements
		LoadDataFromServer {
	CustomProgressDialog dialog;
	XExtendableListView listView;
	LayoutInflater inflater;
	View header;
	TextView pointName, visitdate, employee, visittitle, nextschedule, org,
			pointAddr;
	TextView linkPerson, telPhone, timeLen, address, signoutaddress, signtime,
			leavetime;
	ImageView call;

	ClientVisitLookAdapter adapter;
	/**
	 * Holds the fetched visit. It stays null until a response arrives, and the OK button does
	 * nothing while it is null.
	 */
	SaveVisitRequest visit;
	/**
	 * Flat list of every item's dots in item order, shared with the adapter.
	 */
	List<Dot> dots = new ArrayList<Dot>();
	String visitId;

	@Override
	public void findView() {
		setContentView(R.layout.visit_look);
		super.findView();

		inflater = LayoutInflater.from(this);
		listView = (XExtendableListView) findViewById(R.id.collecting_visit_look_listView);
		// The header is inflated with no parent and is attached to the list only in
		// updateListView.
		header = inflater.inflate(R.layout.visit_look_header, null);
		pointName = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_point);
		visitdate = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_visitdate);
		employee = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_employee);
		visittitle = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_visittitle);
		nextschedule = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_nextschedule);
		org = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_org);
		address = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_address);
		signoutaddress = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_signoutaddress);
		linkPerson = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_linkPerson);
		telPhone = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_telPhone);
		timeLen = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_timeLen);
		pointAddr = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_pointaddress);
		call = (ImageView) header
				.findViewById(R.id.collecting_visit_look_header_call);
		signtime = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_signtime);
		leavetime = (TextView) header
				.findViewById(R.id.collecting_visit_look_header_leavetime);

		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// Returning true consumes group clicks, so the groups expanded in updateListView cannot be
		// collapsed by tapping.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	@Override
	public void setListenner() {
		super.setListenner();
		// Routes the call icon through this activity's onClick.
		call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.top_one_button_ok) {
			if (visit != null) {
				// Number of local records for this point as returned by VisitDao.getVisitLeave.
				// Any value above 0, together with the preference check below, blocks a new visit.
				long vcount = new VisitDao(opcApplication)
						.getVisitLeave(visit.getPointId());
				SharedPreferences sp = getSharedPreferences("loginvalue",
						Context.MODE_MULTI_PROCESS);
				String reVisitRight = sp.getString("IsOutAgain", "");
				// The block needs both conditions. A missing "IsOutAgain" value defaults to "" and
				// so never blocks.
				if (vcount > 0
						&& reVisitRight.equals("0")) {
					// The alert tells the user the client was already visited today and need not
					// be visited again.
					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage("客户今天已经拜访，无须重复拜访")
							.setPositiveButton(
									getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The activity stays open after the alert.
											setResult(RESULT_OK);
										}
									}).show();
					// Returning here skips startVisit, so no new visit is opened.
					return;
				}
				startVisit(visit);
			}
		}
		if (v.getId() == R.id.collecting_visit_look_header_call) {
			String telNum = telPhone.getText().toString();
			// An empty number, for example before the visit has loaded, places no call.
			if (telNum == null || telNum.equals("")) {
				return;
			}
			// ACTION_CALL places the call directly instead of opening the dialer, which requires
			// the CALL_PHONE permission.
			Intent intenttel = new Intent(
					android.content.Intent.ACTION_CALL, Uri.parse("tel:"
							+ telNum));
			startActivity(intenttel);
		}
		if (v.getId() == R.id.visit_look_item_group_image1
				|| v.getId() == R.id.visit_look_item_group_image2
				|| v.getId() == R.id.visit_look_item_group_image3
				|| v.getId() == R.id.visit_look_item_group_image4
				|| v.getId() == R.id.visit_look_item_group_image5
				|| v.getId() == R.id.visit_look_item_group_image6
				|| v.getId() == R.id.visit_look_item_group_image7
				|| v.getId() == R.id.visit_look_item_group_image8) {
			// The clicked image carries its own URL and the list of all URLs as view tags. The
			// cast below requires the tag to hold an ArrayList.
			String smallUrl = (String) v.getTag(R.id.tag_url);
			@SuppressWarnings("unchecked")
			List<String> urlLists = (List<String>) v.getTag(R.id.tag_urls);
			Intent intent = new Intent(this,
					DynamicBigImgActivity.class);
			intent.putExtra("smallUrl", smallUrl);
			intent.putStringArrayListExtra("urlLists",
					(ArrayList<String>) urlLists);
			startActivity(intent);
		}
	}

	private void startVisit(SaveVisitRequest p) {
		// Point id, point name and this activity's local class name go into the application
		// singleton and are also written to the "CurrentPointId" preferences file.
		OPCApplication.getInstance().currentPointId = p.getPointId();
		OPCApplication.getInstance().currentPointName = p.getPoint();
		OPCApplication.getInstance().visitEntry = getLocalClassName();
		SharedPreferences sp = getSharedPreferences("CurrentPointId", Context.MODE_PRIVATE);
		// Each of the three writes uses its own commit, so each is written synchronously before
		// the next starts.
		sp.edit()
				.putString("CurrentPointId",
						OPCApplication.getInstance().currentPointId).commit();
		sp.edit()
				.putString("CurrentPointName",
						OPCApplication.getInstance().currentPointName).commit();
		sp.edit()
				.putString("VisitEntry",
						OPCApplication.getInstance().visitEntry).commit();

		Intent intent = new Intent(this, VisitStepActivity.class);
		startActivity(intent);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			// visitId stays null if the extra is absent. The request is still sent with a null id.
			visitId = intent.getStringExtra("VisitId");
		}
		title.setText(getResources().getString(R.string.visit_info));
		getVisit();
	}

	private void getVisit() {
		FindByIdRequest request = new FindByIdRequest();
		request.setId(visitId);
		request.setMethorName("Find");
		request.setServerName("visitserver");
		new OpcLoadData<FindVisitResponse>(this, opcApplication,
				"com.dortalio.response.FindVisitResponse").execute(request);
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		// Unlike the history screen, the dialog is shown for every request.
		dialog.show();
	}

	@Override
	public void after(Object t) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// A null result leaves the header blank and visit null.
		if (t != null) {
			FindVisitResponse response = (FindVisitResponse) t;
			visit = response.getResult();
			if (visit != null) {
				pointName.setText(visit.getPoint());
				visitdate.setText(visit.getDocDate());
				employee.setText(visit.getEmployee());
				visittitle.setText(visit.getDescription());
				nextschedule.setText(visit.getNextPlan());
				org.setText(visit.getOrgFullName());
				address.setText(visit.getAddress());
				signoutaddress.setText(visit.getLeaveAddr());
				linkPerson.setText(visit.getLinkPerson());
				timeLen.setText(visit.getSpanTime());
				telPhone.setText(visit.getTelePhone());
				pointAddr.setText(visit.getPointAddr());
				signtime.setText(visit.getEnterDate());
				leavetime.setText(visit.getLeaveDate());

				// Items with a null dot list are skipped, and an empty list adds nothing. For
				// items "A" with [d1, d2] and "B" with [d3], dots becomes [d1, d2, d3], with d1
				// labelled "A" and d3 labelled "B".
				List<SingleVisitInfo> singles = visit.getItems();
				if (singles != null) {
					for (SingleVisitInfo s : singles) {
						List<Dot> sDotList = s.getDots();
						if (sDotList != null && sDotList.size() > 0) {
							// Only the first dot of each item gets the item name and IsShowForm
							// "1", so the name is shown once per item.
							sDotList.get(0).setForm(s.getName());
							sDotList.get(0).setIsShowForm("1");
						}
						if (sDotList != null) {
							// dots is never cleared, so results from a second call to after() are
							// appended to the first.
							dots.addAll(sDotList);
						}
					}
				}
				updateListView();
			}
		}

	}

	private void updateListView() {
		if (adapter == null) {
			adapter = new ClientVisitLookAdapter(this, dots);
			// The header is added before setAdapter, which older ListView versions require.
			listView.addHeaderView(header);
			listView.setAdapter(adapter);
			// Expands each group that exists when the adapter is first built.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
		} else {
			if (dots != null) {
				adapter.setDots(dots);
				adapter.notifyDataSetChanged();
			}

		}

	}

}
