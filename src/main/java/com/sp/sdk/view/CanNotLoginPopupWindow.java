/*
 * A focusable popup that offers help when login fails. Its forget-password entry closes the popup
 * and opens the password-recovery page in the SDK's web view activity, and showUpOnCenter places
 * the popup just above a given view.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;

/**
 * 无法登录: 找回密码(H5页面)、联系客服
 */
public class CanNotLoginPopupWindow extends PopupWindow {

    public CanNotLoginPopupWindow(final Activity activity, int width) {
        super(View.inflate(activity, XResourceUtil.getLayoutId(activity, "sp_can_not_login_pop"), null),
                width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable leaves the inflated layout's own background visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getContentView().findViewById(XResourceUtil.getId(activity, "tv_forget_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                XCommUtil.startWebViewActivity(activity, "", Constant.GET_PASSWORD_PAGE, "spsdk", false, SPWebviewActivity.class);
            }
        });
    }

    /**
     * 显示在 anchor 上方, 水平居中
     */
    public void showUpOnCenter(View anchor) {
        View content = getContentView();
        // Measuring with UNSPECIFIED gives the content's natural size before it is shown, and the
        // offsets below need that size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: an anchor at x=100 that is 300 wide, with content 200 wide, gives x=150; y is
        // the anchor's top minus the content height.
        showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2,
                location[1] - content.getMeasuredHeight());
    }
}
