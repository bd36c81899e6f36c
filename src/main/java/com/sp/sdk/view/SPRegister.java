/*
 * Registers a new account from a username and a password typed twice, then returns to the login
 * dialog. BaseDialog runs the setup hooks. Clicks go either to register() or back to login, and
 * the back key also returns to login instead of only closing the dialog. On server success the
 * account is saved locally, page and register events are reported through LoginModel, and the
 * login dialog is shown again on the UI thread. Any failure reports a failed register event and
 * broadcasts the message.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;

/**
 * 账号注册: 成功后保存账号, 回到登录页并填好账号密码
 */
public class SPRegister extends BaseDialog {
    private Activity mContext;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private EditText mEtPasswordAgain;
    private TextView mBtnRegister;
    private TextView mTxtBackLogin;

    public SPRegister(Activity context) {
        super(context, 0.8F);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView(XResourceUtil.getLayoutId(mContext, "sp_register"));
    }

    @Override
    protected void findViewById() {
        mEtUserName = findViewById(XResourceUtil.getId(mContext, "et_register_username"));
        mEtPassword = findViewById(XResourceUtil.getId(mContext, "et_register_password"));
        mEtPasswordAgain = findViewById(XResourceUtil.getId(mContext, "et_password_again"));
        mBtnRegister = findViewById(XResourceUtil.getId(mContext, "btn_register_register"));
        mTxtBackLogin = findViewById(XResourceUtil.getId(mContext, "txt_register_back_login"));
    }

    @Override
    protected void setListener() {
        mBtnRegister.setOnClickListener(this);
        mTxtBackLogin.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and match the ids used in findViewById.
        if (v.getId() == XResourceUtil.getId(mContext, "btn_register_register")) {
            register();
        } else if (v.getId() == XResourceUtil.getId(mContext, "txt_register_back_login")) {
            backToLogin();
        }
    }

    @Override
    public void onBackPressed() {
        backToLogin();
    }

    private void backToLogin() {
        // Dismissing first means only the login dialog stays visible.
        dismiss();
        MasterAPI.getInstance().getLoginDialog().show();
    }

    private void register() {
        final String username = mEtUserName.getText().toString().trim();
        // Unlike the username, the password is not trimmed, so spaces count and must match the
        // repeat field exactly.
        final String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "sp_txt_edt_account"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "sp_txt_edt_password"));
            return;
        }
        // The comparison is exact and case-sensitive; for example, abc1 and abc1 followed by a
        // space do not match.
        if (!password.equals(mEtPasswordAgain.getText().toString())) {
            ToastUtils.toastShort(mContext, "两次输入的密码不一致");
            return;
        }
        ParamsGenerate params = new ParamsGenerate(mContext);
        params.put("username", username);
        params.put("password", password);
        OkHttpParams opt = new OkHttpParams();
        opt.put("data", params.getHttpParams("register", 1));
        String waitMsg = mContext.getString(XResourceUtil.getStringId(mContext, "sp_loding"));
        OkHttp.getInstance(mContext).post(params.getPrefixURL(Constant.BASE_URL), opt, true, new OKHttpCallback<LoginUserInfo>(waitMsg) {
            @Override
            public void onSuccess(String response, LoginUserInfo data) {
                if (data.getStatus() == 0) {
                    CommonUtil.saveLoginAccount(mContext, username, password, "");
                    LoginModel.sendLoginPage(mContext, "register");
                    LoginModel.sendRegister(mContext, "register", username, true);
                    // Switching dialogs touches views, so it is posted to the UI thread.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            backToLogin();
                        }
                    });
                } else {
                    fail(data.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                fail(e.getMessage());
            }

            // Shared by server rejection and transport failure, so both report the same failed
            // register event and broadcast the message.
            private void fail(String msg) {
                LoginModel.sendRegister(mContext, "register", username, false);
                XCommUtil.sendBroadcast(mContext, msg);
            }
        });
    }
}
