/*
 * Stand-in for the servers the app calls and that can't be reached here: the YouTube Data API
 * (search and videos) and the host of the article JSON files. It answers on 127.0.0.1 from
 * data.json beside it; tests and the start command point VideoSearch.apiUrl and
 * Article.ArticleLink.URL_FORMAT at url().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    private static final Pattern ARTICLE = Pattern.compile(".*/articlesText/(\\d+)\\.json");

    private final HttpServer server;
    private final JSONObject data;

    private StandInServer() throws IOException, JSONException {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start() throws IOException, JSONException {
        return new StandInServer();
    }

    /** The base address, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Matcher article = ARTICLE.matcher(path);
        JSONObject answer = null;
        try {
            if (path.endsWith("/search")) {
                answer = search(query);
            } else if (path.endsWith("/videos")) {
                answer = videos(query.get("id"));
            } else if (article.matches()) {
                answer = find("articles", Integer.parseInt(article.group(1)));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject search(Map<String, String> query) throws JSONException {
        JSONArray videos = data.getJSONArray("videos");
        List<JSONObject> found = new ArrayList<>();
        // Matches titles only, ignoring case, and needs every word; an empty q keeps every video.
        // The API ranks by relevance over more than titles.
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            boolean all = true;
            for (String word : words) {
                all &= video.getString("title").toLowerCase(Locale.ROOT).contains(word);
            }
            if (all) {
                found.add(video);
            }
        }
        if ("date".equals(query.get("order"))) {
            found.sort((a, b) -> b.optString("published").compareTo(a.optString("published")));
        }
        // pageToken is a plain offset such as "10", unlike the API's opaque tokens; maxResults
        // defaults to 5, as in the API.
        int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        int to = Math.min(found.size(), from + Integer.parseInt(query.getOrDefault("maxResults", "5")));
        JSONArray items = new JSONArray();
        for (JSONObject video : found.subList(Math.min(from, to), to)) {
            items.put(new JSONObject()
                    .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))
                    .put("snippet", new JSONObject()
                            .put("title", video.getString("title"))
                            .put("thumbnails", new JSONObject().put("high", new JSONObject()
                                    .put("url", url() + "thumbs/" + video.getString("id") + ".jpg")))));
        }
        JSONObject answer = new JSONObject().put("items", items);
        return to < found.size() ? answer.put("nextPageToken", String.valueOf(to)) : answer;
    }

    /**
     * Always sends contentDetails and statistics whatever part asks for, and finds one id only,
     * where the API takes a comma-separated list; no key is checked anywhere.
     */
    private JSONObject videos(String id) throws JSONException {
        JSONArray items = new JSONArray();
        JSONObject video = find("videos", id);
        if (video != null) {
            items.put(new JSONObject().put("id", id)
                    .put("contentDetails", new JSONObject().put("duration", video.getString("duration")))
                    .put("statistics", new JSONObject().put("viewCount", video.getString("views"))));
        }
        return new JSONObject().put("items", items);
    }

    private JSONObject find(String list, Object id) throws JSONException {
        JSONArray entries = data.getJSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).get("id").equals(id)) {
                return entries.getJSONObject(i);
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return query;
    }
}
