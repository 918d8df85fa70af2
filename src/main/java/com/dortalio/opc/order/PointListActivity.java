/*
 * Lets the user pick a customer point from a local store and hands the chosen point to the screen
 * that asked for it. Loading runs in two stages. refreshFromServer fetches points from the
 * "pointserver" service, filtered by a stored ModifiedOn value, and saves them through PointDao;
 * it then calls getData, which reads pages of 20 from PointDao filtered by the search text and the
 * agent flag. pageIndex, isFresh and isFirst are shared between the handlers and both async tasks,
 * as in the order list. On a row tap, the caller name in whichActivity picks the destination
 * screen, and the name survives state saving.
 */
package com.dortalio.opc.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dortalio.dao.PointDao;
import com.dortalio.dto.FindPointCondition;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.ClientManageAdapter;
import com.dortalio.opc.collecting.customer.ClientAddActivity;
import com.dortalio.opc.collecting.customer.ClientInfoModifyActivity;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.oa.shenpi.ShenPiActivity;
import com.dortalio.opc.oa.task.TaskActivity;
import com.dortalio.request.FindPointRequest;
import com.dortalio.response.FindPointsResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;
import java.util.List;

public class PointListActivity extends BaseActivityForOneButton {

	ClientManageAdapter adapter;

	XListView listView;
	Button search;
	EditText searchText;

	ArrayList<Point> pointList = new ArrayList<Point>();
	PointDao pointDao;
	int pageIndex = 0;
	boolean isFresh;
	boolean isFirst = true;
	/**
	 * The "IsAgent" extra, defaulted to "0" in initData; "1" limits results to big type "01" and
	 * hides the add button.
	 */
	String isAgent;

	/**
	 * Only forwarded to SpOrderSoActivity in the default selection branch.
	 */
	String lastPointId;

	CustomProgressDialog dialog;
	
	/**
	 * Name of the calling screen, from the "Activity" extra; it decides where a selected point is
	 * sent.
	 */
	String whichActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the caller name written by onSaveInstanceState under the key "activity".
		if (savedInstanceState != null) {
			whichActivity = savedInstanceState.getString("activity");
		}
	}

	@Override
	public void findView() {
		setContentView(R.layout.activity_pointlist);
		listView = (XListView) findViewById(R.id.activity_pointlist_listView);
		search = (Button) findViewById(R.id.activity_pointlist_search);
		searchText = (EditText) findViewById(R.id.activity_pointlist_edittext);
		listView.setPullLoadEnable(true);
		super.findView();
		topButton.setText("新增");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("activity", whichActivity);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the value "IsNeedFresh" triggers a resync; the new intent never changes
		// whichActivity.
		String type = intent.getStringExtra("Activity");
		// 若是通过IsNeedFresh来认证是否需要更新列表，
		if (type != null && type.equals("IsNeedFresh")) {
			refreshFromServer();
		}
	}

	@Override
	public void setListenner() {
		search.setOnClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refreshFromServer();
			}

			@Override
			public void onLoadMore() {
				getData();
			}
		});

		searchText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager manager = (InputMethodManager) v
							.getContext().getSystemService(
									INPUT_METHOD_SERVICE);
					if (manager.isActive()) {
						manager.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);

						// Unlike the search button, this path leaves isFirst alone, so the dialog
						// only shows if no load has shown it yet.
						pageIndex = 0;
						isFresh = true;
						getData();
					}
				}
				return false;
			}
		});

		super.setListenner();
	}

	public void getData() {
		AsyncTask<Void, Void, List<Point>> asyncTask = new AsyncTask<Void, Void, List<Point>>() {
			@Override
			protected List<Point> doInBackground(Void... params) {
				FindPointCondition findPointCondition = new FindPointCondition();

				findPointCondition.setEmployeeId(Header
						.getInstance(opcApplication).getEmployeeId());
				// Pages are one-based in the condition, e.g. pageIndex 0 asks for page "1".
				findPointCondition.setPageIndex((pageIndex + 1) + "");
				findPointCondition.setPageSize("20");
				// The remaining filters are sent as empty strings.
				findPointCondition.setLineId("");
				findPointCondition.setChannelId("");
				findPointCondition.setStatusId("");
				findPointCondition.setAbcId("");
				findPointCondition.setFrom("");
				findPointCondition.setTo("");
				findPointCondition.setCounty("");
				findPointCondition.setProvice("");
				findPointCondition.setCity("");
				findPointCondition.setSearchText(searchText.getText().toString()
						.trim());

				// Relies on initData having replaced a missing IsAgent with "0" before any load.
				if (isAgent.equals("1")) {
					findPointCondition.setBigTypeId("01");
				}

				return pointDao.findPointList(findPointCondition);
			}

			@Override
			protected void onPostExecute(List<Point> list) {

				if (dialog.isShowing() && !isFinishing()) {
					dialog.dismiss();
				}

				// isFresh is reset whether or not it was set, so only the first result after a
				// search or refresh replaces the list.
				if (isFresh) {
					pointList.clear();
				}

				isFresh = false;

				// An empty page leaves pageIndex unchanged, so the next load-more repeats that
				// page.
				if (list != null && list.size() > 0) {
					pointList.addAll(list);
					pageIndex++;
				}

				updateListView();

			}

			@Override
			protected void onPreExecute() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(PointListActivity.this);
					dialog.setMessage(getResources().getString(
							R.string.waiting));
				}
				// refreshFromServer leaves the dialog showing. The getData it starts therefore
				// skips this branch and keeps isFirst true, so the first later load-more shows the
				// dialog instead.
				if (isFirst && !dialog.isShowing() && !isFinishing()) {
					dialog.show();
					isFirst = false;
				}
				super.onPreExecute();
			}
		};
		asyncTask.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_one_button_ok:
		{
			Intent intentAdd = new Intent(PointListActivity.this,
					ClientAddActivity.class);
			intentAdd.putExtra("Activity", "PointListActivity");
			startActivity(intentAdd);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		}

		case R.id.activity_pointlist_search:
			pageIndex = 0;
			isFirst = true;
			isFresh = true;
			getData();
			break;

		case R.id.collecting_clicentmanage_listviewitem_LinearLayout: {
			Integer index = (Integer) v.getTag();
			// The row view's tag is read as the position of its point in pointList.
			Point point = pointList.get(index);

			// Each named caller gets the point and this screen finishes. The visiting path also
			// stores the id in opcApplication.currentPointId and sends no name.
			if (whichActivity != null
					&& whichActivity.equals("BaseActivityForVisiting")) {
				/**
				 * 主要用于拜访，将单个点的ＩＤ返回到拜访步骤的界面
				 */

				Intent intent = new Intent(PointListActivity.this,
						VisitStepActivity.class);
				opcApplication.currentPointId = point.getId();
				intent.putExtra("PointId", point.getId());

				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			} else if (whichActivity != null
					&& whichActivity.equals("ShenPiActivity")) {
				/**
				 * 用于审批的点信息提交
				 */
				Intent intent = new Intent(this, ShenPiActivity.class);
				intent.putExtra("PointId", point.getId());
				intent.putExtra("PointName", point.getName());
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			} else if (whichActivity != null
					&& whichActivity.equals("TaskActivity")) {
				/**
				 * 用于任务的点信息提交
				 */
				Intent intent = new Intent(this, TaskActivity.class);
				intent.putExtra("PointId", point.getId());
				intent.putExtra("PointName", point.getName());
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			}else if (whichActivity != null
					&& whichActivity.equals("ClientAddActivity")) {
				/**
				 * 添加点完成
				 */
				Intent intent = new Intent(this, ClientAddActivity.class);
				intent.putExtra("PointId", point.getId());
				intent.putExtra("PointName", point.getName());
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			}else if (whichActivity != null
					&& whichActivity.equals("ClientInfoModifyActivity")) {
				/**
				 * 编辑点完成
				 */
				Intent intent = new Intent(this, ClientInfoModifyActivity.class);
				intent.putExtra("PointId", point.getId());
				intent.putExtra("PointName", point.getName());
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			}
			else {
				// 默认跳向快速跟单
				Intent intent = new Intent(this, SpOrderSoActivity.class);
				// Unlike the named callers, this default branch keeps the list open and also
				// forwards LastPointId.
				intent.putExtra("LastPointId", lastPointId);
				intent.putExtra("PointId", point.getId());
				intent.putExtra("PointName", point.getName());
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();

		pointDao = new PointDao(opcApplication);
		title.setText("请选择客户");

		lastPointId = getIntent().getStringExtra("LastPointId");
		isAgent = getIntent().getStringExtra("IsAgent");
		whichActivity = getIntent().getStringExtra("Activity");

		// A missing IsAgent becomes "0", which later code needs for its equals check.
		if (isAgent == null) {
			isAgent = "0";
		}

		if (isAgent != null && isAgent.equals("1")) {
			topButton.setVisibility(View.INVISIBLE);
		}
		
		// Every start syncs with the server first; the list is filled only after that sync's
		// onPostExecute calls getData.
		refreshFromServer();
	}

	/**
	 * Same Enter handling as the listener in setListenner, but it also sets isFirst, so the
	 * progress dialog is shown for this search.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			InputMethodManager manager = (InputMethodManager) v.getContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(v.getApplicationWindowToken(),
						0);

				pageIndex = 0;
				isFirst = true;
				isFresh = true;
				getData();
			}
		}
		return false;
	}

	/**
	 * The first call creates the adapter over pointList; later calls hand it the list and notify
	 * it of changes.
	 */
	public void updateListView() {

		if (adapter == null) {
			adapter = new ClientManageAdapter(this, pointList);
			listView.setAdapter(adapter);
		} else {
			adapter.setList(pointList);
			adapter.notifyDataSetChanged();
		}

		listView.onUpDate();
	}
	
	private void refreshFromServer()
	{
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(PointListActivity.this);
					dialog.setMessage(getResources().getString(
							R.string.waiting));
				}
				// Shown on every sync; getData's onPostExecute dismisses it.
				dialog.show();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Reads the shared "loginvalue" preferences with MODE_MULTI_PROCESS.
					SharedPreferences pre = opcApplication
							.getSharedPreferences(
									"loginvalue",
									Context.MODE_MULTI_PROCESS);
					FindPointRequest findPointRequest = new FindPointRequest();
					findPointRequest.setMethorName("FindAll");
					findPointRequest.setServerName("pointserver");
					// Page index and page size are both sent as "-1", unlike the local reads of
					// 20.
					findPointRequest
							.setPageIndex("-1");
					findPointRequest
							.setPageSize("-1");
					// The key joins "ModifiedOn", the app version and the employee id; it is null
					// when nothing is stored.
					findPointRequest.setModifiedOn(pre.getString(
							"ModifiedOn"
									+ DisplayUtil.getVersion(opcApplication)
									+ Header
											.getInstance(opcApplication)
											.getEmployeeId(), null));
					findPointRequest.setEmployeeId(Header.getInstance(
							opcApplication).getEmployeeId());
					FindPointsResponse po = (FindPointsResponse) new OpcLoadData3<FindPointsResponse>(
							opcApplication,
							"com.dortalio.response.FindPointsResponse")
							.doInBackground(findPointRequest);
					// If the request or the save throws, the exception is dropped and the task
					// still returns null, so onPostExecute runs in every case.
					PointDao cdao = new PointDao(opcApplication);
					cdao.saveOrReplace(po.getResult());
				} catch (Exception e) {

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				// After the sync, the first page is reread from the local store and replaces the
				// list.
				pageIndex = 0;
				isFresh = true;
				getData();
			}		
			
		};
		
		asyncTask.execute();
	}
}
