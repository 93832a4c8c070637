/*
 * Shows the songs of one competition year and lets the user search them. onCreate builds the title
 * from the "competition" and "competition_year" extras, then listens to
 * competition/xilombe/xilombe in Firestore. On each snapshot, the first document whose year equals
 * the extra supplies the song list; it is stored in songs and passed to setSongs. The search
 * filter in the options menu reads that songs field, and onDestroy removes the listener.
 */
package mz.co.scn.hinario.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.adapters.CompetitionSongListAdapter;
import mz.co.scn.hinario.model.Competition;
import mz.co.scn.hinario.model.Song;

/**
 * This activity is to list the competition song
 * The musics are display according to the competition and yearin witch
 * the competition was held
 * */
public class CompetitionListSong extends BaseActivity {

    private String competition;
    private String year;
    private MenuItem totalSongs;
    private CompetitionSongListAdapter competitionSongListAdapter;
    private ProgressBar progressBar;
    private List<Song> songs = new ArrayList<>();
    private RecyclerView recyclerView;
    private Query reference;
    /**
     * Handle returned by addSnapshotListener, kept so onDestroy can detach the listener.
     */
    private ListenerRegistration registration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_song);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress);
        competitionSongListAdapter = new CompetitionSongListAdapter(songs);

        // Title is built from the extras: competition "xilombe" and year "2019" give "XILOMBE -
        // 2019", and with only the year the title starts with " - ".
        String title = "";
        if(getIntent().hasExtra("competition")){
            competition = getIntent().getStringExtra("competition");
            title = competition.toUpperCase();
        }
        if(getIntent().hasExtra("competition_year")){
            year = getIntent().getStringExtra("competition_year");
            title = title + " - " + year;
        }
        setTitle(title);


        reference = firestore.collection("competition").document("xilombe").collection("xilombe");
        // The listener runs again on each change to the collection, so the list is rebuilt every
        // time.
        registration = reference.addSnapshotListener((value, error) -> {
            if(value != null){
                for(DocumentSnapshot doc : value){
                    Competition entry = doc.toObject(Competition.class);
                    // Years are compared as strings, so the extra must match the stored year
                    // exactly. When no document matches, setSongs is not called and the progress
                    // bar keeps showing.
                    if(entry.getYear().equals(year)){
                        // Assigning the field first matters: the search listener filters
                        // this.songs, not the adapter's list.
                        songs = entry.getSongs();
                        setSongs(entry.getSongs());
                        break;
                    }
                }
            }else{
                showToastMessage(getString(R.string.msg_verify_internet), this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener set up in onCreate goes with the screen.
        if (registration != null) registration.remove();
        super.onDestroy();
    }

    /**
     * Creates a new adapter for the given list; the search listener calls setFilter on whichever
     * adapter this last assigned. The menu count is updated only if the options menu already
     * exists.
     */
    public void setSongs(List<Song> songs) {
        competitionSongListAdapter = new CompetitionSongListAdapter(songs);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(competitionSongListAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.GONE);
        competitionSongListAdapter.notifyDataSetChanged();
        if(totalSongs != null)
            totalSongs.setTitle(String.valueOf(songs.size()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        totalSongs = menu.findItem(R.id.total_songs);
        // If the menu is built before the snapshot arrives, songs is still the empty initial list
        // and the count shows 0 until setSongs updates it.
        totalSongs.setTitle("" + songs.size());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                List<Song> filteredSongs = filter(songs, newText);
                competitionSongListAdapter.setFilter(filteredSongs);
                competitionSongListAdapter.notifyDataSetChanged();
                if(totalSongs != null)
                    totalSongs.setTitle("" + filteredSongs.size());
                return false;
            }

            // Matches the lowercased query as a substring of the song number, title or composer,
            // with a null title or composer treated as empty. The query "12" keeps songs numbered
            // 12, 112 or 120, plus any title or composer containing "12".
            private List<Song> filter(List<Song> songs, String query) {
                query = query.toLowerCase();
                List<Song> filteredModeList = new ArrayList<>();
                for (Song model : songs) {
                    final String number = String.valueOf(model.getNumber());
                    final String title = model.getTitle() != null ? model.getTitle().toLowerCase() : "";
                    final String composer = model.getComposer() != null ? model.getComposer().toLowerCase() : "";
                    if(number.contains(query) || title.contains(query) || composer.contains(query)){
                        filteredModeList.add(model);
                    }
                }
                return filteredModeList;
            }
        });

        return true;
    }
}
