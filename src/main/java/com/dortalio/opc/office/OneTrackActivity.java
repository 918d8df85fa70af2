/*
 * Shows one person's recorded position on a Baidu map. initData copies longitude, latitude, name,
 * date and address from the launching intent into a Track and passes it to refreshMap, which draws
 * a marker and a name label and zooms to them. Tapping the marker opens an info window with the
 * address and date, read from the same track field.
 */
package com.dortalio.opc.office;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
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

public class OneTrackActivity extends BaseActivityForMap {

    public TextView title;
    Button back;
    Track track;
    ProgressDialog dialog;
    TextView timeTextView, addrTextView;
    public View mPopView = null;

    @Override
    public void findView() {
        // The Baidu map SDK must be initialized before setContentView inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.map_onetrack);
        back = (Button) findViewById(R.id.unvisit_top_back);
        title = (TextView) findViewById(R.id.unvisit_top_title);
        title.setText("所在位置");
        // The popup view is inflated once, with no parent, and reused for every info window.
        mPopView = getLayoutInflater().inflate(R.layout.position_distributing_popview_track, null);
        timeTextView = (TextView) mPopView.findViewById(R.id.position_track_time);
        addrTextView = (TextView) mPopView.findViewById(R.id.position_track_address);
        mMapView = (MapView) findViewById(R.id.position_employee_bmapView);
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every marker tap shows the single track, since refreshMap clears the map before
                // adding its one marker.
                addrTextView.setText(track.getAddress());
                timeTextView.setText(track.getDocDate());
                LatLng pt = new LatLng(Parsent.toDouble(track.getlAT()), Parsent.toDouble(track.getlON()));
                InfoWindow mInfoWindow = new InfoWindow(mPopView,
                        pt, -47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }
        });
        super.findView();
    }

    public void refreshMap(Track track) {
        double lat = Parsent.toDouble(track.getlAT());
        double lon = Parsent.toDouble(track.getlON());
        // Only positive latitude and longitude are drawn. Otherwise the map keeps its default view
        // with no marker or label.
        if (lat > 0 && lon > 0) {
            LatLng p1 = new LatLng(lat, lon);
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_marka);
            OverlayOptions option = new MarkerOptions().position(p1).icon(
                    bitmap);
            // Clearing first removes earlier overlays, so repeated calls leave just one marker and
            // one label.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(option);
            // The name label has a red background and white text at size 20, and sits at the same
            // point as the marker.
            TextOptions textOption = new TextOptions().bgColor(0xffff0000)
                    .fontColor(0xffffffff).fontSize(20).position(p1).text(track.getEmployeeName());
            mBaiduMap.addOverlay(textOption);
            // Zoom level 18 is applied with an animation, centred on the marker.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(p1, 18f);
            mBaiduMap.animateMapStatus(u);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.unvisit_top_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void initData() {
        super.initData();
        track = new Track();
        // The extras arrive as strings. Latitude and longitude are parsed to numbers only in
        // refreshMap and in the marker click handler.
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
