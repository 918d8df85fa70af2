/*
 * Collects a reply to a dynamic item: free text, up to four photos from the camera or the gallery,
 * and, for code "02", a progress status from a spinner plus the current location. Attached photos
 * live in imgUrl, which is the list that is saved, rebuilt into thumbnails by initImage and
 * uploaded. imageCount and the children of image_LinearLayout track what is on screen, with the
 * add button kept as the last child until four thumbnails exist. Saving runs FillDataAsyn, which
 * builds a ReplyRequest off the UI thread, and then sendReply, which posts it and on success opens
 * the reply list. getAddress fills the spinner and the location through a worker thread that
 * reports to myHandler.
 */
package com.dortalio.opc.oa;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.dao.EnumDao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.service.RequestCurrentLocation;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.request.ReplyRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.ImageUtil;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 动态反馈回复信息
 */
public class DynamicCommitActivity extends BaseActivityForOneButton{
	EditText info;
	ImageView addImage, removeImageView;
	LinearLayout image_LinearLayout, linearLayout2;
	RelativeLayout progress_RelativeLayout;
	Button canel, ok;
	Button take, select;

	Bitmap bMap = null;
	/**
	 * Paths of attached images. Each thumbnail carries its path as its tag, so removing a
	 * thumbnail can drop the matching entry here.
	 */
	ArrayList<String> imgUrl = new ArrayList<String>();
	
	CustomProgressDialog dialog;

	/**
	 * currentFileUrl holds only the file name of a pending camera photo inside dortalio_picture.
	 * replyType is "1" for a normal reply and "5" for a progress commit.
	 */
	String dynamicId, dynamicCode, activity, dynamicType, currentFileUrl, infoString, replyType = "1";

	Dialog lDialog, lDialog_remove;
	/**
	 * Number of thumbnails currently shown. The add button refuses more once it reaches 4.
	 */
	int imageCount;
	/**
	 * Set once initImage's background pass ends. A camera result is shown directly only after
	 * that, and until then initImage picks the photo up through currentFileUrl.
	 */
	boolean isCallBack = false;

	Button progress_commit;
	Spinner spinner;
	TextView address;
	String progressId, bdLat, bdLon;
	int spinnerIndex = 0;
	CurrentLocation currentLocation;
	RelativeLayout addressLinearLayout;
	DisplayMetrics dm;
	ProgressBar bar;

	/**
	 * Loaded by the getAddress thread. The spinner listener and adapter index into it, so the
	 * adapter is only set after loading.
	 */
	List<TypeCodeEnum> enums;

	File file;
	Bitmap currPhoto;

	/**
	 * The pending camera file name is saved too, so that if the activity is recreated while the
	 * camera is open, initImage can still find and attach the photo.
	 */
	protected void onSaveInstanceState(Bundle outState) {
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

	/**
	 * Android calls this after onStart. It re-reads keys that onCreate has already applied.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.dynamicId = savedInstanceState.getString("DynamicId");
		this.dynamicType = savedInstanceState.getString("DynamicType");
		this.dynamicCode = savedInstanceState.getString("DynamicCode");
		this.currentLocation = (CurrentLocation) savedInstanceState.getSerializable("CurrentLocation");
		this.spinnerIndex = savedInstanceState.getInt("SpinnerIndex");
		this.infoString = savedInstanceState.getString("Info");
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Fields are restored before super.onCreate, so any setup the base class runs from there
		// already sees them.
		if (savedInstanceState != null) {
			this.currentFileUrl = savedInstanceState.getString("URL");
			this.dynamicId = savedInstanceState.getString("DynamicId");
			this.dynamicType = savedInstanceState.getString("DynamicType");
			this.dynamicCode = savedInstanceState.getString("DynamicCode");
			this.imgUrl = savedInstanceState.getStringArrayList("ImgUrlList");
			this.currentLocation = (CurrentLocation) savedInstanceState.getSerializable("CurrentLocation");
			this.spinnerIndex = savedInstanceState.getInt("SpinnerIndex");
			this.infoString = savedInstanceState.getString("Info");
		}
		super.onCreate(savedInstanceState);
	}

	public void findView() {
		setContentView(R.layout.oa_dynamic_reply_commit);

		addImage = (ImageView) findViewById(R.id.office_note_add_image_add);
		info = (EditText) findViewById(R.id.office_note_add_info);
		image_LinearLayout = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout);

		addressLinearLayout = (RelativeLayout) findViewById(R.id.reply_addressLinearLayout);
		progress_RelativeLayout = (RelativeLayout) findViewById(R.id.pifu_progress_RelativeLayout);
		linearLayout2 = (LinearLayout) findViewById(R.id.office_note_add_image_LinearLayout2);

		bar = (ProgressBar) findViewById(R.id.reply_ProgressBar);
		address = (TextView) findViewById(R.id.reply_address);
		progress_commit = (Button) findViewById(R.id.reply_progress_commit);
		spinner = (Spinner) findViewById(R.id.pifu_progress_spinner);

		// The screen width in dm sizes every thumbnail as roughly a quarter of the width.
		this.dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		addImage.setOnClickListener(this);
		progress_commit.setOnClickListener(this);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The index is kept for state saving, and the id becomes Status2Id in the request.
				spinnerIndex = position;
				progressId = enums.get(spinnerIndex).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		addressLinearLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		topButton.setText(getResources().getString(R.string.finish));
		info.setText(infoString);
		// A restored location is shown at once, so getAddress can skip starting the location
		// service.
		if (currentLocation != null) {
			bdLat = currentLocation.getBdLat() + "";
			bdLon = currentLocation.getBdLon() + "";
			address.setText(Parsent.compareBDGD(currentLocation));
		}
		// 拿到跳转来的参数
		Intent intent = getIntent();
		// Extras override restored values only when present, so a recreated activity whose intent
		// lacks them keeps its saved ids.
		if (intent != null) {
			String dId = intent.getStringExtra("DynamicId");
			this.dynamicId = dId == null ? dynamicId : dId;
			String dType = intent.getStringExtra("DynamicType");
			this.dynamicType = dType == null ? dynamicType : dType;
			String dCode = intent.getStringExtra("DynamicCode");
			this.dynamicCode = dCode == null ? dynamicCode : dCode;
			String a = intent.getStringExtra("PreActivity");
			this.activity = a == null ? activity : a;
		}
		title.setText(dynamicType);

		int space = DisplayUtil.dip2px(opcApplication, DisplayUtil.px2dip(opcApplication, dm.widthPixels) / 4);
		// "02" shows the progress status, commit button and address, and starts the location
		// lookup. "10" hides the address row.
		if ("02".equals(dynamicCode)) {
			progress_RelativeLayout.setVisibility(View.VISIBLE);
			title.setText(getResources().getString(R.string.oa_step_report));
			info.setHint(String.format(getResources().getString(R.string.enter_hint), getResources().getString(R.string.oa_step_report_hint)));
			space = DisplayUtil.dip2px(opcApplication, 110);
			addressLinearLayout.setVisibility(View.VISIBLE);
			progress_commit.setVisibility(View.VISIBLE);
			getAddress();
		} else if ("10".equals(dynamicCode)) {
			title.setText(getResources().getString(R.string.oa_step_comment));
			info.setHint(String.format(getResources().getString(R.string.enter_hint), getResources().getString(R.string.oa_step_comment_hint)));
			space = DisplayUtil.dip2px(opcApplication, 65);
			addressLinearLayout.setVisibility(View.GONE);
		}

		initImage();
	}

	private void initImage() {
		// Rebuilds the thumbnail row from imgUrl; thumbnails go in before the add button, which stays
		// last.
		new AsyncTask<Void, Object, Void>() {
			@Override
			protected void onPreExecute() {
				// The row is emptied and only the add button is put back, so each thumbnail
				// inserted at childCount - 1 lands before it.
				image_LinearLayout.removeAllViews();
				image_LinearLayout.addView(DynamicCommitActivity.this.addImage, 0);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// A camera photo taken before recreation is appended once, and the name is cleared
				// either way so it cannot be added twice.
				if (currentFileUrl != null) {
					// onClick creates an empty file before launching the camera, so a length of
					// zero means no photo was written.
					if (new File("/sdcard/dortalio_picture/" + currentFileUrl).length() > 0) {
						imgUrl.add("/sdcard/dortalio_picture/" + currentFileUrl);
					}
					currentFileUrl = null;
				}
				// Each path is decoded here on the worker thread. The bitmap and path are handed
				// to onProgressUpdate for insertion on the UI thread.
				for (String i : imgUrl) {
					if (i != null && !i.equals("")) {
						makeCurrPhoto(i);
						publishProgress(i, currPhoto);
					}
				}
				isCallBack = true;
				return null;
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				super.onProgressUpdate(values);
        		ImageView iv = createImageView();
        		// values[1] holds the bitmap decoded by makeCurrPhoto just before publishProgress.
        		iv.setImageBitmap((Bitmap) values[1]);
        		// With only the add button present, the child count is 1, so the first thumbnail
        		// goes to index 0.
        		image_LinearLayout.addView(iv, image_LinearLayout.getChildCount() - 1);
        		iv.setTag(values[0]);
        		imageCount++;
        		// Four thumbnails plus the add button make five children, which is the maximum, so
        		// the button is removed.
        		if(image_LinearLayout.getChildCount()>=5){
        			image_LinearLayout.removeView(addImage);
        		}
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						removeImageView = iv;
						createRemoveDialog();
					}
				});
			}

		}.execute();
	}

	/**
	 * Returns to the task reply list for "02" and to the reply list otherwise, with StatusCode
	 * "01", whereas a successful save sends "00".
	 */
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
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons share the save path, and only replyType tells them apart.
		case R.id.top_one_button_ok:
		case R.id.reply_progress_commit:
			if(v.getId() == R.id.reply_progress_commit){
				replyType = "5";
			} else {
				replyType = "1";
			}
			// Text is required unless the code is "03", "04" or "06". When it is missing, the hint
			// is shown as the prompt.
			if (!info.getText().toString().trim().equals("") || "03".equals(dynamicCode) || "04".equals(dynamicCode) || "06".equals(dynamicCode)) {
				// When the address text contains "重试", the location lookup has not produced a
				// usable address, so saving is blocked.
				if (address.getText().toString().contains("重试")) {
					showToast("您的位置不符合要求");
				} else {
					saveInfo();
				}
			} else {
				showToast(info.getHint() + "");
			}
			break;
		case R.id.iamge_select_take:
			destoryBimap();
			if (lDialog != null) {
				lDialog.dismiss();
			}
			try {
				// A millisecond-timestamp name keeps each shot in its own file.
				this.currentFileUrl = System.currentTimeMillis() + ".jpg";
				String SDCARD = Environment.getExternalStorageDirectory() + "/";
				String basePath = SDCARD + "dortalio_picture";
				File dir = new File(basePath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				this.file = new File(dir, currentFileUrl);
				// The file is deleted and then recreated empty, so initImage's length check can
				// tell whether the camera actually wrote to it.
				file.delete();
				if (!file.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					file.createNewFile();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("return-data", true);
				intent.putExtra("rotation", 90);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// Request code 1111 is matched in onActivityResult for camera results.
				startActivityForResult(intent, 1111);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.iamge_select_select:
			if (lDialog != null) {
				lDialog.dismiss();
			}
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// Request code 0 is matched in onActivityResult for gallery picks.
			startActivityForResult(intent, 0);
			break;
		case R.id.office_note_add_image_add:
			if (this.imageCount == 4) {
				showToast("不能超过4张图片");
				break;
			}
			createDialog();
			break;
		case R.id.reply_addressLinearLayout:
			getAddress();
			break;
		default:
			break;
		}
	}

	private void saveInfo() {
		new FillDataAsyn().execute();
	}

	/**
	 * Built once and then reused. removeImageView is set by the tapped thumbnail just before the
	 * dialog is shown.
	 */
	public void createRemoveDialog() {
		if (lDialog_remove == null) {
			lDialog_remove = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			lDialog_remove.setContentView(R.layout.dialog_image_remove);

			ok = (Button) lDialog_remove.findViewById(R.id.image_remove_ok);
			canel = (Button) lDialog_remove.findViewById(R.id.image_remove_canel);

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (removeImageView != null) {
						LinearLayout layout = (LinearLayout) removeImageView.getParent();
						layout.removeView(removeImageView);
						// The tag is typed as Object, so this calls remove(Object), which drops
						// the first equal path rather than an index.
						imgUrl.remove(removeImageView.getTag());
						lDialog_remove.dismiss();
						imageCount--;
						// Dropping from 4 to 3 means the add button had been removed. It goes back
						// at index 3, after the three remaining thumbnails.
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
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);  
        // Gallery picks are resolved to a file path by ImageUtil.getPath, and an empty or null
        // path is ignored.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
        	Uri selectedImage = data.getData();  
        	String picturePath = ImageUtil.getPath(getApplicationContext(), selectedImage);
    		if (picturePath != null && picturePath.length() > 0)
    		    showImage(picturePath, "select");
        }
        // The camera branch does not check resultCode. Without an SD card the pending name is
        // cleared so nothing is attached later.
        if(requestCode == 1111){
        	if(isHasSdcard()){
        		if(this.isCallBack){
        			showImage("/sdcard/dortalio_picture/" +this.currentFileUrl, "");
        		}
        	}else{
        		currentFileUrl = null;
        	}
		}
    }  
    /**
     * On a 1080-pixel-wide screen this gives a 260-pixel square with 5-pixel margins on the top
     * and sides.
     */
    private ImageView createImageView(){
    	ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((dm.widthPixels / 4) - 10, (dm.widthPixels / 4) - 10);
		params.setMargins(5, 5, 5, 0);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER);
		return image;
    }
    private void makeCurrPhoto(String picturePath){
    	// Decodes to fit (width / 4) + 20 on each side, which is 290 pixels for a 1080-pixel
    	// width.
    	this.currPhoto = ImageUtil.decodeFile(picturePath, (dm.widthPixels / 4) + 20, (dm.widthPixels / 4) + 20);
    }
	private void showImage(String picturePath, String type) {
		// Cleared first so initImage cannot attach the same photo a second time.
		this.currentFileUrl = null;
		if (picturePath != null && !picturePath.equals("")) {
			currPhoto = ImageUtil.decodeFile(picturePath, (dm.widthPixels / 4) + 20, (dm.widthPixels / 4) + 20);
			if (currPhoto != null) {
				ImageView image = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((dm.widthPixels / 4) - 10, (dm.widthPixels / 4) - 10);
				params.setMargins(5, 5, 5, 0);
				image.setLayoutParams(params);
				image.setScaleType(ImageView.ScaleType.CENTER);

				// New thumbnails go to the front, ahead of existing ones, so the add button stays
				// last.
				if (this.imageCount <= 3) {
					image_LinearLayout.addView(image, 0);
					// At 3 the new thumbnail makes four thumbnails plus the button, five children
					// in all, so index 4, the button, is removed.
					if (this.imageCount == 3) {
						image_LinearLayout.removeViewAt(4);
					}
				}

				imgUrl.add(picturePath);

				image.setTag(picturePath);
				image.setImageBitmap(currPhoto);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						removeImageView = image;
						createRemoveDialog();
					}
				});
				this.imageCount++;
			}
		}
	}

	// 判断是否有SDCArd
	public boolean isHasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private void destoryBimap() {
		if (bMap != null) {
			bMap = null;
		}
	}

	/**
	 * The picker dialog is built once. Its buttons route to this activity's onClick cases for
	 * taking or selecting a photo.
	 */
	public void createDialog() {
		if (lDialog == null) {
			lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.dialog_image_select);

			take = (Button) lDialog.findViewById(R.id.iamge_select_take);
			select = (Button) lDialog.findViewById(R.id.iamge_select_select);

			take.setOnClickListener(this);
			select.setOnClickListener(this);
		}
		lDialog.show();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts the request to the server, with the response class named by string for parsing. before
	 * shows the progress dialog only if it is not already up.
	 */
	private void sendReply(ReplyRequest request) {
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
			@Override
			public void before() {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}

			@Override
			public void after(SaveResponse t) {
				// Skips dismissing when the activity is already finishing.
				if (!isFinishing()) {
					dialog.dismiss();
				}
				if (t != null) {
					// A result of "1" means saved. The reply list opens with StatusCode "00", and
					// this screen closes.
					if ("1".equals(t.getResult())) {
						Intent intent;
						if (dynamicCode.equals("02")) {
							intent = new Intent(DynamicCommitActivity.this, DynamicReplyTaskActivity.class);
						} else {
							intent = new Intent(DynamicCommitActivity.this, DynamicReplyActivity.class);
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

	/**
	 * Back opens the matching list screen and finishes, and the key is still passed to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getAddress() {
		// The location service is started only when no location is known yet, and the spinner
		// shows progress meanwhile.
		if (currentLocation == null) {
			bar.setVisibility(View.VISIBLE);
			address.setVisibility(View.GONE);
			Intent intent = new Intent(this, RequestCurrentLocation.class);
			startService(intent);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					EnumDao edao = new EnumDao(opcApplication);
					// The task status list is read on this worker thread, and message 1 tells
					// myHandler to fill the spinner.
					enums = edao.getEnumByTypeCode("TaskSubStatus");
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
					if (currentLocation == null) {
						int count = 0;
						// Polls the shared application slot every 200 ms until the service marks
						// it finished. count > 100 stops it after 101 sleeps, about 20.2 seconds.
						while (opcApplication.currentLocation == null || !opcApplication.currentLocation.isOver) {
							Thread.sleep(200);
							count++;
							if (count > 100)
								break;
						}
						// The slot is copied and then cleared, so the next lookup waits for a
						// fresh result.
						currentLocation = opcApplication.currentLocation;
						opcApplication.currentLocation = null;
						Message message2 = new Message();
						message2.what = 0;
						myHandler.sendMessage(message2);
					}
				} catch (Exception e) {
					// On any failure the slot is cleared, and message 0 still hides the progress
					// bar.
					opcApplication.currentLocation = null;
					Message message = new Message();
					message.what = 0;
					myHandler.sendMessage(message);
				}

			}
		}.start();
	}

	/**
	 * Both the closed and drop-down views inflate their own layouts and show each enum's name.
	 */
	ArrayAdapter getSpinner() {
		ArrayAdapter adapter = new ArrayAdapter(opcApplication, R.layout.opc_spinner_item_bg, enums) {
			// 修改下拉view视图
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = DynamicCommitActivity.this.getLayoutInflater().inflate(R.layout.opc_spinner_item, null);
				}

				TextView label = (TextView) convertView.findViewById(R.id.opc_spinner_item_name);
				label.setText(enums.get(position).getName());
				return convertView;
			}

			// 修改正常view视图
			public View getView(int position, View convertView, ViewGroup parent) {
				// 把装载对象的item指定了就可以实现
				TypeCodeEnum type = enums.get(position);
				View view = getLayoutInflater().inflate(R.layout.opc_spinner_item_bg, null);
				TextView text = (TextView) view.findViewById(R.id.opc_spinner_item_bg_name);
				text.setText(type.getName());
				return view;
			};
		};

		return adapter;
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 sets the adapter and restores the saved selection. Any other message ends
			// the location wait and shows the coordinates' address when one was found.
			if (msg != null&&msg.what == 1) {
				spinner.setAdapter(getSpinner());
				spinner.setSelection(spinnerIndex);
			} else {
				bar.setVisibility(View.GONE);
				address.setVisibility(View.VISIBLE);
				String result = Parsent.compareBDGD(currentLocation);
				if (currentLocation != null) {
					bdLat = currentLocation.getBdLat() + "";
					bdLon = currentLocation.getBdLon() + "";
					address.setText(result);
				}
			}
		};
	};

	/**
	 * Builds the ReplyRequest off the UI thread, because each attachment is read and
	 * base64-encoded here.
	 */
	private class FillDataAsyn extends AsyncTask<Void, Void, ReplyRequest> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null) {
				dialog = new CustomProgressDialog(DynamicCommitActivity.this);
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
			request.setServerName("taskserver");
			request.setAddress(address.getText().toString());
			
			// The image list is set only when photos are attached. Every photo gets a random UUID,
			// the current address, a time from AllDate, and location fields only when a location
			// is known.
			if (imgUrl.size() > 0) {
				ArrayList<Image> imageList = new ArrayList<Image>();
				Image img;
				for (String url : imgUrl) {
					img = new Image();
					img.setAddress(address.getText().toString());
					if (currentLocation != null) {
						img.setCity(currentLocation.getBdCity());
						img.setCounty(currentLocation.getBdCountry());
						img.setProvince(currentLocation.getBdProvince());
						img.setLAT(bdLat);
						img.setLON(bdLon);
					}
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
			// Runs on the UI thread. The progress dialog from onPreExecute stays up, so
			// sendReply's before does not show it again.
			sendReply(result);
		}
	}

}
