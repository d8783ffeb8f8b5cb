/*
 * Checks SavedVideos and SavedArticles: a save under a key already taken is refused, what was kept
 * loads back field for field, and deleting reports whether anything was there.
 */
package arabic.zakir.dr.com.drzakir.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import arabic.zakir.dr.com.drzakir.model.Article;
import arabic.zakir.dr.com.drzakir.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites stores never overwrite, and what they keep loads back whole. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedVideosKeepTheFirstCopyAndLoadItBack() {
        SavedVideos saved = new SavedVideos(context);
        Video video = new Video("abc", "Title", "http://img.example/abc.jpg");
        video.setDuration("PT1M2S");
        video.setViewers("١٢");
        assertTrue(saved.save(video));
        // Same id with different content: refused, and the first copy stays.
        assertFalse(saved.save(new Video("abc", "Other", "x")));
        Video loaded = saved.load("abc");
        // Comparing the JSON forms covers every field, including the duration and viewers set
        // above.
        assertEquals(Video.toJson(video).toString(), Video.toJson(loaded).toString());
        assertEquals("Title", loaded.getId());
        // delete returns true only while something is stored under the id.
        assertTrue(saved.delete("abc"));
        assertFalse(saved.delete("abc"));
    }

    @Test
    public void savedArticlesKeepTheFirstCopyAndLoadItBack() {
        SavedArticles saved = new SavedArticles(context);
        Article article = new Article(5, "T", "Q", "B", "D");
        assertTrue(saved.save("5", Article.toJson(article)));
        // The refused second save leaves exactly one stored article.
        assertFalse(saved.save("5", Article.toJson(new Article(5, "Other", "Q", "B", "D"))));
        Article loaded = Article.fromJson(saved.load("5"));
        assertEquals(Article.toJson(article), Article.toJson(loaded));
        assertEquals(1, saved.loadAll().size());
    }
}
