/*
 * Base screen for composing an item to send, with attached photos and chosen contacts. Photos come
 * from the camera or the gallery and appear as thumbnails in image_LinearLayout, and imagesList is
 * kept in step with those views, so removing a thumbnail also drops its Image. A camera shot is
 * tracked through currentFileUrl, which survives recreation; onActivityResult shows it at once
 * only after initImage has finished (isCallBack), and otherwise the next initImage pass adds the
 * file. Gallery picks are decoded on a worker thread and handed to handler on the UI thread. A
 * ViewPager switches to the contact pages sp and sp2, whose preselections are rebuilt from the
 * selected lists according to selectType.
 */
package com.dortalio.opc.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.dao.OADao;
import com.dortalio.dto.PhotoDto;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.InputForDealTotalAdapter;
import com.dortalio.opc.oa.SelectLinkOrgPage;
import com.dortalio.opc.oa.SelectLinkPersonPage;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.Note;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.ImageUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BaseActivityForSend extends BaseActivity {
	public LinearLayout linearLayout2;
	public Button canel, ok;
	public LinearLayout image_LinearLayout, image_LinearLayout3;
	public ImageView addImage;
	public TextView zsNameTextView;
	public TextView title;
	public List<Contracts> selectContactsList = new ArrayList<Contracts>();
	/**
	 * Set to 1 or 2 by toPage1InitData and toPage2InitData, recording which contact page was last
	 * prepared.
	 */
	public int prepageNum = 1;
	public Button take, select, send;
	public Bitmap currPhoto;
	public String currentFileUrl;
	public int imageCount;

	public ViewPager mPager;
	/**
	 * Compared with "主送" in toPage1InitData and the page listener. That value hides the org and
	 * select-all buttons and preselects sp.selectContactsListZ using the checkZ flag instead of
	 * selectContactsList.
	 */
	public String selectType = "主送";
	public Dialog lDialog;
	public Dialog lDialog_remove;
	public SelectLinkPersonPage sp;
	public SelectLinkOrgPage sp2;
	public File file;
	public boolean isCommit = false;
	public Bitmap bMap = null;
	public ArrayList<String> imgUrl = new ArrayList<String>();
	/**
	 * Holds one Image per thumbnail. Each thumbnail view carries its Image as the view tag, so the
	 * remove dialog can find and drop the matching entry.
	 */
	public ArrayList<Image> imagesList = new ArrayList<Image>();// 用来存储图片集合
	public boolean isModify = false;
	/**
	 * Becomes true only at the end of initImage's background pass. Until then, a camera result
	 * stays in currentFileUrl for initImage to load.
	 */
	public boolean isCallBack = false;

	public Note note;
	public OADao dao;
	public SaveNoteRequest request;
	public String jobId;
	public Dialog edialog; // 岗位选择对话框
	public DisplayMetrics dm;
	public CustomProgressDialog dialog;
	int index;
	ListView inputListView;
	RelativeLayout inputRelativeLayout;
	TextView inputTitle;
	InputForDealTotalAdapter inputadapter;
	int screenHeigth;
	int screenWidth;

	/**
	 * 保存当前拍照文件名，以便Activity被回收后恢复
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The "URL" key must match the reads in onRestoreInstanceState and onCreate, so a camera
		// result can still find its file after the activity is recreated.
		outState.putString("URL", currentFileUrl);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentFileUrl = savedInstanceState.getString("URL");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so currentFileUrl is already set while the superclass's
		// creation code runs.
		if (savedInstanceState != null) {
			currentFileUrl = savedInstanceState.getString("URL");
			Log.i("Test", "ssss");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		super.findView();
		// Job picker dialog. Its cancel and ok buttons both go to onClick, where they only dismiss
		// it. Its list rows pick the job.
		edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		edialog.setContentView(R.layout.inputfordealtotal);
		Button cannel = (Button) edialog
				.findViewById(R.id.inputForDealTotal_cannel);
		Button button = (Button) edialog
				.findViewById(R.id.inputForDealTotal_ok);

		inputTitle = (TextView) edialog
				.findViewById(R.id.inputForDealTotal_title);
		inputListView = (ListView) edialog
				.findViewById(R.id.inputForDealTotal_listView);
		inputRelativeLayout = (RelativeLayout) edialog
				.findViewById(R.id.inputForDealTotal_RelativeLayout);

		cannel.setOnClickListener(this);
		button.setOnClickListener(this);
		inputTitle.setText(getResources().getString(R.string.org_job));

		// dm and the screen sizes must be filled here before any thumbnail is decoded or any
		// picker is sized, because those steps all read them.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigth = dm.heightPixels;
		screenWidth = dm.widthPixels;
		// 添加一个提示窗体
		dialog = new CustomProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.waiting));
	}

	@Override
	public void setListenner() {
		super.setListenner();
		// mPager is dereferenced here, so it must be assigned before this runs.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.office_note_add_image_add:// 添加图片
			createDialog();
			break;
		case R.id.iamge_select_take:
			if (lDialog != null) {
				lDialog.dismiss();
			}
			destoryBimap();
			try {
				// The name comes from the current time in millis. It must stay in step with the
				// "dortalio_picture" folder under the external storage root used when the result is shown.
				currentFileUrl = System.currentTimeMillis() + ".jpg";
				String SDCARD = Environment.getExternalStorageDirectory() + "/";
				String basePath = SDCARD + "dortalio_picture";

				// mkdir creates only the last folder level, so the storage root must already
				// exist.
				File dir = new File(basePath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				file = new File(dir, currentFileUrl);
				// A leftover file with the same name is removed. A fresh empty file is created
				// only while storage is mounted.
				file.delete();
				// SD卡可用时才创建文件
				if (!file.exists()
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					file.createNewFile();
				}
				Intent intent0 = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				intent0.putExtra("return-data", true);
				intent0.putExtra("rotation", 90);
				// The camera writes the image into this file. The result arrives in
				// onActivityResult under request code 1111.
				intent0.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				startActivityForResult(intent0, 1111);
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		case R.id.iamge_select_select:
			if (lDialog != null) {
				lDialog.dismiss();
			}
			// A gallery pick uses request code 0. onActivityResult resolves the returned Uri to a
			// path and passes it to selectPhoto.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 0);
			break;

		case R.id.inputfordealtotal_item_radioButton:
		case R.id.inputfordealtotal_item_name:
			// The row's tag holds its index into sp.enumJobList. The chosen job becomes jobId and
			// is the only entry left checked. Then sp reloads its contact list from page 0.
			int index = (Integer) v.getTag();
			OpcEnum opcEnume = sp.enumJobList.get(index);
			jobId = opcEnume.getId();
			sp.position.setText(opcEnume.getName());
			opcEnume.setCkeck(true);
			for (OpcEnum o : sp.enumJobList) {
				if (!o.equals(opcEnume))
					o.setCkeck(false);
			}
			edialog.dismiss();
			// 刷新列表
			updateInputListView(sp.enumJobList);
			sp.pageIndex = 0;
			sp.isFirst = true;
			sp.getList();
			break;
		case R.id.inputForDealTotal_ok:
		case R.id.inputForDealTotal_cannel:
			edialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void back(View view) {
		// On a contact page this returns to page 0; only page 0 closes the screen.
		if (mPager.getCurrentItem() == 0) {
			finish();
		} else {
			mPager.setCurrentItem(0);
		}
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("拍照回调", "拍照回调开始");
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery result without data, or with a path that cannot be resolved or is empty, adds
		// nothing.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (data != null) {// 本地相册
				Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
				String picturePath = ImageUtil.getPath(
						getApplicationContext(), selectedImage);// 获取照片路径
				if (picturePath != null && picturePath.length() > 0) {
					selectPhoto(picturePath);
				}
			}
		}
		/** 拍照方式 */
		if (requestCode == 1111) {
			// For a camera result, the photo is shown only when storage is mounted and initImage
			// has finished. While initImage is still running, currentFileUrl is kept so that its
			// background pass adds the file itself.
			if (isHasSdcard()) {
				// The pending file name is dropped.
				if (resultCode == Activity.RESULT_CANCELED) {
					currentFileUrl = null;
				} else {
					if (isCallBack) {
						Log.i("拍照回调", "isCallBack,开始显示照片");
						showImage(Environment.getExternalStorageDirectory() + "/dortalio_picture/" + currentFileUrl);
					} else {
						Log.i("拍照回调", "isCallBack不满足返回");
					}
				}
			} else {
				currentFileUrl = null;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a contact page jumps to page 0 without animation and returns false. Every other
		// case goes to the superclass.
		boolean value = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mPager != null
				&& mPager.getCurrentItem() >= 1) {
			mPager.setCurrentItem(0, false);
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	/** 更新岗位选择 */
	public void updateInputListView(List<OpcEnum> eList) {
		// The adapter is created on the first call only. Later calls swap in the new list and
		// refresh.
		if (inputadapter == null) {
			inputadapter = new InputForDealTotalAdapter(this, eList); // 列表适配器对象
			inputListView.setAdapter(inputadapter);
		} else {
			inputadapter.setEnumList(eList);
			inputadapter.notifyDataSetChanged();
		}
	}

	/**
	 * 计算选择部门/岗位输入框高度
	 * 根据像素计算高度,系统提供的高度总是不太准确
	 * **/
	public void calInputHeight(List<OpcEnum> list) {
		if (list != null) {
			//自适应高度
			int addHeigth = DisplayUtil.dip2px(opcApplication, 250);
			int itemHeigth = DisplayUtil.dip2px(opcApplication, 28);
			int count = (int) ((screenHeigth * 0.4) / itemHeigth);
			for (int i = 0; i < list.size(); i++) {
				if (i <= count && i > 2) {
					addHeigth += itemHeigth;
				}
			}
			ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
					screenWidth * 5 / 6, addHeigth);
			inputRelativeLayout.setLayoutParams(params);
		}
	}

	/*** 创建底部弹出框 */
	public void createDialog() {
		// The dialog and its buttons are built once and reused on later calls.
		if (lDialog == null) {
			lDialog = new Dialog(this, R.style.MyDialog);
			lDialog.setContentView(R.layout.dialog_image_select);
			take = (Button) lDialog.findViewById(R.id.iamge_select_take);
			select = (Button) lDialog.findViewById(R.id.iamge_select_select);
			take.setOnClickListener(this);
			select.setOnClickListener(this);
		}
		// 点击窗口外部消失
		lDialog.setCanceledOnTouchOutside(true);
		// 点击返回键和窗口外部消失
		lDialog.setCancelable(true);
		lDialog.show();

	}

	/** 显示添加图片 */
	public void showImage(String picturePath) {
		Log.i("拍照--showImage start", "LinearLayout"
				+ String.valueOf(image_LinearLayout.getChildCount())
				+ " imagesList" + String.valueOf(imagesList.size()));
		// Cleared before showing so that a later initImage does not add this photo a second time.
		currentFileUrl = null;
		// The decode target is width/4 + 20 on each side, for example 290 px on a 1080 px wide
		// screen.
		currPhoto = ImageUtil.decodeFile(picturePath, dm.widthPixels / 4 + 20,
				dm.widthPixels / 4 + 20);
		ShowCurrentPhoto(picturePath, null);
	}

	// 准备图片
	public void makeCurrPhoto(String picturePath, Image img) {
		Log.i("拍照-makeCurrPhoto", picturePath);
		// A path containing "http" is fetched over the network on the calling thread. Both
		// branches pass the bitmap through the shared currPhoto field, so a failed load leaves img
		// with a null bitmap.
		if (!picturePath.contains("http")) {
			currPhoto = ImageUtil.decodeFile(picturePath, dm.widthPixels / 4
					+ 20, dm.widthPixels / 4 + 20);
			img.setBitMap(currPhoto);
		} else {
			loadImage(picturePath);
			img.setBitMap(currPhoto);
		}
	}

	/** 在线读取图片 */
	private void loadImage(String purl) {
		try {
			int targetWidth = dm.widthPixels / 4 + 20;
			int targetHeight = dm.widthPixels / 4 + 20;
			// 先只读取图片尺寸,因为设备内存是有限的
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// The stream is opened twice: first only the bounds are read, then the image is
			// fetched again and decoded. Any failure is logged and currPhoto is cleared.
			InputStream in = new URL(purl).openStream();
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}

			// Worked example with a 290 px target and a 3000x4000 image: the height differs more
			// (3710 vs 2710), so the height is used. 4000 / 290 gives 13 by integer division,
			// which rounds down to the power of two 8. When the ratio is 0 (image smaller than the
			// target), log gives negative infinity and the sample size ends up 0.
			double sampleSize = 0;
			Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math
					.abs(options.outWidth - targetWidth);

			// Below this size sampleSize stays 0, and BitmapFactory treats an inSampleSize below 1
			// as no subsampling.
			if (options.outHeight * options.outWidth * 2 >= 1638) {
				// 原始尺寸较大时按目标尺寸计算采样率
				sampleSize = scaleByHeight ? options.outHeight / targetHeight
						: options.outWidth / targetWidth;
				// 采样率向下取整为2的N次方
				sampleSize = (int) Math.pow(2d,
						Math.floor(Math.log(sampleSize) / Math.log(2d)));
			}

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = (int) sampleSize;
			opt.inTempStorage = new byte[128];

			in = new URL(purl).openStream();
			try {
				currPhoto = BitmapFactory.decodeStream(in, null, opt);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			currPhoto = null;
			e.printStackTrace();
		}
	}

	/***
	 * 显示照片
	 * 
	 * @param picturePath 照片路径
	 * @param img 已有的图片信息,为空时新建
	 */
	public void ShowCurrentPhoto(String picturePath, Image img) {
		// A new Image takes the application's current address, coordinates and time. An existing
		// id is kept, and a random UUID is used otherwise.
		if (img == null) {
			img = new Image();
			img.setAddress(opcApplication.address);
			img.setCity(opcApplication.city);
			img.setCounty(opcApplication.district);
			img.setProvince(opcApplication.province);
			img.setLAT(opcApplication.latitudeStr);
			img.setLON(opcApplication.longitudeStr);
			img.setUrl(picturePath);
			img.setTime(AllDate.get24DateTime());
			img.setId(img.getId() == null ? UUID.randomUUID().toString() : img
					.getId());
		}
		// Added to imagesList in the same step as its view, keeping both in step.
		imagesList.add(img);

		final ImageView image = createImageView();
		image.setTag(img);
		image.setImageBitmap(currPhoto);
		image_LinearLayout.addView(image, 0);
		// Nine or more children hide the add button. The count includes addImage while it sits in
		// the row.
		if (image_LinearLayout.getChildCount() >= 9) {
			addImage.setVisibility(View.GONE);
		}
		Log.i("拍照--showImage end",
				"LinearLayout "
						+ String.valueOf(image_LinearLayout.getChildCount())
						+ " imagesList " + String.valueOf(imagesList.size()));
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Records which thumbnail the shared remove dialog acts on. It must be set before
				// the dialog is shown.
				removeImageView = image;
				createRemoveDialog();

			}
		});
	}

	public ImageView removeImageView;

	public void selectPhoto(final String picturePath) {
		if (picturePath != null && !picturePath.equals("")) {
			// Decoding runs off the UI thread. If decoding returns null, nothing is posted and no
			// thumbnail is added.
			new Thread() {
				public void run() {
					Bitmap currPhoto = ImageUtil.decodeFile(picturePath,
							dm.widthPixels / 4 + 20, dm.widthPixels / 4 + 20);
					if (currPhoto != null) {
						Message mes = new Message();
						PhotoDto dto = new PhotoDto();
						dto.setBitmap(currPhoto);
						dto.setUrl(picturePath);
						mes.obj = dto;
						handler.sendMessage(mes);
					}
				}
			}.start();
		}
	}

	/**
	 * Built with no looper argument, so messages run on the thread that constructs the activity.
	 * Each message carries one PhotoDto and adds one thumbnail at the front, with its own Image
	 * and a fresh UUID.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			final ImageView image = new ImageView(BaseActivityForSend.this);
			// These thumbnails are width/4 - 20 square, for example 250 px on a 1080 px screen,
			// slightly smaller than createImageView's.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dm.widthPixels / 4 - 20, dm.widthPixels / 4 - 20);
			params.setMargins(5, 5, 5, 0);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.CENTER);
			// At most four photos, as the senders allow. The add button is hidden, not removed, so
			// the remove dialog can show it again.
			image_LinearLayout.addView(image, 0);
			if (image_LinearLayout.getChildCount() >= 5) {
				addImage.setVisibility(View.GONE);
			}
			PhotoDto dto = (PhotoDto) msg.obj;
			String picturePath = dto.getUrl();
			Image _img = new Image();
			_img.setUrl(picturePath);
			_img.setPhotoDate(AllDate.get24DateTime());
			_img.setId(UUID.randomUUID().toString());
			imagesList.add(_img);
			Log.i("拍照Handler", "imagesList " + String.valueOf(imagesList.size())
					+ " LinearLayout:"
					+ String.valueOf(image_LinearLayout.getChildCount()));
			image.setTag(_img);

			image.setImageBitmap(dto.getBitmap());
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					removeImageView = image;
					createRemoveDialog();

				}
			});
		}
	};

	/**** 创建删除照片确认弹出框 */
	public void createRemoveDialog() {
		// Built once. Its listeners read removeImageView each time, so one dialog serves every
		// thumbnail.
		if (lDialog_remove == null) {
			lDialog_remove = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			lDialog_remove.setContentView(R.layout.dialog_image_remove);
			ok = (Button) lDialog_remove.findViewById(R.id.image_remove_ok);
			canel = (Button) lDialog_remove
					.findViewById(R.id.image_remove_canel);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (removeImageView != null) {
						LinearLayout layout = (LinearLayout) removeImageView
								.getParent();
						layout.removeView(removeImageView);
						Image i = (Image) removeImageView.getTag();
						// The url is blanked as well as the Image being removed from imagesList.
						// initImage skips empty urls, so any other holder of this Image will not
						// redraw it.
						i.setUrl("");
						lDialog_remove.dismiss();
						// Removing any photo makes the add button visible again.
						addImage.setVisibility(View.VISIBLE);
						imagesList.remove(i);
						
					}
				}
			});
			canel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					lDialog_remove.cancel();
				}
			});
		}
		lDialog_remove.show();
	}

	public boolean isHasSdcard() {
		// Mounted is the only state treated as usable. Read-only or removed storage counts as
		// absent.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public void destoryBimap() {
		// Only drops the reference. The bitmap is not recycled here.
		if (bMap != null) {
			bMap = null;

		}
	}

	protected void onPause() {
		super.onPause();
		// Runs on every pause, so a draft note exists whenever the screen leaves the foreground.
		collectNote();
	}

	/** 暂时记录 */
	protected void collectNote() {
		// A new Note and dao are made only when there is no note or it lacks an oAId. Otherwise
		// the existing note and dao are kept across pauses.
		if (note == null || note.getoAId() == null) {
			note = new Note();
			note.setoAId(UUID.randomUUID().toString());
			note.setEmployeeId(Header.getInstance(opcApplication)
					.getEmployeeId());
			note.setEmployee(Header.getInstance(opcApplication)
					.getEmployeeName());
			note.setCreateTime(AllDate.get24DateTime());
			dao = new OADao(opcApplication);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the progress dialog from outliving its window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** 联系人选择界面1 **/
	public void toPage1InitData() {
		// 把原先这个列表全选中，并更新界面
		this.prepageNum = 1;
		// Flags on the previous preselection are cleared first, so contacts dropped since the last
		// visit do not stay checked.
		for (Contracts c : sp.preselector) {
			c.setCheck(false);
			c.setCheckZ(false);
		}
		sp.preselector.clear();
		if (selectType.equals("主送")) {
			sp.orgButton.setVisibility(View.GONE);
			sp.all.setVisibility(View.GONE);
			for (Contracts c : sp.selectContactsListZ) {
				c.setCheckZ(true);
			}
			sp.preselector.addAll(sp.selectContactsListZ);
		} else {
			sp.orgButton.setVisibility(View.VISIBLE);
			sp.all.setVisibility(View.VISIBLE);
			for (Contracts c : selectContactsList) {
				c.setCheck(true);
			}
			sp.preselector.addAll(selectContactsList);

		}
		sp.updateGalleyView();
		sp.updateListView();
	}

	/** 联系人选择界面2 **/
	public void toPage2InitData() {
		// Page 2 always preselects selectContactsList with the plain check flag, whatever
		// selectType is.
		prepageNum = 2;
		for (Contracts c : sp2.preselector) {
			c.setCheck(false);
			c.setCheckZ(false);
		}
		sp2.preselector.clear();
		for (Contracts contracts : selectContactsList) {
			contracts.setCheck(true);
		}
		sp2.preselector.addAll(selectContactsList);
		sp2.updateGalleyView();
		sp2.updateListView();
	}

	/***
	 * 初始化添加图片
	 */
	public void initImage() {

		// Rebuilds the thumbnail row from imagesList. The row is emptied down to addImage, a
		// pending camera file is appended, and each Image with a non-empty url is decoded in the
		// background and published one at a time.
		new AsyncTask<Void, Image, Void>() {

			protected void onPreExecute() {
				image_LinearLayout.removeAllViews();
				image_LinearLayout.addView(addImage, 0);
			};

			@SuppressLint("SdCardPath")
			@Override
			protected Void doInBackground(Void... arg0) {
				// A camera file left pending, for example after recreation, becomes a new Image
				// here and is cleared so it is added only once.
				if (currentFileUrl != null) {
					Log.i("拍照", "initImage currentFileUrl != null");
					Image i = new Image();
					i.setId(UUID.randomUUID().toString());
					i.setOldUrl("");
					i.setUrl(Environment.getExternalStorageDirectory() + "/dortalio_picture/" + currentFileUrl);
					currentFileUrl = null;
					i.setPhotoDate(AllDate.get24DateTime());
					imagesList.add(i);
				}
				Log.i("拍照",
						"initImage 加载imagesList"
								+ String.valueOf(imagesList.size()));
				for (Image i : imagesList) {
					if (i.getUrl() != null && !i.getUrl().equals("")) {
						i.setPhoto(null);
						// makeCurrPhoto may fetch over the network, which is why it runs in
						// doInBackground. It writes the shared currPhoto field before setting it
						// on the Image.
						makeCurrPhoto(i.getUrl(), i);
						publishProgress(i);
					}
				}
				// Set only after every image is published. A camera result arriving before this
				// point is left for the next initImage.
				isCallBack = true;
				Log.i("拍照", "isCallBack");
				return null;
			}

			@Override
			protected void onProgressUpdate(final Image... values) {
				super.onProgressUpdate(values);
				final ImageView imageView = createImageView();
				imageView.setImageBitmap(values[0].getBitMap());
				// Each thumbnail goes to index 0, so addImage stays at the end and later images
				// appear before earlier ones.
				image_LinearLayout.addView(imageView, 0);
				imageView.setTag(values[0]);
				if (image_LinearLayout.getChildCount() >= 9) {
					addImage.setVisibility(View.GONE);
				}
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						removeImageView = imageView;
						createRemoveDialog();

					}
				});
			}

		}.execute();
	}

	/**
	 * Thumbnails are width/4 - 10 square, for example 260 px on a 1080 px screen, with
	 * CENTER_INSIDE so the whole bitmap fits.
	 */
	private ImageView createImageView() {
		ImageView img = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
		params.setMargins(5, 5, 5, 0);
		img.setLayoutParams(params);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return img;
	}

	/*****
	 * 点选联系人界面UpdateListenner
	 ******/
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Page 1 drives sp and page 2 drives sp2. The first visit to a page calls initData, and
		 * later visits rebuild its preselection from the current selections.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 1:
				if (selectType.equals("主送")) {
					sp.orgButton.setVisibility(View.GONE);
					sp.all.setVisibility(View.GONE);
				} else {
					sp.orgButton.setVisibility(View.VISIBLE);
					sp.all.setVisibility(View.VISIBLE);
				}

				if (sp.isInited) {
					toPage1InitData();
				} else {
					sp.initData();
				}
				break;
			case 2:
				if (sp2.isInited) {
					toPage2InitData();
				} else {
					sp2.initData();
				}
				break;
			default:

				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}
}
