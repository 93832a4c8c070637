/*
 * Shows one hymn book's songs in a searchable list and keeps an options-menu count in step with
 * what is shown. onCreateView settles which book to show, then takes its songs either from the
 * session cache or from a live Firestore query ordered by number. Both paths end in setSongs,
 * which builds the adapter and hides the spinner. The search box filters mySongs, which both
 * loading paths write. The query listener is removed in onDestroyView.
 */
package mz.co.scn.hinario.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.adapters.TVListAdapter;
import mz.co.scn.hinario.model.Song;

public class TVListSong extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * The full list for the book, written by both loading paths; each search filters this list,
     * not the adapter's current contents.
     */
    private List<Song> mySongs = new ArrayList<>();
    private ProgressBar progressBar;
    public SearchView searchView;
    public MenuItem searchMenuItem;
    private TVListAdapter tvListAdapter;
    private String book;
    /**
     * The menu item whose title shows the song count; it is null until onPrepareOptionsMenu runs,
     * which is why setSongs checks it.
     */
    private MenuItem totalSongs;
    private Query reference;
    private ListenerRegistration registration;

    public TVListSong() {}

    public TVListSong(String book) {
        this.book = book;
        // Also in the arguments, which a fragment that the system recreates gets back.
        setArguments(new Bundle());
        getArguments().putString("book", book);
    }

   
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list_song, container, false);

        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);
        // Built over the initial empty list so the search listener has an adapter to filter even
        // before songs arrive; setSongs replaces it.
        tvListAdapter = new TVListAdapter(mySongs);

        // The book passed in is kept in the arguments. When there is none, the session's "book"
        // text wins, then the "book" preference, then "tv_ronga".
        if (getArguments() != null) book = getArguments().getString("book");
        if(book == null) {
            if(session.getTexto("book") != null)
                book = session.getTexto("book");
            else
                book = sharedPreferences.getString("book", "tv_ronga");
        }
        try {
            // The cache is used only when both TV lists are cached and non-empty; if either is
            // missing or empty, the book is read from Firestore instead. The session reads can
            // throw IOException, which is caught below.
            if((session.getSongs("tv_rg") != null && session.getSongs("tv_rg").size() > 0) && (session.getSongs("tv_tg") != null && session.getSongs("tv_tg").size() > 0)) {
                // Only "tv_ronga" maps to the "tv_rg" list; any other book name selects "tv_tg".
                mySongs = session.getSongs(book.equals("tv_ronga") ? "tv_rg" : "tv_tg");
                setSongs(mySongs);
            }else {
                // Sorting on the number field gives numeric hymn order, e.g. 1, 2, 10.
                reference = firestore.collection(book).orderBy("number");
     
                // The listener fires once with the current results and again on every change, so
                // the list is rebuilt on each update until the registration is removed.
                registration = reference.addSnapshotListener((snapshot, error) -> {
                    List<Song> songList = new ArrayList<>();
                    if(snapshot != null) {
                        for(DocumentSnapshot doc: snapshot) {
                            // Each document is mapped through Song's no-argument constructor and
                            // setters.
                            Song song = doc.toObject(Song.class);
                            songList.add(song);
                        }
                    } else {
                        // A failed read keeps the songs already listed, and the search keeps to them.
                        showToastMessage(getString(R.string.msg_verify_internet), getContext());
                        return;
                    }

                    // An empty result still replaces mySongs, so searches then find nothing, while
                    // the shown list, spinner and count stay as they were.
                    mySongs = songList;
                    if(!songList.isEmpty()) setSongs(mySongs);
                });
            }
            
        } catch (IOException e) {
            e.printStackTrace();

            crashlytics.log(e.getMessage()); //Envia o erro para a Plataforma do Firebase Crashlytics
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener set up with the view goes with it.
        if (registration != null) registration.remove();
        super.onDestroyView();
    }

    public void setSongs(List<Song> songs) {
        
        // A fresh adapter per load, given the book as well as the songs; the layout manager and
        // animator are set again on each call.
        tvListAdapter = new TVListAdapter(songs, book);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(tvListAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The spinner stays visible until the first non-empty list arrives.
        progressBar.setVisibility(View.GONE);
        tvListAdapter.notifyDataSetChanged();
        if(totalSongs != null) totalSongs.setTitle(String.valueOf(songs.size()));
    }

    
    @Override
    public void onPrepareOptionsMenu(@NonNull  Menu menu) {
        super.onPrepareOptionsMenu(menu);

        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        totalSongs = menu.findItem(R.id.total_songs);

        // Shows the size of whatever mySongs holds now, possibly 0 before loading; setSongs
        // updates the title later.
        totalSongs.setTitle(""+mySongs.size());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the full mySongs list each time, so deleting characters widens the
                // results again.
                List<Song> filtered = filter(mySongs, newText);

                tvListAdapter.setFilter(filtered);
                tvListAdapter.notifyDataSetChanged();
                if(totalSongs != null)
                    totalSongs.setTitle(""+filtered.size());

                return true;
            }

            // Case-insensitive substring match on number, title or composer. For example, the
            // query "1" keeps songs 1, 10 and 21, and an empty query keeps every song. A null
            // title or composer counts as empty text.
            private List<Song> filter(List<Song> songs, String query) {
                query = query.toLowerCase();

                final List<Song> filtedList = new ArrayList<>();

                for(Song song: songs) {
                    final String number = String.valueOf(song.getNumber());
                    final String title = (song.getTitle() != null) ? song.getTitle().toLowerCase() : "";
                    final String composer = (song.getComposer() != null) ? song.getComposer().toLowerCase() : "";

                    if(number.contains(query) || title.contains(query) || composer.contains(query))
                        filtedList.add(song);
                }

                return filtedList;
            }
        });
    }

    private void updateList() throws IOException {
        mySongs = session.getSongs(book);

        tvListAdapter = new TVListAdapter(mySongs);
        recyclerView.setAdapter(tvListAdapter);

        tvListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
