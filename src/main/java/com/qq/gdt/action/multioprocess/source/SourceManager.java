/*
 * Lazily builds one shared manager whose ordered source list starts with a DefaultSource, then
 * answers queries with the first non-empty value among those sources.
 */
package com.qq.gdt.action.multioprocess.source;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SourceManager {
    /**
     * Volatile lets the unlocked null check in getInstance see a fully built manager.
     */
    private static volatile SourceManager instance;
    private List<Source> sources = new ArrayList<Source>();

    public static SourceManager getInstance() {
        if (instance == null) {
            synchronized (SourceManager.class) {
                if (instance == null) {
                    SourceManager manager = new SourceManager();
                    manager.addSource(new DefaultSource());
                    // Publishing only after the source is added keeps other threads from seeing an
                    // empty list.
                    instance = manager;
                }
            }
        }
        return instance;
    }

    private void addSource(Source source) {
        sources.add(source);
    }

    // Returns the first non-empty value offered by the registered sources, or null.
    public String getFirstNonEmpty() {
        for (Source source : sources) {
            String value = source.getValue();
            // Null and "" both count as empty, so such a source is skipped.
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
