/*
 * Checks that JsonFetcher returns article JSON from the served rule's server, and null both for an
 * unknown id and after that server stops.
 */
package arabic.zakir.dr.com.drzakir.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import arabic.zakir.dr.com.drzakir.Main;
import arabic.zakir.dr.com.drzakir.model.Article;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JsonFetcher against the stand-in article host: the JSON, else null. */
@RunWith(RobolectricTestRunner.class)
public class JsonFetcherTest {

    @Rule
    public final Main.Served served = new Main.Served();

    @Test
    public void fetchesAnArticleOrNull() throws Exception {
        JSONObject json = new JsonFetcher().fetchJson(new Article.ArticleLink(2, "Prayer").getUrl());
        assertEquals("Prayer", Article.fromJson(json).getTitle());
        // Id 99 is meant to be absent, so the fetch yields null rather than throwing.
        assertNull(new JsonFetcher().fetchJson(new Article.ArticleLink(99, "None").getUrl()));
        // Once stopped, the fetch that succeeded above must also give null.
        served.server.stop();
        assertNull(new JsonFetcher().fetchJson(new Article.ArticleLink(2, "Prayer").getUrl()));
    }
}
