/*
 * isRateLimited counts calls that each follow the previous one within windowMs and returns true on
 * the call that brings the count to limit, then starts counting again.
 */
package arabic.zakir.dr.com.drzakir.util;

import android.util.Log;

public class RateLimiter {
    static int DEFAULT_LIMIT = 10;
    static long DEFAULT_WINDOW_MS = 500;
    private int limit;
    private long windowMs;

    private long windowStart = 0;
    private int hitCount = 0;

    public RateLimiter(int limit, long windowMs) {
        this.limit = limit;
        this.windowMs = windowMs;
    }

    public RateLimiter() {
        this(DEFAULT_LIMIT, DEFAULT_WINDOW_MS);
    }

    public boolean isRateLimited() {
        Log.d("Count", hitCount + "");
        if (windowStart == 0) {
            windowStart=System.currentTimeMillis(); //Record current time on first hit
            hitCount++;
        }
        else {
            // With the defaults of 10 and 500 ms, ten calls each under 500 ms apart make the tenth
            // return true; a longer gap resets the count and that call itself is not counted.
            if (System.currentTimeMillis()-windowStart > windowMs){
                windowStart = 0; //Reset if the window is missed
                hitCount = 0;
            }
            else {
                hitCount++;
                windowStart = System.currentTimeMillis();
                if (hitCount>=limit) {
                    windowStart = 0;
                    hitCount = 0;
                    return true;
                }
            }
        }
        return false;
    }
}
