/*
 * Shows sites passed in the launching intent as markers on a Baidu map, each with a red name
 * label, and fits the view around them. findView sets up the map and a reusable info-window view.
 * initData then calls getPointList, whose AsyncTask reads the list under a progress dialog and
 * hands off to initOverlay on the main thread. initOverlay drops entries without a usable
 * latitude, draws the rest, and installs a marker listener that maps each marker back to its site
 * through the index stored in its title. The info window lets the user dial the site's phone or
 * open its client details.
 */
package com.dortalio.opc.collecting.customer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dortalio.entity.PointDTO;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForMap;
import com.dortalio.util.Parsent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Distributing extends BaseActivityForMap{
	
	//站点列表
	List<PointDTO> pointList;
	
	CustomProgressDialog dialog;
	Drawable marker;
	public View mPopView = null;
	
	public TextView title;
	
	TextView textview_pointName;
	TextView textview_linkName;
	TextView textview_telNumber;
	ImageView tel;

	@Override
	public void findView() {
		// The map SDK must be initialized before setContentView inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.point_distributing);
		
		title = (TextView) findViewById(R.id.unvisit_top_title);
		
		title.setText(getResources().getString(R.string.point_map));
		
		mMapView = (MapView) findViewById(R.id.position_distributing_bmapView);
		
		mBaiduMap = mMapView.getMap();
		
		//点击标注时显示的信息窗口
		mPopView = getLayoutInflater().inflate(R.layout.position_distributing_popview, null);
		// The popup is inflated once without a parent and shared by every info window, so each
		// marker click overwrites its texts and click listeners.
		textview_pointName = (TextView)mPopView.findViewById(R.id.position_distributing_pointname);
		tel = (ImageView)mPopView.findViewById(R.id.position_distributing_tel);
		textview_linkName = (TextView)mPopView.findViewById(R.id.position_distributing_linkname);
		textview_telNumber = (TextView)mPopView.findViewById(R.id.position_distributing_telnumber);
		
		
		super.findView();//BaseActivityForMap
	}
	
	@Override
	public void initData() {
		super.initData();//BaseActivityForMap
		
		getPointList();
		
	
	}

	public void getPointList(){
		new AsyncTask<Void, Void, List<PointDTO>>(){
			
			@Override
			protected List<PointDTO> doInBackground(Void... params) {
				 // The cast needs the extra to be an ArrayList. A missing extra yields null, which
				 // initOverlay skips entirely.
				 pointList = (ArrayList<PointDTO>) getIntent().getSerializableExtra("list");				
				return pointList;
			}
			
			@Override
			protected void onPostExecute(List<PointDTO> result) {
				super.onPostExecute(result);
				// The dialog was created or reused in onPreExecute, so it is non-null here.
				dialog.dismiss();
				
				//显示标注
				initOverlay();
			
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is created on the first run and reused on later calls to
				// getPointList.
				if(dialog == null){
					dialog = new CustomProgressDialog(Distributing.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}
		}.execute();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	
	//显示标注
	public void initOverlay() {		
		if(pointList != null){			
			//去除纬度为null或者""的数据
			Iterator<PointDTO> iter = pointList.iterator();
			for (; iter.hasNext();){
				PointDTO pp = iter.next();
				// The null test comes first so that contains and equals are never called on null.
				// Removal goes through the iterator to avoid a ConcurrentModificationException
				// while walking the list.
				if(pp.getLatitude() == null || pp.getLatitude().contains("null") || pp.getLatitude().equals("")){
					iter.remove();
					continue;
				}
			}			
				
			// Fallback lookups for when findView has not set the map fields.
			if (mMapView == null) {
				mMapView = (MapView) findViewById(R.id.sign_bmapView);
			}
		
			if (mBaiduMap == null) {
				mBaiduMap = mMapView.getMap();
			}
			
			if (mBaiduMap != null) {			
				//清除上次覆盖物
				mBaiduMap.clear();
			
				// 构建Marker图标
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding2);
				
				//最大最小经纬度
				double minLon = 900000000;
				double minLat = 900000000;
				// Max starts far below any coordinate, so every point can raise it. With no named point,
				// the bounds keep these starting values and are not applied.
				double maxLon = -900000000,maxLat = -900000000;
				
				// 标注标题保存站点在列表中的位置
				int j = -1;
				for(PointDTO p : pointList){
					// j is incremented before the name check, so it always equals the point's
					// position in pointList, even when unnamed points are skipped. For example,
					// after filtering to [B unnamed, C], C's marker gets the title "1" and a click
					// reads pointList.get(1).
					j++;
					if(p.getName() == null || p.getName().equals(""))
						continue;
					
					//站点经纬度
					double _lat = Parsent.toDouble(p.getLatitude());
					double _lon = Parsent.toDouble(p.getLongitude());
					
					// 定义Maker坐标点
					LatLng p1 = new LatLng(_lat, _lon);
					// 构建MarkerOption，用于在地图上添加Marker

					MarkerOptions options = new MarkerOptions();

					// The title carries only the list index; onMarkerClick parses it back with
					// Integer.valueOf.
					OverlayOptions option = options.title(String.valueOf(j)).position(p1).icon(bitmap);
					
					// 在地图上添加Marker，并显示
					mBaiduMap.addOverlay(option);
					
					//显示站点名称
					TextOptions textOption = new TextOptions()
						 .bgColor(0xFFFF0000)
					     .fontSize(20)
					     .fontColor(0xFFFFFFFF)
					     .position(p1)
					     .text(p.getName());
					 // The label is a separate text overlay at the same position as the marker, so
					 // it is not a Marker and does not reach the marker click listener.
					 mBaiduMap.addOverlay(textOption);
					
					//重新计算最大经纬度
					if(minLon > _lon) 
						minLon = _lon;
					if(minLat > _lat)
						minLat = _lat;
					if(maxLon < _lon)
						maxLon = _lon;
					if(maxLat < _lat)
						maxLat = _lat;
					
				}
					
				// 设地图中心点以及缩放级别
				if (minLon <= maxLon) {
					// The min corner and the max corner together span every drawn point, and the
					// map is moved and zoomed to show that box.
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(new LatLng(minLat, minLon)).include(new LatLng(maxLat, maxLon)).build());
					mBaiduMap.setMapStatus(u);
				}
				
				 //点击图上，显示信息窗口，可点击电话拨号
				mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){
					@Override
					public boolean onMarkerClick(Marker marker) {
						//获取标记
						String title = marker.getTitle();
						// Every marker on the map was added by the loop above after clear(), so
						// each title is a numeric index.
						final int index = Integer.valueOf(title);
						//根据标记获取对象
						final PointDTO point = pointList.get(index);
						
						//界面控件赋值
						textview_pointName.setText(point.getName());
						textview_linkName.setText(point.getLinkPerson());
						textview_telNumber.setText(point.getTelePhone());
						
						//定位要显示该信息的位置。
						LatLng pt = new LatLng(Parsent.toDouble(point.getLatitude()), Parsent.toDouble(point.getLongitude()));
						/**
						 * 创建InfoWindow : 传入 view， 地理坐标， y 轴偏移量
						 */
						InfoWindow mInfoWindow = new InfoWindow(mPopView, pt, -47);
						/**
						 *  显示InfoWindow
						 */
						mBaiduMap.showInfoWindow(mInfoWindow);
						
						
						// The listeners are attached again on every marker click so that they
						// capture the point currently shown.
						tel.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								String telNum = point.getTelePhone();								
								// Dialing is skipped for a null or empty number. ACTION_CALL
								// places the call directly, which requires the CALL_PHONE
								// permission.
								if(telNum != null && !telNum.equals("")){
									Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
									startActivity(callIntent);
								}
							
							}

						});
						
						
						//点击客户名称，跳转至详情
						textview_pointName.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								
								Intent clientIntent = new Intent(Distributing.this, ClientInfoActivity.class);
								clientIntent.putExtra("PointId", point.getId());
								//!!!application存一个公共变量
								opcApplication.currentPointId = point.getId();
								startActivity(clientIntent);
							
							
							}

						});
						
						// Returning true marks the marker click as handled.
						return true;
					}
				});			
				
				 
			}
				
		}
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}
}
