/*
 * Serializable video model with JSON conversion. The keys are not paired with the fields of the
 * same name. toJson writes thumbnail under KEY_ID, id under KEY_TITLE and title under KEY_THUMB,
 * and fromJson reads the same pairs back, so a round trip returns each value to its own field.
 * fromJson never returns null, though it may return a partly filled object.
 */
package arabic.zakir.dr.com.drzakir.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Serializable {

    /**
     * Only the JSON format depends on these strings. Changing one makes objects stored under the
     * old key unreadable by fromJson.
     */
    public static String KEY_ID = "ID", KEY_TITLE = "TITLE", KEY_THUMB = "THUMB", KEY_DURATION = "DURATION", KEY_VIEWERS = "VIEWERS";

    private String thumbnail;
    private String id;
    private String title;
    private String duration;
    private String viewers;
    private boolean available;

    /**
     * Used by fromJson; every field starts out null and available starts out false.
     */
    public Video () {

    }

    public Video(String thumbnail, String id, String title) {
        setThumbnail(thumbnail);
        setId(id);
        setTitle(title);
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration () {
        return duration;
    }

    public void setDuration (String duration) {
        this.duration = duration;
    }

    public String getViewers () {
        return viewers;
    }

    public void setViewers (String viewers) {
        this.viewers = viewers;
    }

    public boolean isAvailable () {
        return available;
    }

    public static JSONObject toJson (Video video) {
        if (video == null) {
            // A null Video gives a null JSONObject, not an empty one.
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID, video.getThumbnail());
            json.put(KEY_TITLE, video.getId());
            json.put(KEY_THUMB, video.getTitle());
            // With org.json, a null duration or viewers removes that key. Reading the result back
            // then throws at that key, so the later fields stay null.
            json.put(KEY_DURATION, video.getDuration());
            json.put(KEY_VIEWERS, video.getViewers());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static Video fromJson (JSONObject json) {
        // Fields are set one by one, so when a key is missing, for example DURATION, the fields
        // read before it keep their values and the rest stay null.
        Video video = new Video();
        try {
            video.setThumbnail(json.getString(KEY_ID));
            video.setId(json.getString(KEY_TITLE));
            video.setTitle(json.getString(KEY_THUMB));
            video.setDuration (json.getString(KEY_DURATION));
            video.setViewers(json.getString(KEY_VIEWERS));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return video;
    }
}
