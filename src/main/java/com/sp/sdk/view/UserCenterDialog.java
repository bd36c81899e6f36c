/*
 * A plain, untitled dialog that shows the current username and offers three actions: real-name
 * verification through MasterAPI, logout through MainController, and close. The username is read
 * once at construction, so it does not change while the dialog is open.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.utils.XResourceUtil;

/**
 * 用户中心: 用户名, 实名认证, 退出登录, 关闭
 */
public class UserCenterDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;

    public UserCenterDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(XResourceUtil.getLayoutId(activity, "sp_user_center"));
        ((TextView) findViewById(XResourceUtil.getId(activity, "tv_username"))).setText(MasterAPI.getInstance().getUsername());
        findViewById(XResourceUtil.getId(activity, "btn_identity_verification")).setOnClickListener(this);
        findViewById(XResourceUtil.getId(activity, "txt_exit")).setOnClickListener(this);
        findViewById(XResourceUtil.getId(activity, "txt_community_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == XResourceUtil.getId(mActivity, "btn_identity_verification")) {
            // This dialog stays open during verification; a result code of 1 also sets the
            // real-auth flag from here.
            MasterAPI.getInstance().showCertification(new CertificationCallback() {
                @Override
                public void onResult(int resultCode, String msg) {
                    if (resultCode == 1) {
                        MasterAPI.getInstance().is_real_auth = true;
                    }
                }
            });
        } else if (id == XResourceUtil.getId(mActivity, "txt_exit")) {
            // Dismissing before logout closes this dialog before the logged-in state goes away.
            dismiss();
            MainController.getInstance().logout();
        } else {
            dismiss();
        }
    }
}
