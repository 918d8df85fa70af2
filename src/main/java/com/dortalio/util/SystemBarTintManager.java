package com.dortalio.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 给半透明的状态栏和导航栏着色：在窗口的 DecorView 里铺一块同样大小的色块。
 * 窗口没有设半透明标志时不做任何事。
 */
public class SystemBarTintManager {

    private static final String STATUS_TAG = "SystemBarTintManager.status";
    private static final String NAV_TAG = "SystemBarTintManager.navigation";

    private View statusBarTintView;
    private View navBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decor = (ViewGroup) win.getDecorView();
        int flags = win.getAttributes().flags;
        Resources res = activity.getResources();
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            statusBarTintView = tintView(activity, decor, STATUS_TAG,
                    dimension(res, "status_bar_height"), Gravity.TOP);
        }
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
            navBarTintView = tintView(activity, decor, NAV_TAG,
                    dimension(res, "navigation_bar_height"), Gravity.BOTTOM);
        }
    }

    /** 每个窗口只加一块色块，再次创建时沿用已有的 */
    private static View tintView(Activity activity, ViewGroup decor, String tag, int height,
                                 int gravity) {
        View view = decor.findViewWithTag(tag);
        if (view == null) {
            view = new View(activity);
            view.setTag(tag);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = gravity;
            view.setLayoutParams(params);
            view.setVisibility(View.GONE);
            decor.addView(view);
        }
        return view;
    }

    private static int dimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navBarTintView != null) {
            navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** 两块色块的颜色（ARGB） */
    public void setTintColor(int color) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(color);
        }
        if (navBarTintView != null) {
            navBarTintView.setBackgroundColor(color);
        }
    }
}
