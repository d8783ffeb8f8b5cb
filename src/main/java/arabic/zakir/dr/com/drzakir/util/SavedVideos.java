/*
 * Stores videos the user keeps, each as the JSON from Video.toJson in a file named by the video's
 * getThumbnail value, under a SavedVids directory on external app storage or, failing that,
 * internal storage. save skips videos already stored, and exists and delete take that same key as
 * the file name. load and loadAll rebuild Video objects with Video.fromJson, leaving out files
 * that are empty or do not parse.
 */
package arabic.zakir.dr.com.drzakir.util;

import android.content.Context;
import android.util.Log;

import arabic.zakir.dr.com.drzakir.model.Video;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedVideos {

    Context context;
    File dir;

    public static String savedDirName = "SavedVids";

    public SavedVideos(Context context) {
        this.context = context;
        try {
            // A null external directory makes exists throw, and the catch moves storage to the
            // internal files directory.
            dir = context.getExternalFilesDir(savedDirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (NullPointerException e) {
            Log.d("Ecternal Dir is null", e.getMessage() == null ? "Unable to create external files directory" : e.getMessage());
            dir = new File(context.getFilesDir().getPath() + File.separator + savedDirName);
            dir.mkdir();
        }
    }

    public boolean save(Video video) {
        // The getThumbnail value is the file name, so exists, delete and load must be given that
        // same value to find this video.
        return exists(video.getThumbnail()) ? false : writeFile(video);
    }

    public boolean delete(String id) {
        return new File(dir + File.separator + id).delete();
    }

    public boolean exists(String id) {
        return dir.exists() && new File(dir + File.separator + id).exists();
    }

    public ArrayList<Video> loadAll() {
        ArrayList<Video> savedVideos = new ArrayList<>();
        File[] files = dir.listFiles();
        Video video;
        for (File file : files) {
            // listFiles has no guaranteed order, so saved videos come back in no particular
            // sequence.
            video = load(file.getName());
            if (video != null) {
                savedVideos.add(video);
            }
        }
        return savedVideos;
    }

    public Video load(String id) {
        Video video = null;
        String json = readFile(id);
        if (json != null){
            try {
                // A JSONException from parsing or fromJson is printed and load returns null, so
                // one bad file does not stop loadAll.
                video = Video.fromJson(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return video;
    }

    private String readFile(String fileName) {
        String contents = "";
        File file = new File(dir.getPath() + File.separator + fileName);
        String line;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while((line=reader.readLine())!= null){
                contents+=line;
                contents+="\n";
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Empty files read back as null, so load returns null and loadAll skips them.
        if (contents.isEmpty()){
            contents = null;
        }
        return contents;
    }

    private boolean writeFile(Video video) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        JSONObject json = Video.toJson(video);
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(dir.getPath() + File.separator + video.getThumbnail()), 1024);
            writer.write(json.toString());
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
