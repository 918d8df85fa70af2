/*
 * Runs one visit step in which the user picks first-level items from a spinner, fills in each
 * item's comment and second-level inputs, and attaches camera photos to it. initDataCallBack
 * builds one hidden horizontal photo row per first-level item. Selecting an item stores the
 * previous comment, rebuilds the second-level input views, shows only that item's row and reloads
 * its thumbnails off the UI thread. A capture writes to a timestamped file, and onActivityResult
 * turns it into an Image on the current item. onPause stamps ids and dates, re-derives the step's
 * status code through checkIsNull and saves it in the background.
 */
package com.dortalio.opc.collecting.visitstep;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.dao.PointDao;
import com.dortalio.dao.VisitDao;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.myview.SecnodProjectView;
import com.dortalio.myview.SecondProjectSonView;
import com.dortalio.opc.R;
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
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VisitPhotoActivity extends BaseActivityForVisiting {

	/**
	 * Camera button; it is hidden while the selected item has eight or more images by
	 * imageListValidSize and shown again after a removal.
	 */
	ImageView takePicture;
	LinearLayout project;
	LinearLayout secnod;
	TextView selectDate;
	/**
	 * First-level items of the step, in spinner order; a spinner position indexes both this list
	 * and image_LinearLayoutList.
	 */
	List<Dot> firstProj = new ArrayList<Dot>();
	CustomerSpinner spinner;
	LinearLayout bottomLay;
	EditText comment;
	/**
	 * Photo row of the selected item; showImage adds new thumbnails here.
	 */
	LinearLayout currentLayout;
	/**
	 * One horizontal row per first-level item, created in initDataCallBack in the same order as
	 * firstProj.
	 */
	List<LinearLayout> image_LinearLayoutList = new ArrayList<LinearLayout>();
	/**
	 * The selected item's own image list, taken from currentDotInfo.getImages(), so adding to it
	 * in showImage changes the Dot itself.
	 */
	List<Image> dotImagesList = null;
	File file;
	Bitmap currPhoto;
	DisplayMetrics dm;
	Bitmap bMap = null;
	int imagesWidth = 190;
	/**
	 * Lets the first spinner selection skip saveCurrentProj, since no item was current before it.
	 */
	boolean isFirstSpinner = true;
	boolean isCallBack = false;
	Dialog lDialog_remove;
	Button ok;
	Button canel;
	ImageView removeImageView;
	ProgressDialog dialog;

	/**
	 * Selected first-level item; the comment watcher and every second-level listener write
	 * straight into it or its children.
	 */
	Dot currentDotInfo;
	int imageCount;
	/**
	 * Binds the layout views and sizes thumbnails from the screen width: imagesWidth is a quarter
	 * of the width passed through DisplayUtil's conversions.
	 */
	@Override
	public void findView() {
		setContentView(R.layout.visit_display);
		project = (LinearLayout) this
				.findViewById(R.id.visit_sign_project_LinearLayout);
		secnod = (LinearLayout) this
				.findViewById(R.id.visit_sign_secnod_LinearLayout);
		takePicture = (ImageView) this
				.findViewById(R.id.visit_sign_project_add);
		selectDate = (TextView) this
				.findViewById(R.id.visitstep_header_selectDate);
		bottomLay = (LinearLayout) this
				.findViewById(R.id.visit_sign_project_bottom);
		comment = (EditText) this.findViewById(R.id.visit_sign_project_comment);
		spinner = (CustomerSpinner) this
				.findViewById(R.id.visit_sign_project_spinner);
		super.findView();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		imagesWidth = DisplayUtil.dip2px(opcApplication, DisplayUtil
				.px2dip(opcApplication, dm.widthPixels) / 4);
	}

	/**
	 * Saves only when the step and at least one item are loaded; setData must run before save
	 * because it copies the comment and fills the ids and dates that get persisted.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (firstProj != null && firstProj.size() != 0 && step != null) {
			setData();

			// 保存数据
			save();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryBimap();
	}

	/**
	 * Wires the camera button, the comment box and the first-level spinner.
	 */
	@Override
	public void setListenner() {
		super.setListenner();
		takePicture.setOnClickListener(this);
		comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// currentDotInfo is null until the first spinner selection; fillSecnodProj's
				// setText also reaches here and writes back the value it just loaded.
				if (currentDotInfo != null) {
					currentDotInfo.setInfo(s.toString());
				}
			}

		});
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				currentSpinnerItem = position;
				if (!isFirstSpinner) {
					// Stores the outgoing item's comment before currentDotInfo is switched below;
					// the order of these two steps matters.
					saveCurrentProj();
				}
				// Must be set before fillSecnodProj, which reads currentDotInfo rather than the
				// passed position.
				currentDotInfo = firstProj.get(position);
				fillSecnodProj(position);
				currentLayout = image_LinearLayoutList.get(position);
				isCallBack = true;
				// Shows only the row at the selected position and hides every other row.
				for (final LinearLayout lay : image_LinearLayoutList) {
					if (position == image_LinearLayoutList.indexOf(lay)) {
						lay.setVisibility(View.VISIBLE);
					} else {
						lay.setVisibility(View.GONE);
					}
				}
				isFirstSpinner = false;
				dotImagesList = currentDotInfo.getImages();
				int imageCount = imageListValidSize(dotImagesList);
				if (imageCount >= 8) {
					takePicture.setVisibility(View.GONE);
				} else {
					takePicture.setVisibility(View.VISIBLE);
				}
				// With no images to load, the rows are left as they are and no task starts.
				if (dotImagesList == null
						|| imageListValidSize(dotImagesList) <= 0) {
					return;
				}
				// execute(position) hands the position in as params[0], which becomes index and
				// picks the row that onProgressUpdate fills.
				new AsyncTask<Integer, Image, Void>() {
					int index = 0;

					@Override
					protected void onPreExecute() {
						// Clears every row on the UI thread before reloading, so thumbnails are
						// not drawn twice when an item is selected again.
						for (final LinearLayout l : image_LinearLayoutList) {
							l.removeAllViews();
						}
					}

					@Override
					protected Void doInBackground(Integer... params) {
						for (Image i : dotImagesList) {
							// Images whose url is null or empty are skipped, which is how removed
							// photos stay hidden.
							if (i.getUrl() != null && !i.getUrl().equals("")) {
								i.setPhoto(null);
								// The decoded bitmap is stored on the Image.
								// The decode target is a quarter of the width plus 20, e.g. 290px
								// on a 1080px screen.
								if (i.getUrl().contains("http")) {
									currPhoto = ImageUtil.decodeUrl(i.getUrl(),
											(dm.widthPixels / 4 + 20),
											(dm.widthPixels / 4 + 20));
									i.setBitMap(currPhoto);
								} else {
									currPhoto = ImageUtil.decodeFile(
											i.getUrl(),
											(dm.widthPixels / 4 + 20),
											(dm.widthPixels / 4 + 20));
									i.setBitMap(currPhoto);
								}
								index = params[0];
								// Passes each decoded image to the UI thread; views may only be
								// touched in onProgressUpdate.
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
						// Each thumbnail goes in at position 0, so the row shows them in reverse
						// list order: images A, B, C appear as C, B, A.
						image_LinearLayoutList.get(index).addView(imageView, 0);
						imageView.setTag(values[0]);
						imageView.setOnClickListener(new OnClickListener() {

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
						// If a captured file exists on disk but is not yet in the item's list,
						// showImage appends it now.
						if (currentFileUrl != null
								&& currentFileUrl.length() > 0) {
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
					};
				}.execute(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Copies the comment box into the current item; called before the selection changes.
	 */
	protected void saveCurrentProj() {
		if (currentDotInfo != null) {
			currentDotInfo.setInfo(comment.getText().toString());
		}
	}

	/**
	 * Rebuilds the second-level views for currentDotInfo, choosing a view by each child Dot's
	 * input mode; a mode matching none of the checks below gets no view. Each listener writes the
	 * user's input straight into its Dot.
	 */
	protected void fillSecnodProj(int index) {
		List<Dot> secnodProj = currentDotInfo.getDot();
		comment.setText(currentDotInfo.getInfo());
		secnod.removeAllViews();
		for (final Dot d : secnodProj) {
			// Mode "001" is a checkbox pair where checking one unchecks the other; isOk becomes
			// "1", "0", or "" when the user unchecks. setChecked from code does not fire these
			// click listeners, so restoring state below leaves the data unchanged.
			if (d.getInputMode().equals("001")) {
				final SecnodProjectView s1 = new SecnodProjectView(this, "001");
				s1.getCheckBox().setOnClickListener(new OnClickListener() {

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
				s1.getCheckBoxNot().setOnClickListener(new OnClickListener() {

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
				if (d.getIsOk() != null) {
					if (d.getIsOk().equals("1")) {
						s1.getCheckBox().setChecked(true);
					}
				}
				if (d.getIsOk() != null) {
					if (d.getIsOk().equals("0")) {
						s1.getCheckBoxNot().setChecked(true);
					}
				}
				s1.setNameStr(d.getName());
				secnod.addView(s1);
			}
			// Text modes keep iDecimal in step with the edit box; the watcher is attached before
			// setText, so loading also writes the same value back.
			if (d.getInputMode().equals("002") || d.getInputMode().equals("003")
					|| d.getInputMode().equals("004")
					|| d.getInputMode().equals("010")) {
				SecnodProjectView s1 = new SecnodProjectView(this,
						d.getInputMode());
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
						d.setiDecimal(s.toString());
					}

				});
				s1.getEdit().setText(d.getiDecimal());
				s1.setNameStr(d.getName());
				secnod.addView(s1);
			}
			// Mode "005" fills a spinner with the enum names and preselects the enum whose isOk is
			// "1"; if several are "1", the last one wins.
			if (d.getInputMode().equals("005")) {
				SecnodProjectView s1 = new SecnodProjectView(this,
						d.getInputMode());
				CustomerSpinner spinners = s1.getSpinner();
				final List<OpcEnum> enums = d.getEnums();
				if (enums != null) {
					ArrayAdapter adapter = getSecnodProjectSpinner(enums);
					spinners.setList(getDatas(enums));
					spinners.setAdapter(adapter);
					for (OpcEnum e : enums) {
						if ("1".equals(e.getIsOk())) {
							spinners.setSelection(enums.indexOf(e));
							d.setSelectEnumId(e.getId());
						}
					}
				}
				spinners.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// A selection marks every enum "0", then the chosen one "1", and records
						// its id as selectEnumId.
						OpcEnum e = enums.get(position);
						for (OpcEnum oe : enums) {
							oe.setIsOk("0");
						}
						e.setIsOk("1");
						d.setSelectEnumId(e.getId());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				s1.setNameStr(d.getName());
				secnod.addView(s1);
			}
			// Mode "008" builds its view from the Dot itself; no watcher is attached here.
			if (d.getInputMode().equals("008")) {
				final SecnodProjectView s1 = new SecnodProjectView(this, d);
				s1.setNameStr(d.getName());
				s1.getEdit().setText(d.getiDecimal());
				secnod.addView(s1);
			}
			// Modes "006" and "007" list one checkbox per enum acting as a single choice. Child i
			// of linearLayouts is enum i because they are added in the same order, which the click
			// handler relies on.
			if (d.getInputMode().equals("006")
					|| d.getInputMode().equals("007")) {
				final SecnodProjectView s1 = new SecnodProjectView(this,
						d.getInputMode());
				final List<OpcEnum> enums = d.getEnums();
				final LinearLayout linearLayouts = s1.getLinearLayout();
				if (enums != null) {
					for (final OpcEnum e : enums) {
						SecondProjectSonView sonView = new SecondProjectSonView(
								this, d.getInputMode());
						sonView.getName().setText(e.getName());
						sonView.getCheckBox().setTag(e);
						sonView.getCheckBox().setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										OpcEnum clickE = (OpcEnum) v.getTag();
										// Clicking the selected enum clears every box and empties
										// selectEnumId; clicking another clears all boxes, then
										// marks and checks only the clicked one.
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
				s1.setNameStr(d.getName());
				secnod.addView(s1);
			}
		}
	}

	private ArrayList<String> getDatas(List<OpcEnum> enums) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (OpcEnum c : enums) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	public void initData() {
		super.initData();
	}

	/**
	 * Does nothing without a loaded step and point. It builds one hidden photo row per first-level
	 * item, fills the spinner and reselects currentSpinnerItem so the last selected item is
	 * restored.
	 */
	public void initDataCallBack() {
		if (step == null || point == null) {
			return;
		}
		firstProj = step.getDot();
		selectDate.setText(step.getDocDate());
		for (final Dot dot : firstProj) {
			final LinearLayout lay = new LinearLayout(this);
			lay.setOrientation(LinearLayout.HORIZONTAL);
			lay.setVisibility(View.GONE);
			image_LinearLayoutList.add(lay);
			bottomLay.addView(lay);
		}
		ArrayAdapter adapter = getFirstProjectSpinner(firstProj);
		spinner.setList(getData(firstProj));
		spinner.setAdapter(adapter);
		spinner.setSelection(currentSpinnerItem);
	}

	private ArrayList<String> getData(List<Dot> list) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (Dot c : list) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	/**
	 * Both adapters inflate a new row for each getView call, ignoring convertView, and show only
	 * the entry's name.
	 */
	private ArrayAdapter getFirstProjectSpinner(final List<Dot> list) {
		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, list) {
			public View getView(int position, View convertView, ViewGroup parent) {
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
		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, list) {
			public View getView(int position, View convertView, ViewGroup parent) {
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
	 * The camera button prepares a file and launches the capture; next validates with
	 * checkIsNull("01") before calling nextStep.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.visit_sign_project_add:
			// Photos always belong to a first-level item, so capture is refused when there are
			// none.
			if (firstProj == null || firstProj.size() == 0) {
				showToast("一级项目无数据 不允许拍照");
				return;
			}
			destoryBimap();
			try {
				// The file name is the current time in milliseconds. showImage and onPostExecute
				// rebuild the path from the literal /sdcard/dortalio_picture/, so it must resolve to
				// the same directory as getExternalStorageDirectory.
				currentFileUrl = System.currentTimeMillis() + ".jpg";
				String SDCARD = Environment.getExternalStorageDirectory() + "/";
				String basePath = SDCARD + "dortalio_picture";
				File dir = new File(basePath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				file = new File(dir, currentFileUrl);
				// Deleting first makes sure a fresh empty file is created, and only while external
				// storage is mounted.
				file.delete();
				if (!file.exists()) {
					if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						file.createNewFile();
					}
				}
				Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra("return-data", true);
				captureIntent.putExtra("rotation", 90);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// Request code 1111 is matched in onActivityResult.
				startActivityForResult(captureIntent, 1111);
				// Starts a location request so showImage can stamp the photo with coordinates when
				// the result comes back.
				startRequestCurrentLocation();
			} catch (IOException e) {
				e.printStackTrace();
				showToast("创建照片文件失败");
			}
			break;
		case R.id.visiting_top_next:
			if (point == null || step == null) {
				showToast("数据格式不正确");
				return;
			}
			// isClickNext is set before checkIsNull so a passing check sets the status to "1"; on
			// failure it is reset.
			isClickNext = true;
			if (checkIsNull("01")) {
				isClickNext = false;
				return;
			}
			nextStep();
			break;
		default:
			break;
		}
	}

	/**
	 * With type "01", shows a toast for the first missing required field and returns true without
	 * touching the status. Any other type, as passed from save, checks every item, then sets
	 * isAccessMustCheck false if a required field is missing and isAllNull false if anything is
	 * filled. It then updates the step status and returns false.
	 */
	private boolean checkIsNull(String type) {
		boolean isAllNull = true;
		boolean isAccessMustCheck = true;
		for (Dot d : firstProj) {
			if (d.getInfo() == null || d.getInfo().equals("")) {
				// An item whose getIsNull() is "0" needs a non-empty info; one whose getIsPhoto()
				// is "1" needs at least one image with a non-empty url.
				if (d.getIsNull().equals("0")) {
					if ("01".equals(type)) {
						showToast(d.getName() + "内容不能为空");
						isAccessMustCheck = false;
						return true;
					} else {
						isAccessMustCheck = false;
					}
				}
			} else {
				isAllNull = false;
			}
			List<Image> images = d.getImages();
			if (images != null) {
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
						if ("01".equals(type)) {
							showToast(d.getName() + "照片不能为空");
							isAccessMustCheck = false;
							return true;
						} else {
							isAccessMustCheck = false;
						}
					}
				}
			} else {
				if (d.getIsPhoto().equals("1")) {
					if ("01".equals(type)) {
						showToast(d.getName() + "照片不能为空");
						isAccessMustCheck = false;
						return true;
					} else {
						isAccessMustCheck = false;
					}
				}
			}
			List<Dot> secnods = d.getDot();
			// A second-level item counts as filled if it has a decimal, an isOk value or a
			// non-empty selectEnumId.
			for (Dot dd : secnods) {
				if ((dd.getiDecimal() == null || dd.getiDecimal().equals(""))
						&& (dd.getIsOk() == null || dd.getIsOk().equals(""))
						&& (dd.getSelectEnumId() == null || dd.getSelectEnumId().equals(""))) {
					if (dd.getIsNull().equals("0")) {
						if ("01".equals(type)) {
							showToast(d.getName() + dd.getName() + "不能为空");
							isAccessMustCheck = false;
							return true;
						} else {
							isAccessMustCheck = false;
						}
					}
				} else {
					isAllNull = false;
				}
			}
		}
		// 状态判断
		if (isClickNext) {
			step.setStatusCode("1");
		} else {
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

		return false;
	}

	/**
	 * 保存数据
	 */
	private void save() {
		// Runs on each onPause after setData.
		new SavePreAsyn().execute();
	}

	/**
	 * 提交前置数据
	 */
	private class SavePreAsyn extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			VisitDao visitDao = new VisitDao(opcApplication);
			checkIsNull("02");
			visitDao.updateStep(step);
			if (DisplayUtil.isConnect(opcApplication)) {
				Intent serviceUpVisitData = new Intent(
						VisitPhotoActivity.this, UpVisitDataService.class);
				startService(serviceUpVisitData);
			}
			PointDao dao = new PointDao(opcApplication);
			dao.updateTodayVisitById(point.getId(), AllDate.getCurrentTime(),
					step.getVisitdailyId(), step.getIsUpLoad());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Fills the step before saving. Ids for the visit, items, sub-items and images are generated
	 * only while null, so repeated pauses keep the same ids. Image photo dates and the step dates
	 * are reset on every call.
	 */
	private void setData() {
		if (currentDotInfo != null) {
			currentDotInfo.setInfo(comment.getText().toString());
		}
		step.setPointId(point.getId());
		step.setPoint(point.getName());
		step.setDocDate(AllDate.getCurrentTime());
		step.setVisitDocDate(AllDate.getCurrentTime());
		step.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
		if (step.getVisitdailyId() == null) {
			step.setVisitdailyId(UUID.randomUUID().toString());
		}
		for (Dot d : firstProj) {
			List<Image> imagesList = d.getImages();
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

	/**
	 * Turns the just-captured file into an Image on the selected item. currentFileUrl is cleared
	 * at once, so onPostExecute cannot add the same photo a second time.
	 */
	private void showImage() {
		if (currentLayout != null && currentFileUrl != null
				&& currentFileUrl.length() != 0) {
			String picturePath = "/sdcard/dortalio_picture/" + currentFileUrl;
			currentFileUrl = null;
			currPhoto = ImageUtil.decodeFile(picturePath,
					(dm.widthPixels / 4 + 20), (dm.widthPixels / 4 + 20));
			final Image img = new Image();
			img.setUrl(picturePath);
			img.setTime(AllDate.get24DateTime());
			img.setId(img.getId() == null ? UUID.randomUUID().toString() : img
					.getId());
			if (OPCApplication.getInstance().currentLocation != null) {
				img.setLON(String.valueOf(OPCApplication.getInstance().currentLocation
						.getBdLon()));
				img.setLAT(String.valueOf(OPCApplication.getInstance().currentLocation
						.getBdLat()));
				// Takes the address from getGdAddress and falls back to getBdAddress when that is
				// empty; with no current location, the image has no coordinates or address.
				img.setAddress(OPCApplication.getInstance().currentLocation
						.getGdAddress());
				if (img.getAddress() == null || img.getAddress().length() == 0) {
					img.setAddress(OPCApplication.getInstance().currentLocation
							.getBdAddress());
				}
			}
			img.setSha1(DigestUtil.getSHA1(picturePath));
			dotImagesList.add(img);
			final ImageView image = new ImageView(this);
			// Thumbnails are a quarter of the screen width minus 10 with 5px margins, e.g. 260px
			// on a 1080px screen, while decoding targets 290px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(dm.widthPixels / 4 - 10), (dm.widthPixels / 4 - 10));
			params.setMargins(5, 5, 5, 0);
			image.setLayoutParams(params);
			image.setScaleType(ScaleType.CENTER_INSIDE);
			image.setTag(img);
			image.setImageBitmap(currPhoto);
			currentLayout.addView(image, 0);
			int imageCount = imageListValidSize(dotImagesList);
			if (imageCount >= 8) {
				takePicture.setVisibility(View.GONE);
			}
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					removeImageView = image;
					createRemoveDialog();
				}
			});
		}
	}

	/**
	 * Same thumbnail sizing as in showImage, used by the reload task.
	 */
	private ImageView createImageView() {
		ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(dm.widthPixels / 4 - 10), (dm.widthPixels / 4 - 10));
		params.setMargins(5, 5, 5, 0);
		image.setLayoutParams(params);
		image.setScaleType(ScaleType.CENTER_INSIDE);
		return image;
	}

	/**
	 * A capture shows its photo only when external storage is mounted. Any other outcome for
	 * request 1111 clears currentFileUrl so a later reload does not pick up the unused file.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture adds no image.
		if (requestCode == 1111 && isHasSdcard() && resultCode != RESULT_CANCELED) {
			showImage();
		} else if (requestCode == 1111) {
			currentFileUrl = null;
		}

	}

	public static boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	private void destoryBimap() {
		if (bMap != null) {
			bMap = null;
		}
	}

	/**
	 * The dialog is built once and reused; removeImageView must be set by the thumbnail click
	 * before it is shown. OK removes the view and sets the Image's url to "", leaving the Image in
	 * its list, where the url checks then skip it.
	 */
	public void createRemoveDialog() {
		if (lDialog_remove == null) {
			lDialog_remove = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			lDialog_remove.setContentView(R.layout.dialog_image_remove);
			ok = (Button) lDialog_remove.findViewById(R.id.image_remove_ok);
			canel = (Button) lDialog_remove
					.findViewById(R.id.image_remove_canel);
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (removeImageView != null) {
						LinearLayout layout = (LinearLayout) removeImageView
								.getParent();
						layout.removeView(removeImageView);
						((Image) removeImageView.getTag()).setUrl("");
						lDialog_remove.dismiss();
						takePicture.setVisibility(View.VISIBLE);
					}
				}
			});
			canel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					lDialog_remove.cancel();
				}
			});
		}
		lDialog_remove.show();
	}
}
