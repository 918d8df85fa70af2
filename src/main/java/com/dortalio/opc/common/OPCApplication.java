/*
 * Keeps shared app-wide values in public fields and starts third-party services when the process
 * launches. The constructor records the instance that getInstance returns. onCreate then sets up
 * the Baidu map engine, JPush with a custom notification layout, the crash handler and the Easemob
 * chat helper, in that order. Chat identity, password, contacts and logout all delegate to the
 * static hxSDKHelper. getSetMgList rebuilds the settings-page menu groups on each call and trims
 * some entries when the language is not Chinese.
 */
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
import com.dortalio.entity.MenuGroup;
import com.dortalio.entity.Point;
import com.dortalio.opc.R;
import com.dortalio.opc.easemob.domain.User;
import com.dortalio.opc.easemob.helper.EaseHXSDKHelper;
import com.dortalio.pojo.Image;
import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state shared by all activities through public fields that are read and written
 * directly, plus the chat login held by the Easemob helper.
 */
public class OPCApplication extends Application
{
	/**
	 * Set in the constructor, so getInstance returns the object the platform created; it is null
	 * before that.
	 */
	private static OPCApplication instance;
	// 环信
	public static EaseHXSDKHelper hxSDKHelper = EaseHXSDKHelper.getInstance();
	public static String currentUserNick = "";

	public List<Menu> menus;
	// 当前所在页面，返回时据此刷新
	public String currentActivity;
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
	public String currentPointName;
	// 当前拜访线路及其业务员
	public String currentLineId;
	public String lineEmployeeId;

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
		 * Both callbacks are empty, so network and permission error codes the map SDK reports here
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
		// Makes the engine a one-time setup: the first call creates and initializes the manager,
		// and any later call finds it set and does nothing.
		if (mBMapManager == null)
		{
			mBMapManager = new BMapManager(cxt);
			mBMapManager.init(new MyGeneralListener());
		}
	}

	public OPCApplication()
	{
		// The platform constructs the Application once per process, so this assignment happens
		// before any onCreate code can call getInstance.
		instance = this;
	}

	public static OPCApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		// The map engine starts first; the repeat call near the end of onCreate then finds
		// mBMapManager already set and returns without effect.
		initEngineManager(this);

		/**
		 * 极光推送设置
		 */
		JPushInterface.init(this);

		// The custom layout supplies the icon, title and info view ids from notification_sign.
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, R.layout.notification_sign, R.id.notify_sign_icon,
				R.id.notify_title, R.id.notify_info);
		//指定定制的 Notification Layout
		//指定下拉状态栏时显示的通知图标
		// statusBarDrawable
		//指定最顶层状态栏小图标
		//layoutIconDrawable
		builder.statusBarDrawable = R.drawable.notify_icon;
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		// The builder is registered under builder id 2 after both drawables are set on it.
		JPushInterface.setPushNotificationBuilder(2, builder);

		// 初始化对象
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// 环信：读出保存的账号并登录
		hxSDKHelper.onInit(this);
		// 初始化百度MapApi，引擎
		initEngineManager(this);
		// The framework's onCreate runs only after every service above has been set up.
		super.onCreate();
	}

	@Override
	public void onLowMemory()
	{
		// Drops the AQuery bitmap cache when the system reports low memory, then passes the event
		// on to the framework.
		BitmapAjaxCallback.clearCache();
		super.onLowMemory();
	}

	@Override
	public void onTerminate()
	{
		// 程序终止的时候执行
		super.onTerminate();
	}

	/**
	 * 环信联系人，含置顶的新的朋友、群聊、企业通讯录
	 */
	public Map<String, User> getContactList()
	{
		return hxSDKHelper.getContactList();
	}

	/**
	 * 环信用户名
	 */
	public String getUserName()
	{
		return hxSDKHelper.getHXId();
	}

	public void setUserName(String username)
	{
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 保存环信密码并登录
	 */
	public void setPassword(String pwd)
	{
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出环信
	 */
	public void logout(EMCallBack emCallBack)
	{
		hxSDKHelper.logout(emCallBack);
	}

	/**
	 * 设置页的菜单分组：我的资料、修改密码、手势密码（中文），数据上传、离线数据、离线地图（中文），
	 * 意见反馈、检查更新、关于
	 */
	public List<MenuGroup> getSetMgList()
	{
		// Only the language part of the locale is checked, so any Chinese region counts. Example:
		// with zh the three groups hold 3, 3 and 3 menus; with any other language they hold 2, 2
		// and 3, because the gesture and map-download entries are left out.
		boolean zh = getResources().getConfiguration().locale.getLanguage().toLowerCase().equals("zh");
		// A new list and new Menu objects are built on every call; nothing is cached between
		// calls.
		List<MenuGroup> groups = new ArrayList<MenuGroup>();
		MenuGroup user = new MenuGroup("User");
		// Each Menu gets a key, a label read from string resources for the current locale, and an
		// icon name string.
		user.getSonMenus().add(new Menu("UserInfo", getString(R.string.menu_my_profile), "opc_menu_icon_myinfo"));
		user.getSonMenus().add(new Menu("ChangePassword", getString(R.string.menu_password), "opc_menu_icon_password"));
		if (zh)
		{
			user.getSonMenus().add(new Menu("SetHand", getString(R.string.menu_gestures), "opc_menu_icon_gesture"));
		}
		groups.add(user);
		MenuGroup offline = new MenuGroup("Offline");
		offline.getSonMenus().add(new Menu("Upload", getString(R.string.menu_upload), "opc_menu_icon_upofflinedata"));
		offline.getSonMenus().add(new Menu("DownOffline", getString(R.string.menu_download_offline), "opc_menu_icon_down"));
		if (zh)
		{
			offline.getSonMenus().add(new Menu("DownMap", getString(R.string.menu_download_map), "opc_menu_icon_downmap"));
		}
		groups.add(offline);
		MenuGroup about = new MenuGroup("About");
		about.getSonMenus().add(new Menu("Idea", getString(R.string.menu_idea), "opc_menu_icon_feedback"));
		about.getSonMenus().add(new Menu("NewVer", getString(R.string.menu_check_update), "opc_menu_icon_check"));
		about.getSonMenus().add(new Menu("About", getString(R.string.menu_about), "opc_menu_icon_about"));
		groups.add(about);
		return groups;
	}

	public boolean isDownload()
	{
		// Changed only through setDownload; nothing else in this class reads or writes it.
		return isDownload;
	}

	public void setDownload(boolean isDownload)
	{
		this.isDownload = isDownload;
	}

}
