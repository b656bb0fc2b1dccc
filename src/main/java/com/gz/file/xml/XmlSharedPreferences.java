/*
 * Keeps the file's contents in one in-memory map, loaded once and then used for every read and
 * commit without rereading the file, so later changes to the file from elsewhere aren't seen. Only
 * string and string-set values exist: load and write each handle just <string> and <set> elements.
 * An Editor holds its changes apart from the map until commit, which locks the preferences and
 * then the editor, merges the changes and rewrites the file. Reads and commit synchronize on this
 * object, so within one process they don't interleave.
 */
package com.gz.file.xml;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences semantics on an XML file at any path: read on first use, written back whole on
 * commit or apply, in the {@code <map>} format of Android's own preference files. The mode is taken
 * for the same signature; a file on shared storage has no per-app mode.
 */
public class XmlSharedPreferences {

    private final File mFile;
    /**
     * Null until the first map() call; after that it is the one copy every read and commit uses.
     */
    private Map<String, Object> mMap;

    public XmlSharedPreferences(File file, int mode) {
        this.mFile = file;
    }

    /**
     * Not synchronized itself; every caller holds this object's lock, so load runs at most once,
     * and a map left partial by a read error is kept, not retried.
     */
    private Map<String, Object> map() {
        if (mMap == null) {
            mMap = load();
        }
        return mMap;
    }

    public synchronized Map<String, ?> getAll() {
        // A shallow copy: callers can't add or drop cached keys, though the set values inside are
        // the cached objects.
        return new HashMap<String, Object>(map());
    }

    public synchronized String getString(String key, String defValue) {
        Object value = map().get(key);
        // A missing key and a set stored under the key both give defValue.
        return value instanceof String ? (String) value : defValue;
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Object value = map().get(key);
        // A copy of the stored set is returned, so changing it leaves the cache alone.
        return value instanceof Set ? new HashSet<String>((Set<String>) value) : defValues;
    }

    public synchronized boolean contains(String key) {
        // Also true for a key holding a set.
        return map().containsKey(key);
    }

    public Editor edit() {
        // Each call gives a new editor with its own pending changes; nothing reaches the map until
        // commit.
        return new Editor();
    }

    private Map<String, Object> load() {
        Map<String, Object> map = new HashMap<String, Object>();
        // A missing file reads as an empty map, and the first commit creates it.
        if (!mFile.exists()) {
            return map;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(mFile);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Non-null only between a <set> start tag and its end tag, so <string> children go
            // into that set and top-level <string> elements go into the map by name.
            Set<String> set = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "set".equals(parser.getName())) {
                    set = new HashSet<String>();
                    map.put(parser.getAttributeValue(null, "name"), set);
                } else if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    if (set != null) {
                        // nextText reads the element's text and moves to its end tag.
                        set.add(parser.nextText());
                    } else {
                        String name = parser.getAttributeValue(null, "name");
                        map.put(name, parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG && "set".equals(parser.getName())) {
                    set = null;
                }
            }
        } catch (Exception e) {
            // Any read or parse error keeps the entries read so far; a file cut off after its
            // first <string>, for example, gives a map holding just that key.
            Log.w(XmlSDK.LOG_TAG, "read " + mFile.getAbsolutePath() + " failed: " + e);
        } finally {
            close(in);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private boolean write(Map<String, Object> map) {
        OutputStream out = null;
        try {
            // Opening the stream empties the file, and the whole map is then written into it in
            // one pass.
            out = new FileOutputStream(mFile);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "map");
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Anything not a Set is cast to String; the editor only ever stores strings and
                // sets, which keeps that cast valid.
                if (entry.getValue() instanceof Set) {
                    // Set members are written without name attributes, which matches how load
                    // collects them.
                    serializer.startTag(null, "set").attribute(null, "name", entry.getKey());
                    for (String value : (Set<String>) entry.getValue()) {
                        serializer.startTag(null, "string").text(value).endTag(null, "string");
                    }
                    serializer.endTag(null, "set");
                } else {
                    serializer.startTag(null, "string").attribute(null, "name", entry.getKey())
                            .text((String) entry.getValue()).endTag(null, "string");
                }
            }
            serializer.endTag(null, "map");
            serializer.endDocument();
            return true;
        } catch (IOException e) {
            Log.w(XmlSDK.LOG_TAG, "write " + mFile.getAbsolutePath() + " failed: " + e);
            return false;
        } finally {
            // The stream is closed on both paths, and a failing close is ignored.
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Collects changes; commit applies a clear first, then the puts and removes, and writes the file.
     */
    public final class Editor {
        /**
         * Key to new value; a null value marks the key for removal.
         */
        private final Map<String, Object> mModified = new HashMap<String, Object>();
        private boolean mClear;

        public synchronized Editor putString(String key, String value) {
            mModified.put(key, value);
            return this;
        }

        public synchronized Editor putStringSet(String key, Set<String> values) {
            // The set is copied, so later changes by the caller don't alter the pending value; a
            // null set marks the key for removal, as remove does.
            mModified.put(key, values == null ? null : new HashSet<String>(values));
            return this;
        }

        /**
         * A null value marks a key to remove, as putString(key, null) does in SharedPreferences.
         */
        public synchronized Editor remove(String key) {
            mModified.put(key, null);
            return this;
        }

        public synchronized Editor clear() {
            mClear = true;
            return this;
        }

        public boolean commit() {
            // The preferences lock comes first, so reads wait for the whole merge; the editor lock
            // keeps concurrent puts from changing mModified during the loop.
            synchronized (XmlSharedPreferences.this) {
                synchronized (this) {
                    Map<String, Object> map = map();
                    // Clear is applied before the pending changes, so clear().putString("a","1")
                    // leaves only a.
                    if (mClear) {
                        map.clear();
                        mClear = false;
                    }
                    for (Map.Entry<String, Object> entry : mModified.entrySet()) {
                        // putString("b","x") followed by remove("b") on one editor leaves only the
                        // null, so b is removed.
                        if (entry.getValue() == null) {
                            map.remove(entry.getKey());
                        } else {
                            map.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // Emptying the pending changes lets the editor be reused. The map already
                    // holds the changes, so reads see them even if write returns false.
                    mModified.clear();
                    return write(map);
                }
            }
        }

        public void apply() {
            // Unlike SharedPreferences.apply, this writes on the calling thread before it returns,
            // and the result is dropped.
            commit();
        }
    }
}
