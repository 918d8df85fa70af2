/*
 * Builds one page of the pager owned by CustomMain: a searchable, paged list of client points
 * sorted around the user's current position. A location fix arrives from a background polling
 * thread or from onLoadData as handler message 10, which stores the Baidu coordinates and restarts
 * loading from page 0. getData merges offline-cached points (first page only) with server results,
 * and updateListView pushes them to the adapter. The state shared across these calls is pageIndex,
 * isChange, isFirst, pointList and customMain.currentLocation, which both the handler and the
 * polling threads write.
 */
package com.dortalio.opc.collecting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortalio.dao.OffLineDataDao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.entity.PointDTO;
import com.dortalio.myview.XListView;
import com.dortalio.myview.XListView.IXListViewListener;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.ClientManageAdapter;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.service.AmapCurrentLocation;
import com.dortalio.opc.service.RequestCurrentLocation;
import com.dortalio.opc.service.TencentCurrentLocation;
import com.dortalio.request.FindPointRequest;
import com.dortalio.response.FindPointsResponse;
import com.dortalio.util.BaiduLbsUtils;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.GsonUtils;
import com.dortalio.util.Parsent;
import com.dortalio.util.TencentLbsUtils;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class DistributeList3 implements OnPageChangeListener, OnClickListener {
	public BaseActivity activity;
	View view;
	XListView listView;
	Button search, choice;
	public ProgressDialog dialog;
	ClientManageAdapter adapter;
	Button top;
	TextView addressText;
	EditText edit;
	ProgressBar locationBar;
	LinearLayout location_LinearLayout;
	PopupWindow pwChoiceMapLoc;

	ImageView addr;
	// Accumulates every loaded page; the adapter is given this same list object, and the Integer
	// tags on row views index into it.
	ArrayList<Point> pointList = new ArrayList<Point>();
	// Zero-based count of pages loaded so far; the request sends pageIndex + 1, and it only grows
	// when a non-empty result arrives.
	int pageIndex = 0;
	// When true, the next onPostExecute replaces pointList instead of appending to it; it is reset
	// to false after every load.
	boolean isChange = false;
	CustomMain customMain;
	OPCApplication opcApplication;
	String whichActivity;// 判断是从哪个Activity过来的消息
	String searchText;// 搜索关键字使用
	// Baidu latitude and longitude as strings, set only by the handler; they stay null, and are
	// sent as null, until the first location message.
	String bdLat;
	String bdLon;
	Button bt_mine;
	// Gates both the progress dialog in onPreExecute and the first load in onLoadData; a new
	// search or location fix sets it back to true.
	boolean isFirst = true;

	// findView must run before setListener and initData, because both use the views it looks up.
	public DistributeList3(CustomMain customMain) {
		this.activity = customMain;
		this.customMain = customMain;
		opcApplication = OPCApplication.getInstance();
		findView();
		setListener();
		initData();
	}

	// The no-argument Handler binds to the looper of the thread that builds this object, so
	// handleMessage runs there and may touch views, unlike the polling threads.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message 10 is ignored when no location is stored, so the progress bar and empty
			// address stay as they are.
			if (msg != null && msg.what == 10 && customMain.currentLocation != null) {
				String address = null;
				String lbsType = customMain.currentLocation.getLbsType();
				// The address formatter follows the provider that produced the fix; a missing or
				// unrecognised lbsType falls back to compareBDGD.
				if (lbsType != null){
					if ("Amap".equals(lbsType)) {
						address = Parsent.compareAmapAddress(customMain.currentLocation);
					}
					else if ("Tencent".equals(lbsType)) {
						address = Parsent.compareTencentAddress(customMain.currentLocation);
					}
					else{
						address = Parsent.compareBDGD(customMain.currentLocation);
					}
				}
				else{
					address = Parsent.compareBDGD(customMain.currentLocation);	
				}
				// Appending "" turns the numeric coordinates into the string form the request
				// setters take.
				bdLat = customMain.currentLocation.getBdLat() + "";
				bdLon = customMain.currentLocation.getBdLon() + "";
				locationBar.setVisibility(View.GONE);
				addr.setVisibility(View.VISIBLE);
				addressText.setText(address);
				// A new fix replaces the list from page 0 and shows the progress dialog again.
				pageIndex = 0;
				isChange = true;
				isFirst = true;
				getData();
			}
		};
	};

	@SuppressLint("InflateParams")
	public void findView() {
		view = activity.getLayoutInflater().inflate(R.layout.activity_allclient_page1, null);
		listView = (XListView) view.findViewById(R.id.position_distribute_listView);
		search = (Button) view.findViewById(R.id.position_distribute_search);
		choice = (Button) view.findViewById(R.id.position_distribute_choicepage1);
		edit = (EditText) view.findViewById(R.id.position_distribute_edittext);
		top = (Button) view.findViewById(R.id.top_one_button_ok);
		addressText = (TextView) view.findViewById(R.id.all_client_page1_value);
		addr =(ImageView) view.findViewById(R.id.all_client_page1_addr);
		locationBar = (ProgressBar) view.findViewById(R.id.all_client_page1_bar);
		bt_mine = (Button) view.findViewById(R.id.bt_mine);
		location_LinearLayout = (LinearLayout) view.findViewById(R.id.all_client_page1_LinearLayout);
		// Enables the pull-up gesture that calls onLoadMore.
		listView.setPullLoadEnable(true);
	}
	
	//返回上一页按钮
	public void back(View v){
		OPCApplication.getInstance().currentActivity = "MainActivity";
		this.customMain.finish();
	}

	public void setListener() {
		top.setOnClickListener(this);
		location_LinearLayout.setOnClickListener(this);
		bt_mine.setOnClickListener(this);
		search.setOnClickListener(this);
		choice.setOnClickListener(this);
		 edit.setOnKeyListener(new OnKeyListener() {
			 
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Reacting only to ACTION_DOWN runs one search per Enter press; returning
					// false still lets the field handle the key itself.
					if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
						
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE); 
						// The reload only happens when the input method reports active; isFirst is
						// not reset here, so no dialog is shown for this search.
						if (imm.isActive()) { 
							imm.hideSoftInputFromWindow( 
									v.getApplicationWindowToken() , 0); 
							pageIndex = 0;
							isChange = true;
							getData();
						} 
					}
					
					return false;
				}
			});
		listView.setXListViewListener(new IXListViewListener() {

			// 下拉刷新

			public void onRefresh() {
				// Clearing the list and notifying before the reload empties the screen at once;
				// isChange is not needed because the list is already empty.
				pageIndex = 0;
				pointList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getData();
			}

			// 上拉加载

			public void onLoadMore() {
				// Load-more keeps pageIndex as it is and appends, since isChange is normally false
				// here.
				getData();
			}
		});
	}

	public void initData() {
		top.setText("地图");
		// The intent extra keys "Activity" and "SeartText" must match what the starting activity
		// puts.
		whichActivity = activity.getIntent().getStringExtra("Activity");
		searchText = activity.getIntent().getStringExtra("SeartText");
		edit.setText(searchText);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_mine:
			closeInputMethod();
			customMain.mPager.setCurrentItem(0);
			break;
		// 根据平面信息，显示点的位置
		case R.id.top_one_button_ok:
			// Only six fields of each Point are copied into a PointDTO and passed as a
			// serializable list under "list" to the map screen.
			ArrayList<PointDTO> listDTO = new ArrayList<PointDTO>();
			for(Point p : pointList){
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
			Intent intentm = new Intent(activity, com.dortalio.opc.collecting.Distributing.class);
			intentm.putExtras(bundle);
			activity.startActivity(intentm);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.position_distribute_choicepage1:
			closeInputMethod();
			customMain.mPager.setCurrentItem(3);
			break;
		// Starts a fresh search: page 0, replace the list, show the dialog once.
		case R.id.position_distribute_search:
			pageIndex = 0;
			isChange = true;
			isFirst = true;
			getData();
			break;
		case R.id.all_client_page1_LinearLayout:
			showChoiceMapLoc(v);
			break;
		// Row tags hold the row's index in pointList, which is valid because the adapter shows
		// this same list.
		case R.id.collecting_clicentmanage_listviewitem_LinearLayout:
			int cindex = (Integer) v.getTag();
			Point p = pointList.get(cindex);
			Intent intent = null;
			// Points whose employee id equals the logged-in employee's id open an editable screen,
			// and all others open a read-only screen. Within each branch, bizType "02" selects the
			// non-dealer class. For example, another employee's point with bizType "01" opens
			// ClientInfoDealerActivity.
			if(p.getEmployeeId() != null && p.getEmployeeId().equals(Header.getInstance(((BaseActivity) activity).opcApplication ).getEmployeeId())){
				//自己领取的客户，进入可修改页面
				if(p.getBizType() != null && p.getBizType().equals("02")){
					intent = new Intent(activity, ClientInfoMotifyActivity.class);
				}
				else{
					intent = new Intent(activity, ClientInfoMotifyDealerActivity.class);
				}
				intent.putExtra("PointId", p.getId());
			}
			else{
				//非自己领取的客户，进入查看页面
				if(p.getBizType() != null && p.getBizType().equals("02")){
					intent = new Intent(activity, ClientInfoActivity.class);
					
				}
				else{
					intent = new Intent(activity, ClientInfoDealerActivity.class);
				}
				// Only the read-only screens receive the "IsShowVisit" flag.
				intent.putExtra("IsShowVisit", "1");
				intent.putExtra("PointId", p.getId());
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		break;
		case R.id.collecting_clicentmanage_listviewitem_route:
			// The route button's tag is the Point itself rather than an index.
			Point pp = (Point) v.getTag();
			Intent i = new Intent(activity, RoutePlanActivity.class);
			// The starting point is only filled in when a location is known; otherwise
			// RoutePlanActivity gets just the destination.
			if (customMain.currentLocation != null) {
				i.putExtra("FromCity", customMain.currentLocation.getBdCity());
				i.putExtra("FromLat", customMain.currentLocation.getBdLat() + "");
				i.putExtra("FromLon", customMain.currentLocation.getBdLon() + "");
				i.putExtra("FromAddress", customMain.currentLocation.getBdAddress());
			}
			i.putExtra("ToCity", pp.getCity());
			i.putExtra("ToLat", pp.getLatitude() );
			i.putExtra("ToLon", pp.getLongitude() );
			i.putExtra("ToAddress", pp.getAddress());
			activity.startActivity(i);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.collecting_clicentmanage_listviewitem_tel:
			int index = (Integer) v.getTag();
			String telNum = pointList.get(index).getTelePhone();
			// ACTION_CALL places the call directly rather than opening the dialer; a null or empty
			// number does nothing.
			if (telNum != null && !telNum.equals("")) {
				Intent intenttel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
				activity.startActivity(intenttel);
			}
			break;
		}
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void showChoiceMapLoc(View v){
		// The popup is built once on first use and reused for later clicks.
		if (pwChoiceMapLoc == null) {
			View vChoiceMapLoc = LayoutInflater.from(activity).inflate(
					R.layout.activity_office_map_choice_popwindow, null);
			 TextView tvBaiduMapLoc = (TextView)vChoiceMapLoc.findViewById(R.id.tvBaiduMapLoc);
			 TextView tvAmapMapLoc = (TextView)vChoiceMapLoc.findViewById(R.id.tvAmapMapLoc);
			 TextView tvTencentMapLoc = (TextView)vChoiceMapLoc.findViewById(R.id.tvTencentMapLoc);
			 // Each provider option is 35dp tall inside a popup of 160 by 135 dp, converted to
			 // pixels for the screen density.
			 LayoutParams lpChoiceMapLoc = new LayoutParams(
					 LayoutParams.FILL_PARENT, DisplayUtil.dip2px(
	 						((BaseActivity) activity).opcApplication, 35));
			 tvBaiduMapLoc.setLayoutParams(lpChoiceMapLoc);
			 tvBaiduMapLoc.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each option dismisses the popup before locating. The Baidu option uses the
					// generic RequestCurrentLocation path, while the other two go through
					// conversion.
					pwChoiceMapLoc.dismiss();
					getAddress();
				}
			});
			 tvAmapMapLoc.setLayoutParams(lpChoiceMapLoc);
			 tvAmapMapLoc.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pwChoiceMapLoc.dismiss();
					getRelocationAddress(AmapCurrentLocation.class);
				}
			});
			 tvTencentMapLoc.setLayoutParams(lpChoiceMapLoc);
			 tvTencentMapLoc.setOnClickListener(new OnClickListener() {
					
				@Override
				public void onClick(View v) {
					pwChoiceMapLoc.dismiss();
					getRelocationAddress(TencentCurrentLocation.class);
				}
			});
			 pwChoiceMapLoc = new PopupWindow(
						vChoiceMapLoc, DisplayUtil.dip2px(
								((BaseActivity) activity).opcApplication, 160), 
								DisplayUtil.dip2px(
			 							((BaseActivity) activity).opcApplication, 135));
			// 使其聚集
			pwChoiceMapLoc.setFocusable(true);
			// 设置允许在外点击消失
			pwChoiceMapLoc.setOutsideTouchable(true);
			// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
			pwChoiceMapLoc.setBackgroundDrawable(new BitmapDrawable());
		}
		pwChoiceMapLoc.showAsDropDown(addr);
	}
	
	// Starts the given location service, then polls the application-wide currentLocation from a
	// worker thread until the service marks it isOver.
	private void getRelocationAddress(Class<?> cls){
		/*保存地址前将以前的地址地址项置空再设置新值*/
		addressText.setText("");
		/*定位期间显示进度条*/
		locationBar.setVisibility(View.VISIBLE);
		addr.setVisibility(View.GONE);
		Intent intent = new Intent(activity, cls);	
		activity.startService(intent);
		new Thread() {
			public void run() {
				try {
					int count = 0;
					boolean isTimeOut = false;
					while (opcApplication.currentLocation == null || !opcApplication.currentLocation.isOver) {
						Thread.sleep(200);
						count++;
						// Polling sleeps 200 ms per pass and gives up when count passes 120, which
						// is 121 sleeps, about 24.2 seconds.
						if (count > 120) {
							isTimeOut = true;
							break;
						}
					}
					
					if (isTimeOut) {
						// On timeout, a fresh CurrentLocation carrying only the timeout flag
						// replaces the stored one, so the handler still gets an object.
						customMain.currentLocation = new CurrentLocation();
						customMain.currentLocation.setTimeOut(isTimeOut);
					}
					else{
						/*全局取值保存*/
						customMain.currentLocation = opcApplication.currentLocation;
						if(customMain.currentLocation != null){
							String lbsType = customMain.currentLocation.getLbsType();
							/*腾讯或高德地图定位后，需要转成百度地图定位经纬度*/
							if(lbsType != null && lbsType.trim().length() > 0){
								if("Tencent".equals(lbsType)){
									double lat = customMain.currentLocation.getTxLat();
									double lng = customMain.currentLocation.getTxLon();
									customMain.currentLocation.setBdCity(customMain.currentLocation.getTxCity());
									String txAddress = TencentLbsUtils.getAddressByXY(lat, lng);
									customMain.currentLocation.setTxAddress(txAddress);
									customMain.currentLocation.setBdAddress(txAddress);
									transCoordinateToBaidu(lat, lng);
								}
								else if("Amap".equals(lbsType)){
									double lat = customMain.currentLocation.getGdLat();
									double lng = customMain.currentLocation.getGdLon();
									customMain.currentLocation.setBdCity(customMain.currentLocation.getGdCity());
									customMain.currentLocation.setBdAddress(customMain.currentLocation.getGdAddress());
									transCoordinateToBaidu(lat, lng);
								}
							}
						}
					}				
					
					// Clearing the shared slot makes the next poll wait for a new fix instead of
					// reusing this one. Message 10 is also sent from the catch block, so the
					// handler still runs after an error.
					opcApplication.currentLocation = null;
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				} catch (Exception e) {
					opcApplication.currentLocation = null;
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				}

			};
		}.start();
	}
	
	// Converts GCJ-02 coordinates to Baidu ones: key "x" becomes the latitude and "y" the
	// longitude. A null or empty map leaves the Bd coordinates unchanged.
	private void transCoordinateToBaidu(double lat, double lng){
		Map<String, Double> bdXyMap = BaiduLbsUtils.getBaiduXYByGcj02(lat, lng);
		if(bdXyMap != null && bdXyMap.size() > 0){
			customMain.currentLocation.setBdLat(bdXyMap.get("x"));
			customMain.currentLocation.setBdLon(bdXyMap.get("y"));
		}
	}
	
	// Each call starts a new AsyncTask; the background step reads pageIndex, and onPostExecute
	// advances it.
	public void getData() {
		new AsyncTask<Void, Void, ArrayList<Point>>() {


			protected ArrayList<Point> doInBackground(Void... params) {
				ArrayList<Point> list = new ArrayList<Point>();
				
				//pageIndex==0时读取离线保存的Point列表作为第一页数据
				if(pageIndex == 0){
					OffLineDataDao dao = new OffLineDataDao(((BaseActivity) activity).opcApplication);
					List<String> jsonList = dao.getJsonList("com.dortalio.entity.Point", Header.getInstance(((BaseActivity) activity).opcApplication ).getEmployeeId(), getVersion());
					for(String json : jsonList){
						Point p = GsonUtils.fromJson(json, Point.class);
						if(p != null){
							list.add(p);
						}
					}
				}
				
				FindPointRequest request = new FindPointRequest();
				request.setMethorName("FindAll");
				request.setServerName("pointserver");
				// Converts to the server's one-based paging, for example pageIndex 2 requests page
				// "3" of 20 rows.
				request.setPageIndex(pageIndex + 1 + "");
				request.setPageSize("20");
				request.setSearchText(edit.getText().toString());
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

				OpcLoadData3<FindPointsResponse> loader = new OpcLoadData3<FindPointsResponse>(
						((BaseActivity) activity).opcApplication, "com.dortalio.response.FindPointsResponse");
				// The loader's doInBackground is called directly, so the request runs
				// synchronously inside this task's background step.
				FindPointsResponse response = (FindPointsResponse) loader.doInBackground(request);
				if (response != null) {
					List<Point> lists = response.getResult();
					if (lists != null) {
						list.addAll(lists);
					}

				}
				return list;
			}

			protected void onPostExecute(ArrayList<Point> list) {
				// The dialog always exists here, because onPreExecute creates it before any load
				// runs.
				if (dialog.isShowing()&&!activity.isFinishing()) {
					dialog.dismiss();
				}
				if (isChange) {
					pointList.clear();
				}
				// An empty page leaves pageIndex unchanged, so the next load-more asks for the
				// same page again.
				if (list != null && list.size() > 0) {
					pointList.addAll(list);
					pageIndex++;
				}
				isChange = false;
				updateListView(pointList);
			}

			// The dialog is created once and shown only while isFirst is set; after that, refresh
			// and load-more run without it.
			protected void onPreExecute() {
				if (dialog == null) {
					dialog = new ProgressDialog(activity);
					dialog.setMessage("请稍等...");
				}
				if (isFirst) {
					if(!dialog.isShowing()&&!activity.isFinishing()){
						dialog.show();
						isFirst = false;
					}
					
				}
				
				super.onPreExecute();
			};
		}.execute();
	}

	// The first call creates the adapter with the list; later calls hand over the list and notify.
	// The XListView is told to update in both cases.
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

	// The version name is part of the key for offline Point data; if it cannot be read, "" is used
	// so the lookup still runs.
	public String getVersion() {
		String versionName = null;
		try {
			// 获取packagemanager的实例
			PackageManager manager = activity.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			versionName = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}

	// Runs only while isFirst is set. A stored location whose Baidu latitude is above 10 is reused
	// through message 10. Otherwise, for example with a latitude of 5, a new fix is requested.
	public void onLoadData() {
		if (isFirst) {
			pageIndex = 0;
			isChange = true;
			if(customMain.currentLocation != null && customMain.currentLocation.getBdLat() > 10){
				Message msg = new Message();
				msg.what = 10;
				handler.sendMessage(msg);
			}else{
				getAddress();
			}
		}
	}
	

	// Same polling and timeout as getRelocationAddress, but it uses RequestCurrentLocation and
	// keeps the result without coordinate conversion.
	private void getAddress() {
		/*保存地址前将以前的地址地址项置空再设置新值*/
		addressText.setText("");
		/*定位期间显示进度条*/
		locationBar.setVisibility(View.VISIBLE);
		addr.setVisibility(View.GONE);
		Intent intent = new Intent(activity, RequestCurrentLocation.class);
		activity.startService(intent);
		new Thread() {
			public void run() {
				try {
					int count = 0;
					boolean isTimeOut = false;
					while (opcApplication.currentLocation == null || !opcApplication.currentLocation.isOver) {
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
					}
					else{
						customMain.currentLocation = opcApplication.currentLocation;
					}				
					
					opcApplication.currentLocation = null;
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				} catch (Exception e) {
					opcApplication.currentLocation = null;
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				}

			};
		}.start();
	}


	

	// The page-change callbacks are empty, so this page reacts to nothing when the pager scrolls.
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
	}

	// Hides the keyboard using the search field's window token before switching pager pages.
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
		}
	}

}
