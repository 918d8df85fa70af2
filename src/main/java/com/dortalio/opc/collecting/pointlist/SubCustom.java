/*
 * Builds one ViewPager page of the CustomMain activity: a searchable, pull-to-refresh list of
 * points, a location bar, and buttons that open detail, route, call and map-distribution screens
 * or switch pager items. A location is fetched by starting a location service and polling the
 * shared OPCApplication.currentLocation on a worker thread. The worker then posts message 10 to
 * the handler, which shows the address, stores Baidu coordinates in bdLat/bdLon and calls getData.
 * getData loads a page of points on an AsyncTask, reading the search text, CustomMain's filter
 * fields and those coordinates. Paging is driven by pageIndex, isChange, isFirst and loadSeq, and
 * onLoadData starts the first load.
 */
package com.dortalio.opc.collecting.pointlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortalio.dao.OffLineDataDao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.entity.PointDTO;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.ClientManageAdapter;
import com.dortalio.opc.collecting.customer.ClientInfoActivity;
import com.dortalio.opc.collecting.customer.ClientInfoDealerActivity;
import com.dortalio.opc.collecting.customer.ClientInfoModifyActivity;
import com.dortalio.opc.collecting.customer.ClientInfoMotifyDealerActivity;
import com.dortalio.opc.collecting.customer.Distributing;
import com.dortalio.opc.collecting.customer.RoutePlanActivity;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.service.AmapCurrentLocation;
import com.dortalio.opc.service.RequestCurrentLocation;
import com.dortalio.opc.service.TencentCurrentLocation;
import com.dortalio.request.FindPointRequest;
import com.dortalio.response.FindPointsResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.BaiduLbsUtils;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.GsonUtils;
import com.dortalio.util.Parsent;
import com.dortalio.util.TencentLbsUtils;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询的子页卡：还包括其他页面的要素
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class SubCustom implements ViewPager.OnPageChangeListener, View.OnClickListener {


	// Root view inflated in findView; getView hands it to the pager.
	View view;
	CustomMain customMain;
	// Rows from every applied page in order; the adapter is given this same list, and the Integer
	// tags read in onClick index into it.
	ArrayList<Point> pointList = new ArrayList<Point>();
	XListView listView;
	public CustomProgressDialog dialog;
	ClientManageAdapter adapter;
	public BaseActivity activity;
	Button search,top,bt_mine,choice;
	EditText edit;
	TextView addressText;
	LinearLayout location_LinearLayout;//定位布局控件
	ImageView addr;//定位图标控件
	ProgressBar locationBar;
	String searchText;
	String whichActivity;
	// Count of pages already applied: a request asks for pageIndex + 1, so 0 sends "1", and it
	// only grows when a load returns rows.
	int pageIndex = 0;
	// When true, the next applied load replaces pointList instead of appending; onPostExecute
	// clears it.
	boolean isChange = false;
	// While true, the next load shows the progress dialog, and onLoadData only acts while it is
	// true.
	boolean isFirst = true;
	// Bumped by each getData call so that only the newest task's result is applied.
	int loadSeq = 0;

	// findView must run before setListener and initData because both use the widgets it looks up.
	public SubCustom(CustomMain customMain) {
		this.activity = customMain;
		this.customMain = customMain;
		findView();
		setListener();
		initData();
		
	}

	@SuppressLint("InflateParams")
	public void findView() {
		view = activity.getLayoutInflater().inflate(R.layout.point_main_sub_page, null);
		listView = (XListView) view.findViewById(R.id.position_distribute_listView);
		search = (Button) view.findViewById(R.id.position_distribute_search);
		choice = (Button) view.findViewById(R.id.position_distribute_choicepage1);
		edit = (EditText) view.findViewById(R.id.position_distribute_edittext);
		 top = (Button)view.findViewById(R.id.top_one_button_ok);
		addressText = (TextView) view.findViewById(R.id.all_client_page1_value);
		addr = (ImageView) view.findViewById(R.id.all_client_page1_addr);
		locationBar = (ProgressBar) view.findViewById(R.id.all_client_page1_bar);
		bt_mine = (Button)view.findViewById(R.id.bt_mine);
		location_LinearLayout = (LinearLayout) view.findViewById(R.id.all_client_page1_LinearLayout);
		// Enables the pull-up footer so XListView calls onLoadMore.
		listView.setPullLoadEnable(true);
	}
	
	// Records MainActivity as the current activity in OPCApplication before closing the host
	// activity.
	public void back(View v){
		OPCApplication.getInstance().currentActivity = "MainActivity";
		customMain.finish();
	}

	// The buttons and the location bar all share onClick and are told apart there by view id.
	public void setListener() {
		top.setOnClickListener(this);
		
		location_LinearLayout.setOnClickListener(this);
		
		bt_mine.setOnClickListener(this);
		
		// 搜索
		search.setOnClickListener(this);
		
		// 筛选
		choice.setOnClickListener(this);
		// 查询
		edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to Enter key-down, and only reloads while the input method reports
				// itself active; returning false leaves the key event unconsumed.
				if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						pageIndex = 0;
						isChange = true;
						getData();
					}
				}
				return false;
			}
		});

		// 列表
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 0;
				// The old rows stay until the new page arrives and replaces them.
				isChange = true;
				getData();
			}

			@Override
			public void onLoadMore() {
				// pageIndex and isChange stay as they are, so the next page is requested and
				// appended to pointList.
				getData();
			}
		});
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	// The search text passed by the calling screen goes into the edit box, and getData reads the
	// box, so it filters the first load.
	public void initData() {
		whichActivity = activity.getIntent().getStringExtra("Activity");
		searchText = activity.getIntent().getStringExtra("SeartText"); // 地图传过来的数据
		edit.setText(searchText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.top_one_button_ok://分布

			// Every loaded row, across all pages, is copied into a serializable PointDTO list that
			// Distributing receives under the key "list".
			ArrayList<PointDTO> listDTO = new ArrayList<>();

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

			Bundle bundle = new Bundle();
			bundle.putSerializable("list", listDTO);

			Intent intentm = new Intent(activity, Distributing.class);

			intentm.putExtras(bundle);

			activity.startActivity(intentm);

			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			break;

		case R.id.position_distribute_choicepage1:
			closeInputMethod();
			// Hides the keyboard first, then switches the host pager to item 3.
			customMain.mPager.setCurrentItem(3);
			break;
			
		case R.id.position_distribute_search:
			// A new search starts again from the first page, replaces the list and shows the
			// progress dialog once more.
			pageIndex = 0;
			isChange = true;
			isFirst = true;
			getData();
			break;
			
		case R.id.collecting_clicentmanage_listviewitem_LinearLayout:
			// The Integer tag is used as an index into pointList.
			int cindex = ((Integer) v.getTag()).intValue();
			Point p = pointList.get(cindex);
			Intent intent;
			// A point whose employee id matches the logged-in header opens an edit screen; any
			// other point opens a read-only screen with IsShowVisit "1". In both branches a
			// bizType of "02" chooses the non-dealer screen and anything else, including null, the
			// dealer one.
			if (p.getEmployeeId() != null && p.getEmployeeId().equals(Header.getInstance(activity.opcApplication)
					.getEmployeeId())) {
				
				if (p.getBizType() != null && p.getBizType().equals("02")) {
					intent = new Intent(activity, ClientInfoModifyActivity.class);
				} else {
					intent = new Intent(activity, ClientInfoMotifyDealerActivity.class);
				}
				intent.putExtra("PointId", p.getId());
			} else {
				if (p.getBizType() != null && p.getBizType().equals("02")) {
					intent = new Intent(activity, ClientInfoActivity.class);
				} else {
					intent = new Intent(activity, ClientInfoDealerActivity.class);
				}
				intent.putExtra("IsShowVisit", "1");// 此处标记客户列表中，点进去，是否显示‘最近的拜访记录’
				intent.putExtra("PointId", p.getId());
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.collecting_clicentmanage_listviewitem_route:
			// Unlike the row and phone items, the route item's tag is the Point itself.
			Point pp = (Point) v.getTag();
			Intent i = new Intent(activity, RoutePlanActivity.class);
			// Origin extras are sent only when a location exists, with the numbers turned into
			// strings by concatenation.
			if (customMain.currentLocation != null) {
				i.putExtra("FromCity", customMain.currentLocation.getBdCity());
				i.putExtra("FromLat", customMain.currentLocation.getBdLat()+"");
				i.putExtra("FromLon", customMain.currentLocation.getBdLon()+"");
				i.putExtra("FromAddress", customMain.currentLocation.getBdAddress());
			}
			i.putExtra("ToCity", pp.getCity());
			i.putExtra("ToLat", pp.getLatitude());
			i.putExtra("ToLon", pp.getLongitude());
			i.putExtra("ToAddress", pp.getAddress());
			activity.startActivity(i);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.collecting_clicentmanage_listviewitem_tel:
			int index = ((Integer) v.getTag()).intValue();
			String telNum = pointList.get(index).getTelePhone();
			// A null or empty phone number does nothing; otherwise the number is dialled at once
			// with ACTION_CALL.
			if (telNum != null && !telNum.equals("")) {
				// 隐式Action为系统内置
				Intent intenttel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
				activity.startActivity(intenttel);
			}
			break;
		case R.id.bt_mine:
			closeInputMethod();
			customMain.mPager.setCurrentItem(0);
			break;
		case R.id.all_client_page1_LinearLayout://点击定位布局事件监听，用来刷新经纬度和地图地址
			showChoiceMapLoc(v);
			break;
		}

	}
	// Built on the first showChoiceMapLoc call and reused afterwards.
	PopupWindow pwChoiceMapLoc;
	@SuppressLint({"InflateParams","InlinedApi"})
	private void showChoiceMapLoc(View v) {
		if (pwChoiceMapLoc == null) {
			View vChoiceMapLoc = LayoutInflater.from(activity).inflate(R.layout.pop_map_choice, null);
			Button tvBaiduMapLoc = (Button) vChoiceMapLoc.findViewById(R.id.tvBaiduMapLoc);
			Button tvAmapMapLoc = (Button) vChoiceMapLoc.findViewById(R.id.tvAmapMapLoc);
			Button tvTencentMapLoc = (Button) vChoiceMapLoc.findViewById(R.id.tvTencentMapLoc);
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
			// A fixed 160 × 143 dp popup, converted to pixels for this display.
			pwChoiceMapLoc = new PopupWindow(vChoiceMapLoc, DisplayUtil.dip2px(activity.opcApplication, 160), DisplayUtil
					.dip2px(activity.opcApplication, 143));
			pwChoiceMapLoc.setFocusable(true);
			pwChoiceMapLoc.setOutsideTouchable(true);
			// Along with focusable and outside-touchable, a background drawable lets touches
			// outside the popup dismiss it.
			pwChoiceMapLoc.setBackgroundDrawable(new BitmapDrawable());
		}
		pwChoiceMapLoc.showAsDropDown(addr);
		
	}

	// Clearing the shared location first makes the poll below wait for a fresh fix from the newly
	// started service.
	private void getRelocationAddress(final Class<?> cls) {
		//重新开启地址解析服务
		addressText.setText("");
		locationBar.setVisibility(View.VISIBLE);
		addr.setVisibility(View.GONE);
		OPCApplication.getInstance().currentLocation = null;
		Intent intent = new Intent(activity, cls);
		activity.startService(intent);
		new Thread() {
			
			public void run() {
				try {
					int count = 0;
					boolean isTimeOut = false;
					// Checks every 200 ms until a location marked isOver appears; once count
					// reaches 121, about 24.2 s, the wait is marked as timed out.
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
						// On timeout a blank location flagged as timed out is stored, so the
						// handler keeps the earlier bdLat/bdLon.
						customMain.currentLocation = new CurrentLocation();
						customMain.currentLocation.setTimeOut(isTimeOut);// 定位超时
					} else {
						customMain.currentLocation = OPCApplication.getInstance().currentLocation;// 从这个之后就基本都是百度地址了
						if (customMain.currentLocation != null) {
							// Tencent fixes get their city copied, their address reverse-geocoded
							// and their coordinates converted to Baidu form. Amap fixes get their
							// city and address copied and their coordinates converted. Any other
							// type is left unchanged.
							String lbsType = customMain.currentLocation.getLbsType();
							if (lbsType != null && lbsType.trim().length() > 0) {
								if ("Tencent".equals(lbsType)) {
									double lat = customMain.currentLocation.getTxLat();
									double lng = customMain.currentLocation.getTxLon();
									customMain.currentLocation.setBdCity(customMain.currentLocation.getTxCity());
									String txAddress = TencentLbsUtils.getAddressByXY(lat, lng);
									customMain.currentLocation.setTxAddress(txAddress);
									customMain.currentLocation.setBdAddress(txAddress);
									transCoordinateToBaidu(lat, lng);
								} else if ("Amap".equals(lbsType)) {
									double lat = customMain.currentLocation.getGdLat();
									double lng = customMain.currentLocation.getGdLon();
									customMain.currentLocation.setBdCity(customMain.currentLocation.getGdCity());
									customMain.currentLocation.setBdAddress(customMain.currentLocation.getGdAddress());
									transCoordinateToBaidu(lat, lng);
								}
							}

						}
					}
					// Message 10 is posted after success, timeout or exception, so the handler
					// applies whatever customMain.currentLocation then holds.
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Clears only the shared location; customMain.currentLocation keeps its
					// earlier value.
					OPCApplication.getInstance().currentLocation = null;
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				}
			};
		}.start();
	
	}

	/**
	 * 将GCJ-02坐标转换为百度坐标，写入当前位置
	 */
	private void transCoordinateToBaidu(double lat, double lng) {
		// Map key "x" becomes BdLat and "y" becomes BdLon; a null or empty map leaves the previous
		// Baidu coordinates in place.
		Map<String, Double> bdXyMap = BaiduLbsUtils.getBaiduXYByGcj02(lat, lng);
		if (bdXyMap != null && bdXyMap.size() > 0) {
			customMain.currentLocation.setBdLat(bdXyMap.get("x"));
			customMain.currentLocation.setBdLon(bdXyMap.get("y"));
		}
	}

	// Bound to the looper of the thread that constructs SubCustom, so the UI updates below run
	// there and not on the polling threads.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Chooses the address text by lbsType: Amap and Tencent have their own comparison, and
			// anything else, null included, uses compareBDGD. Nothing happens when the location is
			// null.
			if (msg != null && msg.what == 10) {
				StringBuilder sb = new StringBuilder();
				sb.append("handleMessage").append("\r\n");
				if (customMain.currentLocation != null) {
					sb.append("customMain.currentLocation != null").append("\r\n");
					String result ;
					String lbsType = customMain.currentLocation.getLbsType();
					if (lbsType != null) {
						if ("Amap".equals(lbsType)) {
							result = Parsent.compareAmapAddress(customMain.currentLocation);
						}else if ("Tencent".equals(lbsType)) {
							result = Parsent.compareTencentAddress(customMain.currentLocation);
						} else {
							result = Parsent.compareBDGD(customMain.currentLocation);
						}
					} else {
						result = Parsent.compareBDGD(customMain.currentLocation);
					}
					sb.append(customMain.currentLocation.getBdLat()).append(" ").append(customMain.currentLocation.getBdLon()).append("\r\n");
					sb.append(customMain.currentLocation.getGdLat()).append(" ").append(customMain.currentLocation.getGdLon()).append("\r\n");
					sb.append(result).append("\r\n\r\n");
					// Appends a diagnostic record of both coordinate pairs and the chosen address
					// to a file on external storage.
					DisplayUtil.saveSdcard("/sdcard/waiqin/单次定位/", sb.toString(), "", OPCApplication.getInstance());
					// Unless the location timed out, these strings become the centre coordinates of
					// every later FindAll request.
					if (!customMain.currentLocation.isTimeOut()) {
						bdLat = customMain.currentLocation.getBdLat()+"";
						bdLon = customMain.currentLocation.getBdLon()+"";
					}
					// Hides the spinner, then resets paging and reloads the list around the new
					// location, showing the dialog once.
					locationBar.setVisibility(View.GONE);
					addr.setVisibility(View.VISIBLE);
					addressText.setText(result);
					pageIndex = 0;
					isChange = true;
					isFirst = true;
					getData();
				}

			}

		};
	};

	// Null until the first location that did not time out; sent as CoreLAT/CoreLON in every
	// FindAll request.
	String bdLat;

	String bdLon;
	
	
	
	public void getData() {
		// The task keeps its own sequence number so onPostExecute can tell whether a newer load
		// was started after it.
		final int seq = ++loadSeq;
		AsyncTask<Void, Void, ArrayList<Point>> task = new AsyncTask<Void, Void, ArrayList<Point>>() {

			@Override
			protected ArrayList<Point> doInBackground(Void... params) {
				ArrayList<Point> list = new ArrayList<Point>();
				// The first page also includes the offline cached Point JSON for this employee and
				// app version, placed before the server rows; unparseable entries are skipped.
				if (pageIndex == 0) {
					OffLineDataDao dao = new OffLineDataDao(activity.opcApplication);
					List<String> jsonList = dao.getJsonList(
							"com.dortalio.entity.Point", Header.getInstance(activity.opcApplication)
									.getEmployeeId(), getVersion());
					Point p;
					for (String json : jsonList) {
						p = GsonUtils.fromJson(json, Point.class);
						
						if (p != null) {
							list.add(p);
						}

					}
				}
				FindPointRequest request = new FindPointRequest();
				request.setMethorName("FindAll");
				request.setServerName("pointserver");
				// The server page is one-based, 20 rows each; for example, after two applied loads
				// pageIndex is 2 and page "3" is requested.
				request.setPageIndex((pageIndex + 1) + "");
				request.setPageSize("20");
				request.setSearchText(edit.getText().toString());
				// 下面是筛选用的条件
				request.setAbcId(customMain.abcId2);
				request.setChannelId(customMain.channelId2);
				request.setBizTypeId(customMain.bigTypeId2);
				request.setCity(customMain.city2);
				request.setCounty(customMain.county2);
				request.setProvince(customMain.provice2);
				request.setEmployeeId(customMain.employeeId);
				request.setLineId(customMain.vistLineId);
				request.setStatusId(customMain.statusId2);

				request.setCoreLAT(bdLat);
				request.setCoreLON(bdLon);

				OpcLoadData3<FindPointsResponse> data = new OpcLoadData3<FindPointsResponse>(activity.opcApplication,
						"com.dortalio.response.FindPointsResponse");
				// OpcLoadData3.doInBackground is called directly, so the request runs
				// synchronously on this task's worker thread.
				FindPointsResponse response = data.doInBackground(request);
				if (response != null) {
					List<Point> lists = response.getResult();
					if (lists != null) {
						for (Point p : lists) {
							// Each server row gets a visit status computed from its lastVisit
							// date; cached rows are left as parsed.
							p.setVisitStatus(AllDate.getDisanceDayByDate(p.lastVisit, ""));
						}
						list.addAll(lists);
					}
				}
				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<Point> list) {
				// Only the most recently started load is applied.
				if (seq != loadSeq) {
					return;
				}
				// onPreExecute always creates the dialog, so it is non-null here.
				if (dialog.isShowing() && !activity.isFinishing()) {
					dialog.dismiss();
				}
				// isChange replaces the list instead of appending to it. It is cleared after every
				// applied load, so later pages append.
				if (isChange) {
					pointList.clear();
				}
				// pageIndex advances only when rows arrive. An empty page leaves it unchanged, so
				// the next load asks for the same page, and an empty replacing load leaves the
				// list empty.
				if (list != null && list.size() > 0) {
					pointList.addAll(list);
					pageIndex++;
				}
				isChange = false;
				updateListView(pointList);
			}

			@Override
			protected void onPreExecute() {
				// The dialog is created once and shown only for loads started while isFirst is
				// set, so later refreshes and load-more calls run without it.
				if (dialog == null) {
					dialog = new CustomProgressDialog(activity);
					dialog.setMessage(activity.getResources().getString(R.string.waiting));
				}
				if (isFirst && !dialog.isShowing() && !activity.isFinishing()) {
					dialog.show();
					isFirst = false;
				}

				super.onPreExecute();
			}
		};
		task.execute();

	}

	// The adapter is created on the first update with this page object and the shared list; later
	// updates pass the list again and notify the adapter.
	public void updateListView(ArrayList<Point> list) {
		if (adapter == null) {
			adapter = new ClientManageAdapter(this, list);
			adapter.setIsShowEmployeeInfo("1");
			listView.setAdapter(adapter);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	// Returns the app's versionName, or "" if the package lookup throws. getData uses it as part
	// of the offline cache key.
	public String getVersion() {
		String res = "";
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			res = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();

		}

		return res;
	}

	// Does anything only before the first load. It reuses an existing location whose Baidu
	// latitude is above 10 by posting message 10; otherwise it starts a Baidu location request.
	public void onLoadData() {
		if (isFirst) {
			pageIndex = 0;
			isChange = true;
			if (customMain.currentLocation != null&& customMain.currentLocation.getBdLat() > 10) {
				Message msg = new Message();
				msg.what = 10;
				handler.sendMessage(msg);
			} else {
				getAddress();
			}
		}
	}
	/**
	 * 百度
	 */
	private void getAddress(){
		//开启地址解析服务
		addressText.setText("");
		locationBar.setVisibility(View.VISIBLE);
		addr.setVisibility(View.GONE);
		OPCApplication.getInstance().currentLocation = null;
		Intent intent = new Intent(activity, RequestCurrentLocation.class);// 百度地图定位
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
						customMain.currentLocation.setTimeOut(isTimeOut);// 定位超时
						//超时文件生成
						DisplayUtil.saveSdcard("/sdcard/waiqin/单次定位/", "isTimeOut", "", OPCApplication.getInstance());
					} else {
						customMain.currentLocation = OPCApplication.getInstance().currentLocation;
					}
					DisplayUtil.saveSdcard("/sdcard/waiqin/单次定位/", "sendMessage", "", OPCApplication.getInstance());
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				} catch (Exception e) {
					OPCApplication.getInstance().currentLocation = null;
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	@Override
	public void onPageSelected(int arg0) {

	}
	// Hides the keyboard from the search box before the pager moves to another item.
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	

}
