/*
 * Base for map screens that checks whether the Baidu offline map of the application's current city
 * is present. findView initialises an MKOfflineMap, and initData searches for the city on a
 * background thread. When the city is found but has no update info, a dialog_loadmap panel is
 * added at the bottom of the map view's parent, and either of its buttons removes it. Lifecycle
 * calls are forwarded to mMapView, which this class never assigns, so subclasses must set it.
 */
package com.dortalio.opc.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.dortalio.opc.R;

import java.util.ArrayList;

public class BaseActivityForMap extends BaseActivity {
	public MapView mMapView = null;
	public BaiduMap mBaiduMap = null;
	public MKOfflineMap mOffline = null;
	public RelativeLayout relativeLayout;
	public View view;
	/**
	 * Guards mOffline between the background search and onDestroy. offlineDestroyed lets a late
	 * search skip the destroyed map instead of calling into it.
	 */
	private final Object offlineLock = new Object();
	private boolean offlineDestroyed = false;
	@Override
	public void findView() {
		opcApplication = (OPCApplication) getApplicationContext();
		super.findView();
		mOffline = new MKOfflineMap();
		mOffline.init(new MKOfflineMapListener() {
			
			@Override
			public void onGetOfflineMapState(int arg0, int arg1) {
			}
		});
		
	}

	@Override
	public void setListenner() {
		super.setListenner();
	}
	@Override
	public void initData() {
		super.initData();
		new AsyncTask<Void, Void, Void>() {
			
			MKOLSearchRecord record;
			MKOLUpdateElement element;
			@Override
			protected Void doInBackground(Void... params) {
				synchronized (offlineLock) {
					if (offlineDestroyed) {
						return null;
					}
					// A null city becomes the search text "null"; only the first matching record
					// is used.
					ArrayList<MKOLSearchRecord> list = mOffline.searchCity(opcApplication.city + "");
					if (list != null && list.size() > 0) {
						record = list.get(0);
						element = mOffline.getUpdateInfo(record.cityID);
					}
				}
				return null;
			}
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);
				// The panel is shown only when the city was found but getUpdateInfo returned null.
				// mMapView's parent must be a RelativeLayout, or the cast fails.
				if (record != null && element == null) {
					relativeLayout = (RelativeLayout) mMapView.getParent();
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					LayoutInflater inflater = LayoutInflater.from(opcApplication);
					view = inflater.inflate(R.layout.dialog_loadmap, null);
					TextView textView = (TextView) view.findViewById(R.id.dialog_checkupdate_ok);
					Button button = (Button) view.findViewById(R.id.dialog_checkupdate_cannel);
					textView.setOnClickListener(BaseActivityForMap.this);
					button.setOnClickListener(BaseActivityForMap.this);
					lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					// Margins are in pixels: 10 on the left and top, and 100 from the bottom edge.
					lp1.setMargins(10, 10, 0, 100);
					lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					relativeLayout.addView(view, lp1);
				}
			};
		}.execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_checkupdate_ok:
			relativeLayout.removeView(view);
			break;
		case R.id.dialog_checkupdate_cannel:
			relativeLayout.removeView(view);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed before the activity's own callbacks; the null checks
		// cover subclasses without a map.
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Marks the offline map as destroyed under the lock so a running search cannot use it.
		// Teardown exceptions are swallowed so that super.onDestroy still runs.
		try {
			if (mOffline != null) {
				synchronized (offlineLock) {
					offlineDestroyed = true;
					mOffline.destroy();
				}
			}
			if (mMapView != null) {
				mMapView.onDestroy();
			}
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity and still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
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
