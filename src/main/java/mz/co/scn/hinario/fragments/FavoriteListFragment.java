/*
 * Lists the user's favourite songs, with a search box over number, title and composer. The list is
 * loaded in onResume through getFavoriteSongs, so it is reloaded each time the fragment returns to
 * the front. onCreateView only inflates the layout and makes an adapter that is never attached.
 * setSongs attaches a new adapter and hides the progress bar, and the search listener set in
 * onPrepareOptionsMenu filters mySongs into that adapter.
 */
package mz.co.scn.hinario.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.Query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.adapters.FavoriteListAdapter;
import mz.co.scn.hinario.model.Song;

public class FavoriteListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Replaced on each resume; the search filter reads it at call time, so it filters the latest
     * load.
     */
    private List<Song> mySongs = new ArrayList<>();
    private Query reference;
    private FavoriteListAdapter listAdapter;

    public SearchView searchView;
    public MenuItem searchMenuItem;
    private MenuItem totalSongs;

    public FavoriteListFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_list_song, container, false);
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);

        // Not attached to the RecyclerView here; setSongs, called from onResume, attaches its own
        // adapter.
        listAdapter = new FavoriteListAdapter(mySongs);

        return view;
    }

    public void setSongs(List<Song> songs){
        listAdapter = new FavoriteListAdapter(songs);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar.setVisibility(View.GONE);
        if (totalSongs != null){
            // onResume passes mySongs itself, so this count matches the list shown.
            totalSongs.setTitle(""+mySongs.size());
        }
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        totalSongs = menu.findItem(R.id.total_songs);
        // Shows the total before any search; the listener below replaces it with the number of
        // matches.
        totalSongs.setTitle(""+mySongs.size());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {

                List<Song> filteredSongs = filter(mySongs, text);
                listAdapter.setFilter(filteredSongs);
                listAdapter.notifyDataSetChanged();

                if (totalSongs != null){
                    totalSongs.setTitle(""+filteredSongs.size());
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            private List<Song> filter(List<Song> songs, String query){
                query = query.toLowerCase();

                List<Song> filteredSongs = new ArrayList<>();
                for (Song song : songs){
                    // The number is compared as text, so "12" matches songs 12, 112 and 120. A
                    // null title or composer counts as empty text.
                    String number = String.valueOf(song.getNumber());
                    String songTitle = song.getTitle() != null ? song.getTitle().toLowerCase() : "";
                    String songCoauthor = song.getComposer() != null ? song.getComposer().toLowerCase() : "";

                    if (number.contains(query) || songTitle.contains(query) || songCoauthor.contains(query)){
                        filteredSongs.add(song);
                    }
                }
                return filteredSongs;
            }
        });
    }

    @Override
    public void onResume() {
        // If loading fails, the message goes to Crashlytics and the list from the previous load
        // stays on screen. On the first resume, the progress bar keeps showing.
        try{
            mySongs = getFavoriteSongs();
            setSongs(mySongs);
        }catch (IOException e){
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        }
        super.onResume();
    }
}
