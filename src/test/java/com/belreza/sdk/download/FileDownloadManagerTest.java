/*
 * Downloads a 10001-byte file from a MockWebServer through FileDownloadManager and checks that it
 * arrives whole. The dispatcher returns the full body when a request has no Range header and a 206
 * slice when it has one. A listener keeps the finish status, and the test then compares the saved
 * bytes, checks that no part file is left behind and counts the requests.
 */
package com.belreza.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.belreza.test.GameAppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(GameAppHost.Runner.class)
public class FileDownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theFileIsFetchedInRangedPartsAndJoinedInOrder() throws Exception {
        // 10001 bytes, an odd length, so the parts do not split it evenly. Each byte is i*31 cut
        // to a byte, so a misplaced part changes the content.
        final byte[] apk = new byte[10001];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // With no Range header the value is the text "null", which does not match, so the
                // whole file is sent back.
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(String.valueOf(request.getHeader("Range")));
                if (!range.matches()) return new MockResponse().setBody(new Buffer().write(apk));
                int from = Integer.parseInt(range.group(1));
                // The end is clamped to the last index. For example, bytes=5000-10999 is served as
                // 5000 to 10000 inclusive, which is 5001 bytes.
                int to = Math.min(Integer.parseInt(range.group(2)), apk.length - 1);
                return new MockResponse().setResponseCode(206)
                        .setBody(new Buffer().write(Arrays.copyOfRange(apk, from, to + 1)));
            }
        });
        server.start();
        // A one-slot array, so the anonymous listener can hand back the status while the local
        // stays final.
        final DownloadStatus[] finished = new DownloadStatus[1];
        FileDownloadManager.getInstance().registerListener(new DownloadListener() {
            public void onPrepare() {
            }

            public void onProgress(DownloadStatus status) {
            }

            public void onFinish(DownloadStatus status) {
                finished[0] = status;
            }

            public void onFail(String errorMsg) {
            }
        });
        FileDownload download = new FileDownload(server.url("/pkg/game.apk").toString());
        download.setDownloadDir(folder.getRoot().getPath());
        // The directory and suffix come from the test. The saved name game.apk below is the URL's
        // last segment.
        download.setSuffix(".apk");

        FileDownloadManager.getInstance().start(download);
        // The download runs for a fixed 3 s before the server is stopped and the status is
        // checked.
        GameAppHost.run(3000);
        server.shutdown();

        assertNotNull(finished[0]);
        assertEquals(new File(folder.getRoot(), "game.apk").getPath(), finished[0].getSavePath());
        assertArrayEquals(apk, Files.readAllBytes(new File(finished[0].getSavePath()).toPath()));
        // The part file game0 must be gone once the parts have been joined.
        assertFalse(new File(folder.getRoot(), "game0").exists());
        // Three requests in all: the probe, then two ranged parts for the 10001 bytes.
        assertEquals(2, server.getRequestCount() - 1); // one length probe, then one Range request per part
    }
}
