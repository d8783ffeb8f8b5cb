package arabic.zakir.dr.com.drzakir;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import arabic.zakir.dr.com.drzakir.api.VideoSearch;
import arabic.zakir.dr.com.drzakir.model.Article;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import stubserver.StandInServer;

/** Test helpers: the main looper, where Volley's answers and AsyncTask results land, and the stand-in server. */
public final class Main {
    private Main() {
    }

    /**
     * Polls about every 10 ms for up to 10 s. Each pass first runs every task queued on the main
     * looper, so answers posted there land before the check. If the condition never holds, the
     * test fails.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Starts the stand-in server for each test, points the app's settings at it, and stops it. */
    public static class Served extends ExternalResource {
        public StandInServer server;

        @Override
        protected void before() throws Exception {
            server = StandInServer.start();
            VideoSearch.apiUrl = server.url() + "youtube/v3/";
            Article.ArticleLink.URL_FORMAT = server.url() + "new/articlesText/%d.json";
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
