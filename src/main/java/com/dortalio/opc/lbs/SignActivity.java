/*
 * Runs the screen where an employee signs in or out with a located address, an optional photo and
 * a remark, and shows the position on a Baidu map. Opening the screen starts a location service
 * and a background thread that polls opcApplication.currentLocation. The thread hands the result
 * to MyHandler, which fills the address text and places the marker on the main thread. A sign-in
 * or sign-out tap first passes checkIsValid, then commit sends a SaveSignRequest from an
 * AsyncTask. On a successful answer it updates the location-upload flag in preferences, cancels
 * the matching reminder alarm and records the sign locally. The fields currentLocation,
 * currentFileUrl and signTypeStr carry state between these steps.
 */
package com.dortalio.opc.lbs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dortalio.dao.SignInfoDao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.service.AmapCurrentLocation;
import com.dortalio.opc.service.RequestCurrentLocation;
import com.dortalio.opc.service.SignAlertService;
import com.dortalio.opc.service.TencentCurrentLocation;
import com.dortalio.pojo.Image;
import com.dortalio.request.SaveSignRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.BaiduLbsUtils;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.ImageUtil;
import com.dortalio.util.Parsent;
import com.dortalio.util.TencentLbsUtils;
import com.dortalio.webservice.SignService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * LBS打卡----百度地图
 */
public class SignActivity extends BaseActivity{
	
	/**
	 * A new request is created in each commit and filled on the background thread.
	 */
	SaveSignRequest request;
	/**
	 * Holds only the file name of the captured photo (timestamp plus ".jpg"); the folder is
	 * rebuilt from external storage wherever it is used. Null means no photo, which checkIsValid
	 * checks and commit uses to decide whether to attach an image.
	 */
	String currentFileUrl;
	Bitmap bMap = null;
	/**
	 * "0" means sign-in and "1" means sign-out. initData overwrites it from the intent extra, and
	 * each button overwrites it again before validation.
	 */
	String signTypeStr = "0";
	
	/**
	 * The "loginvalue" preferences; this screen reads IsSignMark and reads and writes
	 * IsCanLocation.
	 */
	SharedPreferences pre;
	
	//地图相关
	MapView mMapView;			//地图View
	BaiduMap mBaiduMap;

	//标题控件
	TextView title;
	ImageView more;
	
	RelativeLayout take;		//拍照
	RelativeLayout addressRelativeLayout;	//地址
	TextView addressText;		//地址
	EditText info;				//备注
	ProgressBar bar;			//代签到获取地址时的5个点
	ImageView imageView;		//显示照片
	ImageView iv_location;		//定位图标
	
	/**
	 * Written by the polling threads and read by MyHandler, checkIsValid and commit. It stays null
	 * until the first result; after a timeout it is an empty CurrentLocation with the timeout flag
	 * set.
	 */
	CurrentLocation currentLocation;
	Button btnIn;
	Button btnOut;
	
	File file;					//	缓存文件
	boolean isRequesting = false;	//避免多次点击
	CustomProgressDialog dialog;
	Dialog lDialog;
	
	/**
	 * Created on the main thread in onCreate, so the messages that the polling threads send are
	 * handled on the main thread.
	 */
	MyHandler myHadler = null;		//获取坐标后更新UIhandler
	
	/**
	 * 容错机制
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the photo name across recreation of the activity while the camera app is in front,
		// so onActivityResult can still find the file.
		outState.putString("URL",currentFileUrl);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentFileUrl = savedInstanceState.getString("URL");
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		
		// The saved photo name is restored here and again in onRestoreInstanceState. The handler
		// and preferences are set up before super.onCreate runs, because getAddress posts to
		// myHadler and commit reads pre.
		if (savedInstanceState != null) {
			currentFileUrl = savedInstanceState.getString("URL");
		}
		
		if(myHadler==null){
			myHadler = new MyHandler(this);
		}
		
		// MODE_MULTI_PROCESS makes the platform reload the file when it is opened, so values
		// written by another process are seen.
		pre = getSharedPreferences("loginvalue", MODE_MULTI_PROCESS);

		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void findView() {
		//百度地图组件初始化
		SDKInitializer.initialize(getApplicationContext());	
		// The Baidu SDK is initialized above before this layout, which holds the MapView, is
		// inflated.
		setContentView(R.layout.lbs_sign);
		
		title=(TextView)findViewById(R.id.top_one_button_title);
		take=(RelativeLayout)findViewById(R.id.sign_take);		//拍照
		addressText=(TextView)findViewById(R.id.sign_address);	//地址
		addressRelativeLayout=(RelativeLayout)findViewById(R.id.sign_RelativeLayoutAddress);
		info=(EditText)findViewById(R.id.sign_info);			//备注
		bar=(ProgressBar)findViewById(R.id.sign_progressbar);	//签到获取位置时的5个点
		imageView=(ImageView)findViewById(R.id.sign_image);		//显示照片
		iv_location=(ImageView)findViewById(R.id.iv_location);		//定位图标
		// The photo view stays hidden until a capture succeeds.
		imageView.setVisibility(View.GONE);
		
		//地图相关
		mMapView=(MapView)findViewById(R.id.sign_bmapView);
		mBaiduMap=mMapView.getMap();
		
		more=(ImageView)findViewById(R.id.iv_more);
		btnIn=(Button)findViewById(R.id.btn_sign_in);
		btnOut=(Button)findViewById(R.id.btn_sign_out);
		title.setText(getResources().getString(R.string.sign_sign));

		// The base hook runs only after every view field of this screen has been assigned.
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		// Every one of these views is routed to onClick, which dispatches on the view id.
		take.setOnClickListener(this);
		addressRelativeLayout.setOnClickListener(this);
		more.setOnClickListener(this);
		btnIn.setOnClickListener(this);
		btnOut.setOnClickListener(this);
	}

	/**
	 * 地址定位方式(区分百度、高德、腾讯)
	 */
	private String locTag;

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.iv_more:
				showPopWindow(more);
				break;
			case R.id.btn_sign_in:
				//上班签到
				signTypeStr = "0";
				// checkIsValid shows its own toast when it fails, so nothing more is needed on
				// that branch.
				if(checkIsValid()){
					commit();
				}
				break;
			case R.id.btn_sign_out:
				//下班签到
				signTypeStr = "1";
				if(checkIsValid()){
					commit();
				}
				break;
			case R.id.sign_RelativeLayoutAddress:
				//显示地址选择
				showChoiceMapLoc(v);
				break;
			case R.id.sign_take:
				
				//拍照
				try {
					// Drops the previous preview bitmap before a new capture replaces it.
					destoryBimap();
					// The millisecond timestamp gives each capture its own file name under
					// dortalio_picture.
					currentFileUrl = System.currentTimeMillis() + ".jpg";
					// 定义文件目录及文件名
					// 在SD卡根目录下获取文件路径
					String SDCARD = Environment.getExternalStorageDirectory() + "/";
					// 图片存放在viosun_picture文件夹下
					String basePath = SDCARD + "dortalio_picture";
					// 如果目录不存在，则创建一个目录
					File dir = new File(basePath);

					// mkdir creates one level only, which is enough here because the parent is the
					// external storage root.
					if (!dir.exists()) {
						dir.mkdir();
					}

					file = new File(dir, currentFileUrl);
					// The old file is deleted first; if it still exists afterwards, the camera is
					// not launched.
					file.delete();
					if (!file.exists()) {
						// If createNewFile throws, the catch below resets currentFileUrl, so no
						// stale name reaches validation.
						file.createNewFile();
						// 调用系统相机
						Intent captureIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 将拍照结果保存至file的Uri中
						captureIntent.putExtra("return-data", true);
						captureIntent.putExtra("rotation", 90);
						// EXTRA_OUTPUT makes the camera write the full-size image to this file
						// instead of returning only a thumbnail.
						captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(file));
						// Request code 1111 is matched in onActivityResult.
						startActivityForResult(captureIntent, 1111);// 打开相机
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("Test", "异常了");
					currentFileUrl = null;
					showToast("无法打开相机，请重试");
				}
				break;
			case R.id.tvBaiduMapLoc://百度坐标系
			case R.id.tvAmapMapLoc://高德坐标系
			case R.id.tvTencentMapLoc://腾讯坐标系
				// These three buttons live in the coordinate chooser popup, so the popup is closed
				// before a new lookup starts.
				if(this.pwChoiceMapLoc!=null){
					this.pwChoiceMapLoc.dismiss();
				}
				// Clearing the address makes checkIsValid fail until MyHandler writes the new
				// result.
				this.addressText.setText("");

				// showChoiceMapLoc sets the tags. "01" uses getAddress, "02" starts
				// AmapCurrentLocation and "03" starts TencentCurrentLocation. A null, blank or
				// unknown tag falls back to getAddress.
				this.locTag = (String)v.getTag();

				if(this.locTag==null||this.locTag.trim().length()<=0){
					getAddress();
				}else{
					if("01".equals(this.locTag)){
						getAddress();
					}else if("02".equals(this.locTag)){
						this.getRelocationAddress(AmapCurrentLocation.class);
					}else if("03".equals(this.locTag)){
						this.getRelocationAddress(TencentCurrentLocation.class);
					}
					else{
						getAddress();
					}
				}
				break;
		}

	}
	
	PopupWindow  pop;
	
	/**
	 * 显示右上角的菜单
	 * @param v
	 */
	private void showPopWindow(View v) {
		// The menu popup is built once and reused on later taps.
		if (pop == null) {
			// 设置popWindow的布局
			View vPop = LayoutInflater.from(this).inflate(R.layout.lbs_sign_pop, null);
			pop = new PopupWindow(vPop);
			pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			
			// 使其聚集
			pop.setFocusable(true);
			// 设置允许在外点击消失
			pop.setOutsideTouchable(true);
			// 刷新状态
			pop.update();
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			// A background drawable must be set for touches outside the popup and the back key to
			// dismiss it.
			pop.setBackgroundDrawable(dw);
			// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
			pop.setOnDismissListener(new poponDismissListener());
			// 设置动画
			pop.setAnimationStyle(R.style.AnimationPreview);
			
			// 签到表
			RelativeLayout layoutTable = (RelativeLayout) vPop.findViewById(R.id.layout_table);
			// Each menu entry closes the popup before it opens its screen, so the popup is not
			// left showing behind it.
			layoutTable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pop.dismiss();
					startActivity(new Intent(SignActivity.this, SignTableActivity.class));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
			// 签到列表
			RelativeLayout layoutList = (RelativeLayout) vPop.findViewById(R.id.layout_list);
			layoutList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pop.dismiss();
					Intent intent = new Intent(SignActivity.this,SignListActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
			// 签到提醒设置
			RelativeLayout layoutAlertSet = (RelativeLayout) vPop.findViewById(R.id.layout_set);
			layoutAlertSet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pop.dismiss();
					Intent intent = new Intent(SignActivity.this,SignAlertActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		}
		pop.showAsDropDown(v);
	}

	/**
	 * 地址选择坐标系后弹出的框
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void showChoiceMapLoc(View v){
		// Built on first use only; later calls just show it again.
		if(this.pwChoiceMapLoc==null){
			// 设置popWindow的布局
			View vChoiceMapLoc = LayoutInflater.from(this).inflate(R.layout.pop_map_choice, null);

			Button tvBaiduMapLoc = (Button)vChoiceMapLoc.findViewById(R.id.tvBaiduMapLoc);
			Button tvAmapMapLoc = (Button)vChoiceMapLoc.findViewById(R.id.tvAmapMapLoc);
			Button tvTencentMapLoc = (Button)vChoiceMapLoc.findViewById(R.id.tvTencentMapLoc);

			// The tags are read back in onClick to pick the location service.
			tvBaiduMapLoc.setTag("01");
			tvBaiduMapLoc.setOnClickListener(this);

			tvAmapMapLoc.setTag("02");
			tvAmapMapLoc.setOnClickListener(this);

			tvTencentMapLoc.setTag("03");
			tvTencentMapLoc.setOnClickListener(this);

			// 160 by 143 dp, converted to pixels for the current screen density.
			pwChoiceMapLoc = new PopupWindow(vChoiceMapLoc,
					DisplayUtil.dip2px(opcApplication,160),
					DisplayUtil.dip2px(opcApplication,143));

			pwChoiceMapLoc.setFocusable(true);
			pwChoiceMapLoc.setOutsideTouchable(true);
			pwChoiceMapLoc.setBackgroundDrawable(new BitmapDrawable());
		}

		// The popup is anchored under the location icon, not under the tapped view v.
		pwChoiceMapLoc.showAsDropDown(this.iv_location);
	}
	private PopupWindow pwChoiceMapLoc;	//选中坐标系后弹出框

	/**
	 * 签到有效判断
	 * @return
	 */
	private boolean checkIsValid(){
		//判断位置和拍照
		boolean flag = false;
		
		// The checks run in order: location, photo for sign-out, photo for sign-in, address text,
		// then fix age. A Baidu latitude below 15 counts as no fix; a timed-out location has
		// latitude 0 and fails here.
		if(this.currentLocation==null||this.currentLocation.getBdLat()<15){
			showToast(getResources().getString(R.string.error_lbs));
		}else if("1".equals(this.signTypeStr)&&"1".equals(this.opcApplication.isSignOutPhoto)&&this.currentFileUrl==null){
		//拍照上传
			showToast(getResources().getString(R.string.error_photo));
		}else if(!"1".equals(this.signTypeStr)&&"1".equals(this.opcApplication.isSignInPhoto)&&this.currentFileUrl==null){
		//拍照上传
			showToast(getResources().getString(R.string.error_photo));
		}
		else if(addressText.getText().toString().equals("")){
			showToast(getResources().getString(R.string.error_lbs));
		}else{
			// A fix that is 5 or more minutes old is rejected; for example, lbsTime 09:00 and now
			// 09:05 gives 5, so the user must locate again.
			if(AllDate.getIntervalMinutes(this.currentLocation.lbsTime,Calendar.getInstance().getTime())>=5){
				this.showToast("定位时间过久，请重新定位");
			}else{
				flag = true;
			}
		}
		
		return flag;
	}
	
	/**
	 * 提交信息，后台
	 */
	private void commit(){
		// The flag is set here and cleared in onPostExecute.
		isRequesting = true;		//防止多次点击
		request = new SaveSignRequest();
		
		// The text fields are read on the main thread before the task starts, because
		// doInBackground must not touch views.
		final String upAddress = addressText.getText().toString();
		final String upInfo = info.getText().toString();
		
	     AsyncTask<Void,Void,SaveResponse> signExec = new  AsyncTask<Void,Void,SaveResponse>(){
	    	 @Override
			protected SaveResponse doInBackground(Void... params) {
	    		 	 Log.i("sign", "collecting data");
				     // By default the region fields come from the Baidu part of the location.
				     String locCity = currentLocation.getBdCity();
				     String locCountry = currentLocation.getBdCountry();
				     String locLat = currentLocation.getBdLat()+"";
				     String locLon = currentLocation.getBdLon()+"";
				     String locProvince = currentLocation.getBdProvince();
				     String locLocationType = currentLocation.getLocationType();
				     // Appends the latitude and longitude to the address text; for example,
				     // address "A" with 30.1 and 120.2 becomes "A30.1--120.2".
				     String locBdAddress = currentLocation.getBdAddress()+currentLocation.getBdLat()+"--"+currentLocation.getBdLon();
				     String locGdAddress = currentLocation.getGdAddress()+currentLocation.getGdLat()+"--"+currentLocation.getGdLon();

					 //区分腾讯、高德、百度定位的省市区及地址
					 String lbsType = currentLocation.getLbsType();
					 // For "Amap" or "Tencent" fixes, the region and address come from that
					 // provider, but the appended coordinates stay the Baidu ones that
					 // getRelocationAddress converted.
					 if(lbsType!=null&&(lbsType).trim().length()>0){
						 if("Amap".equals(lbsType)){
							 locProvince = currentLocation.getGdProvince();
							 locCity = currentLocation.getGdCity();
							 locCountry = currentLocation.getGdCountry();
							 locBdAddress = currentLocation.getGdAddress()+currentLocation.getBdLat()+"--"+currentLocation.getBdLon();
						 }
						 else if("Tencent".equals(lbsType)){
							 locCity = currentLocation.getTxCity();
							 locCountry = currentLocation.getTxCountry();
							 locProvince = currentLocation.getTxProvince();
							 locBdAddress = currentLocation.getTxAddress()+currentLocation.getBdLat()+"--"+currentLocation.getBdLon();
						 }
					 }

				     request.setServerName("employeeserver");
				     request.setMethorName("SignMark");
				     request.setAddress(upAddress);
				     request.setDateTime(AllDate.get24DateTime());
				     request.setType(signTypeStr);
				     request.setCity(locCity);
				     request.setCounty(locCountry);
				     request.setlAT(locLat);
				     request.setlON(locLon);
				     request.setProvince(locProvince);
				     request.setModel(locLocationType);
				     request.setBaiduAddr(locBdAddress);
				     request.setGaodeAddr(locGdAddress);
				     request.setSimModel(DisplayUtil.getSimCardInfo(opcApplication));
				     request.setMobileModel(DisplayUtil.getMobileModel(opcApplication) + DisplayUtil.getIMei(opcApplication));
				     request.setInfo(upInfo);
				    
			         // An image is attached only when a photo was captured; the file is sent as
			         // Base64 together with the sign address and coordinates.
			         if(currentFileUrl!=null){
			        	 Image img=new Image();
						 img.setAddress(request.getAddress());
						 img.setLAT(request.getlAT());
						 img.setLON(request.getlON());
						 img.setId(UUID.randomUUID().toString());
						 Log.i("sign", "collecting image start");
						 // Rebuilds the same path that the capture step wrote to.
						 String filePath = Environment.getExternalStorageDirectory() + "/dortalio_picture/" + currentFileUrl;
						 img.setPhoto(ImageUtil.toBase64(filePath,img));
						 img.setPhotoDate(AllDate.get24DateTime());
						 List<Image> images = new ArrayList<Image>();
						 images.add(img);
						 request.setImage(images);
						 Log.i("sign","collecting image ok");
				     }
			         
			         //更新是否可以上传位置的状态，提交失败时恢复原值
				     boolean iscan_old = pre.getBoolean("IsCanLocation",true);
				     changeUpLocationStatus(signTypeStr.equals("0")?"1":"0");
				     boolean iscan =  pre.getBoolean("IsCanLocation",true);
				     request.setInOut(iscan?"1":"0");

				     Log.i("sign", "request");
					 SignService signService = new SignService(opcApplication);
				    SaveResponse ss= signService.sign2(request);
				    Log.i("sign", "request ok");

				    // Only the result "1" counts as success. It cancels that type's reminder alarm
				    // and marks the local sign record with the current hour and minute and "In" or
				    // "Out".
				    if(ss!=null&&"1".equals(ss.getResult())){
						closeAlarm(signTypeStr.equals("0")?"sign_once_alert_in":"sign_once_alert_out");
						//打卡成功需要在本地创建对应的Sign_info
						SignInfoDao dao = new SignInfoDao(opcApplication);
						String s = signTypeStr.equals("0")?"In":"Out";
						String employeeId = Header.getInstance(opcApplication).getEmployeeId();
						dao.updateSignInfoByTimeAndType(employeeId, AllDate.getCurrentHH_MM(),s);

					}else{
				    	// On failure or no response, the flag written above is rolled back to its
				    	// old value.
				    	pre.edit().putBoolean("IsCanLocation", iscan_old).commit();
				    }

			    	return ss;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress dialog is created once and reused across submissions.
				if(dialog==null){
					dialog = new CustomProgressDialog(SignActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}
			@Override
			protected void onPostExecute(SaveResponse result) {
				super.onPostExecute(result);
				isRequesting = false;
				// Dismissed only while the activity is still alive, so no window of a finishing
				// activity is touched.
				if (dialog.isShowing()&&!isFinishing()) {
					dialog.dismiss();
				}
				// A null response shows nothing. A success shows the server message and closes the
				// screen; any other result only shows the message, so the user can retry.
				if (result != null) {
					if ("1".equals(result.getResult())) {
						showToast(result.getMsg());
						finish();
					} else {
						showToast(result.getMsg());
					}
					Log.i("sign", "onPostExecute");
				}
			}
		};
		signExec.execute();
	}
	
	@Override
	public void initData() {
		super.initData();
		
		//接收上一个页面传过来签到类型
		signTypeStr = getIntent().getStringExtra("SignType");

		// Location lookup starts as soon as the screen opens.
		getAddress();
	}
	
	/**
	 * 开始获取地址
	 */
	private void getAddress(){

		// When mock locations are possible, no lookup is started and the address stays empty, so
		// signing cannot pass validation.
		if (checkSimulation()) {
			showToast(getResources().getString(R.string.sign_simulation));
		}else{
				bar.setVisibility(View.VISIBLE);
				iv_location.setVisibility(View.GONE);
				addressText.setVisibility(View.GONE);
				//开启服务
				opcApplication.currentLocation = null;
				Intent intent = new Intent(this, RequestCurrentLocation.class);
				startService(intent);
					new  Thread(){
					public void run() {
						int count = 0;
						boolean isTimeOut = false;
						try {
							// Polls every 200 ms until the service marks the result as over. After
							// 150 checks, about 30 seconds, it gives up.
							while (opcApplication.currentLocation == null || opcApplication.currentLocation.isOver != true) {
								Thread.sleep(200);
								count++;		//30秒超时
								if (count > 150) {
									isTimeOut = true;
									break;
								}
							}
							if(isTimeOut){
								// A timeout produces an empty location with the timeout flag; its
								// zero latitude later fails checkIsValid.
								currentLocation = new CurrentLocation();
								currentLocation.setTimeOut(isTimeOut);
							}else{
								currentLocation = opcApplication.currentLocation;
							}
							// The UI update is handed to the main thread through the handler.
							myHadler.sendEmptyMessage(0);
						}catch (Exception e) {
							// On an exception the handler is still notified so the spinner is
							// hidden. myHadler is null after onDestroy.
							if(myHadler!=null)
								myHadler.sendEmptyMessage(0);
						}
					};
				}.start();
			}
		}

	/**
	 * 检测是否可以模拟定位
	 */
	private boolean checkSimulation() {
		// Returns true when mock locations look possible. Below API 23 it reads the
		// ALLOW_MOCK_LOCATION setting, where any non-zero value means true. From API 23 on it
		// tries to register and enable a GPS test provider; this succeeds only when this app is
		// allowed to mock locations, and otherwise a SecurityException leaves false.
		boolean b = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION,0) == 0) {
				b = false;
			}
		} else {
			b = false;
			try {
				LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				String providerStr = LocationManager.GPS_PROVIDER;
				android.location.LocationProvider provider = locationManager.getProvider(providerStr);
				if (provider != null) {
					// Copies the real GPS provider's properties into the test provider.
					locationManager.addTestProvider(
							provider.getName()
							, provider.requiresNetwork()
							, provider.requiresSatellite()
							, provider.requiresCell()
							, provider.hasMonetaryCost()
							, provider.supportsAltitude()
							, provider.supportsSpeed()
							, provider.supportsBearing()
							, provider.getPowerRequirement()
							, provider.getAccuracy());
				} else {
					// With no real GPS provider, fixed properties are used: high power and fine
					// accuracy.
					locationManager.addTestProvider(
							providerStr
							, true, true, false, false, true
							, true, true, android.location.Criteria.POWER_HIGH
							, android.location.Criteria.ACCURACY_FINE);
				}
				locationManager.setTestProviderEnabled(providerStr, true);
				locationManager.setTestProviderStatus(providerStr
									  , LocationProvider.AVAILABLE, null, System.currentTimeMillis());
				// Reached only when every test-provider call succeeded without a
				// SecurityException.
				b = true;
			} catch (SecurityException e) {
			}
		}
		return b;
	}
	
	/**
	 * 按指定的定位服务获取地址
	 */
	private void getRelocationAddress(final Class<?> cls){

		if(checkSimulation()){
		showToast(getResources().getString(R.string.sign_simulation));
		}else{
			bar.setVisibility(View.VISIBLE);
			iv_location.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);

			// Cleared so the loop below waits for the newly started service's result.
			opcApplication.currentLocation = null;
			//开启服务
			Intent intent = new Intent(SignActivity.this,cls);
			startService(intent);

			new  Thread(){
				public void run() {
					try {
						int count = 0;
						boolean isTimeOut = false;
						// Same 200 ms polling with a 30 second cap as in getAddress.
						while((opcApplication.currentLocation==null||opcApplication.currentLocation.isOver!=true)&&!isTimeOut){
							Thread.sleep(200);
							count++;		//30秒超时
							if (count > 150) {
								isTimeOut = true;
								break;
							}
						}
						if(isTimeOut){
							currentLocation = new CurrentLocation();
							currentLocation.setTimeOut(isTimeOut);
						}else{
							currentLocation = opcApplication.currentLocation;

							if(currentLocation!=null){

								String lbsType = currentLocation.getLbsType();

								if(lbsType!=null&&(lbsType).trim().length()>0){
									// For a Tencent fix, the address is resolved from its
									// coordinates, and the coordinates are converted to Baidu ones
									// so the map and validation can use them.
									if("Tencent".equals(lbsType)){//腾讯
										double px = currentLocation.getTxLat();
										double py = currentLocation.getTxLon();

										currentLocation.setTxAddress(TencentLbsUtils.getAddressByXY(px,py));

										transCoordinateToBaidu(px,py);
									}
									else if("Amap".equals(lbsType)){//高德
										transCoordinateToBaidu(currentLocation.getGdLat(),currentLocation.getGdLon());
									}
								}

								// Fallback when there is still no Baidu longitude but an Amap one
								// exists: it converts the Amap point and copies the Amap province,
								// city and district into the Baidu fields.
								if(currentLocation.getBdLon()==0 && currentLocation.getGdLon()>0){
									transCoordinateToBaidu(currentLocation.getGdLat(),currentLocation.getGdLon());
									currentLocation.setBdProvince(currentLocation.getGdProvince());
									currentLocation.setBdCity(currentLocation.getGdCity());
									currentLocation.setBdCountry(currentLocation.getGdCountry());
								}
							}

							//设置定位时间
							currentLocation.lbsTime = Calendar.getInstance().getTime();
						}
						myHadler.sendEmptyMessage(0);
					}catch (Exception e) {
						if(myHadler!=null)
							myHadler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}

	private void transCoordinateToBaidu(double px,double py) {

		// Converts a GCJ-02 point to Baidu coordinates. The map key "x" holds the latitude and "y"
		// the longitude; a null or empty map leaves the current Baidu values unchanged.
		Map<String,Double> bdXyMap = BaiduLbsUtils.getBaiduXYByGcj02(px,py);

		if(bdXyMap!=null&&bdXyMap.size()>0){
			currentLocation.setBdLat(bdXyMap.get("x"));
			currentLocation.setBdLon(bdXyMap.get("y"));
		}
	}

	/**
	 * 放大显示图片
	 * @param picturePath 图片地址
	 */
	private void showImage(String picturePath) {
		imageView.setVisibility(View.VISIBLE);
		// Bounds the decoded preview to 0.618 of the screen width; for example, a 1080 px screen
		// gives 667 px.
		int width=(int) (getWindowManager().getDefaultDisplay().getWidth()*0.618);
		bMap=ImageUtil.decodeFile(picturePath,width,width);
		// If decoding fails, the view is made visible but no new image is set.
		if (bMap!=null) {
			imageView.setImageBitmap(bMap);
		}
	}
	
	/**
	 * 拍照
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture shows nothing and clears currentFileUrl, so no empty file is sent.
		if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
			// 当sd卡存在时
			if (isHasSdcard()) {
				// The preview is shown only while external storage is mounted.
				showImage(Environment.getExternalStorageDirectory()
						+ "/dortalio_picture/" + currentFileUrl);
			}
		} else if (requestCode == 1111) {
			currentFileUrl = null;
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查sd卡是否存在
	 * @return　if sdcard exip,return ture
	 */
	public boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 销毁位图
	 */
	private void destoryBimap(){
		// Only drops the reference so the bitmap can be collected; the bitmap is not recycled
		// here.
		if(bMap != null){
			bMap = null;
		}
	}
	
	/**
	 * 根据签到设置判断是否可以上传位置
	 */
	public void changeUpLocationStatus(String myToday){
		// A missing IsSignMark counts as "1". "0" always allows location upload. "1" allows it
		// only when myToday is "1", which is the sign-in case in commit. Any other value forbids
		// it.
		String isSignMark = pre.getString("IsSignMark", "1");
		if("0".equals(isSignMark)){
			pre.edit().putBoolean("IsCanLocation", true).commit();
		}else if("1".equals(isSignMark)){
			if("1".equals(myToday)){
				pre.edit().putBoolean("IsCanLocation", true).commit();
			}else{
				pre.edit().putBoolean("IsCanLocation", false).commit();
			}
		}else{
			pre.edit().putBoolean("IsCanLocation", false).commit();
		}
	}
	
	/**
	 * 重写onPause()
	 */
	@Override
	protected void onPause() {
		//在activity执行onPause时执行mMapView.onPause ()   
        mMapView.onPause();
		// The MapView is paused together with the activity.
		super.onPause();
	}

	/**
	 * 重写onResume()
	 */
	@Override
	protected void onResume() {
		//在activity执行onResume时执行mMapView. onResume ()
        mMapView.onResume();
		super.onResume();
	}
	
	
	/**
	 * 重写onDestroy
	 */
	@Override
	protected void onDestroy() {
		// Clearing myHadler stops later UI updates from the polling threads, whose exception path
		// checks for null.
		super.onDestroy();
		
		//在activity执行onDestroy时执行mMapView.onDestroy()   
        mMapView.onDestroy();
		
		if(dialog!=null)dialog.dismiss();
		if(myHadler!=null)
			myHadler = null;
		
		//销毁位图
		this.destoryBimap();
	}
	
	/**
	 * Cancels only the alarm whose PendingIntent matches: the same service, this action and
	 * request code 2.
	 */
	private void closeAlarm(String action){
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent_sign_out = new Intent(this, SignAlertService.class);
		intent_sign_out.setAction(action);
		PendingIntent pendIntent_sign_out = PendingIntent.getService(this, 2, intent_sign_out, 0);
		alarmMgr.cancel(pendIntent_sign_out);
	}
	
	/**
	 * Status "2" prompts for network settings and returns early while connected. Any other status
	 * prompts for location settings. MyHandler passes the value from DisplayUtil.isOPenGPS.
	 */
	public void showAlertDialog(final String status){
		String alertInfo;
		String t1, t2;
		if(status.equals("2")){
			if(DisplayUtil.isConnect(opcApplication )){
				return;
			}
			alertInfo= getResources().getString(R.string.sign_net_hint_1);
			t1 = getResources().getString(R.string.sign_net_hint_2);
			t2 = getResources().getString(R.string.sign_net_hint_3);
		}else{
			 alertInfo = getResources().getString(R.string.sign_gps_hint_1);
			 t1 = getResources().getString(R.string.sign_gps_hint_2);
			 t2 = getResources().getString(R.string.sign_gps_hint_3);
		}
		// Uses a translucent theme without a title bar, so only the dialog_set layout is visible
		// over the screen.
		lDialog = new Dialog( this,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.setContentView(R.layout.dialog_set);
		Button ok = (Button)lDialog.findViewById(R.id.exit_ok);
		Button cannel = (Button)lDialog.findViewById(R.id.exit_canel);
		
		TextView textview = (TextView)lDialog.findViewById(R.id.office_dialog_text);
		TextView tv1 = (TextView)lDialog.findViewById(R.id.dialog_set_tv_1);
		TextView tv2 = (TextView)lDialog.findViewById(R.id.dialog_set_tv_2);
		
		textview.setText(alertInfo);
		tv1.setText(t1);
		tv2.setText(t2);
		
		// Showing a dialog for a finishing activity would fail, so it is skipped then.
		if(!isFinishing()){
			lDialog.show();
		}
		
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lDialog.cancel();
				
				Intent callGPSSettingIntent; 
				// Opens wireless settings for the network prompt, otherwise location source
				// settings.
				if(status.equals("2")){
					callGPSSettingIntent = new Intent("android.settings.WIRELESS_SETTINGS");  
				}else{
					callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				}
				startActivity(callGPSSettingIntent);
			}
		});
		
		cannel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isFinishing()){
					lDialog.cancel();
				}
			}
		});
	}

	/**
	 * 百度地图打上地址
	 */
	public void initOverlay(){
		// The marker always uses the Baidu coordinates, and the map zooms to level 18 on that
		// point.
		LatLng p1 = new LatLng(currentLocation.getBdLat(), currentLocation.getBdLon());
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		OverlayOptions option = new MarkerOptions().position(p1).icon(bitmap);
		if (mBaiduMap != null) {
			// Removes the previous marker so only the latest fix is shown.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(option);
			//移动到指定点
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(p1, 18);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * handler
	 */
	static class MyHandler extends Handler{
		
		/**
		 * A weak reference lets the activity be collected even when a message is still queued.
		 */
		WeakReference<Activity> mActivityReference;
		MyHandler(Activity activity) {
			mActivityReference= new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final SignActivity activity = (SignActivity) mActivityReference.get();
			if(activity != null){
				String result = "";
				
				if(activity.currentLocation!=null){
					// The address text is chosen by the provider type: Tencent, Amap, or the Baidu
					// comparison for anything else, including null.
					if(activity.currentLocation.getLbsType()!=null&&
							"Tencent".equals(activity.currentLocation.getLbsType()))
					{
						result = Parsent.compareTencentAddress(activity.currentLocation);
					}else if(activity.currentLocation.getLbsType()!=null&&
							"Amap".equals(activity.currentLocation.getLbsType()))
					{
						result = Parsent.compareAmapAddress(activity.currentLocation);
					}else{
						result = Parsent.compareBDGD(activity.currentLocation);
					}
					
					//成功利用百度地图打上地址
					if(activity.currentLocation.getBdLat()>15||activity.currentLocation.getGdLat()>15||
							activity.currentLocation.getTxLat()>15){
						activity.initOverlay();
					}else{
						activity.showAlertDialog(DisplayUtil.isOPenGPS(activity.opcApplication));
					}
				}else{
					activity.showAlertDialog(DisplayUtil.isOPenGPS(activity.opcApplication));
				}
				
				// After every lookup the spinner is hidden and the address row is shown, even when
				// the result is empty.
				activity.addressText.setText(result);
				activity.bar.setVisibility(View.GONE);
				activity.iv_location.setVisibility(View.VISIBLE);
				activity.addressText.setVisibility(View.VISIBLE);

				Calendar.getInstance().getTime();
			}
		}
	}
}
