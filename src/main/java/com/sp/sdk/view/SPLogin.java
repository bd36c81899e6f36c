/*
 * Shows the SDK login dialog and carries username/password, phone-code, one-tap and helper-app
 * logins through to a result that goes to the login SPCallback read from MasterAPI. processLogic
 * picks the visible panels, restores the last saved account and builds mHandler. The show listener
 * may then start a 3-second countdown that logs in on its own. Network replies and broadcasts on
 * the com.sp.loginpage action become Messages whose what codes mHandler turns into panel resets,
 * toasts or follow-up dialogs. The password field is shared state that often differs from the
 * masked text in the box. A successful password login ends in loginComplete, which persists the
 * session, saves the account, calls the callback and dismisses.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.google.gson.Gson;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.AntiAddictionDao;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseDialog with a size factor of 1.0F and fills its hooks loadLayout, findViewById,
 * setListener and processLogic. Every clickable view is registered with this object, so the single
 * onClick below handles all of them.
 */
public class SPLogin extends BaseDialog {

    private Activity mContext;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private TextView mBtnLogin;
    private TextView mBtnQuickLogin;
    private TextView mTxtForgetPwd;
    private TextView mTxtRegister;
    private ImageView mImgLoginMore;
    private ImageView mBackMain;
    private ImageView mIVCleanText;
    private TextView mMobileLogin;
    private TextView mUserNameLogin;
    private TextView mCnLogoName;
    private TextView mEnLogoName;
    private LinearLayout mUsernameLoginModule;
    private LinearLayout mPhoneLoginModule;
    private RelativeLayout mRlayoutUserName;
    private RelativeLayout mRlAutoLogin;
    private LinearLayout mLlManualLogin;
    private EditText mEtLoginPhone;
    private EditText mEtVerificationCode;
    private TextView mBtSendVerificationCode;
    private TextView mBtnLoginPhone;
    private TextView mTvOhterLogin;
    private CheckBox mCbAutoLogin;
    private TextView mTvChangeAccount;
    private TextView mTvAutoLoginUsername;
    private RelativeLayout mRlayouQQLogin;
    private RelativeLayout mRlayouWXLogin;

    /**
     * Loaded from the account_auto_login preference (default true) in processLogic. The show
     * listener also forces it true when a newer login name is saved under LAST_LOGIN_USERNAME. It
     * is only read when the dialog is shown, so later checkbox changes affect the next showing.
     */
    private boolean mIsAutoLogin = false;
    /**
     * The password that login() actually sends. A restored account shows only the seven-star mask
     * in the box while this field keeps the stored value. The value "OtherLogin" marks an
     * automatic login by name only, and the password watcher overwrites this field on every edit
     * of the box.
     */
    private String password;
    private LoginModel mLoginModel;
    private SPCallback<LoginResult> mCallback;
    /**
     * Chosen in processLogic. When true, initAccount restores
     * CommonUtil.getLastEffectiveAccount(); otherwise it restores getLastLoginAccount().
     */
    private boolean isCanChangeLogin = false;
    /**
     * The pending automatic login started by the show listener. It is cancelled by
     * tv_change_account and by onBackPressed so the login does not fire after the user has moved
     * away.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Built in processLogic. HTTP callbacks and broadcasts post here so the panel changes, toasts
     * and dialogs they need run on the Handler's looper. login() and the receiver use it, so it
     * must exist before either runs.
     */
    private Handler mHandler;
    private int mVerifyStatus = 0;
    /**
     * Generic failure code used by mHandler. It also covers the anti-addiction block, HTTP
     * failures and error_tip broadcasts.
     */
    private final int error = 404;
    /**
     * Equals the reply status of the same meaning. login() passes that status straight through as
     * the message code, so these values must stay equal to the server's.
     */
    private final int quick_login_error = -1;
    private final int password_error = -5;
    /**
     * Request code for the helper app's LoginActivity. Because startActivityForResult is called on
     * the host Activity, the result arrives in that Activity's onActivityResult and not in this
     * dialog.
     */
    public static final int REQUEST_CODE_WX_QQ = 618;
    /**
     * Non-null only while registered. The null checks in register and unregister keep the receiver
     * from being registered twice or unregistered when it is not registered.
     */
    private LoginPageReceiver loginPageReceiver;
    private TextView mTvToUserLogin;
    private LinearLayout mLlTencentLoginModule;
    private LinearLayout mLlTitle;
    private LinearLayout mLlAuto;
    private TextView mTvToLoginPhone;
    private ImageView mImgBackTencentLogin;
    private View mView;

    /**
     * These three codes are follow-up steps after a successful reply that stop loginComplete from
     * running at once. They must stay distinct from 1, -1, -5 and 404.
     */
    private final int ID_VERIFY = 101;
    private final int BING_CALLPHONE = 102;
    private final int ID_LOGIN_VERIFY = 103;

    /**
     * Keeps the Activity for resource lookups, broadcasts and startActivityForResult. The login
     * callback is read once here, so a callback set on MasterAPI after construction is never seen
     * by this dialog.
     */
    public SPLogin(Activity context) {
        super(context, 1.0F);
        mLoginModel = new LoginModel(context);
        mCallback = MasterAPI.getInstance().getLoginCallback();
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        // The layout and every id below are looked up by resource name at run time through
        // XResourceUtil, not through the generated R class.
        setContentView(XResourceUtil.getLayoutId(mContext, "sp_dialog_login"));
    }

    @Override
    protected void findViewById() {
        // Each view is found by its name in sp_dialog_login. If a name is missing, the result is
        // null and the listener setup that follows throws.
        mEtUserName = findViewById(XResourceUtil.getId(mContext, "et_login_username"));
        mEtPassword = findViewById(XResourceUtil.getId(mContext, "et_login_password"));
        mBtnLogin = findViewById(XResourceUtil.getId(mContext, "btn_login_login"));
        mBtnQuickLogin = findViewById(XResourceUtil.getId(mContext, "quick_register"));
        mTxtForgetPwd = findViewById(XResourceUtil.getId(mContext, "txt_login_forget_password"));
        mTxtRegister = findViewById(XResourceUtil.getId(mContext, "txt_register"));
        mImgLoginMore = findViewById(XResourceUtil.getId(mContext, "img_login_more"));
        mBackMain = findViewById(XResourceUtil.getId(mContext, "back_main"));
        mMobileLogin = findViewById(XResourceUtil.getId(mContext, "txt_login_phone"));
        mUserNameLogin = findViewById(XResourceUtil.getId(mContext, "txt_user_login"));
        mCnLogoName = findViewById(XResourceUtil.getId(mContext, "cn_logo_name"));
        mEnLogoName = findViewById(XResourceUtil.getId(mContext, "en_logo_name"));
        mRlayoutUserName = findViewById(XResourceUtil.getId(mContext, "login_rlayout_username"));
        mRlAutoLogin = findViewById(XResourceUtil.getId(mContext, "rl_auto_login"));
        mIVCleanText = findViewById(XResourceUtil.getId(mContext, "clean_text"));
        mPhoneLoginModule = findViewById(XResourceUtil.getId(mContext, "phone_login_module"));
        mUsernameLoginModule = findViewById(XResourceUtil.getId(mContext, "username_login_module"));
        mLlManualLogin = findViewById(XResourceUtil.getId(mContext, "ll_manual_login"));
        mBtSendVerificationCode = findViewById(XResourceUtil.getId(mContext, "bt_send_verification_code"));
        mBtnLoginPhone = findViewById(XResourceUtil.getId(mContext, "btn_login_phone"));
        mEtVerificationCode = findViewById(XResourceUtil.getId(mContext, "et_verification_code"));
        mEtLoginPhone = findViewById(XResourceUtil.getId(mContext, "et_login_phone"));
        mTvOhterLogin = findViewById(XResourceUtil.getId(mContext, "tv_ohter_login"));
        mCbAutoLogin = findViewById(XResourceUtil.getId(mContext, "cb_auto_login"));
        mTvChangeAccount = findViewById(XResourceUtil.getId(mContext, "tv_change_account"));
        mTvAutoLoginUsername = findViewById(XResourceUtil.getId(mContext, "tv_auto_login_username"));
        mRlayouQQLogin = findViewById(XResourceUtil.getId(mContext, "rl_qq_login"));
        mRlayouWXLogin = findViewById(XResourceUtil.getId(mContext, "rl_wx_login"));
        mTvToUserLogin = findViewById(XResourceUtil.getId(mContext, "txt_touser_login"));
        mTvToLoginPhone = findViewById(XResourceUtil.getId(mContext, "txt_tologin_phone"));
        mLlTencentLoginModule = findViewById(XResourceUtil.getId(mContext, "ll_tencent_login_module"));
        mLlTitle = findViewById(XResourceUtil.getId(mContext, "title_relativeLayout"));
        mLlAuto = findViewById(XResourceUtil.getId(mContext, "ll_auto"));
        mImgBackTencentLogin = findViewById(XResourceUtil.getId(mContext, "img_back_tencent_login"));
        mView = findViewById(XResourceUtil.getId(mContext, "login_view"));

        // The tag records whether the phone panel is the active one. mobileLogin sets it to true
        // and usernamelogin sets it to false.
        mMobileLogin.setTag(false);
    }

    @Override
    protected void setListener() {
        // All of these share this object as listener, so adding a button means adding both a
        // registration here and a matching id branch in onClick.
        mBtnLogin.setOnClickListener(this);
        mBtnQuickLogin.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mImgLoginMore.setOnClickListener(this);
        mBackMain.setOnClickListener(this);
        mTxtForgetPwd.setOnClickListener(this);
        mMobileLogin.setOnClickListener(this);
        mUserNameLogin.setOnClickListener(this);
        mEtPassword.setOnClickListener(this);
        mIVCleanText.setOnClickListener(this);
        mBtSendVerificationCode.setOnClickListener(this);
        mBtnLoginPhone.setOnClickListener(this);
        mTvOhterLogin.setOnClickListener(this);
        mTvChangeAccount.setOnClickListener(this);
        mTvToUserLogin.setOnClickListener(this);
        mTvToLoginPhone.setOnClickListener(this);
        mImgBackTencentLogin.setOnClickListener(this);
        mRlayouQQLogin.setOnClickListener(this);
        mRlayouWXLogin.setOnClickListener(this);

        mCbAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once. processLogic reads it back with a default of true, so it decides
                // whether the next showing starts the countdown.
                XPreferenceUtil.savePreference(mContext, "account_auto_login", isChecked);
            }
        });

        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after is the length of the text about to replace the range, so the clear button
                // is shown as soon as characters are coming. onTextChanged then corrects it from
                // the final length. For example, deleting the only character gives after 0 and
                // hides it.
                if (after > 0) {
                    mIVCleanText.setVisibility(View.VISIBLE);
                } else {
                    mIVCleanText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change of the username empties the password box, and the password watcher
                // then sets password to "". That is why code that restores an account must set the
                // username before the password.
                String pass = mEtPassword.getText().toString();
                if (s.length() > 0) {
                    mIVCleanText.setVisibility(View.VISIBLE);
                } else {
                    mIVCleanText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(pass)) {
                    mEtPassword.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the box into the shared password after every edit. Setting the mask text
                // therefore stores "*******" here, and callers that show the mask must assign the
                // real password after setText.
                password = s.toString();
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Compares the stored Account for the name in the box with the name and timestamp
                // of the last login saved in preferences. For example, a stored timestamp of 1000
                // and a LAST_LOGIN_TIMESTAMP of 2000 with a non-empty name switch to that name
                // with the OtherLogin marker. With no stored Account the local value stays 0, so
                // any positive saved timestamp wins.
                String userName = mEtUserName.getText().toString().trim();
                Account lastLoginAccount = CommonUtil.getLoginAccount(userName);
                long lastTimestamp = 0;
                if (null != lastLoginAccount) {
                    lastTimestamp = lastLoginAccount.getTimesTamp();
                }
                String last_login_username = XPreferenceUtil.getPreference(mContext, "LAST_LOGIN_USERNAME", "");
                long last_login_timestamp = XPreferenceUtil.getPreference(mContext, "LAST_LOGIN_TIMESTAMP", 0L);
                if (!TextUtils.isEmpty(last_login_username) && last_login_timestamp > lastTimestamp) {
                    // Forced true even when the auto-login checkbox is unchecked, so a newer saved
                    // login always goes to the countdown.
                    mIsAutoLogin = true;
                    password = "OtherLogin";
                    userName = last_login_username;
                }

                // The countdown needs a name and a real password. A password equal to the bare
                // mask is rejected because it would be sent as the literal stars.
                if (mIsAutoLogin && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && !"*******".equals(password)) {
                    String subContent = userName;
                    // Names of 16 or more characters keep their first 7 and last 4 characters
                    // around four stars. A 20-character name is shown as 15 characters.
                    if (userName.length() >= 16) {
                        subContent = subContent.substring(0, 7) + "****" + subContent.substring(subContent.length() - 4);
                    }
                    // Html.fromHtml is needed so the font tag colours only the name and not the
                    // following loading text.
                    String content = "<font color='#DB5961'>" + subContent + "</font>  " + mContext.getString(XResourceUtil.getStringId(mContext, "sp_login_loding"));
                    mTvAutoLoginUsername.setText(Html.fromHtml(content));
                    // Auto login starts after a 3 second delay unless the user switches account
                    mCountDownTimer = new CountDownTimer(3 * 1000, 3 * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // The marker picks a login through LoginModel that sends only
                            // method_name and the saved name, with no password. Otherwise login()
                            // runs with the name in the box and the field password.
                            // last_login_username is captured when the dialog is shown, not when
                            // the timer ends.
                            if (password.equals("OtherLogin")) {
                                JSONObject params = new JSONObject();

                                try {
                                    params.put("method_name", "Native");
                                    params.put("username", last_login_username);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.e(Constant.TAG, "qqwx_quick_login");
                                mLoginModel.login(params, new ParamsGenerate(mContext));
                            } else {
                                login();
                            }

                        }
                    };
                    // The countdown starts before the auto panel replaces the manual form. Both
                    // panels are toggled as a pair here and in every reset path.
                    mCountDownTimer.start();
                    mRlAutoLogin.setVisibility(View.VISIBLE);
                    mLlManualLogin.setVisibility(View.GONE);
                } else {
                    mRlAutoLogin.setVisibility(View.GONE);
                    mLlManualLogin.setVisibility(View.VISIBLE);
                }
            }
        });

        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the Send and Done IME actions, and to a hardware Enter only on key
                // down, so one press does not log in twice.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // Blocks an empty name, an empty password and a password that is only the mask
                    // before login() is reached.
                    if (TextUtils.isEmpty(mEtUserName.getText().toString().trim()) || TextUtils.isEmpty(password) || "*******".equals(password)) {
                        ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "sp_you_have_account"));
                    } else {
                        login();
                    }
                }
                // Always returns true, so the keyboard treats every editor action as handled,
                // including ones that trigger nothing.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves its id by name on every click. Only the first matching branch runs.
        if (v.getId() == XResourceUtil.getId(mContext, "btn_login_login")) {
            login();
        } else if (v.getId() == XResourceUtil.getId(mContext, "txt_register")) {
            accessRegister();
        } else if (v.getId() == XResourceUtil.getId(mContext, "img_login_more")) {
            multiAccountShow();
        } else if (v.getId() == XResourceUtil.getId(mContext, "txt_login_forget_password")) {
            // With a native status of 0 the password-recovery page opens in SPWebviewActivity. Any
            // other status shows CanNotLoginPopupWindow anchored to the link instead.
            if (MasterAPI.getInstance().getNativeStatus() == 0) {
                XCommUtil.startWebViewActivity(mContext, "", Constant.GET_PASSWORD_PAGE, "spsdk", false, SPWebviewActivity.class);
            } else {
                CanNotLoginPopupWindow mCanNotLoginPopupWindow = new CanNotLoginPopupWindow(mContext, WindowManager.LayoutParams.WRAP_CONTENT);
                mCanNotLoginPopupWindow.showUpOnCenter(mTxtForgetPwd);
            }
        } else if (v.getId() == XResourceUtil.getId(mContext, "txt_login_phone")) {
            mobileLogin();
        } else if (v.getId() == XResourceUtil.getId(mContext, "txt_user_login")) {
            usernamelogin();
        } else if (v.getId() == XResourceUtil.getId(mContext, "quick_register")) {
            // Quick registration is offered only when no account has ever been saved. Otherwise
            // the user gets a toast and the last account is put back into the boxes.
            if (null == CommonUtil.getLastLoginAccount()) {
                quickRegister();
            } else {
                ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "sp_you_have_account"));
                initAccount();
            }
        } else if (v.getId() == XResourceUtil.getId(mContext, "clean_text")) {
            mEtUserName.setText("");
        } else if (v.getId() == XResourceUtil.getId(mContext, "back_main")) {
            onBackPressed();
        } else if (v.getId() == XResourceUtil.getId(mContext, "btn_login_phone")) {
            // Phone login needs a trimmed phone number and code, each checked with its own toast.
            // The request goes through LoginModel, and the receiver dismisses this dialog when a
            // phone_login broadcast arrives.
            String username = mEtLoginPhone.getText().toString().trim();
            String verificationCode = mEtVerificationCode.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "edt_phone"));
                return;
            }
            if (TextUtils.isEmpty(verificationCode)) {
                ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "edt_validate"));
                return;
            }
            JSONObject params = new JSONObject();
            try {
                params.put("method_name", "Native");
                params.put("username", username);
                params.put("captcha", verificationCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mLoginModel.phoneLogin(params, new ParamsGenerate(mContext));
        } else if (v.getId() == XResourceUtil.getId(mContext, "bt_send_verification_code")) {
            // Only requests the code. The 60-second lock on the send button starts when a
            // verification_code broadcast arrives, so taps made before it are not blocked here.
            String username = mEtLoginPhone.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "edt_phone"));
                return;
            }
            JSONObject params = new JSONObject();
            try {
                params.put("method_name", "Native");
                params.put("phone", username);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mLoginModel.getCode(params, new ParamsGenerate(mContext));
        } else if (v.getId() == XResourceUtil.getId(mContext, "tv_ohter_login")) {
            // changeLogin writes the status file and reports failure code 8 before the dialog
            // closes.
            changeLogin();
            dismiss();
        } else if (v.getId() == XResourceUtil.getId(mContext, "tv_change_account")) {
            int oauth_login_switch = MasterAPI.getInstance().getConfigInfo().getOauth_login_switch();
            Log.e(Constant.TAG, "oauth_login_switch : " + oauth_login_switch);
            String wx_last_loginname = XPreferenceUtil.getPreference(mContext, "WX_LAST_LOGIN_USERNAME", "");
            String qq_last_loginname = XPreferenceUtil.getPreference(mContext, "QQ_LAST_LOGIN_USERNAME", "");

            // Same test as in processLogic. Without the oauth switch and with no saved last names,
            // the one-tap panel is replaced by the username form.
            if (oauth_login_switch == 0 && TextUtils.isEmpty(wx_last_loginname) && TextUtils.isEmpty(qq_last_loginname)) {
                mLlTencentLoginModule.setVisibility(View.GONE);
                mLlTitle.setVisibility(View.VISIBLE);
                mLlAuto.setVisibility(View.VISIBLE);
                usernamelogin();
                mImgBackTencentLogin.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
            }
            // Shows the manual form in every case, whether or not the one-tap panel was hidden
            // above.
            mRlAutoLogin.setVisibility(View.GONE);
            mLlManualLogin.setVisibility(View.VISIBLE);
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            // the auto login may have put "OtherLogin" in password; the shown account's own comes back
            initAccount();
        } else if (v.getId() == XResourceUtil.getId(mContext, "txt_touser_login")) {
            // Leaves the one-tap panel for the username form and restores the title and auto-login
            // row.
            mLlTencentLoginModule.setVisibility(View.GONE);
            mLlTitle.setVisibility(View.VISIBLE);
            mLlAuto.setVisibility(View.VISIBLE);
            usernamelogin();
        } else if (v.getId() == XResourceUtil.getId(mContext, "img_back_tencent_login")) {
            // Returns to the one-tap panel and hides both manual forms, the title and the
            // auto-login row.
            mLlTencentLoginModule.setVisibility(View.VISIBLE);
            mLlTitle.setVisibility(View.GONE);
            mUsernameLoginModule.setVisibility(View.GONE);
            mPhoneLoginModule.setVisibility(View.GONE);
            mLlAuto.setVisibility(View.GONE);
        } else if (v.getId() == XResourceUtil.getId(mContext, "txt_tologin_phone")) {
            // Same as the username switch above, but it opens the phone form.
            mLlTencentLoginModule.setVisibility(View.GONE);
            mLlTitle.setVisibility(View.VISIBLE);
            mLlAuto.setVisibility(View.VISIBLE);
            mobileLogin();
        } else if (v.getId() == XResourceUtil.getId(mContext, "rl_qq_login")) {
            // With oauth_login_switch 1, LAST_LOGIN_USERNAME is cleared first so the next showing
            // does not auto-login as the old name. The helper app is then launched, or installed
            // if missing. With any other value, a quick login is made by the saved name alone.
            int oauth_login_switch = MasterAPI.getInstance().getConfigInfo().getOauth_login_switch();
            String qq_last_loginname = XPreferenceUtil.getPreference(mContext, "QQ_LAST_LOGIN_USERNAME", "");
            if (oauth_login_switch == 1) {
                XPreferenceUtil.savePreference(mContext, "LAST_LOGIN_USERNAME", "");
                if (CommonUtil.isInstallApk(mContext, "com.sp.helper")) {
                    JSONObject routerInfo = new JSONObject();
                    try {
                        // The helper receives the base URL, SDK version, game id, channel, host
                        // package name and encrypt key as one JSON string in the msg extra, with
                        // type 1 for this view.
                        routerInfo.put("base_url", Constant.BASE_URL);
                        routerInfo.put("sdk_version", MainSDK.getSdkBaseConfig().get("SDK_VERSION"));
                        routerInfo.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
                        routerInfo.put("channel", MasterAPI.getInstance().getGameParams().getReferer());
                        routerInfo.put("app_pack", mContext.getPackageName());
                        routerInfo.put("encrypt_key", ParamsGenerate.getEncryptKey());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cn = new ComponentName("com.sp.helper", "com.sp.helper.activity.LoginActivity");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(cn);
                    intent.putExtra("type", 1);
                    intent.putExtra("msg", routerInfo.toString());
                    // The helper's answer comes back to the host Activity with code 618. This
                    // dialog does nothing more after the launch.
                    mContext.startActivityForResult(intent, REQUEST_CODE_WX_QQ);
                } else {
                    // When com.sp.helper is not installed, sphelper.apk is copied from assets into
                    // the external Download folder and handed to the installer.
                    String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
                    Uri fileUri = CommonUtil.copyAssetsFile(mContext, "sphelper.apk", downloadPath);
                    CommonUtil.installApk(mContext, fileUri);
                }
            } else {
                // Without the oauth switch, a login needs the last name saved for this entry. An
                // empty name only shows sp_unable_login.
                if (!TextUtils.isEmpty(qq_last_loginname)) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("method_name", "Native");
                        params.put("username", qq_last_loginname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e(Constant.TAG, "qq_quick_login");
                    mLoginModel.login(params, new ParamsGenerate(mContext));
                } else {
                    ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "sp_unable_login"));
                }
            }
        } else if (v.getId() == XResourceUtil.getId(mContext, "rl_wx_login")) {
            // Mirrors the rl_qq_login branch but uses WX_LAST_LOGIN_USERNAME and passes type 2 to
            // the helper.
            int oauth_login_switch = MasterAPI.getInstance().getConfigInfo().getOauth_login_switch();
            String wx_last_loginname = XPreferenceUtil.getPreference(mContext, "WX_LAST_LOGIN_USERNAME", "");
            if (oauth_login_switch == 1) {
                XPreferenceUtil.savePreference(mContext, "LAST_LOGIN_USERNAME", "");
                if (CommonUtil.isInstallApk(mContext, "com.sp.helper")) {
                    JSONObject routerInfo = new JSONObject();
                    try {
                        routerInfo.put("base_url", Constant.BASE_URL);
                        routerInfo.put("sdk_version", MainSDK.getSdkBaseConfig().get("SDK_VERSION"));
                        routerInfo.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
                        routerInfo.put("channel", MasterAPI.getInstance().getGameParams().getReferer());
                        routerInfo.put("app_pack", mContext.getPackageName());
                        routerInfo.put("encrypt_key", ParamsGenerate.getEncryptKey());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cn = new ComponentName("com.sp.helper", "com.sp.helper.activity.LoginActivity");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(cn);
                    intent.putExtra("type", 2);
                    intent.putExtra("msg", routerInfo.toString());
                    mContext.startActivityForResult(intent, REQUEST_CODE_WX_QQ);
                } else {
                    String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
                    Uri fileUri = CommonUtil.copyAssetsFile(mContext, "sphelper.apk", downloadPath);
                    CommonUtil.installApk(mContext, fileUri);
                }
            } else {
                if (!TextUtils.isEmpty(wx_last_loginname)) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("method_name", "Native");
                        params.put("username", wx_last_loginname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e(Constant.TAG, "wx_quick_login");
                    mLoginModel.login(params, new ParamsGenerate(mContext));
                } else {
                    ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "sp_unable_login"));
                }
            }
        }
    }


    /**
     * Sets status 0 in the per-game file sp_<gameId>_login_sys.json under
     * FileManagerUtils.BASE_FILE_PATH. For game id 12 the file is sp_12_login_sys.json. An
     * existing file keeps its other keys and is deleted and rewritten. A new file gets only status
     * and game_id. The callback then gets failure code 8.
     */
    private void changeLogin() {
        String gameId = MasterAPI.getInstance().getGameParams().getGameId();
        String filePath = FileManagerUtils.BASE_FILE_PATH + "/sp_" + gameId + "_login_sys.json";
        try {
            JSONObject obj;
            if (FileManagerUtils.exists(filePath)) {
                String text = FileManagerUtils.readFile(filePath);
                FileManagerUtils.deleteFile(filePath);
                obj = new JSONObject(text);
                obj.put("status", 0);
            } else {
                obj = new JSONObject();
                obj.put("status", 0);
                obj.put("game_id", gameId);
            }
            FileManagerUtils.writeFile(filePath, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != mCallback) {
            mCallback.onFailure(8);
        }
    }

    /**
     * Shows the phone form and marks its tab with #5efffa while the other tab turns white.
     * usernamelogin does the reverse.
     */
    private void mobileLogin() {
        mUsernameLoginModule.setVisibility(View.GONE);
        mPhoneLoginModule.setVisibility(View.VISIBLE);
        mMobileLogin.setTag(true);
        mMobileLogin.setTextColor(Color.parseColor("#5efffa"));
        mUserNameLogin.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * mHandler calls this in every reset path, so a failed login always falls back to the username
     * form.
     */
    private void usernamelogin() {
        mUsernameLoginModule.setVisibility(View.VISIBLE);
        mPhoneLoginModule.setVisibility(View.GONE);
        mMobileLogin.setTag(false);
        mMobileLogin.setTextColor(Color.parseColor("#ffffff"));
        mUserNameLogin.setTextColor(Color.parseColor("#5efffa"));
    }

    /**
     * The popup takes the width of the username row and drops below it. The arrow shows
     * sp_more_less while it is open and goes back to sp_up_unfold on dismiss.
     */
    private void multiAccountShow() {
        mImgLoginMore.setImageResource(XResourceUtil.getDrawableId(mContext, "sp_more_less"));
        MultiAccountPopupWindow mMultiAccountPopupWindow = new MultiAccountPopupWindow(mContext, mRlayoutUserName.getWidth());
        mMultiAccountPopupWindow.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Account account) {
                if (account != null) {
                    // An account with status 0 empties both boxes and leaves password as the
                    // watcher left it, which is "". Otherwise the name is set first, because that
                    // clears the password box, then the mask, and only then the real password, so
                    // the watcher's copy of the mask is overwritten.
                    if (account.getStatus() == 0) {
                        mEtUserName.setText("");
                        mEtPassword.setText("");
                    } else {
                        mEtUserName.setText(account.getUserName());
                        if (!TextUtils.isEmpty(account.getUserName())) {
                            mEtUserName.setSelection(account.getUserName().length());
                        }
                        if (TextUtils.isEmpty(account.getPassword())) {
                            mEtPassword.setText("");
                        } else {
                            mEtPassword.setText("*******");
                        }
                        password = account.getPassword();
                    }
                }
            }
        });
        mMultiAccountPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mImgLoginMore.setImageResource(XResourceUtil.getDrawableId(mContext, "sp_up_unfold"));
            }
        });
        mMultiAccountPopupWindow.showAsDropDown(mRlayoutUserName);
    }

    /**
     * hide keeps this dialog alive under SPRegister, and hiding does not run onStop, so the
     * receiver stays registered while the other dialog is open.
     */
    private void accessRegister() {
        hide();
        new SPRegister(mContext).show();
    }

    /**
     * Sends only method_name. The new account comes back to this dialog through the quick_register
     * broadcast, which refreshes the boxes.
     */
    private void quickRegister() {
        JSONObject params = new JSONObject();
        try {
            params.put("method_name", "Native");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mLoginModel.quickRegister(params, new ParamsGenerate(mContext));
    }

    /**
     * Checks the inputs, updates today's anti-addiction record, and may stop with a 404 message.
     * It then posts the login and, on status 0, either runs loginComplete or sends one follow-up
     * code to mHandler. Failures reach mHandler as -1, -5 or 404.
     */
    private void login() {
        final String account = mEtUserName.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "sp_txt_edt_account"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.toastShort(mContext, XResourceUtil.getStringId(mContext, "sp_txt_edt_password"));
            return;
        }
        AntiAddiction antiAddiction;
        // If the lookup throws, the anti-addiction table is created with the if-not-exists flag
        // and the read is tried once more. A second failure is not caught.
        try {
            antiAddiction = CommonUtil.getAntiAddiction(account);
        } catch (Exception e) {
            AntiAddictionDao.createTable(CommonUtil.getDaoSession().getDatabase(), true);
            antiAddiction = CommonUtil.getAntiAddiction(account);
        }
        boolean isLimitTime = false;
        String online_date = MasterAPI.getInstance().getCurrentDate();
        //isholiday  1:节假日  0：平时
        int isholiday = MasterAPI.getInstance().getIsHoliday();
        //防沉迷是否禁止游戏   1 禁止 0 提示
        int adult_verify_skip = MasterAPI.getInstance().getConfigInfo().getAdult_verify_skip();
        // Without a server date, the device's local date in yyyy-MM-dd form is used, for example
        // 2024-03-09 style text.
        if (TextUtils.isEmpty(online_date)) {
            online_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        }
        if (antiAddiction != null) {
            // A record from the same date keeps its accumulated online_time and turns on the limit
            // check. A record from another date is reset in memory to 0 time with the tip flag
            // cleared.
            if (!TextUtils.isEmpty(antiAddiction.getOnline_date()) && online_date.equals(antiAddiction.getOnline_date())) {
                isLimitTime = true;
            } else {
                antiAddiction.setOnline_date(online_date);
                antiAddiction.setOnline_time(0L);
                antiAddiction.setIs_tip(false);
            }
            Long lastTime = antiAddiction.getOnline_time();
            long prohibitTime;
            // The daily allowance is 3*60*60 = 10800 on holidays and 90*60 = 5400 otherwise, in
            // the units of online_time.
            if (isholiday == 1) {
                prohibitTime = 3 * 60 * 60L;
            } else {
                prohibitTime = 90 * 60L;
            }
            // Blocking needs a record from today, a used time at or above the allowance, and
            // adult_verify_skip equal to 1. For example, 6000 on a normal day with skip 1 is
            // blocked, while the same time with skip 0 goes on to the request.
            if (isLimitTime && lastTime >= prohibitTime && adult_verify_skip == 1) {
                Message message = new Message();
                message.what = error;
                message.obj = "今日游戏时长已耗尽，明天将会恢复，请好好休息。剩余时间：" + "0分钟";
                mHandler.sendMessage(message);
                CommonUtil.saveAntiAddiction(antiAddiction);
                return;
            }
        } else {
            // The first login of a name creates and saves a record for today with zero time.
            antiAddiction = new AntiAddiction();
            antiAddiction.setUsername(account);
            antiAddiction.setOnline_date(online_date);
            antiAddiction.setOnline_time(0L);
            CommonUtil.saveAntiAddiction(antiAddiction);
        }
        // ParamsGenerate encodes the name and password for Constant.LOGIN into one string. That
        // string is posted as the single form field data to the URL built from Constant.BASE_URL.
        ParamsGenerate params = new ParamsGenerate(mContext);
        params.put("username", account);
        params.put("password", password);

        String content = params.getHttpParams(Constant.LOGIN, 1);
        OkHttpParams opt = new OkHttpParams();
        opt.put("data", content);
        String urlPrefix = params.getPrefixURL(Constant.BASE_URL);
        String waitMsg = mContext.getString(XResourceUtil.getStringId(mContext, "sp_login_loding"));
        OkHttp.getInstance(mContext).post(urlPrefix, opt, true, new OKHttpCallback<LoginUserInfo>(waitMsg) {
            @Override
            public void onSuccess(String response, LoginUserInfo data) {
                Message message = new Message();
                // Only status 0 counts as success. The phone and id card are saved to preferences
                // before any follow-up step, so the bind and verify dialogs can read them.
                if (data.getStatus() == 0) {
                    String mobile = data.getUser().getPhone();
                    String idcard = data.getUser().getId_card();
                    XPreferenceUtil.savePreference(mContext, "phone", mobile);
                    XPreferenceUtil.savePreference(mContext, "id_card", idcard);

                    String ws_host = data.getUser().getWs_host();
                    if (!TextUtils.isEmpty(ws_host)) {
                        if (ws_host.startsWith("ws://")) {
                            Constant.WEBSOCKET_URL = ws_host + Constant.WEBSOCKET_URLDATA;
                        } else {
                            Constant.WEBSOCKET_URL = "ws://" + ws_host + Constant.WEBSOCKET_URLDATA;
                        }
                    }
                    LoginResult loginResult = new LoginResult();
                    loginResult.setStatus(data.getStatus());
                    loginResult.setUsername(data.getUser().getUsername());
                    loginResult.setSession_id(data.getSession_id());
                    loginResult.setToken(data.getUser().getToken());
                    loginResult.setMsg(data.getMsg());
                    loginResult.setTimestamp(data.getTimestamp());
                    // Real-name state is taken only from whether the id card is non-empty, both in
                    // the result and on MasterAPI.
                    loginResult.setIs_real_auth(!TextUtils.isEmpty(idcard));
                    MasterAPI.getInstance().is_real_auth = !TextUtils.isEmpty(idcard);

                    // Checked in order, and only the first match fires. Phone binding comes first
                    // when configured and no phone is set. Then comes forced id verification, then
                    // the time-limit verification when adult_verify_skip is not -1. With no match
                    // the login completes at once.
                    if ("1".equals(MasterAPI.getInstance().getConfigInfo().getBind_cellphone()) && TextUtils.isEmpty(mobile)) {
                        message.what = BING_CALLPHONE;
                        message.obj = loginResult;
                        mHandler.sendMessage(message);
                    } else if (1 == MasterAPI.getInstance().mIsIdcardVerify && TextUtils.isEmpty(idcard)) {
                        message.what = ID_VERIFY;
                        message.obj = loginResult;
                        mHandler.sendMessage(message);
                    } else if (1 == MasterAPI.getInstance().getConfigInfo().getLogin_time_limit() &&
                            MasterAPI.getInstance().getConfigInfo().getAdult_verify_skip() != -1 && TextUtils.isEmpty(idcard)) {
                        message.what = ID_LOGIN_VERIFY;
                        message.obj = loginResult;
                        mHandler.sendMessage(message);
                    } else {
                        loginComplete(loginResult);
                    }
                } else if (data.getStatus() == quick_login_error || data.getStatus() == password_error) {
                    Account lastLoginAccount = CommonUtil.getLoginAccount(account);
                    if (lastLoginAccount != null) {
                        lastLoginAccount.setPassword("");
                        CommonUtil.saveLoginAccount(lastLoginAccount);
                    } else {
                        final Account newAccount = new Account();
                        newAccount.setUserName(account);
                        newAccount.setPassword("");
                        newAccount.setStatus(1);
                        CommonUtil.saveLoginAccount(newAccount);
                    }
                    message.what = data.getStatus();
                    message.obj = data.getMsg();
                    mHandler.sendMessage(message);
                } else {
                    // Any other status, such as 2, goes to the generic 404 handling with the
                    // server message.
                    message.what = error;
                    message.obj = data.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = error;
                message.obj = e.getMessage();
                mHandler.sendMessage(message);
                eventUpload("");
            }
        });
    }

    /**
     * Session id, token, timestamp (as a string) and the full result as JSON are saved, and
     * onSuccess(1, ...) is called, only when a callback exists. Saving the account, closing the
     * dialog and the event upload always run. The password saved is the field value at that
     * moment.
     */
    private void loginComplete(LoginResult loginResult) {
        if (null != mCallback) {
            String sessionId = loginResult.getSession_id();
            String token = loginResult.getToken();
            long timestamp = loginResult.getTimestamp();
            MasterAPI.getInstance().setUsername(loginResult.getUsername());
            XPreferenceUtil.savePreference(mContext, "sessionId", sessionId);
            XPreferenceUtil.savePreference(mContext, "token", token);
            XPreferenceUtil.savePreference(mContext, "timestamp", timestamp + "");
            XPreferenceUtil.savePreference(mContext, "loginInfo", new Gson().toJson(loginResult));
            mCallback.onSuccess(1, loginResult);
        }
        CommonUtil.saveLoginAccount(mContext, loginResult.getUsername(), password, "cslogin");
        dismiss();
        eventUpload(loginResult.getUsername());
    }

    /**
     * Sets the AppLog user id only when MainSDK.getJrttType() is 1 and the name is non-empty.
     */
    private void eventUpload(String userName) {
        if (MainSDK.getJrttType() == 1) {
            if (!TextUtils.isEmpty(userName)) {
                AppLog.setUserUniqueID(userName);
            }
        }
    }

    @Override
    protected void processLogic() {
        // The one-tap panel stays visible if the oauth switch is on or either saved last name
        // exists. Otherwise the username form is shown and the back arrow and login_view are
        // hidden.
        int oauth_login_switch = MasterAPI.getInstance().getConfigInfo().getOauth_login_switch();
        String wx_last_loginname = XPreferenceUtil.getPreference(mContext, "WX_LAST_LOGIN_USERNAME", "");
        String qq_last_loginname = XPreferenceUtil.getPreference(mContext, "QQ_LAST_LOGIN_USERNAME", "");

        Log.e(Constant.TAG, "oauth_login_switch : " + oauth_login_switch + "##" + wx_last_loginname + "##" + qq_last_loginname);
        if (oauth_login_switch == 0 && TextUtils.isEmpty(wx_last_loginname) && TextUtils.isEmpty(qq_last_loginname)) {
            mLlTencentLoginModule.setVisibility(View.GONE);
            mLlTitle.setVisibility(View.VISIBLE);
            mLlAuto.setVisibility(View.VISIBLE);
            usernamelogin();
            mImgBackTencentLogin.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
        }

        String sdk_quick_login = MainSDK.getSdkBaseConfig().get("SDK_QUICK_LOGIN");
        // A value of NONE hides the alternate-login link. Switching accounts is then allowed only
        // with obtained status 1 and SDK_CHANNEL "1". Any other value labels the link with that
        // name and always allows switching.
        if ("NONE".equals(sdk_quick_login)) {
            mTvOhterLogin.setVisibility(View.GONE);
            if (MasterAPI.getInstance().getObtainedStatus() == 1 && "1".equals(MainSDK.getGameConfig().get("SDK_CHANNEL"))) {
                isCanChangeLogin = true;
            } else {
                isCanChangeLogin = false;
            }
        } else {
            mTvOhterLogin.setVisibility(View.VISIBLE);
            mTvOhterLogin.setText(sdk_quick_login + "登陆");
            isCanChangeLogin = true;
        }

        // Must come after isCanChangeLogin is set, because that flag picks which stored account is
        // restored.
        initAccount();

        // Read after initAccount so the checkbox shows the saved choice. Setting it fires the
        // change listener, which writes the same value back.
        mIsAutoLogin = XPreferenceUtil.getPreference(mContext, "account_auto_login", true);
        mCbAutoLogin.setChecked(mIsAutoLogin);
        // The constant 3 always selects the branch that empties both logo labels.
        switch (3) {
            case 1:
                mCnLogoName.setText(XResourceUtil.getStringId(mContext, "qr_game"));
                mEnLogoName.setText("Qr1024 Games");
                break;
            case 2:
                mCnLogoName.setText("");
                mEnLogoName.setText("");
                break;
            case 3:
                mCnLogoName.setText("");
                mEnLogoName.setText("");
                break;
        }

        // Handler() with no looper binds to the thread running processLogic. obj keeps the result
        // carried by the last follow-up message.
        mHandler = new Handler() {
            LoginResult obj;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The generic failure leaves the auto panel and the one-tap panel for the
                    // username form, then shows the text from the message.
                    case error: {
                        mRlAutoLogin.setVisibility(View.GONE);
                        mLlManualLogin.setVisibility(View.VISIBLE);
                        mLlTencentLoginModule.setVisibility(View.GONE);
                        mLlTitle.setVisibility(View.VISIBLE);
                        mLlAuto.setVisibility(View.VISIBLE);
                        usernamelogin();
                        String msgToast = (String) msg.obj;
                        CommonUtil.showMessage(mContext, msgToast);
                    }
                    break;
                    // Login is not completed here. verifyRealAuth calls loginComplete from its
                    // buttons.
                    case ID_LOGIN_VERIFY: {
                        mRlAutoLogin.setVisibility(View.GONE);
                        mLlManualLogin.setVisibility(View.VISIBLE);
                        mLlTencentLoginModule.setVisibility(View.GONE);
                        mLlTitle.setVisibility(View.VISIBLE);
                        mLlAuto.setVisibility(View.VISIBLE);
                        usernamelogin();
                        obj = (LoginResult) msg.obj;
                        verifyRealAuth(mContext, obj);
                    }
                    break;
                    // Shows a toast and AccSecurityDialog. Nothing in this dialog completes the
                    // login afterwards.
                    case ID_VERIFY: {
                        CommonUtil.showMessage(mContext, "必须实名认证，才能正常登录游戏");
                        mRlAutoLogin.setVisibility(View.GONE);
                        mLlManualLogin.setVisibility(View.VISIBLE);
                        mLlTencentLoginModule.setVisibility(View.GONE);
                        mLlTitle.setVisibility(View.VISIBLE);
                        mLlAuto.setVisibility(View.VISIBLE);
                        usernamelogin();
                        obj = (LoginResult) msg.obj;
                        new AccSecurityDialog(mContext).show();
                    }
                    break;
                    // Same reset as the other steps, then BindMobileDialog opens. This dialog does
                    // not complete the login afterwards.
                    case BING_CALLPHONE: {
                        CommonUtil.showMessage(mContext, "为了您的账号安全,需要绑定手机才能进入游戏!");
                        mRlAutoLogin.setVisibility(View.GONE);
                        mLlManualLogin.setVisibility(View.VISIBLE);
                        mLlTencentLoginModule.setVisibility(View.GONE);
                        mLlTitle.setVisibility(View.VISIBLE);
                        mLlAuto.setVisibility(View.VISIBLE);
                        usernamelogin();
                        obj = (LoginResult) msg.obj;
                        new BindMobileDialog(mContext).show();
                    }
                    break;
                    // A bundle from the receiver's fallback branch fills the password box only
                    // when its userName matches the name currently in the box. The watcher then
                    // copies that text into password.
                    case 1: {
                        Bundle bundle = (Bundle) msg.obj;
                        String userName = bundle.getString("userName");
                        String userPassword = bundle.getString("password");
                        if (mEtUserName.getText().toString().trim().equals(userName)) {
                            mEtPassword.setText(userPassword);
                        }
                    }
                    break;
                    // Clears the password box and returns to the username form. The server text is
                    // shown only when it contains one of two fixed phrases. Otherwise a fixed
                    // message asks the user to enter the password again.
                    case quick_login_error: {
                        mEtPassword.setText("");
                        mRlAutoLogin.setVisibility(View.GONE);
                        mLlManualLogin.setVisibility(View.VISIBLE);
                        mLlTencentLoginModule.setVisibility(View.GONE);
                        mLlTitle.setVisibility(View.VISIBLE);
                        mLlAuto.setVisibility(View.VISIBLE);
                        usernamelogin();
                        String msgToast = (String) msg.obj;
                        if (msgToast.contains("用户名有误") || msgToast.contains("密码错误")) {
                            CommonUtil.showMessage(mContext, msgToast);
                        } else {
                            CommonUtil.showMessage(mContext, "账号信息已过期,请重新输入密码进行登陆");
                        }
                    }
                    break;
                    // Same reset as -1, but the server message is always shown as it is.
                    case password_error: {
                        mEtPassword.setText("");
                        mRlAutoLogin.setVisibility(View.GONE);
                        mLlManualLogin.setVisibility(View.VISIBLE);
                        mLlTencentLoginModule.setVisibility(View.GONE);
                        mLlTitle.setVisibility(View.VISIBLE);
                        mLlAuto.setVisibility(View.VISIBLE);
                        usernamelogin();
                        String msgToast = (String) msg.obj;
                        CommonUtil.showMessage(mContext, msgToast);
                    }
                    break;
                }
            }
        };
    }

    /**
     * Loads the account chosen by isCanChangeLogin. With no saved account the boxes and password
     * are left as they are.
     */
    private void initAccount() {
        Account lastLoginAccount;
        if (isCanChangeLogin) {
            lastLoginAccount = CommonUtil.getLastEffectiveAccount();
        } else {
            lastLoginAccount = CommonUtil.getLastLoginAccount();
        }
        if (null != lastLoginAccount) {
            String userName = lastLoginAccount.getUserName();
            // The name goes in first because the username watcher empties the password box. The
            // cursor is then placed after the last character.
            mEtUserName.setText(userName);
            if (!TextUtils.isEmpty(userName)) {
                mEtUserName.setSelection(userName.length());
            }
            // Setting the mask makes the watcher store "*******" in password, so the real password
            // must be assigned last.
            if (TextUtils.isEmpty(lastLoginAccount.getPassword())) {
                mEtPassword.setText("");
            } else {
                mEtPassword.setText("*******");
            }
            password = lastLoginAccount.getPassword();
        }
    }

    /**
     * Registration follows the visible life of the dialog: onStart registers and onStop
     * unregisters. hide does not stop the dialog, so registration survives it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerBindPhoneReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterBindPhoneReceiver();
    }

    /**
     * The null check keeps a second onStart from registering the same receiver again.
     */
    private void registerBindPhoneReceiver() {
        if (loginPageReceiver == null) {
            loginPageReceiver = new LoginPageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sp.loginpage");
            XCommUtil.registerReceiver(mContext, loginPageReceiver, filter);
        }
    }

    /**
     * Also called from onBackPressed. Setting the field to null makes the later onStop call do
     * nothing.
     */
    private void unRegisterBindPhoneReceiver() {
        if (loginPageReceiver != null) {
            mContext.unregisterReceiver(loginPageReceiver);
            loginPageReceiver = null;
        }
    }

    /**
     * A confirm button opens certification and completes the login only when it reports status 1.
     * The other button completes the login without certification. The adult_verify_skip value
     * decides which buttons exist, and for values other than 0 and 1 the dialog is never shown.
     */
    private void verifyRealAuth(final Context context, final LoginResult data) {
        final MainDialog dialog = new MainDialog(context);
        dialog.setCancelIsGone(true);
        dialog.setTitleText("温馨提示");
        dialog.setTipText("根据国家相关规定,每日22:00至次日8:00未实名的用户不可登录游戏");
        dialog.setConfimText("实名认证");
        dialog.setOtherText("稍后认证");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MasterAPI.getInstance().showCertification(new CertificationCallback() {
                    @Override
                    public void onResult(int status, String msg) {
                        if (status == 1) {
                            MasterAPI.getInstance().is_real_auth = true;
                            loginComplete(data);
                        }
                    }
                });
            }
        });

        dialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginComplete(data);
                dialog.dismiss();
            }
        });

        switch (MasterAPI.getInstance().getConfigInfo().getAdult_verify_skip()) {
            case 0:
                // With 0, the later-verification button is shown and the dialog can be closed
                // normally.
                dialog.setOhterIsGone(false);
                dialog.show();
                break;
            case 1:
                // With 1, only certification is offered: the other button is hidden, outside
                // touches do nothing and keys are consumed.
                dialog.setOhterIsGone(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consume every key except search, so the dialog cannot be closed
                        return keyCode != KeyEvent.KEYCODE_SEARCH;
                    }
                });
                dialog.show();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Cancelling first stops a pending automatic login from firing after the dialog has been
        // closed. The callback then gets failure code 202.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (null != mCallback) {
            mCallback.onFailure(202);
        }
        unRegisterBindPhoneReceiver();
        super.onBackPressed();
    }

    /**
     * Inner class, so it can reach the views, mHandler and initAccount directly. Its behaviour is
     * chosen by the Native string extra, and any value not matched below sends the whole extras
     * bundle to mHandler as code 1.
     */
    public class LoginPageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null && data.getAction().equals("com.sp.loginpage")) {
                String message = data.getStringExtra("Native");
                if ("register".equals(message)) {
                    initAccount();
                } else if ("quick_register".equals(message)) {
                    // After registration the account is restored into the boxes. The toast text
                    // depends on whether the device runs Android 10 (Q) or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ToastUtils.toastLong(mContext, "注册成功,由于账号无法永久保存,请尽快绑定手机号,以免账号丢失");
                    } else {
                        ToastUtils.toastLong(mContext, "注册成功,请点击'" + mContext.getString(XResourceUtil.getStringId(mContext, "sign")) + "' 按钮进入游戏");
                    }
                    initAccount();
                } else if ("phone_login".equals(message)) {
                    dismiss();
                } else if ("verification_code".equals(message)) {
                    // Locks the send button for 60 seconds. Each broadcast starts a new timer, so
                    // two broadcasts close together leave two timers updating the same button.
                    if (mBtSendVerificationCode.isEnabled()) {
                        mBtSendVerificationCode.setEnabled(false);
                    }
                    new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long l) {
                            // Shows whole seconds left, for example 59000 ms becomes 59s.
                            mBtSendVerificationCode.setText(l / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            // Unlocks the button and restores its btn_validatecode label when the
                            // minute is up.
                            mBtSendVerificationCode.setEnabled(true);
                            mBtSendVerificationCode.setText(mContext.getString(XResourceUtil.getStringId(mContext, "btn_validatecode")));
                        }
                    }.start();
                } else if ("error_tip".equals(message)) {
                    // Goes through the generic 404 reset with the msg extra, then refills the
                    // boxes from the stored account.
                    Message msg = new Message();
                    msg.what = error;
                    msg.obj = data.getStringExtra("msg");
                    mHandler.sendMessage(msg);
                    initAccount();
                } else if ("tea_agent_register".equals(message)) {
                    // Forwards the registration type and outcome to
                    // GameReportHelper.onEventRegister. is_success defaults to false when missing.
                    String regist_type = data.getStringExtra("regist_type");
                    boolean is_success = data.getBooleanExtra("is_success", false);
                    GameReportHelper.onEventRegister(regist_type, is_success);
                } else {
                    // Broadcasts without extras are ignored.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Message msg = new Message();
                        msg.obj = bundle;
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }
}
