/*
 * Exercises CommonUtil's per-game account store and its anti-addiction records on Robolectric's
 * database. Both tests call initDaoSession again partway through, to show that a new session on
 * the same database reads back what was saved. saveLoginAccount is keyed by user name, so a repeat
 * login updates that account instead of adding another. deleteLoginAccount marks an account as
 * deleted rather than dropping it, and a later login clears that mark.
 */
package com.sp.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.AntiAddiction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every CommonUtil call in the tests comes after this session is opened on the
        // application's database.
        CommonUtil.initDaoSession(app);
    }

    private static List<String> names(List<Account> accounts) {
        List<String> names = new ArrayList<>();
        for (Account account : accounts) {
            names.add(account.getUserName());
        }
        return names;
    }

    /**
     * The short sleep spaces the saves apart in time, so the last-login queries see a strict order
     * between consecutive logins.
     */
    private void login(String userName, String password, int gameId) throws InterruptedException {
        CommonUtil.saveLoginAccount(app, userName, password, gameId);
        Thread.sleep(5);
    }

    @Test
    public void accountsAreKeptPerGameWithTheLastLoginAndTheDeletedOnes() throws Exception {
        login("alice01", "pw-a", 7);
        login("bobby02", "pw-b", 7);
        login("carol03", "pw-c", 8);
        // This is alice01's second login in game 7, so it updates her row. The count below is 3
        // accounts, not 4, and the password read back is the new one.
        login("alice01", "pw-a2", 7);

        assertEquals("alice01", CommonUtil.getLastLoginAccount().getUserName());
        assertEquals("pw-a2", CommonUtil.getLoginAccount("alice01").getPassword());
        assertEquals(3, CommonUtil.getNotDeleteAccounts().size());

        Account deleted = CommonUtil.deleteLoginAccount("alice01");
        assertEquals("alice01", deleted.getUserName());
        // After the deletion, game 7's effective list holds only bobby02 and its deleted list
        // holds only alice01. Game 8 has nothing deleted, which shows the lists are kept per game
        // id.
        assertEquals(names(CommonUtil.getEffectiveAccount(7)), Arrays.asList("bobby02"));
        assertEquals(names(CommonUtil.getDeletedAccount(7)), Arrays.asList("alice01"));
        assertTrue(CommonUtil.getDeletedAccount(8).isEmpty());
        // The last effective account skips the deleted alice01 and falls back to carol03, the
        // latest live login across games. The last login account still reports alice01.
        assertEquals("carol03", CommonUtil.getLastEffectiveAccount().getUserName());
        assertEquals("alice01", CommonUtil.getLastLoginAccount().getUserName());
        assertFalse(names(CommonUtil.getNotDeleteAccounts()).contains("alice01"));
        // Game 7 still counts 2 accounts here, so this query includes the deleted alice01 as well
        // as bobby02.
        assertEquals(2, CommonUtil.getGameAllAccount(7).size());

        // a new session on the same database (a restart) sees the same; logging in again restores it
        CommonUtil.initDaoSession(app);
        assertEquals(names(CommonUtil.getDeletedAccount(7)), Arrays.asList("alice01"));
        // Logging in again clears alice01's deleted mark, and the effective list then holds both
        // names, alice01 first.
        login("alice01", "pw-a3", 7);
        assertTrue(CommonUtil.getDeletedAccount(7).isEmpty());
        assertEquals(names(CommonUtil.getEffectiveAccount(7)), Arrays.asList("alice01", "bobby02"));

        Account account = CommonUtil.getLoginAccount("bobby02");
        account.setType("1");
        // The two-argument save writes an existing Account back together with a source value.
        // After the new session, both the type and the source are read back from storage.
        CommonUtil.saveLoginAccount(account, "cslogin");
        CommonUtil.initDaoSession(app);
        assertEquals("1", CommonUtil.getLoginAccount("bobby02").getType());
        assertEquals("cslogin", CommonUtil.getLoginAccount("bobby02").getSource());
    }

    @Test
    public void antiAddictionRecordIsKeptPerUser() {
        // Nothing is stored for a user before the first save, so the getter returns null.
        assertNull(CommonUtil.getAntiAddiction("alice01"));

        AntiAddiction record = new AntiAddiction();
        record.setUsername("alice01");
        record.setOnline_date("2024-05-01");
        record.setOnline_time(3);
        record.setIs_upoffline(false);
        CommonUtil.saveAntiAddiction(record);

        AntiAddiction other = new AntiAddiction();
        other.setUsername("bobby02");
        other.setOnline_time(99);
        CommonUtil.saveAntiAddiction(other);

        AntiAddiction stored = CommonUtil.getAntiAddiction("alice01");
        // The fetched record's 3 becomes 6, and saving it updates alice01's record; the reread
        // after the new session still finds 6.
        stored.setOnline_time(stored.getOnline_time() + 3);
        stored.setIs_tip(true);
        stored.setIs_upoffline(true);
        CommonUtil.saveAntiAddiction(stored);

        CommonUtil.initDaoSession(app);
        AntiAddiction reread = CommonUtil.getAntiAddiction("alice01");
        assertEquals("2024-05-01", reread.getOnline_date());
        assertEquals(6, reread.getOnline_time());
        assertTrue(reread.isIs_tip());
        assertTrue(reread.getIs_upoffline());
        // bobby02's value is unchanged by alice01's update, so records are kept apart by user
        // name.
        assertEquals(99, CommonUtil.getAntiAddiction("bobby02").getOnline_time());
    }
}
