/*
 * Shows one visit step's check items: a spinner picks a first-level item, and the screen below
 * shows that item's comment, its second-level inputs and a row of photo thumbnails.
 * initDataCallBack runs once the base class has loaded step and point; it builds one hidden
 * thumbnail row per item and fills the spinner, whose selection handler saves the previous
 * comment, rebuilds the inputs and loads images on a background task. Input listeners write
 * straight into the Dot and OpcEnum objects. Photos go through the camera with request code 1111
 * and come back through showImage. onPause copies screen state into step and saves it through
 * SavePreAsyn; the next button validates with checkIsNull("01").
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

public class VisitDisplayActivity extends BaseActivityForVisiting {

	LinearLayout project;
	LinearLayout secnod;
	ImageView takePicture;
	TextView selectDate;
	LinearLayout bottomLay;
	CustomerSpinner spinner;
	EditText comment;

	/**
	 * First-level items from step.getDot(); position n here matches spinner position n and row n
	 * of image_LinearLayoutList.
	 */
	List<Dot> firstProj = new ArrayList<Dot>();
	/**
	 * One horizontal thumbnail row per first-level item, added in the same order as firstProj, so
	 * index lookups line up.
	 */
	List<LinearLayout> image_LinearLayoutList = new ArrayList<LinearLayout>();
	/**
	 * Row of the selected item, the target of showImage.
	 */
	LinearLayout currentLayout;
	Bitmap currPhoto;
	DisplayMetrics dm;
	File file;
	/**
	 * Images of the selected item; showImage appends new photos here and the loader task reads it.
	 */
	List<Image> dotImagesList = null;
	Bitmap bMap = null;
	Dot currentDotInfo;
	ProgressDialog dialog;
	int imagesWidth = 190;
	/**
	 * Keeps the first selection from running saveCurrentProj and clearing currentFileUrl, so a
	 * photo file named before the activity was rebuilt can still be attached by the loader's
	 * onPostExecute.
	 */
	boolean isFirstSpinner = true;

	boolean isCallBack = false;
	/**
	 * Remove dialog, built once in createRemoveDialog and reused; removeImageView is the thumbnail
	 * it acts on.
	 */
	Dialog lDialog_remove;
	ImageView removeImageView;
	Button ok;
	Button canel;

	@Override
	public void findView() {
		setContentView(R.layout.visit_display);
		project = (LinearLayout) findViewById(R.id.visit_sign_project_LinearLayout);
		secnod = (LinearLayout) findViewById(R.id.visit_sign_secnod_LinearLayout);
		takePicture = (ImageView) findViewById(R.id.visit_sign_project_add);
		selectDate = (TextView) findViewById(R.id.visitstep_header_selectDate);
		bottomLay = (LinearLayout) findViewById(R.id.visit_sign_project_bottom);
		comment = (EditText) findViewById(R.id.visit_sign_project_comment);
		spinner = (CustomerSpinner) findViewById(R.id.visit_sign_project_spinner);
		super.findView();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A quarter of the screen width, converted to dp, divided by 4 and converted back to
		// pixels.
		imagesWidth = DisplayUtil
				.dip2px(
						opcApplication,
						(DisplayUtil.px2dip(opcApplication, dm.widthPixels) / 4));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nothing is saved before initDataCallBack has filled firstProj. setData must run first
		// because it copies the comment and assigns the ids that save writes.
		if (firstProj != null && firstProj.size() != 0) {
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
			public void afterTextChanged(Editable Text) {
				// Comment edits go live into the selected item. The setText in fillSecnodProj also
				// fires this, but currentDotInfo already points at the new item by then, so it
				// only writes that item's own text back.
				if (currentDotInfo != null) {
					currentDotInfo.setInfo(Text.toString());
				}

			}
		});

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored in the base class so initDataCallBack can restore the same item.
				currentSpinnerItem = position;
				if (!isFirstSpinner) {
					// Keeps the comment of the item being left, and clears the pending photo name
					// so the loader cannot attach the previous item's photo to this one.
					saveCurrentProj();
					currentFileUrl = null;
				}

				currentDotInfo = firstProj.get(position);
				fillSecnodProj(position);

				currentLayout = image_LinearLayoutList.get(position);

				isCallBack = true;

				// Shows only the selected item's row; rows are distinct objects, so indexOf
				// matches the position.
				for (LinearLayout lay : image_LinearLayoutList) {
					if (position == image_LinearLayoutList.indexOf(lay)) {
						lay.setVisibility(View.VISIBLE);
					} else {
						lay.setVisibility(View.GONE);
					}
				}

				isFirstSpinner = false;

				dotImagesList = currentDotInfo.getImages();

				// At 8 or more images, as counted by imageListValidSize, the camera button is
				// hidden.
				int imageCount = imageListValidSize(dotImagesList);
				if (imageCount >= 8) {
					takePicture.setVisibility(View.GONE);
				} else {
					takePicture.setVisibility(View.VISIBLE);
				}

				if (dotImagesList != null
						&& imageListValidSize(dotImagesList) > 0) {
					new AsyncTask<Integer, Image, Void>() {
						int index = 0;

						@Override
						protected void onPreExecute() {
							// Every row is cleared because each selection decodes its images
							// again; without this, thumbnails would be added twice.
							for (LinearLayout l : image_LinearLayoutList) {
								l.removeAllViews();
							}
						}

						@Override
						protected Void doInBackground(Integer... params) {

							for (Image i : dotImagesList) {

								// Images whose URL was blanked by removal stay in the list but are
								// skipped here.
								if (i.getUrl() != null && !i.getUrl().equals("")) {
									i.setPhoto(null);
									// URLs containing "http" are decoded from the network,
									// anything else as a local path, both bounded at a quarter of
									// the width plus 20 (1080 px wide gives 290).
									if (i.getUrl().contains("http")) {
										currPhoto = ImageUtil
												.decodeUrl(
														i.getUrl(),
														dm.widthPixels / 4 + 20,
														dm.widthPixels / 4 + 20);
										i.setBitMap(currPhoto);
									} else {
										currPhoto = ImageUtil
												.decodeFile(
														i.getUrl(),
														dm.widthPixels / 4 + 20,
														dm.widthPixels / 4 + 20);
										i.setBitMap(currPhoto);
									}
									// index becomes the spinner position passed to execute, so
									// every thumbnail goes into the selected item's row.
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
							// Inserting at 0 puts the image decoded last at the left.
							image_LinearLayoutList.get(index).addView(imageView,
									0);
							imageView.setTag(values[0]);
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 删除图片
									removeImageView = imageView;
									createRemoveDialog();

								}
							});
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							// A file named by currentFileUrl that exists but is not yet in the
							// list is a capture that still needs adding, so showImage attaches it
							// once loading ends.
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
	 * 保存当前业务的备注
	 */
	protected void saveCurrentProj() {

		if (currentDotInfo != null) {
			currentDotInfo.setInfo(comment.getText().toString());
		}

	}

	/**
	 * 填充第一个业务的下 的 详细业务
	 * 
	 * @param index
	 */
	protected void fillSecnodProj(int index) {
		/**
		 * 获取下面的详细业务
		 */
		List<Dot> secnodProj = currentDotInfo.getDot();
		// The comment and the child inputs are rebuilt from currentDotInfo, so the caller must set
		// it first.
		comment.setText(currentDotInfo.getInfo());
		secnod.removeAllViews();
		for (final Dot d : secnodProj) {
			// Yes/no pair: checking one box sets isOk to "1" or "0" and unchecks the other;
			// unchecking sets isOk to "". setChecked from code does not fire OnClickListener, so
			// restoring state below leaves d as it is.
			if (d.getInputMode().equals("001")) {// 单选按钮的类型
				final SecnodProjectView s1 = new SecnodProjectView(this,
						"001");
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

				if (d.getIsOk() != null && d.getIsOk().equals("1")) {
					s1.getCheckBox().setChecked(true);
				}
				if (d.getIsOk() != null && d.getIsOk().equals("0")) {
					s1.getCheckBoxNot().setChecked(true);
				}

				s1.setNameStr(d.getName());
				secnod.addView(s1);
			}
			// These modes share an edit box whose text goes into iDecimal. The watcher is attached
			// before setText, so restoring the text writes the same value back.
			if (d.getInputMode().equals("002")
					|| d.getInputMode().equals("003")
					|| d.getInputMode().equals("004")
					|| d.getInputMode().equals("010")) {
				// 编辑框的类型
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
					public void afterTextChanged(Editable text) {
						d.setiDecimal(text.toString());

					}
				});
				s1.getEdit().setText(d.getiDecimal());
				s1.setNameStr(d.getName());
				secnod.addView(s1);
			}

			if (d.getInputMode().equals("005")) {// 下拉列表的类型
				SecnodProjectView s1 = new SecnodProjectView(this,
						d.getInputMode());
				final CustomerSpinner spinners = s1.getSpinner();
				final List<OpcEnum> enums = d.getEnums();
				// A null enum list leaves the spinner without an adapter. If several enums have
				// isOk "1", the last one is both selected and stored.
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
				spinners.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// A selection marks exactly one enum "1", clears the rest and stores its
						// id as the chosen enum.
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

			if (d.getInputMode().equals("008")) {// 评论的类型
				// Built from the Dot itself; only the name and the stored iDecimal text are set
				// here.
				SecnodProjectView s1 = new SecnodProjectView(this, d);
				s1.setNameStr(d.getName());
				s1.getEdit().setText(d.getiDecimal());
				secnod.addView(s1);
			}

			// "006" and "007" are checkboxes acting as one choice that can be cleared. Clicking
			// the checked box clears all of them. Clicking another box clears the rest and checks
			// only that one. The child at index n of linearLayouts must belong to enums.get(n),
			// which holds because children are added in enum order.
			if (d.getInputMode().equals("006")
					|| d.getInputMode().equals("007")) {// 多选按钮的类型
				SecnodProjectView s1 = new SecnodProjectView(this,
						d.getInputMode());
				final List<OpcEnum> enums = d.getEnums();
				LinearLayout linearLayouts = s1.getLinearLayout();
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

						// Restoring a checked state with setChecked does not run the click logic
						// above.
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

	@Override
	public void initData() {
		super.initData();

	}

	@Override
	public void initDataCallBack() {
		// With no step or point the spinner stays empty, so selection, photos and saving never get
		// an item.
		if (step == null || point == null) {
			return;
		}
		firstProj = step.getDot();
		selectDate.setText(step.getDocDate());

		// Rows start hidden; onItemSelected makes exactly one visible.
		for (final Dot dot : firstProj) {
			LinearLayout lay = new LinearLayout(this);
			lay.setOrientation(LinearLayout.HORIZONTAL);
			lay.setVisibility(View.GONE);
			image_LinearLayoutList.add(lay);
			bottomLay.addView(lay);
		}

		ArrayAdapter adapter = getFirstProjectSpinner(firstProj);

		spinner.setList(getData(firstProj));
		spinner.setAdapter(adapter);
		// Setting the selection triggers onItemSelected, which does the first display of an item.
		spinner.setSelection(currentSpinnerItem);
	}

	/**
	 * Enum names in list order, for the spinner's own list.
	 */
	private ArrayList<String> getDatas(List<OpcEnum> enums) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (OpcEnum c : enums) {
			listNames.add(c.getName());
		}
		return listNames;

	}

	/**
	 * spinner绑定数据
	 */
	private ArrayList<String> getData(List<Dot> list) {
		// Item names for CustomerSpinner.setList, while the adapter below shows categories.
		ArrayList<String> listNames = new ArrayList<String>();
		for (Dot c : list)
			listNames.add(c.getName());
		return listNames;
	}

	/**
	 * 第一级业务选择
	 * 
	 * @param list
	 * @return
	 */
	private ArrayAdapter getFirstProjectSpinner(final List<Dot> list) {

		// Both the closed view and the drop-down rows show getCategory. The drop-down reads
		// firstProj, the same list passed in from initDataCallBack; only the drop-down reuses
		// convertView.
		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, list) {
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.opc_spinner_item, null);
				}
				TextView label = (TextView) convertView
						.findViewById(R.id.opc_spinner_item_name);
				label.setText(firstProj.get(position).getCategory());
				return convertView;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				Dot dot = list.get(position);
				View view = LayoutInflater.from(opcApplication).inflate(
						R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) view
						.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(dot.getCategory());
				return view;
			}
		};

		return adapter;
	}

	/**
	 * 第二级业务相关的选择
	 * 
	 * @param list
	 * @return
	 */
	private ArrayAdapter getSecnodProjectSpinner(final List<OpcEnum> list) {
		// Same layouts as the first-level adapter, but rows show each OpcEnum's name.
		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, list) {
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.opc_spinner_item, null);
				}

				TextView label = (TextView) convertView
						.findViewById(R.id.opc_spinner_item_name);
				label.setText(list.get(position).getName());
				return convertView;
			}

			@Override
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

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.visit_sign_project_add:
			// Without items a photo would have no item to belong to.
			if (firstProj == null || firstProj.size() == 0) {
				return;
			}
			/**
			 * 消除压力
			 */
			destoryBimap();
			try {

				// A millisecond timestamp names the file. It stays in currentFileUrl so showImage
				// and the loader can rebuild the path under /sdcard/dortalio_picture/.
				currentFileUrl = System.currentTimeMillis() + ".jpg";
				// 保存到sd卡上
				String SDCARD = Environment.getExternalStorageDirectory() + "/";

				String basePath = SDCARD + "dortalio_picture";
				File dir = new File(basePath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				file = new File(dir, currentFileUrl);
				// An existing file of that name is removed, and a new one is created only when
				// external storage is mounted.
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
				// The camera writes into the file via EXTRA_OUTPUT; 1111 is the code
				// onActivityResult checks.
				startActivityForResult(captureIntent, 1111);
				// Started now so showImage can stamp the photo with the current location.
				startRequestCurrentLocation();
			} catch (IOException e) {
				e.printStackTrace();
				showToast("照片文件创建失败");
			}

			break;
		case R.id.visiting_top_next:
			// Set before validation so a passing check records status "1"; reset on failure so
			// later saves recompute the status normally.
			isClickNext = true;
			if (checkIsNull("01")) {
				isClickNext = false;
				return;
			} else {
				nextStep();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * With "01" it stops at the first required field that is missing, shows a toast and returns
	 * true. With any other type it walks every item and only updates the step status. isAllNull
	 * means nothing was filled anywhere; isAccessMustCheck stays true only if every required field
	 * is filled.
	 */
	private boolean checkIsNull(String type) {
		boolean isAllNull = true;
		boolean isAccessMustCheck = true;
		for (Dot d : firstProj) {
			if ((d.getInfo() != null && !d.getInfo().equals(""))) {
				isAllNull = false;
			} else {
				// An isNull of "0" marks the comment as required.
				if (d.getIsNull().equals("0")) {
					isAccessMustCheck = false;
					if ("01".equals(type)) {
						showToast(d.getName() + "内容不能为空");
						return true;
					}
				}
			}

			List<Image> images = d.getImages();
			if (images != null) {
				boolean isAllUrlIsNull = true;
				for (Image i : images) {
					if (i.getUrl() != null && !i.getUrl().equals("")) {
						isAllNull = false;
						isAllUrlIsNull = false;
						break;
					}
				}
				// An isPhoto of "1" needs at least one image with a non-blank URL; removed photos
				// count as blank.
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
				// A non-empty selectEnumId counts as filled. The empty string set when a
				// multi-choice entry is cleared does not.
				if ((dd.getiDecimal() != null && !dd.getiDecimal().equals(""))
						|| (dd.getIsOk() != null && !dd.getIsOk().equals(""))
						|| (dd.getSelectEnumId() != null && !dd.getSelectEnumId().equals(""))) {
					isAllNull = false;

				} else {
					// Messages join the parent's name and the child's name.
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
		// Rules in order: isClickNext gives "1". "-1" becomes "0" when everything is empty. "0"
		// becomes "-1" once anything is filled. "1" stays unless a required field is missing, then
		// it becomes "0" if everything is empty and "-1" otherwise. Any other code gets the same
		// "0"/"-1" choice when a required field is missing and "1" when none is. Example: "1" with
		// one required photo removed and a comment filled becomes "-1".
		if (isClickNext) {
			step.setStatusCode("1");
		} else {
			if (step.getStatusCode().equals("-1")) {
				if (isAllNull) {
					step.setStatusCode("0");
				}
			} else {

				if (step.getStatusCode().equals("0")) {
					if (!isAllNull) {
						step.setStatusCode("-1");
					}
				} else {
					if (step.getStatusCode().equals("1")) {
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

			}
		}

		return false;
	}

	/**
	 * 保存当前步骤数据
	 */
	private void save() {
		// Runs off the UI thread, so the status update and database writes do not block onPause.
		new SavePreAsyn().execute();
	}

	private class SavePreAsyn extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			VisitDao visitDao = new VisitDao(opcApplication);
			// The status is recomputed before updateStep, so the stored step carries it.
			checkIsNull("02");
			visitDao.updateStep(step);
			// The upload service is started only when DisplayUtil reports a connection; the step
			// is saved locally either way.
			if (DisplayUtil.isConnect(opcApplication)) {
				Log.i("Test", "启动上传");
				final Intent serviceUpVisitData = new Intent(
						VisitDisplayActivity.this, UpVisitDataService.class);
				startService(serviceUpVisitData);
			}
			PointDao dao = new PointDao(opcApplication);
			// Records the visit on the point using the step's daily visit id, which setData
			// creates if it is missing.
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

	/**
	 * 由各个控件的值转换到实体类
	 */
	private void setData() {
		// Copies the comment again in case the watcher missed the last edit.
		if (currentDotInfo != null) {
			currentDotInfo.setInfo(comment.getText().toString());
		}
		step.setPointId(point.getId());
		step.setPoint(point.getName());
		step.setDocDate(AllDate.getCurrentTime());
		step.setVisitDocDate(AllDate.getCurrentTime());
		step.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
		// The daily visit id is made once and then kept, so repeated saves update the same visit.
		if (step.getVisitdailyId() == null) {
			step.setVisitdailyId(UUID.randomUUID().toString());
		}
		for (Dot d : firstProj) {
			List<Image> imagesList = d.getImages();
			if (imagesList != null) {
				for (Image img : imagesList) {
					img.setItemId(d.getId());
					// Existing image ids are kept; photoDate is reset to the save time on each
					// save.
					img.setId((img.getId() == null ? UUID.randomUUID().toString()
							: img.getId()));
					img.setPhotoDate(AllDate.get24DateTime());

				}
			}
			d.setImages(imagesList);
			List<Dot> secnods = d.getDot();
			// Items and their children get random ids only when they have none.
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
	 * Does nothing without a selected row or a pending file name. Builds an Image for the captured
	 * file, appends it to dotImagesList and puts a thumbnail at the front of the current row.
	 */
	private void showImage() {
		if (currentLayout != null) {
			if (currentFileUrl != null && currentFileUrl.length() != 0) {
				String picturePath = "/sdcard/dortalio_picture/"
						+ currentFileUrl;
				// Decoded at the same bound as the loader (290 for 1080 px wide).
				currPhoto = ImageUtil.decodeFile(picturePath,
						dm.widthPixels / 4 + 20, dm.widthPixels / 4 + 20);
				final Image img = new Image();
				img.setUrl(picturePath);
				img.setTime(AllDate.get24DateTime());
				img.setId((img.getId() == null ? UUID.randomUUID().toString()
						: img.getId()));
				// Location fields are filled only when the application has a current location; the
				// address prefers getGdAddress and falls back to getBdAddress when that is empty.
				if (OPCApplication.getInstance().currentLocation != null) {
					img.setLON(String.valueOf(OPCApplication.getInstance().currentLocation
							.getBdLon()));
					img.setLAT(String.valueOf(OPCApplication.getInstance().currentLocation
							.getBdLat()));
					img.setAddress(OPCApplication.getInstance().currentLocation
							.getGdAddress());
					if (img.getAddress() == null
							|| img.getAddress().length() == 0) {
						img.setAddress(OPCApplication.getInstance().currentLocation
								.getBdAddress());
					}
				}
				// The hash is taken from the file on disk at its path.
				img.setSha1(DigestUtil.getSHA1(picturePath));
				/**
				 * 保存
				 */
				dotImagesList.add(img);
				// Same size and margins as createImageView: 1080 px wide gives a 260 px square
				// with 5 px margins.
				final ImageView image = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
				params.setMargins(5, 5, 5, 0);
				image.setLayoutParams(params);
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				image.setTag(img);
				image.setImageBitmap(currPhoto);
				currentLayout.addView(image, 0);
				int imageCount = imageListValidSize(dotImagesList);
				// Reaching 8 hides the camera button; removal shows it again.
				if (imageCount >= 8) {
					takePicture.setVisibility(View.GONE);
				}
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 删除图片
						removeImageView = image;
						createRemoveDialog();

					}
				});

			}
		}

	}

	/**
	 * Thumbnail for the loader task, a quarter of the width minus 10 in each dimension, centred
	 * without cropping.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a cancelled capture the empty file is left and no image is added.
		if (requestCode == 1111 && isHasSdcard() && resultCode != RESULT_CANCELED) {
			showImage();
		}
	}

	public static boolean isHasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 释放压力 消灭内存溢出
	 */
	private void destoryBimap() {
		// Drops the reference so the bitmap can be collected.
		if (bMap != null) {
			bMap = null;
		}
	}

	public void createRemoveDialog() {
		// Built on first use; later calls only show the same dialog.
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
					// 删除view
					if (removeImageView != null) {
						// The thumbnail's parent is the row it was added to.
						LinearLayout layout = (LinearLayout) removeImageView
								.getParent();
						layout.removeView(removeImageView);
						Image img = (Image) removeImageView.getTag();
						// The Image stays in its list with a blank URL, so the loader, the
						// validation and the photo check treat it as removed.
						img.setUrl("");

						lDialog_remove.dismiss();
						// Removal always brings back the camera button, since the count is now
						// below the limit.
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

}
