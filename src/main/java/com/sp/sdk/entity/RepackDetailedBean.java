/*
 * Models the red-packet claim history reply: a status plus a list of records. The list starts
 * empty, so a reply without detail gives an empty list rather than null.
 */
package com.sp.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the red-packet claim history; the detail fields are shown as text.
 */
public class RepackDetailedBean {

    private int status;
    /**
     * Initialised empty. A detail key in the reply replaces it.
     */
    private List<DetailBean> detail = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public static class DetailBean {
        private String description;
        /**
         * Every detail field, including the timestamp and status, stays a string because it is
         * only shown as text.
         */
        private String timestamp;
        private String amount;
        private String status;

        public String getDescription() {
            return description;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }
    }
}
