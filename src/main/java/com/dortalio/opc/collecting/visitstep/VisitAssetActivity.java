/*
 * Shows one visit step as a spinner of first-level items; for the selected item it builds input
 * views for its second-level items, binds the comment box and shows a row of photo thumbnails.
 * Photos are added with the camera and removed through a dialog. initDataCallBack fills firstProj
 * from step and creates one hidden thumbnail row per item, and spinner selection then switches the
 * visible row and reloads its images in the background. Listeners write every edit straight into
 * the Dot objects. onPause stamps IDs and dates through setData and persists through SavePreAsyn,
 * while the Next button validates with checkIsNull("01").
 */
package com.dortalio.opc.collecting.visitstep;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.dortalio.opc.collecting.adapter.EnumAdapter;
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

public class VisitAssetActivity extends BaseActivityForVisiting {

	/**
	 * First-level items of the step, in spinner order; image_LinearLayoutList holds one row per
	 * entry at the same index. It stays empty until initDataCallBack runs, and onPause and the
	 * camera button do nothing while it is empty.
	 */
	List<Dot> firstProj = new ArrayList<Dot>();
	LinearLayout project, secnod;
	ImageView takePicture;
	CustomerSpinner spinner;
	LinearLayout bottomLay;
	EditText comment;
	Bitmap currPhoto;
	File file;
	int imageCount;
	/**
	 * One horizontal thumbnail row per first-level item, in firstProj order; onItemSelected keeps
	 * only the selected row visible.
	 */
	List<LinearLayout> image_LinearLayoutList = new ArrayList<LinearLayout>();
	/**
	 * The same list object as currentDotInfo.getImages(), so showImage appending here adds the
	 * photo to the selected item itself.
	 */
	List<Image> dotImagesList = null;
	/**
	 * Row of the selected item; it is null before the first selection, and showImage then does
	 * nothing.
	 */
	LinearLayout currentLayout;
	/**
	 * Thumbnail last clicked; the remove dialog's OK button acts on it.
	 */
	ImageView removeImageView;
	Dialog lDialog_remove;
	Button ok, canel;
	Bitmap bMap = null;
	DisplayMetrics dm;
	TextView selectDate;
	int imagesWidth = 190;
	ProgressDialog dialog;
	/**
	 * The very first selection skips saving the comment, because the comment box is not yet bound
	 * to any item.
	 */
	boolean isFirstSpinner = true;
	boolean isCallBack = false;

	/**
	 * Item selected in the spinner; the comment watcher writes into it and fillSecnodProj reads
	 * its second-level items.
	 */
	Dot currentDotInfo;

	@Override
	public void findView() {
		// The layout must be set before the findViewById calls below, or they would find nothing.
		this.setContentView(R.layout.visit_display);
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

		// Thumbnail sizes below are all derived from the screen width held in dm.
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// imagesWidth becomes roughly a quarter of the screen width, converted to dp and back to
		// px.
		imagesWidth = DisplayUtil.dip2px(opcApplication,
				DisplayUtil.px2dip(opcApplication, dm.widthPixels) / 4);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// setData runs before save so the comment text, IDs and dates are on the step before the
		// background task persists it.
		if (firstProj != null && firstProj.size() != 0) {
			setData();
			save();
		}
	}

	/**
	 * Background save: recomputes the step status without toasts, stores the step, starts the
	 * upload service when online and updates the point's visit record.
	 */
	private class SavePreAsyn extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			VisitDao visitDao = new VisitDao(opcApplication);
			// With "02" checkIsNull never returns early; it only updates the status, which must
			// happen before updateStep stores the step.
			checkIsNull("02");
			visitDao.updateStep(step);
			if (DisplayUtil.isConnect(opcApplication)) {
				Intent serviceUpVisitData = new Intent(VisitAssetActivity.this,
						UpVisitDataService.class);
				startService(serviceUpVisitData);
			}

			PointDao dao = new PointDao(opcApplication);
			dao.updateTodayVisitById(point.getId(),
					AllDate.getCurrentTime(), step.getVisitdailyId(),
					step.getIsUpLoad());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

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
		takePicture.setOnClickListener(this);
		// Each edit goes into currentDotInfo. When the selection changes, fillSecnodProj's setText
		// runs after currentDotInfo has switched, so the new item's text is written back to that
		// item and not to the previous one.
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
			public void afterTextChanged(Editable arg0) {
				if (currentDotInfo != null) {
					currentDotInfo.setInfo(arg0.toString());
				}
			}
		});
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				currentSpinnerItem = arg2;
				// currentDotInfo still points to the previously shown item here, so its comment is
				// saved before the switch.
				if (!isFirstSpinner)
					saveCurrentProj();
				currentDotInfo = firstProj.get(arg2);
				fillSecnodProj(arg2);
				currentLayout = image_LinearLayoutList.get(arg2);
				isCallBack = true;
				// Shows only the row at the selected position; firstProj and the rows share
				// indexes.
				for (LinearLayout lay : image_LinearLayoutList) {
					if (arg2 == image_LinearLayoutList.indexOf(lay)) {
						lay.setVisibility(View.VISIBLE);
					} else {
						lay.setVisibility(View.GONE);
					}
				}
				isFirstSpinner = false;
				dotImagesList = currentDotInfo.getImages();

				int imageCount = imageListValidSize(dotImagesList);
				// The camera button is hidden once imageListValidSize reports 8 or more images for
				// the item.
				if (imageCount >= 8) {
					takePicture.setVisibility(View.GONE);
				} else {
					takePicture.setVisibility(View.VISIBLE);
				}

				// Thumbnails are reloaded only when the item has images; otherwise the rows are
				// not cleared.
				if (dotImagesList != null
						&& imageListValidSize(dotImagesList) > 0) {
					// Runs onPreExecute on the UI thread to empty every row, then decodes each
					// image in the background, and onProgressUpdate adds each one to the row at
					// the position passed to execute. Images with an empty URL, which is how the
					// remove dialog marks them, are skipped.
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
									if (i.getUrl().contains("http")) {
										// The decode target is a quarter of the screen width plus
										// 20 px in both directions; on a 1080 px wide screen that
										// is 290 px.
										currPhoto = ImageUtil
												.decodeUrl(
														i.getUrl(),
														VisitAssetActivity.this.dm.widthPixels / 4 + 20,
														VisitAssetActivity.this.dm.widthPixels / 4 + 20);
										i.setBitMap(currPhoto);

									} else {
										currPhoto = ImageUtil
												.decodeFile(
														i.getUrl(),
														VisitAssetActivity.this.dm.widthPixels / 4 + 20,
														VisitAssetActivity.this.dm.widthPixels / 4 + 20);
										i.setBitMap(currPhoto);
									}
									// The row index comes from the spinner position at execute
									// time, so thumbnails land in that item's row even if the
									// selection changes meanwhile.
									index = params[0];
									publishProgress(i);
								}
							}

							return null;
						}

						protected void onProgressUpdate(Image... values) {
							super.onProgressUpdate(values);
							// create() makes a square view of a quarter width minus 10 px, for
							// example 260 px on a 1080 px screen.
							final ImageView imageView = create();
							imageView.setImageBitmap(values[0].getBitMap());
							// Inserting at position 0 leaves the row in reverse list order.
							image_LinearLayoutList.get(index).addView(
									imageView, 0);
							// The tag carries the Image so the remove dialog can clear its URL.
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
							// Show a freshly taken photo that is not yet in the list
							if (currentFileUrl != null
									&& currentFileUrl.length() > 0) {
								// A non-null currentFileUrl means a capture whose photo has not
								// yet been added, since showImage and a cancelled result both
								// reset it to null.
								String picturePath = "/sdcard/dortalio_picture/"
										+ currentFileUrl;
								File f = new File(picturePath);
								if (f.exists()) {
									boolean isSave = false;
									for (Image i : dotImagesList) {
										// Comparing full paths keeps the photo from being added
										// twice when it is already in the item's list.
										if (i.getUrl().equals(picturePath)) {
											isSave = true;
											break;
										}
									}
									if (isSave == false)
										showImage();
								}
							}
						}
					}.execute(arg2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}

	/**
	 * Copies the comment box into the item that is still current, before the spinner switches to
	 * another one.
	 */
	protected void saveCurrentProj() {
		if (currentDotInfo != null) {
			currentDotInfo.setInfo(comment.getText().toString());
		}
	}

	/**
	 * Rebuilds secnod with one view per second-level Dot, chosen by its input mode. Each listener
	 * captures its Dot d and writes into it directly, so no separate save is needed; a mode
	 * matching none of the codes gets no view.
	 */
	protected void fillSecnodProj(int index) {

		List<Dot> secnodProj = currentDotInfo.getDot();
		comment.setText(currentDotInfo.getInfo());
		secnod.removeAllViews();
		for (final Dot d : secnodProj) {
			// A yes/no checkbox pair: checking one stores "1" or "0" in isOk and unchecks the
			// other, and unchecking stores "". setChecked does not fire click listeners, so
			// unchecking the partner leaves the stored value alone.
			if (d.getInputMode().equals("001")) {
				final SecnodProjectView s = new SecnodProjectView(this, "001");

				s.getCheckBox().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CheckBox checkBox = (CheckBox) v;
								if (checkBox.isChecked()) {
									d.setIsOk("1");
									s.getCheckBoxNot().setChecked(false);
								} else {
									d.setIsOk("");
								}
							}
						});

				s.getCheckBoxNot().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CheckBox checkBox = (CheckBox) v;
								if (checkBox.isChecked()) {
									d.setIsOk("0");
									s.getCheckBox().setChecked(false);
								} else {
									d.setIsOk("");
								}
							}
						});
				// Restores the stored answer; only "1" or "0" check a box, and any other value
				// leaves both clear.
				if (d.getIsOk() != null && d.getIsOk().equals("1")) {
					s.getCheckBox().setChecked(true);
				}
				if (d.getIsOk() != null && d.getIsOk().equals("0")) {
					s.getCheckBoxNot().setChecked(true);
				}

				s.setNameStr(d.getName());
				secnod.addView(s);

			}
			// Text modes store the edit text in iDecimal. The watcher is attached before setText,
			// so restoring the text also writes it back, and a null value becomes an empty string.
			if (d.getInputMode().equals("002")
					|| d.getInputMode().equals("003")
					|| d.getInputMode().equals("004")
					|| d.getInputMode().equals("010")) {
				final SecnodProjectView s = new SecnodProjectView(this, d.getInputMode());
				s.getEdit().addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {

					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {

					}

					@Override
					public void afterTextChanged(Editable arg0) {
						d.setiDecimal(arg0.toString());
					}
				});
				s.getEdit().setText(d.getiDecimal());
				s.setNameStr(d.getName());
				secnod.addView(s);
			}

			// Spinner mode: the initial position is the enum whose isOk is "1". The loop does not
			// break, so if several are marked, the last one wins.
			if (d.getInputMode().equals("005")) {
				final SecnodProjectView s = new SecnodProjectView(this, d.getInputMode());
				CustomerSpinner spinners = s.getSpinner();
				final List<OpcEnum> enums = d.getEnums();
				if (enums != null) {
					EnumAdapter enumAdapter = new EnumAdapter(opcApplication,
							enums);
					spinners.setList(getDatas(enums));
					spinners.setAdapter(enumAdapter);
					for (OpcEnum e : enums) {
						if ("1".equals(e.getIsOk())) {
							spinners.setSelection(enums.indexOf(e));
							d.setSelectEnumId(e.getId());
						}
					}
				}
				spinners.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Selecting marks every enum "0" and then the chosen one "1", so exactly
						// one enum stays marked and selectEnumId follows it.
						OpcEnum e = enums.get(arg2);
						for (OpcEnum oe : enums) {
							oe.setIsOk("0");
						}
						e.setIsOk("1");
						d.setSelectEnumId(e.getId());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
				s.setNameStr(d.getName());
				secnod.addView(s);
			}

			// This mode hands the whole Dot to the view and restores iDecimal, but no watcher is
			// attached here, unlike the text modes.
			if (d.getInputMode().equals("008")) {
				SecnodProjectView s = new SecnodProjectView(this, d);
				s.setNameStr(d.getName());
				s.getEdit().setText(d.getiDecimal());
				secnod.addView(s);
			}

			// Checkbox list of enums: children are added in enum order, so
			// getChildAt(enums.indexOf(ee)) finds the box for ee.
			if (d.getInputMode().equals("006") || d.getInputMode().equals("007")) {
				final SecnodProjectView s = new SecnodProjectView(this, d.getInputMode());
				final List<OpcEnum> enums = d.getEnums();
				final LinearLayout linearLayouts = s.getLinearLayout();
				if (enums != null) {
					for (final OpcEnum e : enums) {
						final SecondProjectSonView sonView = new SecondProjectSonView(this, d.getInputMode());
						sonView.getName().setText(e.getName());
						sonView.getCheckBox().setTag(e);
						// Single choice: clicking the checked item clears the selection
						sonView.getCheckBox().setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								OpcEnum clickE = (OpcEnum) v.getTag();
								// The click has already unchecked this box; the loop clears every
								// enum and box and empties selectEnumId.
								if ("1".equals(clickE.getIsOk())) {
									for (OpcEnum ee : enums) {
										ee.setIsOk("0");
										SecondProjectSonView sonView = (SecondProjectSonView) linearLayouts
												.getChildAt(enums.indexOf(ee));
										CheckBox box = sonView.getCheckBox();
										box.setChecked(false);
										d.setSelectEnumId("");
									}
								} else {
									// Every box is cleared first, including the clicked one, which
									// is why it is checked again explicitly after the loop.
									for (OpcEnum ee : enums) {
										ee.setIsOk("0");
										SecondProjectSonView sonView = (SecondProjectSonView) linearLayouts
												.getChildAt(enums.indexOf(ee));
										CheckBox box = sonView.getCheckBox();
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
				s.setNameStr(d.getName());
				secnod.addView(s);

			}
		}
	}

	/**
	 * Names in enum order, matching the adapter's positions.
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
	 * Runs once the base class has loaded step and point. The rows must exist before setSelection,
	 * because onItemSelected indexes image_LinearLayoutList by position.
	 */
	@Override
	public void initDataCallBack() {
		if (step != null && point != null) {
			firstProj = step.getDot();
			selectDate.setText(step.getDocDate());
			for (Dot dot : firstProj) {
				LinearLayout lay = new LinearLayout(this);
				lay.setOrientation(LinearLayout.HORIZONTAL);
				lay.setVisibility(View.GONE);
				image_LinearLayoutList.add(lay);
				bottomLay.addView(lay);

			}
			FirstProjAdapter adapter = new FirstProjAdapter(opcApplication,
					firstProj);
			spinner.setList(getData(firstProj));
			spinner.setAdapter(adapter);
			spinner.setSelection(currentSpinnerItem);

		}
	}

	/**
	 * Names in firstProj order, matching FirstProjAdapter's positions.
	 */
	private ArrayList<String> getData(List<Dot> firstProj) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (Dot c : firstProj) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.visit_sign_project_add:
			if (firstProj != null && firstProj.size() != 0) {
				destoryBimap();
				try {
					// The file name comes from the current milliseconds, so each capture gets a
					// new file; it is remembered in currentFileUrl for showImage and
					// onPostExecute.
					currentFileUrl = System.currentTimeMillis() + ".jpg";
					String SDCARD = Environment.getExternalStorageDirectory()
							+ "/";
					String basePath = SDCARD + "dortalio_picture";
					File dir = new File(basePath);
					if (!dir.exists()) {
						dir.mkdir();
					}
					file = new File(dir, currentFileUrl);
					// Any existing file of that name is removed, and an empty one is created only
					// when external storage is mounted.
					file.delete();
					if (!file.exists()
							&& Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED))
						file.createNewFile();
					Intent captureIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					captureIntent.putExtra("return-data", true);
					captureIntent.putExtra("rotation", 90);
					// EXTRA_OUTPUT asks the camera app to write the full photo into the prepared
					// file; the request code 1111 is matched in onActivityResult.
					captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

					startActivityForResult(captureIntent, 1111);
					// Location is requested now so showImage can attach coordinates and an address
					// once the photo returns.
					startRequestCurrentLocation();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.visiting_top_next:

			// The flag is set before checkIsNull, so a passing check sets status "1". It is reset
			// on failure so later saves fall back to the fill-based rules.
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

	/**
	 * Walks every item's comment, photos and second-level values. isAllNull stays true until any
	 * value is found, and isAccessMustCheck turns false on any empty required field (isNull "0",
	 * or isPhoto "1" with no photo). With "01" the first gap shows a toast naming the field and
	 * returns true before the status is touched.
	 */
	private boolean checkIsNull(String type) {
		boolean isAllNull = true;
		boolean isAccessMustCheck = true;
		for (Dot d : firstProj) {
			if (d.getInfo() != null && !d.getInfo().equals("")) {
				isAllNull = false;
			} else {
				if (d.getIsNull().equals("0")) {
					isAccessMustCheck = false;
					if ("01".equals(type)) {
						showToast(d.getName() + "内容不能为空");
						return true;
					}
				}
			}
			List<Image> images = d.getImages();
			// An item whose images all have empty URLs, such as photos removed through the dialog,
			// counts as having no photo.
			if (images != null) {
				boolean isAllUrlIsNull = true;
				for (Image i : images) {
					if (i.getUrl() != null && !i.getUrl().equals("")) {
						isAllUrlIsNull = false;
						isAllNull = false;
						break;
					}
				}
				if (isAllUrlIsNull && d.getIsPhoto().equals("1")) {
					isAccessMustCheck = false;
					if ("01".equals(type)) {
						showToast(d.getName() + "照片不能为空");
						return true;
					}
				}
			} else {
				if (d.getIsPhoto().equals("1")) {
					isAccessMustCheck = false;
					if ("01".equals(type)) {
						showToast(d.getName() + "照片不能为空");
						return true;
					}
				}
			}
			List<Dot> secnods = d.getDot();
			for (Dot dd : secnods) {
				// && binds tighter than ||, so any one of the three non-empty values counts as
				// filled.
				if (dd.getiDecimal() != null && !dd.getiDecimal().equals("")
						|| dd.getIsOk() != null && !dd.getIsOk().equals("")
						|| dd.getSelectEnumId() != null && !dd.getSelectEnumId().equals("")) {
					isAllNull = false;
				} else {
					if (dd.getIsNull().equals("0")) {
						isAccessMustCheck = false;
						if ("01".equals(type)) {
							showToast(d.getName() + dd.getName() + "不能为空");
							return true;
						}
					}
				}
			}
		}

		// Update the step status from how much of the form is filled in
		if (isClickNext) {
			// isClickNext stays set once Next has passed validation, so every later call,
			// including the one from onPause, sets "1".
			step.setStatusCode("1");
		} else {
			// Example: status "0", and one item has a comment but lacks a required photo;
			// isAllNull is false, so the status becomes "-1".
			if (step.getStatusCode().equals("-1")) {
				if (isAllNull) {
					step.setStatusCode("0");
				}
			} else if (step.getStatusCode().equals("0")) {
				if (!isAllNull)
					step.setStatusCode("-1");
			} else if (step.getStatusCode().equals("1")) {
				if (!isAccessMustCheck) {
					if (isAllNull) {
						step.setStatusCode("0");
					} else {
						step.setStatusCode("-1");
					}
				}
			} else {
				// Any other status becomes "1" when every required field is filled, otherwise "0"
				// or "-1" depending on whether anything is filled.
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

	private void save() {
		// Runs SavePreAsyn in the background; it is called only from onPause, after setData.
		new SavePreAsyn().execute(new String[0]);
	}

	/**
	 * Stamps the step with the point, the employee and the current time as both document dates,
	 * and creates visitdailyId only on the first save. It then gives every image and item an ID
	 * where one is missing.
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
				// Every save overwrites each image's photo date with the current time.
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
	 * Turns the just-captured file into an Image with path, time, new ID, SHA-1 of the file and,
	 * when known, location, and appends it to the selected item.
	 */
	private void showImage() {
		if (currentLayout != null) {
			String picturePath = "/sdcard/dortalio_picture/" + currentFileUrl;

			currPhoto = ImageUtil.decodeFile(picturePath, dm.widthPixels / 4
					+ 20, dm.widthPixels / 4 + 20);
			Image img = new Image();
			img.setUrl(picturePath);
			img.setTime(AllDate.get24DateTime());
			img.setId(img.getId() == null ? UUID.randomUUID().toString()
					: img.getId());
			if (OPCApplication.getInstance().currentLocation != null) {
				img.setLON(String.valueOf(OPCApplication
						.getInstance().currentLocation.getBdLon()));
				img.setLAT(String.valueOf(OPCApplication
						.getInstance().currentLocation.getBdLat()));
				img.setAddress(OPCApplication
						.getInstance().currentLocation.getGdAddress());
				// The address from getGdAddress is preferred, and getBdAddress is used when that
				// one is empty or null.
				if (img.getAddress() == null || img.getAddress().length() == 0) {
					img.setAddress(OPCApplication
							.getInstance().currentLocation.getBdAddress());
				}
			}

			img.setSha1(DigestUtil.getSHA1(picturePath));
			dotImagesList.add(img);
			// Clearing the name keeps onPostExecute from adding the same photo again.
			currentFileUrl = null;
			final ImageView image = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
			params.setMargins(5, 5, 5, 0);
			image.setLayoutParams(params);
			image.setScaleType(ScaleType.CENTER_INSIDE);
			image.setTag(img);
			image.setImageBitmap(currPhoto);
			currentLayout.addView(image, 0);

			int imageCount = imageListValidSize(dotImagesList);
			// Only hides the camera button at 8 images; the remove dialog shows it again.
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
	 * Builds an empty square thumbnail view of a quarter of the screen width minus 10 px, with 5
	 * px margins.
	 */
	private ImageView create() {
		ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
		params.setMargins(5, 5, 5, 0);
		image.setLayoutParams(params);
		image.setScaleType(ScaleType.CENTER_INSIDE);
		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1111) {
			// No thumbnail is added after a cancelled capture.
			if (isHasSdcard() && resultCode != RESULT_CANCELED) {
				showImage();
			} else {
				currentFileUrl = null;
			}
		}
	}

	public static boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private void destoryBimap() {
		if (bMap != null) {
			bMap = null;
		}
	}

	/**
	 * The dialog is built once and reused; removeImageView, set just before each call, tells OK
	 * which thumbnail to act on.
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
						LinearLayout layout = (LinearLayout) removeImageView
								.getParent();
						layout.removeView(removeImageView);
						((Image) removeImageView.getTag()).setUrl("");
						lDialog_remove.dismiss();
						// One image fewer than the limit means the camera button can be offered
						// again.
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
			// First pass reads only the bounds to pick a power-of-two sample size
			Options options = new Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new URL(purl).openStream(),
					null, options);
			double sampleSize = 0.0;
			// The side compared is the one farther from its target. Example: 2000x1500 with a 290
			// px target gives differences 1210 and 1710, so the width is used: 2000/290 = 6,
			// rounded down to the power of two 4.
			Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math
					.abs(options.outWidth - targetWidth);
			if (options.outHeight * options.outWidth * 2 >= 1638) {
				sampleSize = scaleByHeight ? options.outHeight / targetHeight
						: options.outWidth / targetWidth;
				sampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize)
						/ Math.log(2d)));
			}

			Options opt = new Options();
			// A sample size left at 0 behaves like 1, so small images are decoded at full size.
			opt.inSampleSize = (int) sampleSize;

			opt.inTempStorage = new byte[128];
			currPhoto = BitmapFactory.decodeStream(new URL(purl).openStream(),
					null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
