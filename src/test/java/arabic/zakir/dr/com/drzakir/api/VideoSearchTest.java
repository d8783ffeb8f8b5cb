package arabic.zakir.dr.com.drzakir.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import arabic.zakir.dr.com.drzakir.Main;
import arabic.zakir.dr.com.drzakir.adapter.VideoAdapter;
import arabic.zakir.dr.com.drzakir.model.Video;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VideoSearch and VideoDetails against the stand-in YouTube Data API. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest implements VideoSearch.Callback {
    @Rule
    public final Main.Served served = new Main.Served();
    private final List<Video> videos = new ArrayList<>();
    private String error;
    private int pages;

    @Override
    public void onVideo(Video video) {
        videos.add(video);
    }

    @Override
    public void onError(String error) {
        // String.valueOf turns a null message into "null", so even an error without text stops
        // waitForPage.
        this.error = String.valueOf(error);
    }

    @Override
    public void onComplete() {
        pages++;
    }

    private void waitForPage(int page) throws InterruptedException {
        // Waiting for either outcome lets a failed request end the wait at once instead of timing
        // out after 10 s.
        Main.until(() -> pages >= page || error != null);
    }

    @Test
    public void pagesThroughTheNewestVideos() throws Exception {
        VideoSearch search = new VideoSearch(this);
        search.search("");
        waitForPage(1);
        assertEquals(10, videos.size());
        assertEquals("vQ1aT0mZk07", videos.get(0).getThumbnail());
        assertEquals("Questions and answers on the Quran", videos.get(0).getId());
        assertEquals("vQ1aT0mZk12", videos.get(1).getThumbnail());
        assertTrue(search.hasNextPage());
        search.loadNextPage();
        waitForPage(2);
        assertEquals(12, videos.size());
        assertEquals("vQ1aT0mZk09", videos.get(11).getThumbnail());
        assertFalse(search.hasNextPage());
    }

    @Test
    public void aSearchOfTwoWordsFindsTitlesWithBoth() throws Exception {
        new VideoSearch(this).search("Quran questions");
        waitForPage(1);
        assertEquals(1, videos.size());
        assertEquals("Questions and answers on the Quran", videos.get(0).getId());
    }

    @Test
    public void aRefusedConnectionIsAnError() throws Exception {
        // Stopping the server before the search makes the connection fail, so only onError runs
        // and no page is counted.
        served.server.stop();
        new VideoSearch(this).search("");
        waitForPage(1);
        assertNotNull(error);
        assertEquals(0, pages);
    }

    @Test
    public void detailsFillInDurationAndArabicIndicViews() throws Exception {
        Video video = new Video("vQ1aT0mZk04", "The concept of God in major religions", "thumb");
        List<Video> updated = new ArrayList<>();
        // Records each updateVideo call instead of touching any views, so the test can count the
        // updates.
        VideoAdapter adapter = new VideoAdapter(new ArrayList<>()) {
            @Override
            public void updateVideo(Video changed) {
                updated.add(changed);
            }
        };
        VideoDetails.fetchDetails(video, adapter);
        Main.until(() -> !updated.isEmpty());
        assertEquals(1, updated.size());
        assertEquals("PT1H2M3S", video.getDuration());
        // The view count is expected in Arabic-Indic digits.
        assertEquals("١٢٠٤", video.getViewers());
    }
}
