/*
 * Lets the user pick or correct a customer point's map position and address, then either hands the
 * result back to the calling screen or saves it to the server. initData reads the caller name and
 * starting coordinates from the intent; for the visit flow it first loads the point from the
 * server. fillData then places a marker and zooms in. When no positive coordinate exists,
 * getAddress asks the location service for the device position instead. Map taps and location
 * refreshes both produce a candidate address in strInfo, and a confirmation dialog decides whether
 * it replaces the address text. Coordinates are kept as strings in oldLat and oldLon, and every
 * one of these paths reads and overwrites them.
 */
package com.dortalio.opc.collecting.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dortalio.dao.PointDao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.entity.Point;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForMap;
import com.dortalio.opc.service.RequestCurrentLocation;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindPointResponse;
import com.dortalio.response.SavePointResponse;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

public class ClientInfoPositionMotifyActivity extends BaseActivityForMap
		implements OnGetGeoCoderResultListener {
	ImageView tel;
	TextView textview_pointName, textview_linkName, textview_telNumber;
	EditText address, addressCurrent;
	/**
	 * Currently selected coordinates as decimal strings; the intent, the server load, map taps and
	 * location refresh all overwrite them, and the OK button sends them on.
	 */
	String oldLon, oldLat;
	GeoCoder mSearch = null; // 搜索模块
	Drawable marker;
	Button button, replaceOk, replaceCannel;
	CurrentLocation currentLocation;
	ImageView search, refresh, position;
	ProgressBar bar, bar2;
	Point point;
	PointDao pointDao;
	public View mPopView = null;
	/**
	 * strInfo holds the latest candidate address, built from reverse geocoding or from the
	 * location result; it is copied into addressCurrent only when the user accepts the dialog or
	 * the field is empty.
	 */
	String pointId, strInfo, bdaddress;
	int iZoom = 0;
	CustomProgressDialog dialog;
	// 接受Activity来源
	String whichActivity = "";
	/**
	 * Reused confirmation dialog whose OK and cancel buttons are handled in onClick; it shows the
	 * proposed address in newAddress.
	 */
	Dialog edialog;
	/**
	 * Set when fillData finds no usable coordinates, so the next fillData call, fed by the
	 * location result, only moves the camera and does not draw a marker.
	 */
	boolean isFirst = false;
	TextView newAddress;
	/**
	 * Province, city and district come from reverse geocoding, the device location or the intent;
	 * city also gates the address search button.
	 */
	String city, district, provice, bdLat, bdLon;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存数据
		outState.putString("PointId", pointId);
		outState.putString("Activity", whichActivity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pointId = savedInstanceState.getString("PointId");
		whichActivity = savedInstanceState.getString("Activity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so both values are already set for any work the base class
		// does during creation.
		if (savedInstanceState != null) {
			pointId = savedInstanceState.getString("PointId");
			whichActivity = savedInstanceState.getString("Activity");
		}
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public void findView() {
		// The map SDK has to be initialized before setContentView inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.point_agent_position);
		mMapView = (MapView) findViewById(R.id.collecting_clientinfo_position_motify_bmapView);
		mBaiduMap = mMapView.getMap();

		button = (Button) findViewById(R.id.collecting_clientinfo_position_motify_ok);
		position = (ImageView) findViewById(R.id.collecting_clientinfo_position_motify_posAddr);
		refresh = (ImageView) findViewById(R.id.collecting_clientinfo_position_motify_refresh);
		address = (EditText) findViewById(R.id.collecting_clientinfo_position_motify_address);
		addressCurrent = (EditText) findViewById(R.id.collecting_clientinfo_position_motify_addressCurrent);
		mPopView = getLayoutInflater().inflate(
				R.layout.position_distributing_popview, null);
		textview_pointName = (TextView) mPopView
				.findViewById(R.id.position_distributing_pointname);
		tel = (ImageView) mPopView.findViewById(R.id.position_distributing_tel);
		textview_linkName = (TextView) mPopView
				.findViewById(R.id.position_distributing_linkname);
		textview_telNumber = (TextView) mPopView
				.findViewById(R.id.position_distributing_telnumber);
		button.setOnClickListener(this);
		position.setOnClickListener(this);
		bar = (ProgressBar) findViewById(R.id.sign_progressbar);
		bar2 = (ProgressBar) findViewById(R.id.collecting_clientinfo_position_motify_progressbar);
		super.findView();
		// The dialog is built once here and then shown repeatedly by the reverse-geocode and
		// location callbacks.
		edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.dialog_posmodfiy);
		replaceOk = (Button) edialog.findViewById(R.id.dialog_posmitify_ok);
		replaceCannel = (Button) edialog
				.findViewById(R.id.dialog_posmitify_cannel);
		newAddress = (TextView) edialog
				.findViewById(R.id.dialog_posmitify_newAddress);
		replaceOk.setOnClickListener(this);
		replaceCannel.setOnClickListener(this);

		refresh.setOnClickListener(this);
		mBaiduMap.setOnMapClickListener(mapClicklistener);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Geocoding results are delivered asynchronously to onGetGeoCodeResult and
		// onGetReverseGeoCodeResult on this activity.
		mSearch.setOnGetGeoCodeResultListener(this);

		mBaiduMap.setOnMapClickListener(mapClicklistener);
	}

	@Override
	public void initData() {
		super.initData();
		pointDao = new PointDao(opcApplication);
		Intent intent = getIntent();
		if (intent != null) {
			whichActivity = intent.getStringExtra("Activity");
			oldLat = intent.getStringExtra("BdLat");
			oldLon = intent.getStringExtra("BdLon");
			bdaddress = intent.getStringExtra("BdAddress");
			city = intent.getStringExtra("City");

		}
		addressCurrent.setText(bdaddress);
		if ("ClientAddActivity".equals(whichActivity)
				|| "ClientInfoModifyActivity".equals(whichActivity)) {
			fillData();
		} else if ("VisitStepActivity".equals(whichActivity)) {
			pointId = intent.getStringExtra("PointId");
			getPoint();
		} else {
			fillData();
		}
	}

	/**
	 * Sends a FindEdit request for pointId, showing the shared progress dialog meanwhile. On a
	 * response it copies the point's coordinates, address and city into the fields before calling
	 * fillData. A null response leaves everything unchanged and the map unpositioned.
	 */
	private void getPoint() {
		FindByIdRequest request = new FindByIdRequest();
		request.setMethorName("FindEdit");
		request.setServerName("pointserver");
		request.setId(pointId);
		new OpcLoadData<>(
				new LoadDataFromServer<BaseResponse>() {
					@Override
					public void before() {
						// The single progress dialog is created lazily and reused by both server
						// calls and dismissed in onDestroy.
						if (dialog == null) {
							dialog = new CustomProgressDialog(
									ClientInfoPositionMotifyActivity.this);
							dialog.setMessage(getResources().getString(
									R.string.waiting));
						}
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void after(BaseResponse response) {
						if (!isFinishing()) {
							dialog.dismiss();
						}
						if (response != null) {
							FindPointResponse res = (FindPointResponse) response;
							point = res.getResult();
							oldLat = point.getLatitude();
							oldLon = point.getLongitude();
							bdaddress = point.getAddress();
							city = point.getCity();
							addressCurrent.setText(bdaddress);
							fillData();
						}
					}
				}, opcApplication, "com.dortalio.response.FindPointResponse")
				.execute(request);
	}

	private void fillData() {
		// Only a position whose latitude and longitude are both above zero counts as set. For
		// example, oldLat "0" or an unparsable string gives lat <= 0 and starts a device location
		// lookup instead.
		double lat = Parsent.toDouble(oldLat);
		double lon = Parsent.toDouble(oldLon);
		if (lat <= 0 || lon <= 0) {
			isFirst = true;
			getAddress();
		} else {

			LatLng p1 = new LatLng(lat, lon);
			// When isFirst is true the coordinates came from the location lookup, so only the
			// camera moves; a tap or a stored position gets a marker.
			if (!isFirst) {
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka);
				OverlayOptions option = new MarkerOptions().position(p1).icon(
						bitmap);
				mBaiduMap.clear();
				mBaiduMap.addOverlay(option);
			}
			// Zoom level 18 is used for every recentering done here.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(p1, 18);
			mBaiduMap.animateMapStatus(u);
			isFirst = false;
		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
				|| result.getAddressDetail() == null) {
			return;
		}
		provice = result.getAddressDetail().province;
		city = result.getAddressDetail().city;
		district = result.getAddressDetail().district;
		strInfo = result.getAddress();
		if (null != result.getPoiList() && result.getPoiList().size() > 0) {
			strInfo += " 靠近" + result.getPoiList().get(0).name;
		}
		if (0 == addressCurrent.getText().toString().length()) {
			addressCurrent.setText(strInfo);
		} else {
			newAddress.setText(getString(R.string.point_addr_new) + strInfo);
			if (!isFinishing()) {
				edialog.show();
			}
		}
	}

	/**
	 * 地图点击事件监听
	 */
	BaiduMap.OnMapClickListener mapClicklistener = new BaiduMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng point) {
			// 记录点击位置坐标
			oldLon = point.longitude + "";
			oldLat = point.latitude + "";
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));

		}

		@Override
		public boolean onMapPoiClick(MapPoi poi) {

			// POI taps are consumed without moving the marker or changing the coordinates.
			return true;
		}
	};

	// 地理编码

	/**
	 * 地理编码方法
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ClientInfoPositionMotifyActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.dialog_posmitify_ok:
			edialog.dismiss();
			// The coordinates were already updated when the tap or refresh happened; accepting
			// only replaces the address text.
			addressCurrent.setText(strInfo);
			break;
		case R.id.dialog_posmitify_cannel:
			edialog.dismiss();
			break;
		case R.id.collecting_clientinfo_position_motify_ok:

			// Each of the four known caller screens is started again with the same extras, and
			// this screen finishes.
			if ("ClientAddActivity".equals(whichActivity)) {
				Intent intent = new Intent(this, ClientAddActivity.class);
				intent.putExtra("Address", addressCurrent.getText().toString());
				intent.putExtra("Latitude", oldLat);
				intent.putExtra("Longitude", oldLon);
				intent.putExtra("Provice", provice);
				intent.putExtra("City", city);
				intent.putExtra("District", district);

				startActivity(intent);
				finish();
			} else if ("ClientInfoModifyActivity".equals(whichActivity)) {
				Intent intent = new Intent(this, ClientInfoModifyActivity.class);
				intent.putExtra("Address", addressCurrent.getText().toString());
				intent.putExtra("Latitude", oldLat);
				intent.putExtra("Longitude", oldLon);
				intent.putExtra("Provice", provice);
				intent.putExtra("City", city);
				intent.putExtra("District", district);
				startActivity(intent);
				finish();

			} else if ("ClientAddDealerActivity".equals(whichActivity)) {
				Intent intent = new Intent(this, ClientAddDealerActivity.class);
				intent.putExtra("Address", addressCurrent.getText().toString());
				intent.putExtra("Latitude", oldLat);
				intent.putExtra("Longitude", oldLon);
				intent.putExtra("Provice", provice);
				intent.putExtra("City", city);
				intent.putExtra("District", district);

				startActivity(intent);
				finish();
			} else if ("ClientInfoMotifyDealerActivity".equals(whichActivity)) {
				Intent intent = new Intent(this,
						ClientInfoMotifyDealerActivity.class);
				intent.putExtra("Address", addressCurrent.getText().toString());
				intent.putExtra("Latitude", oldLat);
				intent.putExtra("Longitude", oldLon);
				intent.putExtra("Provice", provice);
				intent.putExtra("City", city);
				intent.putExtra("District", district);
				startActivity(intent);
				finish();

			} else {
				// Any other caller, including VisitStepActivity, saves the edited point to the
				// server instead. When no point was loaded, the button does nothing.
				if (point != null) {
					point.setErrorInfo("");
					point.setMethorName("Save");
					point.setServerName("pointserver");
					point.setAddress(addressCurrent.getText().toString());
					point.setCity(city);
					point.setProvince(provice);
					point.setCounty(district);
					point.setLatitude(oldLat);
					point.setLongitude(oldLon);

					new OpcLoadData<>(
							new LoadDataFromServer() {

								@Override
								public void before() {
									if (dialog == null) {
										dialog = new CustomProgressDialog(
												ClientInfoPositionMotifyActivity.this);
										dialog.setMessage(getResources()
												.getString(R.string.waiting));
									}
									if (!dialog.isShowing()) {
										dialog.show();
									}
								}

								@Override
								public void after(Object t) {
									if (!isFinishing()) {
										dialog.dismiss();
									}
									if (t != null) {
										SavePointResponse result = (SavePointResponse) t;
										// Only status "1" is treated as success. The point is then
										// written to the local database on a separate thread, and
										// an empty last-visit value is given a fixed placeholder
										// first.
										if ("1".equals(result.getStatus())) {
											new Thread() {
												@Override
												public void run() {
													String vl = point
															.getLastVisit();
													if (vl == null
															|| vl.equals("")) {
														point.setLastVisit("1990-01-01");
													}
													pointDao.saveOrReplace(point);
												}
											}.start();
											showToast("保存成功");
										} else {
											showToast(result.getMsg());
										}
									}
								}
							}, opcApplication,
							"com.dortalio.response.SavePointResponse")
							.execute(point);
				}
			}

			break;
		case R.id.collecting_clientinfo_position_motify_posAddr:

			// Address search needs a known city; the text typed in the address field is geocoded
			// within that city.
			if (null != city && !city.equals("")) {
				GeoCodeOption _option = new GeoCodeOption().city(city).address(
						address.getText().toString());
				mSearch.geocode(_option);
			}
			break;

		case R.id.collecting_clientinfo_position_motify_refresh:
			getAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the location service, then polls the shared opcApplication.currentLocation every 200
	 * ms on a background thread until it is marked finished or the loop gives up. The shared field
	 * is then reset to null so the next request waits for a fresh result. Once done, the result is
	 * offered in the dialog, the coordinates are replaced and the map is recentered.
	 */
	private void getAddress() {

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				bar2.setVisibility(View.VISIBLE);
				refresh.setVisibility(View.GONE);
				Intent intent = new Intent(
						ClientInfoPositionMotifyActivity.this,
						RequestCurrentLocation.class);
				startService(intent);
			}

			@Override
			protected Void doInBackground(Void... params) {
				int count = 0;
				try {
					// 等待定位服务返回结果，最多约20秒
					while (null == opcApplication.currentLocation
							|| !opcApplication.currentLocation.isOver) {
						Thread.sleep(200);
						count++;
						if (count > 100) {
							break;
						}
					}

					// After a timeout this may be null or an unfinished location.
					currentLocation = opcApplication.currentLocation;
					opcApplication.currentLocation = null;
				} catch (Exception e) {
					opcApplication.currentLocation = null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				bar2.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);

				// compareBDGD turns the location into the address text that becomes the candidate
				// strInfo.
				String locationResult = Parsent.compareBDGD(currentLocation);

				strInfo = locationResult;
				if (currentLocation != null) {
					bdLat = currentLocation.getBdLat() + "";
					bdLon = currentLocation.getBdLon() + "";
					provice = currentLocation.getBdProvince();
					city = currentLocation.getBdCity();
					district = currentLocation.getBdCountry();
				}
				// The dialog is offered only when a latitude already existed. For example, a first
				// visit with no BdLat extra skips it, and strInfo is not applied to the address
				// field.
				if (oldLat != null && !oldLat.equals("")) {
					newAddress.setText(getString(R.string.point_addr_new)
							+ locationResult);
					if (!isFinishing()) {
						edialog.show();
					}

				}
				// If no location arrived, bdLat and bdLon keep their earlier values, which may be
				// null. A non-positive result leaves the map unpositioned.
				oldLat = bdLat;
				oldLon = bdLon;
				if (Parsent.toDouble(bdLat) > 0 && Parsent.toDouble(bdLon) > 0) {
					fillData();
				}
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != dialog) {
			dialog.dismiss();
		}
		if (null != mSearch) {
			mSearch.destroy();
		}
	}
}
