/*
 * A level-up event with category biz and action upgrade; the level is stored as its decimal
 * string, so level 12 becomes "12".
 */
package com.elsavia.sdk.event;

public class UpgradeGismEvent extends BaseGismEvent {

    UpgradeGismEvent() {
        super("biz", "upgrade");
    }

    public static class Builder extends BaseGismEvent.Builder {
        public Builder() {
            super(new UpgradeGismEvent());
        }

        public Builder level(int level) {
            event.values.put("level", String.valueOf(level));
            return this;
        }
    }
}
