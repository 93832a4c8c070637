/*
 * Shows the songs of one book in a RecyclerView, with a search over number, title and composer.
 * onCreateView works out the book, maps it to a session list key and shows the cached songs. When
 * that list is empty, it listens to the book's Firestore collection ordered by number and shows
 * each non-empty snapshot. setSongs installs a new adapter, and the menu search filters the songs
 * field, so that field must hold the shown songs. The Firestore registration is removed in
 * onDestroyView.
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
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.adapters.CantemosListAdapter;
import mz.co.scn.hinario.model.Song;

public class CantemosListSong extends BaseFragment {
    private RecyclerView recyclerView;
    private CantemosListAdapter cantemosListAdapter;
    /**
     * book names the Firestore collection and the title; songsFrom is the session key that the
     * book maps to.
     */
    private String book, songsFrom;
    public SearchView searchView;
    public MenuItem searchMenuItem;
    /**
     * Starts empty so the menu count and the search have a list before any songs arrive.
     */
    private List<Song> songs = new ArrayList<>();
    private Query reference;
    private ListenerRegistration registration;
    private MenuItem totalSongs;
    private ProgressBar progressBar;


    /**
     * The system calls this constructor when it recreates the fragment, and the book then comes
     * from the arguments.
     */
    public CantemosListSong() {
    }

    public CantemosListSong(String book) {
        this.book = book;
        // Also in the arguments, which a fragment that the system recreates gets back.
        setArguments(new Bundle());
        getArguments().putString("book", book);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_list_song, container, false);
        setHasOptionsMenu(true);

        // A list restored without its book, as after recreate, takes it from the arguments, else the
        // session's "book" text, then the "book" preference, then "tv_ronga", as TVListSong does.
        if (getArguments() != null) book = getArguments().getString("book");
        if (book == null) {
            if (session.getTexto("book") != null)
                book = session.getTexto("book");
            else
                book = sharedPreferences.getString("book", "tv_ronga");
        }
        // Sets the activity title to the book key in upper case, e.g. "CANTEMOS".
        if (book != null) this.getActivity().setTitle(book.toUpperCase());
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);

        // setSongs replaces this adapter once songs are known.
        cantemosListAdapter = new CantemosListAdapter(songs);

        // Maps the book to its session key. Any book not listed reads "cantemos_songs".
        switch (book) {
            case "cantemos":
              songsFrom = "cantemos_songs";
                break;
            case "mhalamhala":
                songsFrom = "mhalamhala_sons";
                break;
            case "kutwanana":
                songsFrom = "kutwanana_sons";
                break;
            default: songsFrom = "cantemos_songs";
        }

        try {
            // Uses the session's cached songs when that list is non-empty; otherwise it reads the
            // book's collection live.
            if (session.getSongs(songsFrom) != null && !session.getSongs(songsFrom).isEmpty()) {
                songs = session.getSongs(songsFrom);
                setSongs(songs);

            } else {
                // Uses the book key, not songsFrom, as the collection name, and sorts by the
                // number field.
                reference = firestore.collection(book).orderBy("number");

                // Firestore calls this with the first result and again after each change to the
                // collection.
                EventListener<QuerySnapshot> listener = (snapshot, e) -> {
                    List<Song> songList = new ArrayList<>();

                    if (snapshot != null) {
                        for (DocumentSnapshot doc : snapshot) {
                            songList.add(doc.toObject(Song.class));
                        }

                    } else {
                        // A failed read keeps the songs already listed.
                        showToastMessage(getString(R.string.msg_verify_internet), getContext());
                        return;
                    }

                    songs = songList;
                    // An empty snapshot is stored but not shown, so the progress bar stays
                    // visible.
                    if (! songs.isEmpty()) setSongs(songs);
                };

                // Kept so that onDestroyView can remove the listener.
                registration = reference.addSnapshotListener(listener);
            }

        } catch (IOException e) {
            // The view is still returned, with the progress bar showing and no adapter set.
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener set up with the view goes with it.
        if (registration != null) registration.remove();
        super.onDestroyView();
    }

    /**
     * The parameter hides the songs field. Callers set the field first, because the search filters
     * the field, not what is passed here. totalSongs stays null until the menu is prepared, and
     * that step then sets the count itself.
     */
    public void setSongs(List<Song> songs) {
        if (totalSongs != null) {
            totalSongs.setTitle(String.valueOf(songs.size()));
        }

        cantemosListAdapter = new CantemosListAdapter(songs);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(cantemosListAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar.setVisibility(View.GONE);
        cantemosListAdapter.notifyDataSetChanged();
    }
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView(); //search
        totalSongs = menu.findItem(R.id.total_songs);
        // Shows 0 when the menu is ready before any songs have loaded.
        totalSongs.setTitle(""+songs.size());


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters the full songs field each time, so clearing letters brings songs back,
                // and the count follows the filtered size.
                List<Song> list = filter(songs, s);
                cantemosListAdapter.setFilter(list);
                cantemosListAdapter.notifyDataSetChanged();
                if (totalSongs != null) {
                    totalSongs.setTitle(""+list.size());
                }
                return true;
            }

            // Lower-cases the query, title and composer, and treats a missing title or composer as
            // empty. A song is kept when its number, title or composer contains the query. For
            // example, "12" keeps songs 12, 112 and 120 plus any whose title has "12", and empty
            // text keeps all.
            private List<Song> filter(List<Song> list, String s) {
                s = s.toLowerCase();
                List<Song> list2 = new ArrayList<>();
                for (Song m : list) {
                    String num = String.valueOf(m.getNumber());
                    String title = "";
                    String composer = "";
                    if (m.getTitle() != null) title = m.getTitle().toLowerCase();
                    if (m.getComposer() != null) composer = m.getComposer().toLowerCase();

                    if (num.contains(s) || title.contains(s) || composer.contains(s)) list2.add(m);
                }
                return  list2;
            }
        });
    }

}
