/*
 * Shows one song full screen: the intent's position and book go to a single SongFragment inside a
 * ViewPager, and the options menu adds the favourite actions only when the book is cantemos.
 */
package mz.co.scn.hinario.activities;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.fragments.SongFragment;

public class ViewSong extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cantemos_song_view);

        ViewPager sectionPager = findViewById(R.id.viewPger);

        // One page: the song at the position that CantemosListAdapter passes, in its book.
        int position = getIntent().getIntExtra("position", 0);
        // A missing book extra gives null, which is handed to SongFragment as is.
        String book = getIntent().getStringExtra("book");
        // With this behaviour only the current page's fragment is moved to resumed; any other
        // stops at started.
        sectionPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int i) {
                // The index i is ignored; with a count of 1 the pager only asks for index 0.
                return SongFragment.newInstance(position, book);
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Holds action_tools, which SongFragment looks up.
        getMenuInflater().inflate(R.menu.liturgy_menu, menu);
        // Favourites are kept for Cantemos songs alone, in the session's cantemos_songs.
        if ("cantemos".equals(getIntent().getStringExtra("book")))
            getMenuInflater().inflate(R.menu.menu_song, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
}
