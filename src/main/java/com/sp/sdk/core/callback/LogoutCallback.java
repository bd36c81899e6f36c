/*
 * Callback with no arguments; SDKUser uses it to clear its user and send 300 to the game.
 */
package com.sp.sdk.core.callback;

/**
 * 注销回调
 */
public interface LogoutCallback {
    void onResult();
}
