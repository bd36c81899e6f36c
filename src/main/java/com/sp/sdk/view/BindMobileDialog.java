/*
 * Binds a phone number to the current account in two steps that share one click handler. The code
 * button requests an SMS code and starts a 60-second countdown; the bind button sends the phone
 * number together with the typed code. Both requests post through OkHttp to the same base URL
 * under different action names. Only a confirmed bind stores the phone number in preferences.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

/**
 * 绑定手机: 给已登录的账号绑定手机号(短信验证码)
 */
public class BindMobileDialog extends BaseDialog {
    private Activity mContext;
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mBtnCode;
    private TextView mBtnBinding;

    public BindMobileDialog(Activity context) {
        super(context, 0.8F);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView(XResourceUtil.getLayoutId(mContext, "sp_binding_phone"));
    }

    @Override
    protected void findViewById() {
        mEtPhone = findViewById(XResourceUtil.getId(mContext, "et_phone"));
        mEtCode = findViewById(XResourceUtil.getId(mContext, "et_code"));
        mBtnCode = findViewById(XResourceUtil.getId(mContext, "btn_code"));
        mBtnBinding = findViewById(XResourceUtil.getId(mContext, "btn_binding_phone"));
    }

    @Override
    protected void setListener() {
        mBtnCode.setOnClickListener(this);
        mBtnBinding.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        // The phone number is required for both buttons, so it is checked before the handler tells
        // the buttons apart.
        final String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "edt_phone"));
            return;
        }
        ParamsGenerate params = new ParamsGenerate(mContext);
        params.put("phone", phone);
        // Any click that does not come from the code button is treated as a bind request.
        final boolean isSendCode = v.getId() == XResourceUtil.getId(mContext, "btn_code");
        if (!isSendCode) {
            String code = mEtCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "edt_validate"));
                return;
            }
            params.put("captcha", code);
        }
        OkHttpParams opt = new OkHttpParams();
        opt.put("data", params.getHttpParams(isSendCode ? "send_code" : "bind_phone", 1));
        // The code request passes a null wait message, while the bind request passes the loading
        // text.
        String waitMsg = isSendCode ? null : mContext.getString(XResourceUtil.getStringId(mContext, "sp_loding"));
        OkHttp.getInstance(mContext).post(params.getPrefixURL(Constant.BASE_URL), opt, true, new OKHttpCallback<LoginUserInfo>(waitMsg) {
            @Override
            public void onSuccess(String response, LoginUserInfo data) {
                // A non-zero status broadcasts the server message and leaves the dialog open, and
                // no countdown starts.
                if (data.getStatus() != 0) {
                    XCommUtil.sendBroadcast(mContext, data.getMsg());
                    return;
                }
                if (!isSendCode) {
                    XPreferenceUtil.savePreference(mContext, "phone", phone);
                }
                // The countdown and the dismiss both touch views, so they are posted to the UI
                // thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSendCode) {
                            startCountDown();
                        } else {
                            ToastUtils.toastShort(mContext, "绑定成功");
                            dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                XCommUtil.sendBroadcast(mContext, e.getMessage());
            }
        });
    }

    private void startCountDown() {
        // Disabling the button blocks further code requests until the timer finishes.
        mBtnCode.setEnabled(false);
        // 60000 ms in total with a 1000 ms tick. The label shows the whole seconds left; for
        // example, 45500 ms left shows 45s, because integer division drops the fraction.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                mBtnCode.setText(l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mBtnCode.setEnabled(true);
                // Passing an int to setText treats it as a string resource id, which restores the
                // button's original label.
                mBtnCode.setText(XResourceUtil.getStringId(mContext, "btn_validatecode"));
            }
        }.start();
    }
}
