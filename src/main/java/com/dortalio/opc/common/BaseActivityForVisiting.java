/*
 * Serves as the shared base for the screens of a store visit, where each screen handles one step
 * of an ordered step list. Data about the visited point (id, name, channel, status, business type
 * and coordinates) and the current step index comes in through intent extras or the saved-instance
 * bundle, under matching keys. initData rebuilds a Point from that data. When needed, it loads the
 * channel's step list on a background task from a stored InitStep enum, then picks the step at
 * currentStepNum and only then calls the initDataCallBack hook. nextStep moves on by launching the
 * screen that matches the next step's form, passing along the same extras, and then finishing this
 * screen.
 */
package com.dortalio.opc.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.dao.EnumDao;
import com.dortalio.dao.VisitDao;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.inv.ClientInvUpActivity;
import com.dortalio.opc.collecting.plan.LinePointActivity;
import com.dortalio.opc.collecting.pointlist.CustomMain;
import com.dortalio.opc.collecting.visitstep.VisitAssetActivity;
import com.dortalio.opc.collecting.visitstep.VisitCompeteActivity;
import com.dortalio.opc.collecting.visitstep.VisitDisplayActivity;
import com.dortalio.opc.collecting.visitstep.VisitLeaveActivity;
import com.dortalio.opc.collecting.visitstep.VisitPhotoActivity;
import com.dortalio.opc.collecting.visitstep.VisitSignActivity;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.order.ClientSoAddActivity;
import com.dortalio.opc.order.PointListActivity;
import com.dortalio.opc.service.RequestCurrentLocation;
import com.dortalio.pojo.ChannelStep;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.Step;
import com.dortalio.response.InitStepResponse;
import com.dortalio.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseActivityForVisiting extends BaseActivity {
	public TextView topTitle;
	public Button next;

	public Button ok;
	public Button cannel;

	public RelativeLayout search;

	public TextView title;

	public String pointId;
	public String channelId;

	/**
	 * Cleared by back and by the back key; nothing in this class sets it to true.
	 */
	public boolean isClickNext = false;
	public String pointName;
	public String statusId;
	/**
	 * Steps for the point's channel, in visit order, filled by the background load in initData and
	 * indexed by currentStepNum; it is not saved in the bundle, so a recreated screen loads it
	 * again.
	 */
	public List<Step> currentPointSteps = new ArrayList<Step>();
	public Step step;
	/**
	 * Zero-based index of this screen's step in currentPointSteps; it comes from the saved bundle
	 * or the CurrentStepNum extra, and nextStep passes this index plus one onward.
	 */
	public int currentStepNum;
	public Point point;

	public String currentFileUrl;// 成生的文件的http地址，也是就是拍照后base64的地址
	public String bizType;

	public int currentSpinnerItem;// 使用的是哪个spinner,这个变量为避免翻转时

	// 产生的问题

	public String lat;
	/**
	 * Coordinates are kept as strings, as is lat, and both are copied into the Point and into
	 * every intent that nextStep sends.
	 */
	public String lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved values are read before super.onCreate, so they are already set while the base
		// class runs its own creation steps; the same keys are written in onSaveInstanceState.
		if (savedInstanceState != null) {
			currentFileUrl = savedInstanceState.getString("URL");
			pointId = savedInstanceState.getString("PointId");
			bizType = savedInstanceState.getString("BizType");
			pointName = savedInstanceState.getString("PointName");
			channelId = savedInstanceState.getString("ChannelId");
			statusId = savedInstanceState.getString("StatusId");
			currentStepNum = savedInstanceState.getInt("CurrentStepNum");
			lat = savedInstanceState.getString("lat");
			lng = savedInstanceState.getString("lng");
			currentSpinnerItem = savedInstanceState.getInt("CurrentSpinnerItem");

		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		topTitle = (TextView) this.findViewById(R.id.visiting_top_title);
		next = (Button) this.findViewById(R.id.visiting_top_next);

		search = (RelativeLayout) this
				.findViewById(R.id.visit_signin_RelativeLayout);
		// The point selector shows as a disabled field during a visit; a disabled view delivers no
		// clicks, so the onClick branch for it runs only if a subclass enables it again.
		search.setBackgroundResource(R.drawable.opc_edit_item_bg);
		search.setEnabled(false);

		title = (TextView) findViewById(R.id.visit_select_pointname);

		TextView tv1 = (TextView) findViewById(R.id.visit_tv1);
		tv1.setVisibility(View.GONE);

		super.findView();
	}

	@Override
	public void setListenner() {
		next.setOnClickListener(this);
		search.setOnClickListener(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys must match the ones read in onCreate and onRestoreInstanceState; the step
		// list, step and point are not saved here and are rebuilt by initData.
		outState.putString("URL", currentFileUrl);
		outState.putString("PointId", pointId);
		outState.putString("PointName", pointName);
		outState.putString("ChannelId", channelId);
		outState.putString("StatusId", statusId);
		outState.putString("BizType", bizType);
		outState.putInt("CurrentStepNum", currentStepNum);
		outState.putInt("CurrentSpinnerItem", currentSpinnerItem);
		outState.putString("lat", lat);
		outState.putString("lng", lng);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		currentFileUrl = savedInstanceState.getString("URL");
		pointId = savedInstanceState.getString("PointId");
		pointName = savedInstanceState.getString("PointName");
		channelId = savedInstanceState.getString("ChannelId");
		statusId = savedInstanceState.getString("StatusId");
		bizType = savedInstanceState.getString("BizType");
		currentStepNum = savedInstanceState.getInt("CurrentStepNum");
		currentSpinnerItem = savedInstanceState.getInt("CurrentSpinnerItem");
		lat = savedInstanceState.getString("lat");
		lng = savedInstanceState.getString("lng");

	}

	@Override
	public void initData() {
		super.initData();
		Intent data = this.getIntent();
		if (data != null) {

			// The local names shadow the fields, so the fields change only when the intent carries
			// a PointId; lat and lng, by contrast, are overwritten from the intent every time,
			// even with null.
			String pointId = data.getStringExtra("PointId");
			String pointName = data.getStringExtra("PointName");
			String channelId = data.getStringExtra("ChannelId");
			String statusId = data.getStringExtra("StatusId");
			String bizType = data.getStringExtra("BizType");
			lat = data.getStringExtra("lat");
			lng = data.getStringExtra("lng");
			if (pointId != null) {
				this.pointId = pointId;
				this.pointName = pointName;
				this.channelId = channelId;
				this.statusId = statusId;
				this.bizType = bizType;
				point = new Point();
				point.setId(this.pointId);
				point.setName(pointName);
				point.setChannelId(channelId);
				point.setStatusId(statusId);
				point.setBizType(bizType);
				point.setLatitude(lat);
				point.setLongitude(lng);

			}
			// -1 marks a missing extra; when CurrentStepNum is present, CurrentSpinnerItem is
			// copied too, so an intent with a step but no spinner item, as nextStep sends, sets
			// currentSpinnerItem to -1.
			int stepNum = data.getIntExtra("CurrentStepNum", -1);

			int spinnerItem = data.getIntExtra("CurrentSpinnerItem", -1);
			if (stepNum != -1) {
				currentStepNum = stepNum;
				currentSpinnerItem = spinnerItem;
			}
		} else {
			// With no intent, the point is rebuilt from the fields restored from the saved bundle.
			if (pointId != null) {
				point = new Point();
				point.setId(this.pointId);
				point.setName(pointName);
				point.setChannelId(channelId);
				point.setStatusId(statusId);
				point.setBizType(this.bizType);
				point.setLatitude(lat);
				point.setLongitude(lng);
			}
		}




		// The background load runs unless the point and the step list both already exist; in that
		// case the else branch reuses the list without a database read.
		if(point==null||currentPointSteps.size()==0) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// Checked again because the task also starts when point is null; then nothing
					// loads and onPostExecute finishes the screen.
					if (point != null && currentPointSteps.size() == 0) {
						EnumDao eDao = new EnumDao(opcApplication);
						String stepStr = eDao.getEnumDataByType("InitStep");
						List<Step> steps = null;
						// The stored InitStep value is parsed only if it contains a brace; null or
						// any other text leaves the list empty, which makes onPostExecute finish
						// the screen.
						if (stepStr != null && stepStr.contains("{")) {
							InitStepResponse iss = GsonUtils.fromJson(stepStr,
									InitStepResponse.class);
							List<ChannelStep> cSteps = iss.getResult();
							if (cSteps != null && cSteps.size() > 0) {

								// Channel ids are turned into strings before comparing, so a null
								// id on both sides matches as "null".
								String pointChannelId = point.getChannelId() + "";
								for (ChannelStep cs : cSteps) {
									steps = cs.getStepList();
									String stepChannelId = cs.getChannelId() + "";
									if (pointChannelId.equals(stepChannelId)) {
										currentPointSteps.clear();
										currentPointSteps.addAll(steps);
										break;
									}
								}
								// When no channel matched, steps still holds the list of the last
								// ChannelStep in the loop, and that list becomes the fallback:
								// with channels 1, 2 and 3 and a point in channel 5, the steps of
								// channel 3 are used.
								if (currentPointSteps.size() == 0) {
									currentPointSteps.addAll(steps);
								}
							}

							VisitDao vDao = new VisitDao(opcApplication);

							String employee = Header.getInstance(
									opcApplication)
									.getEmployeeId();

							// An index at or past the end of the list leaves step untouched,
							// normally null, so onPostExecute finishes the screen.
							if (currentStepNum < currentPointSteps.size()) {
								step = currentPointSteps
										.get(currentStepNum);
								if (step != null) {
									// Status -2, the employee and the point are set on the step
									// before findStep is called, so the step passed in already
									// names who is visiting and where.
									step.setStatusCode("-2");
									step.setEmployeeId(employee);
									step.setPointId(point.getId());
									step.setPoint(point.getName());

									// 加载步骤步骤
									vDao.findStep(step);

								}
							}

						}
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Runs on the UI thread; the screen finishes when the point, the step list or
					// the step is missing, and initDataCallBack runs only when all three are
					// present.
					if (point == null) {
						BaseActivityForVisiting.this.finish();
						return;
					} else {

						if (title != null) {
							title.setText(point.getName());// 设置主标题
						}
					}
					// 出错

					if (currentPointSteps == null || currentPointSteps.size() == 0) {
						BaseActivityForVisiting.this.finish();
						return;
					} else {
					}

					if (step == null) {
						BaseActivityForVisiting.this.finish();
						return;
					} else if (topTitle != null)
						topTitle.setText(step.getStep());// 设置顶部标题

					// 再初始化
					initDataCallBack();
				}

			}.execute();
		}else
		{
			// This path is taken when the point and the steps already exist; it does the same
			// checks and calls the hook in the same order as onPostExecute, but synchronously.
			Log.i("Test","数据还在");

			if (title != null) {
				title.setText(point.getName());// 设置主标题
			}
			
			// 出错

			if (currentPointSteps == null || currentPointSteps.size() == 0) {
				this.finish();
				return;
			} else {
			}

			step = currentPointSteps.get(currentStepNum);
			if (step == null) {
				this.finish();
				return;
			} else if (topTitle != null)
				topTitle.setText(step.getStep());// 设置顶部标题

			// 再初始化
			initDataCallBack();
		}
		
	}

	/**
	 * 初始化数据时回调的函数
	 */
	public void initDataCallBack() {

	}

	// //////////////////////////////////回式事件区/////////////////////////////////////////////

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.visit_signin_RelativeLayout:
			// Opens the point list, tagged with this class's name under the Activity key, and
			// finishes this screen, which ends the visit in progress.
			Intent intent = new Intent(BaseActivityForVisiting.this,
					PointListActivity.class);
			intent.putExtra("Activity", "BaseActivityForVisiting");
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();// 关闭当前拜访
			break;
		default:
			break;
		}

	}

	// //////////////////////////////////共用事件区/////////////////////////////////////////////

	@Override
	public void back(View view) {
		isClickNext = false;
		// Leaves the visit for the step list screen with no extras and finishes this one; the back
		// key does the same in onKeyDown.
		Intent intent = new Intent(BaseActivityForVisiting.this,
				VisitStepActivity.class);
		startActivity(intent);
		finish();

	}

	/**
	 * 移到下一步，或者跳出到步骤列表
	 */
	public void nextStep() {
		Intent intent = null;
		// The next index: with 4 steps and currentStepNum 3 it becomes 4, which is past the end,
		// so control goes back to a list screen.
		int stepNum = currentStepNum + 1;
		List<Step> steps = currentPointSteps;
		if (stepNum >= steps.size()) {// 没有后续步骤，返回列表界面
			// Goes back to the line's point list only when the visit started there and a line id
			// is set; any other entry goes to CustomMain, which is asked to refresh its list.
			if (opcApplication.visitEntry != null
					&& opcApplication.visitEntry.equals("LinePointActivity")
					&& opcApplication.currentLineId != null
					&& !opcApplication.currentLineId.equals("")) {
				intent = new Intent(BaseActivityForVisiting.this,
						LinePointActivity.class);
			} else {
				intent = new Intent(BaseActivityForVisiting.this,
						CustomMain.class);
				intent.putExtra("Activity", "RefreshPointList");

			}

			// The app-wide step index goes back to 0 here, while the other branch sets it to the
			// step about to open.
			opcApplication.currentStepNum = 0;// 重置全局的访问步骤
		} else {

			Step step = steps.get(stepNum);

			// Each form name maps to one screen; a form not listed leaves intent null, so nothing
			// starts and this screen stays open, although the app-wide step index still advances
			// below.
			if (step.getForm().equals("Visit.Sign")) {
				intent = new Intent(BaseActivityForVisiting.this,
						VisitSignActivity.class);
			} // 陈列上传
			else if (step.getForm().equals("Visit.Display")) {
				intent = new Intent(BaseActivityForVisiting.this,
						VisitDisplayActivity.class);
			} // 照片上传
			else if (step.getForm().equals("Visit.Photo")) {
				intent = new Intent(BaseActivityForVisiting.this,
						VisitPhotoActivity.class);
			}// 库存上传

			else if (step.getForm().equals("Visit.Inv")) {
				intent = new Intent(BaseActivityForVisiting.this,
						ClientInvUpActivity.class);
			}
			// 订单填写
			else if (step.getForm().equals("Visit.Order")) {
				intent = new Intent(BaseActivityForVisiting.this,
						ClientSoAddActivity.class);
			}
			// 离店
			else if (step.getForm().equals("Visit.Leave")) {
				intent = new Intent(BaseActivityForVisiting.this,
						VisitLeaveActivity.class);
			}
			// 竞品
			else if (step.getForm().equals("Visit.Compete")) {
				intent = new Intent(BaseActivityForVisiting.this,
						VisitCompeteActivity.class);
			} else if (step.getForm().equals("Visit.Asset")) {
				intent = new Intent(BaseActivityForVisiting.this,
						VisitAssetActivity.class);
			}

			opcApplication.currentStepNum = stepNum;// 重置全局的访问步骤
		}
		if (intent != null) {
			intent.putExtra("PointId", pointId);
			intent.putExtra("PointName", pointName);
			intent.putExtra("ChannelId", channelId);
			intent.putExtra("StatusId", statusId);
			intent.putExtra("BizType", bizType);
			// At the end of the list CurrentStepNum equals the list size; CurrentSpinnerItem is
			// never added here, so the next screen reads it as -1.
			intent.putExtra("CurrentStepNum", stepNum);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();// 关闭当前拜访
		}

	}

	/**
	 * 供子类重写的对话框显示方法
	 */
	public void showDialog() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public int imageListValidSize(List<Image> images) {
		int num = 0;
		// Counts images whose URL is neither null nor empty, and a null list counts as 0; for
		// three images with URLs "a", "" and null the result is 1.
		if (images != null) {
			for (Image image : images) {
				if (image.getUrl() != null && !image.getUrl().equals(""))
					num++;
			}
		}
		return num;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true is returned for the back key, so it does not reach default handling; back goes to
		// the step list instead of the previous screen. Other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isClickNext = false;
			Intent intent = new Intent(BaseActivityForVisiting.this,
					VisitStepActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 启动获取当前坐标的服务
	 */
	protected void startRequestCurrentLocation() {

		// Cleared before the service starts, so no earlier location is left in it while the new
		// request runs.
		opcApplication.currentLocation = null;

		// 启动程序位置获取
		Intent intent = new Intent(this, RequestCurrentLocation.class);
		startService(intent);

	}

}
