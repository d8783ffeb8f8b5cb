/*
 * Pins down RateLimiter's count and time window, and ArticleCache's refusal to overwrite and its
 * eviction of the oldest file once 500 files are kept.
 */
package arabic.zakir.dr.com.drzakir.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The rules under the videos and articles pages: RateLimiter and ArticleCache. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void theTenthFastCallIsLimitedAndAGapStartsOver() throws InterruptedException {
        // Nine quick calls pass and the tenth is limited. The five calls right after it must pass
        // too.
        RateLimiter limiter = new RateLimiter();
        for (int i = 0; i < 9; i++) {
            assertFalse(limiter.isRateLimited());
        }
        assertTrue(limiter.isRateLimited());
        for (int i = 0; i < 5; i++) {
            assertFalse(limiter.isRateLimited());
        }
        // After a gap of more than 500 ms, ten calls pass and the next one is limited.
        Thread.sleep(501);
        for (int i = 0; i < 10; i++) {
            assertFalse(limiter.isRateLimited());
        }
        assertTrue(limiter.isRateLimited());
    }

    @Test
    public void theCacheNeverOverwritesAndEvictsTheOldestAt500() throws Exception {
        ArticleCache cache = new ArticleCache(RuntimeEnvironment.getApplication());
        File dir = cache.cacheDir;
        // Registers block counts for the cache folder, so StatFs queries on it have stats to
        // answer with under Robolectric.
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        assertTrue(cache.save("1", "{\"title\":\"first\"}"));
        // A second save under the same key is refused, and the first text stays.
        assertFalse(cache.save("1", "{\"title\":\"second\"}"));
        assertEquals("first", cache.load("1").getString("title"));

        // Files 1 to 500 get rising modification times (file i at 1000 + i·1000 ms, file 1 at 1000
        // ms), so file 1 is the oldest. Saving a 501st file must evict exactly that one.
        new File(dir, "1").setLastModified(1000);
        for (int i = 2; i <= 500; i++) {
            try (FileWriter writer = new FileWriter(new File(dir, String.valueOf(i)))) {
                writer.write("{}");
            }
            new File(dir, String.valueOf(i)).setLastModified(1000 + i * 1000L);
        }
        assertTrue(cache.save("501", "{}"));
        assertEquals(500, dir.list().length);
        assertFalse(new File(dir, "1").exists());
    }
}
