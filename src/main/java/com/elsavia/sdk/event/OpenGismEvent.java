package com.elsavia.sdk.event;

/**
 * The app's launch; the action is the open type ("active" for the first launch ever, else "openpage").
 */
public class OpenGismEvent extends BaseGismEvent {

    OpenGismEvent() {
        // The action stays null until openType sets it. Without it, checkParams refuses the event.
        super("app", null);
    }

    public static class Builder extends BaseGismEvent.Builder {
        public Builder() {
            super(new OpenGismEvent());
        }

        public Builder openType(String openType) {
            event.action = openType;
            return this;
        }
    }
}
