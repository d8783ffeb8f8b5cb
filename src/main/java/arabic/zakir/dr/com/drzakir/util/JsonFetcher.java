/*
 * Downloads a URL with HttpURLConnection and parses the whole body as one JSON object, blocking
 * the calling thread until it is done. Any failure, from opening the connection to parsing, is
 * printed and the method returns null, so a null check is all a caller needs.
 */
package arabic.zakir.dr.com.drzakir.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JsonFetcher {
    public JSONObject fetchJson(String link) {
        String line = "";
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        // create url object
        try {
            URL url = new URL(link);
            connection = (HttpURLConnection) url.openConnection();
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject newObject = null;
        try {
            // If opening the connection failed, inputStream is still null and this throws, which
            // the catch below turns into a null result.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
            inputStream.close();
            bufferedReader.close();
            newObject = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting also closes the stream, whether the read succeeded or not.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return newObject;
    }
}
