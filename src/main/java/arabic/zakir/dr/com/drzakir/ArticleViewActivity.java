/*
 * Fills a screen from a serialized Article and keeps a favourite checkbox in step with
 * SavedArticles, keyed by the article id as text. A tap on the box either writes the article's
 * JSON or deletes its entry. The share button sends the article's URL through a chooser.
 */
package arabic.zakir.dr.com.drzakir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import arabic.zakir.dr.com.drzakir.model.Article;
import arabic.zakir.dr.com.drzakir.util.SavedArticles;

import com.drzakir.arabic.R;

/**
 * Shows the Article passed in the "Article" extra, with a favourite toggle and a share button.
 */
public class ArticleViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_view);
        // The extra must be present and hold an Article; the reads below use it without a null
        // check.
        final Article article = (Article) getIntent().getSerializableExtra("Article");
        // The same string key is used for exists, save and delete, so article 3 is stored under
        // "3".
        final String id = String.valueOf(article.getId());
        final SavedArticles savedArticles = new SavedArticles(this);

        ((TextView) findViewById(R.id.title)).setText(article.getTitle());
        ((TextView) findViewById(R.id.question)).setText(article.getQuestion());
        ((TextView) findViewById(R.id.body)).setText(article.getBody());
        ((TextView) findViewById(R.id.date)).setText(article.getDate());

        final CheckBox favorite = findViewById(R.id.favorite);
        // The box starts from storage, so an article saved earlier opens already checked.
        favorite.setChecked(savedArticles.exists(id));
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when onClick runs, so isChecked is the new
                // state: checked saves, unchecked deletes.
                if (favorite.isChecked()) {
                    savedArticles.save(id, Article.toJson(article));
                } else {
                    savedArticles.delete(id);
                }
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                sendIntent.putExtra(Intent.EXTRA_TEXT, article.getUrl());
                sendIntent.setType("text/plain");
                // The chooser wraps the send intent in its EXTRA_INTENT, which is where the test
                // reads the URL back.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
            }
        });
    }
}
