package com.wellelor.xmjsp.permission.requestresult;

/**
 * 权限请求结果的处理（请求结果由 Activity.onRequestPermissionsResult 交给 SDK）
 */
public interface IRequestPermissionsResult {
}
