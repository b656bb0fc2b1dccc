/*
 * Models the red-packet config reply: the overall reward figures, plus a list of level tiers and a
 * list of pay tiers. Each tier has its own status using the 0, 1, 2 codes. Both lists start empty,
 * so without these keys a reader that uses the no-argument constructor leaves them empty instead
 * of null.
 */
package com.sp.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the red-packet config; item status 0 open, 1 claimable, 2 claimed.
 */
public class RepackBean {

    private int status;
    /**
     * reward_status is separate from status and from the item statuses, and this class gives it no
     * meaning.
     */
    private int reward_status;
    private String total_reward;
    private String my_reward;
    private String description;
    private String cash_description;
    /**
     * Taken as is; its unit is not fixed here.
     */
    private long end_time;
    /**
     * Initialised to an empty list. A reply key holding these lists replaces the list, while a
     * missing key keeps the empty one.
     */
    private List<LevelConfigBean> level_config = new ArrayList<>();
    private List<PayConfigBean> pay_config = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public int getReward_status() {
        return reward_status;
    }

    public String getTotal_reward() {
        return total_reward;
    }

    public String getMy_reward() {
        return my_reward;
    }

    public String getDescription() {
        return description;
    }

    public String getCash_description() {
        return cash_description;
    }

    public long getEnd_time() {
        return end_time;
    }

    public List<LevelConfigBean> getLevel_config() {
        return level_config;
    }

    public List<PayConfigBean> getPay_config() {
        return pay_config;
    }

    public static class LevelConfigBean {
        private String level;
        private String day;
        private String amount;
        /**
         * Uses the same 0 open, 1 claimable, 2 claimed codes as the class comment.
         */
        private int status;

        public String getLevel() {
            return level;
        }

        public String getDay() {
            return day;
        }

        public String getAmount() {
            return amount;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class PayConfigBean {
        private String money;
        private String amount;
        private int status;

        public String getMoney() {
            return money;
        }

        public String getAmount() {
            return amount;
        }

        public int getStatus() {
            return status;
        }
    }
}
