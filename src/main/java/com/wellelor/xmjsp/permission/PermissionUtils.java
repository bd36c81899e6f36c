/*
 * Holds the request code shared by permission requests and the handling of their results.
 */
package com.wellelor.xmjsp.permission;

public class PermissionUtils {
    /**
     * 存储、电话权限的请求码
     */
    public static final int ResultCode1 = 100;
}
