/*
 * Exercises the favourites pages through MainActivity's pager with the Main.Served rule active.
 * Helpers find a page's fragment view, wait for its list to reach a row count, lay it out, and
 * reach into one row. Storage is filled through SavedVideos and SavedArticles before the activity
 * starts, so the pages read it on load.
 */
package arabic.zakir.dr.com.drzakir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import arabic.zakir.dr.com.drzakir.favorites.FavoriteArticlesFragment;
import arabic.zakir.dr.com.drzakir.favorites.FavoriteVideosFragment;
import arabic.zakir.dr.com.drzakir.model.Article;
import arabic.zakir.dr.com.drzakir.model.Video;
import arabic.zakir.dr.com.drzakir.util.SavedArticles;
import arabic.zakir.dr.com.drzakir.util.SavedVideos;

import com.drzakir.arabic.R;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pager and its favourites pages, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    @Rule
    public final Main.Served served = new Main.Served();

    /**
     * Only fragments the pager has already created are searched, so the caller must move to or
     * near the page first; otherwise this throws AssertionError.
     */
    static View page(MainActivity activity, Class<?> type) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static RecyclerView list(MainActivity activity, Class<?> type, int rows) throws InterruptedException {
        RecyclerView rv = page(activity, type).findViewById(R.id.rv);
        // The adapter may arrive after a background load, so the wait checks both that it exists
        // and that it has the expected count.
        Main.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        // Without a measure and layout no holders are made, and findViewHolderForAdapterPosition
        // would return null. The 320 by 2000 box is tall enough for the rows used here.
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 2000);
        return rv;
    }

    static View row(RecyclerView rv, int position, int id) {
        // Works only on rows placed by the layout in list; a position outside it gives a null
        // holder.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Lets something handle the standalone player's intent, as the YouTube app would. */
    static void installYouTube(Activity activity) {
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.google.android.youtube";
        player.activityInfo.name = "Player";
        // Registers a handler for the player's ACTION_PLAY intent; before this call, nothing
        // resolves that intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(YouTubeStandalonePlayer.ACTION_PLAY), player);
    }

    private static Video video(String videoId, String title) {
        // The thumbnail URL is built from the id, so every test video has a distinct thumbnail.
        return new Video(videoId, title, "http://img.example/" + videoId + ".jpg");
    }

    @Test
    public void emptyFavouritePagesSayNothingIsSaved() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Index 2 is the favourite-videos page, checked through the same getPageTitle path the
        // tabs use.
        assertEquals("Favourite videos", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        list(activity, FavoriteVideosFragment.class, 0);
        pager.setCurrentItem(3);
        list(activity, FavoriteArticlesFragment.class, 0);
        // With nothing saved, both pages show their empty-state text.
        assertEquals(View.VISIBLE, page(activity, FavoriteVideosFragment.class).findViewById(R.id.no_vids_tv).getVisibility());
        assertEquals(View.VISIBLE, page(activity, FavoriteArticlesFragment.class).findViewById(R.id.no_articles_tv).getVisibility());
    }

    @Test
    public void favouriteVideosAreListedSharedPlayedAndRemoved() throws Exception {
        SavedVideos saved = new SavedVideos(RuntimeEnvironment.getApplication());
        saved.save(video("vid1", "First"));
        saved.save(video("vid2", "Second"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        ShadowActivity shadow = shadowOf(activity);
        RecyclerView rv = list(activity, FavoriteVideosFragment.class, 2);
        assertEquals(View.GONE, page(activity, FavoriteVideosFragment.class).findViewById(R.id.no_vids_tv).getVisibility());
        String first = ((TextView) row(rv, 0, R.id.title)).getText().toString();
        // The saved order is not fixed, so the id is worked out from whichever title came first:
        // "First" means vid1.
        String firstId = first.equals("First") ? "vid1" : "vid2";

        row(rv, 0, R.id.share).performClick();
        Intent shared = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.youtube.com/watch?v=" + firstId, shared.getStringExtra(Intent.EXTRA_TEXT));

        row(rv, 0, R.id.play).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no player installed, a dialog appears and no activity is started.
        assertEquals(null, shadow.getNextStartedActivity());

        installYouTube(activity);
        row(rv, 0, R.id.play).performClick();
        Intent play = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(firstId, play.getStringExtra("video_id"));
        // Clears the earlier dialog, so the assertion after SERVICE_MISSING sees a dialog raised
        // by that result alone.
        ShadowDialog.reset();
        shadow.receiveResult(play, Activity.RESULT_CANCELED,
                new Intent().putExtra(YouTubeStandalonePlayer.EXTRA_RESULT, "SERVICE_MISSING"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        row(rv, 0, R.id.play).performClick();
        play = shadow.peekNextStartedActivityForResult().intent;
        shadow.receiveResult(play, Activity.RESULT_CANCELED,
                new Intent().putExtra(YouTubeStandalonePlayer.EXTRA_RESULT, "INTERNAL_ERROR"));
        // A result other than SERVICE_MISSING is shown as a toast that includes the result name.
        assertEquals("Error preparing the player (INTERNAL_ERROR)", ShadowToast.getTextOfLatestToast());

        row(rv, 0, R.id.favorite).performClick();
        // Unchecking the favourite both deletes the saved entry and drops the row, leaving 1 of 2.
        assertFalse(saved.exists(firstId));
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void favouriteArticlesOpenAndAreRemoved() throws Exception {
        SavedArticles saved = new SavedArticles(RuntimeEnvironment.getApplication());
        saved.save("7", Article.toJson(new Article(7, "Seven", "Q7", "B7", "2020-01-07")));
        saved.save("8", Article.toJson(new Article(8, "Eight", "Q8", "B8", "2020-01-08")));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        RecyclerView rv = list(activity, FavoriteArticlesFragment.class, 2);

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), opened.getComponent().getClassName());
        Article article = (Article) opened.getSerializableExtra("Article");
        assertNotNull(article);

        row(rv, 0, R.id.remove).performClick();
        assertFalse(saved.exists(String.valueOf(article.getId())));
        // The remove button has deleted the stored copy and the listener has taken the row out.
        assertEquals(1, rv.getAdapter().getItemCount());

        RecyclerView.Adapter<?> before = rv.getAdapter();
        // Pausing and resuming makes the page load again, which swaps in a new adapter; the wait
        // is for that swap.
        controller.pause().resume();
        Main.until(() -> rv.getAdapter() != before);
        // The reload reads storage, which now holds only the one article that was not removed.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void favouritePagesClosedWhileLoadingDoNotCrash() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(3);
        // Destroyed while the favourite pages may still be loading in the background.
        controller.pause().stop().destroy();
        // Tasks run one at a time, so this one's result comes after the pages' results.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        // The test passes if every result is delivered to the destroyed pages without an
        // exception.
        Main.until(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }
}
