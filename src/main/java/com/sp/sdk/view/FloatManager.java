/*
 * Keeps one floating button in an activity's window, and tapping it opens the user center dialog.
 * The static instance is reused while its button is shown. Once no button is shown, the instance
 * is replaced by a new one bound to the passed activity, and clean() drops the instance entirely.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sp.sdk.utils.XResourceUtil;

/**
 * 悬浮球: 点击打开用户中心
 */
public class FloatManager {
    private static FloatManager sInstance;
    private final Activity mActivity;
    private View mFloatView;

    private FloatManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * 悬浮球未显示时换用传入的activity
     */
    public static FloatManager getInstance(Activity activity) {
        // While a view is attached, the existing instance is kept even if another activity is
        // passed, because removeView must use the same window manager the view was added to.
        if (sInstance == null || sInstance.mFloatView == null) {
            sInstance = new FloatManager(activity);
        }
        return sInstance;
    }

    public void showView() {
        // Repeated calls add nothing while the button is already attached.
        if (mFloatView != null) {
            return;
        }
        mFloatView = View.inflate(mActivity, XResourceUtil.getLayoutId(mActivity, "sp_float_window"), null);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserCenterDialog(mActivity).show();
            }
        });
        // The window is not focusable and not touch-modal, so touches outside the button and all
        // key input still reach the activity's window below it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mActivity.getWindowManager().addView(mFloatView, params);
    }

    public void removeView() {
        if (mFloatView != null) {
            mActivity.getWindowManager().removeView(mFloatView);
            mFloatView = null;
        }
    }

    /**
     * 移除悬浮球并释放activity
     */
    public void clean() {
        removeView();
        sInstance = null;
    }
}
