/*
 * Models the notice reply, with all the content in the nested DataBean. data is null when the
 * reply has no data object.
 */
package com.sp.sdk.entity;

/**
 * Reply of the notice route; type 1 marquee, 2 dialog with a link; times in epoch seconds.
 */
public class Notice {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private int type;
        private String notice;
        private String link;
        /**
         * Seconds, not milliseconds. Multiply by 1000 before comparing with
         * System.currentTimeMillis().
         */
        private long start_time;
        private long end_time;

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getNotice() {
            return notice;
        }

        public String getLink() {
            return link;
        }

        public long getStartTime() {
            return start_time;
        }

        public long getEndTime() {
            return end_time;
        }
    }
}
