/*
 * Sets up a four-page ViewPager: videos, articles, favourite videos, then favourite articles.
 * Every page fragment implements TitleProvider, and the adapter uses that to label the tabs.
 */
package arabic.zakir.dr.com.drzakir;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import arabic.zakir.dr.com.drzakir.favorites.FavoriteArticlesFragment;
import arabic.zakir.dr.com.drzakir.favorites.FavoriteVideosFragment;
import arabic.zakir.dr.com.drzakir.model.TitleProvider;

import com.drzakir.arabic.R;

/**
 * The launcher: one pager page per fragment, titled by each fragment's TitleProvider. The state
 * adapter makes a page anew when it comes back into view, so the favourites pages read storage
 * again.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        // The state adapter builds a fresh fragment through getItem whenever a page must be made
        // again.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new VideosFragment();
                    case 1:
                        return new ArticlesFragment();
                    case 2:
                        return new FavoriteVideosFragment();
                    default:
                        // Any position from 3 up falls here, but getCount keeps positions to 0..3.
                        return new FavoriteArticlesFragment();
                }
            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Each title call builds a throwaway fragment just to ask it for text. This is
                // safe only because getTitle needs nothing but the passed context.
                return ((TitleProvider) getItem(position)).getTitle(MainActivity.this);
            }
        });
    }
}
