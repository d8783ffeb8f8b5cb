/*
 * Runs MainActivity under Robolectric with native graphics and the Main.Served rule active. It
 * waits until a videos row shows a view count, prints every visible piece of text, and writes the
 * whole window to target/screen.png.
 */
package arabic.zakir.dr.com.drzakir;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drzakir.arabic.R;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in server and MainActivity under Robolectric, waits
 * for the newest videos, prints the texts on the screen and saves a screenshot to
 * target/screen.png. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Rule
    public final Main.Served served = new Main.Served();

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A non-empty views field means at least one video's details have arrived and been bound.
        Main.until(() -> activity.findViewById(R.id.views) != null && ((TextView) activity.findViewById(R.id.views)).length() > 0);
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // Sized from the decor view after layout, and ARGB_8888 so the saved PNG keeps full
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Walks the view tree depth first and prints each shown, non-empty TextView.
     * getGlobalVisibleRect drops text that is laid out but off screen, such as text on pager pages
     * that are not in view. A TextView is printed without descending, since only ViewGroups
     * recurse.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
