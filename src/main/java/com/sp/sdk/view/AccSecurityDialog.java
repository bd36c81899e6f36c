/*
 * Collects a name and an ID number, posts them to the server as a real-name request, and reports
 * the outcome through an optional callback. BaseDialog drives the setup hooks on creation. A click
 * on the verify button validates the input and sends the request through OkHttp with a waiting
 * message, and both network outcomes are funnelled into result(). On success the ID number is
 * stored in preferences and the MasterAPI real-auth flag is set.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationCallback;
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
 * 实名认证: 姓名和身份证号, 结果 1 成功 / 404 失败
 */
public class AccSecurityDialog extends BaseDialog {
    private Activity mContext;
    private EditText mEtName;
    private EditText mEtIdCard;
    private TextView mBtnVerify;
    /**
     * May stay null; in that case a success shows a toast instead, and failures are only
     * broadcast.
     */
    private CertificationCallback mCallback;

    public AccSecurityDialog(Activity context) {
        super(context, 0.8F);
        mContext = context;
    }

    public void setCertificationCallback(CertificationCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void loadLayout() {
        setContentView(XResourceUtil.getLayoutId(mContext, "sp_dialog_idcard"));
    }

    @Override
    protected void findViewById() {
        mEtName = findViewById(XResourceUtil.getId(mContext, "et_name"));
        mEtIdCard = findViewById(XResourceUtil.getId(mContext, "et_id_card"));
        mBtnVerify = findViewById(XResourceUtil.getId(mContext, "btn_identity_verification"));
    }

    @Override
    protected void setListener() {
        mBtnVerify.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so input made only of spaces counts as empty and shows the
        // matching prompt toast.
        final String name = mEtName.getText().toString().trim();
        final String idCard = mEtIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "sp_txt_name"));
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "sp_txt_idcard"));
            return;
        }
        ParamsGenerate params = new ParamsGenerate(mContext);
        params.put("name", name);
        params.put("id_card", idCard);
        OkHttpParams opt = new OkHttpParams();
        // The payload that ParamsGenerate builds for the real_name action travels as the single
        // data field.
        opt.put("data", params.getHttpParams("real_name", 1));
        String waitMsg = mContext.getString(XResourceUtil.getStringId(mContext, "sp_loding"));
        OkHttp.getInstance(mContext).post(params.getPrefixURL(Constant.BASE_URL), opt, true, new OKHttpCallback<LoginUserInfo>(waitMsg) {
            @Override
            public void onSuccess(String response, LoginUserInfo data) {
                // A status of 0 is the only success; any other status becomes code 404 and carries
                // the server's message.
                if (data.getStatus() == 0) {
                    XPreferenceUtil.savePreference(mContext, "id_card", idCard);
                    MasterAPI.getInstance().is_real_auth = true;
                    result(1, data.getMsg());
                } else {
                    result(404, data.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // Transport errors are reported with the same 404 code as server rejections.
                result(404, e.getMessage());
            }
        });
    }

    /**
     * A failure is broadcast straight away. Dismissing the dialog and invoking the callback touch
     * UI, so they are posted to the activity's UI thread, because this method is called from the
     * network callback.
     */
    private void result(final int code, final String msg) {
        if (code != 1) {
            XCommUtil.sendBroadcast(mContext, msg);
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a success dismisses the dialog, so after a failure the user can correct the
                // input and retry.
                if (code == 1) {
                    dismiss();
                    if (mCallback == null) {
                        ToastUtils.toastShort(mContext, "实名认证成功");
                    }
                }
                if (mCallback != null) {
                    mCallback.onResult(code, msg);
                }
            }
        });
    }
}
