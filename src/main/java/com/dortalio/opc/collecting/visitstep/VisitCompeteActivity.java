/*
 * Drives one visit step in which the user picks first-level items from a spinner and fills in each
 * item's comment, its second-level fields and up to eight photos. Selecting an item saves the
 * previous item's comment, rebuilds the second-level rows for the new item and redraws its
 * thumbnails from a background task. The listeners set up here write straight into the item
 * objects, so the step object ends up holding the edits. Photos are taken with the camera into a
 * timestamped file and attached to the selected item when the result returns. initDataCallBack
 * must run before any selection, because selection indexes the per-item photo layouts it creates.
 * On pause the step is stamped with ids and dates, given a status code, written to the database,
 * and the upload service is started when a connection is available.
 */
package com.dortalio.opc.collecting.visitstep;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import android.widget.TextView;

import com.dortalio.dao.PointDao;
import com.dortalio.dao.VisitDao;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.myview.SecnodProjectView;
import com.dortalio.myview.SecondProjectSonView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.FirstProjAdapter;
import com.dortalio.opc.common.BaseActivityForVisiting;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.service.UpVisitDataService;
import com.dortalio.pojo.Dot;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.util.AllDate;
import com.dortalio.util.DigestUtil;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VisitCompeteActivity extends BaseActivityForVisiting {

	LinearLayout project, secnod, bottomLay;
	ImageView takePicture;
	FirstProjAdapter adapter;
	/**
	 * Replaced by step.getDot() in initDataCallBack; while it is still this empty list, onPause
	 * skips saving and the photo button does nothing.
	 */
	List<Dot> firstProj = new ArrayList<Dot>();
	/**
	 * One horizontal layout per first-level item, in the same order as firstProj, so index i holds
	 * the thumbnails of item i; only the selected one is visible.
	 */
	List<LinearLayout> image_LinearLayoutList = new ArrayList<LinearLayout>();
	TextView selectDate;
	CustomerSpinner spinner;
	/**
	 * Layout of the selected item; showImage adds new thumbnails here and does nothing while it is
	 * null.
	 */
	LinearLayout currentLayout; // 当前线性布局
	Bitmap currPhoto; // 当前图片
	/**
	 * The selected item's own image list from getImages, so appending to it in showImage adds the
	 * photo to that Dot.
	 */
	List<Image> dotImagesList = null; // 当前产品照片集合
	EditText comment; // 备注
	/**
	 * Selected first-level item; the comment watcher and saveCurrentProj write into whichever Dot
	 * this points at.
	 */
	Dot currentDotInfo;
	Button compete_add; // 添加照片
	Bitmap bMap = null;
	/**
	 * Recomputed in findView as a quarter of the screen width, taken through dip and back to
	 * pixels.
	 */
	int imagesWidth = 190; // 图片的宽度

	/**
	 * Lets the first selection skip saving the comment, because there is no previously selected
	 * item yet.
	 */
	boolean isFirstSpinner = true; // 是否是第一次加载Spinner
	boolean isCallBack = false; // 查看信息

	DisplayMetrics dm;
	ProgressDialog dialog;
	File file;
	int imageCount;

	/**
	 * The views are looked up before super.findView() runs, and the display metrics read here size
	 * every thumbnail and decode below.
	 */
	@Override
	public void findView() {
		setContentView(R.layout.visit_compete);
		project = (LinearLayout) findViewById(R.id.visit_sign_project_LinearLayout);
		secnod = (LinearLayout) findViewById(R.id.visit_sign_secnod_LinearLayout);
		takePicture = (ImageView) findViewById(R.id.visit_sign_project_add);
		selectDate = (TextView) findViewById(R.id.visitstep_header_selectDate);
		compete_add = (Button) findViewById(R.id.visit_photo_add);
		bottomLay = (LinearLayout) findViewById(R.id.visit_sign_project_bottom);
		comment = (EditText) findViewById(R.id.visit_sign_project_comment);
		spinner = (CustomerSpinner) findViewById(R.id.visit_sign_project_spinner);
		super.findView();

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		imagesWidth = DisplayUtil.dip2px(opcApplication,
				DisplayUtil.px2dip(opcApplication, dm.widthPixels) / 4);
	}

	/**
	 * Leaving the screen by any route saves the step, so edits persist without an explicit save
	 * action.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (firstProj == null || firstProj.size() == 0)
			return;

		// setData must run before save: it assigns the ids and dates that the background write
		// stores.
		setData();
		save();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		destoryBimap();
	}

	@Override
	public void setListenner() {
		super.setListenner();

		// Both the photo button and the add button are handled by onClick below.
		takePicture.setOnClickListener(this);
		// 备注
		comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Runs on every change, including the setText in fillSecnodProj; that call writes the
			// value just read back into the same Dot.
			@Override
			public void afterTextChanged(Editable s) {
				// 添加改动保存操作
				if (currentDotInfo != null)
					currentDotInfo.setInfo(s.toString());
			}
		});

		compete_add.setOnClickListener(this);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Steps must stay in this order: the comment box still shows the old item when
			// saveCurrentProj runs, so it is stored on the previous Dot before currentDotInfo
			// moves to the new one.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				// 当前选中item
				currentSpinnerItem = position;

				// 保存当前项目基本信息
				if (!isFirstSpinner) {
					saveCurrentProj();
				}

				currentDotInfo = firstProj.get(position);

				// 加载二级项目
				fillSecnodProj(position);

				// Showing only the layout at this position hides the photos of all other items
				// without discarding their views.
				currentLayout = image_LinearLayoutList.get(position);

				isCallBack = true;
				for (LinearLayout lay : image_LinearLayoutList) {
					if (position == image_LinearLayoutList.indexOf(lay)) {
						lay.setVisibility(View.VISIBLE);

					} else {
						lay.setVisibility(View.GONE);
					}
				}

				isFirstSpinner = false;

				// 显示当前项的照片
				dotImagesList = currentDotInfo.getImages();
				// 判断 照片大于8张，则不能添加
				int imageCount = imageListValidSize(dotImagesList);
				// At eight valid images the photo button is hidden; removing a thumbnail in the
				// remove dialog makes it visible again.
				if (imageCount >= 8) {
					takePicture.setVisibility(View.GONE);
				} else {
					takePicture.setVisibility(View.VISIBLE);
				}
				// The redraw only runs when the item has at least one valid image, so an item
				// without photos leaves the layouts untouched and a pending capture is not picked
				// up here.
				if (dotImagesList != null
						&& imageListValidSize(dotImagesList) > 0) {
					// Clears every item's layout on the UI thread, decodes each image with a
					// non-empty url in the background, and hands each one back through
					// publishProgress to be added as a thumbnail.
					new AsyncTask<Integer, Image, Void>() {

						int index = 0;

						@Override
						protected void onPreExecute() {
							for (LinearLayout l : image_LinearLayoutList) {
								l.removeAllViews();
							}
						}

						@Override
						protected Void doInBackground(Integer... params) {
							for (Image i : dotImagesList) {
								if (i.getUrl() != null
										&& !i.getUrl().equals("")) {
									i.setPhoto(null);
									// Urls containing "http" are decoded from the network and
									// others from local files. Either decode is stored on the
									// Image with setBitMap. On a 1080 px wide screen both decode
									// bounds are 1080 / 4 + 20 = 290 px.
									if (i.getUrl().contains("http")) {
										currPhoto = ImageUtil.decodeUrl(
												i.getUrl(), dm.widthPixels / 4
														+ 20,
												dm.widthPixels / 4 + 20);
										i.setBitMap(currPhoto);
									} else {
										currPhoto = ImageUtil.decodeFile(
												i.getUrl(), dm.widthPixels / 4
														+ 20,
												dm.widthPixels / 4 + 20);
										i.setBitMap(currPhoto);
									}
									// index receives the spinner position passed to execute, so
									// onProgressUpdate adds to the selected item's layout.
									index = params[0];
									publishProgress(i);
								}
							}
							return null;
						}

						@Override
						protected void onProgressUpdate(final Image... values) {
							super.onProgressUpdate(values);
							final ImageView imageView = createImageView();
							imageView.setImageBitmap(values[0].getBitMap());
							// Inserting at position 0 puts each image ahead of the earlier ones,
							// so thumbnails appear in reverse list order, matching showImage,
							// which also inserts at 0.
							image_LinearLayoutList.get(index).addView(
									imageView,0);
							// The tag carries the Image so the remove dialog can blank its url.
							imageView.setTag(values[0]);
							imageView.setOnClickListener(new View.OnClickListener() {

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
							// showImage sets currentFileUrl to null once it has added a photo. A
							// non-empty name here, with an existing file that is not already in
							// the list, is added now. For example, a name left by a completed
							// capture is picked up when the item is redrawn.
							if (currentFileUrl != null
									&& currentFileUrl.length() > 0) {
								// The camera writes into dortalio_picture under the external storage
								// directory, so this fixed path has to name the same folder.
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
					}.execute(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 保存当前项目信息
	 */
	protected void saveCurrentProj() {
		// 备注
		if (currentDotInfo != null)
			currentDotInfo.setInfo(comment.getText().toString());
	}

	/**
	 * 加载二级项目
	 */
	protected void fillSecnodProj(int index) {
		// Builds one row per second-level Dot, chosen by its input mode code. Each row's listeners
		// write the user's answer back into that Dot.
		List<Dot> secnodProj = currentDotInfo.getDot();

		// 备注
		comment.setText(currentDotInfo.getInfo());

		// Without clearing, the rows of the previously selected item would stay above the new
		// ones.
		secnod.removeAllViews();

		for (final Dot d : secnodProj) {
			// Mode 001 is a yes/no pair of checkboxes: isOk becomes "1" for yes, "0" for no and ""
			// when the ticked box is unticked. Ticking one box unticks the other.
			if (d.getInputMode().equals("001")) {
				final SecnodProjectView s1 = new SecnodProjectView(this, "001");
				s1.getCheckBox().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox checkBox = (CheckBox) v;
						if (checkBox.isChecked()) {
							d.setIsOk("1");
							s1.getCheckBoxNot().setChecked(false);
						} else {
							d.setIsOk("");
						}
					}
				});

				s1.getCheckBoxNot().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox checkBox = (CheckBox) v;
						if (checkBox.isChecked()) {
							d.setIsOk("0");
							s1.getCheckBox().setChecked(false);
						} else {
							d.setIsOk("");
						}
					}
				});

				// Restores the ticks from isOk; any other value leaves both boxes unticked.
				if (d.getIsOk() != null && d.getIsOk().equals("1"))
					s1.getCheckBox().setChecked(true);

				if (d.getIsOk() != null && d.getIsOk().equals("0"))
					s1.getCheckBoxNot().setChecked(true);

				s1.setNameStr(d.getName());
				secnod.addView(s1);
			}

			// These modes store whatever is typed, as text, in iDecimal.
			if (d.getInputMode().equals("002")
					|| d.getInputMode().equals("003")
					|| d.getInputMode().equals("004")
					|| d.getInputMode().equals("010")) {
				final SecnodProjectView s1 = new SecnodProjectView(this, d
						.getInputMode());
				s1.getEdit().addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// 需要改动保存的地方
						d.setiDecimal(s.toString());
					}
				});
				// The watcher is attached before setText, so loading the value fires it once and
				// writes the same text back into iDecimal.
				s1.getEdit().setText(d.getiDecimal());
				s1.setNameStr(d.getName());
				secnod.addView(s1);
			}

			// Mode 008 passes the whole Dot to SecnodProjectView and attaches no listener here;
			// only the initial text is set from iDecimal.
			if (d.getInputMode().equals("008")) {
				final SecnodProjectView s1 = new SecnodProjectView(this, d);
				s1.setNameStr(d.getName());
				s1.getEdit().setText(d.getiDecimal());
				secnod.addView(s1);
			}

			// Mode 005 is a drop-down of the Dot's enums, where the enum with isOk "1" is the
			// selected one.
			if (d.getInputMode().equals("005")) {
				final SecnodProjectView s1 = new SecnodProjectView(this, d
						.getInputMode());
				final CustomerSpinner spinners = s1.getSpinner();

				final List<OpcEnum> enums = d.getEnums();
				if (enums != null) {
					ArrayAdapter adapter = getSecnodProjectSpinner(enums);
					spinners.setList(getDatas(enums));
					spinners.setAdapter(adapter);

					// If several enums carry isOk "1", the last one wins both the selection and
					// selectEnumId.
					for (OpcEnum e : enums) {
						if ("1".equals(e.getIsOk())) {
							spinners.setSelection(enums.indexOf(e));
							d.setSelectEnumId(e.getId());
						}
					}
				}

				// Each selection leaves exactly one enum marked "1" and stores its id as the Dot's
				// selectEnumId.
				spinners.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						OpcEnum e = enums.get(position);
						for (OpcEnum oe : enums) {
							oe.setIsOk("0");
						}
						e.setIsOk("1");
						// 需要改动保存的地方
						d.setSelectEnumId(e.getId());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

				s1.setNameStr(d.getName());
				secnod.addView(s1);
			}

			// Modes 006 and 007 show one checkbox per enum, with at most one ticked. Clicking the
			// ticked one clears the choice, and clicking any other one moves the choice to it.
			if (d.getInputMode().equals("006")
					|| d.getInputMode().equals("007")) {
				final SecnodProjectView s1 = new SecnodProjectView(this, d
						.getInputMode());
				final List<OpcEnum> enums = d.getEnums();
				final LinearLayout linearLayouts = s1.getLinearLayout();
				if (enums != null) {

					for (final OpcEnum e : enums) {

						final SecondProjectSonView sonView = new SecondProjectSonView(
								this, d.getInputMode());
						sonView.getName().setText(e.getName());
						sonView.getCheckBox().setTag(e);

						sonView.getCheckBox().setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										OpcEnum clickE = (OpcEnum) v.getTag();
										// The checkbox has already toggled itself when onClick
										// runs, so the model's isOk, not isChecked, tells whether
										// this enum was chosen before the click.
										if ("1".equals(clickE.getIsOk())) {
											for (OpcEnum ee : enums) {
												ee.setIsOk("0");

												// Relies on child i of linearLayouts being the view
												// for enums i, which holds while this loop is the
												// only thing adding children to it.
												SecondProjectSonView sonView = (SecondProjectSonView) linearLayouts
														.getChildAt(enums
																.indexOf(ee));
												CheckBox box = sonView
														.getCheckBox();
												box.setChecked(false);

												// 需要改动保存的地方
												d.setSelectEnumId("");
											}
										} else {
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
											// 需要改动保存的地方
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
				s1.setNameStr(d.getName());
				secnod.addView(s1);
			}
		}
	}

	/**
	 * 构造数据
	 * 
	 * @return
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

	/**
	 * Does nothing until both step and point are loaded.
	 */
	@Override
	public void initDataCallBack() {
		if (step == null || point == null)
			return;

		firstProj = step.getDot();
		selectDate.setText(step.getDocDate());

		// The photo layouts must exist before the spinner selection below, because onItemSelected
		// fetches image_LinearLayoutList at the selected position.
		for (Dot dot : firstProj) {
			final LinearLayout lay = new LinearLayout(this);
			lay.setOrientation(LinearLayout.HORIZONTAL);
			lay.setVisibility(View.GONE);

			image_LinearLayoutList.add(lay);
			bottomLay.addView(lay);

		}

		ArrayAdapter adapter = getFirstProjectSpinner(firstProj);
		spinner.setList(getData(firstProj));
		spinner.setAdapter(adapter);
		// currentSpinnerItem is updated on every selection, so this restores the last chosen item
		// rather than always the first.
		spinner.setSelection(currentSpinnerItem);
	}

	/**
	 * 构造数据
	 * 
	 * @return
	 */
	private ArrayList<String> getData(List<Dot> list) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (Dot c : list) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	/**
	 * getView inflates a fresh row for every call and shows the Dot's name; convertView is not
	 * reused.
	 */
	private ArrayAdapter getFirstProjectSpinner(final List<Dot> list) {
		ArrayAdapter adapter = new ArrayAdapter(VisitCompeteActivity.this,
				R.layout.opc_spinner_item_bg, list) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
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

	private ArrayAdapter getSecnodProjectSpinner(final List<OpcEnum> list) {
		ArrayAdapter adapter = new ArrayAdapter(VisitCompeteActivity.this,
				R.layout.opc_spinner_item_bg, list) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Each capture gets a new file named from the current time in milliseconds. Any file of
		// that name is deleted and an empty one is created before the camera is told to write
		// there.
		case R.id.visit_sign_project_add: {
			if (firstProj == null || firstProj.size() == 0)
				break;
			destoryBimap();
			try {
				currentFileUrl = System.currentTimeMillis() + ".jpg";
				String SDCARD = Environment.getExternalStorageDirectory() + "/";
				String basePath = SDCARD + "dortalio_picture";
				File dir = new File(basePath);
				if (!dir.exists())
					dir.mkdir();

				file = new File(dir, currentFileUrl);
				file.delete();
				if (!file.exists()
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					file.createNewFile();
				}
				Intent captureIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra("return-data", true);
				captureIntent.putExtra("rotation", 90);
				captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// Request code 1111 is the one onActivityResult checks to attach the photo.
				startActivityForResult(captureIntent, 1111);

				// Started alongside the capture; showImage copies OPCApplication's currentLocation
				// into the Image only when it is non-null.
				startRequestCurrentLocation();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.visit_photo_add:

			// Passes on this screen's extras plus the step number and channel id, then finishes;
			// the finish still passes through onPause, so the step is saved.
			Intent intent = new Intent(this, VisitCompeteAddActivity.class);
			intent.putExtras(getIntent());
			intent.putExtra("CurrentStepNum", currentStepNum);
			intent.putExtra("ChannelId", point.getChannelId());
			startActivity(intent);
			finish();

			break;
		case R.id.visiting_top_next:
			if (point == null || step == null) {
				showToast("数据格式不正确");
				return;
			}
			// isClickNext is set before the check so checkIsNull marks the step "1"; it is reset
			// when a required field is missing, and nextStep is then skipped.
			isClickNext = true;
			if (!checkIsNull("01")) {
				nextStep();
			} else {
				isClickNext = false;
			}
			break;
		}
	}

	/**
	 * Scans every first-level item's comment, photos and second-level fields. isAllNull stays true
	 * only if nothing anywhere is filled, and isAccessMustCheck turns false when any required
	 * field is empty. With type "01" the first missing required field shows a toast and returns
	 * true. With any other type the scan continues and sets the step status.
	 */
	private boolean checkIsNull(String type) {
		boolean isAllNull = true; // 是不是所有的都是空的
		boolean isAccessMustCheck = true; // 如果不为空的地方是否符合
		
		for (Dot d : firstProj) {
			if (d.getInfo() != null && !d.getInfo().equals("")){
				isAllNull = false;
			}else{
				// An isNull of "0" marks the item's comment as required.
				if(d.getIsNull().equals("0")){
					isAccessMustCheck = false;
					if ("01".equals(type)) {
						showToast(d.getName() + "内容不能为空");
						return true;
					}
				}
			}

			List<Image> images = d.getImages();
			if (images != null) {
				//照片数量
				boolean isAllUrlIsNull = true;
				for (Image i : images) {
					if (i.getUrl() != null && !i.getUrl().equals("")){
						isAllUrlIsNull = false;
						isAllNull = false;
						break;
					}
				}
				// isPhoto "1" requires at least one image with a non-empty url; removed photos
				// have their url blanked, so they do not count.
				if (isAllUrlIsNull && d.getIsPhoto().equals("1")){
					isAccessMustCheck = false;
					if ("01".equals(type)) {
						showToast(d.getName() + "照片不能为空");
						return true;
					}
				}
			} else {
				if (d.getIsPhoto().equals("1")){
					isAccessMustCheck = false;
					if ("01".equals(type)) {
						showToast(d.getName() + "照片不能为空");
						return true;
					}
				}
			}

			List<Dot> secnods = d.getDot();
			for (Dot dd : secnods) {
				// A second-level item counts as filled when iDecimal, isOk or selectEnumId is
				// non-empty.
				if ((dd.getiDecimal() != null && !dd.getiDecimal().equals(""))
						|| (dd.getIsOk() != null && !dd.getIsOk().equals(""))
						|| (dd.getSelectEnumId() != null && !dd.getSelectEnumId().equals(""))) {
					isAllNull = false;
				}else{
					if(dd.getIsNull().equals("0")){
						isAccessMustCheck = false;
						if ("01".equals(type)) {
							showToast(d.getName() + dd.getName() + "不能为空");
							return true;
						}
					}
				}
			}
		}
		// While isClickNext is true the step becomes "1" whatever the scan found. Otherwise, for
		// example, a step at "0" where the user typed a comment but left out a required photo
		// moves to "-1". A step at "-1" only drops back to "0" when everything is empty, and never
		// rises to "1" here.
		if(isClickNext){
			step.setStatusCode("1");
		}else{
			if(step.getStatusCode().equals("-1")){
				if (isAllNull){
					step.setStatusCode("0");
				}
			}else if(step.getStatusCode().equals("0")){
				if (!isAllNull){
					step.setStatusCode("-1");
				}
			}else if(step.getStatusCode().equals("1")){
				if (!isAccessMustCheck){
					if (isAllNull)
						step.setStatusCode("0");
					else
						step.setStatusCode("-1");
				}
			}else{
				if (!isAccessMustCheck){
					if (isAllNull){
						step.setStatusCode("0");
					}else{
						step.setStatusCode("-1");
					}
				}else{
					step.setStatusCode("1");
				} 
			}
		}
		return false;
	}

	// step数据存库
	private void save() {

		SavePreAsyn s = new SavePreAsyn();
		s.execute();
	}

	// 筒容给step，准备存库
	private void setData() {

		if (currentDotInfo != null)
			currentDotInfo.setInfo(comment.getText().toString());

		step.setPointId(point.getId());
		step.setPoint(point.getName());
		step.setDocDate(AllDate.getCurrentTime());
		step.setVisitDocDate(AllDate.getCurrentTime());
		step.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
		if (step.getVisitdailyId() == null)
			step.setVisitdailyId(UUID.randomUUID().toString());
		for (Dot d : firstProj) {
			List<Image> imagesList = d.getImages();
			for (Image img : imagesList) {
				// Ties each image to the first-level item that owns it.
				img.setItemId(d.getId());
				img.setId(img.getId() == null ? UUID.randomUUID().toString()
						: img.getId());
				img.setPhotoDate(AllDate.get24DateTime());
			}
			d.setImages(imagesList);

			List<Dot> secnods = d.getDot();
			if (d.getId() == null)
				d.setId(UUID.randomUUID().toString());

			if (secnods != null) {
				for (Dot dd : secnods) {
					if (dd.getId() == null)
						dd.setId(UUID.randomUUID().toString());
				}
			}
		}
	}

	// 异步执行
	private class SavePreAsyn extends AsyncTask<String, Void, Void> {

		/**
		 * Order: status code first, then the step is written, the upload service is started only
		 * when connected, and the point's visit for today is updated.
		 */
		@Override
		protected Void doInBackground(String... params) {
			VisitDao visitDao = new VisitDao(opcApplication);

			// With "02" no toast is ever shown, which matters because this runs on a background
			// thread.
			checkIsNull("02");

			visitDao.updateStep(step);

			if (DisplayUtil.isConnect(opcApplication)) {
				Intent serviceUpVisitData = new Intent(
						VisitCompeteActivity.this, UpVisitDataService.class);
				VisitCompeteActivity.this.startService(serviceUpVisitData);
			}

			PointDao dao = new PointDao(opcApplication);
			dao.updateTodayVisitById(point.getId(), AllDate.getCurrentTime(),step.getVisitdailyId(), step.getIsUpLoad());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Attaches the file just captured to the selected item: builds an Image with its path, time,
	 * location and SHA-1, adds it to the item's list and puts a thumbnail first in the layout.
	 */
	private void showImage() {

		if (currentLayout != null) {
			String picturePath = "/sdcard/dortalio_picture/" + currentFileUrl;
			currPhoto = ImageUtil.decodeFile(picturePath, dm.widthPixels / 4
					+ 20, dm.widthPixels / 4 + 20);

			final Image img = new Image();
			img.setUrl(picturePath);
			img.setTime(AllDate.get24DateTime());
			img.setId(img.getId() == null ? UUID.randomUUID().toString() : img
					.getId());

			// 保存和获取初始化位置信息
			if (OPCApplication.getInstance().currentLocation != null) {
				img.setLON(String.valueOf(OPCApplication.getInstance().currentLocation
						.getBdLon()));
				img.setLAT(String.valueOf(OPCApplication.getInstance().currentLocation
						.getBdLat()));
				img.setAddress(OPCApplication.getInstance().currentLocation
						.getGdAddress());
				// A missing or empty Gd address falls back to the Bd address.
				if (img.getAddress() == null || img.getAddress().length() == 0)
					img.setAddress(OPCApplication.getInstance().currentLocation
							.getBdAddress());
			}
			img.setSha1(DigestUtil.getSHA1(picturePath));

			dotImagesList.add(img);
			// Clearing the name stops the redraw in onItemSelected from adding the same photo a
			// second time.
			currentFileUrl = null;
			final ImageView image = new ImageView(this);
			// On a 1080 px wide screen the thumbnail is 1080 / 4 - 10 = 260 px square; with 5 px
			// margins on each side it fills 270 px, a quarter of the width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 4 - 10,
					dm.widthPixels / 4 - 10);
			params.setMargins(5, 5, 5, 0);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setTag(img);
			image.setImageBitmap(currPhoto);
			currentLayout.addView(image,0);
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
	}

	/**
	 * Sizes match showImage, so redrawn thumbnails and freshly captured ones line up.
	 */
	private ImageView createImageView() {
		ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 4 - 10,
				dm.widthPixels / 4 - 10);
		params.setMargins(5, 5, 5, 0);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture adds nothing.
		if (requestCode == 1111 && isHasSdcard() && resultCode != RESULT_CANCELED) {
			showImage();
		} else if (requestCode == 1111) {
			// Also clears the pending name when no external storage is mounted, so a later redraw
			// does not pick up that file.
			currentFileUrl = null;
		}
	}

	public static boolean isHasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void destoryBimap() {
		if (bMap != null) {
			bMap = null;

		}
	}

	Button ok;
	Button canel;
	Dialog lDialog_remove;

	/**
	 * Set by the thumbnail's click listener just before createRemoveDialog, so OK acts on the last
	 * thumbnail clicked.
	 */
	ImageView removeImageView;

	/**
	 * The dialog is built once and reused; later calls only show it again.
	 */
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
					if (removeImageView != null) {
						LinearLayout layout = (LinearLayout) (removeImageView
								.getParent());
						layout.removeView(removeImageView);

						((Image) removeImageView.getTag()).setUrl("");
						lDialog_remove.dismiss();

						// Removing any photo drops the count below eight, so the capture button
						// comes back.
						takePicture.setVisibility(View.VISIBLE);
					}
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

	private void loadImage(String purl) {
		try {
			int targetWidth = dm.widthPixels / 4 + 20;
			int targetHeight = dm.widthPixels / 4 + 20;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 只读取图片尺寸
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new URL(purl).openStream(), null,
					options);
			double xScale = 0;
			Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math
					.abs(options.outWidth - targetWidth);
			if (options.outHeight * options.outWidth * 2 >= 1638) {
				// Load, scaling to smallest power of 2 that'll get it <=
				// desired
				// dimensions
				if (scaleByHeight)
					xScale = options.outHeight / targetHeight;
				else
					xScale = options.outWidth / targetWidth;

				xScale = (int) Math.pow(2,
						Math.floor(Math.log(xScale) / Math.log(2)));
			}
			// 使用获取到的inSampleSize值再次解析图片
			options = new BitmapFactory.Options();
			options.inSampleSize = (int) xScale;
			options.inTempStorage = new byte[128];
			currPhoto = BitmapFactory.decodeStream(new URL(purl).openStream(),
					null, options);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
