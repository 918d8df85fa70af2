/*
 * Runs the approval-reply screen: the user types an opinion, picks agree, disagree or
 * forward-to-next-approver, attaches up to four photos from the camera or gallery, and submits. A
 * two-page ViewPager holds the form (page1) and a SelectLinkPersonPage2 person picker (page2),
 * with findView, setListenner and initData overriding SelectPersonActivity hooks. Submitting
 * validates in onClick, builds a ReplyRequest in FillDataAsyn off the UI thread, then sendReply
 * posts it and returns to the reply screen on success. imgUrl, imageCount and image_LinearLayout
 * together track the attached photos, with the addImage button kept as the row's last child until
 * four thumbnails fill it.
 */
package com.dortalio.opc.oa;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.InputForDealTotalAdapter;
import com.dortalio.opc.common.SelectPersonActivity;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.request.ReplyRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.ImageUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 审批提交的界面
 */
public class DynamicCommitApproveActivity extends SelectPersonActivity {
	List<View> listViews;
	RelativeLayout progress_RelativeLayout;
	CheckBox radio, radioNext, noradio;
	EditText info;
	Button select, ok, canel, take;
	View page1, page2;
	LayoutInflater inflater;
	ImageView addImage;
	/**
	 * Number of thumbnails currently in the image row; compared against 3 and 4 to decide when the
	 * add button is removed or restored.
	 */
	int imageCount;
	LinearLayout radioGroup, linearLayout2, image_LinearLayout;
	/**
	 * Bare file name, not a full path, of the camera photo being captured into dortalio_picture;
	 * it is saved across recreation so the photo can be picked up after the camera returns.
	 */
	String currentFileUrl;
	SelectLinkPersonPage2 sp;
	CurrentLocation currentLocation;
	DisplayMetrics dm;
	ListView inputListView;
	InputForDealTotalAdapter inputadapter;
	Bitmap bMap = null, currPhoto;
	RelativeLayout inputRelativeLayout;
	int screenWidth, screenHeigth;
	/**
	 * Full paths of attached images, in send order; each thumbnail carries its path as its tag so
	 * removal can find the matching entry.
	 */
	ArrayList<String> imgUrl = new ArrayList<String>();
	File file;
	Dialog lDialog, lDialog_remove;
	/**
	 * dynamicCode chooses the return screen ("02" goes to DynamicReplyTaskActivity) and, for "03",
	 * "04" and "06", makes the reply text optional.
	 */
	String infoString, dynamicId, dynamicType, activity, dynamicCode;
	int spinnerIndex = 0;
	ProgressBar bar;
	String progressId;
	TextView inputTitle;
	List<TypeCodeEnum> enums;
	/**
	 * Sent as the request type: "6" when forwarding to a next approver, "1" otherwise.
	 */
	String replyType = "1";
	ImageView removeImageView;
	
	/**
	 * Becomes true once initImage has finished its background pass; onActivityResult only shows a
	 * returned camera photo after that.
	 */
	boolean isCallBack=false;
	

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("URL", currentFileUrl);
		outState.putString("DynamicId", dynamicId);
		outState.putString("DynamicType", dynamicType);
		outState.putString("DynamicCode", dynamicCode);
		outState.putString("PreActivity", activity);
		outState.putString("Info", info.getText().toString());
		outState.putInt("SpinnerIndex", spinnerIndex);
		outState.putStringArrayList("ImgUrlList", imgUrl);
		outState.putSerializable("CurrentLocation", currentLocation);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		dynamicId = savedInstanceState.getString("DynamicId");
		dynamicType = savedInstanceState.getString("DynamicType");
		dynamicCode = savedInstanceState.getString("DynamicCode");
		currentLocation = (CurrentLocation) savedInstanceState
				.getSerializable("CurrentLocation");
		spinnerIndex = savedInstanceState.getInt("SpinnerIndex");

		infoString = savedInstanceState.getString("Info");
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			currentFileUrl = savedInstanceState.getString("URL");
			dynamicId = savedInstanceState.getString("DynamicId");
			dynamicType = savedInstanceState.getString("DynamicType");
			dynamicCode = savedInstanceState.getString("DynamicCode");
			imgUrl = savedInstanceState.getStringArrayList("ImgUrlList");
			currentLocation = (CurrentLocation) savedInstanceState
					.getSerializable("CurrentLocation");
			spinnerIndex = savedInstanceState.getInt("SpinnerIndex");
			infoString = savedInstanceState.getString("Info");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		this.setContentView(R.layout.oa_dynamic_approve_commit);
		mPager = (ViewPager) findViewById(R.id.office_viewPager);
		inflater = LayoutInflater.from(this);
		page1 = inflater.inflate(R.layout.oa_approve_commit, null);

		sp = new SelectLinkPersonPage2(this);
		page2 = sp.getView();

		addImage = (ImageView) page1
				.findViewById(R.id.office_note_add_image_add);
		info = (EditText) page1.findViewById(R.id.office_note_add_info);
		image_LinearLayout = (LinearLayout) page1
				.findViewById(R.id.office_note_add_image_LinearLayout);
		progress_RelativeLayout = (RelativeLayout) page1
				.findViewById(R.id.pifu_progress_RelativeLayout);
		linearLayout2 = (LinearLayout) page1
				.findViewById(R.id.office_note_add_image_LinearLayout2);
		radioGroup = (LinearLayout) page1.findViewById(R.id.pifu_radioGroup);
		bar = (ProgressBar) page1.findViewById(R.id.reply_ProgressBar);

		choice = (Button) page1.findViewById(R.id.approve_commit_choice);

		radio = (CheckBox) page1.findViewById(R.id.pifu_agree);
		radioNext = (CheckBox) page1.findViewById(R.id.pifu_agree_next);
		noradio = (CheckBox) page1.findViewById(R.id.pifu_noagree);

		title = (TextView) page1.findViewById(R.id.top_one_button_title);
		topButton = (Button) page1.findViewById(R.id.top_one_button_ok);

		listViews = new ArrayList<View>();
		listViews.add(page1);
		listViews.add(page2);
		// Order matters: index 1 must be the person picker, which approve_commit_choice and
		// onPageSelected rely on.
		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0);

		// Job-selection dialog; its list rows route clicks back to onClick via the
		// inputfordealtotal item ids.
		edialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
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
		// Screen metrics are kept for thumbnail sizing (a quarter of the width) and for
		// calInputHeight.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigth = dm.heightPixels;
		screenWidth = dm.widthPixels;
		dialog = new CustomProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.waiting));

	}

	@Override
	public void setListenner() {
		super.setListenner();
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		addImage.setOnClickListener(this);
		choice.setOnClickListener(this);

		// The three boxes act as one radio group: each listener forces the clicked box back to
		// checked, because a CheckBox click would otherwise toggle it off, and clears the other
		// two.
		noradio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CheckBox) v).setChecked(true);
				radio.setChecked(false);
				radioNext.setChecked(false);
			}
		});

		radio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CheckBox) v).setChecked(true);
				noradio.setChecked(false);
				radioNext.setChecked(false);
			}
		});
		radioNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CheckBox) v).setChecked(true);
				radio.setChecked(false);
				noradio.setChecked(false);
			}
		});

	}

	@Override
	public void initData() {
		super.initData();
		topButton.setText(getResources().getString(R.string.finish));
		info.setText(infoString);

		Intent intent = getIntent();
		if (intent != null) {
			String dId = intent.getStringExtra("DynamicId");
			if (dId == null) {
				dId = dynamicId;
			}
			dynamicId = dId;

			String dType = intent.getStringExtra("DynamicType");
			if (dType == null) {
				dType = dynamicType;
			}
			dynamicType = dType;

			String dCode = intent.getStringExtra("DynamicCode");
			if (dCode == null) {
				dCode = dynamicCode;
			}
			dynamicCode = dCode;

			String preActivity = intent.getStringExtra("PreActivity");
			if (preActivity == null) {
				preActivity = activity;
			}
			activity = preActivity;
		}
		title.setText(dynamicType);

		title.setText(getResources().getString(R.string.oa_step_approve));
		info.setHint(String.format(
				getResources().getString(R.string.enter_hint),
				getResources().getString(R.string.oa_step_approve_hint)));
		radioGroup.setVisibility(View.VISIBLE);

		// Rebuilds the thumbnail row from imgUrl and any pending camera file, which is needed
		// after a recreation.
		initImage();
	}

	/**
	 * onPreExecute empties the row down to the add button, doInBackground decodes each path and
	 * publishes it, and onProgressUpdate inserts the thumbnails on the UI thread.
	 */
	private void initImage() {
		new AsyncTask<Void, Object, Void>() {

			@Override
			protected void onPreExecute() {
				image_LinearLayout.removeAllViews();
				image_LinearLayout.addView(addImage, 0);
			}

			@Override
			protected Void doInBackground(Void... params) {
				if (currentFileUrl != null) {
					// A length above zero means the camera actually wrote the photo; the empty
					// placeholder created before capture is skipped.
					if (new File("/sdcard/dortalio_picture/" + currentFileUrl).length() > 0) {
						imgUrl.add("/sdcard/dortalio_picture/" + currentFileUrl);
					}
					// Cleared so the same photo is not appended again on a later pass.
					currentFileUrl = null;
				}
				for (String i : imgUrl) {
					if (i != null && !i.equals("")) {
						makeCurrPhoto(i);
						// currPhoto is a shared field, so the bitmap is handed over together with
						// its path in the progress values.
						publishProgress(i, currPhoto);
					}
				}
				isCallBack=true;
				return null;
			}

			@Override
			protected void onProgressUpdate(final Object... values) {
				super.onProgressUpdate(values);
				final ImageView iv = createImageView();
				iv.setImageBitmap((Bitmap) values[1]);
				// Inserting at childCount - 1 keeps addImage last, e.g. [add] becomes [img, add].
				image_LinearLayout.addView(iv, image_LinearLayout.getChildCount() - 1);
				iv.setTag(values[0]);
				imageCount++;
				// Five children means four thumbnails plus the add button, so the button is
				// dropped at the limit.
				if (image_LinearLayout.getChildCount() >= 5) {
					image_LinearLayout.removeView(addImage);
				}
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						removeImageView = iv;
						createRemoveDialog();
					}
				});
			}

		}.execute();
	}

	@Override
	public void back(View view) {
		Intent intent;
		if (dynamicCode.equals("02")) {
			intent = new Intent(this, DynamicReplyTaskActivity.class);

		} else {
			intent = new Intent(this, DynamicReplyActivity.class);
		}
		intent.putExtra("DynamicId", dynamicId);
		intent.putExtra("DynamicType", dynamicType);
		intent.putExtra("DynamicCode", dynamicCode);
		intent.putExtra("StatusCode", "01");
		intent.putExtra("Activity", activity);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		case R.id.top_one_button_ok:
			// Blank or whitespace-only text shows the hint as a toast unless the code is 03, 04 or
			// 06; forwarding also needs at least one main recipient in sp.selectContactsListZ.
			if (info.getText().toString().trim().equals("")&&!"03".equals(dynamicCode)&&!"04".equals(dynamicCode)&&!"06".equals(dynamicCode)) {
				showToast(info.getHint() + "");
			} else {
				if (radioNext.isChecked()) {
					if (sp.selectContactsListZ.size() == 0) {
						showToast(String.format(getResources().getString(
								R.string.not_null), getResources().getString(
								R.string.oa_shenpi_to)));
						return;
					}
					replyType = "6";
				} else {
					replyType = "1";
				}
				saveInfo();
			}
			break;
		case R.id.office_note_add_image_add:
			// imageCount counts every thumbnail in the row, restored ones included, and four is the
			// limit.
			if (imageCount == 4) {
				showToast("不能超过4张图片");
				return;
			}
			createDialog();
			break;
		// Choosing a recipient implies forwarding, so the forward box is checked before switching
		// to the picker page.
		case R.id.approve_commit_choice:
			radioNext.setChecked(true);
			radio.setChecked(false);
			noradio.setChecked(false);
			mPager.setCurrentItem(1);
			break;
		// Same validation and replyType rule as the top finish button.
		case R.id.reply_progress_commit:
			if (radioNext.isChecked()) {
				replyType = "6";
			} else {
				replyType = "1";
			}
			if (info.getText().toString().trim().equals("")&&!"03".equals(dynamicCode)&&!"04".equals(dynamicCode)&&!"06".equals(dynamicCode)) {
				showToast(info.getHint() + "");
			} else {
				if (radioNext.isChecked()) {
					if (sp.selectContactsListZ.size() == 0) {
						showToast(String.format(getResources().getString(
								R.string.not_null), getResources().getString(
								R.string.oa_shenpi_to)));
						return;
					}
					replyType = "6";
				} else {
					replyType = "1";
				}
				saveInfo();
			}
			break;

		case R.id.inputForDealTotal_ok:
		case R.id.inputForDealTotal_cannel:
			edialog.dismiss();
			break;
		// The row's tag is its index in sp.enumJobList; the chosen job becomes jobId and the only
		// checked entry, then the picker resets to page 0 and reloads its list for that job.
		case R.id.inputfordealtotal_item_radioButton:
		case R.id.inputfordealtotal_item_name:
			int index = (Integer) v.getTag();
			OpcEnum opcEnume = sp.enumJobList.get(index);
			jobId = opcEnume.getId();
			sp.position.setText(opcEnume.getName());
			opcEnume.setCkeck(true);
			for (OpcEnum o : sp.enumJobList) {
				if (!o.equals(opcEnume)) {
					o.setCkeck(false);
				}
			}
			edialog.dismiss();
			updateInputListView(sp.enumJobList);
			sp.pageIndex = 0;
			sp.isFirst = true;
			sp.getList();
			break;
		// The camera writes into a freshly created empty file under request code 1111, and the
		// name is kept in currentFileUrl so onSaveInstanceState preserves it if the activity is
		// destroyed meanwhile.
		case R.id.iamge_select_take:
			destoryBimap();
			if (lDialog != null) {
				lDialog.dismiss();
			}
			try {
				// The photo file is named by the current time in milliseconds and lives under
				// dortalio_picture on external storage.
				currentFileUrl = "" + System.currentTimeMillis() + ".jpg";
				String SDCARD = Environment.getExternalStorageDirectory() + "/";
				String basePath = SDCARD + "dortalio_picture";
				File dir = new File(basePath);
				if (!dir.exists())
					dir.mkdir();

				file = new File(dir, currentFileUrl);
				// Deleting first guarantees an empty file; it is only recreated when external
				// storage is mounted.
				file.delete();
				if (!file.exists()) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						file.createNewFile();
					}
				}
				Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takeIntent.putExtra("return-data", true);
				takeIntent.putExtra("rotation", 90);
				takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(takeIntent, 1111);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		// Gallery pick uses request code 0, which onActivityResult resolves to a file path.
		case R.id.iamge_select_select:
			if (lDialog != null) {
				lDialog.dismiss();
			}
			Intent selectIntent = new Intent(Intent.ACTION_GET_CONTENT);
			selectIntent.setType("image/*");

			startActivityForResult(selectIntent, 0);
			break;
		}

	}

	private void saveInfo() {
		new FillDataAsyn().execute();
	}

	/**
	 * The dialog is built once and reused; the caller sets removeImageView before showing it to
	 * say which thumbnail to delete.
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
						LinearLayout layout;
							layout = (LinearLayout) removeImageView
									.getParent();

						layout.removeView(removeImageView);
						// Removes the first imgUrl entry equal to the thumbnail's path tag.
						imgUrl.remove(removeImageView.getTag());
						lDialog_remove.dismiss();
						imageCount--;
						// Going from four to three thumbnails brings back the add button, placed
						// after the three remaining thumbnails.
						if (imageCount == 3) {
							layout.addView(addImage, 3);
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
		}
		lDialog_remove.show();
	}

	/**
	 * Gallery results are turned into a path through the MediaStore DATA column; camera results
	 * are read from the fixed picture folder.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) { // 判断是否是从相册返回

			if (data != null) {

				Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null); // 从系统表中查询指定Uri对应的照片
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex); // 获取照片路径
				cursor.close();
				showImage(picturePath, "select");
			}
		}
		if (requestCode == 1111) {
			if (isHasSdcard()) {
				// While isCallBack is false nothing is added here and currentFileUrl keeps the
				// pending name.
				if(isCallBack){
					showImage("/sdcard/dortalio_picture/" + currentFileUrl, "");
				}
			} else {
				// Without mounted storage the pending photo is dropped.
				currentFileUrl = null;
			}
		}
	}

	/**
	 * Square thumbnail a quarter of the screen width minus 10 px, e.g. 260 px on a 1080 px wide
	 * screen.
	 */
	private ImageView createImageView() {
		ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
		params.setMargins(5, 5, 5, 0);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER);
		return image;
	}

	/**
	 * Asks ImageUtil for a bitmap bounded by a quarter width plus 20 px (290 px at 1080 px wide)
	 * and stores it in currPhoto.
	 */
	private void makeCurrPhoto(final String picturePath) {
		currPhoto = ImageUtil.decodeFile(picturePath, dm.widthPixels / 4 + 20,
				dm.widthPixels / 4 + 20);
	}

	/**
	 * Clears the pending camera name first so initImage cannot add the same photo again.
	 */
	private void showImage(final String picturePath, final String type) {
		currentFileUrl = null;
		if (picturePath != null && !picturePath.equals("")) {
			currPhoto = ImageUtil.decodeFile(picturePath,
					dm.widthPixels / 4 + 20, dm.widthPixels / 4 + 20);
			if (currPhoto != null) {
				final ImageView image = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						dm.widthPixels / 4 - 10, dm.widthPixels / 4 - 10);
				params.setMargins(5, 5, 5, 0);
				image.setLayoutParams(params);
				image.setScaleType(ImageView.ScaleType.CENTER);
				// New thumbnails go to the front. At three, [t,t,t,add] becomes [new,t,t,t,add],
				// and removeViewAt(4) drops the add button.
				if (imageCount <= 3) {
					image_LinearLayout.addView(image, 0);
					if (imageCount == 3) {
						image_LinearLayout.removeViewAt(4);
					}
				}
				imgUrl.add(picturePath);
				image.setTag(picturePath);
				image.setImageBitmap(currPhoto);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						removeImageView = image;
						createRemoveDialog();

					}
				});
				// Only counted when decoding produced a bitmap.
				imageCount++;
			}
		}
	}

	/**
	 * True only for MEDIA_MOUNTED, so read-only storage counts as absent.
	 */
	public boolean isHasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Only drops the bMap reference.
	 */
	private void destoryBimap() {
		if (bMap != null) {
			bMap = null;
		}
	}

	/**
	 * Built once; both buttons route to onClick's take and select cases.
	 */
	public void createDialog() {
		if (lDialog == null) {
			lDialog = new Dialog(DynamicCommitApproveActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.dialog_image_select);
			take = (Button) lDialog.findViewById(R.id.iamge_select_take);
			select = (Button) lDialog.findViewById(R.id.iamge_select_select);
			take.setOnClickListener(this);
			select.setOnClickListener(this);
		}
		lDialog.show();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * before shows the progress dialog if hidden; after dismisses it unless finishing. Result "1"
	 * returns to the reply screen with StatusCode "00", any other result shows a failure toast,
	 * and a null response does nothing further.
	 */
	private void sendReply(final ReplyRequest request) {

		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {

			@Override
			public void before() {
				if (dialog != null && !dialog.isShowing())
					dialog.show();
			}

			@Override
			public void after(final SaveResponse t) {
				if (!DynamicCommitApproveActivity.this.isFinishing()) {
					dialog.dismiss();
				}
				if (t != null) {

					if ("1".equals(t.getResult())) {
						Intent intent;
						if (dynamicCode.equals("02")) {
							intent = new Intent(
									DynamicCommitApproveActivity.this,
									DynamicReplyTaskActivity.class);
						} else {
							intent = new Intent(
									DynamicCommitApproveActivity.this,
									DynamicReplyActivity.class);
						}
						intent.putExtra("Activity", activity);
						intent.putExtra("DynamicId", dynamicId);
						intent.putExtra("DynamicType", dynamicType);
						intent.putExtra("DynamicCode", dynamicCode);
						intent.putExtra("StatusCode", "00");
						startActivity(intent);
						finish();
					} else {

						showToast("失败");

					}
				}
			}
		}, opcApplication, "com.dortalio.response.SaveResponse").execute(request);

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent;
			if (dynamicCode.equals("02")) {
				intent = new Intent(this, DynamicReplyTaskActivity.class);
				intent.putExtra("DynamicId", dynamicId);
				intent.putExtra("DynamicType", dynamicType);
				intent.putExtra("DynamicCode", dynamicCode);
			} else {
				intent = new Intent(this, DynamicReplyActivity.class);
				intent.putExtra("DynamicId", dynamicId);
				intent.putExtra("DynamicType", dynamicType);
				intent.putExtra("DynamicCode", dynamicCode);
			}

			intent.putExtra("Activity", activity);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both views read names from enums, which must be set before the adapter is used; only the
	 * drop-down rows reuse convertView.
	 */
	ArrayAdapter getSpinner() {
		ArrayAdapter adapter = new ArrayAdapter(opcApplication,
				R.layout.opc_spinner_item_bg, enums) {

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.opc_spinner_item, null);
				}
				TextView label = (TextView) convertView
						.findViewById(R.id.opc_spinner_item_name);
				label.setText(enums.get(position).getName());
				return convertView;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TypeCodeEnum type = enums.get(position);
				View view = getLayoutInflater().inflate(
						R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) view
						.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(type.getName());
				return view;
			}
		};

		return adapter;
	}

	@Override
	public void updateInputListView(List<OpcEnum> eList) {

		if (inputadapter == null) {
			inputadapter = new InputForDealTotalAdapter(
					DynamicCommitApproveActivity.this, eList);
			inputListView.setAdapter(inputadapter);
		} else {
			inputadapter.setEnumList(eList);
			inputadapter.notifyDataSetChanged();
		}

	}

	@Override
	public void toPage1InitData() {
		prepageNum = 1;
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

	/**
	 * onPreExecute shows the wait dialog; doInBackground assembles the request and Base64-encodes
	 * each image; onPostExecute hands it to sendReply.
	 */
	private class FillDataAsyn extends
			AsyncTask<Void, Void, ReplyRequest> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null) {
				dialog = new CustomProgressDialog(
						DynamicCommitApproveActivity.this);
				dialog.setMessage(getResources().getString(R.string.waiting));
			}
			dialog.show();
		}

		@Override
		protected ReplyRequest doInBackground(Void... params) {
			ReplyRequest request = new ReplyRequest();
			request.setReply(info.getText().toString());
			request.setTaskId(dynamicId);
			request.setMethorName("Reply");
			request.setType(replyType);
			request.setStatus2Id(progressId);
			// 1通过 0不通过
			request.setResult(noradio.isChecked() ? "0" : "1");
			request.setServerName("taskserver");
			// Only the first main recipient is sent as the employee id.
			if (sp.selectContactsListZ.size() > 0)
				request.setEmployeeId(sp.selectContactsListZ.get(0).getId());
			if (imgUrl.size() > 0) {
				ArrayList<Image> imageList = new ArrayList<Image>();
				for (String url : imgUrl) {
					Image img = new Image();
					// Each image gets a random UUID and the current time as its photo date.
					img.setId(UUID.randomUUID().toString());
					img.setPhoto(ImageUtil.toBase64(url));
					img.setPhotoDate(AllDate.get24DateTime());
					imageList.add(img);
				}
				request.setImage(imageList);
			}

			return request;
		}

		@Override
		protected void onPostExecute(ReplyRequest result) {
			super.onPostExecute(result);
			sendReply(result);
		}
	}

	/**
	 * Only page 1 reacts: the first visit runs sp.initData, and later visits resync selections
	 * through toPage1InitData.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(final int arg0) {
		}

		@Override
		public void onPageScrolled(final int arg0, final float arg1,
				final int arg2) {
		}

		@Override
		public void onPageSelected(final int position) {
			switch (position) {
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
			}
		}
	}

	@Override
	public void calInputHeight(List<OpcEnum> list) {
		if (list != null) {
			int addHeigth = DisplayUtil.dip2px(opcApplication, 250);
			int itemHeigth = DisplayUtil.dip2px(opcApplication, 28);
			int count = (int) (screenHeigth * 0.4 / itemHeigth);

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

}
