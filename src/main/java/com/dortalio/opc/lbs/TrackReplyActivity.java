/*
 * Shows one employee's recorded track for a chosen day on a Baidu map page and a list page, held
 * in a two-page pager. initData reads the employee id, name and optional date from the intent and
 * calls getTrack, which sends a FindTrack request. before shows a progress dialog and clears the
 * map; after stores the result and calls initOverlay. initOverlay drops points without a latitude,
 * refreshes the list adapter, draws markers, labels and a polyline, and fits the map to the
 * points. Picking a date in the date dialog repeats the request, and the list button, back button
 * and back key switch between the two pages.
 */
package com.dortalio.opc.lbs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.MyViewPager;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.ViewPagerDistributeListAdapter;
import com.dortalio.opc.common.BaseActivityForMap;
import com.dortalio.opc.lbs.adapter.TrackOneListAdapter;
import com.dortalio.pojo.Track;
import com.dortalio.request.FindTrackRequest;
import com.dortalio.response.FindTrackResponse;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TrackReplyActivity extends BaseActivityForMap implements
		LoadDataFromServer {

	View view;
	TrackOneListAdapter adapter;
	ArrayList<Track> trackList;
	TextView date, employName;
	/**
	 * Set once in findView from the current date. month is kept 1-based (January is 1), so
	 * onCreateDialog subtracts 1 before passing it to the picker.
	 */
	int year, month, day;
	EditText name;
	ListView listview;
	CustomProgressDialog dialog;
	String employeeId;
	/**
	 * True from before until after runs. getTrack checks it, so a date picked while a request is
	 * in flight sends nothing.
	 */
	boolean isGeting;
	MyDatePickerDialog myDatePickerDialog;
	TextView timeTextView, addrTextView;
	Button list;
	public TextView title;
	/**
	 * One popup view is reused by every InfoWindow; the marker click listener rewrites its time
	 * and address text before each show.
	 */
	public View mPopView = null;
	private ViewGroup anim_mask_layout;
	private MyViewPager mPager;// 页卡内容
	private List<View> listViews;
	ImageView ball;
	/**
	 * isPlaying is set by the animation thread while it runs, and index is the track position that
	 * thread starts from.
	 */
	boolean isPlaying = false;
	int index;
	/**
	 * handleMessage is empty, so any message sent to this handler is dropped.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}

	};

	public void findView() {
		// The map SDK is initialised before any layout holding a MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.lbs_track_reply);

		mPager = (MyViewPager) findViewById(R.id.position_vPager);
		listViews = new ArrayList<View>();
		date = (TextView) findViewById(R.id.position_track_date);
		employName = (TextView) findViewById(R.id.position_track_name);
		title = (TextView) findViewById(R.id.top_one_button_title);
		list = (Button) findViewById(R.id.position_track_listButton);

		LayoutInflater mInflater = getLayoutInflater();
		// Page 0 is the map and page 1 is the list; back, onClick, onKeyDown and the page listener
		// all depend on this order.
		View one = mInflater.inflate(R.layout.lbs_track_reply_map, null);
		mMapView = (MapView) one.findViewById(R.id.position_track_bmapView);
		mBaiduMap = mMapView.getMap();
		listViews.add(one);
		View two = mInflater.inflate(R.layout.lbs_track_reply_list, null);
		listview = (ListView) two.findViewById(R.id.position_track_listview);
		listViews.add(two);

		mPager.setAdapter(new ViewPagerDistributeListAdapter(listViews, this));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// For the fifth day of the third month, MONTH gives 2, month becomes 3 and the text reads
		// year-3-5, with no zero padding.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		month += 1;
		date.setText(year + "-" + month + "-" + day);
		mPopView = getLayoutInflater().inflate(
				R.layout.position_distributing_popview_track, null);
		timeTextView = (TextView) mPopView
				.findViewById(R.id.position_track_time);
		addrTextView = (TextView) mPopView
				.findViewById(R.id.position_track_address);

		date.setOnClickListener(this);
		list.setOnClickListener(this);
		super.findView();
	}

	public void back(View view) {
		int index = mPager.getCurrentItem();
		if (index == 0) {

			finish();
		} else {
			mPager.setCurrentItem(0);
			list.setText(getResources().getString(R.string.list));
		}

	}

	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.position_track_listButton:
			// Toggles pages and relabels the button to name the page that the next press will
			// show.
			if (mPager.getCurrentItem() == 0) {
				mPager.setCurrentItem(1);
				list.setText(getResources().getString(R.string.map));
			} else {
				mPager.setCurrentItem(0);
				list.setText(getResources().getString(R.string.list));
			}
			break;
		case R.id.position_track_date:
			// Goes to onCreateDialog, which does not look at the id.
			showDialog(1);
			break;

		default:
			break;
		}
	}

	private void getTrack() {
		// Only one request at a time. The date shown in the date TextView is what gets sent, so
		// callers update that text first.
		if (!isGeting) {
			FindTrackRequest requst = new FindTrackRequest();
			requst.setDocDate(date.getText().toString());
			requst.setEmployeeId(employeeId);
			requst.setServerName("employeeserver");
			requst.setMethorName("FindTrack");
			// The activity itself is passed as the LoadDataFromServer callback, and the response
			// class is named by a string.
			OpcLoadData<FindTrackResponse> data = new OpcLoadData<FindTrackResponse>(
					this, opcApplication,
					"com.dortalio.response.FindTrackResponse");
			data.execute(requst);
		}
	}

	protected Dialog onCreateDialog(int id) {
		myDatePickerDialog = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is 0-based, so 1 is added. The year, month and day fields
						// are not updated here.
						date.setText(new StringBuilder().append(year)
								.append("-").append(monthOfYear + 1)
								.append("-").append(dayOfMonth));
						getTrack();
					}
				}, year, month - 1, day);
		return myDatePickerDialog;
	}

	public void initData() {
		super.initData();
		String time = getIntent().getStringExtra("DocDate");
		// Keeps the first ten characters of the DocDate extra, so a non-empty value must be at
		// least ten characters long or substring throws.
		if (time != null && !time.equals("")) {
			date.setText(time.substring(0, 10));
		}
		employeeId = getIntent().getStringExtra("Id");
		employName.setText(getIntent().getStringExtra("EmployName"));

		// The first request runs as soon as the intent data is in place.
		getTrack();

	}

	@Override
	public void before() {
		isGeting = true;
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		dialog.show();
		// Clearing here removes the old overlays before any new data arrives.
		mBaiduMap.clear();
	}

	@Override
	public void after(Object t) {
		// The dialog is dismissed only while the activity is not finishing.
		if (!isFinishing()) {
			dialog.dismiss();
		}
		isGeting = false;
		// A null result leaves trackList and the list untouched.
		if (t != null) {
			FindTrackResponse response = (FindTrackResponse) t;
			trackList = response.getResult();
			initOverlay();
		}
	}

	/**
	 * 初始化原地图的标记
	 */
	public void initOverlay() {
		// An empty or missing result returns before the adapter is touched, so the list keeps its
		// previous rows.
		if (trackList == null || trackList.size() == 0) {
			return;
		}
		// Entries whose latitude is null, empty or contains the text "null" are removed from
		// trackList in place. The adapter and the marker indices both use this filtered list.
		Iterator<Track> iter = trackList.iterator();
		while (iter.hasNext()) {
			Track pp = iter.next();
			if (pp.getlAT() == null || pp.getlAT().contains("null")
					|| pp.getlAT().equals("")) {
				iter.remove();
			}
		}
		// The adapter is created once and later handed the new list.
		if (adapter == null) {
			adapter = new TrackOneListAdapter(this, trackList);
			listview.setAdapter(adapter);
		} else {
			adapter.setList(trackList);
			adapter.notifyDataSetChanged();
		}

		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding2);
		// The minima are seeded high so the first point replaces them, and the maxima start at 0.
		double minLon = 900000000;
		// Together with the minima, maxLon and maxLat give the corners of the bounds fitted below.
		double maxLon = 0;
		double minLat = 900000000;
		double maxLat = 0;
		int i = 0;
		int size = trackList.size();

		List<LatLng> points = new ArrayList<LatLng>();

		if (mBaiduMap != null) {
			mBaiduMap.clear();

			// Each marker's title is its index in trackList (i++ inside the title call). The click
			// listener parses that title back to find the Track.
			for (Track p : trackList) {

				double _lat = Parsent.toDouble(p.getlAT());
				double _lon = Parsent.toDouble(p.getlON());
				LatLng p1 = new LatLng(_lat, _lon);
				points.add(p1);
				if (minLon > _lon) {
					minLon = _lon;
				}
				if (minLat > _lat) {
					minLat = _lat;
				}
				if (maxLon < _lon) {
					maxLon = _lon;
				}
				if (maxLat < _lat) {
					maxLat = _lat;
				}
				// The first entry gets the 20-point "终点" label and the last gets the 16-point "起点"
				// label; with a single entry, both labels land on the same point.
				if (i == 0) {
					OverlayOptions textoption = new TextOptions().position(p1)
							.text("终点").bgColor(0xFFFF0000).fontColor(0xFFFFFFFF)
							.fontSize(20);
					mBaiduMap.addOverlay(textoption);
				}
				if (i + 1 == size) {
					OverlayOptions textoption = new TextOptions().position(p1)
							.text("起点").bgColor(0xFFFF0000).fontColor(0xFFFFFFFF)
							.fontSize(16);
					mBaiduMap.addOverlay(textoption);
				}
				// build markerOption
				OverlayOptions option = new MarkerOptions().title(String.valueOf(i++)).position(p1).icon(bitmap);
				// add marker to map
				mBaiduMap.addOverlay(option);

			}
			// A polyline is drawn only for two or more points.
			if (points.size() >= 2) {
				// 构建折线点坐标
				OverlayOptions polyline = new PolylineOptions().width(10)
						.color(0xFFFF0000).points(points);
				// 添加折线到地图
				mBaiduMap.addOverlay(polyline);
			}
			
			// The bounds span the smallest and largest latitude and longitude seen. For points at
			// (30.1, 120.2) and (30.3, 120.0), the corners are (30.1, 120.0) and (30.3, 120.2).
			LatLngBounds build = new LatLngBounds.Builder().include(new LatLng(minLat, minLon))
					.include(new LatLng(maxLat, maxLon)).build();
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngBounds(build);
			mBaiduMap.setMapStatus(u);
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				public boolean onMarkerClick(final Marker marker) {
					// The title holds the index set when the marker was added, and get(index)
					// reads the same filtered trackList.
					int index=Integer.valueOf(marker.getTitle());
					Track myEmploy = trackList.get(index);

					addrTextView.setText(myEmploy.getAddress());
					timeTextView.setText(myEmploy.getDocDate());
					// 创建InfoWindow展示的view
					LatLng pt = new LatLng(
							Parsent.toDouble(myEmploy.getlAT()), Parsent
									.toDouble(myEmploy.getlON()));

					// 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
					InfoWindow mInfoWindow = new InfoWindow(mPopView, pt, -47);
					// 显示InfoWindow
					mBaiduMap.showInfoWindow(mInfoWindow);
					// Returning true consumes the click.
					return true;
				}
			});
		}
	}

	/**
	 * Flat-earth approximation in metres: the east-west arc is scaled by cos(lat1), and the sides
	 * are combined with Pythagoras. Two equator points 1 degree of longitude apart give dew about
	 * 0.01745 rad and dx about 111,190 m. A gap over 180 degrees is wrapped, so longitudes 179 and
	 * -179 count as 2 degrees apart, not 358.
	 */
	public double GetShortDistance(double lon1, double lat1, double lon2,
			double lat2) {
		double DEF_PI = 3.14159265359; // PI
		double DEF_2PI = 6.28318530712; // 2*PI
		double DEF_PI180 = 0.01745329252; // PI/180.0
		double DEF_R = 6370693.5; // radius of earth

		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > DEF_PI)
			dew = DEF_2PI - dew;
		else if (dew < -DEF_PI)
			dew = DEF_2PI + dew;
		dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
		dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
		// 勾股定理求斜边长
		distance = Math.sqrt(dx * dx + dy * dy);
		return distance;
	}

	/**
	 * Great-circle distance by the spherical law of cosines. Rounding can push the cosine just
	 * past 1 or -1, where acos returns NaN, so it is clamped first. The same two equator points
	 * give acos(cos 1 degree) = 0.01745 rad, about 111,190 m.
	 */
	public double GetLongDistance(double lon1, double lat1, double lon2,
			double lat2) {
		double DEF_PI180 = 0.01745329252; // PI/180.0
		double DEF_R = 6370693.5; // radius of earth

		double ew1, ns1, ew2, ns2;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 求大圆劣弧与球心所夹的角(弧度)
		distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1)
				* Math.cos(ns2) * Math.cos(ew1 - ew2);
		// 调整到[-1..1]范围内，避免溢出
		if (distance > 1.0)
			distance = 1.0;
		else if (distance < -1.0)
			distance = -1.0;
		// 求大圆劣弧长度
		distance = DEF_R * Math.acos(distance);
		return distance;
	}

	/**
	 * Reads the internal status_bar_height dimension id by reflection and returns 0 if any step
	 * throws.
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			int x = Integer.parseInt(c.getField("status_bar_height").get(obj)
					.toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// Adds a transparent, full-size LinearLayout over the window's decor view for the ball to
		// sit in.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * The ball view is built with the application object as its context.
	 */
	void startAnim() {
		ball = new ImageView(opcApplication);
		ball.setImageResource(R.drawable.ball);
		setAnim();
	}

	private void setAnim() {
		int[] location = new int[2];
		mMapView.getLocationOnScreen(location);
		anim_mask_layout = createAnimLayout();

		anim_mask_layout.addView(ball);

		view = addViewToAnimLayout(anim_mask_layout, ball);

		mMapView.setClickable(false);
		// The thread walks trackList from index to the end, sleeping 2 s per entry. It adds a ball
		// marker only at the starting entry, and it clears isPlaying both on normal exit and on
		// any exception.
		new Thread() {

			@Override
			public void run() {
				isPlaying = true;
				try {
					int lastIndex = index;
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.ball);
					for (int i = lastIndex; i < trackList.size(); i++) {
						Track p = trackList.get(i);
						double _lat = Parsent.toDouble(p.getlAT());
						double _lon = Parsent.toDouble(p.getlON());
						LatLng p1 = new LatLng(_lat, _lon);

						MarkerOptions newP = new MarkerOptions().position(p1)
								.icon(bitmap);
						if (i == lastIndex) {
							mBaiduMap.addOverlay(newP);
						}
						Thread.sleep(2000);
					}
					isPlaying = false;
				} catch (Exception e) {
					isPlaying = false;
				}
			}
		}.start();
	}

	/**
	 * Maps the great-circle distance to a duration in buckets. For example, 1,500 m gives 600,
	 * 5,000 m or more gives 800, and under 50 m gives 100.
	 */
	int calAminTimeLength(double lon1, double lat1, double lon2, double lat2) {
		double dis = GetLongDistance(lon1, lat1, lon2, lat2);
		int time = 100;
		if (dis >= 5000) {
			time = 800;
		} else if (4000 <= dis && dis < 5000) {
			time = 750;
		} else if (3000 <= dis && dis < 4000) {
			time = 700;
		} else if (2000 <= dis && dis < 3000) {
			time = 650;
		} else if (1000 <= dis && dis < 2000) {
			time = 600;
		} else if (500 <= dis && dis < 1000) {
			time = 500;
		} else if (300 <= dis && dis < 500) {
			time = 400;
		} else if (200 <= dis && dis < 300) {
			time = 300;
		} else if (100 <= dis && dis < 200) {
			time = 200;
		} else if (50 <= dis && dis < 100) {
			time = 150;
		} else {
			time = 100;
		}

		return time;
	}

	/**
	 * On the list page, back returns to the map and consumes the key. On the map page, it calls
	 * finish and then still passes the key to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int index = mPager.getCurrentItem();
			if (index != 0) {
				mPager.setCurrentItem(0);
				list.setText("列表");
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 为动画层中的view设置布局参数
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view) {

		// Gives the view wrap-content size inside the layer and returns the same view.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 页卡切换监听
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Runs for swipes as well as button presses, so the button label always names the other
		 * page.
		 */
		public void onPageSelected(int arg0) {
			if (arg0 == 1) {
				list.setText(getResources().getString(R.string.map));
			} else {
				list.setText(getResources().getString(R.string.list));
			}
		}
	}

	/**
	 * Adds no behaviour beyond DatePickerDialog; the constructor passes every argument straight
	 * through.
	 */
	private class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {

			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

	}
}
