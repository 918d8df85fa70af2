/*
 * Shows employee positions on a Baidu map, with a status-coloured marker and a name label per
 * position, and zooms to fit them. initData starts an AsyncTask that reads the tracks from the
 * intent's "list" extra and picks the most common city; its onPostExecute calls initOverlay to
 * draw the markers. Each marker's title is its index in list, and the click listener uses that
 * index to fill a shared popup with the employee's name and phone number. The search button
 * geocodes the typed address within the chosen city, or redraws all markers when the field is
 * empty.
 */
package com.dortalio.opc.lbs;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForMap;
import com.dortalio.pojo.Track;
import com.dortalio.util.Parsent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * mMapView and mBaiduMap are not declared here and come from BaseActivityForMap.
 */
public class EmployeeMapActivity extends BaseActivityForMap implements
		View.OnKeyListener,OnGetGeoCoderResultListener {

	public TextView title;
	Button topButton;
	ImageView position;
	EditText address;
	ProgressBar bar;
	CustomProgressDialog dialog;
	Intent thisIntent;
	TextView textviewName,telTextView;
	ImageView telImageView;
	/**
	 * Inflated once and reused for every info window; each marker click rewrites its name and
	 * phone text and its call button listener.
	 */
	public View mPopView = null;
	/**
	 * Replaced by the intent's list in the background task, then trimmed in place by initOverlay,
	 * so positions match marker titles.
	 */
	ArrayList<Track> list = new ArrayList<Track>();

	// 搜索模块，也可去掉地图模块独立使用
	GeoCoder mSearch = null;

	@Override
	public void findView() {
		// The Baidu SDK must be initialized before inflating a layout that contains a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.lbs_employee_map);
		title=(TextView)findViewById(R.id.top_one_button_title);
		topButton=(Button)findViewById(R.id.top_one_button_ok);
		mMapView = (MapView) findViewById(R.id.position_employee_bmapView);
		mBaiduMap = mMapView.getMap();
		// The starting zoom of 15 is later read back as z1, the index into the rate table in
		// initOverlay.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		position=(ImageView)findViewById(R.id.position_posAddr);
		address=(EditText)findViewById(R.id.position_address);
		bar=(ProgressBar)findViewById(R.id.position_progressbar);

		mPopView = getLayoutInflater().inflate(
				R.layout.position_distributing_popview_employee, null);
		textviewName=(TextView)mPopView.findViewById(R.id.position_employee_linkname);
		telTextView=(TextView)mPopView.findViewById(R.id.position_employee_telnumber);
		telImageView=(ImageView)mPopView.findViewById(R.id.position_employee_tel);
		super.findView();
		
		// 初始化地理编码搜索实例
		mSearch = GeoCoder.newInstance();
		// 设置地址查询结果监听者
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		thisIntent=getIntent();
		getPointList();
	}
	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground loads the list and sets
	 * thisCity, and onPostExecute dismisses the dialog and draws the overlay.
	 */
	public void getPointList() {
		AsyncTask<Void, Void, List<Track>> task = new AsyncTask<Void, Void, List<Track>>() {

			@SuppressWarnings("unchecked")
			@Override
			protected List<Track> doInBackground(Void... params) {
				// EmployeePositionActivity puts its ArrayList of tracks under this key as a
				// Serializable.
				list=(ArrayList<Track>) thisIntent.getSerializableExtra("list");
				getCurrentCity();
				return list;
			}

			@Override
			protected void onPostExecute(List<Track> result) {
				super.onPostExecute(result);
				dialog.dismiss();
				initOverlay();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is built once and reused on later runs.
				if (dialog == null) {
					dialog = new CustomProgressDialog(EmployeeMapActivity.this);
					dialog.setMessage(getResources().getString(
									R.string.waiting));
				}
				dialog.show();
			}
		};
		task.execute();
	}

	public void initOverlay() {
		// 将拾取的mark全部显示出来
		if (list != null) {
			// Tracks with a null latitude, a latitude containing "null" or an empty longitude are
			// removed before numbering, so marker index i matches the track's position in the
			// trimmed list.
			for (Iterator<Track> iter = list.iterator(); iter.hasNext();) {
				Track pp = iter.next();
				if (pp.getlAT()==null||pp.getlAT().contains("null")||pp.getlON().equals("")) {
					iter.remove();
				}
			}
			if (mMapView != null) {
				// Clearing first stops a redraw from the search button from stacking duplicate
				// markers and labels.
				mBaiduMap.clear();// 清除原有点
				BitmapDescriptor bitmap0 = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding2);
				BitmapDescriptor bitmap1 = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding2_green);
				BitmapDescriptor bitmap2 = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding2_gray);
				MarkerOptions options;
				// The minima start at 900000000 and the maxima at 0.0, so the first positive
				// coordinate replaces both.
				double minLon=900000000,maxLon=0.0,minLat=900000000,maxLat=0.0;
				int i=0;
				for (Track p : list) {
					double _lat=Parsent.toDouble(p.getlAT());
					double _lon=Parsent.toDouble(p.getlON());
					LatLng p1 = new LatLng(_lat, _lon);
					// Status "0" gets the default icon, "1" the green one, and null or any other
					// value the gray one.
					BitmapDescriptor bitmap=bitmap0;
					if (p.getStatusCode()!=null&&p.getStatusCode().equals("0")) {
						bitmap=bitmap0;
					} else if (p.getStatusCode()!=null&&p.getStatusCode().equals("1")) {
						bitmap=bitmap1;
					}else {
						bitmap=bitmap2;
					}
					// 配置marker
					options = new MarkerOptions().title(String.valueOf(i++))
							.position(p1).icon(bitmap);
					// 在地图上添加marker，并显示
					// Each marker's title is its index i in list, which onMarkerClick reads back.
					mBaiduMap.addOverlay(options);
					// 添加文字
					TextOptions textOption = new TextOptions().bgColor(0xFF000000)
							.fontColor(0xFFFFFFFF).fontSize(20).position(p1).text(p.getEmployeeName());
					mBaiduMap.addOverlay(textOption);
					//获取最小最大经纬度
					if(minLon>_lon){
						minLon=_lon;
					}
					if(minLat>_lat){
						minLat=_lat;
					}
					if(maxLon<_lon){
						maxLon=_lon;
					}
					if(maxLat<_lat){
						maxLat=_lat;
					}
				}
				//计算应调缩放级别
				float z1=mBaiduMap.getMapStatus().zoom,z2,z3;
				int [] rate={10000000,10000000,5000000,2000000,1000000,500000,200000,100000,50000,25000,
							 20000,10000,5000,2000,1000,500,200,100,50,20};
				double d1=DistanceUtil.getDistance(new LatLng(minLat,minLon), new LatLng(minLat, maxLon));
				double d2=DistanceUtil.getDistance(mBaiduMap.getMapStatus().bound.southwest, new LatLng(mBaiduMap.getMapStatus().bound.southwest.latitude,mBaiduMap.getMapStatus().bound.northeast.longitude));
				double w=d2/rate[(int)z1];
				for(z2=rate.length-1;z2>0&&rate[(int)z2]*w<d1;z2--);
				double d3=DistanceUtil.getDistance(new LatLng(minLat,minLon), new LatLng(maxLat, minLon));
				double d4=DistanceUtil.getDistance(mBaiduMap.getMapStatus().bound.southwest, new LatLng(mBaiduMap.getMapStatus().bound.northeast.latitude,mBaiduMap.getMapStatus().bound.southwest.longitude));
				double h=d4/rate[(int)z1];
				for(z3=rate.length-1;z3>0&&rate[(int)z3]*h<d3;z3--);
				// The smaller zoom of the two is used, so both the width and the height of the
				// spread fit on screen.
				float f = z2<z3?z2:z3;
				// The bounds update centres the map on the tracks first. The following zoomTo then
				// replaces only the zoom with f.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(new LatLng(minLat, minLon)).include(new LatLng(maxLat, maxLon)).build());
				mBaiduMap.setMapStatus(u);
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(f);
				mBaiduMap.setMapStatus(msu);
				mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					public boolean onMarkerClick(final Marker marker) {
						// The title was set to the track's index when the marker was created.
						int index=Integer.valueOf(marker.getTitle());
						final Track myEmploy=list.get(index);
						textviewName.setText(myEmploy.getEmployeeName());
						telTextView.setText(myEmploy.getMobilePhone());
						
						LatLng pt = new LatLng(Parsent.toDouble(myEmploy.getlAT()),Parsent.toDouble(myEmploy.getlON()));
						// The -47 y offset raises the popup above the point so it does not cover
						// the marker icon.
						InfoWindow mInfoWindow = new InfoWindow(mPopView, pt, -47);
						mBaiduMap.showInfoWindow(mInfoWindow);
						// The listener is replaced on every marker click, so the call button
						// always dials the last employee tapped.
						telImageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String telNum = myEmploy.getMobilePhone();
								if (telNum!=null&&!telNum.equals(""))
								{
									// ACTION_CALL dials at once rather than opening the dialer,
									// and it runs only for a non-empty number.
									Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telNum));
									startActivity(intent);
								}
							}
						});
						// Returning true consumes the click.
						return true;
					}
				});
			}
		}
	}
	/**
	 * 获取当前城市
	 */
	String thisCity="北京市";
	/**
	 * Counts tracks per non-null city, sorts the counts in descending order and keeps the top
	 * city. For example, Shanghai ×3 and Beijing ×1 gives Shanghai. The sort is stable, so ties
	 * keep HashMap iteration order.
	 */
	private void getCurrentCity() {
		final HashMap<String, Integer> hashCity=new HashMap<String, Integer>();
		for (Track p : list) {
			if (p.getCity()!=null) {
				if (hashCity.containsKey(p.getCity())) {
					Integer index=hashCity.get(p.getCity());
					index++;
					hashCity.put(p.getCity(), index);
				}else{
					hashCity.put(p.getCity(),1);
				}
			}
		}
		if (hashCity.size()>0) {
			List<Map.Entry<String, Integer>> infoIds =new ArrayList<Map.Entry<String, Integer>>(hashCity.entrySet());
			Collections.sort(infoIds, new Comparator<Map.Entry<String, Integer>>() {   
			    public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {      
			        return (o2.getValue() - o1.getValue()); 
			    }
			}); 
			thisCity=infoIds.get(0).getKey();
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false lets every key event carry on to default handling.
		return false;
	}

	@Override
	public void setListenner() {
		position.setOnClickListener(this);
		topButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			finish();
			break;
		case R.id.position_posAddr:
			String _address=address.getText().toString();
			// A non-empty address is geocoded within thisCity. An empty one redraws all markers
			// and refits the zoom.
			if (_address!=null&&!_address.equals("")&&thisCity!=null) {
				GeoCodeOption _option = new GeoCodeOption().city(
						thisCity).address(_address);
				// The result arrives asynchronously in onGetGeoCodeResult.
				mSearch.geocode(_option);
			}else{
				initOverlay();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On a null result or any error, a toast is shown and the map does not move.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(EmployeeMapActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Recentres on the found location and keeps the current zoom.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The geocoder is released before super.onDestroy and nulled so it is not destroyed twice.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		super.onDestroy();
	}

}
