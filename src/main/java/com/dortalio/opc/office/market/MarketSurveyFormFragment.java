/*
 * Builds the survey form page from a layout fetched from the server and keeps the state the
 * activity needs for photos. initData takes the Id extra and sends a Find request; before shows a
 * progress dialog, and after turns each returned form line into a row view in llMsForm, wired by
 * input mode. An image row's add button opens a source dialog whose buttons start the camera or
 * gallery through the activity, which hands the picture path back to showImage. currentView and
 * imgUrl, set when the add button is tapped, decide which row that picture joins.
 */
package com.dortalio.opc.office.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortalio.entity.Form;
import com.dortalio.entity.FormLine;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.myview.SecnodProjectView;
import com.dortalio.myview.SecondProjectSonView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.EnumAdapter;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.request.FindIdNameRequest;
import com.dortalio.response.FindFormResponse;
import com.dortalio.util.ImageUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MarketSurveyFormFragment extends Fragment implements
		LoadDataFromServer, View.OnClickListener {
	/** 市场调查Activity对象 **/
	MarketSurveyActivity msActivity;
	/** 动态填充数据的容器 **/
	LinearLayout llMsForm;
	/** 下一步按钮 **/
	Button btnMsFormNext;
	/** 对话框 **/
	CustomProgressDialog pdgMsForm;
	/** 窗体对象 **/
	Form form;
	/** 窗体行 **/
	List<FormLine> formLineList = new ArrayList<FormLine>();
	/** 市场调查的窗体布局 **/
	String MsLayoutID;
	/** 屏幕对象 **/
	DisplayMetrics dm;
	OPCApplication opcApplication;
	/**
	 * Last thumbnail decoded by showImage.
	 */
	Bitmap currPhoto;
	Bitmap bMap;
	/**
	 * Photo source dialog, built on first use and reused.
	 */
	Dialog lDialog;
	LinearLayout image_LinearLayout;
	/** 添加图片的按钮 **/
	ImageView addImage;
	/** 图片的url **/
	String currentFileUrl;
	/** 该条目的所有图片路径 **/
	List<String> imgUrl;
	/**
	 * Target file for the camera, created just before launch.
	 */
	File file;
	/**
	 * Row whose add button was tapped last; the next picture goes into it.
	 */
	SecnodProjectView currentView;
	Button take;
	Button select;
	
	/**
	 * Remove confirmation, rebuilt for every tapped thumbnail.
	 */
	Dialog lDialog_remove;
	Button ok;
	Button canel;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// msActivity, dm and opcApplication are set before initData, since the request needs the
		// intent and the application, and showImage later sizes thumbnails from dm.
		View msFormView = inflater
				.inflate(R.layout.office_market_survey_form, null);
		llMsForm = (LinearLayout) msFormView.findViewById(R.id.llMsForm);
		btnMsFormNext = (Button) msFormView.findViewById(R.id.btnMsFormNext);
		msActivity = (MarketSurveyActivity) getActivity();
		dm = new DisplayMetrics();
		msActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		opcApplication = (OPCApplication) msActivity.getApplication();
		initData();
		setListener();
		return msFormView;
	}

	public void initData() {
		MsLayoutID = msActivity.getIntent().getStringExtra("Id");
		getLayoutList(MsLayoutID);
	}

	private void getLayoutList(String id) {
		// Asks the layout server for the market survey form with this id; this fragment is passed
		// as the callback, so its before and after run around the load.
		FindIdNameRequest request = new FindIdNameRequest();
		request.setServerName("layoutserver");
		request.setMethorName("Find");
		request.setId(id);
		request.setFormCode("OPC.WorkReport.MarketSurvey");
		OpcLoadData<FindFormResponse> lDataFromServer = new OpcLoadData<FindFormResponse>(
				this, opcApplication,
				"com.dortalio.response.FindFormResponse");
		lDataFromServer.execute(request);
	}

	private void setListener() {
		// Next is handled by the activity, which validates llMsForm and switches to the confirm
		// page.
		btnMsFormNext.setOnClickListener(msActivity);
	}

	// 监听
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iamge_select_take:
			destoryBimap();
			if (lDialog != null) {
				lDialog.dismiss();
			}
			try {
				// The millisecond timestamp names the file, and the activity rebuilds the full
				// path from it when the capture returns.
				currentFileUrl = System.currentTimeMillis() + ".jpg";
				String SDCARD = Environment.getExternalStorageDirectory() + "/";
				String basePath = SDCARD + "dortalio_picture";
				File dir = new File(basePath);
				if (!dir.exists()) {
					// mkdir creates only this last folder under external storage.
					dir.mkdir();
				}

				file = new File(dir, currentFileUrl);

				// Any file of the same name is removed, and the empty file is created only while
				// storage is mounted.
				file.delete();
				if (!file.exists()) {
					if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						file.createNewFile();
					}
				}
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra("return-data", true);
				i.putExtra("rotation", 90);
				// EXTRA_OUTPUT makes the camera write into that file.
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// Started from the activity, so the result reaches the activity's
				// onActivityResult, which matches code 1111.
				msActivity.startActivityForResult(i, 1111);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.iamge_select_select:
			if (lDialog != null) {
				lDialog.dismiss();
			}
			Intent i = new Intent(
					Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			// Code 0 is matched by the activity, which turns the picked uri into a path.
			msActivity.startActivityForResult(i, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 销毁图片
	 */
	private void destoryBimap() {
		if (bMap != null) {
			bMap = null;
		}
	}

	@Override
	public void before() {
		// The progress dialog is created once and reused on later loads.
		if (null == pdgMsForm) {
			pdgMsForm = new CustomProgressDialog(msActivity);
			pdgMsForm.setMessage(getResources().getString(R.string.waiting));
		}
		pdgMsForm.show();
	}

	@Override
	public void after(Object t) {
		// pdgMsForm is built in before, so this relies on before having run. A null response
		// builds no rows.
		if (pdgMsForm.isShowing()) {
			pdgMsForm.dismiss();
		}
		if (null != t) {
			FindFormResponse response = (FindFormResponse) t;
			form = response.getResult();
			List<FormLine> list = form.getLine();
			if (list != null) {
				// Lines are appended to formLineList and the whole list is then turned into rows.
				formLineList.addAll(list);
			}
			for (final FormLine f : formLineList) {
				final SecnodProjectView view = new SecnodProjectView(msActivity,
						f.getInputMode());

				view.setCode(f.getCode());
				view.setIsSys(f.getIsSys());
				view.setIsNull(f.getIsNull());

				// 001 is a yes/no pair: ticking one box clears the other, while unticking leaves
				// both clear, which checkIsNull rejects on a required row.
				if ("001".equals(f.getInputMode())) {
					view.setNameStr(f.getName());
					view.getCheckBox().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CheckBox cb = (CheckBox) v;
									if (cb.isChecked()) {
										view.getCheckBoxNot().setChecked(false);
									}
								}
							});
					view.getCheckBoxNot().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CheckBox cb = (CheckBox) v;
									if (cb.isChecked()) {
										view.getCheckBox().setChecked(false);
									}
								}
							});

				}
				if ("002".equals(f.getInputMode())
						|| "003".equals(f.getInputMode())
						|| "004".equals(f.getInputMode())
						|| "010".equals(f.getInputMode())) {
					view.setNameStr(f.getName());
				}
				if ("005".equals(f.getInputMode())) {
					// spinner 枚举
					view.setNameStr(f.getName());
					CustomerSpinner spinners = view.getSpinner();
					final List<OpcEnum> enums = f.getEnums();
					// Without enums the spinner gets no adapter, though the listener is still set.
					if (enums != null) {
						EnumAdapter enumAdapter = new EnumAdapter(opcApplication,
								enums);
						spinners.setList(getDatas(enums));
						spinners.setAdapter(enumAdapter);
					}
					spinners.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View selectedView, int position, long id) {
							// The selected position is used directly as an index into enums.
							view.setIdValue(enums.get(position).getId());
							view.setLabelValue(enums.get(position).getName());
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				}
				if ("006".equals(f.getInputMode())
						|| "007".equals(f.getInputMode())) {
					view.setNameStr(f.getName());
					final List<OpcEnum> enums = f.getEnums();
					final LinearLayout linearLayouts = view.getLinearLayout();
					if (enums != null) {
						// One child per enum is added in enum order, so child i of linearLayouts
						// belongs to enums.get(i); the click handler finds boxes this way.
						for (final OpcEnum e : enums) {
							final SecondProjectSonView sonView = new SecondProjectSonView(
									msActivity, f.getInputMode());
							sonView.getName().setText(e.getName());
							sonView.getCheckBox().setTag(e);
							sonView.getCheckBox().setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CheckBox clickBox = (CheckBox) v;
											// Unticking clears the id to an empty string, which
											// checkIsNull counts as empty.
											if (!clickBox.isChecked()) {
												clickBox.setChecked(false);
												view.setIdValue("");
											} else {
												OpcEnum clickE = (OpcEnum) v
														.getTag();
												// Every child box is cleared and the clicked one
												// ticked again, so at most one stays selected and
												// its id and label become the row's value.
												for (OpcEnum ee : enums) {
													SecondProjectSonView sonView = (SecondProjectSonView) linearLayouts
															.getChildAt(enums
																	.indexOf(ee));
													CheckBox box = sonView
															.getCheckBox();
													box.setChecked(false);
												}
												((CheckBox) v).setChecked(true);
												view.setIdValue(clickE.getId());
												view.setLabelValue(clickE
														.getName());
											}
										}

									});
							linearLayouts.addView(sonView);
						}

					}
				}
				if ("008".equals(f.getInputMode())
						|| "009".equals(f.getInputMode())) {
					view.setNameStr(f.getName());
					view.getEdit().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The line's list index becomes the dialog id, which the activity uses
							// as the child index in llMsForm to find this row.
							msActivity.showDialog(formLineList.indexOf(f));
						}
					});
				}
				if ("020".equals(f.getInputMode())) {
					view.setNameStr(f.getName());
					ImageView add = view.getAddImageView();
					// The row is kept as the tag so the click knows which row asked for a picture.
					add.setTag(view);
					add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentView = (SecnodProjectView) v.getTag();
							image_LinearLayout = view.getImageLinearLayout();
							imgUrl = view.getImgUrl();
							// These fields stay set until another add button is tapped; showImage
							// uses them when the picture comes back.
							createDialog();
						}
					});

				}
				// Rows are added in list order, keeping each child index equal to its line's index
				// in formLineList.
				llMsForm.addView(view);
			}
		}
	}

	/**
	 * Names in the same order as the enums.
	 */
	private ArrayList<String> getDatas(List<OpcEnum> list) {
		ArrayList<String> listNames = new ArrayList<String>();
		for (OpcEnum c : list) {
			listNames.add(c.getName());
		}
		return listNames;
	}

	/**
	 * 展示
	 * 
	 * @param myPicturePath
	 */
	public void showImage(final String myPicturePath) {
		// The picture is decoded with a size of a quarter of the screen width plus 20, 290 on a
		// 1080-pixel screen, and nothing is shown if decoding fails. The path joins the row's list
		// before a slot is chosen, so the count already includes it.
		if (myPicturePath != null && !myPicturePath.equals("")) {
			currPhoto = ImageUtil.decodeFile(myPicturePath, dm.widthPixels / 4
					+ 20, dm.widthPixels / 4 + 20);
			if (currPhoto != null) {
				// 将图片加入到该条目的集合
				imgUrl.add(myPicturePath);

				ImageView newImage = null;
				// A row holds up to four images, each taking the first hidden slot of 0 to 3, and
				// the fourth hides the add button.
				if (imgUrl.size() == 1) {
					newImage = currentView.getImageViews().get(0);
					currentView.getAddImageView().setVisibility(View.VISIBLE);
				} else if (imgUrl.size() == 2) {
					newImage = currentView.getImageViews().get(1);
					currentView.getAddImageView().setVisibility(View.VISIBLE);
				} else if (imgUrl.size() == 3) {
					newImage = currentView.getImageViews().get(2);
					currentView.getAddImageView().setVisibility(View.VISIBLE);
				} else if (imgUrl.size() == 4) {
					newImage = currentView.getImageViews().get(3);
					currentView.getAddImageView().setVisibility(View.GONE);
				} else {
					return;
				}
				for (int s = 0; s < 4; s++) {
					ImageView slot = currentView.getImageViews().get(s);
					if (slot.getVisibility() != View.VISIBLE) {
						newImage = slot;
						break;
					}
				}
				newImage.setVisibility(View.VISIBLE);
				// The thumbnail is a square of a quarter of the screen width less 16 pixels, 254
				// on a 1080-pixel screen, with 5-pixel margins on three sides.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 4
						- 10 - 6, dm.widthPixels / 4 - 10 - 6);
				params.setMargins(5, 5, 5, 0);
				newImage.setLayoutParams(params);
				newImage.setScaleType(ImageView.ScaleType.CENTER);
				newImage.setTag(currentView);
				// Captured now because currentView changes when another row's add button is
				// tapped.
				final SecnodProjectView rowView = currentView;
				newImage.setImageBitmap(currPhoto);
				newImage.setOnClickListener(new ImageView.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 弹出确定删除
						// The tag switches from the row to this picture's path, and the remove
						// dialog deletes the url equal to it.
						v.setTag(myPicturePath);
						ImageView imageView = (ImageView) v;
						rowView.setRemoveImageView(imageView);
						createRemoveDialog(rowView);
					}
				});
			}
		}
	}

	public boolean isHasSdcard() {
		// True only when external storage is mounted with read and write access.
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 删除图片的Dialog
	 * @param sv 当前图片的父级项目
	 */
	public void createRemoveDialog(final SecnodProjectView sv) {
		// A new dialog is built for every tapped thumbnail and bound to that row.
		lDialog_remove = new Dialog(msActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog_remove.setContentView(R.layout.dialog_image_remove);
		ok = (Button) lDialog_remove.findViewById(R.id.image_remove_ok);
		canel = (Button) lDialog_remove.findViewById(R.id.image_remove_canel);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView removeImageView = sv.getRemoveImageView();
				if(removeImageView!=null){
					List<String> urlList = sv.getImgUrl();
					addImage = sv.getAddImageView();
					// Removes the first url equal to the tag, the picture's path. The slot is
					// hidden so showImage can fill it again, and the add button returns while
					// fewer than four remain.
					urlList.remove(removeImageView.getTag());
					removeImageView.setImageBitmap(null);
					removeImageView.setVisibility(View.GONE);
					lDialog_remove.dismiss();
					
					if(urlList.size()<4){
						addImage.setVisibility(View.VISIBLE);
					}
				}	
			}
		});
		canel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog_remove.cancel();
			}
		});
		lDialog_remove.show();
	}

	public void createDialog() {
		// Built once; both buttons go to this fragment's onClick, which closes the dialog before
		// launching.
		if (lDialog == null) {
			lDialog = new Dialog(msActivity,
					android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.dialog_image_select);
			take = (Button) lDialog.findViewById(R.id.iamge_select_take);
			select = (Button) lDialog.findViewById(R.id.iamge_select_select);
			take.setOnClickListener(this);
			select.setOnClickListener(this);
		}
		lDialog.show();
	}

	/**
	 * These lifecycle overrides only call the superclass.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	
	
}
