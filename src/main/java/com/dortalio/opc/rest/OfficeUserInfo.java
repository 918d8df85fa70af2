/*
 * Shows and edits the logged-in employee's profile. initData sends a FindContacts request for the
 * employee id from Header, with this activity as the callback: before shows a progress dialog, and
 * after fills the fields and keeps the returned Contracts. The confirm button copies the edited
 * fields into that same object and sends it as a Save request, whose own callback shows a success
 * or failure toast. Changing the avatar runs camera or gallery, then a system crop that writes
 * into a timestamped file. onActivityResult shows that file, and Save uploads it as base64.
 * currentFileUrl is kept in instance state so the file can still be found after the activity is
 * recreated.
 */
package com.dortalio.opc.rest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.easemob.utils.UserUtils;
import com.dortalio.pojo.Contracts;
import com.dortalio.request.FindContacts;
import com.dortalio.response.FindContactsResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.PictureToBase64;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.io.File;

/**
 * 人员信息
 */

public class OfficeUserInfo extends BaseActivityForOneButton implements LoadDataFromServer {

    EditText name;
    EditText cardNum;
    EditText qq;
    EditText description;
    RadioButton male;
    RadioButton female;
    TextView mobilePhone;
    TextView job;
    TextView org;
    ImageView avatar;

    RelativeLayout avatarLayout;

    /**
     * Stays null until the find response arrives, and while it is null the confirm button sends
     * nothing.
     */
    Contracts c;

    /**
     * Created lazily in before() and reused for both the find and the save requests.
     */
    CustomProgressDialog dialog;

    Bitmap userIcon;

    // 拍照请求码
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    // 相册请求码
    private static final int PHOTO_REQUEST_GALLERY = 2;
    // 裁剪请求码
    private static final int PHOTO_REQUEST_CUT = 3;
    // 当前获取到的图片文件
    File file;

    // 当前的文件的路径
    String currentFileUrl;

    /**
     * Set to the literal "男" or "女" by the radio buttons, or to a resource string when loaded. If
     * neither applies it stays null and Save sends null.
     */
    String sexStr;

    @Override
    public void findView() {
        setContentView(R.layout.user_info);
        name = (EditText) findViewById(R.id.office_userinfo_username);
        cardNum = (EditText) findViewById(R.id.office_userinfo_cardNum);
        qq = (EditText) findViewById(R.id.office_userinfo_qq);
        description = (EditText) findViewById(R.id.office_userinfo_Description);
        mobilePhone = (TextView) findViewById(R.id.office_userinfo_mobilePhone);
        job = (TextView) findViewById(R.id.office_userinfo_job);
        org = (TextView) findViewById(R.id.office_userinfo_Org);
        female = (RadioButton) findViewById(R.id.office_userinfo_female);
        male = (RadioButton) findViewById(R.id.office_userinfo_male);
        avatar = (ImageView) findViewById(R.id.office_userinfo_icon);
        avatarLayout = (RelativeLayout) findViewById(R.id.office_userinfo_icon_layout);

        super.findView();
    }

    @Override
    public void setListenner() {
        female.setOnClickListener(this);
        male.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        super.setListenner();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Camera and crop run in other apps, so this activity may be recreated, and without the
        // saved name onActivityResult could not locate the picture.
        outState.putString("URL", currentFileUrl);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentFileUrl = savedInstanceState.getString("URL");
    }

    @Override
    public void initData() {
        title.setText(getString(R.string.menu_my_profile));
        // Starts the asynchronous find, and the profile fields are filled only later in after().
        getInfo();
        //当前环信用户头像
        UserUtils.setUserAvatarSkipCache(this, OPCApplication.hxSDKHelper.getHXId(), avatar);
        super.initData();
    }

    private void getInfo() {
        FindContacts request = new FindContacts();
        request.setServerName("employeeserver");
        request.setMethorName("Find");
        // The request targets the "employeeserver" service's "Find" method for the employee id
        // held by the Header singleton.
        request.setId(Header.getInstance(opcApplication).getEmployeeId());
        // Passing this makes the activity's own before and after handle this request, and after
        // casts the result to FindContactsResponse.
        new OpcLoadData<FindContactsResponse>(this, opcApplication,
                "com.dortalio.response.FindContactsResponse").execute(request);
    }

    @SuppressLint("SdCardPath")
    private void test() {
        try {
            opcApplication.menus = null;
        } catch (Exception e) {
            DisplayUtil.saveSdcard("/sdcard/waiqin/log/", "OfficeUserInfo:test:" + e.toString() + "\r\n", "error", opcApplication);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_one_button_ok:
                if (c != null) {
                    new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
                        @Override
                        public void before() {
                            // Runs before the request is sent, so the values saved are the field
                            // contents at the moment of the click.
                            c.setDescription(description.getText().toString());
                            c.setMethorName("Save");
                            c.setServerName("employeeserver");
                            c.setName(name.getText().toString());
                            c.setqQ(qq.getText().toString());
                            c.setCode(cardNum.getText().toString());
                            c.setSex(sexStr);
                            // An icon is attached only when a picture file was chosen in this
                            // session, and otherwise the icon already stored in c is sent
                            // unchanged.
                            if (currentFileUrl != null && !currentFileUrl.equals("")) {
                                c.setIcon(PictureToBase64.pictureToBase64(currentFileUrl));
                            }
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                        }

                        @Override
                        public void after(SaveResponse t) {

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            String str_sucess = "";
                            String result = t != null ? t.getResult() : null;
                            // Only a result of "1" counts as success, so a null response or any
                            // other value shows the failure toast.
                            if ("1".equals(result)) {
                                str_sucess = "成功";
                            } else {
                                str_sucess = "失败";
                            }
                            showToast(str_sucess);
                        }
                    }, opcApplication,
                            "com.dortalio.response.SaveResponse").execute(c);
                    // break lets super.onClick run after a save, while the return just below skips
                    // it when no profile has loaded.
                    break;
                }
                return;
            case R.id.office_userinfo_male:
                female.setChecked(false);
                male.setChecked(true);
                sexStr = "男";
                break;
            case R.id.office_userinfo_female:
                female.setChecked(true);
                male.setChecked(false);
                sexStr = "女";
                break;
            case R.id.office_userinfo_icon_layout:
                // With no break this falls into default, which breaks, so super.onClick still runs
                // after the dialog opens.
                showPhotoDialog();
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * 弹出选择框：拍照或从相册选取头像
     */
    private void showPhotoDialog() {
        // The custom layout is installed on the dialog's window after show(), which replaces the
        // default alert content.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();

        window.setContentView(R.layout.alertdialog);

        TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
        tv_paizhao.setText(getString(R.string.image_camera));

        tv_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("SdCardPath")
            public void onClick(View v) {
                try {
                    // The file name is the current time in milliseconds plus ".jpg", e.g.
                    // 1234567890123.jpg. onActivityResult and startPhotoZoom rebuild the same
                    // dortalio_picture path from currentFileUrl, so the directory and name must
                    // match in all three places.
                    currentFileUrl =
                            System.currentTimeMillis() + ".jpg";
                    String SDCARD = Environment.getExternalStorageDirectory() + "/";
                    String basePath = SDCARD + "dortalio_picture";
                    File dir = new File(basePath);
                    if (!dir.exists())
                        dir.mkdir();
                    file = new File(dir, currentFileUrl);
                    // Deleting first lets createNewFile make a fresh empty file. If the delete
                    // fails, exists() stays true, no camera is launched and the dialog still
                    // closes.
                    file.delete();
                    if (!file.exists()) {
                        file.createNewFile();
                        // 传递一个文件路径过去
                        Intent intent0 = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent0.putExtra("return-data",
                                true);
                        intent0.putExtra("rotation", 90);
                        // The camera writes the photo into the prepared file, and this request
                        // code later sends it to cropping.
                        intent0.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(file));
                        startActivityForResult(intent0, PHOTO_REQUEST_TAKEPHOTO);
                    }
                } catch (Exception e) {
                    // Returning here skips dlg.cancel, so the choice dialog stays open after an
                    // error.
                    e.printStackTrace();
                    Log.i("Test", "异常了");
                    return;
                }

                dlg.cancel();

            }
        });

        TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
        tv_xiangce.setText(getString(R.string.image_album));
        tv_xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The gallery result comes back as a content URI, and this file is prepared
                    // only as the crop output.
                    currentFileUrl =
                            System.currentTimeMillis() + ".jpg";
                    String SDCARD = Environment.getExternalStorageDirectory() + "/";
                    String basePath = SDCARD + "dortalio_picture";
                    File dir = new File(basePath);
                    if (!dir.exists())
                        dir.mkdir();
                    file = new File(dir, currentFileUrl);
                    file.delete();
                    if (!file.exists()) {
                        file.createNewFile();

						/* 开启Pictures画面Type设定为image */
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
						/* 取得相片后返回本画面 */
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("Test", "异常了");
                    return;
                }

                dlg.cancel();
            }
        });
    }

    @Override
    @SuppressLint("SdCardPath")
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result is ignored, so cancelling the camera, gallery or crop leaves the
        // avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    String SDCARD = Environment.getExternalStorageDirectory() + "/";
                    String basePath = SDCARD + "dortalio_picture/";
                    // Both camera and gallery results are cropped to a 480 by 480 square.
                    startPhotoZoom(Uri.fromFile(new File(basePath, currentFileUrl)), 480);
                    break;

                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        startPhotoZoom(data.getData(), 480);
                    }
                    break;

                case PHOTO_REQUEST_CUT:
                    String SDCARD2 = Environment.getExternalStorageDirectory() + "/";
                    String basePath2 = SDCARD2 + "dortalio_picture/";
                    // decodeFile returns null if the file is missing or unreadable, and then the
                    // avatar view is cleared.
                    Bitmap bt = BitmapFactory.decodeFile(basePath2 + currentFileUrl);
                    userIcon = bt;
                    avatar.setImageBitmap(bt);
                    avatar.requestLayout();
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("SdCardPath")
    private void startPhotoZoom(Uri uri1, int size) {
        // 调用系统的裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri1, "image/*");
        // crop为true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // With return-data false the crop writes into the EXTRA_OUTPUT file instead of returning
        // the bitmap in the result intent.
        intent.putExtra("return-data", false);

        // 获取当前文件的路径
        String SDCARD = Environment.getExternalStorageDirectory() + "/";
        String basePath = SDCARD + "dortalio_picture/";
        // The output overwrites the file named by currentFileUrl, which is the file that the crop
        // result and Save read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(basePath, currentFileUrl)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    @Override
    public void before() {
        // The dialog is built only once, and later calls just show it again.
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.waiting));
        }
        dialog.show();
    }

    @Override
    public void after(Object t) {
        // The dialog is not dismissed once the activity is finishing.
        if (dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }

        if (t != null) {
            // Only this activity's find request uses this callback, so the cast target matches the
            // response class given to OpcLoadData.
            FindContactsResponse response = (FindContactsResponse) t;
            c = response.getResult();
            if (c != null) {
                name.setText(c.getName());
                cardNum.setText(c.getCode());
                mobilePhone.setText(c.getMobilePhone());
                qq.setText(c.getqQ());
                job.setText(c.getJob());
                org.setText(c.getOrg());
                // The loaded sex is compared with the localized resource strings. If it matches
                // neither, no button is checked here and sexStr keeps its previous value.
                if (c.getSex() != null && c.getSex().equals(getString(R.string.sex_female))) {
                    female.setChecked(true);
                    sexStr = getString(R.string.sex_female);
                }
                if (c.getSex() != null && c.getSex().equals(getString(R.string.sex_male))) {
                    male.setChecked(true);
                    sexStr = getString(R.string.sex_male);
                }
                description.setText(c.getDescription());
            }
        }
    }
}
