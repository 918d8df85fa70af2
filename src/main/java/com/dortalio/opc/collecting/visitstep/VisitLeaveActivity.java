/*
 * Records the leave step of a customer visit: a summary, the next plan, the next visit date, a
 * visit type, a customer status, up to eight photos and the leave position. initDataCallBack fills
 * the form from intent extras or from the saved step, loads spinner options on a background task
 * and rebuilds the thumbnails, and it starts a location fix when the step has no coordinates yet.
 * Finishing first compares the distance to the point with a radius from Header and may warn or
 * block. Each pause copies the form into step with setData and then saves, uploads and marks the
 * point's visit on a background task.
 */
package com.dortalio.opc.collecting.visitstep;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortalio.dao.EnumDao;
import com.dortalio.dao.PointDao;
import com.dortalio.dao.VisitDao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForVisiting;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.service.RequestCurrentLocation;
import com.dortalio.opc.service.UpVisitDataService;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.response.FindPointEmumsResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.DigestUtil;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.ImageUtil;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Fields such as point, step, next, isClickNext, currentFileUrl and opcApplication are not
 * declared here, so they come from BaseActivityForVisiting; before and after are the
 * LoadDataFromServer callbacks.
 */
public class VisitLeaveActivity extends BaseActivityForVisiting implements
		LoadDataFromServer {
	EditText bfzj, nextPlan, xcrq;
	CustomerSpinner spinner;
	CustomerSpinner spinnerStatus;
	File file;
	/**
	 * These two ids are copied into step by setData. They stay empty until a spinner selection or
	 * the saved step supplies them.
	 */
	String visitTypeId = "";
	String visitStatusId = "";
	MyDatePickerDialog myDatePickerDialog;
	TextView selectDate, leavetime;
	List<Image> dotImagesList;
	ImageView takePicture;
	LinearLayout currentLayout;
	boolean isModify = false;
	boolean isCallBack = false;
	DisplayMetrics dm;
	ImageView removeImageView;// 要删除的缩略图
	Dialog lDialog_remove;

	Bitmap bMap = null;
	Bitmap currPhoto;
	/**
	 * findView replaces this default with about a quarter of the screen width.
	 */
	int imagesWidth = 190;
	Button ok, canel, continueCommit, cannelUp;
	LinearLayout leave_LinearLayout;
	List<TypeCodeEnum> opcEnumList, opcEnumStatusList;
	/**
	 * month is 1-based here, and onCreateDialog subtracts one before passing it to the picker.
	 */
	int year, month, day;
	CustomProgressDialog dialog;
	/**
	 * Set when the user chooses to continue in the out-of-range dialog, so rail mode "1" stops
	 * asking again.
	 */
	boolean isContinue = false;
	String provice;
	String city, county;
	/**
	 * Stay null until the location handler runs, and setData copies the location fields only when
	 * both are set.
	 */
	String bdLat, bdLon;
	Dialog edialog;
	/**
	 * Stays 0 when the point has no longitude, so in that case the rail check in checkIsNull never
	 * triggers.
	 */
	double distance;
	CurrentLocation currentLocation;
	String address;

	LinearLayout lay_yes_or_no;
	RadioButton rb_yes, rb_no;

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = Parsent.compareBDGD(currentLocation);
			if (currentLocation != null) {
				bdLat = currentLocation.getBdLat() + "";
				bdLon = currentLocation.getBdLon() + "";
				// The address gets a mock-location prefix whenever checkSimulation says mock
				// positions are possible.
				if (checkSimulation()) {
					address = "模拟位置：" + result;
				} else {
					address = result;
				}
				provice = currentLocation.getBdProvince();
				city = currentLocation.getBdCity();
				county = currentLocation.getBdCountry();
				if (point.getLongitude() != null
						&& !point.getLongitude().equals("")) {
					distance = DisplayUtil.getShortDistance(
							currentLocation.getBdLon(),
							currentLocation.getBdLat(),
							Parsent.toDouble(point.getLongitude()),
							Parsent.toDouble(point.getLatitude()));
				}
			}
		}
	};
	/**
	 * 检测虚拟位置
	 *
	 * @return
	 */
	private boolean checkSimulation() {
		// Before Android 6.0 the answer comes from the ALLOW_MOCK_LOCATION setting. From 6.0 on,
		// the method tries to register and enable a GPS test provider: success means this app may
		// mock locations, and a SecurityException means it may not.
		boolean canMockPosition = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// 6.0以下是否开启模拟位置,1是0否
			if (Settings.Secure.getInt(getContentResolver(),
					Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0) {
				canMockPosition = true;
			} else {
				canMockPosition = false;
			}
		} else {
			canMockPosition = false;
			try {
				// 能添加测试位置源即视为可模拟位置
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				String providerStr = LocationManager.GPS_PROVIDER;
				LocationProvider provider = locationManager
						.getProvider(providerStr);
				if (provider != null) {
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
				}else {
					// When the device has no GPS provider, a test provider is registered with
					// fixed capability flags instead of copied ones.
					locationManager.addTestProvider(
							providerStr
							, true, true, false, false, true
							, true, true
							, Criteria.POWER_HIGH, Criteria.ACCURACY_FINE);
				}
				locationManager.setTestProviderEnabled(providerStr, true);
				locationManager.setTestProviderStatus(
						providerStr, LocationProvider.AVAILABLE, null, System.currentTimeMillis());
				canMockPosition = true;
			} catch (SecurityException e) {
				canMockPosition = false;
			}
		}
		return canMockPosition;
	}

	@Override
	public void findView() {
		// The layout has to be set before super.findView so that the base class can find its own
		// views in it.
		setContentView(R.layout.visit_leave);
		super.findView();
		bfzj = (EditText) findViewById(R.id.collecting_clientvisit_bfzj);
		xcrq = (EditText) findViewById(R.id.collecting_clientvisit_date);
		nextPlan = (EditText) findViewById(R.id.collecting_clientvisit_dbsx);
		spinner = (CustomerSpinner) findViewById(R.id.collecting_clientvisit_bffl);
		spinnerStatus = (CustomerSpinner) findViewById(R.id.collecting_clientvisit_khzt);
		selectDate = (TextView) findViewById(R.id.visitstep_header_selectDate);
		leavetime = (TextView) findViewById(R.id.visit_visitzj_leavetime);
		takePicture = (ImageView) findViewById(R.id.visit_sign_project_add);
		currentLayout = (LinearLayout) findViewById(R.id.visit_sign_project_bottom);
		leave_LinearLayout = (LinearLayout) findViewById(R.id.visit_visitzj_LinearLayout);
		lay_yes_or_no = (LinearLayout) findViewById(R.id.lay_yes_or_no);
		rb_yes = (RadioButton) findViewById(R.id.rt_yes);
		rb_no = (RadioButton) findViewById(R.id.rt_no);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width goes to dip, is divided by four and goes back to px. For example, 1080 px at
		// density 3 is 360 dip, then 90 dip, then about 270 px.
		imagesWidth = DisplayUtil.dip2px(opcApplication,
				DisplayUtil.px2dip(opcApplication, dm.widthPixels) / 4);
		// The base class's next button becomes the finish button on this last step.
		next.setText(getString(R.string.finish));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nothing is saved until initData has supplied point and step. Opening the camera also
		// pauses the activity, so the form is saved then too.
		if (point != null && step != null) {
			setData();
			save();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryBimap();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		xcrq.setOnClickListener(this);
		takePicture.setOnClickListener(this);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 indexes opcEnumList directly, because the adapter is built from that list
				// in the same order.
				visitTypeId = opcEnumList.get(arg2).getId();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				visitStatusId = opcEnumStatusList.get(arg2).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// This is the continue button of the out-of-range dialog. isContinue lets checkIsNull pass
		// the "1" rail mode on this attempt.
		case R.id.dialog_checkupdate_ok:
			if (edialog != null)
				edialog.dismiss();
			isContinue = true;
			isClickNext=true;
			if(!checkIsNull("01"))
			nextStep();
			break;

		case R.id.dialog_checkupdate_cannel:
			if (edialog != null)
				edialog.dismiss();
			break;

		case R.id.visit_sign_project_add: // 相机
			/*
			 * 按钮事件，跳转相机
			 */
			// 在展示之前需要释放图片
			destoryBimap();
			try {
				// 用于文件的命名
				currentFileUrl = System.currentTimeMillis() + ".jpg";
				String SDCARD = Environment.getExternalStorageDirectory() + "/";
				String pathName = "dortalio_picture";
				String path = SDCARD + pathName;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdir();
				}
				// 创建文件
				file = new File(dir, currentFileUrl);
				// Any file with the same name is removed first, and an empty one is created only
				// when external storage is mounted.
				file.delete();

				if (!file.exists()) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED))
					{
						file.createNewFile();
					}
				}
				Intent captureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra("return-data", true);
				captureIntent.putExtra("rotation", 90);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				// onActivityResult recognises the capture by request code 1111.
				startActivityForResult(captureIntent, 1111);

				// 将拍照时的经纬度进行保存,为过后标注照片使用
				startRequestCurrentLocation();

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.visit_visitzj_LinearLayout: // 离店时间
			leavetime.setText(AllDate.get24DateTime());
			break;

		case R.id.collecting_clientvisit_date: // 下次拜访日期
			// Dialog id 1 is built by onCreateDialog; showDialog creates it once and then reuses
			// it.
			showDialog(1);

			break;
		case R.id.visiting_top_next:
			// 检查数据是否已经初始化
			if(point==null || step==null){
				showToast("数据格式不正确");
				break;
			}
				// With isClickNext set, checkIsNull marks the step finished, and nextStep runs
				// only when the rail check does not block.
				isClickNext=true;
				if(!checkIsNull("01"))
				nextStep();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when leaving must be stopped, and otherwise returns false after updating the
	 * step status. Type "01" runs the range check first; "02", used by the save task, goes
	 * straight to the status update. Rail mode "0" turns the check off, "1" shows a
	 * continue-or-cancel dialog unless isContinue is set, and "2" blocks with a toast. For
	 * example, mode "2" with radius "500" and a distance of 650 shows the toast and returns true.
	 */
	private boolean checkIsNull(String type) {
		if (type.equals("01")) {
			String outRail = Header.getInstance(opcApplication)
					.getIsOutRail();
			if (!outRail.equals("0")) {
				String outRailR = Header.getInstance(opcApplication)
						.getOutRailR();
				float rail = Parsent.toFloat(outRailR);
				if (distance > rail) {
					if (outRail.equals("1") && !isContinue) {
						if (edialog == null) {
							createAlertDialog();
						}
						edialog.show();
						isClickNext = false;
						return true;
					}else if(outRail.equals("2")){
						showToast("您已超出了范围,请核对地址后再进行离店");
						isClickNext = false;
						return true;
					}
				}
			}
		}
		// A finish click sets status "1". Otherwise the status becomes "-1" when a radio button or
		// any text field has input. A status of "2" is then turned into "1", and since that check
		// comes last, it only sees a "2" the input did not replace.
		if (isClickNext) {
			step.setStatusCode("1");
		} else {
			if (rb_no.isChecked() || rb_yes.isChecked())
				step.setStatusCode("-1");
			if (!xcrq.getText().toString().equals("")
					|| !nextPlan.getText().toString().equals("")
					|| !bfzj.getText().toString().equals(""))
				step.setStatusCode("-1");
			if (step.getStatusCode().equals("2"))
				step.setStatusCode("1");
		}
		return false;

	}

	private void save() {
		// Each call runs a new task, because an AsyncTask can only execute once.
		new SavePreAsyn().execute();
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initDataCallBack() {
		// Called by the base class once data is loaded; without a point and a step there is
		// nothing to show.
		if(step==null || point==null)
				return;
		// 是否执行标准拜访
			lay_yes_or_no.setVisibility(step.getIsEableStandard() == 0 ? View.GONE
					: View.VISIBLE);
		if (step.getStandardStatus() != null) {
			if (step.getStandardStatus().equals("1"))
				rb_yes.setChecked(true);
			else
				rb_no.setChecked(true);
		}

		// Today's date is the default for the next-visit picker.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		int tmpMonth = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		month = tmpMonth + 1;
		Intent intent = getIntent();
		boolean isSkip = false;
		// Intent extras prefill the form. When IsSkip is true, the step's own values below do not
		// overwrite them.
		if (intent != null) {
			String descriptionStr = intent.getStringExtra("Description");
			String nextPlanStr = intent.getStringExtra("NextPlan");
			String nextDateStr = intent.getStringExtra("NextDate");
			String visitDocDate = intent.getStringExtra("VisitDocDate");

			visitTypeId = intent.getStringExtra("VisitTypeId");
			isSkip = intent.getBooleanExtra("IsSkip", false);
			xcrq.setText(nextDateStr);
			bfzj.setText(descriptionStr);
			nextPlan.setText(nextPlanStr);
			selectDate.setText(visitDocDate);
			leavetime.setText(step.getStepDate());
		}

		if (!isSkip) {
			leavetime.setText(step.getStepDate());
			xcrq.setText(step.getNextDate());
			bfzj.setText(step.getDescription());
			nextPlan.setText(step.getNextPlan());
			visitTypeId = step.getVisitTypeId();
			visitStatusId = step.getCustStatusId();

			selectDate.setText(step.getDocDate());
		}

		// When the step already holds coordinates, the distance is measured from them and no new
		// fix is requested; otherwise getAddress starts one.
		if (step.getlAT() != null && !step.getlAT().equals("")) {
			if (point.getLongitude() != null && !point.getLongitude().equals(""))
			distance = DisplayUtil.getShortDistance(
					Parsent.toDouble(step.getlON()),
					Parsent.toDouble(step.getlAT()),
					Parsent.toDouble(point.getLongitude()),
					Parsent.toDouble(point.getLatitude()));
		} else {

			getAddress();
		}

		dotImagesList = step.getImages();
		// Both calls start background tasks and return at once.
		getEnumList();
		initImage();

	}

	/**
	 * Rebuilds the thumbnail strip. It clears the layout but keeps the add button, decodes each
	 * image on a background thread (URLs containing "http" from the network, others from a file),
	 * and adds each one as it is published. Images whose url is empty were removed through the
	 * delete dialog and are skipped.
	 */
	private void initImage() {
		new AsyncTask<Void, Image, Void>() {
			protected void onPreExecute() {
				currentLayout.removeAllViews();// 清空所有子对象
				currentLayout.addView(takePicture);
			}

			@SuppressLint("SdCardPath")
			protected Void doInBackground(Void... params) {
				for (final Image i : dotImagesList) {
					if (i.getUrl() != null && !i.getUrl().equals("")) {
						i.setPhoto(null);
						if (i.getUrl().contains("http")) {
							currPhoto = ImageUtil.decodeUrl(i.getUrl(),
									dm.widthPixels / 4 + 20,
									dm.widthPixels / 4 + 20);
							i.setBitMap(currPhoto);
						} else {
							currPhoto = ImageUtil.decodeFile(i.getUrl(),
									dm.widthPixels / 4 + 20,
									dm.widthPixels / 4 + 20);

							i.setBitMap(currPhoto);
						}
						publishProgress(i);
					}

				}

				isCallBack = true;
				return null;
			}

			protected void onProgressUpdate(Image... values) {
				super.onProgressUpdate(values);
				final ImageView imageView = createImageView();
				imageView.setImageBitmap(values[0].getBitMap());
				// Index 0 puts the newest thumbnail first and keeps the add button last.
				currentLayout.addView(imageView, 0);
				imageView.setTag(values[0]);
				// The child count includes the add button, so 9 children means 8 thumbnails, the
				// same limit showImage uses.
				if (currentLayout.getChildCount() >= 9)
					takePicture.setVisibility(View.GONE);

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						removeImageView = imageView;
						createRemoveDialog();
					}
				});
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Handles a capture whose file exists on disk but has no entry in dotImagesList
				// yet, by adding it through showImage.
				if (currentFileUrl!=null && currentFileUrl.length() > 0) {
					String picturePath = "/sdcard/dortalio_picture/"
							+ currentFileUrl;
					File f = new File(picturePath);
				if (f.exists()) {
						boolean isSave = false;
						for (Image i : dotImagesList) {
							if (i.getUrl().equals(picturePath)) {
								isSave = true;
								break;
							}
						}
					if (!isSave) {
							showImage();
						}
					}
				}
			}

		}.execute();
	}

	/**
	 * Loads the VisitType options and a status list, CustStatus for bizType "02" and
	 * AgentCustStatus otherwise, from the local EnumDao while the progress dialog shows, then
	 * fills both spinners.
	 */
	public void getEnumList() {
		new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				EnumDao edao = new EnumDao(opcApplication);
				opcEnumList = edao.getEnumByTypeCode("VisitType");

				if (point.getBizType() != null
						&& point.getBizType().equals("02"))
					opcEnumStatusList = edao
							.getEnumByTypeCode("CustStatus");
				else
					opcEnumStatusList = edao
							.getEnumByTypeCode("AgentCustStatus");

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (!isFinishing()) {
					// The dialog is dismissed only while the activity is not finishing.
					dialog.dismiss();
				}
				initSpinner(null);

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new CustomProgressDialog(VisitLeaveActivity.this);
					dialog.setMessage(VisitLeaveActivity.this.getResources()
							.getString(R.string.waiting));
				}
				dialog.show();
			}
		}.execute();
	}

	@Override
	public void before() {
		// 设定加载等待界面
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(this.getResources().getString(R.string.waiting));
		}
		dialog.show();
	}

	/**
	 * The response is passed on to initSpinner, which fills the spinners from opcEnumList and
	 * opcEnumStatusList.
	 */
	@Override
	public void after(Object t) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (t != null) {
			FindPointEmumsResponse response = (FindPointEmumsResponse) t;
			initSpinner(response);
		}
	}

	/**
	 * Selects the saved visit type, and the step's customer status or the point's status when the
	 * step has none. With no match the spinner stays at its default position. setSelection also
	 * fires the item listeners, and that is how visitStatusId picks up the point's status.
	 */
	private void initSpinner(FindPointEmumsResponse response) {
		spinner.setList(getData(opcEnumList));
		spinner.setAdapter(getSpinnerAdapter(opcEnumList));
		for (TypeCodeEnum e : opcEnumList) {
			if (e.getId().equals(visitTypeId)) {
				spinner.setSelection(opcEnumList.indexOf(e));
				break;
			}
		}

		spinnerStatus.setList(getData(opcEnumStatusList));
		spinnerStatus.setAdapter(getSpinnerAdapter(opcEnumStatusList));
		String custStatus = step.getCustStatusId();
		for (TypeCodeEnum e : opcEnumStatusList) {
			if (custStatus == null
					|| custStatus.equals("")) {
				if (e.getId().equals(point.getStatusId())) {
					spinnerStatus.setSelection(opcEnumStatusList.indexOf(e));
					break;
				}
			} else {
				if (e.getId().equals(custStatus)) {
					spinnerStatus.setSelection(opcEnumStatusList.indexOf(e));
					break;
				}
			}

		}
	}

	private ArrayList<String> getData(List<TypeCodeEnum> list) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (TypeCodeEnum c : list) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		// The picker takes a 0-based month, so month - 1 is passed. Only a non-zero dialog id
		// writes a result. The text has no zero padding: March 7 becomes the year followed by
		// "-3-7".
		myDatePickerDialog = new MyDatePickerDialog(VisitLeaveActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (id != 0) {
							xcrq.setText(new StringBuilder().append(year)
									.append("-").append(monthOfYear + 1)
									.append("-").append(dayOfMonth));
						}
					}
				}, year, month - 1, day);
		return myDatePickerDialog;

	}

	private class MyDatePickerDialog extends DatePickerDialog {
		@SuppressWarnings("deprecation")
		public MyDatePickerDialog(Context context,
				OnDateSetListener calllBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, calllBack, year, monthOfYear, dayOfMonth);
		}
	}

	@SuppressLint("SdCardPath")
	private void showImage() {
		if (currentLayout != null
				&& currentFileUrl != null
				&& currentFileUrl.length() != 0) {
			String picturePath = "/sdcard/dortalio_picture/" + currentFileUrl;
			currPhoto = ImageUtil.decodeFile(picturePath,
					dm.widthPixels / 4 + 20, dm.widthPixels / 4 + 20);
			Image img = new Image();
			img.setUrl(picturePath);
			img.setTime(AllDate.get24DateTime());
			// An existing id is kept, otherwise a random UUID is assigned.
			img.setId(img.getId() == null ? UUID.randomUUID().toString()
					: img.getId());
			// 将拍照时经纬及地址进行保存,为过后标注照片使用

			if (OPCApplication.getInstance().currentLocation != null) {
				img.setLON(String.valueOf(OPCApplication.getInstance().currentLocation.getBdLon()));
				img.setLAT(String.valueOf(OPCApplication.getInstance().currentLocation.getBdLat()));

				img.setAddress(OPCApplication.getInstance().currentLocation.getGdAddress());
				if (img.getAddress() == null || img.getAddress().length() == 0)
					img.setAddress(OPCApplication.getInstance().currentLocation
							.getBdAddress());
			}

			img.setSha1(DigestUtil.getSHA1(picturePath));
			dotImagesList.add(img);// 添加到照片列表中
			final ImageView image = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 4 - 10,
					dm.widthPixels / 4 - 10);
			params.setMargins(5, 5, 5, 0);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setTag(img);
			image.setImageBitmap(currPhoto);

			currentLayout.addView(image, 0);// 添加到viewgroup中

			// The add button is hidden once imageListValidSize reports 8 or more images.
			int imageCount = imageListValidSize(dotImagesList);
			if (imageCount >= 8) // >= 8
				takePicture.setVisibility(View.GONE);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeImageView = image;
					createRemoveDialog();

				}
			});
		}
	}

	private ImageView createImageView() {
		ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 4 - 10,
				dm.widthPixels / 4 - 10);
		params.setMargins(5, 5, 5, 0);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return image;
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1111) {
			// A cancelled capture adds no image.
			if (isHasSdcard() && resultCode != RESULT_CANCELED) {
				showImage();
			}
		}
	}

	/**
	 * External storage counts as present only in the MEDIA_MOUNTED state.
	 */
	public static boolean isHasSdcard() {
		// 判断sdcard是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	private void destoryBimap() {
		if (bMap != null) {
			bMap = null;
		}
	}

	/**
	 * 提示是否删除图片的弹框
	 */
	public void createRemoveDialog() {

		// The dialog is built once and reused, and removeImageView, set just before show, decides
		// which thumbnail the ok button removes.
		if (lDialog_remove == null) {
			lDialog_remove = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);

			lDialog_remove.setContentView(R.layout.dialog_image_remove);

			ok = (Button) lDialog_remove.findViewById(R.id.image_remove_ok);
			canel = (Button) lDialog_remove
					.findViewById(R.id.image_remove_canel);

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (removeImageView != null) {// 这里的imageview为当前要删除的imageView
						LinearLayout layout = (LinearLayout) removeImageView
								.getParent();
						layout.removeView(removeImageView);
						((Image) removeImageView.getTag()).setUrl("");// 标识此图片为系统删除的
						lDialog_remove.dismiss();// 关闭弹框
						// A removal drops the count below the limit, so the add button is shown
						// again.
						takePicture.setVisibility(View.VISIBLE);
					}

				}

			});

			canel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					lDialog_remove.cancel(); // 关闭删除提示弹框
				}

			});
		}
		lDialog_remove.show();
	}

	/**
	 * Copies the form into step. The doc dates are reset to now on every call. The step date is
	 * set only while the step is not committed, and the position fields are copied only after a
	 * fix has arrived. A visitdaily id is created once, and every image is linked to it.
	 */
	private void setData() {
		if(rb_yes.isChecked())
			step.setStandardStatus("1");
		else if(rb_no.isChecked())
			step.setStandardStatus("0");
		
		step.setPointId(point.getId());
		step.setPoint(point.getName());
		step.setDocDate(AllDate.getCurrentTime());// 单据日期
		step.setVisitDocDate(AllDate.getCurrentTime());
		step.setNextDate(xcrq.getText().toString());// 下次拜访时间
		step.setNextPlan(Parsent.toString(nextPlan.getText().toString()));
		step.setDescription(Parsent.toString(bfzj.getText().toString()));
		step.setVisitTypeId(visitTypeId);
		step.setCustStatusId(visitStatusId);
		if (bdLat != null && bdLon != null) {
			step.setlAT(bdLat);
			step.setlON(bdLon);
			step.setAddress(address);
			step.setCity(city);
			step.setCounty(county);
			step.setProvince(provice);
		}
		if (step.getIscommited() == null
				|| step.getIscommited().equals(("0")))
			step.setStepDate(AllDate.get24DateTime());
		step.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
		if (step.getVisitdailyId() == null)
			step.setVisitdailyId(UUID.randomUUID().toString());

		for (Image img : dotImagesList) {
			img.setItemId(step.getVisitdailyId());
			img.setId(img.getId() == null ? UUID.randomUUID().toString() : img
					.getId());
			// Each save stamps every photo with the current time again.
			img.setPhotoDate(AllDate.get24DateTime());
		}
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	private ArrayAdapter getSpinnerAdapter(final List<TypeCodeEnum> list) {
		// getView inflates a fresh row on every call, and each row shows only the enum's name.
		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TypeCodeEnum o = list.get(position);
				View view = LayoutInflater.from(opcApplication).inflate(
						R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) view
						.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(o.getName());
				return view;
			}
		};

		return adapter;
	}

	@SuppressLint("HandlerLeak")
	private void getAddress() {

		opcApplication.currentLocation = null;
		Intent intent = new Intent(this, RequestCurrentLocation.class);
		startService(intent);

		new Thread() {
			public void run() {
				int count = 0;
				try {
					while (true) {
						if (opcApplication.currentLocation != null
								&& opcApplication.currentLocation.isOver) {
							break;
						}
						Thread.sleep(200);
						count++;
						if (count > 100) {
							break;
						}
					}

					currentLocation = opcApplication.currentLocation;// 读取后赋值，否则有可能读取不成功
					myHandler.sendEmptyMessage(0);

				} catch (Exception e) {
					opcApplication.currentLocation = null;
					myHandler.sendEmptyMessage(0);

				}
			};
		}.start();

	}

	/**
	 * The two buttons use this activity's onClick, under the dialog_checkupdate_ok and
	 * dialog_checkupdate_cannel cases.
	 */
	private void createAlertDialog() {// 离店位置超出范围时的提示框
		edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.dialog_checkupdate);
		continueCommit = (Button) edialog
				.findViewById(R.id.dialog_checkupdate_ok);
		cannelUp = (Button) edialog.findViewById(R.id.dialog_checkupdate_cannel);
		TextView info = (TextView) edialog
				.findViewById(R.id.dialog_checkupdate_info);
		TextView title = (TextView) edialog
				.findViewById(R.id.dialog_checkupdate_title);
		title.setText("");
		info.setText("您的离店位置超出了规定的范围,建议您更正位置后再提交数据");
		continueCommit.setText("继续提交");
		cannelUp.setText("取消提交");

		cannelUp.setOnClickListener(this);
		continueCommit.setOnClickListener(this);
	}

	/**
	 * Runs the save off the main thread. checkIsNull("02") updates only the status, the step is
	 * written through VisitDao, the upload service starts when a connection exists, and the
	 * point's visit for today is recorded with the step's id and upload flag.
	 */
	private class SavePreAsyn extends AsyncTask<String, Void, Void> {
		protected Void doInBackground(String... params) {
			VisitDao visitDao = new VisitDao(opcApplication);
			if(point!=null && step!=null){
				checkIsNull("02");
				visitDao.updateStep(step);
				if (DisplayUtil.isConnect(opcApplication)) {
					Intent serviceUpVisitData = new Intent(
							VisitLeaveActivity.this, UpVisitDataService.class);
					startService(serviceUpVisitData);
				}
				PointDao dao = new PointDao(opcApplication);
				dao.updateTodayVisitById(point.getId(),
						AllDate.getCurrentTime(), step.getVisitdailyId(), step.getIsUpLoad());
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

}
