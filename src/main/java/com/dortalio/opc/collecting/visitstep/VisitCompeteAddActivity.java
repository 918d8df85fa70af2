/*
 * Collects a competitor product's name, brand, specification, unit and remark and submits them to
 * the server, then merges any new Dot into the stored visit step. At start it reads the cached
 * InitStep JSON to pick the current Step by channel id and step index. Pressing the top button
 * sends a SaveCompleteRequest through OpcLoadData, with this activity as the LoadDataFromServer
 * callback: before shows the progress dialog, and after refetches InitStep from the server on a
 * "1" result. That refetch adds the first unknown Dot to the step, recaches the response and opens
 * VisitCompeteActivity with the same extras.
 */
package com.dortalio.opc.collecting.visitstep;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dortalio.dao.EnumDao;
import com.dortalio.dao.VisitDao;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.pojo.ChannelStep;
import com.dortalio.pojo.Dot;
import com.dortalio.pojo.Step;
import com.dortalio.request.BaseRequest;
import com.dortalio.request.SaveCompleteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.InitStepResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.GsonUtils;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 竞品档案
 * 
 */
public class VisitCompeteAddActivity extends BaseActivityForOneButton implements
		LoadDataFromServer {
	CustomProgressDialog dialog;
	EditText name;
	EditText unit;
	EditText brand;
	EditText spec;
	EditText remark;
	/**
	 * Replaced by a fresh instance on every save.
	 */
	SaveCompleteRequest request;

	String channelId;
	int currentStepNum;
	/**
	 * Chosen by initStep from the cached data. getStepFromServer merges only when it is non-null,
	 * so a save made before the cache load finishes skips the merge but still navigates.
	 */
	Step step;

	/*
	 * 保存activity销毁/创建时的数据;
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ChannelId", channelId);
		outState.putInt("CurrentStepNum", currentStepNum);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		channelId = savedInstanceState.getString("ChannelId");
		currentStepNum = savedInstanceState.getInt("CurrentStepNum");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restored before super.onCreate because BaseActivity.onCreate runs findView, setListenner
		// and initData. initData then replaces both values from the intent whenever the intent is
		// non-null.
		if (savedInstanceState != null) {
			channelId = savedInstanceState.getString("ChannelId");
			currentStepNum = savedInstanceState.getInt("CurrentStepNum");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		// The content view is set before super.findView so that BaseActivityForOneButton can find
		// its title and button in this layout.
		setContentView(R.layout.visit_compete_add);
		name = (EditText) findViewById(R.id.visit_photo_add_name);
		brand = (EditText) findViewById(R.id.visit_photo_add_brand);
		spec = (EditText) findViewById(R.id.visit_photo_add_spec);
		unit = (EditText) findViewById(R.id.visit_photo_add_unit);
		remark = (EditText) findViewById(R.id.visit_photo_add_description);

		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_one_button_ok: {
			savePhotoProj();
			break;
		}
		}
	}

	private void savePhotoProj() {
		request = new SaveCompleteRequest();
		request.setServerName("visitserver");
		request.setMethorName("SaveCompete");
		// A new random UUID on each press gives each submission its own id.
		request.setId(UUID.randomUUID().toString());
		request.setBrand(brand.getText().toString());
		request.setName(name.getText().toString());
		request.setRemark(remark.getText().toString());
		request.setuOM(unit.getText().toString());
		request.setSpec(spec.getText().toString());
		// OpcLoadData receives this activity as the LoadDataFromServer whose before and after
		// handle the progress dialog and the result.
		OpcLoadData<SaveResponse> load = new OpcLoadData<SaveResponse>(this,
				opcApplication, "com.dortalio.response.SaveResponse");
		load.execute(request);
	}

	@Override
	public void initData() {
		super.initData();
		title.setText("竞品档案");

		Intent intent = this.getIntent();
		if (intent != null) {
			// Appending "" turns a missing extra into the text "null", so channelId is never null
			// and the equals call in initStep cannot throw on it.
			channelId = intent.getStringExtra("ChannelId") + "";
			// Index into the chosen channel's step list; it defaults to 0, the first step.
			currentStepNum = intent.getIntExtra("CurrentStepNum", 0);
		}

		initStep();
	}

	private void initStep() {
		new AsyncTask<Void, Void, InitStepResponse>() {

			@Override
			protected void onPreExecute() {
				// Only creates the dialog for later use by before(); this task never shows it.
				if (dialog == null) {
					dialog = new CustomProgressDialog(
							VisitCompeteAddActivity.this);
					dialog.setMessage(getResources()
							.getString(R.string.waiting));
				}
			}

			@Override
			protected InitStepResponse doInBackground(Void... params) {
				InitStepResponse response = null;
				try {
					EnumDao dao = new EnumDao(opcApplication);
					String json = dao.getEnumDataByType("InitStep");
					// Only text containing a brace is parsed. A missing or non-JSON cache, or any
					// parse exception, leaves response null, and onPostExecute then does nothing.
					if (json != null && json.contains("{")) {
						response = GsonUtils.fromJson(json,
								InitStepResponse.class);
					}
				} catch (Exception e) {

				}
				return response;
			}

			protected void onPostExecute(InitStepResponse result) {
				super.onPostExecute(result);
				if (result != null) {
					if (dialog.isShowing() && !isFinishing()) {
						dialog.dismiss();
					}
					// 解析数据
					List<ChannelStep> list = result.getResult();
					if (list != null && list.size() > 0) {
						List<Step> sList = null;
						// Example: with channels "3" and "7" and channelId "7", the step at
						// currentStepNum of channel 7 is taken. When nothing matches, the loop
						// ends holding the last channel's list.
						for (ChannelStep cs : list) {
							sList = cs.getStepList();
							String cstepId = cs.getChannelId() + "";
							if (channelId.equals(cstepId)) {
								step = sList.get(currentStepNum);
								break;
							}
						}
						// Fallback when no channel id matched: the same index is read from the
						// last channel's step list.
						if (step == null) {
							step = sList.get(currentStepNum);
						}
					}
				}
			};
		}.execute();
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	@Override
	public void after(Object t) {
		// A null result, or any result other than "1", dismisses the dialog and reports failure.
		// On "1" the dialog stays up until getStepFromServer's onPostExecute closes it.
		if (t == null) {
			if (dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			showToast("保存失败");
		} else {
			if ("1".equals(((SaveResponse) t).getResult())) {
				getStepFromServer();
			} else {
				if (dialog.isShowing() && !isFinishing()) {
					dialog.dismiss();
				}
				showToast("保存失败");
			}
		}
	}

	private void getStepFromServer() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				BaseRequest req = new BaseRequest();
				req.setServerName("visitserver");
				req.setMethorName("InitStep");

				// doInBackground is called directly, so the server call runs synchronously on this
				// task's background thread.
				BaseResponse response = new OpcLoadData3<InitStepResponse>(
						opcApplication, "com.dortalio.response.InitStepResponse")
						.doInBackground(req);
				if (response == null) {
					return null;
				} else {

					InitStepResponse stepResponse = (InitStepResponse) response;
					List<ChannelStep> list = stepResponse.getResult();
					List<Step> newsteps = null;

					if (list != null && list.size() > 0) {
						// An exact channel match wins and stops the loop, while a channel with a
						// null or empty id is kept as a fallback. Example: with ids "" then "5"
						// and channelId "5", the "" list is taken first, then replaced by the "5"
						// list before the break.
						String key = channelId == null ? "" : channelId;
						for (ChannelStep cs : list) {
							String key2 = cs.getChannelId() == null ? ""
									: cs.getChannelId();
							if (key2.equals(key)) {
								newsteps = cs.getStepList();
								break;
							} else if (key2.equals("")) {
								newsteps = cs.getStepList();
							}
						}
					}
					if (newsteps != null && step != null) {
						VisitDao vd = new VisitDao(opcApplication);
						// The new item row joins the customer's visit of today.
						step.setPointId(getIntent().getStringExtra("PointId"));
						step.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
						vd.findStep(step);
						// Only the step with the same id is merged. Example: old dots A,B and new
						// A,B,C append and save C. New C,D against old A,B adds only C, because
						// the loop breaks after the first unknown dot.
						for (Step ss : newsteps) {
							if (ss.getStepId().equals(step.getStepId())) {
								List<Dot> oldDots = step.getDot();
								List<Dot> newsDots = ss.getDot();
								for (Dot dd : newsDots) {
									String dotId = dd.getDotId();
									boolean isFind = false;
									for (Dot old : oldDots) {
										if (dotId.equals(old.getDotId())) {
											isFind = true;
											break;
										}
									}
									if (!isFind) {// 没发现该网点，那么就是新增的一个竞品网点
										oldDots.add(dd);

										vd.saveAddCompete(step, dd);

										break;
									}
								}
								break;
							}
						}
					}
				}
				// Reached only with a non-null response, so the cache that initStep reads is
				// refreshed with the server's latest InitStep data.
				EnumDao dao = new EnumDao(opcApplication);
				dao.insertEmum(
						GsonUtils.toJson(response),
						"InitStep",
						"com.dortalio.response.InitStepResponse");
				return "1";
			}

			protected void onPostExecute(String result) {
				if (dialog.isShowing() && !isFinishing()) {
					dialog.dismiss();
				}
				// The result is null only when the server returned nothing. In that case the
				// dialog closes and the user stays on this screen with no toast.
				if (result != null) {
					Intent intent = new Intent(VisitCompeteAddActivity.this,
							VisitCompeteActivity.class);
					// Copies this activity's extras, such as the ChannelId and PointId read above,
					// to the list screen before this one finishes.
					intent.putExtras(getIntent());
					VisitCompeteAddActivity.this.startActivity(intent);
					VisitCompeteAddActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
					VisitCompeteAddActivity.this.finish();
				}
			};
		}.execute();
	}
}
