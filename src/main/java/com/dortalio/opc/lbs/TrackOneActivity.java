/*
 * Shows one tracked position on a Baidu map, using the intent extras that TrackListActivity sends.
 * initData copies the extras into a Track, and refreshMap draws a marker and a name label at its
 * coordinates and zooms in on it. Tapping the marker opens an info window at the same point with
 * the track's address and date. The click listener reads the track field that initData fills.
 */
package com.dortalio.opc.lbs;

import android.app.ProgressDialog;
import android.view.View;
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
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForMap;
import com.dortalio.pojo.Track;
import com.dortalio.util.Parsent;

/**
 * 追踪详情
 */
public class TrackOneActivity extends BaseActivityForMap {

    public View mPopView = null; // 泡泡view
    public TextView title;
    ProgressDialog dialog;
    TextView timeTextView;
    TextView addrTextView;
    Track track;

    @Override
    public void findView() {
        // The Baidu map SDK must be initialised before a layout containing a MapView is inflated,
        // which is why this call comes before setContentView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.lbs_track_one);
        title = (TextView) findViewById(R.id.unvisit_top_title);
        title.setText(getResources().getString(R.string.sign_position));
        // The popup is inflated once and reused for every info window. Its time and address views
        // are refilled on each marker click.
        mPopView = getLayoutInflater().inflate(R.layout.position_distributing_popview_track, null); // 泡泡view
        timeTextView = (TextView) mPopView.findViewById(R.id.position_track_time);
        addrTextView = (TextView) mPopView.findViewById(R.id.position_track_address);
        mMapView = (MapView) findViewById(R.id.position_employee_bmapView);
        mBaiduMap = mMapView.getMap();

        // ----------Mark点的点击事件----------------------
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                addrTextView.setText(track.getAddress());
                timeTextView.setText(track.getDocDate());
                // The coordinates are parsed again from the track's strings on every click, so the
                // window opens at the marker's point.
                LatLng ll = new LatLng(Parsent.toDouble(track.getlAT()), Parsent.toDouble(track.getlON()));

                // 在Marker位置创建InfoWindow
                InfoWindow mInfoWindow = new InfoWindow(mPopView, ll, -47);

                // 显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);

                return true;
            }
        });
        super.findView();
    }

    // ----------地图刷新----------------------
    public void refreshMap(Track track) {
        double lat = Parsent.toDouble(track.getlAT());
        double lon = Parsent.toDouble(track.getlON());
        // Nothing is drawn and the map is not moved unless both parsed coordinates are positive.
        if (lat > 0 && lon > 0) {
            LatLng point = new LatLng(lat, lon);
            final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
            // clear removes any earlier overlay before the marker and label are added, so only
            // this track is shown.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(option);

            // ----------文本覆盖物----------------------
            OverlayOptions textOption = new TextOptions().bgColor(0xFFFF0000).fontColor(0xFFFFFFFF).fontSize(20)
                    .position(point).text(track.getEmployeeName());
            mBaiduMap.addOverlay(textOption);

            // Animates the camera to the point at zoom level 18.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 18);
            mBaiduMap.animateMapStatus(u);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void initData() {
        super.initData();
        track = new Track();
        // getStringExtra returns null for a missing key, and each value is stored in the Track as
        // it is.
        String lon = getIntent().getStringExtra("LON");
        String lat = getIntent().getStringExtra("LAT");
        String name = getIntent().getStringExtra("Name");
        String date = getIntent().getStringExtra("Date");
        String address = getIntent().getStringExtra("Address");
        track.setDocDate(date);
        track.setEmployeeName(name);
        track.setlAT(lat);
        track.setlON(lon);
        track.setAddress(address);
        refreshMap(track);
    }
}
