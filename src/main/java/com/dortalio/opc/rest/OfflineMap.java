/*
 * Lists the map SDK's offline cities in an expandable list. The user can drill into a province to
 * see its child cities, start, pause or delete downloads, and open a finished city map. obdList
 * holds one group "所有城市" with every city, and obdcurrentList is whatever the adapter currently
 * shows. isFirst tells whether that is the top list or a drill-down list; back and onKeyDown
 * return to the top list. SDK progress callbacks copy fresh update elements into rows of both the
 * top group and the drill-down group, then refresh the list.
 */
package com.dortalio.opc.rest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.dortalio.entity.OffLineBaiDu;
import com.dortalio.entity.OffLineInfo;
import com.dortalio.myview.XExtendableListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.rest.adapter.MapListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class OfflineMap extends BaseActivityForOneButton implements MKOfflineMapListener {

	
	MapListViewAdapter adapter;
	
	Button importMap;
	XExtendableListView listView;
	OPCApplication app;
	Button cannel;
	
	/**
	 * Built in code rather than found in the layout. Only its pause, resume and destroy calls are
	 * forwarded here.
	 */
	private MapView mMapView = null ;
	// 离线地图管理类
	private MKOfflineMap mOffline = null;
	/**
	 * Snapshot of the SDK's update info, matched to city rows by cityID and fetched again on each
	 * drill-down.
	 */
	ArrayList<MKOLUpdateElement> elements;

	OffLineBaiDu obd2;
	OffLineBaiDu obdson;
	List<OffLineBaiDu> obdList;
	List<OffLineBaiDu> obdcurrentList;
	/**
	 * City of the most recently tapped download button. It stays 0 until one is tapped, which
	 * onPause checks.
	 */
	int currentCityId;
	/**
	 * True while the top-level all-cities list is shown, false while a province's child cities are
	 * shown.
	 */
	boolean isFirst=true;
	
	/**
	 * The row behind the last tapped button, kept for onPause.
	 */
	OffLineInfo info=null;
	public void findView() {
		 // SDK initialisation runs before the MapView is constructed a few lines below.
		 SDKInitializer.initialize(getApplicationContext());
		app = (OPCApplication) getApplicationContext();
		setContentView(R.layout.activity_offline);
		listView = (XExtendableListView) this.findViewById(R.id.offline_map_listView);
		mMapView = new MapView(this);
		super.findView();
		// 离线地图处理
		    mOffline = new MKOfflineMap();
			// Registers this activity as the listener, so download progress arrives in
			// onGetOfflineMapState.
			mOffline.init(this);
		
			initView();
	}

	public void setListenner() {
		super.setListenner();
	}

	public void back(View view) {
		if(isFirst)
		{
			finish();
		}else
		{
			obdcurrentList=obdList;
			updateListView();
			isFirst=true;
		}
	};

	public void initData() {
		super.initData();
		topButton.setText("地图导入");
		topButton.setVisibility(View.GONE);
	}

	private void initView() {
		title.setText("下载离线地图");
		// A null result means no update info exists, and every row is then left without an
		// element.
		elements=mOffline.getAllUpdateInfo();
		obdList=new ArrayList<OffLineBaiDu>();
		obd2=new OffLineBaiDu();
		obdList.add(obd2);
		ArrayList<MKOLSearchRecord> records2 = mOffline.getOfflineCityList();
		List<OffLineInfo> infoList2 = new ArrayList<OffLineInfo>();
		for (MKOLSearchRecord re : records2) {
			OffLineInfo info = new OffLineInfo();
			info.setRecord(re);
			infoList2.add(info);
			// Each record gets the element whose cityID equals its own. If several match, the last
			// one wins.
			if(elements!=null)
			{
				for (MKOLUpdateElement e : elements) {
					if (e.cityID == re.cityID) {
						info.setElement(e);
					}
				}
			}
		}
		obdcurrentList=obdList;
		obd2.setCatg("所有城市");
		
					obd2.setList(infoList2);
				
		
		updateListView();
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);

	}

	/**
	 * Every group is expanded after each adapter update so rows stay visible without a tap.
	 */
	private void expends() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_one_button_ok: {
			Intent intent=new Intent(OfflineMap.this,ImportMapActivity.class);
			startActivity(intent);
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}
	
		case R.id.map_down:
			 info = (OffLineInfo) v.getTag();
			 
		     MKOLUpdateElement element = info.getElement();
		     
		     currentCityId=info.getRecord().cityID;
		     int cityType = info.getRecord().cityType;
		     
		    		 // A null element means no download has been started for this city yet.
		    		 if(element==null) //如果不为null表示已经启动过了
		    		 {
		    			 //如果是一级目录
		    			 if(cityType==1&&isFirst)
		    			 {
		    				 List<MKOLSearchRecord> soncity=info.getRecord().childCities;
		    				 obdson=new OffLineBaiDu();
		    				 obdson.setCatg(info.getRecord().cityName);
		    				 List<OffLineInfo> infosonList = new ArrayList<OffLineInfo>();
		    				 // The province record is put first among its own children so it can
		    				 // be downloaded from the drill-down list. The contains check stops it
		    				 // being added twice on later drill-downs.
		    				 if(!soncity.contains(info.getRecord()))
		    				 {
		    					 soncity.add(0, info.getRecord());
		    				 }
		    				 // Update info is fetched again so child rows show current progress.
		    				 elements=mOffline.getAllUpdateInfo();
		    			for (MKOLSearchRecord re : soncity) {
		    				OffLineInfo info = new OffLineInfo();
		    				info.setRecord(re);
		    				infosonList.add(info);
		    				if(elements!=null)
		    				{
		    					for (MKOLUpdateElement e : elements) {
		    						if (e.cityID == re.cityID) {
		    							info.setElement(e);
		    						}
		    					}
		    				}
		    			}
		    			obdson.setList(infosonList);
		    			obdcurrentList=new ArrayList<OffLineBaiDu>();
		    			obdcurrentList.add(obdson);
		    			updateListView();
		    			isFirst=false;
		    			}else
		    			{
				    		// A placeholder element with DOWNLOADING status makes the row show the
				    		// paused/active state at once. The SDK callback later replaces it with
				    		// real data.
				    		info.setStatus("等待...");
				    		MKOLUpdateElement e=new MKOLUpdateElement();
				    		e.status=MKOLUpdateElement.DOWNLOADING;
				    		info.setElement(e);
				    		mOffline.start(info.getRecord().cityID);
				    		((Button)v).setText("暂停");
				    		updateListView();
		    			}
		    		 }else
		    		 {
		    				// The element goes to the open-map branch when status is FINISHED or
		    				// ratio is 100. Otherwise the status is toggled: WAITING starts,
		    				// DOWNLOADING pauses and becomes SUSPENDED, SUSPENDED starts and
		    				// becomes DOWNLOADING, and any other status starts the current city.
		    				if(element.status!=MKOLUpdateElement.FINISHED&&element.ratio!=100)
		    				{
		    					if (element.status == MKOLUpdateElement.WAITING) {
		    						mOffline.start(info.getRecord().cityID);
		    					}else if(element.status==MKOLUpdateElement.DOWNLOADING)
		    					{
		    						
		    						mOffline.pause(info.getRecord().cityID);
									element .status=MKOLUpdateElement.SUSPENDED;
		    					} else if(element.status==MKOLUpdateElement.SUSPENDED)
		    					{
		    						mOffline.start(info.getRecord().cityID);
		    						element.status=MKOLUpdateElement.DOWNLOADING;
		    					}
		    					else
		    					{
		    						mOffline.start(currentCityId);
		    					}
		    				}else   //表示已经下载完成
		    				{
		    					 Intent intent=new Intent();
		    					 // The city's geoPt is passed as "x" for longitude and "y" for
		    					 // latitude.
		    					 intent.putExtra("x", info.getElement().geoPt.longitude);
		    					 intent.putExtra("y", info.getElement().geoPt.latitude);
		    					 intent.setClass(this, BaseMapDemo.class);
		    					 startActivity(intent);
		    				}
		    		 }
				 
			
			updateListView();
			break;
		case R.id.map_delete:
			info = (OffLineInfo) v.getTag();
			
			 // Clearing status and element makes the row show the not-downloaded state again.
			 info.setStatus(null);
		     mOffline.remove(info.getRecord().cityID);
		     info.setElement(null);
		     updateListView();
			break;
		default:
			break;
		}
	}

	/**
	 * The first call creates and attaches the adapter. Later calls swap in obdcurrentList and
	 * notify the adapter.
	 */
	private void updateListView() {
		if (adapter == null) {
			adapter = new MapListViewAdapter(this,obdcurrentList);
			listView.setAdapter(adapter);
			expends();
		} else {
			adapter.setObdList(obdcurrentList);
			expends();
			adapter.notifyDataSetChanged();
		}
	}

	
	public void start(int code) {
		 mOffline.start(code);
	}

	/**
	 * 暂停下载
	 */
	public void stop()
	{
		mOffline.pause(currentCityId);
	}
	
	/**
	 * 删除离线地图
	 */
	public void remove(int cityid)
	{
		mOffline.remove(cityid);
	}
	
	
	@SuppressLint("DefaultLocale")
	public void importFromSDCard() {
	}
	
	protected void onPause()
	{
		// Nothing here runs until a download button has been tapped. It then pauses that city and
		// marks the last tapped row SUSPENDED.
		if(currentCityId>0&&info!=null)
		{
			mOffline.pause(currentCityId);
			MKOLUpdateElement element = info.getElement();
			if(element!=null)
			{
			  element .status=MKOLUpdateElement.SUSPENDED;
			}
			mMapView.onPause() ;
			updateListView();
		}
		super.onPause();
		
	}
	
	protected void onResume()
	{
		mMapView.onResume() ;
	   super.onResume();
	}
	
	/**
	 * 格式化数据条目大小
	 * @param size
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public String formatDataSize(int size) {
		String ret = "";
		// Sizes below 1 MiB are truncated to whole kilobytes, so 1500 becomes "1K". Otherwise one
		// decimal is used, so 3145728 becomes "3.0M".
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	protected void onDestroy() {
		/**
		 * 退出时，销毁离线地图模块
		 */
		try
		{
		  // Any exception from destroy is swallowed so the MapView and super teardown still run.
		  if(mOffline!=null)
		    mOffline.destroy();
		}catch(Exception e)
		{
			
		}
		
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
	
	/**
	 * 离线地图
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			// For a download update, state carries a city id. Its element is copied into every
			// matching row of the all-cities group and of the current drill-down group.
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			// 处理下载进度更新提示
			if (update != null) {
				
				List<OffLineInfo> list2 = obd2.getList();
				for (OffLineInfo info : list2) {
					if(update.cityID==info.getRecord().cityID) //是同一个城市
					{
						info.setElement(update);
					}
				}
				// obdson stays null until the user first drills into a province.
				if(obdson!=null)
					if(obdson.getList()!=null)
					{
						List<OffLineInfo> list3 = obdson.getList();
						for (OffLineInfo info : list3) {
							if(update.cityID==info.getRecord().cityID) //是同一个城市
							{
								info.setElement(update);
							}
						}
					}
				
				updateListView();
			}
		}
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 有新离线地图安装
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		case MKOfflineMap.TYPE_VER_UPDATE:
			// 版本更新提示
			mOffline.getUpdateInfo(state);
			
			break;
		default:
			break;
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// In the drill-down list, back returns to the top list, and super is not called, so the
		// activity stays open. At the top list, back falls through to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		 {
			 if(isFirst)
			  {
				  onKeyDown=super.onKeyDown(keyCode, event);
			  }else
			  {
					obdcurrentList=obdList;
					updateListView();
					isFirst=true;
					onKeyDown=false;
			  }
		 }
		 else
		 {
			 onKeyDown = super.onKeyDown(keyCode, event);
		 }
		 return onKeyDown;
	};

}
