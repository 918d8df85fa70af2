package com.dortalio.opc.rest;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortalio.dao.VisitDao;
import com.dortalio.dto.FindNoUpStep;
import com.dortalio.entity.Header;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.rest.adapter.UpVisitAdapter;
import com.dortalio.opc.service.UpVisitDataService;
import com.dortalio.pojo.Step;
import com.dortalio.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据上传：列出本人未上传和上传失败的拜访步骤，点上传后把失败的重新排队并启动 UpVisitDataService
 */
public class UpVisitDataActivity extends BaseActivity {

	private static final int PAGE_SIZE = 20;
	/** 上传开始后每隔 REFRESH_DELAY 毫秒刷新列表，最多 REFRESH_TIMES 次 */
	private static final int REFRESH_DELAY = 3000;
	private static final int REFRESH_TIMES = 10;

	TextView title;
	TextView count;
	XListView listView;
	Button upload;
	UpVisitAdapter adapter;
	List<Step> stepList = new ArrayList<Step>();
	VisitDao visitDao;
	int pageIndex = 0;
	int refreshLeft = 0;
	private final Handler handler = new Handler();
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			reload();
		}
	};

	@Override
	public void findView() {
		setContentView(R.layout.rest_upvisitdata);
		title = (TextView) findViewById(R.id.unvisit_top_title);
		count = (TextView) findViewById(R.id.upvisitdata_count);
		listView = (XListView) findViewById(R.id.upvisitdata_listview);
		upload = (Button) findViewById(R.id.upvisitdata_upload);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
	}

	@Override
	public void setListenner() {
		upload.setOnClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				reload();
			}

			@Override
			public void onLoadMore() {
				getData(false);
			}
		});
	}

	@Override
	public void initData() {
		title.setText(getString(R.string.menu_upload));
		visitDao = new VisitDao(opcApplication);
		adapter = new UpVisitAdapter(this, stepList);
		listView.setAdapter(adapter);
		getData(true);
	}

	private void reload() {
		pageIndex = 0;
		getData(true);
	}

	/**
	 * 读未上传客户数和下一页步骤；isFresh 时替换列表
	 */
	private void getData(final boolean isFresh) {
		final String employeeId = Header.getInstance(opcApplication).getEmployeeId();
		final int page = ++pageIndex;
		new AsyncTask<Void, Void, List<Step>>() {
			int pointCount;

			@Override
			protected List<Step> doInBackground(Void... params) {
				pointCount = visitDao.getNoUpVisitDataCount(employeeId).size();
				FindNoUpStep condition = new FindNoUpStep();
				condition.setEmployeeId(employeeId);
				condition.setPageIndex(page);
				condition.setPageSize(PAGE_SIZE);
				return visitDao.getNoUpStepList(condition);
			}

			@Override
			protected void onPostExecute(List<Step> result) {
				if (isFinishing()) {
					return;
				}
				if (isFresh) {
					stepList.clear();
				}
				stepList.addAll(result);
				adapter.notifyDataSetChanged();
				listView.onUpDate();
				listView.setPullLoadEnable(result.size() >= PAGE_SIZE);
				count.setText(pointCount > 0 ? "有" + pointCount + "家客户的拜访数据未上传"
						: "拜访数据都已上传");
				if (refreshLeft > 0 && pointCount > 0) {
					refreshLeft--;
					handler.postDelayed(refresh, REFRESH_DELAY);
				} else {
					refreshLeft = 0;
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.upvisitdata_upload) {
			if (!DisplayUtil.isConnect(opcApplication)) {
				showToast("网络未连接，请联网后再上传");
			} else if (stepList.isEmpty()) {
				showToast("没有需要上传的拜访数据");
			} else {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// 上传失败的重新排队
						visitDao.ResetUpload();
						return null;
					}

					@Override
					protected void onPostExecute(Void v) {
						startService(new Intent(UpVisitDataActivity.this,
								UpVisitDataService.class));
						showToast("正在上传拜访数据");
						handler.removeCallbacks(refresh);
						refreshLeft = REFRESH_TIMES;
						handler.postDelayed(refresh, REFRESH_DELAY);
					}
				}.execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(refresh);
		super.onDestroy();
	}
}
