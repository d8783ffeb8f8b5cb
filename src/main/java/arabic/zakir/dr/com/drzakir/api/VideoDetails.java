/*
 * Fills in the duration and view count of one listed video by asking the YouTube Data API videos
 * endpoint for its contentDetails and statistics. fetchDetails builds the request and queues it on
 * the shared Volley queue held by AppController. The work happens later in the response listener,
 * which writes straight into the captured Video and then tells the adapter. Network failures leave
 * the video unchanged.
 */
package arabic.zakir.dr.com.drzakir.api;

import arabic.zakir.dr.com.drzakir.AppController;
import arabic.zakir.dr.com.drzakir.adapter.VideoAdapter;
import arabic.zakir.dr.com.drzakir.model.Video;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetails {
    private static String detailsTag = "DETAILS_REQUEST";
    /**
     * The getThumbnail value is what is sent as the id parameter; the method returns at once and
     * the Video changes only when the response arrives.
     */
    public static void fetchDetails(final Video video, final VideoAdapter adapter) {
        String url = VideoSearch.apiUrl + "videos?id=" + video.getThumbnail() + "&part=contentDetails,statistics&key=" + VideoSearch.apiKey;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseResponse(response);
                    }
                    public void parseResponse(JSONObject response) {
                        try {
                            // A missing items array, contentDetails or statistics object throws
                            // JSONException, which ends parsing; fields already set stay set.
                            JSONArray items = response.getJSONArray("items");
                            JSONObject currentItem;
                            for (int i = 0; i < items.length(); i++) {
                                currentItem = items.getJSONObject(i);
                                JSONObject contentDetailsObject = currentItem.getJSONObject("contentDetails");
                                if (contentDetailsObject.has("duration")) {
                                    String duration = contentDetailsObject.getString("duration");
                                    video.setDuration(duration);
                                }
                                JSONObject statisticsObject = currentItem.getJSONObject("statistics");
                                if (statisticsObject.has("viewCount")) {
                                    String viewers = statisticsObject.getString("viewCount");
                                    // Arabic-Indic form of the count, which is what gets stored
                                    char[] arabicChars={'٠','١','٢','٣','٤','٥','٦','٧','٨','٩'};
                                    // Each ASCII digit d becomes arabicChars[d] and any other
                                    // character is copied, so "305" becomes arabicChars[3],
                                    // arabicChars[0], arabicChars[5].
                                    StringBuilder viewersStr=new StringBuilder();
                                    for(int c=0;c<viewers.length();c++){
                                        if(Character.isDigit(viewers.charAt(c))){
                                            viewersStr.append(arabicChars[viewers.charAt(c)-'0']);
                                        }
                                        else{
                                            viewersStr.append(viewers.charAt(c));
                                        }
                                    }
                                    video.setViewers(viewersStr.toString());
                                    // The adapter is called only inside the viewCount branch, so
                                    // an item with a duration but no viewCount changes the Video
                                    // without calling the adapter.
                                    adapter.updateVideo(video);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are ignored; the video keeps its current details
            }
        });

        // With no caching here and the queue's whole cache cleared, each call goes to the network;
        // the clear also drops cached entries of other requests on that queue.
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        // One attempt plus one retry, each timing out after 1000 ms, since a backoff multiplier of
        // 1.0 keeps the timeout from growing.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
            1000,
            1,
            1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, detailsTag);
    }
}
