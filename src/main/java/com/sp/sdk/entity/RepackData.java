/*
 * Holds the level and pay-amount tiers that are still open, each reduced to the one field that
 * identifies it. Unlike RepackBean, both lists start null and must be set before they are read.
 */
package com.sp.sdk.entity;

import java.util.List;

/**
 * The red-packet levels and pay amounts still open, kept to show the red point.
 */
public class RepackData {

    /**
     * Null until setLevel_config is called; callers must handle null before iterating.
     */
    private List<LevelConfigBean> level_config;
    private List<PayConfigBean> pay_config;

    public List<LevelConfigBean> getLevel_config() {
        return level_config;
    }

    public void setLevel_config(List<LevelConfigBean> level_config) {
        this.level_config = level_config;
    }

    public List<PayConfigBean> getPay_config() {
        return pay_config;
    }

    public void setPay_config(List<PayConfigBean> pay_config) {
        this.pay_config = pay_config;
    }

    public static class LevelConfigBean {
        private String level;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }

    public static class PayConfigBean {
        /**
         * The amount stays text, matching RepackBean.PayConfigBean.money.
         */
        private String money;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
