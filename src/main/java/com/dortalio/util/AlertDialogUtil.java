/*
 * Shows a modal confirm dialog built from a custom layout over the Activity given at construction.
 * It fills up to three text rows from the varargs and sizes the window to the screen width. Each
 * of the two buttons closes the dialog first and then reports the choice through the optional
 * OnCallBack.
 */
package com.dortalio.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dortalio.opc.R;

public class AlertDialogUtil {

    private Activity mActivity;

    public AlertDialogUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * 操作确认对话框，弹出/关闭对话框处理对应的回调
     *
     * @param info 弹出框内容，最多三行，全角冒号后内容为空的行不显示
     */
    public void popDialog(final OnCallBack onCallBack, String... info) {
        View localView = LayoutInflater.from(mActivity).inflate(R.layout.alert_dialog_layout, null);
        TextView tv_content0 = (TextView) localView.findViewById(R.id.tv_content0_id);
        TextView tv_content1 = (TextView) localView.findViewById(R.id.tv_content1_id);
        TextView tv_content2 = (TextView) localView.findViewById(R.id.tv_content2_id);
        // Rows are matched to info by index, so info may hold at most three entries; a fourth
        // would index past this array.
        TextView[] views = {tv_content0, tv_content1, tv_content2};
        Button yesbtn = (Button) localView.findViewById(R.id.btn_yes_id);
        Button nobtn = (Button) localView.findViewById(R.id.btn_no_id);
        for (int i = 0; i < info.length; i++) {
            // A row is filled and made visible only if its trimmed text has something after the
            // first full-width colon. With no colon, indexOf gives -1, so the whole trimmed text
            // is checked. For example "Name：" is skipped and "Name：Lee" is shown.
            if (!TextUtils.isEmpty(info[i]) && info[i].trim().substring(info[i].trim().indexOf("：") + 1).length() > 0) {
                views[i].setText(info[i]);
                views[i].setVisibility(View.VISIBLE);
            }
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Dialog_Alert).create();
        // The custom view and the window attributes below are applied only after show(), once the
        // dialog window exists.
        alertDialog.show();
        alertDialog.setContentView(localView);
        // Back presses and outside taps do not close the dialog, so it ends only through the two
        // buttons.
        alertDialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        // The window is five sixths of the screen width, and its height follows the content; for
        // example, 1080 px gives 900 px.
        layoutParams.width = (int) (width / 1.2);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(layoutParams);
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed before the callback runs, and a null onCallBack just
                // closes it.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (onCallBack != null)
                    onCallBack.callBackForYes();
            }
        });
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (onCallBack != null)
                    onCallBack.callBackForNo();
            }
        });
    }

    public interface OnCallBack {
        //弹出框确认回调
        void callBackForYes();

        //弹出框取消的回调
        void callBackForNo();
    }
}
