/*
 * Backs the saved-articles list with a caller-owned List<Article>. addArticle and removeArticle
 * change that list and notify the RecyclerView for that one position. A row tap is reported to the
 * listener. The remove button deletes the stored copy through SavedArticles and then reports the
 * removal; the row stays in the list until the listener calls removeArticle.
 */
package arabic.zakir.dr.com.drzakir.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arabic.zakir.dr.com.drzakir.model.Article;
import arabic.zakir.dr.com.drzakir.util.SavedArticles;

import com.drzakir.arabic.R;

import java.util.List;

/**
 * Saved articles, one row each: a tap opens the article, the remove button deletes its saved file
 * and tells the listener.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleHolder> {

    public interface ArticleClickListener {
        void onArticleClicked(Article article);
        void onArticleFavoriteRemoved(Article article);
    }

    private List<Article> articles;
    private Context context;
    private ArticleClickListener listener;

    /**
     * The list is used as given, not copied, so outside changes show up only after a notify.
     */
    public ArticleAdapter(List<Article> articles, Context context) {
        this.articles = articles;
        this.context = context;
    }

    /**
     * Must be set before any row is tapped, because both click handlers call the listener
     * directly.
     */
    public void setListener(ArticleClickListener listener) {
        this.listener = listener;
    }

    public void addArticle(Article article) {
        articles.add(article);
        // The new item is the last one, so its position is size minus one: a list of 3 notifies
        // position 2.
        notifyItemInserted(articles.size() - 1);
    }

    public void removeArticle(Article article) {
        // Matched with List.indexOf, so by the element's equals; an article not in the list
        // changes nothing.
        int position = articles.indexOf(article);
        if (position >= 0) {
            articles.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleHolder(LayoutInflater.from(context).inflate(R.layout.item_article, parent, false));
    }

    @Override
    public void onBindViewHolder(ArticleHolder holder, int position) {
        final Article article = articles.get(position);
        holder.title.setText(article.getTitle());
        // Handlers are attached again on every bind because holders are reused across positions;
        // each one captures this bind's article.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onArticleClicked(article);
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is cleared before the listener hears of it, so a listener that reloads
                // from storage no longer sees the article.
                new SavedArticles(context).delete(String.valueOf(article.getId()));
                listener.onArticleFavoriteRemoved(article);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    static class ArticleHolder extends RecyclerView.ViewHolder {
        TextView title;
        View remove;

        ArticleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            remove = itemView.findViewById(R.id.remove);
        }
    }
}
