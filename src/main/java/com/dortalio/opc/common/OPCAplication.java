package com.dortalio.opc.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.androidquery.callback.BitmapAjaxCallback;
import com.baidu.location.GeofenceClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.entity.Menu;
import com.dortalio.entity.Point;
import com.dortalio.opc.R;
import com.dortalio.pojo.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state shared by all activities through public fields that are read and written
 * directly, with no accessors except the download flag.
 */
public class OPCAplication extends Application
{
	public List<Menu> menus;
	public String pictureNume;
	public String productType;
	// 定位信息
	public String address = null;
	public String city = null;
	public String district = null;
	public String province = null;
	public String bdAddress = null;
	public double gdLat;
	public double gdLon;
	public float gpsSpeed;

	public boolean bdIsReceiveLocation = false;
	public boolean gdIsReceiveLocation = false;
	public boolean bdIsReceiveLocationForDS = false;
	public boolean IsAddressServiceOver = false;
	public boolean bdIsByGps = false;
	public String isSignInPhoto = "0";
	public String isSignOutPhoto = "0";

	public BMapManager mBMapManager = null;
	public List<Activity> activityList = new ArrayList<Activity>();
	public int timeLength = 0;

	// 文件下载状态
	private boolean isDownload;

	public String visitEntry = "DistributeListActivity";

	/**
	 * 存储指定拜访点
	 */
	public Point point;
	public String currentPointId;

	/**
	 * 地址 经纬度
	 */
	public String desc;
	public String latitudeStr;
	public String longitudeStr;
	public int longitude;
	public int latitude;

	public GeofenceClient mGeofenceClient;

	/*
	 * 当前定位信息
	 */
	public CurrentLocation currentLocation;

	// 搜索条件的缓存
	public int currentStepNum = 0;
	public String searchText = "";

	public int currentPointIndex = 1;
	public int pageIndex;
	public ArrayList<Point> currentPointList;

	public ArrayList<Image> unFinnishedPictureList;

	/** 键盘返回监听按钮是否生效 */
	public boolean m_bKeyRight = true;

	// 百度地图初始化需要的一个方法实现，不可以删除
	public static class MyGeneralListener implements MKGeneralListener
	{
		/**
		 * These callbacks are empty, so network and permission errors reported by the map engine
		 * are ignored.
		 */
		@Override
		public void onGetNetworkState(int iError)
		{
		}

		@Override
		public void onGetPermissionState(int iError)
		{
		}

	}

	/**
	 * 初始化地图引擎
	 * 
	 * @param cxt
	 */
	public void initEngineManager(Context cxt)
	{
		// onCreate calls this twice. The null check makes sure only one BMapManager is created and
		// initialised.
		if (mBMapManager == null)
		{
			mBMapManager = new BMapManager(cxt);
			mBMapManager.init(new MyGeneralListener());
		}
	}

	@Override
	public void onCreate()
	{
		initEngineManager(this);

		/**
		 * 极光推送设置
		 */
		JPushInterface.init(this);

		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, R.layout.notification_sign, R.id.notify_sign_icon,
				R.id.notify_title, R.id.notify_info);
		//指定定制的 Notification Layout
		//指定下拉状态栏时显示的通知图标
		// statusBarDrawable
		//指定最顶层状态栏小图标
		//layoutIconDrawable
		builder.statusBarDrawable = R.drawable.notify_icon;
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		// Registered under builder id 2, so only notifications that ask for builder 2 use this
		// custom layout and these icons.
		JPushInterface.setPushNotificationBuilder(2, builder);

		// 初始化对象
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// 初始化百度MapApi，引擎
		initEngineManager(this);
		super.onCreate();
	}

	@Override
	public void onLowMemory()
	{
		// Drops the cached AQuery bitmaps when the system reports low memory, before the default
		// handling runs.
		BitmapAjaxCallback.clearCache();
		super.onLowMemory();
	}

	@Override
	public void onTerminate()
	{
		// 程序终止的时候执行
		super.onTerminate();
	}

	public boolean isDownload()
	{
		return isDownload;
	}

	public void setDownload(boolean isDownload)
	{
		this.isDownload = isDownload;
	}

}
