/*
 * Runs the sign-in step of a visit. The user picks a first-level item in a spinner, fills in the
 * inputs built for its second-level items, attaches up to eight photos per item, and records a
 * location from Baidu or from a provider chosen in a popup. initDataCallBack runs after the
 * inherited loading has set step and point. It builds one photo row per item and selects a spinner
 * position, and the spinner listener then rebuilds the inputs and loads that item's photos. A
 * location comes from a worker thread that polls the application's shared currentLocation;
 * myHandler then shows the address, the map marker and the distance on the UI thread. onPause
 * copies the screen into step with setData and stores it through SavePreAsyn, while the next
 * button validates with checkIsNull("01") before nextStep.
 */
package com.dortalio.opc.collecting.visitstep;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.dortalio.dao.PointDao;
import com.dortalio.dao.VisitDao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.myview.SecnodProjectView;
import com.dortalio.myview.SecondProjectSonView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForVisiting;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.service.AmapCurrentLocation;
import com.dortalio.opc.service.TencentCurrentLocation;
import com.dortalio.opc.service.UpVisitDataService;
import com.dortalio.pojo.Dot;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.util.AllDate;
import com.dortalio.util.BaiduLbsUtils;
import com.dortalio.util.DigestUtil;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.ImageUtil;
import com.dortalio.util.Parsent;
import com.dortalio.util.TencentLbsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("SdCardPath")
public class VisitSignActivity extends BaseActivityForVisiting {

	LinearLayout project, secnod, bottomLay, addressLinearLayout;
	ImageView takePicture, removeImageView;
	TextView address, signTime;
	ImageView ivLocation;
	EditText comment;
	CustomerSpinner spinner;
	/**
	 * Photo row of the selected first-level item; showImage adds new thumbnails here.
	 */
	LinearLayout currentLayout;
	/**
	 * First-level item selected in the spinner; the comment box and the second-level views edit
	 * this object.
	 */
	Dot currentDotInfo;
	ProgressBar bar;
	/**
	 * Distance from the located position to the customer point, compared with the fence radius in
	 * checkIsNull; it stays 0 until one of the two distance calculations runs.
	 */
	double distance;
	/**
	 * The step's first-level items, replaced in initDataCallBack; their order matches the spinner
	 * positions and image_LinearLayoutList.
	 */
	List<Dot> firstProj = new ArrayList<Dot>();
	/**
	 * One photo row per first-level item, at the same index as firstProj and the spinner position.
	 */
	List<LinearLayout> image_LinearLayoutList = new ArrayList<LinearLayout>();
	Dialog lDialog, lDialog_remove, edialog;
	Button ok, canel, cannelUp, continueCommit;
	CurrentLocation currentLocation;
	// 百度
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Set only after myHandler accepts a location; setData writes the address and coordinates into
	 * step only when these are non-null.
	 */
	String bdLat, bdLon;
	PopupWindow pwChoiceMapLoc;
	File file;
	/**
	 * Last decoded bitmap, written in background work and read in the UI callback that follows it.
	 */
	Bitmap currPhoto;
	ProgressDialog dialog;
	/**
	 * Image list of the selected item; showImage appends new photos to it.
	 */
	List<Image> dotImagesList = null;
	DisplayMetrics dm;
	Bitmap bMap = null;
	int imagesWidth = 190;
	/**
	 * True until the first spinner selection, so that the empty comment box is not saved into an
	 * item before any item was shown.
	 */
	boolean isFirstSpinner = true;
	/**
	 * Set once the user picks "continue" in the out-of-fence dialog, which lets fence mode "1"
	 * pass on the next check.
	 */
	boolean isContinue = false;

	@SuppressLint("InlinedApi")
	public void findView() {
		// The map SDK is initialised before setContentView because the layout inflates a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.visit_signin);
		project = (LinearLayout) findViewById(R.id.visit_sign_project_LinearLayout);
		secnod = (LinearLayout) findViewById(R.id.visit_sign_secnod_LinearLayout);
		takePicture = (ImageView) findViewById(R.id.visit_sign_project_add);
		bottomLay = (LinearLayout) findViewById(R.id.visit_sign_project_bottom);
		addressLinearLayout = (LinearLayout) findViewById(R.id.visit_sign_addressLinearLayout);
		address = (TextView) findViewById(R.id.visit_sign_address);
		ivLocation = (ImageView) findViewById(R.id.visit_sign_location);
		signTime = (TextView) findViewById(R.id.visit_sign_time);
		comment = (EditText) findViewById(R.id.visit_sign_project_comment);
		spinner = (CustomerSpinner) findViewById(R.id.visit_sign_project_spinner);
		bar = (ProgressBar) findViewById(R.id.visit_sign_ProgressBar);
		this.mMapView = (MapView) findViewById(R.id.sign_bmapView);
		this.mBaiduMap = this.mMapView.getMap();
		super.findView();

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Pixel width is converted to dp, divided by four and converted back, giving a quarter of
		// the screen width.
		imagesWidth = DisplayUtil.dip2px(opcApplication,
				DisplayUtil.px2dip(opcApplication, dm.widthPixels) / 4);
	}

	@Override
	protected void onResume() {
		// Map view lifecycle calls are forwarded so the map pauses, resumes and is released
		// together with the activity.
		this.mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		this.mMapView.onPause();
		super.onPause();

		// With no items there is nothing to save; otherwise every pause persists the screen.
		if (firstProj == null || firstProj.size() == 0) {
			return;
		}
		// setData must run first so step holds the current comment, location and generated ids
		// before the background save writes it.
		setData();
		save();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.mMapView.onDestroy();
		destoryBimap();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		takePicture.setOnClickListener(this);
		addressLinearLayout.setOnClickListener(this);
		// Mirrors each edit into the current item. fillSecnodProj's setText also fires this, which
		// is why currentDotInfo must be switched before that call; otherwise the previous item
		// would get the new item's text.
		comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				if (currentDotInfo != null) {
					currentDotInfo.setInfo(arg0.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent,
					final View view, final int position, long id) {
				// currentSpinnerItem is inherited state, used by initDataCallBack to restore this
				// selection.
				currentSpinnerItem = position;
				if (!isFirstSpinner) {
					// Writes the comment box into the previously selected item before
					// currentDotInfo is switched.
					saveCurrentProj();
				}

				currentDotInfo = firstProj.get(position);
				fillSecnodProj(position);
				currentLayout = image_LinearLayoutList.get(position);
				// Shows only the row at the selected position; rows are distinct objects, so
				// indexOf finds each one's own index.
				for (LinearLayout lay : image_LinearLayoutList) {
					if (position == image_LinearLayoutList.indexOf(lay)) {
						lay.setVisibility(View.VISIBLE);
					} else {
						lay.setVisibility(View.GONE);
					}
				}
				isFirstSpinner = false;

				dotImagesList = currentDotInfo.getImages();
				int imageCount = imageListValidSize(dotImagesList);
				// Eight photos with a non-empty URL is the limit; the add button is hidden at that
				// count.
				if (imageCount >= 8) {
					takePicture.setVisibility(View.GONE);
				} else {
					takePicture.setVisibility(View.VISIBLE);
				}

				// Without photos to show, the loader below does not run and the rows are not
				// cleared.
				if (dotImagesList == null || imageCount <= 0) {
					return;
				}
				// Loads the item's photos off the UI thread and publishes each one, so thumbnails
				// appear as they decode. The spinner position is passed in as the row index.
				new AsyncTask<Integer, Image, Void>() {

					int index = 0;

					@Override
					protected void onPreExecute() {
						// Clears every row first so that selecting an item again does not
						// duplicate its thumbnails.
						for (LinearLayout imageLayout : image_LinearLayoutList) {
							imageLayout.removeAllViews();
						}
					}

					@Override
					protected Void doInBackground(Integer... params) {

						for (Image i : dotImagesList) {
							// An empty URL marks a photo removed through the remove dialog, so it
							// is skipped.
							if (i.getUrl() != null && !i.getUrl().equals("")) {
								i.setPhoto(null);

								if (i.getUrl().contains("http")) {
									// Decodes to about a quarter of the screen width plus 20; for
									// example, a 1080-pixel-wide screen gives a 290-pixel bound. A
									// URL containing "http" is fetched, and anything else is read
									// as a file path.
									currPhoto = ImageUtil.decodeUrl(
											i.getUrl(), (dm.widthPixels / 4) + 20,
											(dm.widthPixels / 4) + 20);
									i.setBitMap(currPhoto);
								} else {
								 
								 currPhoto = ImageUtil.decodeFile(i.getUrl(),
								 (dm.widthPixels / 4) + 20, (dm.widthPixels /
								 4) + 20);
								 i.setBitMap(currPhoto);
								}

								index = params[0];

								publishProgress(i);
							}
						}
						return null;
					}

					@Override
					protected void onProgressUpdate(Image... values) {
						super.onProgressUpdate(values);
						// Each thumbnail is inserted at the front of the row, so the row shows the
						// list in reverse order.
						final ImageView imageView = createImageView();

						imageView.setImageBitmap(values[0].getBitMap());
						imageView.invalidate();
						image_LinearLayoutList.get(index).addView(imageView, 0);
						// The tag carries the Image so the remove dialog can blank its URL.
						imageView.setTag(values[0]);
						imageView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										removeImageView = imageView;
										createRemoveDialog();
									}
								});
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						// A capture is still pending when currentFileUrl is set. If that file
						// exists and no image in the list points to it, showImage adds it now.
						if (currentFileUrl == null
								|| currentFileUrl.length() <= 0) {
							return;
						}
						String picturePath = "/sdcard/dortalio_picture/"
								+ currentFileUrl;
						File picFile = new File(picturePath);

						if (picFile.exists()) {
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
				}.execute(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Stores the comment box text into the current item.
	 */
	protected void saveCurrentProj() {

		if (currentDotInfo != null) {
			currentDotInfo.setInfo(comment.getText().toString());
		}
	}

	/**
	 * Rebuilds the second-level inputs of currentDotInfo, choosing the view type by input mode.
	 * Mode "001" gives a yes/no checkbox pair. Modes "002", "003", "004" and "010" give a text
	 * field, "005" a spinner, "006" and "007" a single-choice checkbox list, and "008" a view
	 * built from the item itself. Any other mode gets no view.
	 */
	protected void fillSecnodProj(int index) {
		List<Dot> secnodProj = currentDotInfo.getDot();

		comment.setText(currentDotInfo.getInfo());

		// Cleared so that switching items does not stack the views of both items.
		secnod.removeAllViews();
		for (final Dot d : secnodProj) {

			if (d.getInputMode().equals("001")) {
				final SecnodProjectView secnodView = new SecnodProjectView(this,
						"001");

				secnodView.getCheckBox().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								final CheckBox checkBox = (CheckBox) v;
								// Checking yes stores "1" and unchecks no. Unchecking stores "",
								// which checkIsNull counts as not filled.
								if (checkBox.isChecked()) {
									d.setIsOk("1");
									secnodView.getCheckBoxNot().setChecked(
											false);

								} else {
									d.setIsOk("");
								}
							}
						});

				secnodView.getCheckBoxNot().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								CheckBox checkBox = (CheckBox) v;
								if (checkBox.isChecked()) {
									d.setIsOk("0");
									secnodView.getCheckBox()
											.setChecked(false);
								} else {
									d.setIsOk("");
								}
							}
						});
				// Restores the saved answer when the view is rebuilt.
				if (d.getIsOk() != null && d.getIsOk().equals("1")) {
					secnodView.getCheckBox().setChecked(true);
				}
				if (d.getIsOk() != null && d.getIsOk().equals("0")) {
					secnodView.getCheckBoxNot().setChecked(true);
				}
				secnodView.setNameStr(d.getName());
				secnod.addView(secnodView);
			}

			if (d.getInputMode().equals("002")
					|| d.getInputMode().equals("003")
					|| d.getInputMode().equals("004")
					|| d.getInputMode().equals("010")) {
				SecnodProjectView secnodView = new SecnodProjectView(this,
						d.getInputMode());
				// The watcher is added before setText, so loading the saved value writes the same
				// value back into iDecimal.
				secnodView.getEdit().addTextChangedListener(new TextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
						d.setiDecimal(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
				});
				secnodView.getEdit().setText(d.getiDecimal());
				secnodView.setNameStr(d.getName());
				secnod.addView(secnodView);
			}

			if (d.getInputMode().equals("005")) {
				SecnodProjectView secnodView = new SecnodProjectView(this,
						d.getInputMode());
				CustomerSpinner enumSpinner = secnodView.getSpinner();
				final List<OpcEnum> enums = d.getEnums();
				ArrayAdapter adapter = null;
				if (enums != null) {
					adapter = getSecnodProjectSpinner(enums);
					enumSpinner.setList(this.getDatas(enums));
					enumSpinner.setAdapter(adapter);

					// Preselects the enum marked "1" and records its id; if several are marked,
					// the last one wins.
					for (OpcEnum e : enums) {
						if ("1".equals(e.getIsOk())) {
							enumSpinner.setSelection(enums.indexOf(e));
							d.setSelectEnumId(e.getId());
						}
					}
				}

				enumSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									final AdapterView<?> parent,
									final View view, final int position,
									long id) {
								// Exactly one enum ends up marked "1": all are reset to "0" and
								// the picked one is set.
								OpcEnum e = enums.get(position);
								for (OpcEnum oe : enums) {
									oe.setIsOk("0");
								}
								e.setIsOk("1");
								d.setSelectEnumId(e.getId());
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {

							}
						});

				secnodView.setNameStr(d.getName());
				secnod.addView(secnodView);
			}
			
			if (d.getInputMode().equals("008")) {
			
				// This view receives the item itself; no watcher is attached to its text field
				// here.
				SecnodProjectView secnodView = new SecnodProjectView(this, d);
				secnodView.setNameStr(d.getName());
				secnodView.getEdit().setText(d.getiDecimal());
				secnod.addView(secnodView);
			}

			if (d.getInputMode().equals("006")
					|| d.getInputMode().equals("007")) {

				SecnodProjectView secnodView = new SecnodProjectView(this,
						d.getInputMode());

				final List<OpcEnum> enums = d.getEnums();

				// Child views are added in enum order, so the click handler finds each enum's
				// checkbox with getChildAt(enums.indexOf(ee)).
				final LinearLayout linearLayouts = secnodView.getLinearLayout();

				if (enums != null) {
					for (OpcEnum e : enums) {
						SecondProjectSonView sonView = new SecondProjectSonView(
								this, d.getInputMode());
						sonView.getName().setText(e.getName());
						sonView.getCheckBox().setTag(e);
						sonView.getCheckBox().setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										OpcEnum clickE = (OpcEnum) v.getTag();
										// The decision reads the model's isOk, not the box state
										// that Android has already toggled. Clicking the selected
										// option clears every box and sets selectEnumId to "", and
										// checkIsNull counts that as not filled.
										if ("1".equals(clickE.getIsOk())) {

											for (OpcEnum ee : enums) {
												ee.setIsOk("0");

												SecondProjectSonView sonView = (SecondProjectSonView) linearLayouts
														.getChildAt(enums
																.indexOf(ee));
												CheckBox box = sonView
														.getCheckBox();
												box.setChecked(false);
												d.setSelectEnumId("");
											}

										} else {
											// Any other click clears all options, then marks only
											// the clicked one and checks its box.
											for (OpcEnum ee : enums) {
												ee.setIsOk("0");
												SecondProjectSonView sonView = (SecondProjectSonView) linearLayouts
														.getChildAt(enums
																.indexOf(ee));
												CheckBox box = sonView
														.getCheckBox();
												box.setChecked(false);
											}
											clickE.setIsOk("1");
											d.setSelectEnumId(e.getId());
											((CheckBox) v).setChecked(true);
										}
									}
								});
						if ("1".equals(e.getIsOk())) {
							sonView.getCheckBox().setChecked(true);
						}

						linearLayouts.addView(sonView);
					}

				}
				secnodView.setNameStr(d.getName());
				secnod.addView(secnodView);
			}
		}

	}

	/**
	 * Spinner labels: the enum names in list order.
	 */
	private ArrayList<String> getDatas(List<OpcEnum> enums) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (OpcEnum c : enums) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	@Override
	public void initData() {
		super.initData();

	}

	@Override
	public void initDataCallBack() {

		// Does nothing until the inherited loading has provided both step and point.
		if (step == null || point == null) {
			return;
		}
		firstProj = step.getDot();
		// A step with a saved date was signed before, so its time and address are shown. It is
		// located again only if its saved longitude or address is missing.
		if (step.getStepDate() != null) {
			signTime.setText(step.getStepDate());
			address.setText(step.getAddress());
			if (step.getlON() == null || step.getAddress() == null) {
				getAddress();
			} else {
				// Arguments are longitude then latitude, for the step's saved position and then
				// the customer point. A point without coordinates gets no distance.
				if (point.getLongitude() != null && !point.getLongitude().equals(""))
				distance = DisplayUtil.getShortDistance(Parsent.toDouble(step
						.getlON()), Parsent.toDouble(step.getlAT()), Parsent
						.toDouble(point.getLongitude()), Parsent.toDouble(point
						.getLatitude()));
				// Rebuilt from the saved coordinates so the fence check and the map marker have a
				// position without a new location fix.
				currentLocation = new CurrentLocation();
				currentLocation.setBdLat(Parsent.toDouble(step.getlAT()));
				currentLocation.setBdLon(Parsent.toDouble(step.getlON()));
				initOverlay();
			}
		} else { 
			// A new step is located now and shows the current time as its sign time.
			getAddress();
			signTime.setText(AllDate.get24DateTime());
		}

		// Adds one hidden row per item in item order, so a row's index equals its item's spinner
		// position.
		for (Dot dot : firstProj) {
			LinearLayout lay = new LinearLayout(this);
			lay.setOrientation(LinearLayout.HORIZONTAL);
			lay.setVisibility(View.GONE);
			image_LinearLayoutList.add(lay);
			bottomLay.addView(lay);
		}

		ArrayAdapter adapter = getFirstProjectSpinner(firstProj);
		spinner.setList(getData(firstProj));
		spinner.setAdapter(adapter);
		// Selecting triggers the spinner listener, which fills the second-level views and loads
		// the photos.
		spinner.setSelection(currentSpinnerItem);
	}

	private ArrayList<String> getData(List<Dot> list) {

		ArrayList<String> listNames = new ArrayList<String>();
		for (Dot c : list) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	private ArrayAdapter getFirstProjectSpinner(final List<Dot> list) {

		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, list) {

			@Override
			public View getView(final int position, View convertView,
					final ViewGroup parent) {

				Dot dot = list.get(position);
				View view = LayoutInflater.from(opcApplication).inflate(
						R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) view
						.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(dot.getName());
				return view;
			}

		};

		return adapter;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	private ArrayAdapter getSecnodProjectSpinner(final List<OpcEnum> list) {

		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, list) {

			@Override
			public View getView(final int position, View convertView,
					final ViewGroup parent) {

				OpcEnum o = list.get(position);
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

	/**
	 * Hides the address, starts the inherited location request and polls the shared location every
	 * 200 ms. After the 101st sleep, about 20 seconds, the loop gives up.
	 */
	private void getAddress() {
		bar.setVisibility(View.VISIBLE);
		ivLocation.setVisibility(View.GONE);
		address.setVisibility(View.INVISIBLE);
		startRequestCurrentLocation();
		new Thread() {

			public void run() {
				int count = 0;
				try {
					while (opcApplication.currentLocation == null
							|| !opcApplication.currentLocation.isOver) {
						Thread.sleep(200);
						count++;
						if (count > 100) {
							break;
						}
					}
					// Takes the result and clears the shared field, so the next request waits for
					// a fresh fix instead of reusing this one. On timeout the taken value may be
					// null or an unfinished fix, which myHandler rejects.
					currentLocation = opcApplication.currentLocation;
					opcApplication.currentLocation = null;
					myHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					opcApplication.currentLocation = null;
					myHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		// "Continue" in the out-of-fence dialog. isContinue lets fence mode "1" pass, and
		// isClickNext makes a passing check set the status to "1". A failed check resets
		// isClickNext so that later saves compute the status normally.
		case R.id.dialog_checkupdate_ok:
			if (edialog != null)
				edialog.dismiss();
			isContinue = true;
			isClickNext = true;
			if (!checkIsNull("01")) {
				nextStep();
			} else {
				isClickNext = false;
			}
			break;
		case R.id.dialog_checkupdate_cannel:
			if (edialog != null)
				edialog.dismiss();
			break;
		case R.id.visit_sign_project_add:
			// Photos need a selected item, because they are stored in that item's image list.
			if (firstProj == null || firstProj.size() == 0) {
				showToast("一级项目无数据 不允许拍照");
				return;
			}
			destoryBimap();
			try {
				// The file name is the current time in milliseconds; it stays pending in
				// currentFileUrl until onActivityResult or the photo loader uses it.
				currentFileUrl = System.currentTimeMillis() + ".jpg";
				String SDCARD = Environment.getExternalStorageDirectory() + "/";
				String basePath = SDCARD + "dortalio_picture";
				File dir = new File(basePath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				file = new File(dir, currentFileUrl);

				// Any old file is removed and an empty one is created only when storage is
				// mounted; the camera then writes into it through EXTRA_OUTPUT.
				file.delete();
				if (!file.exists()) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						file.createNewFile();
					}
				}
				Intent captureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra("return-data", true);
				captureIntent.putExtra("rotation", 90);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				// Request code 1111 is the one onActivityResult matches.
				startActivityForResult(captureIntent, 1111);

				// A fresh fix lets showImage stamp the photo with coordinates and an address.
				startRequestCurrentLocation(); // 开启定位

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.visit_sign_addressLinearLayout:
			if (point == null) {
				showToast("请先选择客户");
				return;
			}
			String isCommit = step.getIscommited();
			// A committed step keeps its address unless the address text holds a failure word; in
			// that case the location may be taken again.
			if (isCommit != null && !isCommit.equals("0")
					&& !address.getText().toString().contains("失败")) {
				showToast("您已经确认过地址了");
			} else {
				showChoiceMapLoc(v);
			}
			break;
		case R.id.visiting_top_next:
			if (point == null || step == null) {
				showToast("数据格式不正确");
				return;
			}
			// Set before the check so that a passing check marks the step as done; reset when the
			// check fails.
			isClickNext = true;
			if (!checkIsNull("01")) {
				nextStep();
			} else {
				isClickNext = false;
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void showChoiceMapLoc(View v) {
		if (pwChoiceMapLoc == null) {
			View vChoiceMapLoc = LayoutInflater.from(this).inflate(
					R.layout.pop_map_choice, null);
			Button tvBaiduMapLoc = (Button) vChoiceMapLoc
					.findViewById(R.id.tvBaiduMapLoc);
			Button tvAmapMapLoc = (Button) vChoiceMapLoc
					.findViewById(R.id.tvAmapMapLoc);
			Button tvTencentMapLoc = (Button) vChoiceMapLoc
					.findViewById(R.id.tvTencentMapLoc);

			tvBaiduMapLoc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pwChoiceMapLoc.dismiss();
					getAddress();
				}
			});

			tvAmapMapLoc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pwChoiceMapLoc.dismiss();
					getRelocationAddress(AmapCurrentLocation.class);
				}
			});

			tvTencentMapLoc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pwChoiceMapLoc.dismiss();
					getRelocationAddress(TencentCurrentLocation.class);
				}
			});

			pwChoiceMapLoc = new PopupWindow(vChoiceMapLoc, DisplayUtil
					.dip2px(opcApplication, 160.0F), DisplayUtil.dip2px(
					opcApplication, 143.0F));
			// 设置PopupWindow可获得焦点
			pwChoiceMapLoc.setFocusable(true);
			// 设置PopupWindow外部可触摸
			pwChoiceMapLoc.setOutsideTouchable(true);
			// A background drawable is set so that touches outside the popup can dismiss it.
			pwChoiceMapLoc.setBackgroundDrawable(new BitmapDrawable());
		}
		pwChoiceMapLoc.showAsDropDown(ivLocation);
	}

	/**
	 * Clears the shared location before starting the chosen service, so that the poll waits for
	 * that service's result. The poll uses the same 200 ms step and 20-second cap as getAddress.
	 */
	private void getRelocationAddress(Class<?> serviceClass) {
		bar.setVisibility(View.VISIBLE);
		ivLocation.setVisibility(View.GONE);
		address.setVisibility(View.INVISIBLE);
		opcApplication.currentLocation = null;
		Intent intent = new Intent(this, serviceClass);
		startService(intent);
		new Thread() {

			public void run() {
				try {
					int count = 0;
					while (opcApplication.currentLocation == null
							|| !opcApplication.currentLocation.isOver) {
						Thread.sleep(200);
						count++;
						if (count > 100) {
							break;
						}
					}
					currentLocation = opcApplication.currentLocation;
					if (currentLocation != null) {
						// Copies the provider's province, city, country and address into the Bd
						// fields and converts its coordinates, so myHandler and setData read one
						// set of fields. For Tencent the address comes from a lookup by
						// coordinates.
						String lbsType = currentLocation.getLbsType();
						if (lbsType != null && lbsType.trim().length() > 0) {
							if ("Tencent".equals(lbsType)) {
								double lat = currentLocation.getTxLat();
								double lng = currentLocation.getTxLon();
								currentLocation
										.setBdProvince(currentLocation.getTxProvince());
								currentLocation.setBdCity(currentLocation.getTxCity());
								currentLocation
										.setBdCountry(currentLocation.getTxCountry());
								String txAddress = TencentLbsUtils
										.getAddressByXY(lat, lng);
								currentLocation.setTxAddress(txAddress);
								currentLocation.setBdAddress(txAddress);
								transCoordinateToBaidu(lat, lng);

							} else if ("Amap".equals(lbsType)) {
								double lat = currentLocation.getGdLat();
								double lng = currentLocation.getGdLon();
								currentLocation
										.setBdProvince(currentLocation.getGdProvince());
								currentLocation.setBdCity(currentLocation.getGdCity());
								currentLocation
										.setBdCountry(currentLocation.getGdCountry());
								currentLocation
										.setBdAddress(currentLocation.getGdAddress());
								transCoordinateToBaidu(lat, lng);
							}
						}
					}
					myHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					opcApplication.currentLocation = null;
					myHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Converts GCJ-02 coordinates with BaiduLbsUtils; a null or empty result leaves the Bd
	 * coordinates as they were.
	 */
	private void transCoordinateToBaidu(double lat, double lng) {
		Map<String, Double> bdXyMap = BaiduLbsUtils.getBaiduXYByGcj02(lat, lng);
		if (bdXyMap != null && bdXyMap.size() > 0) {
			currentLocation.setBdLat(bdXyMap.get("x"));
			currentLocation.setBdLon(bdXyMap.get("y"));
		}
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// No fix, or a Baidu latitude below 15, counts as failure and shows the GPS or network
			// help dialog.
			if (currentLocation == null || currentLocation.getBdLat() < 15) {
				showAlertDialog(DisplayUtil.isOPenGPS(opcApplication));
			} else {
				String result = "";
				String lbsType = currentLocation.getLbsType();
				// The readable address is built by a comparison routine chosen by provider; Baidu
				// is used when no type is set.
				if (lbsType != null) {
					if ("Amap".equals(lbsType)) {
						result = Parsent.compareAmapAddress(currentLocation);
					} else if ("Tencent".equals(lbsType)) {
						result = Parsent.compareTencentAddress(currentLocation);
					} else {
						result = Parsent.compareBDGD(currentLocation);
					}
				} else {
					result = Parsent.compareBDGD(currentLocation);
				}
				// An empty result, or one asking the user to retry, is treated as a failed lookup.
				if (result == null || result.trim().length() < 1
						|| result.contains("重试")) {
					showAlertDialog(DisplayUtil.isOPenGPS(opcApplication));
				} else {
					initOverlay();
					bdLat = currentLocation.getBdLat() + "";
					bdLon = currentLocation.getBdLon() + "";

					// When mock locations look possible, the address is prefixed with a
					// mock-location label.
					if (checkSimulation()) {
						address.setText("模拟位置：" + result);
					} else {
						address.setText(result);
					}

					// The distance is only computed when the customer point has a longitude;
					// otherwise the previous value stays.
					if (point.getLongitude() != null
							&& !point.getLongitude().equals("")) {
						distance = DisplayUtil.getShortDistance(currentLocation
								.getBdLon(), currentLocation.getBdLat(), Parsent
								.toDouble(point.getLongitude()), Parsent
								.toDouble(point.getLatitude()));
					}
				}
			}
			// The spinner is hidden and the address shown again on both the success and the
			// failure path.
			bar.setVisibility(View.GONE);
			address.setVisibility(View.VISIBLE);
			ivLocation.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 
	 * @param code
	 *            : 01签到时校验（含围栏与必填提示）、02保存时只更新状态
	 * @return 校验未通过时返回true
	 */
	private boolean checkIsNull(String code) {
		if (code.equals("01")) {
		
			// Fence rules apply only for "01". Mode "0" skips them. Every other mode needs a
			// location, while "1" and "2" also compare the distance with the radius. For example,
			// with a radius of "500" and a distance of 620, mode "1" shows the continue dialog
			// until the user continues, and mode "2" blocks. A distance never computed stays 0 and
			// passes.
			String inRail = Header.getInstance(opcApplication).getIsInRail();
			if (inRail.equals("0")) {
			} else {
				if (currentLocation == null) {
					showToast("签到已启用围栏，请等待定位完成");
					return true;
				} else {
					String inRailR = Header.getInstance(opcApplication)
							.getInRailR();
					float rail = Parsent.toFloat(inRailR);
					if (distance > rail && inRail.equals("1") && isContinue == false) {
						if (edialog == null)
							createAlertDialog();
						edialog.show();
						return true;
					} else if (distance > rail && inRail.equals("2")) {
						showToast("您已超出了范围,请核对地址后再进行签到");
						return true;
					}
				}
			}
		}

		// isAllNull stays true only if nothing was entered anywhere; isAccessMustCheck stays true
		// only if every required field is filled. With "01", the first missing required field
		// returns true with a toast; with "02", the loop runs to the end and only records both
		// flags.
		boolean isAllNull = true;
		boolean isAccessMustCheck = true;
		for (Dot d : firstProj) {

			if (d.getInfo() != null && !d.getInfo().equals("")) {
				isAllNull = false;
			} else {
				// An isNull of "0" makes the item's comment required.
				if (d.getIsNull().equals("0")) {
					isAccessMustCheck = false;
					if ("01".equals(code)) {
						showToast(d.getName() + "内容不能为空");
						return true;
					}
				}
			}

			List<Image> images = d.getImages();
			if (images != null) {
				// isPhoto "1" needs at least one image with a non-empty URL; removed photos have a
				// blank URL and do not count.
				boolean isAllUrlIsNull = true;
				for (Image i : images) {
					if (i.getUrl() != null && !i.getUrl().equals("")) {
						isAllUrlIsNull = false;
						isAllNull = false;
						break;
					}
				}
				if (isAllUrlIsNull) {
					if (d.getIsPhoto().equals("1")) {
						isAccessMustCheck = false;
						if ("01".equals(code)) {
							showToast(d.getName() + "照片不能为空");
							return true;
						}
					}
				}
			} else {
				if (d.getIsPhoto().equals("1")) {
					isAccessMustCheck = false;
					if ("01".equals(code)) {
						showToast(d.getName() + "照片不能为空");
						return true;
					}
				}
			}

			List<Dot> secnods = d.getDot();
			for (Dot dd : secnods) {
				// A second-level item counts as filled if any of three things holds: it has text,
				// it has a non-empty isOk, or its selectEnumId is non-empty. An empty-string
				// selectEnumId, as left by clearing a checked 006/007 option, does not count.
				if (((dd.getiDecimal() != null && !dd.getiDecimal().equals("")))
						|| ((dd.getIsOk() != null && !dd.getIsOk().equals("")))
						|| (dd.getSelectEnumId() != null && !dd.getSelectEnumId().equals(""))) {
					isAllNull = false;
				} else {
					if (dd.getIsNull().equals("0")) {
						isAccessMustCheck = false;
						if ("01".equals(code)) {
							showToast(d.getName() + dd.getName() + "不能为空");
							return true;
						}
					}
				}
			}
		}

		// Status rules. Pressing next forces "1" once it passes the checks. Otherwise a null status starts at "0".
		// "-1" drops to "0" once everything is empty. "0" rises to "-1" once anything is entered.
		// "1" falls back to "0" (all empty) or "-1" (partly filled) when a required field is
		// missing. Any other value becomes "1" when every required field is filled.
		if (isClickNext) {
			step.setStatusCode("1");
		} else {
			if (step.getStatusCode() == null) {
				step.setStatusCode("0");
			}
			// For example, a step at "1" whose only required photo was removed becomes "-1" if a
			// comment remains, or "0" if nothing else is filled.
			if (step.getStatusCode().equals("-1")) {
				if (isAllNull) {
					step.setStatusCode("0");
				}
			} else if (step.getStatusCode().equals("0")) {
				if (!isAllNull) {
					step.setStatusCode("-1");
				}
			} else if (step.getStatusCode().equals("1")) {
				if (!isAccessMustCheck) {
					if (isAllNull) {
						step.setStatusCode("0");
					} else {
						step.setStatusCode("-1");
					}
				}
			} else {
				if (!isAccessMustCheck) {
					if (isAllNull) {
						step.setStatusCode("0");
					} else {
						step.setStatusCode("-1");
					}
				} else {
					step.setStatusCode("1");
				}
			}
		}
		Log.i("Test", "checkIsNull " + step.getStatusCode());
		return false;
	}

	/**
	 * Saving runs on a worker thread; SavePreAsyn re-derives the status before writing.
	 */
	private void save() {
		new SavePreAsyn().execute();
	}

	@SuppressLint("ShowToast")
	private void showImage() {
		// Needs a visible row and a pending capture; otherwise there is nothing to add.
		if (currentLayout == null || currentFileUrl == null
				|| currentFileUrl.length() == 0) {
			return;
		}

		new AsyncTask<Void, Image, Image>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Image doInBackground(Void... params) {

				String picturePath = "/sdcard/dortalio_picture/" + currentFileUrl;
				currPhoto = ImageUtil.decodeFile(picturePath,
						(dm.widthPixels / 4) + 20, (dm.widthPixels / 4) + 20);
				Image img = new Image();
				img.setUrl(picturePath);
				img.setTime(AllDate.get24DateTime());
				img.setId(img.getId() == null ? UUID.randomUUID().toString()
						: img.getId());

				// The photo is stamped from the shared location if one is present. The Gd address
				// is preferred, with the Bd address as fallback.
				if (OPCApplication.getInstance().currentLocation != null) {
					img.setLON(String.valueOf(OPCApplication.getInstance().currentLocation
							.getBdLon()));
					img.setLAT(String.valueOf(OPCApplication.getInstance().currentLocation
							.getBdLat()));
					img.setAddress(OPCApplication.getInstance().currentLocation
							.getGdAddress());
					if (img.getAddress() == null || img.getAddress().length() == 0) {
						img.setAddress(OPCApplication.getInstance().currentLocation
								.getBdAddress());
					}
				}

				img.setSha1(DigestUtil.getSHA1(picturePath));
				// The photo joins the list of the item selected at this moment, not necessarily
				// the item the photo was taken for.
				dotImagesList.add(img);
				return img;
			}

			@Override
			protected void onPostExecute(Image result) {
				super.onPostExecute(result);

				final ImageView image = new ImageView(VisitSignActivity.this);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
				params.setMargins(5, 5, 5, 0);

				image.setLayoutParams(params);
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				image.setTag(result);
				image.setImageBitmap(currPhoto);

				currentLayout.addView(image, 0);
				// Clearing the pending name keeps the photo loader's post-step from adding the
				// same photo again.
				currentFileUrl = null;

				int imageCount = imageListValidSize(dotImagesList);
				if (imageCount >= 8) {
					takePicture.setVisibility(View.GONE);
				}

				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeImageView = image;
						createRemoveDialog();
					}
				});
			}
		}.execute();
	}

	/**
	 * Thumbnail of a quarter of the screen width minus 10, square; for example, a 1080-pixel-wide
	 * screen gives 260 by 260 pixels.
	 */
	private ImageView createImageView() {
		ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
		params.setMargins(5, 5, 5, 0);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return image;
	}

	/**
	 * With "02", checkIsNull shows no toasts and skips the fence, so it can run here off the UI
	 * thread.
	 */
	private class SavePreAsyn extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			Log.i("Test", "保存至缓存");
			VisitDao visitDao = new VisitDao(opcApplication);
			checkIsNull("02");
			visitDao.updateStep(step);
			// Upload is only started with a network connection; the step is stored locally in both
			// cases.
			if (DisplayUtil.isConnect(opcApplication)) {
				// 启动上传
				Log.i("Test", "启动上传");
				Intent serviceUpVisitData = new Intent(VisitSignActivity.this,
						UpVisitDataService.class);
				startService(serviceUpVisitData);
			}
			PointDao dao = new PointDao(opcApplication);
			// Records the visit time, visit id and upload flag against today's visit of the
			// customer point.
			dao.updateTodayVisitById(point.getId(), AllDate.getCurrentTime(),
					step.getVisitdailyId(), step.getIsUpLoad());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("test", "onActivityResult");
		// The photo is only added when storage is still mounted.
		if (requestCode == 1111 && isHasSdcard() && resultCode != RESULT_CANCELED) {
			showImage();
		} else if (requestCode == 1111) {
			// A cancelled capture drops the pending name so that no later step adds the empty
			// file.
			currentFileUrl = null;
		}
	}

	/**
	 * True only when external storage is mounted.
	 */
	public static boolean isHasSdcard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only drops the reference to bMap.
	 */
	private void destoryBimap() {
		if (bMap != null) {
			bMap = null;
		}
	}

	public void createRemoveDialog() {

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
					if (removeImageView == null)
						return;
					LinearLayout layout = (LinearLayout) removeImageView
							.getParent();
					layout.removeView(removeImageView);
					((Image) removeImageView.getTag()).setUrl("");
					lDialog_remove.dismiss();

					takePicture.setVisibility(View.VISIBLE);
				}
			});
			canel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lDialog_remove.cancel();
				}
			});
		}

		lDialog_remove.show();
	}

	/**
	 * Copies the screen into step before saving. The address and coordinates are written only
	 * after an accepted fix.
	 */
	private void setData() {
		if (currentDotInfo != null) {
			currentDotInfo.setInfo(comment.getText().toString());
		}

		if (null != currentLocation) {
			step.setCity(currentLocation.getBdCity());
			step.setCounty(currentLocation.getBdCountry());
			step.setProvince(currentLocation.getBdProvince());
		}
		if (bdLat != null) {
			step.setAddress(address.getText().toString());
			step.setlAT(bdLat);
		}
		if (bdLon != null) {
			step.setlON(bdLon);
		}
		
		step.setPointId(point.getId());
		step.setPoint(point.getName());
		step.setDocDate(AllDate.getCurrentTime());
		// The sign time is refreshed only while the step is uncommitted, so a committed sign time
		// is kept.
		if (step.getIscommited() == null || step.getIscommited().equals("0")) {
			step.setStepDate(AllDate.get24DateTime());
		}

		step.setVisitDocDate(AllDate.getCurrentTime());
		step.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
		// The visit id is created once and then kept for later saves and for the point update.
		if (step.getVisitdailyId() == null) {
			step.setVisitdailyId(UUID.randomUUID().toString());
		}

		for (Dot d : firstProj) {
			List<Image> imagesList = d.getImages();
			// Every image is tied to its item and gets an id if it has none; its photo date is
			// reset on every save.
			for (Image img : imagesList) {
				img.setItemId(d.getId());
				img.setId(img.getId() == null ? UUID.randomUUID().toString()
						: img.getId());
				img.setPhotoDate(AllDate.get24DateTime());
			}
			d.setImages(imagesList);

			List<Dot> secnods = d.getDot();

			if (d.getId() == null) {
				d.setId(UUID.randomUUID().toString());
			}
			if (secnods != null) {
				for (Dot dd : secnods) {
					if (dd.getId() == null) {
						dd.setId(UUID.randomUUID().toString());
					}
				}
			}
		}
	}

	private void createAlertDialog() {
		// Out-of-fence dialog. Both buttons go to onClick, which tells them apart by id.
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
		info.setText("您的签到的位置超出了规定的范围,建议您更正位置后再提交数据");
		continueCommit.setText("继续提交");
		cannelUp.setText("取消提交");
		cannelUp.setOnClickListener(this);
		continueCommit.setOnClickListener(this);
	}

	public void showAlertDialog(final String status) {
		String alertInfo = null;
		String tip1 = null;
		String tip2 = null;

		// Status "2" shows network help, and nothing at all when a connection exists; any other
		// value shows GPS help. A new dialog is built on each call.
		if (status.equals("2")) {
			if (DisplayUtil.isConnect(opcApplication)) {
				return;
			}
			alertInfo = "网络不好的情况下,可能会无法获取地址,请确保网络畅通";
			tip1 = "◎  在网络设置中,打开网络开关";
			tip2 = "若较长时间网络未链接,请选择信号好的地方重新尝试";
		} else {
			alertInfo = "如需获取更精确的位置服务,请您在室外时执行以下操作";
			tip1 = "◎  在位置设置中打开GPS";
			tip2 = "确保您在室外操作，如GPS长时间无法定位，请关闭再重启手机GPS功能；注意GPS信号不停的闪烁表示手机正在获取GPS信号，请稍候";
		}

		lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.setContentView(R.layout.dialog_set);

		Button ok = (Button) lDialog.findViewById(R.id.exit_ok);
		Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
		TextView textview = (TextView) lDialog
				.findViewById(R.id.office_dialog_text);
		TextView tv1 = (TextView) lDialog.findViewById(R.id.dialog_set_tv_1);
		TextView tv2 = (TextView) lDialog.findViewById(R.id.dialog_set_tv_2);

		textview.setText(alertInfo);
		tv1.setText(tip1);
		tv2.setText(tip2);
		if (!isFinishing()) {
			lDialog.show();
		}
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.cancel();
				Intent callGPSSettingIntent = null;
				// "OK" opens the wireless or location settings screen to match the message shown.
				if (status.equals("2")) {
					callGPSSettingIntent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					callGPSSettingIntent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				}
				startActivity(callGPSSettingIntent);
			}
		});
		cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing()) {
					lDialog.cancel();
				}
			}
		});
	}

	/**
	 * Needs currentLocation set. The map is cleared before adding the marker so that only one
	 * marker shows, and the camera zooms to level 18 on it.
	 */
	public void initOverlay() {
		if (mMapView == null) {
			mMapView = (MapView) findViewById(R.id.sign_bmapView);
		}
		if (mBaiduMap == null) {
			this.mBaiduMap = this.mMapView.getMap();
		}

		if (mBaiduMap != null) {
			LatLng latLng = new LatLng(currentLocation.getBdLat(),
					currentLocation.getBdLon());
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_marka);
			OverlayOptions option = new MarkerOptions().position(latLng).icon(
					bitmap);
			// 清除覆盖物，在重新添加覆盖物，不然会出现多个覆盖物图标的情况
			mBaiduMap.clear();
			mBaiduMap.addOverlay(option);
			MapStatusUpdate statusUpdate = MapStatusUpdateFactory
					.newLatLngZoom(latLng, 18.0f);
			mBaiduMap.animateMapStatus(statusUpdate);
		}
	}
	
	/**
	 * Returns true when mock locations seem possible. Below API 23 this reads the
	 * ALLOW_MOCK_LOCATION setting.
	 */
	private boolean checkSimulation() {
		// android 6.0以下通过Settings.Secure.ALLOW_MOCK_LOCATION来判断是否开启模拟位置
		boolean canMockPosition = true;
		
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			if (Settings.Secure.getInt(getContentResolver(),
					Settings.Secure.ALLOW_MOCK_LOCATION, 0) == 0) {
				canMockPosition = false;
			}
		} else {
			// From API 23 a GPS test provider is registered. That only succeeds when this app is
			// the chosen mock-location app; otherwise a SecurityException means no mocking. When
			// it succeeds, the test provider is removed again.
			canMockPosition = false;
			try {
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				String providerStr = LocationManager.GPS_PROVIDER;
				LocationProvider provider = locationManager
						.getProvider(providerStr);
				if (provider != null) {
					locationManager.addTestProvider(provider.getName(), // provider的名称
							provider.requiresNetwork(), // 是否需要网络
							provider.requiresSatellite(), // 是否需要卫星
							provider.requiresCell(), // 是否需要基站
							provider.hasMonetaryCost(), // 是否收费
							provider.supportsAltitude(), // 是否支持海拔
							provider.supportsSpeed(), // 是否支持速度
							provider.supportsBearing(), // 是否支持方向
							provider.getPowerRequirement(), // 电源要求
							provider.getAccuracy()); // 精度
				} else {
					locationManager.addTestProvider(providerStr, true, true, false, false,
							true, true, true, Criteria.POWER_HIGH,
							Criteria.ACCURACY_FINE);
				}
				locationManager.setTestProviderEnabled(providerStr, true);
				locationManager.setTestProviderStatus(providerStr,
						LocationProvider.AVAILABLE, null,
						System.currentTimeMillis());
				
				locationManager.removeTestProvider(providerStr);
				canMockPosition = true;
			} catch (SecurityException e) {
				return canMockPosition;
			}
		}
		
		return canMockPosition;
	}
	
}
