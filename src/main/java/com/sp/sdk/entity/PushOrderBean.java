/*
 * Models the reply that lists paid orders whose report is still due. Each DataBean gives an
 * order's id, amount, whether it was sent and whether it is a first payment.
 */
package com.sp.sdk.entity;

import java.util.List;

/**
 * Reply of get_push_orders: paid orders whose report is still due.
 */
public class PushOrderBean {

    private int status;
    private String msg;
    /**
     * Null, not empty, when the reply has no data key.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private boolean send;
        private boolean first_pay;
        /**
         * The amount stays text, exactly as received.
         */
        private String amount;

        public String getOrderId() {
            return order_id;
        }

        public boolean isSend() {
            return send;
        }

        public boolean isFirstPay() {
            return first_pay;
        }

        public String getAmount() {
            return amount;
        }
    }
}
