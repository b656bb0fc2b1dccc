/*
 * Gives the app one static entry point for each kind of event. Each call returns a fresh builder
 * over a new event, so two calls never share values.
 */
package com.elsavia.sdk;

import com.elsavia.sdk.event.CustomGismEvent;
import com.elsavia.sdk.event.OpenGismEvent;
import com.elsavia.sdk.event.PayGismEvent;
import com.elsavia.sdk.event.RegisterGismEvent;
import com.elsavia.sdk.event.UpgradeGismEvent;
import com.elsavia.sdk.event.UseGismEvent;

/**
 * A builder for each kind of event.
 */
public final class GismEventBuilder {

    public static PayGismEvent.Builder onPayEvent() {
        return new PayGismEvent.Builder();
    }

    public static RegisterGismEvent.Builder onRegisterEvent() {
        return new RegisterGismEvent.Builder();
    }

    public static CustomGismEvent.Builder onCustomEvent() {
        return new CustomGismEvent.Builder();
    }

    public static UpgradeGismEvent.Builder onUpgradeEvent() {
        return new UpgradeGismEvent.Builder();
    }

    /**
     * The open event has no action until openType sets one, and an event without an action fails
     * checkParams; onCustomEvent's builder behaves the same until action is called.
     */
    public static OpenGismEvent.Builder onOpenGismEvent() {
        return new OpenGismEvent.Builder();
    }

    public static UseGismEvent.Builder onUseGismEvent() {
        return new UseGismEvent.Builder();
    }
}
