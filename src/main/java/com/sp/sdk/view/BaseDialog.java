/*
 * Base for the SDK's dialogs. It applies the SDK dialog style, runs the subclass setup hooks in a
 * fixed order during onCreate, and then sizes the window to a fraction of the screen width.
 * Subclasses also act as the click listener for their own views.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.sp.sdk.utils.XResourceUtil;

/**
 * sp 对话框基类: 宽度为屏幕宽度的 widthRatio 倍,
 * onCreate 时依次调用 loadLayout、findViewById、setListener、processLogic
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    private float mWidthRatio;

    public BaseDialog(Activity activity, float widthRatio) {
        super(activity, XResourceUtil.getStyleId(activity, "sp_DialogStyle"));
        mWidthRatio = widthRatio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views can only be found after the layout is set, and listeners need
        // those views.
        loadLayout();
        findViewById();
        setListener();
        processLogic();
        // Example: a screen 1080 pixels wide with a ratio of 0.8 gives a window 864 pixels wide;
        // the height wraps the content.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setLayout((int) (screenWidth * mWidthRatio), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}
