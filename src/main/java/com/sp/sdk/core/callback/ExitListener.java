package com.sp.sdk.core.callback;

/**
 * 退出游戏: 1 确认退出, 404 继续游戏
 */
public interface ExitListener {
    void onExit(int code, String msg);
}
