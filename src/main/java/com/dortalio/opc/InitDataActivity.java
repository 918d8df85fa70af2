/*
 * Runs the first-time data download after login and moves on to the main screen once it is all in
 * place. load() runs four stages in the background, in order: step data, enums, points and
 * dynamics. Each stage sets one of four success flags and stores its data through a DAO. Progress
 * callbacks update the three status labels and show the reload button when a stage fails. Once
 * every flag is true, a per-phone-number first-run preference is saved and MainActivity is
 * started.
 */
package com.dortalio.opc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.dortalio.dao.DynamicDao;
import com.dortalio.dao.EnumDao;
import com.dortalio.dao.OrderDao;
import com.dortalio.dao.PointDao;
import com.dortalio.entity.Header;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.Dynamic;
import com.dortalio.request.BaseRequest;
import com.dortalio.request.FindDynamicRequest;
import com.dortalio.request.FindPointRequest;
import com.dortalio.response.FindDynamicResponse;
import com.dortalio.response.FindEnumByCodesResponse;
import com.dortalio.response.FindPointsResponse;
import com.dortalio.response.FindProductResponse;
import com.dortalio.response.InitStepResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.GsonUtils;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.PointService;

import java.util.List;

public class InitDataActivity extends BaseActivity {
	/**
	 * Success flags are kept for the life of the activity, so a later load() skips stages that
	 * already succeeded and reruns only the failed ones.
	 */
	boolean isLoadStepSuccess;
	boolean isLoadEunmSuccess;

	boolean isLoadPointSuccess;
	boolean isLoadDynamicSuccess;
	ProgressBar bar;
	TextView initBaseData;
	TextView initPoint;
	TextView initDynamic;
	Button reload;
	SharedPreferences pre;
	/**
	 * Phone number from the launching intent, used only in the "IsFirst" preference key; if the
	 * extra is missing the key becomes "IsFirstnull".
	 */
	String num;

	@SuppressLint("InlinedApi")
	@Override
	public void findView() {
		setContentView(R.layout.user_initdata);
		bar = (ProgressBar) findViewById(R.id.initdata_bar);
		initBaseData = (TextView) findViewById(R.id.initbasedata_textview);
		initPoint = (TextView) findViewById(R.id.initpoint_textview);
		initDynamic = (TextView) findViewById(R.id.initdynamic_textview);
		reload = (Button) findViewById(R.id.initdata_reload);
		// Preferences holding the ModifiedOn stamps read by the requests and the per-stage success
		// markers written after each stage succeeds.
		pre = getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS);
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		// Reload hides itself, resets only the labels of stages whose flags are still false to the
		// in-progress text, then calls load() again.
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				reload.setVisibility(View.GONE);
				// One label covers both the step and enum stages, so it is reset if either one
				// failed.
				if (!isLoadStepSuccess || !isLoadEunmSuccess) {
					initBaseData.setText(getResources().getString(
							R.string.init_doing));
				}
				if (!isLoadPointSuccess) {
					initPoint.setText(getResources()
							.getString(R.string.init_doing));
				}
				if (!isLoadDynamicSuccess) {
					initDynamic.setText(getResources().getString(
							R.string.init_doing));
				}
				load();
			}

		});
	}

	@Override
	public void initData() {
		super.initData();
		Intent in = getIntent();
		if(in!=null){
			num = in.getStringExtra("PhoneNum");
		}
		// The first download starts as soon as the intent has been read, so num is set before any
		// progress callback uses it.
		load();
	}

	private void load() {
		// Stages run one after another on a single worker thread, and a failed stage does not stop
		// the later ones. For example, if only points fail, the flags end up true, true, false,
		// true, and a reload calls only initPoints().
		new AsyncTask<Void, Integer, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (!isLoadStepSuccess) {
					isLoadStepSuccess = initStep();
				}

				if (!isLoadEunmSuccess) {
					isLoadEunmSuccess = initEmunForPoint();
				}
				publishProgress(1);
				if (!isLoadPointSuccess) {
					isLoadPointSuccess = initPoints();
				}
				publishProgress(2);
				if (!isLoadDynamicSuccess) {
					isLoadDynamicSuccess = initDynamic();
				}
				publishProgress(3);
				return null;
			}

			// Runs on the UI thread: 1 reports after step and enums, 2 after points, 3 after
			// dynamics. Each failure shows the reload button, and each success marks the next
			// label as in progress.
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				if (values[0] == 1) {
					if (isLoadStepSuccess && isLoadEunmSuccess) {
						initBaseData.setText(getResources().getString(
								R.string.init_success));
						initPoint.setText(getResources().getString(
								R.string.init_doing));
					} else {
						initBaseData.setText(getResources().getString(
								R.string.init_faile));
						reload.setVisibility(View.VISIBLE);
					}
				} else if (values[0] == 2) {
					if (isLoadPointSuccess) {
						initPoint.setText(getResources().getString(
								R.string.init_success));
						initDynamic.setText(getResources().getString(
								R.string.init_doing));
					} else {
						initPoint.setText(getResources()
								.getString(R.string.init_faile));
						reload.setVisibility(View.VISIBLE);
					}

				} else if (values[0] == 3) {
					if (isLoadDynamicSuccess) {
						initDynamic.setText(getResources().getString(
								R.string.init_success));
					} else {
						initDynamic.setText(getResources().getString(
								R.string.init_faile));
						reload.setVisibility(View.VISIBLE);
					}
				}
				// Checked once the last stage has reported, so the screen moves on when all four
				// flags are true, even after a partial reload.
				if (values[0] == 3 && isLoadStepSuccess && isLoadEunmSuccess && isLoadPointSuccess
						&& isLoadDynamicSuccess) {
					//初始化完成
					Log.i("Test", num+"------");
					// Records that the first download finished for this number, before the main
					// screen is opened with "LoginActivity" as its source.
					PreferencesUtils.putBoolean(opcApplication, "IsFirst"+num, true);
					Intent intent = new Intent(InitDataActivity.this,
							MainActivity.class);
					intent.putExtra("Activity", "LoginActivity");
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					// Finishing here removes this screen from the back stack once navigation has
					// started.
					finish();
				}
			}
		}.execute();
	}

	/**
	 * 初始化动态
	 */
	protected boolean initDynamic() {
		boolean flag = true;
		FindDynamicRequest request = new FindDynamicRequest();
		request.setPageIndex("-1");
		request.setPageSize("-1");
		request.setStatus("");
		request.setDocType("");
		// The incremental stamp is keyed by employee id; when no stamp has been stored yet, null
		// is sent.
		request.setModifiedOn(pre.getString(
				"ModifiedOnDynamic" + Header.getInstance(opcApplication).getEmployeeId(), null));
		request.setMethorName("FindAll");
		request.setServerName("taskserver");
		OpcLoadData3<FindDynamicResponse> loadData3 = new OpcLoadData3<FindDynamicResponse>(
				opcApplication, FindDynamicResponse.class.getName());
		// A plain synchronous call made on the worker thread. A null response is treated as
		// failure, leaves nothing saved and returns false.
		FindDynamicResponse response = loadData3.doInBackground(request);
		if (response != null) {
			List<Dynamic> list = response.getResult();
			DynamicDao dao = new DynamicDao(opcApplication);
			// Saves the list together with the response message, keyed by the current employee.
			dao.saveOrUpdateDynamicList(list, Header.getInstance(opcApplication)
					.getEmployeeId(), response.getMsg());
			pre.edit().putBoolean("IsLoadDynamicSuccess", true).commit();
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 初始化网点
	 */
	private boolean initPoints() {
		boolean flag = true;
		FindPointRequest request = new FindPointRequest();
		request.setMethorName("FindAll");
		request.setServerName("pointserver");
		request.setPageIndex("-1");
		request.setPageSize("-1");
		// The key joins the app version and the employee id, so a different version value gives a
		// different key and a null stamp.
		request.setModifiedOn(pre.getString(
				"ModifiedOn" + DisplayUtil.getVersion(opcApplication) + Header
						.getInstance(opcApplication).getEmployeeId(), null));
		request.setEmployeeId(Header.getInstance(opcApplication)
				.getEmployeeId());
		OpcLoadData3<FindPointsResponse> loadData3 = new OpcLoadData3<FindPointsResponse>(
				opcApplication, FindPointsResponse.class.getName());
		FindPointsResponse response = loadData3.doInBackground(request);
		if (response != null) {
			PointDao dao = new PointDao(opcApplication);
			// The point list replaces stored rows through PointDao before the success marker is
			// committed.
			dao.saveOrReplace(response.getResult());
			pre.edit().putBoolean("IsLoadPointSuccess", true).commit();
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 产品服务
	 */
	private void initProducts() {
		// Same request shape as the point download, but sent to "productserver". The result is
		// saved through OrderDao keyed by the employee id.
		FindPointRequest request = new FindPointRequest();
		request.setMethorName("FindAll");
		request.setServerName("productserver");
		request.setPageIndex("-1");
		request.setPageSize("-1");
		request.setModifiedOn(pre.getString(
				"ModifiedOnProduct" + DisplayUtil.getVersion(opcApplication)
						+ Header.getInstance(opcApplication).getEmployeeId(),
				null));
		request.setEmployeeId(Header.getInstance(opcApplication)
				.getEmployeeId());
		OpcLoadData3<FindProductResponse> loadData3 = new OpcLoadData3<FindProductResponse>(
				opcApplication, FindProductResponse.class.getName());
		FindProductResponse response = loadData3.doInBackground(request);
		OrderDao dao = new OrderDao(opcApplication);
		dao.saveOrReplace(response.getResult(), Header
				.getInstance(opcApplication).getEmployeeId());

	}

	/**
	 * 初始化基础数据
	 */
	private boolean initStep() {
		// Fetches step data from "visitserver". The whole response is serialized back to JSON and
		// stored in the enum table under code "InitStep", together with the response class name.
		boolean flag = true;
		BaseRequest request;
		request = new BaseRequest();
		request.setServerName("visitserver");
		request.setMethorName("InitStep");
		OpcLoadData3<InitStepResponse> loadData3 = new OpcLoadData3<InitStepResponse>(
				opcApplication, InitStepResponse.class.getName());
		InitStepResponse response = loadData3.doInBackground(request);
		if (response != null) {
			EnumDao dao = new EnumDao(opcApplication);
			dao.insertEmum(GsonUtils.toJson(response), "InitStep",
					InitStepResponse.class.getName());
			pre.edit().putBoolean("IsLoadStepSuccess", true).commit();
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 加载网点及订单相关枚举并保存到本地
	 */
	private boolean initEmunForPoint() {
		// flag stays false and is what the early returns give back. The loop covers i from 0 to 3,
		// but only 0 and 2 have cases, so two enum fetches run, point enums first.
		boolean flag = false;
		EnumDao dao = new EnumDao(opcApplication);
		for (int i = 0; i < 4; i++) {
			switch (i) {
			case 0:
				String pointEnums = PointService
						.getInstance(opcApplication)
						.getChanelList3(
								"Channel,CustStatus,CustABC,VisitFreq,AgentCustClass,AgentCustABC,Market,PointType,WeekLineStatus,VisitType,AgentCustStatus,VisitMode,TaskSubStatus");
				// A result is accepted only if it is non-null and contains "{". If the first fetch
				// fails, the order-enum fetch is never attempted.
				if (pointEnums == null || !pointEnums.contains("{")) {
					return flag;
				}
				// Point enums are parsed into a typed response and saved through insertEmum2, and
				// a null parse result is skipped.
				FindEnumByCodesResponse pointEnumsResponse = GsonUtils.fromJson(
						pointEnums, FindEnumByCodesResponse.class);

				if (pointEnumsResponse != null) {
					dao.insertEmum2(pointEnumsResponse.getResult());
				}

				break;
			case 2:
				String pointEnumsForOrder = PointService
						.getInstance(opcApplication).getChanelList3(
								"ProductLine,OrderCategory");
				if (pointEnumsForOrder == null
						|| !pointEnumsForOrder.contains("{")) {
					return flag;
				}
				// Order enums are stored as the raw string under their joined code list, tagged
				// with a response class name.
				dao.insertEmum(pointEnumsForOrder, "ProductLine,OrderCategory",
						"com.dortalio.response.FindPointEmumsResponse");
				break;
			}
		}

		// Reached only when both fetches passed the check above.
		pre.edit().putBoolean("IsLoadEunmSuccess", true).commit();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back moves the whole task to the background instead of finishing this screen and returns
		// true to consume the key. Every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
