/*
 * Uses the custom category with a null action, so checkParams refuses the event until the
 * builder's action call sets a non-empty one.
 */
package com.elsavia.sdk.event;

/**
 * An event under the action the app names.
 */
public class CustomGismEvent extends BaseGismEvent {

    CustomGismEvent() {
        super("custom", null);
    }

    public static class Builder extends BaseGismEvent.Builder {
        public Builder() {
            super(new CustomGismEvent());
        }

        public Builder action(String action) {
            event.action = action;
            return this;
        }
    }
}
