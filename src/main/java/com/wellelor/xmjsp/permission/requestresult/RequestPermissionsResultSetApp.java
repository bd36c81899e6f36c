/*
 * Holds one eagerly created instance of this empty permission-result type, and getInstance always
 * returns that same instance.
 */
package com.wellelor.xmjsp.permission.requestresult;

public class RequestPermissionsResultSetApp implements IRequestPermissionsResult {
    private static final RequestPermissionsResultSetApp requestPermissionsResult = new RequestPermissionsResultSetApp();

    public static RequestPermissionsResultSetApp getInstance() {
        return requestPermissionsResult;
    }
}
