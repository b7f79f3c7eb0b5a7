/*
 * Checks GlobalUtil's input validators, date comparison, double-click guard and first-launch flag,
 * and DataCleanManager's cache size and cleaning. It runs under Robolectric so a Context,
 * preferences and the shadowed system clock are available.
 */
package com.velbetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GlobalUtilTest {

    @Test
    public void idCardNumbersNeedABirthDateAndTheirCheckCharacter() {
        // The two valid numbers differ only in the case of the check character, and both pass.
        assertTrue(GlobalUtil.isIdCard("11010519491231002X"));
        assertTrue(GlobalUtil.isIdCard("11010519491231002x"));
        // A wrong check character, a birth date with month 13 and a 16-digit number all fail, and
        // null gives false instead of throwing.
        assertFalse(GlobalUtil.isIdCard("110105194912310021"));
        assertFalse(GlobalUtil.isIdCard("110105194913310029"));
        assertFalse(GlobalUtil.isIdCard("1101051949123100"));
        assertFalse(GlobalUtil.isIdCard(null));
    }

    @Test
    public void phonesAndEmails() {
        // A mobile number needs 11 digits starting with 1; an email domain needs a dot.
        assertTrue(GlobalUtil.isMobilePhone("13912345678"));
        assertFalse(GlobalUtil.isMobilePhone("23912345678"));
        assertFalse(GlobalUtil.isMobilePhone("1391234567"));
        assertTrue(GlobalUtil.isEmail("a.b@mail.example"));
        assertFalse(GlobalUtil.isEmail("a.b@mail"));
    }

    @Test
    public void datesCompareAsDays() {
        // True when the first date is the same day or earlier, also across a year end; text that
        // is not a date gives false rather than an exception.
        assertTrue(GlobalUtil.compareTime("2026-12-15", "2026-12-15"));
        assertTrue(GlobalUtil.compareTime("2026-12-15", "2027-01-02"));
        assertFalse(GlobalUtil.compareTime("2026-12-16", "2026-12-15"));
        assertFalse(GlobalUtil.compareTime("someday", "2026-12-15"));
    }

    @Test
    public void aSecondClickWithinHalfASecondIsIgnored() {
        // The clock moves a second first so the first call counts as a fresh click. A call at the
        // same instant is a double click, and one 600 ms later, past the half second, is not.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        assertFalse(GlobalUtil.isFastDoubleClick());
        assertTrue(GlobalUtil.isFastDoubleClick());
        ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(600));
        assertFalse(GlobalUtil.isFastDoubleClick());
    }

    @Test
    public void firstEnterUntilHomeWritesTheFlag() {
        Context app = RuntimeEnvironment.getApplication();
        // Fresh preferences give true; storing false under ISFIRST with a synchronous commit makes
        // the next call false.
        assertTrue(GlobalUtil.isFirstEnter(app));
        app.getSharedPreferences(GlobalUtil.GUIDE_SHARED, 0).edit().putString(GlobalUtil.ISFIRST, "false").commit();
        assertFalse(GlobalUtil.isFirstEnter(app));
    }

    @Test
    public void cacheSizeIsZeroBytesAfterCleaning() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "sub");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a"))) {
            out.write(new byte[2048]);
        }
        // The 2048 bytes sit in a subdirectory and still count, giving 2048 / 1024 = 2.00KB; after
        // both cleans the size reads 0.0Byte and the cache directory itself remains.
        assertEquals("2.00KB", DataCleanManager.getCacheSize(app.getCacheDir()));
        DataCleanManager.cleanInternalCache(app);
        DataCleanManager.cleanExternalCache(app);
        assertEquals("0.0Byte", DataCleanManager.getCacheSize(app.getCacheDir()));
        assertTrue(app.getCacheDir().isDirectory());
    }
}
