/*
 * Lists the market survey entries returned by the layout server and opens MarketSurveyActivity for
 * the one the user taps. initData fetches the list through getList, which posts a
 * FindIdNameRequest via OpcLoadData with this activity as the callback, so before and after run
 * around each load. Pull-to-refresh repeats the request, isFresh makes the next result replace
 * idNameList rather than append to it, and updateListView pushes the list into the adapter.
 */
package com.dortalio.opc.office.market;

import android.content.Intent;
import android.view.View;

import com.dortalio.adapter.IdNameAdapter;
import com.dortalio.entity.IdName;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.request.FindIdNameRequest;
import com.dortalio.response.FindIdNameResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class MarketSurveyModelActivity extends BaseActivity3 implements
		LoadDataFromServer {

	CustomProgressDialog pdgMarketSurvey;
	IdNameAdapter idNAdapter;
	XListView xlvMarketSurveyModel;

	/**
	 * Limits the blocking progress dialog to the first load; later loads run without showing it.
	 */
	Boolean isFirst = true;
	/**
	 * Starts true so the first result also clears the list, and it is reset by each result that
	 * clears.
	 */
	Boolean isFresh = true;

	List<IdName> idNameList = new ArrayList<IdName>();

	@Override
	public void findView() {
		setContentView(R.layout.office_market_survey_model);
		xlvMarketSurveyModel = (XListView) findViewById(R.id.xlvMarketSurveyModel);
		xlvMarketSurveyModel.setPullLoadEnable(false);
		xlvMarketSurveyModel.setPullRefreshEnable(true);

		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		xlvMarketSurveyModel.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				isFresh = true;
				getList();
			}

			@Override
			public void onLoadMore() {
				getList();
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.oa_market_list));
		getList();
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		// Rows carry their IdName as the view tag. The chosen id goes to MarketSurveyActivity as
		// extra Id, and this screen finishes, so going back does not return here.
		case R.id.idname_RelativeLayout:
			IdName idn = (IdName) v.getTag();
			Intent i = new Intent(MarketSurveyModelActivity.this,
					MarketSurveyActivity.class);
			i.putExtra("Id", idn.getId());
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void before() {

		if (pdgMarketSurvey == null) {
			pdgMarketSurvey = new CustomProgressDialog(this);
			pdgMarketSurvey.setMessage(getResources().getString(
					R.string.waiting));
		}
		if (isFirst) {
			pdgMarketSurvey.show();
			isFirst = false;
		}

	}

	@Override
	public void after(Object t) {

		// This relies on before having created the dialog earlier in the same load.
		if (pdgMarketSurvey.isShowing()) {
			pdgMarketSurvey.dismiss();
		}
		if (t != null) {
			FindIdNameResponse response = (FindIdNameResponse) t;
			List<IdName> list = response.getResult();
			// A null response leaves isFresh set, so the next successful load still replaces the
			// list.
			if (isFresh) {
				isFresh = false;
				idNameList.clear();
			}
			if (list != null && list.size() > 0) {
				idNameList.addAll(list);
			}
			updateListView();
		}
	}

	/**
	 * Every load sends the same request with no paging, so each result is the whole list for this
	 * form code.
	 */
	private void getList() {
		FindIdNameRequest requst = new FindIdNameRequest();
		requst.setServerName("layoutserver");
		requst.setMethorName("FindAll");
		requst.setFormCode("OPC.WorkReport.MarketSurvey");
		new OpcLoadData<FindIdNameResponse>(this, opcApplication,
				"com.dortalio.response.FindIdNameResponse").execute(requst);
	}

	private void updateListView() {
		// The adapter is built once around idNameList. Later calls pass the same list again and
		// signal the change.
		if (idNAdapter == null) {
			idNAdapter = new IdNameAdapter(this, idNameList);
			xlvMarketSurveyModel.setAdapter(idNAdapter);
		} else {
			idNAdapter.setList(idNameList);
			idNAdapter.notifyDataSetChanged();
		}
		xlvMarketSurveyModel.onUpDate();
	}

}
