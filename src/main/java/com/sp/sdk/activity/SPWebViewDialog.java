/*
 * Web view dialog built on WebViewDialog, using its mWebView, mBundle and mContext. It exposes a
 * JSMethod bridge to page scripts under a name taken from the bundle. Broadcasts of type
 * "cancel_play" report a login failure of 202 and close the dialog. Broadcasts of type
 * "h5_result_register" save a screenshot of the registration screen, then call a JavaScript
 * function named in the intent, passing it the result string. Backing out of a login page also
 * reports 202.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.JSMethod;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.XResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SPWebViewDialog extends WebViewDialog {
    public SPWebViewDialog(Context context, Bundle bundle) {
        super(context, bundle);

    }

    @Override
    public void setJSMethod() {
        // Colour 0 is fully transparent, so the page is drawn over whatever lies behind the
        // dialog.
        mWebView.setBackgroundColor(0);  // (设置背景色)
        String interactName = mBundle.getString("Javascript_Interface");  // 得到js交互的name
        // mContext is cast to Activity, so this dialog must be created with an Activity context or
        // this line throws ClassCastException.
        mWebView.addJavascriptInterface(new JSMethod((Activity) mContext), interactName);
    }

    @Override
    public void onBroadcastReceiver(Intent intent) {
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if ("cancel_play".equals(type)) {
                // The login callback is optional; the dialog closes either way.
                if (MasterAPI.getInstance().getLoginCallback() != null) {
                    MasterAPI.getInstance()
                            .getLoginCallback()
                            .onFailure(202);  // (登录界面取消登录回调)
                }
                dismiss();
            } else if ("h5_result_register".equals(type)) {
                final String methodName = intent.getStringExtra("methodName");
                final String resultStr = intent.getStringExtra("resultStr");
                final String name = intent.getStringExtra("username");
                // The screenshot is saved before methodName is checked, so it is taken even when
                // no script call follows.
                saveAccountPic(name);
                // Only names of dotted identifiers may be spliced into the javascript: URL; any
                // other value ends handling here.
                if (!isFunctionName(methodName)) {
                    return;
                }
                // Posting defers loadUrl to the WebView's own message queue, after the current
                // broadcast handling.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // JSONObject.quote turns resultStr into a quoted, escaped JS string
                        // literal. Example: methodName "app.onReg" and resultStr {"a":1} load
                        // javascript:app.onReg("{\"a\":1}").
                        String format = "javascript:" + methodName + "(" + JSONObject.quote(resultStr) + ")";
                        mWebView.loadUrl(format);
                    }
                });
            }
        }
    }

    private static boolean isFunctionName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "a." and "a..b" fail, "a.b" passes, and "1a"
        // or "f()" fail on the character checks.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The URL is read after super.onBackPressed and must contain both the login path and the
        // base URL before 202 is reported.
        if (!TextUtils.isEmpty(mWebView.getUrl()) &&
                mWebView.getUrl().contains(Constant.LOGIN) &&
                mWebView.getUrl().contains(Constant.BASE_URL)) {
            if (MasterAPI.getInstance().getLoginCallback() != null)  // (登录界面取消登录回调)
                MasterAPI.getInstance().getLoginCallback().onFailure(202);
        }
    }

    /**
     * 保存账号密码截屏到相册
     *
     * @param name
     */
    private void saveAccountPic(String name) {
        WindowManager wm =
                (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());

        String picName = null;
        name = String.valueOf(name).replace('/', '_').replace(File.separatorChar, '_');

        File mDir = new File(FileManagerUtils.IMG_FILE_PATH);
        if (!mDir.exists()) {
            // mkdir creates only the last directory level. If the directory still does not exist,
            // the file goes to the external storage root instead.
            mDir.mkdir();
        }
        if (mDir.exists()) {
            picName = FileManagerUtils.IMG_FILE_PATH + "/sp_" + name + "_" + format.format(date) + ".png";
        } else {
            picName = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/sp_" + name + "_" + format.format(date) + ".png";
        }
        // The capture source is the view with id "sp_webvew_background", spelled as the layout
        // names it.
        View dialogLayout = findViewById(XResourceUtil.getId(mContext,"sp_webvew_background"));
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        dialogLayout.draw(canvas);
        FileOutputStream fos;
        File file = new File(picName);
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "注册成功,但是账号图片保存失败！无法找到该路径,请确认手机中是否有插入SD卡!", Toast.LENGTH_SHORT).show();
            return;
        }
        // saved is true only if the PNG was written and the stream closed; the toast shown depends
        // on it.
        boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.close();
        } catch (IOException e) {
            saved = false;
        }
        if (saved) {
            Toast.makeText(mContext, "注册成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "注册成功,但是账号图片保存失败！请在设置里面检查是否允许本游戏获取存储权限!", Toast.LENGTH_SHORT).show();

        }
    }
}
