/*
 * Starts ArticleViewActivity with an Article in its extra and checks four things: the four text
 * fields, a save on the first favourite tap, a delete on the second tap, and the URL sent by
 * share.
 */
package arabic.zakir.dr.com.drzakir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import arabic.zakir.dr.com.drzakir.model.Article;
import arabic.zakir.dr.com.drzakir.util.SavedArticles;

import com.drzakir.arabic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reading, favouriting and sharing an article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleViewActivityTest {

    @Test
    public void showsFavouritesAndSharesTheArticle() {
        Article article = new Article(3, "Title", "Question?", "Body.", "2019-05-01");
        Intent intent = new Intent().putExtra("Article", article);
        // setup() runs create, start and resume, so the views and listeners exist before the
        // clicks.
        ArticleViewActivity activity = Robolectric.buildActivity(ArticleViewActivity.class, intent).setup().get();
        assertEquals("Title", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Question?", ((TextView) activity.findViewById(R.id.question)).getText().toString());
        assertEquals("Body.", ((TextView) activity.findViewById(R.id.body)).getText().toString());
        assertEquals("2019-05-01", ((TextView) activity.findViewById(R.id.date)).getText().toString());

        SavedArticles saved = new SavedArticles(activity);
        activity.findViewById(R.id.favorite).performClick();
        // Both sides go through toJson, so the saved JSON must rebuild an article with the same
        // fields; a comparison of raw strings is not needed.
        assertEquals(Article.toJson(article), Article.toJson(Article.fromJson(saved.load("3"))));
        // A second click unchecks the box, which takes the delete branch.
        activity.findViewById(R.id.favorite).performClick();
        assertFalse(saved.exists("3"));

        activity.findViewById(R.id.share).performClick();
        // The started activity is the chooser; the real send intent sits inside its EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(article.getUrl(), shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
