package com.sp.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

import com.sp.sdk.view.MainLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One okhttp3 client for the SDK. Its cookies (the session of the sp login) are kept in the
 * WebView's CookieManager; cleanCookie() empties it. Callbacks run on the HTTP thread.
 */
public class OkHttp {
    private static OkHttp instance;
    private final OkHttpClient mClient;
    private Context mContext;

    private OkHttp() {
        // The session lives in the WebView's CookieManager, so a login made on an H5 page and one
        // made natively are the same session for the SDK's requests.
        mClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                for (Cookie cookie : cookies) {
                    CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = new ArrayList<>();
                String header = CookieManager.getInstance().getCookie(url.toString());
                if (header != null) {
                    for (String pair : header.split(";")) {
                        Cookie cookie = Cookie.parse(url, pair.trim());
                        if (cookie != null) {
                            cookies.add(cookie);
                        }
                    }
                }
                return cookies;
            }
        }).build();
    }

    /**
     * The context given here is the one the next request shows its loading dialog on.
     */
    public static synchronized OkHttp getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttp();
        }
        instance.mContext = context;
        return instance;
    }

    public static void cleanCookie() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public void post(String url, OkHttpParams params, OKHttpCallback callback) {
        post(url, params, false, callback);
    }

    /**
     * Form POST. While it runs, a MainLoadingDialog shows the callback's wait message when
     * showLoading is set, a message was given and the context is an Activity.
     */
    public void post(String url, OkHttpParams params, boolean showLoading, final OKHttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        final Activity activity = showLoading && callback.getWaitMsg() != null && mContext instanceof Activity
                ? (Activity) mContext : null;
        final MainLoadingDialog[] loading = new MainLoadingDialog[1];
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading[0] = new MainLoadingDialog(activity, callback.getWaitMsg());
                    loading[0].show();
                }
            });
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismiss(activity, loading);
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                dismiss(activity, loading);
                if (response.isSuccessful()) {
                    callback.onResponse(body);
                } else {
                    callback.onFailure(new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    private static void dismiss(Activity activity, final MainLoadingDialog[] loading) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading[0].dismiss();
                }
            });
        }
    }

    /**
     * GET of url from byte start on (Range header); the callback gets the answer unread, with a
     * body that reports its progress to the listener.
     */
    public void download(String url, final DownloadListener listener, final long start, final Callback callback) {
        Request request = new Request.Builder().url(url).header("Range", "bytes=" + start + "-").build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse(call, response.newBuilder().body(new ProgressResponseBody(response.body(), listener, start)).build());
            }
        });
    }
}
