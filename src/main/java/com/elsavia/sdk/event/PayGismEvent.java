/*
 * A payment event with category biz and action pay; its builder stores each detail as a string
 * value under a fixed key.
 */
package com.elsavia.sdk.event;

public class PayGismEvent extends BaseGismEvent {

    PayGismEvent() {
        super("biz", "pay");
    }

    public static class Builder extends BaseGismEvent.Builder {
        public Builder() {
            super(new PayGismEvent());
        }

        public Builder isPaySuccess(boolean success) {
            // Success is stored as "1" or "0".
            event.values.put("success", success ? "1" : "0");
            return this;
        }

        public Builder payAmount(float amount) {
            // String.valueOf of a float, so 9.9f is stored as "9.9" and 10f as "10.0".
            event.values.put("amount", String.valueOf(amount));
            return this;
        }

        public Builder payChannelName(String channel) {
            event.values.put("pay_channel", channel);
            return this;
        }

        public Builder moneyType(String moneyType) {
            event.values.put("money_type", moneyType);
            return this;
        }
    }
}
