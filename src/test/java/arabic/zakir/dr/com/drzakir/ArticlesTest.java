/*
 * Drives the articles page of MainActivity with the Main.Served rule active. The first open of row
 * 0 comes from the network. The server is then stopped, and row 0 opens again from the cache,
 * while row 1, never fetched, fails with a toast.
 */
package arabic.zakir.dr.com.drzakir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import arabic.zakir.dr.com.drzakir.model.Article;

import com.drzakir.arabic.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The articles page loads an article from the stand-in host, or from the cache. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {
    @Rule
    public final Main.Served served = new Main.Served();

    /**
     * Clicks the row and waits for the background task to start an activity. Then it checks that
     * the target is ArticleViewActivity and returns the Article it carried.
     */
    private static Article open(ShadowActivity shadow, ListView list, int position) throws InterruptedException {
        list.performItemClick(null, position, position);
        Main.until(() -> shadow.peekNextStartedActivity() != null);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), opened.getComponent().getClassName());
        return (Article) opened.getSerializableExtra("Article");
    }

    @Test
    public void opensAnArticleFromTheHostOrTheCache() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        ListView list = (ListView) FavoritesTest.page(activity, ArticlesFragment.class);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("Why do Muslims fast?", open(shadow, list, 0).getQuestion());

        served.server.stop();
        // With the host stopped, this can only succeed because the first open saved article 1 to
        // the cache.
        assertEquals("Fasting", open(shadow, list, 0).getTitle());
        // Row 1 is article 2, which was never fetched, so the cache misses and the fetch fails.
        list.performItemClick(null, 1, 1);
        Main.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The article could not be loaded", ShadowToast.getTextOfLatestToast());
    }
}
