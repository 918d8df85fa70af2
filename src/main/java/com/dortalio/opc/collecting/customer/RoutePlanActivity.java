/*
 * Plans a route between two points passed in the intent and draws it on a Baidu map in driving,
 * transit or walking mode. findView builds the map, starts a location client and registers this
 * activity as the route-search listener. initData then turns the intent extras into start and end
 * plan nodes. The first location fix fills the labels, takes the city from the fix when none was
 * given, and starts a driving search, so no route is searched before the device is located. Each
 * mode button calls SearchButtonProcess, and the matching result callback redraws the map, the
 * header and the step list.
 */
package com.dortalio.opc.collecting.customer;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.RoutePlanAdapter;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.Parsent;
import com.dortalio.util.mapapi.overlayutil.DrivingRouteOverlay;
import com.dortalio.util.mapapi.overlayutil.TransitRouteOverlay;
import com.dortalio.util.mapapi.overlayutil.WalkingRouteOverlay;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RoutePlanActivity extends BaseActivity3 implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

	MapView mMapView = null; // 地图View
	RoutePlanSearch mSearch = null; // 搜索模块
	BaiduMap mBaiduMap;

	// UI相关
	Button mBtnDrive = null; // 驾车搜索
	Button mBtnTransit = null; // 公交搜索
	Button mBtnWalk = null; // 步行搜索
	TextView from, to, header;
	ImageView image;
	LatLng fromPoint, toPoint;
	String fromAddress, toAddress, toCity;
	
	ListView listView;
	SlidingDrawer slidingDrawer;
	/**
	 * Built in initData and reused by every search, whatever the mode.
	 */
	PlanNode stNode, enNode;
	RoutePlanAdapter adapter;
	
	
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared by the first location fix. The labels, city fallback and automatic driving search
	 * therefore happen once, while later fixes only move the location dot.
	 */
	boolean isFirst = true;

	MyLocationData locData = null;

	/**
	 * Holds the first route line of the most recent successful result, whatever its mode.
	 */
	RouteLine route = null;

	@Override
	public void findView() {
		OPCApplication applicationContext = ((OPCApplication)getApplicationContext());
	
		
		// 初始化地图
		SDKInitializer.initialize(getApplicationContext());

		// SDK initialization above must come before setContentView inflates the MapView.
		setContentView(R.layout.activity_routeplan);
		
		CharSequence titleLable = "路线规划功能";
		setTitle(titleLable);
		
		mBtnDrive = (Button) findViewById(R.id.drive);
		mBtnTransit = (Button) findViewById(R.id.transit);
		mBtnWalk = (Button) findViewById(R.id.walk);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.sliding_drawer);
		listView = (ListView) findViewById(R.id.mycontent);
		from = (TextView) findViewById(R.id.route_from);
		to = (TextView) findViewById(R.id.route_to);
		header = (TextView) findViewById(R.id.route_plan_header);
		image = (ImageView) findViewById(R.id.my_image);

		
		// The handle image switches between two drawables to reflect whether the drawer is open or
		// closed.
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				image.setImageResource(R.drawable.route_plan_1);
			}
		});
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				image.setImageResource(R.drawable.route_plan_2);
			}
		});

		// One listener serves all three buttons; SearchButtonProcess tells them apart by comparing
		// the clicked view.
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				SearchButtonProcess(v);
			}
		};
		
		
		mBtnDrive.setOnClickListener(clickListener);
		mBtnTransit.setOnClickListener(clickListener);
		mBtnWalk.setOnClickListener(clickListener);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		mBaiduMap = mMapView.getMap();
		// Location display must be enabled before onReceiveLocation calls setMyLocationData.
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,true,null));

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// Places the zoom controls 30 pixels from the top and 160 pixels in from the right
				// edge, using the view's width once the map has loaded.
				mMapView.setZoomControlsPosition(new Point(mMapView.getWidth() - 160, 30));
			}
		});

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 10000 ms in bd09ll, the map's own latitude and longitude system, so
		// fixes go onto the map without conversion.
		option.setScanSpan(10000); // 设置扫描间隔
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// Search results arrive asynchronously in this activity's onGet...Result methods.
		mSearch.setOnGetRoutePlanResultListener(this);

		super.findView();

	}
	/**
	 * Creates the adapter on the first call and afterwards swaps in the given list. Each mode has
	 * its own list object, so switching mode replaces what the drawer shows.
	 */
	protected void updateListView(List<String> list ){
		if(adapter ==null){
			adapter =new RoutePlanAdapter(this,list);
			listView.setAdapter(adapter);
		}else{
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void setListenner() {
		super.setListenner();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void initData() {
		super.initData();
		
		title.setText("路线规划");
		
		Intent intent = this.getIntent();
		if(intent != null){
			fromAddress = intent.getStringExtra("FromAddress");
			toAddress = intent.getStringExtra("ToAddress");
			
			toPoint = new LatLng(Parsent.toDouble(intent.getStringExtra("ToLat")), Parsent.toDouble(intent.getStringExtra("ToLon")));
			enNode = PlanNode.withLocation(toPoint);
			
			fromPoint = new LatLng(Parsent.toDouble(intent.getStringExtra("FromLat")), Parsent.toDouble(intent.getStringExtra("FromLon")));
			stNode = PlanNode.withLocation(fromPoint);
			
			
			// May be null or empty; the first location fix then fills it with the device's city.
			toCity = intent.getStringExtra("ToCity");
		}
		
		
	}

	void SearchButtonProcess(View v) {
		// Highlights the chosen button with gree5, resets the other two, and starts one
		// asynchronous search. Its result arrives in the matching onGet...Result callback.
		if (mBtnDrive.equals(v)){
			mBtnDrive.setBackgroundResource(R.color.gree5);
			mBtnTransit.setBackgroundResource(R.drawable.base_button_selector);
			mBtnWalk.setBackgroundResource(R.drawable.base_button_selector);
			
			// 发起驾车线路检索
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
		}else if (mBtnTransit.equals(v)) {
			// Transit is the only mode that needs a city; it uses toCity from the intent or from
			// the first location fix.
			mBtnDrive.setBackgroundResource(R.drawable.base_button_selector);
			mBtnTransit.setBackgroundResource(R.color.gree5);
			mBtnWalk.setBackgroundResource(R.drawable.base_button_selector);
			
			// 发起公交路线检索
			mSearch.transitSearch((new TransitRoutePlanOption()).city(toCity).from(stNode).to(enNode));
		} else if (mBtnWalk.equals(v)) {
			mBtnDrive.setBackgroundResource(R.drawable.base_button_selector);
			mBtnTransit.setBackgroundResource(R.drawable.base_button_selector);
			mBtnWalk.setBackgroundResource(R.color.gree5);
			
			// 发起步行路线检索
			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
		}
	}

	/**
	 * 步行
	 */
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		
		
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			
			// Clearing removes the previous mode's overlays. The new overlay then becomes the
			// marker click handler, and zoomToSpan fits the map to the route.
			mBaiduMap.clear();
			
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			
			DecimalFormat df = new DecimalFormat("0.0");
			route = result.getRouteLines().get(0);
			// Distance in metres is shown in kilometres to one decimal, and duration in seconds as
			// whole minutes. For example, 2500 m and 1530 s read 2.5 and 25, because integer
			// division drops the remaining 30 s.
			header.setText("推荐:"
					+ (route.getTitle() == null ? " " : route.getTitle())
					+ " 总距离:" + df.format((route.getDistance() / 1000.0))
					+ "公里   耗时:" + (route.getDuration() / 60) + "分钟");
			
			// The list is filled only while it is empty, so later walking results keep the first
			// result's steps. Each line is numbered from 1, as "1:" followed by the step's
			// instructions.
			if (buxing.size() == 0) {
				int size = route.getAllStep().size();
				for (int i = 0; i < size; i++) {
					buxing.add(i + 1 + ":"
							+ ((WalkingRouteLine.WalkingStep) route.getAllStep().get(i))
									.getInstructions());

				}
			}
			
			
			
			updateListView(buxing);

		}
	}
	/**
	 * Step lines for transit results, kept across searches like the driving and walking lists.
	 */
	List<String> gongjiao = new ArrayList<String>();

	public void onGetTransitRouteResult(TransitRouteResult result) {

		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			
			mBaiduMap.clear();
			
			route = result.getRouteLines().get(0);
			TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

			DecimalFormat df = new DecimalFormat("0.0");
			 header.setText("推荐:"
						+ (route.getTitle() == null ? " " : route.getTitle())
						+ " 总距离:" + df.format((route.getDistance() / 1000.0))
						+ "公里   耗时:" + (route.getDuration() / 60) + "分钟");
			// As with walking, only the first transit result fills the list. Each step is cast to
			// TransitStep to read its instructions.
			if (gongjiao.size() == 0) {
				int size = route.getAllStep().size();
				for (int i = 0; i < size; i++) {
					gongjiao.add(i + 1 + ":"
							+ ((TransitRouteLine.TransitStep) route.getAllStep().get(i))
									.getInstructions());
				}
			}
			updateListView(gongjiao);
			

		}

	}

	/**
	 * Left empty: SearchButtonProcess starts only driving, transit and walking searches.
	 */
	public void onGetMassTransitRouteResult(
			MassTransitRouteResult massTransitRouteResult) {

	}

	/**
	 * Step lines for driving results.
	 */
	List<String> zijia = new ArrayList<String>();

	public void onGetDrivingRouteResult(DrivingRouteResult result) {

		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}

		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			
			mBaiduMap.clear();

			// Follows the same flow as the walking result. This is also the path taken by the
			// automatic search after the first location fix.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

			DecimalFormat df = new DecimalFormat("0.0");
			 header.setText("推荐:"
						+ (route.getTitle() == null ? " " : route.getTitle())
						+ " 总距离:" + df.format((route.getDistance() / 1000.0))
						+ "公里   耗时:" + (route.getDuration() / 60) + "分钟");
			// Only the first driving result fills this list. Each step is cast to DrivingStep to
			// read its instructions.
			if (zijia.size() == 0) {
				int size = route.getAllStep().size();
				for (int i = 0; i < size; i++) {
					zijia.add(i + 1 + ":"
							+ ((DrivingRouteLine.DrivingStep) route.getAllStep().get(i))
									.getInstructions());
				}
			}
			updateListView(zijia);

		}
		
	}

	/**
	 * Step lines for walking results. They are declared here but initialized with the object,
	 * before any callback can run.
	 */
	List<String> buxing = new ArrayList<String>();

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
		
	}

	@Override
	public void onMapClick(LatLng point) {
		// A tap on the map hides any open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled by this activity.
		return false;
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed together with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map is destroyed, so no fix reaches
		// setMyLocationData on a destroyed map.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, and isFirst stays set until a real fix arrives.
			if (location == null)
				return;
			// Every fix moves the my-location marker, whether or not it is the first.
			locData = new MyLocationData.Builder().direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			if (isFirst) {
				isFirst = false;
				LatLng p1 = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(p1);
				mBaiduMap.animateMapStatus(u);
				
				from.setText("起点:" + fromAddress);
				to.setText("终点:" + toAddress);
				mBtnDrive.setBackgroundResource(R.color.gree5);
				mBtnTransit.setBackgroundResource(R.drawable.base_button_selector);
				mBtnWalk.setBackgroundResource(R.drawable.base_button_selector);
				
				// The device's city is used only when the intent gave no city.
				if(toCity == null || toCity.equals("")){
					toCity = location.getCity();
				}
				
				// Passing the drive button makes SearchButtonProcess take its driving branch, so
				// the screen opens showing a driving route.
				SearchButtonProcess(mBtnDrive);
			}
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

		/**
		 * Left empty; hotspot messages are not used.
		 */
		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {

		}

	}

}
