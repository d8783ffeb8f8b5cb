/*
 * Keeps downloaded articles as files named by their id in a directory on external app storage, or
 * internal storage if that is unavailable, so they can be read back as JSON. save writes only when
 * that id has no file yet, and before each write trim deletes the least recently modified files
 * while the directory holds 500 or more files or the volume has 30 MiB or less free. load reads a
 * file back and parses it, returning null for a missing, empty or unparseable entry.
 */
package arabic.zakir.dr.com.drzakir.util;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCache {
    Context context;
    File cacheDir;
    public static String cacheDirName = "ArticlesCache";

    /**
     * getExternalFilesDir can return null when external storage is unavailable; calling exists on
     * that null throws, and the catch moves the cache to a directory of the same name under
     * internal files.
     */
    public ArticleCache(Context context) {
        this.context = context;
        try {
            cacheDir = context.getExternalFilesDir(cacheDirName);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } catch (NullPointerException e) {
            Log.d("Ecternal Cache is null", e.getMessage() == null ? "Unable to create external files directory" : e.getMessage());
            cacheDir = new File(context.getFilesDir().getPath() + File.separator + cacheDirName);
            cacheDir.mkdir();
        }
    }

    public boolean save(String id, String article) {
        // An existing entry is never overwritten: the call returns false and the stored file stays
        // as it was.
        return contains(id) ? false : writeFile(id, article);
    }

    private boolean contains(String id) {
        if (!cacheDir.exists()) {
            return false;
        }
        String[] names = cacheDir.list();
        for (String name : names) {
            if (name.equals(id)) {
                return true;
            }
        }
        return false;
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
        File file = new File(cacheDir.getPath()+ File.separator + fileName);
        String line;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while((line=reader.readLine())!= null){
                // Lines are joined with a newline after each one, which JSON parsing treats as
                // whitespace.
                contents+=line;
                contents+="\n";
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // An empty file counts as missing, so load returns null for it.
        if (contents.isEmpty()){
            contents = null;
        }
        return contents;
    }

    private boolean writeFile(String fileName, String article) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Eviction runs before the new file exists, so the article being saved is never the one
        // removed.
        trim();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(cacheDir.getPath() + File.separator + fileName), 1024)) {
            writer.write(article);
        } catch (IOException e) {
            e.printStackTrace();
            // A write that failed part way leaves no partial article to be read back.
            new File(cacheDir, fileName).delete();
            return false;
        }
        return true;
    }

    private void trim() {
        if (isFull() || isLowOnSpace()) {
            evictOldest();
        }
    }

    private boolean isLowOnSpace() {
        StatFs stat = new StatFs(cacheDir.getAbsolutePath());
        long sdAvailableSize;
        // From API 18 the long getters are used; on older versions the int block size is widened
        // to long before multiplying so the product cannot overflow an int.
        sdAvailableSize = Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR2 ? (stat.getBlockSizeLong() * stat.getAvailableBlocksLong()) : ((long) stat.getBlockSize() * stat.getAvailableBlocks());
        // 1048576 bytes is one MiB, so the cache counts as low at 30 MiB or less free.
        long mb = sdAvailableSize / 1048576;
        Log.e("FreeSpace", "Megs :" + mb);
        return  mb <= 30;
    }

    private boolean isFull() {
        int files = cacheDir.list().length;
        return files >= 500;
    }

    private void evictOldest() {
        List<File> cacheFiles = Arrays.asList(cacheDir.listFiles());
        // Newest first, so the oldest files sit at the end of the list
        Collections.sort(cacheFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return compareFiles(o1, o2);
            }

            public int compareFiles(File f1, File f2) {
                long lastModified1 = f1.lastModified();
                long lastModified2 = f2.lastModified();
                if (lastModified1 > lastModified2) {
                    return -1;
                } else if (lastModified2 > lastModified1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        int total = cacheFiles.size();
        // Files go from the oldest end while the count is 500 or more or space is still low,
        // rechecking space each time; with 520 files and enough space, i runs 520 down to 500,
        // removing the 21 oldest and leaving 499, so the following write brings it back to 500.
        // Low space alone can empty the directory, since only i reaching 0 stops it.
        for (int i = total; (i >= 500 || isLowOnSpace()) && i != 0; i--) {
            cacheFiles.get(i - 1).delete();
        }
    }
}
