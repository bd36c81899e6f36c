/*
 * Notice response parsed by Gson; getData is null when the JSON has no data object.
 */
package com.sp.sdk.entity;

/**
 * 公告 (Gson)
 */
public class Notice {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * status 1 有效; type 1 跑马灯, 2 弹窗; start_time/end_time 为秒
     */
    public static class DataBean {
        private int status;
        private int type;
        /**
         * These times are in seconds, so they must be compared against a clock in seconds; for
         * example, a notice with end_time 1500 has ended once the millisecond clock passes
         * 1500000.
         */
        private long start_time;
        private long end_time;
        private String notice;
        private String link;

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getNotice() {
            return notice;
        }

        public String getLink() {
            return link;
        }
    }
}
