/*
 * Category app with the fixed action use; the builder stores the used time as a decimal string and
 * the detail text as given.
 */
package com.elsavia.sdk.event;

/**
 * Time spent on the app's pages since the last report.
 */
public class UseGismEvent extends BaseGismEvent {

    /**
     * The fixed, non-empty action lets checkParams pass without any builder call.
     */
    UseGismEvent() {
        super("app", "use");
    }

    public static class Builder extends BaseGismEvent.Builder {
        public Builder() {
            super(new UseGismEvent());
        }

        public Builder usedTime(long usedTime) {
            event.values.put("used_time", String.valueOf(usedTime));
            return this;
        }

        public Builder usedDetail(String usedDetail) {
            event.values.put("used_detail", usedDetail);
            return this;
        }
    }
}
