/*
 * Declares one call that asks for any permissions not yet granted and reports whether all were
 * already held.
 */
package com.wellelor.xmjsp.permission.request;

import android.app.Activity;

public interface IRequestPermissions {
    /**
     * 请求尚未授予的权限
     *
     * @return 是否已全部授予
     */
    boolean requestPermissions(Activity activity, String[] permissions, int resultCode);
}
