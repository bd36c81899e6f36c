/*
 * A styled dialog that shows a single line of text. The text is set at construction and can be
 * replaced later through setLoadingText, for example to update progress.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;

/**
 * 加载中对话框(请求等待、下载进度)
 */
public class MainLoadingDialog extends Dialog {
    private TextView mTvLoadingTip;

    public MainLoadingDialog(Activity activity, String text) {
        super(activity, XResourceUtil.getStyleId(activity, "sp_DialogStyle"));
        // The content view must be set before findViewById, which otherwise finds nothing.
        setContentView(XResourceUtil.getLayoutId(activity, "sp_loding_dialog"));
        mTvLoadingTip = findViewById(XResourceUtil.getId(activity, "tv_loding_tip"));
        setLoadingText(text);
    }

    public void setLoadingText(String text) {
        mTvLoadingTip.setText(text);
    }
}
