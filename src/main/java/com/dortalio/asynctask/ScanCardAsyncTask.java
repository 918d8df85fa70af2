/*
 * Recognizes a business card or an email signature from an image path through the BCR_Service SDK,
 * with a progress dialog shown meanwhile. onPreExecute shows the dialog and makes sure an image
 * directory exists on external storage. doInBackground picks the recognition call from
 * isEmailSignature and the constructor flags. onPostExecute sorts the returned items by type code
 * into five public lists. It calls the after hook when at least one list is non-empty, and
 * otherwise shows a failure toast. isEmailSignature must be set before execute.
 */
package com.dortalio.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.intsig.BCR_Service_SDK.BCR_Service;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * 异步读取名片信息
 */

public class ScanCardAsyncTask extends AsyncTask<String, Integer, BCR_Service.ResultCard> {
    // 保存图片的目录
    private String mBitmapDir;
    /**
     * Serves as the SDK context, the dialog owner and the toast target, and is cast to Activity in
     * isValidContext.
     */
    private BaseActivity activity;
    // 是否为邮件签名,否则为名片识别
    public boolean isEmailSignature = false;
    // 是否需要返回bmp图像
    private boolean mNeedReturn = false;
    // 是否以pos为基准裁剪图像
    private boolean mPosBaseCropped = false;
    /**
     * These lists are filled in onPostExecute and read by subclasses in after; all five are
     * cleared for each non-null result.
     */
    public ArrayList<String> listName;
    public ArrayList<String> listLink;
    public ArrayList<String> listMobile;
    public ArrayList<String> listTel;
    public ArrayList<String> listAddr;

    private CustomProgressDialog mProgressDialog;

    /**
     * 异步读取名片信息
     *
     * @param context        上下文
     * @param needReturn     bmp图像是否需要返回
     * @param posBaseCropped 是否以pos为基准裁剪
     */
    public ScanCardAsyncTask(BaseActivity context, boolean needReturn, boolean posBaseCropped) {

        mNeedReturn = needReturn;
        mPosBaseCropped = posBaseCropped;
        this.activity = context;
        listName = new ArrayList<String>();
        listLink = new ArrayList<String>();
        listMobile = new ArrayList<String>();
        listTel = new ArrayList<String>();
        listAddr = new ArrayList<String>();
    }

    protected void onPreExecute() {
        // The dialog is created or shown only while the activity is neither destroyed nor
        // finishing, so a closing screen never gets a window attached.
        if (isValidContext(activity)) {
            // The dialog is built once per task and reused on later shows.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomProgressDialog(activity);
                mProgressDialog.setMessage(OPCApplication.getInstance().getString(R.string.scan_doing));
            }
            mProgressDialog.show();
        }
        // 创建文件保存目录
        mBitmapDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/IntSig_Bcr_Image/";
        File dirs = new File(mBitmapDir);
        if (!dirs.exists() || !dirs.isDirectory()) {
            dirs.mkdirs();
        }
        super.onPreExecute();
    }

    @Override
    protected BCR_Service.ResultCard doInBackground(String... params) {
        String mUname = "scan-user@mail.example";
        String mPass = "YOUR_BCR_PASSWORD";
        String mDatatype = "intsig";
        int mMode = 7;
        BCR_Service.ResultCard result;

        // Signature mode takes precedence; when isEmailSignature is set, neither constructor flag
        // is used.
        if (isEmailSignature == true) {
            result = BCR_Service.RecognizeSignature(params[0], mUname, mPass,
                    mDatatype, mMode, activity);
        } else {

            // 开始识别
            if (mNeedReturn) {
                // Only this overload receives mPosBaseCropped; without a returned bitmap the
                // cropping flag is not passed.
                result = BCR_Service.RecognizeCard(activity, mUname, mPass,
                        mDatatype, params[0], mMode, true /* 是否需要返回Bitmap图像 */,
                        mPosBaseCropped /* 是否需要以位置信息作为参考进行裁切图片 */);
            } else {
                result = BCR_Service.RecognizeCard(activity, mUname, mPass,
                        mDatatype, params[0], mMode, false /* 是否需要返回Bitmap图像 */);
            }

        }
        return result;
    }

    protected void onPostExecute(final BCR_Service.ResultCard result) {
        // The dialog is dismissed only when it is showing and the activity is still valid.
        if (isValidContext(activity)) {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }

        // A null result leaves the lists as they were, since they are cleared only here. A fresh
        // task with a null result keeps all five empty and ends in the failure toast.
        if (result != null) {
            listName.clear();
            listLink.clear();
            listMobile.clear();
            listTel.clear();
            listAddr.clear();
            // 按名片项类型代码分类
            for (int i = 0; i < result.getCardItems().size(); i++) {
                BCR_Service.CardItem item = result.getCardItems().get(i);
                if (item.getType() == 10) {
                    listName.add(item.getData());
                }
                if (item.getType() == 0) {
                    listLink.add(item.getData());
                }
                if (item.getType() == 6) {
                    listMobile.add(item.getData());
                }
                // Codes 3 and 4 both go to listTel, and an item matching none of the checks is
                // dropped. For example, items of types 10, 6 and 5 give one name and one mobile,
                // and the type-5 item is ignored.
                if (item.getType() == 3
                        || item.getType() == 4) {
                    listTel.add(item.getData());
                }
                if (item.getType() == 11) {
                    listAddr.add(item.getData());
                }
            }
        }
        super.onPostExecute(result);
        // For example, a card yielding only an address still reaches after, while a card whose
        // items all have unmatched types shows the toast.
        if (!(listName.size() == 0 && listLink.size() == 0 && listMobile.size() == 0 &&
                listTel.size() == 0 && listAddr.size() == 0)) {
            after(result);
        } else {
            activity.showToast(OPCApplication.getInstance().getString(R.string.scan_faile));
        }

    }

    /**
     * Does nothing by default; subclasses override it to read the sorted lists and the raw result.
     */
    public void after(BCR_Service.ResultCard result) {

    }

    /**
     * Returns false and logs both flags when the activity is destroyed or finishing. The cast
     * requires the given context to be an Activity.
     */
    private boolean isValidContext(Context context) {
        Activity activity = (Activity) context;
        boolean result = true;
        if (activity.isDestroyed() || activity.isFinishing()) {
            result = false;
            Log.i("YXH", "Activity is invalid. isDestoryed-->" + activity.isDestroyed()
                    + " isFinishing-->" + activity.isFinishing());
        }
        return result;
    }

}
