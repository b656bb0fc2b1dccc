/*
 * Exercises the file-backed XmlSharedPreferences. Values committed through an editor must be
 * readable by a fresh instance built on the same file, and a clear in an edit must not wipe that
 * edit's own puts. Asking XmlSDK for a store in a folder without the file gives null. A
 * TemporaryFolder gives each test its own directory.
 */
package com.gz.file.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmlSharedPreferencesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void committedValuesSurviveAReload() {
        XmlSDK.getInstance().initSDK(folder.getRoot().getPath());
        XmlSharedPreferences prefs = XmlSDK.getInstance().getXmlSharedPreferences("reload_test", 0);
        // The value holds XML special characters, so reading it back checks that they round-trip
        // through the file unchanged.
        assertTrue(prefs.edit().putString("name", "<a & b>").putString("gone", "x")
                .putStringSet("tags", new HashSet<>(Arrays.asList("one", "two"))).commit());
        assertTrue(prefs.edit().remove("gone").commit());

        File file = new File(folder.getRoot(), "reload_test.xml");
        assertTrue(file.exists());
        XmlSharedPreferences reloaded = new XmlSharedPreferences(file, 0);
        assertEquals("<a & b>", reloaded.getString("name", null));
        assertEquals(new HashSet<>(Arrays.asList("one", "two")), reloaded.getStringSet("tags", null));
        assertFalse(reloaded.contains("gone"));
        // Exactly two keys remain, name and tags; gone was dropped by the second commit.
        assertEquals(2, reloaded.getAll().size());
    }

    @Test
    public void clearRunsBeforeThePutsOfTheSameCommit() {
        File file = new File(folder.getRoot(), "clear_test.xml");
        XmlSharedPreferences prefs = new XmlSharedPreferences(file, 0);
        prefs.edit().putString("old", "1").commit();

        XmlSharedPreferences.Editor editor = prefs.edit();
        // clear is called after putString, yet new survives while old from the earlier commit is
        // gone: the editor applies its clear before its puts, whatever the call order.
        assertTrue(editor.putString("new", "2").clear().commit());
        assertNull(prefs.getString("old", null));
        assertEquals("2", prefs.getString("new", null));
        // A fresh instance on the same file confirms the commit reached disk, not only memory.
        assertEquals("2", new XmlSharedPreferences(file, 0).getString("new", null));
    }

    @Test
    public void anOtherPathGivesNothingWhereNoFileIs() {
        // The folder has no absent.xml, so the lookup is expected to return null rather than an
        // empty store.
        assertNull(XmlSDK.getInstance().getXmlSharedPreferencesFromOhterPath(folder.getRoot().getPath(), "absent", 0));
    }
}
