/*
 * Keeps one process-wide Volley RequestQueue on the Application object. onCreate stores the
 * instance in a static field, getInstance hands it out, and getRequestQueue builds the queue the
 * first time it is asked for. getInstance returns null until onCreate has run.
 */
package arabic.zakir.dr.com.drzakir;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue that every request of the app goes through.
 */
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();

    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue lives as long as the process and
            // holds no activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag becomes TAG, so every untagged request shares that one tag.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }
}
