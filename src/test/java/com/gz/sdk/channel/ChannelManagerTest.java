/*
 * Builds a minimal zip to serve as the app's APK, with empty META-INF entries whose names carry a
 * value after a prefix, and points the application's sourceDir at it. It checks that
 * ChannelManager returns that suffix for a listed prefix and "0" for a prefix that has no entry.
 */
package com.gz.sdk.channel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheValueOfAMetaInfEntryAndZeroWithoutOne() throws Exception {
        File apk = folder.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.closeEntry();
            // The value lives in the entry name itself, prefix gzchannel_ followed by 1001; the
            // entry has no content.
            zip.putNextEntry(new ZipEntry("META-INF/gzchannel_1001"));
            zip.closeEntry();
        }
        Context context = RuntimeEnvironment.getApplication();
        // Redirects the app's APK path to the built zip before init receives the context.
        context.getApplicationInfo().sourceDir = apk.getPath();

        ChannelManager.getInstance().init(context, Arrays.asList("gzchannel_", "gzadchannel_"));
        assertEquals("1001", ChannelManager.getInstance().getDataFromMetaInf("gzchannel_"));
        assertEquals("0", ChannelManager.getInstance().getDataFromMetaInf("gzadchannel_"));
    }
}
