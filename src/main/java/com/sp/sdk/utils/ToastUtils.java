/*
 * Shows short or long toasts from any thread by posting each one to the main looper; the
 * resource-id overload resolves its string on the calling thread.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void toastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastShort(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    // 网络回调在子线程中调用, 统一切到主线程弹出
    private static void show(final Context context, final String msg, final int duration) {
        // The toast is created and shown later, when the main thread runs this Runnable, not
        // before show returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
