/*
 * Lists the article titles from a string array. A tap builds an ArticleLink whose id is the row
 * position plus one, then loads that article in an AsyncTask. The task tries ArticleCache first;
 * on a miss it fetches JSON from the link's URL and caches the raw text. The result either opens
 * ArticleViewActivity or, when both cache and fetch give nothing, shows a toast.
 */
package arabic.zakir.dr.com.drzakir;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import arabic.zakir.dr.com.drzakir.model.Article;
import arabic.zakir.dr.com.drzakir.model.TitleProvider;
import arabic.zakir.dr.com.drzakir.util.ArticleCache;
import arabic.zakir.dr.com.drzakir.util.JsonFetcher;

import com.drzakir.arabic.R;

import org.json.JSONObject;

/**
 * The article titles; a tap loads that article, from the cache or else from the article host,
 * and opens it.
 */
public class ArticlesFragment extends Fragment implements TitleProvider {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_articles, container, false);
        final String[] titles = getResources().getStringArray(R.array.article_titles);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids count from one: the first row, position 0, becomes article 1.
                open(getActivity(), new Article.ArticleLink(position + 1, titles[position]));
            }
        });
        return list;
    }

    /**
     * Static, so the task keeps only the context it is given and no reference to the fragment.
     */
    private static void open(final Context context, final Article.ArticleLink link) {
        new AsyncTask<Void, Void, Article>() {
            @Override
            protected Article doInBackground(Void... params) {
                ArticleCache cache = new ArticleCache(context);
                // A cache hit skips the network entirely, which is why an article opened once
                // still opens with the host down.
                JSONObject json = cache.load(link.getIdString());
                if (json == null) {
                    json = new JsonFetcher().fetchJson(link.getUrl());
                    if (json == null) {
                        return null;
                    }
                    // Only a successful fetch is cached; a failed one returns null, so nothing is
                    // written and the next tap tries the network again.
                    cache.save(link.getIdString(), json.toString());
                }
                return Article.fromJson(json);
            }

            @Override
            protected void onPostExecute(Article article) {
                if (article == null) {
                    Toast.makeText(context, R.string.article_failed, Toast.LENGTH_SHORT).show();
                } else {
                    context.startActivity(new Intent(context, ArticleViewActivity.class).putExtra("Article", article));
                }
            }
        }.execute();
    }

    /**
     * Reads only the context's resources, so it works on a fragment that is not attached.
     */
    @Override
    public String getTitle(Context context) {
        return context.getResources().getText(R.string.articles).toString();
    }
}
