/*
 * Full-screen page that shows a title and a WebView for the intent's URL, and exposes a JSMethod
 * object to the page's JavaScript. If a data extra holds a JSON object, the page is loaded by a
 * POST with that object as the form body; otherwise it is a plain GET. The back button steps back
 * through page history before leaving; the other button closes at once.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sp.sdk.logic.JSMethod;
import com.sp.sdk.utils.XResourceUtil;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 通用网页: extras title, url, Javascript_Interface, data (JSON, 有则以表单POST提交)
 */
public class SPWebviewActivity extends Activity implements View.OnClickListener {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XResourceUtil.getLayoutId(this, "sp_webview_common"));
        Intent intent = getIntent();
        ((TextView) findViewById(XResourceUtil.getId(this, "title_text"))).setText(intent.getStringExtra("title"));
        findViewById(XResourceUtil.getId(this, "back")).setOnClickListener(this);
        findViewById(XResourceUtil.getId(this, "txt_community_close")).setOnClickListener(this);

        mWebView = findViewById(XResourceUtil.getId(this, "game_server_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        String jsName = intent.getStringExtra("Javascript_Interface");
        // Without a Javascript_Interface extra, scripts reach the object as spsdk.
        mWebView.addJavascriptInterface(new JSMethod(this), jsName == null ? "spsdk" : jsName);

        String url = intent.getStringExtra("url");
        String data = intent.getStringExtra("data");
        if (TextUtils.isEmpty(data)) {
            mWebView.loadUrl(url);
        } else {
            try {
                mWebView.postUrl(url, toFormBody(data).getBytes("UTF-8"));
            } catch (Exception e) {
                // Invalid JSON or an encoding error only prints the stack trace, and no page is
                // loaded.
                e.printStackTrace();
            }
        }
    }

    /**
     * {"k":"v",...} -> k=v&... (值URL编码)
     */
    private static String toFormBody(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        StringBuilder body = new StringBuilder();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (body.length() > 0) {
                body.append('&');
            }
            // Values are URL-encoded but keys are not, e.g. {"a":"x y","b":"1"} gives a=x+y&b=1 in
            // the object's key order.
            body.append(key).append('=').append(URLEncoder.encode(object.getString(key), "UTF-8"));
        }
        return body.toString();
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than back, that is the close button, finishes the activity
        // whatever the page history.
        if (v.getId() == XResourceUtil.getId(this, "back")) {
            onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
