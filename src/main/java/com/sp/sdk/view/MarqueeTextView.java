/*
 * Scrolls its text from right to left by one pixel per step and steps itself by posting itself as
 * a Runnable. startScrollShow only resets the state, so the caller must then run or post the view
 * to begin. Each step reschedules itself until the set number of passes is complete; it then
 * resets the scroll and notifies the listener with false.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯: 文字自右向左滚动指定圈数, 结束时通知 MarqueeScrollListener
 */
public class MarqueeTextView extends TextView implements Runnable {
    private int circleTimes = 1;  // 滚动圈数
    private int speed = 60;       // 每秒滚动像素
    private int circle;
    private int currentScrollX;
    private boolean isStop = true;
    private MarqueeScrollListener marqueeScrollListener;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleTimes(int circleTimes) {
        this.circleTimes = circleTimes;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setMarqueeScrollListener(MarqueeScrollListener listener) {
        marqueeScrollListener = listener;
    }

    /**
     * 从头开始滚动, 调用 run() 后生效
     */
    public void startScrollShow() {
        isStop = false;
        circle = 0;
        currentScrollX = 0;
    }

    @Override
    public void run() {
        if (isStop) {
            return;
        }
        currentScrollX++;
        // 文字完全移出左边后从右边重新进入
        if (currentScrollX >= getPaint().measureText(getText().toString())) {
            // Restarting at minus the view width makes the text enter again from the right edge.
            currentScrollX = -getWidth();
            if (++circle >= circleTimes) {
                isStop = true;
                scrollTo(0, 0);
                if (marqueeScrollListener != null) {
                    marqueeScrollListener.onScrollStatus(false);
                }
                return;
            }
        }
        scrollTo(currentScrollX, 0);
        // Delay example: a speed of 60 gives 1000/60 = 16 ms per pixel, about 60 pixels a second.
        // A speed above 1000 gives a 0 ms delay, and a speed of 0 throws on the division.
        postDelayed(this, 1000 / speed);
    }

    public interface MarqueeScrollListener {
        /**
         * @param result false: 滚动结束
         */
        void onScrollStatus(boolean result);
    }
}
