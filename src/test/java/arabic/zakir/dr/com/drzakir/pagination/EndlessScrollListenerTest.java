/*
 * Drives EndlessScrollListener with a fake layout manager whose item count and last visible
 * position come from two fields, and records the page number of each onLoadMore call. scroll sets
 * both fields and calls onScrolled directly, with a null RecyclerView and zero offsets, as a
 * scroll event would.
 */
package arabic.zakir.dr.com.drzakir.pagination;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Asks once near the end, not again until the list grows, and starts over when it shrinks. */
@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {
    private int count, last;
    private final List<Integer> pages = new ArrayList<>();

    private final EndlessScrollListener listener = new EndlessScrollListener(
            new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
                @Override
                public int getItemCount() {
                    return count;
                }

                @Override
                public int findLastVisibleItemPosition() {
                    return last;
                }
            }, 5) {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            pages.add(page);
        }
    };

    private void scroll(int items, int lastVisible) {
        count = items;
        last = lastVisible;
        listener.onScrolled(null, 0, 0);
    }

    @Test
    public void loadsOncePerGrowthAndResetsOnShrink() {
        // The threshold is 5. With ten items and the last visible at 4, nothing loads; by position
        // 6 or 9 exactly one load has fired, not one per scroll.
        scroll(10, 4);
        assertEquals(0, pages.size());
        scroll(10, 6);
        scroll(10, 9);
        assertEquals(1, pages.size());
        // Growing to twenty items allows a second load.
        scroll(20, 16);
        assertEquals(2, pages.size());
        // Shrinking to zero items resets the count, so the next load asks for page 1 again.
        scroll(0, 0);
        scroll(10, 9);
        assertEquals(3, pages.size());
        assertEquals(Integer.valueOf(1), pages.get(2));
    }
}
