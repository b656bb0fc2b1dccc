package com.elsavia.sdk.event;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Category, action and values of an event; an event without an action is refused.
 */
public class BaseGismEvent implements IGismEvent {
    private final String category;
    /**
     * Not final, because the custom and open builders set the action after construction.
     */
    String action;
    /**
     * Mutable and handed out as is by getValues. putKeyValue on the builder still changes an event
     * that was already built.
     */
    final Map<String, String> values = new HashMap<>();

    BaseGismEvent(String category, String action) {
        this.category = category;
        this.action = action;
    }

    @Override
    public boolean checkParams() {
        return !TextUtils.isEmpty(action);
    }

    @Override
    public String getType() {
        // This is the subclass's simple name, for example "PayGismEvent". Renaming a subclass
        // changes this value.
        return getClass().getSimpleName();
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public Map<String, String> getValues() {
        return values;
    }

    /**
     * Fills the event it was made with; build hands that event out.
     */
    public static class Builder {
        final BaseGismEvent event;

        Builder(BaseGismEvent event) {
            this.event = event;
        }

        public Builder putKeyValue(String key, String value) {
            // A repeated key replaces the earlier value.
            event.values.put(key, value);
            return this;
        }

        public IGismEvent build() {
            return event;
        }
    }
}
