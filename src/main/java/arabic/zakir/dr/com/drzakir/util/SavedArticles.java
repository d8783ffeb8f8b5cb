/*
 * Stores articles the user keeps, one file per id in a SavedArticles directory on external app
 * storage or, failing that, internal storage, with no size limit or eviction. save refuses ids
 * that already have a file, exists and delete act on that same file name, and loadAll reads and
 * parses every file in the directory through load.
 */
package arabic.zakir.dr.com.drzakir.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedArticles {

    Context context;
    File dir;

    public static String savedDirName = "SavedArticles";

    public SavedArticles(Context context) {
        this.context = context;
        // A null external directory makes exists throw, and the catch moves storage to the
        // internal files directory.
        try {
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

    public boolean save(String id, String article) {
        // false means either the id was already saved or the write failed; an existing article is
        // never overwritten.
        return exists(id) ? false : writeFile(id, article);
    }

    public boolean delete(String id) {
        // Returns false when no file exists for the id as well as when deletion fails.
        return new File(dir + File.separator + id).delete();
    }

    public boolean exists(String id) {
        return dir.exists() && new File(dir + File.separator + id).exists();
    }

    public ArrayList<JSONObject> loadAll() {
        ArrayList<JSONObject> savedArticles = new ArrayList<>();
        // listFiles has no set order, so the list does not follow saving order; files that are
        // empty or not valid JSON are left out.
        File[] files = dir.listFiles();
        JSONObject article;
        for (File file : files) {
            article = load(file.getName());
            if (article != null) {
                savedArticles.add(article);
            }
        }
        return savedArticles;
    }

    public JSONObject load(String id) {
        String json = readFile(id);
        JSONObject article;
        if (json != null) {
            try {
                article = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        return article;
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
        // Empty files read back as null, so load and loadAll treat them as absent.
        if (contents.isEmpty()){
            contents = null;
        }
        return contents;
    }

    private boolean writeFile(String id, String json) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(dir.getPath() + File.separator + id), 1024);
            writer.write(json);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
