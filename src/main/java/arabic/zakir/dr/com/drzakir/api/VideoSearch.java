/*
 * Pages through the videos of one YouTube channel with the Data API search endpoint, newest first
 * when there is no query and by relevance when there is one. search starts a fresh listing and
 * loadNextPage continues it; both go through fetch, which builds the URL from the query and
 * nextPageToken fields and queues a Volley request. The response listener stores the next page
 * token, reports each video and then completion to the Callback given at construction. A new
 * search cancels requests still pending under listTag, so late pages of an old search cannot reach
 * the listener or overwrite the token.
 */
package arabic.zakir.dr.com.drzakir.api;

import android.util.Log;

import arabic.zakir.dr.com.drzakir.AppController;
import arabic.zakir.dr.com.drzakir.model.Video;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSearch {
    public static String apiKey = "YOUR_YOUTUBE_API_KEY";
    public static String apiUrl = "https://www.googleapis.com/youtube/v3/";

    /**
     * These fields are state shared between calls: buildUrl reads both, and each response
     * overwrites nextPageToken before the next loadNextPage.
     */
    public String query;
    public String nextPageToken;

    Callback listener;

    String order = "date";

    private String listTag = "LIST_REQUEST";

    public VideoSearch(Callback listener) {
        this.listener = listener;
    }

    /**
     * Starts over from the first page: clearing the token means pageTokenParam adds nothing to the
     * URL. Pages still on their way belong to the previous search and are cancelled.
     */
    public void search(String query) {
        AppController.getInstance().getRequestQueue().cancelAll(listTag);
        nextPageToken = null;
        this.query = null;
        fetch(query, null);
    }

    /**
     * For a successful page, onVideo runs once per item that has a videoId and onComplete runs
     * after them; a JSON or network failure calls onError instead, and onComplete is then not
     * called.
     */
    public interface Callback {
        void onVideo(Video video);
        void onError(String error);
        void onComplete();
    }

    /**
     * buildUrl takes the page token from the nextPageToken field, which search clears and each
     * previous response sets.
     */
    private void fetch(String query, String pageToken) {
        this.query = query;

        if (this.query == null || this.query.isEmpty()) {
            order = "date";
        } else {
            order = "relevance";
        }

        String url = buildUrl();

        JsonObjectRequest listRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseResponse(response);
                    }
                    public void parseResponse(JSONObject response) {
                        Log.e("OnResponce", "Done");
                        try {
                            // The token is replaced on every page, so after the last page it is
                            // null and hasNextPage returns false.
                            if (response.has("nextPageToken")) {
                                nextPageToken = response.getString("nextPageToken");
                            } else {
                                nextPageToken = null;
                            }

                            JSONArray items = response.getJSONArray("items");
                            JSONObject currentItem;
                            for (int i = 0; i < items.length(); i++) {
                                currentItem = items.getJSONObject(i);
                                JSONObject idObject = currentItem.getJSONObject("id");
                                JSONObject snippetObject = currentItem.getJSONObject("snippet");
                                // Results whose id carries no videoId are skipped without any
                                // callback.
                                if (!idObject.has("videoId")) {
                                    continue;
                                }
                                String videoID = idObject.getString("videoId");
                                String title = snippetObject.getString("title");
                                // An item without thumbnails.high throws here, which ends the page
                                // with onError and no onComplete.
                                String thumbnail = snippetObject.getJSONObject("thumbnails").getJSONObject("high").getString("url");
                                System.out.println("title: " + title);
                                System.out.println();

                                listener.onVideo(new Video(videoID, title, thumbnail));
                            }
                            listener.onComplete();
                        } catch (JSONException e) {
                            listener.onError(e.getMessage());
                            e.printStackTrace();
                            Log.e("JsonException", "" + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error.getMessage());
                Log.e("VolleyError", "" + error.getMessage());
            }
        });
        Log.e("Link :", "" + listRequest.getUrl());
        listRequest.setShouldCache(false);
        // Not caching and clearing the shared cache makes each page come from the network rather
        // than from a stored copy.
        AppController.getInstance().getRequestQueue().getCache().clear();
        // One attempt plus one retry, both with a 1000 ms timeout.
        listRequest.setRetryPolicy(new DefaultRetryPolicy(
                1000,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(listRequest, listTag);
    }

    private String buildUrl() {
        // With query "a b" and no token the part after maxResults=10 is
        // "&q=a+b&order=relevance&relevanceLanguage=ar&key=" plus the key; with no query and token
        // T it is "&order=date&pageToken=T&key=" plus the key.
        String url = String.format("%ssearch?type=video&part=snippet&channelId=YOUR_CHANNEL_ID&maxResults=10%s%s%s&key=%s",
                apiUrl,
                queryParam(),
                orderParam(),
                pageTokenParam(),
                apiKey);

        // Passing the string through URI percent-encodes non-ASCII characters, such as Arabic
        // query text, as UTF-8; if the string is not a valid URI it is sent unchanged.
        try {
            URI uri = new URI(url);
            url = uri.toASCIIString();
        } catch (URISyntaxException e) {
            return url;
        }
        return url;
    }

    private String queryParam() {
        if (query == null || query.isEmpty()) {
            return "";
        } else {
            // Spaces are sent as '+', so "a b" is sent as "a+b".
            return String.format("&q=%s", query.replace(" ", "+"));
        }
    }

    private String orderParam() {
        // A null or empty query lists newest first; any other query ranks by relevance with Arabic
        // as the preferred language.
        return (query == null || query.isEmpty()) ? "&order=date" : "&order=relevance&relevanceLanguage=ar";
    }

    private String pageTokenParam() {
        return (nextPageToken != null) ? String.format("&pageToken=%s", nextPageToken) : "";
    }

    public void loadNextPage() {
        fetch(query, nextPageToken);
    }

    /**
     * False before any response has set a token and after a page that carried none, so callers can
     * use it to stop paging.
     */
    public boolean hasNextPage() {
        return (nextPageToken != null && !nextPageToken.isEmpty());
    }
}
