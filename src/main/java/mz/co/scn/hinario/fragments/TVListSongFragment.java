/*
 * Hosts three tabbed pages for one book in a ViewPager: liturgy, categories and the full song
 * list. onViewCreated reads the book and title from the arguments and builds one page fragment of
 * each kind with that book. It hands that list to the inner adapter, which serves pages and tab
 * names by the same positions. The pager opens on the song list.
 */
package mz.co.scn.hinario.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;

public class TVListSongFragment extends BaseFragment {
    private ViewPager viewPager;
    private ViewPageAdapter adapter;
    /**
     * Icons in tab order: index 0 goes to the first tab, and so on for all three.
     */
    private int[] tabIcons = {R.drawable.baseline_menu_book_24, R.drawable.baseline_library_books_24, R.drawable.baseline_queue_music_24};
    private String book;
    private String title;
    private List<Fragment> fragments;

    public TVListSongFragment() {}

    public TVListSongFragment(String book) {
        // A null book falls back to the session's "book" text.
        this.book = (book == null) ? session.getTexto("book") : book;
        // Also in the arguments, which a fragment that the system recreates gets back.
        setArguments(new Bundle());
        getArguments().putString("book", this.book);
    }

    public TVListSongFragment(String book, String title) {
        this.title = title;
        this.book = book;
        setArguments(new Bundle());
        getArguments().putString("book", book);
        getArguments().putString("title", title);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tvlist_song, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TabLayout tabLayout = view.findViewById(R.id.tab_list_tv);
        viewPager = view.findViewById(R.id.vp_list_tv);

        // Arguments override the fields, so book and title survive recreation through the
        // no-argument constructor.
        if (getArguments() != null) {
            book = getArguments().getString("book");
            title = getArguments().getString("title");
        }
        // The activity title changes only when a title was supplied.
        if(title != null)
            getActivity().setTitle(title);

        TVCategoryFragment categoryFragment = new TVCategoryFragment(book);
        LiturgyFragment liturgyFragment = new LiturgyFragment(book);
        TVListSong songFragment = new TVListSong(book);

        // The order here fixes the tab order: 0 liturgy, 1 category, 2 all songs, which
        // getPageTitle and the icon indexes must match.
        fragments = new ArrayList<>();
        fragments.add(liturgyFragment);
        fragments.add(categoryFragment);
        fragments.add(songFragment);

        // The child manager keeps the pages owned by this fragment rather than by the activity.
        adapter = new ViewPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Opens on the third tab, the full song list.
        viewPager.setCurrentItem(2);

        // Tabs exist only after setupWithViewPager, so icons are set after it; getTabAt returns
        // null for an index past the adapter count.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
    }

    public class ViewPageAdapter extends FragmentStatePagerAdapter {

        public ViewPageAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the visible page is resumed; the others go no further than
            // started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances rather than creating new ones, so the list must be
            // filled before the pager asks for pages.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions follow the order the fragment list was filled in; any position past 2 gets
            // an empty title.
            switch(position) {
                case 0:
                    return getActivity().getString(R.string.title_liturgical);
                case 1:
                    return getActivity().getString(R.string.title_by_category);
                case 2:
                    return getActivity().getString(R.string.title_all_songs);
                default:
                    return "";
            }
        }
    }
}
