package com.elsavia.sdk.event;

import java.util.Map;

/**
 * One event: reported as ev_ct (category), ev_ac (action) and its values.
 */
public interface IGismEvent {
    /**
     * Returns false when the event lacks what it needs, such as an action.
     */
    boolean checkParams();

    String getType();

    String getCategory();

    String getAction();

    Map<String, String> getValues();
}
