/*
 * A registration event with category biz and action register; the builder stores success as "1" or
 * "0" and the register type as given.
 */
package com.elsavia.sdk.event;

public class RegisterGismEvent extends BaseGismEvent {

    RegisterGismEvent() {
        super("biz", "register");
    }

    public static class Builder extends BaseGismEvent.Builder {
        public Builder() {
            super(new RegisterGismEvent());
        }

        public Builder isRegisterSuccess(boolean success) {
            event.values.put("success", success ? "1" : "0");
            return this;
        }

        public Builder registerType(String type) {
            // HashMap accepts null, so a null type is stored as a null value.
            event.values.put("register_type", type);
            return this;
        }
    }
}
