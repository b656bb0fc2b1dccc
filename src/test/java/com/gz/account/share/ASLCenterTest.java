/*
 * Drives the ASLCenter singleton through three saves, one of them repeating a username, and then
 * one delete. It checks both the center's in-memory answers and the shared XML file it writes
 * under external storage. The raw file must not show account names in plain text, while reading it
 * back through XmlSecuritySharedPreference must reveal them.
 */
package com.gz.account.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gz.account.share.bean.UserBean;
import com.gz.account.share.helper.XmlSecuritySharedPreference;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ASLCenterTest {

    @Test
    public void savesListsAndDeletesAccountsInTheEncryptedShareFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ASLCenter center = ASLCenter.getInstance();
        center.initASSDK(context, true);
        center.saveUserBean(user("alice", 1));
        center.saveUserBean(user("bob", 2));
        // Saving alice again with id 3 is expected to replace her entry rather than add one: two
        // cached users remain and she becomes the last user.
        center.saveUserBean(user("alice", 3));

        assertEquals("alice", center.getLastUserBean().getUsername());
        assertEquals(3, center.getLastUserBean().getId());
        JSONArray cache = new JSONArray(center.getUserBeanCache());
        assertEquals(2, cache.length());
        // With two entries and bob at index 1, the resaved alice sits at index 0.
        assertEquals("bob", cache.getJSONObject(1).getString("username"));

        center.deleteUserBeanByAccount("alice");
        // Deleting the last user makes the remaining account, bob, the last one.
        assertEquals("bob", center.getLastUserBean().getUsername());

        String dir = context.getExternalFilesDir("family_info_sec-market").getPath();
        File file = new File(dir, "family_loginInfo-market.xml");
        String raw = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The raw bytes lack bob although the decoded value below contains him, so the value is
        // stored encoded on disk.
        assertFalse(raw.contains("bob"));
        String stored = new XmlSecuritySharedPreference(context, dir, "family_loginInfo-market", Context.MODE_PRIVATE)
                .getString("accountInfor", null);
        assertTrue(stored.contains("bob"));
        assertFalse(stored.contains("alice"));
    }

    private static UserBean user(String name, int id) {
        UserBean user = new UserBean();
        user.setUsername(name);
        user.setPassword("pw-" + name);
        user.setType("1");
        user.setSessionId("s-" + id);
        user.setId(id);
        return user;
    }
}
