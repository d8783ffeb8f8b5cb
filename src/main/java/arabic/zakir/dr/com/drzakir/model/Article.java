/*
 * Serializable article model with JSON conversion, serializable so it can be put whole into Intent
 * extras. toJson and fromJson share the KEY_ constants. fromJson returns null when any key is
 * missing or has the wrong type. ArticleLink pairs an ID with a text and builds a JSON address
 * from that ID.
 */
package arabic.zakir.dr.com.drzakir.model;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Article implements Serializable {
    /**
     * toJson and fromJson use the same constants, so a round trip keeps every field.
     */
    public static String KEY_TITLE = "title",
            KEY_ID = "id",
            KEY_QUESTION = "question",
            KEY_BODY = "body",
            KEY_DATE="date";
    private int id;
    private String title, question, body;
    private String date;

    // This is to dynamically generate url to this article's webpage
    private String URL_FORMAT = "http://articles.app.example/article/%d";

    public Article(int id, String title, String question, String body, String date) {
        this.id = id;
        this.title = title;
        this.question = question;
        this.body = body;
        this.date=date;
    }

    public String getBody() {
        return body;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestion() {
        return question;
    }

    public String getUrl() {
        // Locale.ENGLISH keeps the digits ASCII even on a device with an Arabic locale, where %d
        // would otherwise print Arabic-Indic digits.
        return String.format(Locale.ENGLISH, URL_FORMAT, id);
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        // The question and the date are left out of this text.
        return String.format(Locale.ENGLISH, "ID:%d\nTitle:%s\nBody:%s", getId(), title, body);
    }

    public static Article fromJson(JSONObject json) {
        // Stays null if any of the five reads throws JSONException, so callers of fromJson must
        // check the result for null.
        Article model = null;
        try {
            model = new Article(
                    json.getInt(Article.KEY_ID),
                    json.getString(Article.KEY_TITLE),
                    json.getString(Article.KEY_QUESTION),
                    json.getString(Article.KEY_BODY),
                    json.getString(Article.KEY_DATE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    public static class ArticleLink {
        private int id;
        private String text;

        /**
         * Static, so every ArticleLink shares it. For id 7 the URL ends in "/articlesText/7.json".
         */
        public static String URL_FORMAT = "http://app.example/new/articlesText/%d.json";

        public ArticleLink(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public int getId() {
            return id;
        }

        public String getIdString() {
            return String.valueOf(id);
        }

        public String getUrl() {
            return String.format(Locale.ENGLISH, URL_FORMAT, id);
        }
    }

    // Convert a model class to JSON
    public static String toJson(Article model) {
        JSONObject json = new JSONObject();
        try {
            json.put(Article.KEY_ID, model.getId());
            json.put(Article.KEY_TITLE, model.getTitle());
            json.put(Article.KEY_QUESTION, model.getQuestion());
            json.put(Article.KEY_BODY, model.getBody());
            // With org.json, putting a null value removes the key. A null date therefore leaves
            // "date" out of the output, and fromJson on that output returns null.
            json.put(Article.KEY_DATE,model.getDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
