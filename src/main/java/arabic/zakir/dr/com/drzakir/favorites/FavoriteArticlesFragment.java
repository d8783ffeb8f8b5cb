/*
 * Shows the stored favorite articles in a RecyclerView. loadArticles runs an AsyncTask that reads
 * every saved JSON object off the main thread into the shared articles field. Its onPostExecute
 * then builds an adapter, turns each object into an Article and switches between the progress,
 * list and empty-text views. A click opens ArticleViewActivity with the Article in the Intent
 * extras. A removal callback acts only on the adapter that is current at that moment.
 */
package arabic.zakir.dr.com.drzakir.favorites;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import arabic.zakir.dr.com.drzakir.ArticleViewActivity;
import arabic.zakir.dr.com.drzakir.adapter.ArticleAdapter;
import arabic.zakir.dr.com.drzakir.model.Article;
import arabic.zakir.dr.com.drzakir.model.TitleProvider;
import arabic.zakir.dr.com.drzakir.util.SavedArticles;

import com.drzakir.arabic.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists saved favorite articles. The list is read from storage and rebuilt into a new adapter on
 * every resume.
 */
public class FavoriteArticlesFragment extends Fragment implements ArticleAdapter.ArticleClickListener, TitleProvider {

    /**
     * Set only in onPostExecute, so it stays null until the first load finishes and is replaced by
     * a new instance on each later load.
     */
    ArticleAdapter adapter;
    /**
     * Written by doInBackground and then iterated by onPostExecute, which reads this field rather
     * than its own parameter; both refer to the same list.
     */
    ArrayList<JSONObject> articles;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fav_articles, container, false);
    }

    @Override
    public void onResume () {
        super.onResume();
        loadArticles();
    }

    private void loadArticles () {
        AsyncTask<Void, Void, List<JSONObject>> task = new AsyncTask<Void, Void, List<JSONObject>>() {
            @Override
            protected List<JSONObject> doInBackground (Void... params) {
                // Storage is read on every load, so articles favourited or removed since the
                // last one are shown as they are now.
                SavedArticles storage = new SavedArticles(getContext());
                articles = storage.loadAll();
                // A null result from storage becomes an empty list, so the loop below adds nothing
                // and the "no articles" text is shown.
                if (articles == null) {
                    articles = new ArrayList<>();
                }
                return articles;
            }

            @Override
            protected void onPostExecute (List<JSONObject> jsonObjects) {
                // The task can finish after the fragment or its view is gone, so the view is
                // touched only while it still exists.
                if (getView() != null) {
                    adapter = new ArticleAdapter(new ArrayList<Article>(), getContext());
                    RecyclerView rv = getView().findViewById(R.id.rv);
                    adapter.setListener(FavoriteArticlesFragment.this);
                    rv.setLayoutManager(new LinearLayoutManager(getContext()));
                    rv.setItemAnimator(new DefaultItemAnimator());
                    rv.setAdapter(adapter);

                    // Each object is converted on its own, so one that throws shows a short toast
                    // with the exception message and the loop goes on to the next.
                    for (JSONObject object : articles) {
                        try {
                            Article article = Article.fromJson(object);
                            adapter.addArticle(article);
                        } catch (Exception e) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    getView().findViewById(R.id.progress).setVisibility(View.GONE);
                    // The empty state is decided by the number of stored objects, not by how many
                    // rows reached the adapter.
                    if (articles.isEmpty()) {
                        getView().findViewById(R.id.no_articles_tv).setVisibility(View.VISIBLE);
                    } else {
                        getView().findViewById(R.id.no_articles_tv).setVisibility(View.GONE);
                    }
                }
            }
        };


        task.execute();
    }

    @Override
    public void onArticleClicked (Article article) {
        Bundle args = new Bundle();
        // Article is Serializable, so the whole object goes into the extras under the key
        // "Article".
        args.putSerializable("Article", article);
        Intent i = new Intent(getActivity(), ArticleViewActivity.class);
        i.putExtras(args);
        startActivity(i);
    }

    @Override
    public void onArticleFavoriteRemoved (Article article) {
        // Only the row in the adapter is removed here; this fragment makes no storage call for the
        // removal.
        adapter.removeArticle(article);
    }

    @Override
    public String getTitle (Context context) {
        // Resolved through the Context that is passed in rather than the fragment's own, so it can
        // run while the fragment is not attached.
        return context.getResources().getText(R.string.fav_articles).toString();
    }
}
