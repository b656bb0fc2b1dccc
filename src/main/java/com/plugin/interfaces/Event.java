package com.plugin.interfaces;

/**
 * Posted on EventBus when a report has gone out: "upActive", "upRegister", "upGameData", "upPay" or
 * "webSocket" (the websocket is connected).
 */
public class Event {
    private final String type;

    public Event(String type) {
        // The type is stored as given and not checked against the listed names.
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
