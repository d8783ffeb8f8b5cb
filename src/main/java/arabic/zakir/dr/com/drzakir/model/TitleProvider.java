/*
 * Lets a fragment supply a display title resolved from a given Context.
 */
package arabic.zakir.dr.com.drzakir.model;

import android.content.Context;

public interface TitleProvider {
    String getTitle(Context context);
}
