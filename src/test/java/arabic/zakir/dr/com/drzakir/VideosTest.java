package arabic.zakir.dr.com.drzakir;

import static arabic.zakir.dr.com.drzakir.FavoritesTest.list;
import static arabic.zakir.dr.com.drzakir.FavoritesTest.page;
import static arabic.zakir.dr.com.drzakir.FavoritesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import arabic.zakir.dr.com.drzakir.favorites.FavoriteVideosFragment;
import arabic.zakir.dr.com.drzakir.util.SavedVideos;

import com.drzakir.arabic.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The videos page against the stand-in YouTube Data API. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    @Rule
    public final Main.Served served = new Main.Served();

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position, R.id.title)).getText().toString();
    }

    /**
     * Types the text, presses search and returns the videos list with the row count the test
     * expects; an empty text brings back the newest videos.
     */
    private RecyclerView search(String text, int rows) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.search_field)).setText(text);
        activity.findViewById(R.id.search_button).performClick();
        return list(activity, VideosFragment.class, rows);
    }

    @Test
    public void listsTheNewestPageThenTheRestWithDetails() throws Exception {
        // The first page holds ten rows. Views and duration come later from a separate details
        // request, so the test waits before reading them.
        RecyclerView rv = list(activity, VideosFragment.class, 10);
        assertEquals("Questions and answers on the Quran", title(rv, 0));
        Main.until(() -> "٥٣١٠".equals(((TextView) row(rv, 0, R.id.views)).getText().toString()));
        assertEquals("PT18M30S", ((TextView) row(rv, 0, R.id.duration)).getText().toString());
        rv.scrollToPosition(9);
        rv.scrollBy(0, 5000);
        list(activity, VideosFragment.class, 12);
    }

    @Test
    public void searchesAndGoesBackToTheNewest() throws Exception {
        RecyclerView rv = search("quran QUESTIONS", 1);
        assertEquals("Questions and answers on the Quran", title(rv, 0));
        search("", 10);
        // With the server stopped, the next search fails: no rows, a toast, and the progress view
        // hidden again.
        served.server.stop();
        search("Islam", 0);
        Main.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(View.GONE, page(activity, VideosFragment.class).findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void favouritesAVideoForTheFavouritesPage() throws Exception {
        RecyclerView rv = list(activity, VideosFragment.class, 10);
        SavedVideos saved = new SavedVideos(activity);
        // Each tap on the favourite button toggles the stored copy, keyed by the video id. Two
        // taps on row 0 leave nothing stored, so only row 1's video reaches the favourites page.
        row(rv, 0, R.id.favorite).performClick();
        assertTrue(saved.exists("vQ1aT0mZk07"));
        row(rv, 0, R.id.favorite).performClick();
        assertFalse(saved.exists("vQ1aT0mZk07"));
        row(rv, 1, R.id.favorite).performClick();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Pager item 2 is expected to hold the favourite videos list.
        assertEquals("Answers to common questions", title(list(activity, FavoriteVideosFragment.class, 1), 0));
    }

    @Test
    public void playsInTheAppWhenTheYouTubeAppIsThere() throws Exception {
        RecyclerView rv = list(activity, VideosFragment.class, 10);
        // With nothing handling the player intent, the stub player fails with SERVICE_MISSING and
        // an error dialog appears.
        row(rv, 0, R.id.play).performClick();
        Main.until(() -> ShadowDialog.getLatestDialog() != null);
        activity.onBackPressed();

        // Once installYouTube makes the player intent resolvable, the player fragment opens in
        // main_container and its view shows the video id; back must remove it again.
        FavoritesTest.installYouTube(activity);
        row(rv, 1, R.id.play).performClick();
        Main.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_container) != null);
        View screen = activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        assertEquals("vQ1aT0mZk12", ((TextView) screen).getText().toString());
        activity.onBackPressed();
        Main.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_container) == null);
    }
}
