/*
 * Builds and drives one page of the customer-point screen owned by CustomMain: a searchable, paged
 * list of points read through PointDao and filtered by line, keyword and the filter fields
 * CustomMain holds. On construction it inflates the page, wires listeners, fills the line spinner
 * and starts a location request. A background thread polls the shared location and posts what ==
 * 10 to the handler, which shows the address and reloads page one with distances recalculated.
 * Tapping a row counts not-uploaded visits off the main thread and posts another message; the
 * handler then warns about uploads or starts VisitStepActivity. Two content observers keep the
 * list current, and each trigger sets pageIndex, isChange and isUpdateLocation before calling
 * getData.
 */
package com.dortalio.opc.collecting.pointlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.dao.PointDao;
import com.dortalio.dao.VisitDao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.dto.FindPointCondition;
import com.dortalio.dto.NoUpVisitDaily;
import com.dortalio.entity.Header;
import com.dortalio.entity.Line;
import com.dortalio.entity.Point;
import com.dortalio.entity.PointDTO;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.ClientManageAdapter;
import com.dortalio.opc.collecting.customer.ClientAddActivity;
import com.dortalio.opc.collecting.customer.ClientAddDealerActivity;
import com.dortalio.opc.collecting.customer.ClientInfoModifyActivity;
import com.dortalio.opc.collecting.customer.ClientInfoMotifyDealerActivity;
import com.dortalio.opc.collecting.customer.Distributing;
import com.dortalio.opc.collecting.customer.RoutePlanActivity;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.rest.UpVisitDataActivity;
import com.dortalio.opc.service.AmapCurrentLocation;
import com.dortalio.opc.service.RequestCurrentLocation;
import com.dortalio.opc.service.TencentCurrentLocation;
import com.dortalio.opc.service.UpVisitDataService;
import com.dortalio.pojo.Step;
import com.dortalio.request.FindPointRequest;
import com.dortalio.response.FindPointsResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.BaiduLbsUtils;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.Parsent;
import com.dortalio.util.TencentLbsUtils;
import com.dortalio.webservice.OpcLoadData3;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handles clicks for the page's own buttons and for list-row views, told apart by view id in
 * onClick. onPageSelected reloads the list when pager page 0 is selected and hands page 1 to
 * CustomMain's page1.
 */
public class MyCustom implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * The constructor sets both activity and customMain to the same CustomMain, so either
	 * reference reaches the same object.
	 */
	public CustomMain activity;
	/**
	 * logPre is loaded lazily from the loginvalue preferences the first time showPop builds its
	 * popup.
	 */
	SharedPreferences pre, logPre;

	CustomerSpinner spinner;

	ClientManageAdapter adapter;
	ImageView addr;
	TextView addressText;

	EditText edit;
	PopupWindow pop;
	CustomMain customMain;

	XListView listView;
	Button search, add, choice, all;

	PointDao pointDao;
	VisitDao visitDao;
	Dialog lDialog;

	ProgressBar locationBar;
	LinearLayout location_LinearLayout;
	/**
	 * Rows the adapter shows. getData appends each returned page and clears the list first when
	 * isChange is set. Row positions here are the Integer tags used by onClick, the handler and
	 * reviceNewIntent.
	 */
	ArrayList<Point> pointList = new ArrayList<Point>();
	/**
	 * Lines for the current employee, reordered by getLines to match the sorted names in mylist.
	 * Spinner position n therefore maps to lineList index n - 1, because position 0 is the all
	 * entry.
	 */
	List<Line> lineList = new ArrayList<Line>();
	/**
	 * Spinner labels: the localized all string at index 0, followed by line names in collated
	 * order.
	 */
	List<String> mylist;
	public PointContent pointContent;
	/**
	 * Number of pages loaded so far. getData requests page pageIndex + 1 and increments this only
	 * when a page returns rows. For example, after two loads that returned rows it is 2, so
	 * load-more asks for page "3".
	 */
	int pageIndex = 0;

	/**
	 * When true, the next getData result replaces pointList instead of being appended, and
	 * isExitsVisiting is cleared before the scan. Each load resets it to false, so a later
	 * load-more appends.
	 */
	boolean isChange = false;
	boolean isFirst = true;
	/**
	 * Set by getData when any loaded point's visit status contains 拜访中. It is cleared on a
	 * replacing load, and by PointContent when the visited row's previous status contained 已.
	 */
	boolean isExitsVisiting = false;

	/**
	 * Index of the tapped row, taken from msg.arg2. The handler reads it, and so does showDialog's
	 * continue button when it is pressed later.
	 */
	int clickpointIndex;
	/**
	 * Passed to the query as setUpdateDistance. Every trigger sets it to true, and onPostExecute
	 * clears it, so load-more pages after the first do not ask for distances again.
	 */
	boolean isUpdateLocation = false;

	/**
	 * Baidu coordinates as text, passed to each query. They stay null until a location arrives
	 * that has not timed out, and later timeouts keep the previous values.
	 */
	String bdLat, bdLon;
	String searchText;
	/**
	 * An empty string means no line filter. Otherwise it holds the lineId of the spinner entry
	 * picked by the user.
	 */
	String vistLineId = "";

	/**
	 * Written on each row tap and read by the tap thread as msg.arg2.
	 */
	int lastVisitPointIndex;
	// Id of the point whose visit was started from this list
	String lastVisitPointId;
	// 当前覆盖状态视图
	View view;

	/**
	 * Field initializers such as handler run before this body, so the thread started by getAddress
	 * always has a handler to post to. findView must run first because setListener, initData and
	 * getAddress all use the views it finds.
	 */
	public MyCustom(CustomMain c) {
		activity = c;
		this.customMain = c;
		findView();
		setListener();
		initData();
		getAddress();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// what == 10 means a location poll has ended. Any other what is a row tap, with the number
		// of not-uploaded visit days in arg1 and the row index in arg2.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				if (msg.what == 10) {

					// Stays null if the poll thread failed before the first location was stored;
					// in that case the message changes nothing.
					if (customMain.currentLocation != null) {

						// Starts from the error_lbs text. The provider type then picks the
						// formatter, and a null or unknown type falls back to compareBDGD.
						String address = activity.getResources().getString(
								R.string.error_lbs);
						String lbsType = customMain.currentLocation.getLbsType();
						if (lbsType != null) {
							if ("Amap".equals(lbsType)) {
								address = Parsent
										.compareAmapAddress(customMain.currentLocation);
							} else if ("Tencent".equals(lbsType)) {
								address = Parsent
										.compareTencentAddress(customMain.currentLocation);
							} else {
								address = Parsent
										.compareBDGD(customMain.currentLocation);
							}
						} else {
							address = Parsent
									.compareBDGD(customMain.currentLocation);
						}

						// Only the Baidu coordinates are kept for queries, which is why the Amap
						// and Tencent paths convert to Baidu before posting. A timed-out location
						// keeps the earlier ones.
						if (!customMain.currentLocation.isTimeOut()) {
							bdLat = customMain.currentLocation.getBdLat() + "";
							bdLon = customMain.currentLocation.getBdLon() + "";
						}

						locationBar.setVisibility(View.GONE);
						addr.setVisibility(View.VISIBLE);
						addressText.setText(address);
						// 定位失败时不刷新列表
						if (address == null || address.equals("重试")) {

						} else {
							// Resetting to page 0 with isChange set makes getData replace the list
							// with page one, with distances worked out from the new coordinates.
							isUpdateLocation = true;
							pageIndex = 0;
							isChange = true;
							getData();
						}
					}
				} else {

					int countNum = msg.arg1;
					clickpointIndex = msg.arg2;

					// The count is the number of NoUpVisitDaily entries. For example, 5 opens the
					// upload prompt, while 4 goes on to the visit checks below.
					if (countNum > 4) {
						showDialog();

					} else {
						final Point p = pointList.get(clickpointIndex);
						final String pointId = p.getId();

						// Blocks a repeat visit only when a leave record exists for the point
						// today and IsOutAgain is exactly "0". A missing IsOutAgain reads as "",
						// which does not match "0", so the repeat visit is allowed.
						if (visitDao.getVisitLeave(p.getId()) > 0
								&& activity.getSharedPreferences("loginvalue",
										Context.MODE_MULTI_PROCESS)
										.getString("IsOutAgain", "").equals("0")) {
							new AlertDialog.Builder(activity)
									.setTitle("提示")
									.setMessage("客户今天已经拜访，无须重复拜访")
									.setPositiveButton(
											activity.getResources().getString(
													R.string.ok),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													// Only sets the result. The builder's button closes
													// the dialog, and no visit is started.
													activity.setResult(Activity.RESULT_OK);
												}
											}).show();

							return;
						}

						// An empty mobile number shows a choice: the positive button opens the
						// edit screen, and the negative one continues into the visit.
						if (p.getMobilePhone().isEmpty()) {
							new AlertDialog.Builder(activity)
									.setTitle("警告")
									.setMessage("您还未填写客户手机号，请及时维护")
									.setPositiveButton(
											"去维护手机号",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													activity.setResult(Activity.RESULT_OK);

													Intent intentEdit;
													// Biz type "02" opens the point editor, and every
													// other value, null included, opens the dealer
													// editor. This matches showPop, which creates "02"
													// through ClientAddActivity and "01" through the
													// dealer screen.
													if (p.getBizType() != null
															&& p.getBizType()
																	.equals("02")) {
														intentEdit = new Intent(
																activity,
																ClientInfoModifyActivity.class);
													} else {
														intentEdit = new Intent(
																activity,
																ClientInfoMotifyDealerActivity.class);
													}
													intentEdit.putExtra(
															"PointId", pointId);
													activity.startActivity(intentEdit);
												}
											})
									.setNegativeButton(
											"去拜访",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													startVisit(p);
												}
											}).show();

						} else {
							startVisit(p);
						}
					}
				}
			}
		}
	};

	/**
	 * Moves pointContent onto this point's URI only. notifyForDescendants is false, and
	 * unregistering first means only one point is watched at a time. The point is then recorded in
	 * the application singleton and in CurrentPointId preferences before VisitStepActivity is
	 * opened.
	 */
	private void startVisit(Point p) {
		// 网点启动后注册监听表，拜访过程中更新网点状态
				activity.getContentResolver().unregisterContentObserver(pointContent);
				activity.getContentResolver().registerContentObserver(
				Uri.parse("content://com.dortalio.opc/point/" + p.getId()), false,
				pointContent);

		// 用于更新会员状态作准备
		OPCApplication.getInstance().currentPointId = p.getId();
		lastVisitPointId = p.getId();
		OPCApplication.getInstance().currentPointName = p.getName();
		OPCApplication.getInstance().visitEntry = activity.getLocalClassName();
		SharedPreferences sp = activity.getSharedPreferences("CurrentPointId",
				Context.MODE_PRIVATE);
		// Each key is written by its own edit() and commit(), so the three values are stored in
		// three synchronous writes.
		sp.edit().putString("CurrentPointId",
				OPCApplication.getInstance().currentPointId).commit();
		sp.edit().putString("CurrentPointName",
				OPCApplication.getInstance().currentPointName).commit();
		sp.edit().putString("VisitEntry",
				OPCApplication.getInstance().visitEntry).commit();

		Intent intent3 = new Intent(activity, VisitStepActivity.class);
		intent3.putExtra("PointId", p.getId());
		intent3.putExtra("PointName", p.getName());
		intent3.putExtra("ChannelId", p.getChannelId());
		intent3.putExtra("StatusId", p.getStatusId());
		activity.startActivity(intent3);
	}

	/**
	 * Looks the row up by id instead of by index, so it still finds the visited point after a
	 * reload reorders pointList. It returns null when that point is not loaded right now.
	 */
	private Point findVisitPoint() {
		for (Point item : pointList) {
			if (item.getId() != null && item.getId().equals(lastVisitPointId)) {
				return item;
			}
		}
		return null;
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public void findView() {

		// Created here with a main-thread Handler, so PointContent.onChange runs on the main
		// thread. It is registered only later, by startVisit.
		pointContent = new PointContent(new Handler());

		// Inflated without a parent; getView hands this root to CustomMain to place.
		view = activity.getLayoutInflater().inflate(R.layout.point_main_my_page, null);
		listView = (XListView) view.findViewById(R.id.position_distribute_listView);
		add = (Button) view.findViewById(R.id.position_distribute_add);
		search = (Button) view.findViewById(R.id.position_distribute_search);
		edit = (EditText) view.findViewById(R.id.position_distribute_edittext);

		choice = (Button) view.findViewById(R.id.position_distribute_choicepage1);
		spinner= (CustomerSpinner) view.findViewById(R.id.unvisit_top_query_spinner);
		addressText = (TextView) view.findViewById(R.id.distribute_top_location_value);
		addr = (ImageView) view.findViewById(R.id.distribute_top_location_addr);
		all=(Button) view.findViewById(R.id.bt_all);
		locationBar = (ProgressBar) view.findViewById(R.id.distribute_top_location_bar);
		location_LinearLayout = (LinearLayout) view.findViewById(R.id.distribute_top_location_LinearLayout);
		// Registered at once on the visitstep/status URI, so VisitContent2 runs whenever that URI
		// is notified.
		ob =new VisitContent2(new Handler());
		/**
		 * @param[]
		 *            注册Content观察者监听表
		 */
		activity.getContentResolver().registerContentObserver(
				Uri.parse("content://com.dortalio.opc/visitstep/status"), false, ob);

	}

	/**
	 * pointDao must exist before getLines starts its background work. visitDao is instead created
	 * lazily inside the worker threads that use it.
	 */
	public void initData() {
		pointDao = new PointDao(OPCApplication.getInstance());
		edit.setText(searchText);
		getLines();
		listView.setPullLoadEnable(true);
		listView.setPullLoadEnable(true);
	}

	/**
	 * Clears the shared location so the poll waits for a fresh result from RequestCurrentLocation,
	 * and not a stale one. The thread checks every 200 ms until the location exists and isOver is
	 * set.
	 */
	private void getAddress() {
		addressText.setText("");
		locationBar.setVisibility(View.VISIBLE);
		addr.setVisibility(View.GONE);
		// 定位服务中只开启成功才会有值
		OPCApplication.getInstance().currentLocation = null;
		Intent intent = new Intent(activity, RequestCurrentLocation.class);
		activity.startService(intent);
		new Thread() {
			public void run() {
				try {
					int count = 0;
					boolean isTimeOut = false;
					while (OPCApplication.getInstance().currentLocation == null
							|| !OPCApplication.getInstance().currentLocation.isOver) {
						Thread.sleep(200);
						count++;
						// The loop breaks when count reaches 121, about 121 × 200 ms = 24.2 s. The
						// timeout then yields an empty CurrentLocation flagged as timed out, so
						// the handler keeps the earlier coordinates.
						if (count > 120) {
							isTimeOut = true;
							break;
						}
					}
					if(isTimeOut){
						customMain.currentLocation=new CurrentLocation();
						customMain.currentLocation.setTimeOut(isTimeOut);
					}else {
						customMain.currentLocation = OPCApplication.getInstance().currentLocation;
					}
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// customMain.currentLocation is left unchanged here, so the handler reuses
					// whatever location it held before.
					OPCApplication.getInstance().currentLocation = null;
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	public void setListener() {
		edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key-down of Enter and returns false, so the EditText still gets the
				// key. The reload runs only when the input method reports itself active.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);

						pageIndex = 0;
						isChange = true;
						isUpdateLocation = true;
						getData();
					}
				}
				return false;
			}
		});

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				// Position 0 is the all entry. Choosing it clears the line filter and also resets
				// ordering to distance, because ordering by sequence applies only within a line.
				if (arg2 > 0) {
					vistLineId = lineList.get(arg2 - 1).getLineId();
				} else {
					vistLineId = "";
					customMain.orderType="distance";

				}
				pageIndex = 0;
				isChange = true;
				isUpdateLocation = true;
				getData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {


			}
		});
		all.setOnClickListener(this);
		add.setOnClickListener(this);
		choice.setOnClickListener(this);
		search.setOnClickListener(this);
		location_LinearLayout.setOnClickListener(this);

		// Pulling down runs a full server sync through refreshFromServer. Load-more calls getData
		// with isChange already false, so the next page is appended.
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

	}

	@SuppressLint("InflateParams")
	public void showPop() {
		if (pop == null) {
			if (logPre == null) {
				logPre = OPCApplication.getInstance().getSharedPreferences(
						"loginvalue", Context.MODE_PRIVATE);
			}
			@SuppressLint("InflateParams")
			View v = LayoutInflater.from(activity).inflate(
					R.layout.point_main_pop, null);

			pop = new PopupWindow(v);
			pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.update();
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			pop.setBackgroundDrawable(dw);

			pop.setOnDismissListener(new poponDismissListener());
			pop.setAnimationStyle(R.style.AnimationPreview);
			RelativeLayout bt_jxs = (RelativeLayout) v
					.findViewById(R.id.pop_add_agent);
			String isAgent = logPre.getString("IsNewAgent", "1");

			if (isAgent.equals("1")) {
				bt_jxs.setVisibility(View.VISIBLE);
				bt_jxs.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						pop.dismiss();
						// 进入经销商
						Intent intent = new Intent(activity,
								ClientAddDealerActivity.class);
						intent.putExtra("BizType", "01");
						activity.startActivity(intent);
					}
				});
			} else {
				bt_jxs.setVisibility(View.GONE);
			}
			RelativeLayout bt_lss = (RelativeLayout) v
					.findViewById(R.id.pop_add_point);
			TextView view = (TextView) v
					.findViewById(R.id.pop_add_point_text);
			bt_lss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pop.dismiss();
					Intent intent = new Intent(activity,
							ClientAddActivity.class);
					intent.putExtra("BizType", "02");
					activity.startActivity(intent);
				}
			});

			RelativeLayout btnScan = (RelativeLayout) v
					.findViewById(R.id.pop_scan_card);
			btnScan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pop.dismiss();

					try {
						// The photo goes to a file named by timestamp under dortalio_picture. Its
						// path is kept in activity.currentFileUrl for the result of request 1111.
						String SDCARD = Environment.getExternalStorageDirectory() + "/";
						String basePath = SDCARD + "dortalio_picture";
						File dir = new File(basePath);
						if (!dir.exists()) {
							dir.mkdir();
						}

						// 用于保存拍照结果
						activity.currentFileUrl = basePath + "/"
								+ System.currentTimeMillis() + ".jpg";
						File file = new File(activity.currentFileUrl);
						// Deleting and recreating the file leaves an empty target for the camera
						// to write into. If the file still exists after delete, the camera is not
						// started.
						file.delete();
						if (!file.exists()) {
							file.createNewFile();
							Intent intent0 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent0.putExtra("return-data", true);
							intent0.putExtra("rotation", 90);
							intent0.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(file));
							activity.startActivityForResult(intent0, 1111);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("Test", "异常了");
					}
				}
			});
			RelativeLayout btnMap = (RelativeLayout) v
					.findViewById(R.id.pop_map);
			btnMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pop.dismiss();
					// Copies only id, name, contact, phone and coordinates of the rows loaded so
					// far into serializable DTOs for the map screen.
					ArrayList<PointDTO> listDTO = new ArrayList<PointDTO>();
					for (Point p : pointList) {
						PointDTO dto = new PointDTO();
						dto.setId(p.getId());
						dto.setName(p.getName());
						dto.setLinkPerson(p.getLinkPerson());
						dto.setTelePhone(p.getTelePhone());
						dto.setLongitude(p.getLongitude());
						dto.setLatitude(p.getLatitude());

						listDTO.add(dto);
					}
					// 地图上显示
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", listDTO);
					Intent intentm = new Intent(activity, Distributing.class);
					intentm.putExtras(bundle);
					activity.startActivity(intentm);
					activity.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});

		}
		activity.backgroundAlpha(0.618f);
		pop.showAsDropDown(add);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击电话号码
		case R.id.collecting_clicentmanage_listviewitem_phonenum:
		case R.id.collecting_clicentmanage_listviewitem_tel:
			// Phone views carry an Integer row index as their tag, while route views carry the
			// Point itself. Each case casts the tag to the type its view holds.
			int index = (Integer) v.getTag();
			String telNum = pointList.get(index).getTelePhone();
			if (telNum != null && !telNum.equals("")) {
				// ACTION_CALL dials at once instead of opening the dialer, which on Android needs
				// the CALL_PHONE permission. An empty or null number does nothing.
				Intent intenttel = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + telNum));
				activity.startActivity(intenttel);
			}
			break;
		// 点击导航
		case R.id.collecting_clicentmanage_listviewitem_dis:
		case R.id.collecting_clicentmanage_listviewitem_route:
			Point p = (Point) v.getTag();
			Intent i = new Intent(activity, RoutePlanActivity.class);

			// The From extras are added only when a location object exists; otherwise
			// RoutePlanActivity receives only the To extras.
			if (customMain.currentLocation != null) {
				i.putExtra("FromCity", customMain.currentLocation.getBdCity());
				i.putExtra("FromLat", customMain.currentLocation.getBdLat() + "");
				i.putExtra("FromLon", customMain.currentLocation.getBdLon() + "");
				i.putExtra("FromAddress",
						customMain.currentLocation.getBdAddress());
			}
			i.putExtra("ToCity", p.getCity());
			i.putExtra("ToLat", p.getLatitude());
			i.putExtra("ToLon", p.getLongitude());
			i.putExtra("ToAddress", p.getAddress());

			activity.startActivity(i);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		// 网点已存在，状态为可拜访，点击作改变拜访状态操作
		case R.id.collecting_clicentmanage_listviewitem_LinearLayout:

			// The not-uploaded count is read off the main thread. The result goes back through the
			// handler with what == 11, which is not 10.
			// Kept for reviceNewIntent, which acts on the last clicked row; the point and visit
			// observers use lastVisitPointId, set in startVisit.
			lastVisitPointIndex = (Integer) v.getTag();
			/**
			 * @param[] 弹出未上传确认框
			 */
			new Thread() {
				public void run() {
					if (visitDao == null) {
						visitDao = new VisitDao(OPCApplication.getInstance());
					}
					List<NoUpVisitDaily> list = visitDao
							.getNoUpVisitDataCount(Header.getInstance(
									OPCApplication.getInstance())
									.getEmployeeId());
					Message mes = new Message();
					mes.what = 11;
					mes.arg1 = list.size();
					mes.arg2 = lastVisitPointIndex;
					handler.sendMessage(mes);
				};
			}.start();

			break;
		// 添加
		case R.id.position_distribute_add:

			this.showPop();
			break;

		// 搜索
		case R.id.position_distribute_search:
			// A search restarts from page one, with distances recalculated.
			pageIndex = 0;
			isChange = true;
			isFirst = true;
			isUpdateLocation = true;
			getData();
			break;
		// 点击全部
		case R.id.bt_all:
			closeInputMethod();
			// Moving to page 0 first means page 1 is selected afresh, even when the pager was
			// already showing it.
			customMain.mPager.setCurrentItem(0,false);
			customMain.mPager.setCurrentItem(1);
			break;

		// 筛选
		case R.id.position_distribute_choicepage1:
			closeInputMethod();
			// Sequence ordering is offered only when a specific line is chosen. Distance ordering
			// also forces the distance radio on.
			if (vistLineId.equals("")) {
				customMain.d2.radioSeq.setVisibility(View.GONE);
				customMain.d2.seqtv.setVisibility(View.GONE);

			} else {
				customMain.d2.radioSeq.setVisibility(View.VISIBLE);
				customMain.d2.seqtv.setVisibility(View.VISIBLE);

			}
			if (customMain.orderType.equals("distance")) {
				customMain.d2.radioSeq.setChecked(false);
				customMain.d2.radioDistance.setChecked(true);
			}

			customMain.mPager.setCurrentItem(2);
			break;
		case R.id.distribute_top_location_LinearLayout:
			showChoiceMapLoc(v);
			break;

		}

	}

	/**
	 * Undoes the 0.618 dimming that showPop applies.
	 */
	private class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			activity.backgroundAlpha(1f);

		}
	}

	/**
	 * Follows one point's URI, set by startVisit. On a change it reloads that point in the
	 * background and copies seg3, the last visit time and the visit status into the object already
	 * in pointList, so the row updates without a full reload.
	 */
	class PointContent extends ContentObserver {

		public PointContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			Log.i("Visit", "监听到了网点状态要更新了++++");
			final Point p = findVisitPoint();
			if (p == null) {
				return;
			}
			new AsyncTask<Void, Void, Point>() {
				@Override
				protected Point doInBackground(Void... params) {

					return pointDao.findPointById(p.getId());
				}

				protected void onPostExecute(Point result) {
					super.onPostExecute(result);
					if (result != null && result.getId() != null) {

						p.setSeg3(result.getSeg3());
						p.setLastVisit(result.getLastVisit());
						// The old status is checked before it is overwritten: only a previous
						// status containing 已 clears isExitsVisiting.
						if (p.getVisitStatus() != null
								&& p.getVisitStatus().contains("已")) {
							isExitsVisiting = false;
						}
						p.setVisitStatus(result.getVisitStatus());
						updateListView();
						Log.i("Visit", "网点状态要更新了---");
					}

				};
			}.execute();

		}
	}

	/**
	 * Sorts line names with a Chinese collator, then reorders lineList to the same order. It does
	 * this by removing each matched line and appending it at the end. For example, lines [B, A]
	 * sort to names [A, B]; moving A gives [B, A], and moving B gives [A, B].
	 */
	public void getLines() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				lineList = pointDao.getAllLine(Header.getInstance(OPCApplication.getInstance()).getEmployeeId());
				List<String> items = new ArrayList<String>();
				// 线路名称排序（1,2,3）
				String[] item = new String[lineList.size()];
				for (Line line : lineList) {
					// Each slot is filled at the line's position in lineList, so the array starts
					// in list order before it is sorted.
					item[lineList.indexOf(line)] = line.getLine();

				}
				// Locale.CHINA collation orders Chinese names by locale rules instead of by raw
				// character codes.
				Comparator<Object> cmp = Collator.getInstance(java.util.Locale.CHINA);
				Arrays.sort(item, cmp);
				List<String> arry = Arrays.asList(item);
				mylist = new ArrayList<String>();
				mylist.addAll(arry);
				// 根据线路名称排序而排列类数据
				Line line = null;
				for (String string : mylist) {
					for (Line line1 : lineList) {
						if (string.equals(line1.getLine())) {
							line = line1;
							break;
						} else {
							continue;
						}

					}

					// The inner loop always takes the first line whose name matches. With
					// duplicate names, each pass moves a different line to the end, so every line
					// is still kept.
					lineList.remove(line);
					lineList.add(line);
				}
				// 添加“全部”在搜索框第一行显示
				mylist.add(0, activity.getResources().getString(R.string.all));

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The spinner is rebuilt on the main thread once mylist is ready.
				initSpinner();
			}
		}.execute();
	}

	@SuppressLint("InflateParams")
	private void initSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				R.layout.opc_spinner_item_bg, mylist) {
			@Override
			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {

				if (convertView == null) {

					convertView = activity.getLayoutInflater().inflate(
							R.layout.opc_spinner_item, null);
				}
				TextView label = (TextView) convertView
						.findViewById(R.id.opc_spinner_item_name);
				label.setText(mylist.get(position));

				return convertView;
			}
		};

		spinner.setList((ArrayList<String>) mylist);

		spinner.setAdapter(adapter);

	}

	/**
	 * Builds the query from the current fields: page size 20 and a 1-based page number. The result
	 * is merged on the main thread in onPostExecute. For example, a fresh query with pageIndex 0
	 * sends "1"; if it returns rows, pageIndex becomes 1 and load-more sends "2".
	 */
	public void getData() {
		new AsyncTask<Void, Void, List<Point>>() {
			@Override
			protected List<Point> doInBackground(Void... params) {

				FindPointCondition condition = new FindPointCondition();
				condition
						.setEmployeeId(Header.getInstance(
								OPCApplication.getInstance()).getEmployeeId());
				condition.setPageIndex((pageIndex + 1) + "");
				condition.setPageSize("20");
				condition.setSearchText(edit.getText().toString().trim());
				// 筛选选择的参数
				condition.setChannelId(customMain.channelId);
				condition.setBigTypeId(customMain.bigTypeId);
				condition.setStatusId(customMain.statusId);
				condition.setAbcId(customMain.abcId);
				condition.setFrom(customMain.from);
				condition.setTo(customMain.to);
				condition.setProvice(customMain.provice);
				condition.setCity(customMain.city);
				condition.setCounty(customMain.county);
				condition.setLineId(vistLineId);
				condition.setUpdateDistance(isUpdateLocation);
				condition.setCurrentLat(bdLat);
				condition.setCurrentLon(bdLon);
				// 列表排序
				condition.setOrderType(customMain.orderType);
				List<Point> list = pointDao.findPointList(condition);
				// isExitsVisiting is cleared only for a replacing load; an appended page can only
				// set it to true.
				if (isChange) {
					isExitsVisiting = false;
				}

				for (Point p : list) {

					if (p.getVisitStatus() != null
							&& p.getVisitStatus().contains("拜访中")) {
						isExitsVisiting = true;
					}
				}

				return list;
			}

			@Override
			protected void onPostExecute(List<Point> list) {
				// Cleared so that later load-more pages reuse the distances already computed.
				isUpdateLocation = false;
				if (isChange) {
					pointList.clear();
				}
				// A null or empty page still refreshes the view, which is emptied when isChange
				// was set, but pageIndex stays put so the same page is asked for again.
				if (list != null && list.size() > 0) {
					pointList.addAll(list);
					pageIndex++;
				}
				isChange = false;
				updateListView();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

		}.execute();
	}

	/**
	 * Creates the adapter on the first call, passing this as its owner. Later calls hand it the
	 * same list and notify it. listView.onUpDate runs after both paths.
	 */
	public void updateListView() {
		if (adapter == null) {
			adapter = new ClientManageAdapter(MyCustom.this, pointList);
			listView.setAdapter(adapter);
		} else {
			adapter.setList(pointList);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}

	/**
	 * Root of the page inflated in findView.
	 */
	public View getView() {
		return this.view;
	}

	public VisitContent2 ob;

	/**
	 * Runs when visitstep/status is notified. It asks VisitDao for an uploadable step, and if one
	 * has a visit daily id it stamps the last visited point's last visit time. When a connection
	 * is available it also starts UpVisitDataService. None of this happens while pointList is
	 * empty.
	 */
	class VisitContent2 extends ContentObserver {

		public VisitContent2(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Both values are taken before the worker starts, so a later startVisit that changes
			// lastVisitPointId does not affect this run.
			final boolean hasPoints = pointList.size() != 0;
			final String visitPointId = lastVisitPointId;

			/**
			 * @param[]
			 *            判断上传数据，刷新列表
			 */
			new Thread() {
				public void run() {
					if (visitDao == null) {
						visitDao = new VisitDao(OPCApplication.getInstance());
					}
					Step step = visitDao.findIsCanUpSteps(Header.getInstance(
							OPCApplication.getInstance()).getEmployeeId());

					// A step without a visit daily id means nothing is ready to upload, so the
					// worker stops here.
					if (step.getVisitdailyId() != null) {

						// A fresh local PointDao is used on this worker thread; it hides the field
						// of the same name.
						PointDao pointDao = new PointDao(OPCApplication.getInstance());

						// 更新本地网点的最后拜访时间
						if (hasPoints) {
							if (visitPointId != null) {
								pointDao.updateLastVisitById(visitPointId, AllDate
										.getCurrentTime());
							}
							
								if (DisplayUtil.isConnect(OPCApplication
										.getInstance())) {
									Intent serviceUpVisitData = new Intent(
											activity,
											UpVisitDataService.class);
									activity.startService(serviceUpVisitData);
								}
							}

					
				}

				};
			}.start();

		}
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Page 0 reloads the first page of this list, and page 1 delegates to page1.onLoadData.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 0) {
			pageIndex = 0;
			isChange = true;
			getData();
		}
		if (arg0 == 1) {

			customMain.page1.onLoadData();
		}
	}

	/**
	 * "delete" removes the row at lastVisitPointIndex, and "refresh" runs a server sync. Any other
	 * type is ignored.
	 */
	public void reviceNewIntent(String type) {

		if (type.equals("delete")) {
			// 说明要跳转到已删除网点中去了
			pointList.remove(lastVisitPointIndex);
			updateListView();
		}

		if (type.equals("refresh")) {
			refreshFromServer();
		}

	}

	@SuppressLint("InlinedApi")
	public void refreshFromServer() {
		pageIndex = 0;
		isChange = true;
		isUpdateLocation = true;

		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {

				// If the request or save throws, the catch skips the rest. lineList and mylist
				// then keep their previous contents, and onPostExecute still rebuilds the spinner
				// from them.
				try {
					// The key joins "ModifiedOn", the app version and the employee id; for
					// example, version 3 and employee E1 give "ModifiedOn3E1". A missing key
					// yields null.
					SharedPreferences pre = OPCApplication.getInstance().getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS);
					FindPointRequest request = new FindPointRequest();
					request.setMethorName("FindAll");
					request.setServerName("pointserver");
					// 查找全部
					request.setPageIndex("-1");
					request.setPageSize("-1");
					// 拉取超过这个时间点之后的网点
					request.setModifiedOn(pre.getString("ModifiedOn"
							+ DisplayUtil.getVersion(OPCApplication
									.getInstance())
							+ Header.getInstance(OPCApplication.getInstance())
									.getEmployeeId(), null));
					request.setEmployeeId(Header.getInstance(
							OPCApplication.getInstance()).getEmployeeId());
					OpcLoadData3<FindPointsResponse> task = new OpcLoadData3<FindPointsResponse>(
							OPCApplication.getInstance(),
							"com.dortalio.response.FindPointsResponse");
					FindPointsResponse response = task
							.doInBackground(request);
					PointDao dao = new PointDao(OPCApplication.getInstance());
					dao.saveOrReplace(response.getResult());

					lineList = pointDao.getAllLine(Header.getInstance(OPCApplication.getInstance()).getEmployeeId());
					List<String> items = new ArrayList<String>();
					// 线路名称排序（1,2,3）
					String[] item = new String[lineList.size()];
					for (Line line : lineList) {
						item[lineList.indexOf(line)] = line.getLine();

					}
					Comparator<Object> cmp = Collator.getInstance(java.util.Locale.CHINA);
					Arrays.sort(item, cmp);
					List<String> arry = Arrays.asList(item);

					mylist = new ArrayList<String>();
					mylist.addAll(arry);

					// 根据线路名称排序而排列类数据
					Line line = null;
					for (String string : mylist) {
						for (Line line1 : lineList) {
							if (string.equals(line1.getLine())) {
								line = line1;
								break;
							} else {
								continue;
							}

						}

						lineList.remove(line);
						lineList.add(line);

					}
					// 添加“全部”在搜索框第一行显示
					mylist.add(0,
							OPCApplication.getInstance().getString(R.string.all));

				} catch (Exception ex) {

				}
				return null;
			};

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				initSpinner();

				// Reselects the line chosen before the sync, at lineList index + 1 because of the
				// all entry. If that line is gone, no selection is made.
				for (Line line : lineList) {
					if (vistLineId != null && vistLineId.equals(line.getLineId())) {
						spinner.setSelection(lineList.indexOf(line) + 1);
						break;
					}
				}
			}
		}.execute();

	}

	/**
	 * Hides the keyboard from the search box when the input method reports itself active.
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(edit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@SuppressLint({"InflateParams", "InlinedApi"})
	private void showChoiceMapLoc(View v) {
		if (pwChoiceMapLoc == null) {
			View vChoiceMapLoc = LayoutInflater.from(activity).inflate(
					R.layout.pop_map_choice, null);
			Button tvBaiduMapLoc = (Button) vChoiceMapLoc
					.findViewById(R.id.tvBaiduMapLoc);
			Button tvAmapMapLoc = (Button) vChoiceMapLoc
					.findViewById(R.id.tvAmapMapLoc);
			Button tvTencentMapLoc = (Button) vChoiceMapLoc
					.findViewById(R.id.tvTencentMapLoc);

			tvBaiduMapLoc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pwChoiceMapLoc.dismiss();
					getAddress();
				}
			});

			tvAmapMapLoc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pwChoiceMapLoc.dismiss();
					getRelocationAddress(AmapCurrentLocation.class);
				}
			});

			tvTencentMapLoc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pwChoiceMapLoc.dismiss();
					getRelocationAddress(TencentCurrentLocation.class);
				}
			});

			pwChoiceMapLoc = new PopupWindow(vChoiceMapLoc,
					DisplayUtil.dip2px(activity.opcApplication, 160),
					DisplayUtil.dip2px(activity.opcApplication, 143));
			pwChoiceMapLoc.setFocusable(true);
			pwChoiceMapLoc.setOutsideTouchable(true);
			pwChoiceMapLoc.setBackgroundDrawable(new BitmapDrawable());
		}
		pwChoiceMapLoc.showAsDropDown(addr);
	}

	PopupWindow pwChoiceMapLoc;

	/**
	 * Polls the same way as getAddress, with the same 24.2 s limit, but starts the provider
	 * service given in cls. On success it fills the Baidu city and address fields from the
	 * provider's values and converts the coordinates to Baidu, so the handler and the route extras
	 * always use Baidu fields.
	 */
	private void getRelocationAddress(final Class<?> cls) {
		addressText.setText("");
		locationBar.setVisibility(View.VISIBLE);
		addr.setVisibility(View.GONE);

		// 定位服务中只开启成功才会有值
		OPCApplication.getInstance().currentLocation = null;
		Intent intent = new Intent(activity, cls);
		activity.startService(intent);
		new Thread() {
			public void run() {
				try {
					int count = 0;
					boolean isTimeOut = false;
					while (OPCApplication.getInstance().currentLocation == null
							|| !OPCApplication.getInstance().currentLocation.isOver) {
						Thread.sleep(200);
						count++;
						if (count > 120) {
							isTimeOut = true;
							break;
						}
					}

					if (isTimeOut) {
						customMain.currentLocation = new CurrentLocation();
						customMain.currentLocation.setTimeOut(isTimeOut);
					} else {
						customMain.currentLocation = OPCApplication.getInstance().currentLocation;
						if (customMain.currentLocation != null) {
							String lbsType = customMain.currentLocation.getLbsType();
							if (lbsType != null && lbsType.trim().length() > 0) {
								if ("Tencent".equals(lbsType)) {
									double lat = customMain.currentLocation.getTxLat();
									double lng = customMain.currentLocation.getTxLon();
									customMain.currentLocation.setBdCity(customMain.currentLocation.getTxCity());
									// The Tencent address comes from TencentLbsUtils on this
									// worker thread and fills both the Tencent and Baidu address
									// fields.
									String txAddress = TencentLbsUtils.getAddressByXY(lat, lng);
									customMain.currentLocation.setTxAddress(txAddress);

									customMain.currentLocation.setBdAddress(txAddress);
									//转换成百度地图
									transCoordinateToBaidu(lat, lng);
								} else if ("Amap".equals(lbsType)) {
									double lat = customMain.currentLocation.getGdLat();
									double lng = customMain.currentLocation.getGdLon();
									customMain.currentLocation.setBdCity(customMain.currentLocation.getGdCity());
									customMain.currentLocation.setBdAddress(customMain.currentLocation.getGdAddress());
									//转换成百度地图
									transCoordinateToBaidu(lat, lng);
								}
							}
						}
					}

					// Cleared after the copy, so the next location request waits for a new result
					// and does not reuse this one.
					OPCApplication.getInstance().currentLocation = null;
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);//刷新界面
				} catch (Exception e) {
					OPCApplication.getInstance().currentLocation = null;
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

    private void transCoordinateToBaidu(double lat, double lng) {
        // The "x" value becomes the Baidu latitude and "y" the longitude. A null or empty map
        // leaves the earlier Baidu values in place.
        Map<String, Double> bdXyMap = BaiduLbsUtils.getBaiduXYByGcj02(lat, lng);
        if (bdXyMap != null && bdXyMap.size() > 0) {
            customMain.currentLocation.setBdLat(bdXyMap.get("x"));
            customMain.currentLocation.setBdLon(bdXyMap.get("y"));
        }
    }

    /**
     * Builds the upload prompt once and only shows it again on later calls. The continue button
     * reads clickpointIndex at click time, so a reused dialog always starts the most recently
     * tapped row; the other button opens UpVisitDataActivity.
     */
    void showDialog() {
		if (lDialog == null) {
			lDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.exit);
			Button okBtn = (Button) lDialog.findViewById(R.id.exit_ok);
			TextView title= (TextView) lDialog.findViewById(R.id.exit_sign);
			TextView textview = (TextView) lDialog.findViewById(R.id.office_dialog_text);
			title.setText(activity.getString(R.string.prompt));
			okBtn.setText(activity.getString(R.string.visit_next_to_upload));
			textview.setText(activity.getString(R.string.visit_upload_warning));
			Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
			cannel.setText(activity.getString(R.string.visit_next_to_visit));
			lDialog.show();
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					lDialog.cancel();
					Intent intent = new Intent(activity, UpVisitDataActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

				}
			});
			cannel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					lDialog.cancel();
					final Point p = pointList.get(clickpointIndex);
					activity.getContentResolver().unregisterContentObserver(
							pointContent);
					activity.getContentResolver().registerContentObserver(
							Uri.parse("content://com.dortalio.opc/point/" + p.getId()),
							false, pointContent);
					startVisit(p);
				}
			});

		} else {
			lDialog.show();
		}
	}

}
