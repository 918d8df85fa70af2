package com.dortalio.opc.rest;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;

/**
 * 查看已下载的离线城市地图，中心为 extras x（经度）、y（纬度）
 */
public class BaseMapDemo extends BaseActivity {

	MapView mMapView;
	BaiduMap mBaiduMap;

	@Override
	public void findView() {
		setContentView(R.layout.activity_base_map_demo);
		mMapView = (MapView) findViewById(R.id.basemap_mapview);
		mBaiduMap = mMapView.getMap();
	}

	@Override
	public void initData() {
		double x = getIntent().getDoubleExtra("x", 0);
		double y = getIntent().getDoubleExtra("y", 0);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(y, x), 12));
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
