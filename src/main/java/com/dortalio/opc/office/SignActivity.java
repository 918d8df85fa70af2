/*
 * Runs the sign-in and sign-out screen. It gets the device location from a location service, shows
 * it on a Baidu map, can take a photo, and submits a SaveSignRequest. initData reads the sign type
 * and starts getAddress. getAddress and getRelocationAddress start a location service, then poll
 * opcApplication.currentLocation on a worker thread and pass the result to MyHandler, which fills
 * the address text and the map or shows an advice dialog. The OK button checks location, photo and
 * address before commit runs the upload in an AsyncTask. The shared state is currentLocation,
 * currentFileUrl, isRequesting and the "IsCanLocation" preference, which commit changes around the
 * network call.
 */
package com.dortalio.opc.office;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.umeng.analytics.MobclickAgent;
import com.dortalio.dao.SignInfoDao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.entity.Header;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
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
import com.dortalio.util.Parsent;
import com.dortalio.util.PictureUtil;
import com.dortalio.util.TencentLbsUtils;
import com.dortalio.webservice.SignService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 签到,签退界面
 * 
 */
public class SignActivity extends BaseActivityForOneButton {

	RelativeLayout take;
	TextView addressText;
	ImageView imageView;
	ProgressDialog dialog;
	// 文件路径
	File file;
	/**
	 * Null means no photo has been taken. The OK handler checks this when the sign type needs a
	 * photo, and onActivityResult resets it to null when the camera is cancelled.
	 */
	String currentFileUrl;
	SaveSignRequest request;
	/**
	 * The "loginvalue" preferences, opened in multi-process mode. commit and
	 * changeUpLocationStatus read "IsSignMark" and read and write "IsCanLocation" here.
	 */
	SharedPreferences pre;
	ImageView iv_location;
	private PopupWindow pwChoiceMapLoc;
	/**
	 * Holds the tag of the chosen popup entry: "01", "02" or "03", as set in showChoiceMapLoc.
	 */
	private String locTag;

	RelativeLayout addressRelativeLayout;
	Bitmap bMap = null;
	/**
	 * "1" means sign-out and any other value means sign-in. initData replaces the "0" default with
	 * the "SignType" intent extra.
	 */
	String signTypeStr = "0";
	EditText info;
	/**
	 * Worker threads in getAddress and getRelocationAddress write this field. MyHandler reads it
	 * on the main thread, and commit's background task reads it later.
	 */
	CurrentLocation currentLocation;
	ProgressBar bar;
	Dialog lDialog;

	// 记住是否正在请求，防止多次提交
	boolean isRequesting = false;

	// 百度地图
	BaiduMap mBaiduMap;
	MapView mMapView;

	// 防止内存泄漏，静态Handler
	MyHandler myHadler = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the key "URL", which onCreate and onRestoreInstanceState both read back.
		outState.putString("URL", currentFileUrl);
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

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The photo name is restored before super.onCreate runs, so it is already in place when
		// the activity is recreated.
		if (savedInstanceState != null) {
			currentFileUrl = savedInstanceState.getString("URL");
		}
		// Created once per activity instance. The worker threads post to it, and onDestroy sets it
		// to null.
		if (myHadler == null) {
			myHadler = new MyHandler(SignActivity.this);
		}
		pre = getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Binds the layout views and gets the Baidu map handle that initOverlay draws on.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void findView() {
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext  
		//注意该方法要再setContentView方法之前实现  
		SDKInitializer.initialize(getApplicationContext());  
		
		setContentView(R.layout.activity_sign);
		take = (RelativeLayout) findViewById(R.id.sign_take);
		addressText = (TextView) findViewById(R.id.sign_address);
		addressRelativeLayout = (RelativeLayout) findViewById(R.id.sign_RelativeLayoutAddress);
		info = (EditText) findViewById(R.id.sign_info);
		bar = (ProgressBar) findViewById(R.id.sign_progressbar);
		imageView = (ImageView) findViewById(R.id.sign_image);
		iv_location = (ImageView) findViewById(R.id.iv_location);
		// The preview stays hidden until onActivityResult gets a photo back.
		imageView.setVisibility(View.GONE);
		
		//百度地图
		mMapView = (MapView) findViewById(R.id.sign_bmapView);  
        mBaiduMap = mMapView.getMap();
		
		// The base findView runs after this class's views are bound.
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		// The take area opens the camera, and the address row opens the provider popup.
		take.setOnClickListener(this);
		addressRelativeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// 提交
		case R.id.top_one_button__ok:
			// While an upload is pending, a tap on OK shows the wait dialog again and returns
			// without submitting a second time.
			if (isRequesting) {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
					dialog.setMessage("请稍等...");
				}
				if(!isFinishing()){
					dialog.show();
				}
				return;
			}
			// A Baidu latitude below 15 counts as no usable position. For example, a location that
			// timed out has a latitude of 0 and fails here, so the user must relocate.
			if (currentLocation == null || currentLocation.getBdLat()<15) {
				showToast("您的位置不符合要求，请手动重新定位");
				return;
			} else {
				// The photo requirement depends on the sign type. Sign-out checks
				// opcApplication.isSignOutPhoto, and every other type checks isSignInPhoto. Each
				// flag has an effect only when it is "1".
				if ("1".equals(signTypeStr)) {// 下班
					if("1".equals(opcApplication.isSignOutPhoto)){
						if (currentFileUrl == null) {
							showToast("您还未拍照");
							return;
						}
					}
				} else {
					if("1".equals(opcApplication.isSignInPhoto)){
						if (currentFileUrl == null) {
							showToast("您还未拍照");
							return;
						}
					}
				}
				// The address text is empty until MyHandler writes a result. It is also cleared
				// when a relocation starts, so OK is refused while locating is in progress.
				if (addressText.getText().toString().equals("")) {
					showToast("您还没有定位成功,不允许上报");
					return;
				}
			}
			commit();
			break;

		case R.id.tvBaiduMapLoc:
		case R.id.tvAmapMapLoc:
		case R.id.tvTencentMapLoc:
			
			// The popup closes before locating starts, so the progress bar is not covered.
			if(pwChoiceMapLoc!=null){
				pwChoiceMapLoc.dismiss();
			}
			// Clearing the address here blocks submission until the new location arrives.
			addressText.setText("");
			
			locTag = (String)v.getTag();
			// Tag "02" uses the Amap service and "03" the Tencent service. "01", a blank or null
			// tag, or an unknown tag all fall back to getAddress with RequestCurrentLocation.
			if(locTag!=null&&locTag.trim().length()>0){
				if("01".equals(locTag)){
					getAddress();
				}else if("02".equals(locTag)){
					getRelocationAddress(AmapCurrentLocation.class);
				}else if("03".equals(locTag)){
					getRelocationAddress(TencentCurrentLocation.class);
				}else{
					getAddress();
				}
			}else{
				getAddress();
			}
			break;
			//显示坐标选择，重定位
		case R.id.sign_RelativeLayoutAddress:
			// Shows the three-provider popup, which sends its clicks back to onClick.
			showChoiceMapLoc(v);
			break;
			
		case R.id.sign_take:
			try {
				// Drops the previous preview bitmap before a new photo replaces it.
				destoryBimap();
				// Only the file name is kept, and it is what gets saved across recreation. The
				// full path is rebuilt from the same "dortalio_picture" folder when showing and
				// uploading, so those three places must stay in step.
				currentFileUrl = System.currentTimeMillis() + ".jpg";
				// 名称
				String SDCARD = Environment.getExternalStorageDirectory() + "/";
				// This is the folder that onActivityResult and commit use to rebuild the photo
				// path.
				String basePath = SDCARD + "dortalio_picture";
				File dir = new File(basePath);
				if (!dir.exists())// 判断文件夹是否存在
				{
					// mkdir creates just this one folder under the external storage root.
					dir.mkdir();// 创建文件夹
				}
				file = new File(dir, currentFileUrl);
				// Deleting first makes sure createNewFile makes a new empty file for the camera to
				// fill. The millisecond timestamp in the name makes a clash unlikely.
				file.delete();
				if (!file.exists()) {
					file.createNewFile();
					// The camera app writes the picture to the file passed as EXTRA_OUTPUT.
					// onActivityResult checks for request code 1111.
					Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent1.putExtra("return-data", true);
					intent1.putExtra("rotation", 90);// 顺时针旋转90度
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent1, 1111);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("Test", "异常了");
				// On any failure the name is cleared, so a half-prepared file never counts as a
				// taken photo.
				currentFileUrl = null;
				showToast("无法启动拍照，请重试");
			}
			break;
		}
	}

	@SuppressLint({"InlinedApi","InflateParams"})
	private void showChoiceMapLoc(View v) {
		// The popup is built on the first tap and reused after that.
		if (pwChoiceMapLoc == null){
			// 一个自定义的布局，作为显示的内容
			View vChoiceMapLoc = LayoutInflater.from(this).inflate(R.layout.activity_office_map_choice_popwindow, null);
			TextView tvBaiduMapLoc = (TextView) vChoiceMapLoc.findViewById(R.id.tvBaiduMapLoc);
			TextView tvAmapMapLoc = (TextView) vChoiceMapLoc.findViewById(R.id.tvAmapMapLoc);
			TextView tvTencentMapLoc = (TextView) vChoiceMapLoc.findViewById(R.id.tvTencentMapLoc);
			// Each entry is 35dp high inside a popup of 160 by 135dp.
			LinearLayout.LayoutParams lpChoiceMapLoc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(opcApplication, 35));
			tvBaiduMapLoc.setLayoutParams(lpChoiceMapLoc);
			// onClick reads these tags back to choose the location service.
			tvBaiduMapLoc.setTag("01");
			tvBaiduMapLoc.setOnClickListener(this);
			tvAmapMapLoc.setLayoutParams(lpChoiceMapLoc);
			tvAmapMapLoc.setTag("02");
			tvAmapMapLoc.setOnClickListener(this);
			tvTencentMapLoc.setLayoutParams(lpChoiceMapLoc);
			tvTencentMapLoc.setTag("03");
			tvTencentMapLoc.setOnClickListener(this);
			
			// 设置好参数之后再show
			pwChoiceMapLoc = new PopupWindow(vChoiceMapLoc,DisplayUtil.dip2px(opcApplication, 160),DisplayUtil.dip2px(opcApplication, 135));
			pwChoiceMapLoc.setFocusable(true); 
			pwChoiceMapLoc.setOutsideTouchable(true); 
			// A background drawable is set together with outside-touchable so that a touch outside
			// the popup dismisses it.
			pwChoiceMapLoc.setBackgroundDrawable(new BitmapDrawable()); 
		}
		// The popup is anchored below the location icon.
		pwChoiceMapLoc.showAsDropDown(iv_location);
	}
	
	/**
	 * commit 签到退 提交
	 */
	private void commit() {
		// Set before the task starts and cleared in onPostExecute, so repeated taps on OK do not
		// resubmit.
		isRequesting = true;
		request = new SaveSignRequest();
		new AsyncTask<Void, Void, SaveResponse>() {

			@Override
			protected SaveResponse doInBackground(Void... params) {
				
				// The region fields default to Baidu's, and the Amap or Tencent branch below may
				// replace them.
				String locCity = currentLocation.getBdCity();
				String locCountry = currentLocation.getBdCountry();
				String locLat = currentLocation.getBdLat()+"";
				String locLon = currentLocation.getBdLon()+"";
				String locProvince = currentLocation.getBdProvince();
				String locLocationType = currentLocation.getLocationType();
				// The address is joined with the Baidu coordinates. For example, address "A",
				// latitude 31.2 and longitude 121.5 give "A31.2--121.5". A null address becomes
				// "null" through String.valueOf.
				String locBdAddress = new StringBuilder(String.valueOf(currentLocation.getBdAddress())).append(currentLocation.getBdLat()).append("--").append(currentLocation.getBdLon()).toString();
				
				// Built the same way from the Amap address and its own coordinates.
				String locGdAddress = new StringBuilder(String.valueOf(currentLocation.getGdAddress())).append(currentLocation.getGdLat()).append("--").append(currentLocation.getGdLon()).toString();
				
				//高德、腾讯定位
				String lbsType = currentLocation.getLbsType();
				// For Amap or Tencent results, the region and the baiduAddr text come from that
				// provider. The coordinates appended are still the Baidu ones, which
				// getRelocationAddress fills in by conversion.
				if(lbsType!=null&&lbsType.trim().length()>0){
					if("Amap".equals(lbsType)){
						locProvince = currentLocation.getGdProvince();
						locCity = currentLocation.getGdCity();
						locCountry = currentLocation.getGdCountry();
						locBdAddress = new StringBuilder(String.valueOf(currentLocation.getGdAddress())).append(currentLocation.getBdLat()).append("--").append(currentLocation.getBdLon()).toString();
					}else if("Tencent".equals(lbsType)){
						locProvince = currentLocation.getTxProvince();
						locCity = currentLocation.getTxCity();
						locCountry = currentLocation.getTxCountry();
						locBdAddress = new StringBuilder(String.valueOf(currentLocation.getTxAddress())).append(currentLocation.getBdLat()).append("--").append(currentLocation.getBdLon()).toString();
					}
				}
				
				request.setServerName("employeeserver");
				request.setMethorName("SignMark");
				// The submitted address is the text MyHandler composed for display.
				request.setAddress(addressText.getText().toString());
				request.setDateTime(AllDate.get24DateTime());
				request.setType(signTypeStr);
				request.setCity(locCity);
				request.setCounty(locCountry);
				request.setlAT(locLat);
				request.setlON(locLon);
				request.setProvince(locProvince);
				request.setModel(locLocationType);
				//百度坐标
				request.setBaiduAddr(locBdAddress);
				//高德坐标
				request.setGaodeAddr(locGdAddress);
				// Device details are added: SIM information, and the phone model with the IMEI
				// appended straight after it.
				request.setSimModel(DisplayUtil.getSimCardInfo(opcApplication));
				request.setMobileModel(DisplayUtil.getMobileModel(opcApplication)+DisplayUtil.getIMei(opcApplication));
				request.setInfo(info.getText().toString());
				// The image entry is added only when a photo name is set. Its location fields come
				// from opcApplication, not from currentLocation.
				if (currentFileUrl != null) {
					Image img = new Image();
					img.setAddress(opcApplication.address);
					img.setCity(opcApplication.city);
					img.setCounty(opcApplication.district);
					img.setProvince(opcApplication.province);
					img.setlAT(opcApplication.latitudeStr);
					img.setlON(opcApplication.longitudeStr);
					img.setId(UUID.randomUUID().toString());
					// The path is rebuilt from the saved file name and the same dortalio_picture
					// folder used when taking the photo.
					img.setPhoto(PictureUtil.bitmapToString2(Environment.getExternalStorageDirectory()+ "/dortalio_picture/"+currentFileUrl,opcApplication));
					img.setPhotoDate(AllDate.get24DateTime());
					List<Image> images = new ArrayList<Image>();
					images.add(img);
					request.setImage(images);
				}
				
				// The old flag is kept so it can be restored if the submission fails.
				boolean iscan_old = pre.getBoolean("IsCanLocation", true);
				// Sign-in passes "1" and sign-out passes "0". With IsSignMark "1", this makes
				// IsCanLocation true on sign-in and false on sign-out.
				changeUpLocationStatus(signTypeStr.equals("0")?"1":"0");
				boolean iscan = pre.getBoolean("IsCanLocation", true);
				// InOut reports the flag as changePLocationStatus just wrote it.
				request.setInOut(iscan?"1":"0");
				
				SignService signService = new SignService(opcApplication);
				SaveResponse ss = signService.sign2(request);
				// A result of "1" means success. It then cancels the matching reminder alarm, logs
				// an analytics event and marks the local sign record for the current HH:MM as
				// done.
				if (ss != null && "1".equals(ss.getResult())) {
					//清除闹钟
					closeAlarm(signTypeStr.equals("0")?"sign_once_alert_in":"sign_once_alert_out");
					//友盟
					MobclickAgent.onEvent(opcApplication, "SignIn");
					//更新数据库签到状态为已签到
					SignInfoDao dao = new SignInfoDao(opcApplication);
					String s = signTypeStr.equals("0")?"In":"Out";
					String employeeId = Header.getInstance(opcApplication).getEmployeeId();
					dao.updateSignInfoByTimeAndType(employeeId, AllDate.getCurrentHH_MM(), s);
				}else{
					// After a failed or null response, the flag goes back to its value from before
					// the call.
					pre.edit().putBoolean("IsCanLocation", iscan_old).commit();
				}
 				return ss;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new ProgressDialog(SignActivity.this);
					dialog.setMessage("请稍等...");
				}
				// Runs on the main thread before doInBackground, so the wait dialog appears before
				// the network call.
				dialog.show();
			}

			@Override
			protected void onPostExecute(SaveResponse result) {
				super.onPostExecute(result);
				// Cleared first, so OK can be tapped again whatever the outcome.
				isRequesting = false;
				if (dialog.isShowing()&& !isFinishing()) {
					dialog.dismiss();
				}
				// A null response closes the dialog without a toast, and the screen stays open for
				// a retry.
				if (result != null) {
					if ("1".equals(result.getResult())) {
						showToast(result.getMsg());
						// On success the message is shown and the screen closes.
						finish();
					} else {
						showToast(result.getMsg());
					}
				}
			}
		}.execute();
	}

	@Override
	public void initData() {
		super.initData();
		signTypeStr = getIntent().getStringExtra("SignType");
		// The title depends on the "SignType" extra, and locating starts right after it is set.
		if ("1".equals(signTypeStr)) {
			title.setText("下班签退");
		} else {
			title.setText("上班签到");
		}
		//开始定位
		getAddress();
	}
	
	//定位
	private void getAddress() {
		//判断是否是模拟定位
		String t = android.provider.Settings.Secure.getString(getContentResolver(),Settings.Secure.ALLOW_MOCK_LOCATION);
		// While mock locations are allowed, no service is started, so the address stays empty and
		// OK is refused.
		if("1".equals(t)){
			showToast("请找到手机的“设置->开发者选项->允许模拟位置”选型，关闭后再进行签到");
		}else{
			// 展示进度条，定位图标隐藏
			bar.setVisibility(View.VISIBLE);
			// The progress bar shows while the icon and address are hidden. MyHandler reverses
			// this.
			iv_location.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);

			// 开启定位服务
			Intent intent = new Intent(SignActivity.this,RequestCurrentLocation.class);
			// The service is expected to publish its result in opcApplication.currentLocation and
			// set isOver.
			startService(intent);
			new Thread() {
				public void run() {
					// 超时30s后结束循环
					boolean isTimeOut = false;
					int count = 0;
					try {
						// Polls every 200 ms and gives up after 150 waits. The loop breaks on the
						// 151st check, which is about 30.2 seconds.
						while (opcApplication.currentLocation == null|| !opcApplication.currentLocation.isOver) {
							// 200ms循环一次
							Thread.sleep(200);
							count++;
							if (count > 150) {
								isTimeOut = true;
								break;
							}
						}
						// 超时
						if (isTimeOut) {
							// On timeout, an empty CurrentLocation flagged as timed out is used,
							// which MyHandler treats as having no valid coordinates.
							currentLocation = new CurrentLocation();
							currentLocation.setTimeOut(isTimeOut);
						} else {
							currentLocation = opcApplication.currentLocation;
						}
						// Clears the shared slot so the next locate waits for a new result instead
						// of reusing this one.
						opcApplication.currentLocation = null;
						// MyHandler does all view updates on the main thread.
						myHadler.sendEmptyMessage(0);
					} catch (Exception e) {
						// Any exception still sends the message, so the progress bar is hidden
						// again, unless onDestroy has already cleared the handler.
						if(myHadler!=null){
							myHadler.sendEmptyMessage(0);
						}
					}
				}
			}.start();
		}

	}
	
	/**
	 * 重新获取地址
	 */
	private void getRelocationAddress(final Class<?> cls){
		//判断是否是模拟定位
		String t = android.provider.Settings.Secure.getString(getContentResolver(),Settings.Secure.ALLOW_MOCK_LOCATION);
		if("1".equals(t)){
			showToast("请找到手机的“设置->开发者选项->允许模拟位置”选型，关闭后再进行签到");
		}else{
			// 展示进度条，定位图标隐藏
			bar.setVisibility(View.VISIBLE);
			iv_location.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);
			// 开启定位服务
			Intent intent = new Intent(SignActivity.this,cls);
			// cls is the Amap or Tencent location service class chosen in onClick.
			startService(intent);
			new Thread() {
				public void run() {
					// 超时30s后结束循环
					boolean isTimeOut = false;
					int count = 0;
					try {
						while (opcApplication.currentLocation == null|| !opcApplication.currentLocation.isOver) {
							// 200ms循环一次
							Thread.sleep(200);
							count++;
							if (count > 150) {
								isTimeOut = true;
								break;
							}
						}
						// 超时
						if (isTimeOut) {
							currentLocation = new CurrentLocation();
							currentLocation.setTimeOut(isTimeOut);
						} else {
							currentLocation = opcApplication.currentLocation;
							if(currentLocation!=null){
								String lbsType = currentLocation.getLbsType();
								// Results from other providers are converted into Baidu
								// coordinates, because the OK check, commit and initOverlay read
								// the Bd fields.
								if(lbsType!=null&&lbsType.trim().length()>0){
									// For Tencent, the address is resolved again from its own
									// coordinates through TencentLbsUtils before the conversion.
									if("Tencent".equals(lbsType)){
										double lat = currentLocation.getTxLat();
										double lng = currentLocation.getTxLon();
										//重定位
										currentLocation.setTxAddress(TencentLbsUtils.getAddressByXY(lat, lng));
										//转换百度坐标系
										transCoordinateToBaidu(lat,lng);
									}else if("Amap".equals(lbsType)){
										//转换百度坐标系
										transCoordinateToBaidu(currentLocation.getGdLat(),currentLocation.getGdLon());
									}
								}
								//如果没有百度坐标而有高德坐标，由高德坐标转换并使用高德的省市区县
								if(currentLocation.getBdLon()==0&&currentLocation.getGdLon()>0.0){
									//转换百度坐标系
									transCoordinateToBaidu(currentLocation.getGdLat(),currentLocation.getGdLon());
									//设置省市区县
									currentLocation.setBdProvince(currentLocation.getGdProvince());
									// This follows the fallback conversion: when BdLon is 0 and
									// GdLon is positive, the Amap region is copied into the Bd
									// fields. For example, BdLon 0 and GdLon 121.47 get converted
									// coordinates and the Amap province, city and county.
									currentLocation.setBdCity(currentLocation.getGdCity());
									currentLocation.setBdCountry(currentLocation.getGdCountry());
								}
							}
						}
						opcApplication.currentLocation = null;
						myHadler.sendEmptyMessage(0);
					} catch (Exception e) {
						if(myHadler!=null){
							myHadler.sendEmptyMessage(0);
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * Takes GCJ-02 coordinates and writes the map's "x" into BdLat and "y" into BdLon. A null or
	 * empty map leaves the existing Baidu values unchanged.
	 */
	private void transCoordinateToBaidu(double lat,double lng){
		Map<String,Double> bdXyMap = BaiduLbsUtils.getBaiduXYByGcj02(lat, lng);
		if(bdXyMap!=null&&bdXyMap.size()>0){
			currentLocation.setBdLat(bdXyMap.get("x"));
			currentLocation.setBdLon(bdXyMap.get("y"));
		}
	}

	private void showImage(String picturePath) {
		// Decodes the photo scaled to fit 400 by 400. A null result leaves the previous image on
		// the view.
		bMap = PictureUtil.resizeBitMapImage1(picturePath, 400, 400,opcApplication);
		if (bMap != null) {
			imageView.setImageBitmap(bMap);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the preview is shown from the rebuilt path. If external storage is not
		// mounted, the view becomes visible but stays empty.
		if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
			imageView.setVisibility(View.VISIBLE);
			if (isHasSdcard()) {
				showImage(Environment.getExternalStorageDirectory() + "/dortalio_picture/" + currentFileUrl);
			}
		} else if (requestCode == 1111) {
			currentFileUrl = null;
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when external storage is in the MEDIA_MOUNTED state.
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
	 * Drops the reference without calling recycle, so the bitmap is freed by garbage collection.
	 */
	private void destoryBimap() {
		if (bMap != null && !bMap.isRecycled()) {
			bMap = null;
		}
	}

	/**
	 * IsSignMark "0" sets IsCanLocation to true. IsSignMark "1" sets it to true only when myToday
	 * is "1". Any other stored value sets it to false.
	 */
	public void changeUpLocationStatus(String myToday) {
		String isSignMark = pre.getString("IsSignMark", "1");
		if ("0".equals(isSignMark)) {
			pre.edit().putBoolean("IsCanLocation", true).commit();
		} else if ("1".equals(isSignMark)) {
			if ("1".equals(myToday)) {
				pre.edit().putBoolean("IsCanLocation", true).commit();
			} else {
				pre.edit().putBoolean("IsCanLocation", false).commit();
			}
		} else {
			pre.edit().putBoolean("IsCanLocation", false).commit();
		}
	}
	
	/**
	 * The MapView lifecycle calls are forwarded as the Baidu map SDK expects.
	 */
	@Override
	protected void onPause() {
	     mMapView.onPause();  
	     super.onPause();  
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();  
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Closes the dialog and clears the handler. A locate thread that finishes later then
		// throws on the null handler, and its catch checks for null and sends nothing.
		super.onDestroy();
		mMapView.onDestroy();  
		if(dialog!=null){
			dialog.dismiss();
		}
		if (myHadler != null) {
			myHadler = null;
		}
		destoryBimap();
	}
	
	/**
	 * 清除闹钟铃声
	 */
	private void closeAlarm(String action){
		// AlarmManager.cancel matches a PendingIntent with the same component, action and request
		// code 2. The action passed in decides whether the sign-in or sign-out alarm is cancelled.
		AlarmManager alarmMgr_out = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent_sign_out = new Intent(this,SignAlertService.class);
		intent_sign_out.setAction(action);
		PendingIntent pendIntent_sign_out = PendingIntent.getService(this, 2, intent_sign_out, 0);
		//清除离线闹钟
		alarmMgr_out.cancel(pendIntent_sign_out);
	}
	
	//定位失败，弹出的Dialog框
	public void showAlertDialog(String status){
		// status comes from DisplayUtil.isOPenGPS. "2" leads to network advice and any other value
		// to GPS advice.
		String alertInfo = "";
		String t1 = "";
		String t2 = "";
		// For status "2", nothing is shown when the device is connected.
		if(status.equals("2")){
			//无网络
			if(DisplayUtil.isConnect(opcApplication)){
				return;
			}
			alertInfo = "网络不好的情况下,可能会无法获取地址,请确保网络畅通";
			t1 = "◎  在网络设置中,打开网络开关";
			t2 = "若较长时间网络未链接,请选择信号好的地方重新尝试";
		}else{
			alertInfo = "如需获取更精确的位置服务,请您在室外时执行以下操作";
			t1 = "◎  在位置设置中打开GPS";
			t2 = "确保您在室外操作，如GPS长时间无法定位，请关闭再重启手机GPS功能；注意GPS信号不停的闪烁表示手机正在获取GPS信号，请稍候";
		}
		
		// A new dialog is built on each call, with translucent full-screen styling.
		lDialog = new Dialog(SignActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.setContentView(R.layout.dialog_set);
		Button ok = (Button) lDialog.findViewById(R.id.exit_ok);
		Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
		TextView textview = (TextView) lDialog.findViewById(R.id.office_dialog_text);
		TextView tv1 = (TextView) lDialog.findViewById(R.id.dialog_set_tv_1);
		TextView tv2 = (TextView) lDialog.findViewById(R.id.dialog_set_tv_2);
		textview.setText(alertInfo);
		tv1.setText(t1);
		tv2.setText(t2);
		if(!isFinishing()){
			lDialog.show();
		}
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.cancel();
				Intent callGPSSettingIntent;
				// OK opens wireless settings or location settings, using the same status test.
				if(status.equals("2")){
					callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				}else{
					callGPSSettingIntent = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				}
				startActivity(callGPSSettingIntent);
			}
		});
		// Cancel only closes the dialog.
		cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isFinishing()){
					lDialog.cancel();
				}
			}
		});
	}
	
	// 地图覆盖物
	public void initOverlay() {
		// add marker overlay
		LatLng p1 = new LatLng(currentLocation.getBdLat(),currentLocation.getBdLon());
		// Puts a marker at the Baidu coordinates and zooms to level 18. The map is cleared first,
		// so only the latest marker remains.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(p1).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.clear();
		mBaiduMap.addOverlay(option);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(p1, 18);
		mBaiduMap.animateMapStatus(u);
	}
	
	//防止内存泄漏的handler
	static class MyHandler extends Handler {
        /**
         * The weak reference lets a message still in the queue run without keeping a closed
         * activity alive.
         */
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference= new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped.
            final Activity activity=mActivityReference.get();
            if (activity!=null) {
            	// Stays empty when currentLocation is null, so the address text is cleared and OK
            	// is refused.
            	String result = "";
            	//请求显示地址结果
            	if (((SignActivity)activity).currentLocation != null) {
            		// Chooses the address-composing helper by lbsType: Tencent, Amap, or
            		// compareBDGD for Baidu and any other type.
            		if (((SignActivity)activity).currentLocation.getLbsType() != null && "Tencent".equals(((SignActivity)activity).currentLocation.getLbsType())) {
            			result = Parsent.compareTencentAddress(((SignActivity)activity).currentLocation);
            		}else if(((SignActivity)activity).currentLocation.getLbsType() != null && "Amap".equals(((SignActivity)activity).currentLocation.getLbsType())){
            			result = Parsent.compareAmapAddress(((SignActivity)activity).currentLocation);
            		}else{
            			// After the address is composed, the dialog is shown if none of the Baidu,
            			// Amap or Tencent latitudes exceeds 15. Otherwise the map marker is drawn.
            			result = Parsent.compareBDGD(((SignActivity)activity).currentLocation);
            		}
        			//判断百度、高德和腾讯都没有找到有效坐标，则调取位置控制界面
        			if(!(((SignActivity)activity).currentLocation.getBdLat()>15) && !(((SignActivity)activity).currentLocation.getGdLat()>15) && !(((SignActivity)activity).currentLocation.getTxLat()>15)){
        				((SignActivity)activity).showAlertDialog(DisplayUtil.isOPenGPS((((SignActivity)activity).opcApplication)));
        			}else{
        			//	显示地图
        				((SignActivity)activity).initOverlay();
        			}
				} else {
					// 没有位置信息，弹出对话框
					((SignActivity)activity).showAlertDialog(DisplayUtil.isOPenGPS(((SignActivity)activity).opcApplication));
				}
            	((SignActivity)activity).addressText.setText(result);
				((SignActivity)activity).bar.setVisibility(View.GONE);
				((SignActivity)activity).iv_location.setVisibility(View.VISIBLE);
				((SignActivity)activity).addressText.setVisibility(View.VISIBLE);
            }
        }
    }
}
