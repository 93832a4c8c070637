/*
 * Builds the song list for one hymn category chosen on the previous screen. It reads cached lists
 * when both cached books are present and reads Firestore otherwise. The book id, taken from the
 * session or from preferences, decides which collections are read. Online, a category listener
 * keeps myCategories current, and each of its snapshots calls updateList, which starts a new song
 * listener that fills the list through setMySongs. The search menu filters mySongs by number,
 * title or composer and shows how many match.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.adapters.TVListAdapter;
import mz.co.scn.hinario.model.Category;
import mz.co.scn.hinario.model.Song;

public class TVListSongActivity extends BaseActivity {

    /**
     * Each setMySongs call creates a new adapter, so this is null until a first song list has been
     * shown.
     */
    private TVListAdapter listAdapter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    /**
     * Unfiltered songs of the category; search always filters this list, so deleting characters
     * from the query widens the result again.
     */
    private List<Song> mySongs;
    private List<Category> myCategories;
    /**
     * Null until onCreateOptionsMenu runs, which may happen before or after the data arrives.
     */
    private MenuItem totalSongs;

    private Query referenceCategory, referenceSong;
    private ListenerRegistration categoryRegistration, songRegistration;

    private String book;

    /**
     * Both lists start empty, so the menu count and search work before any data arrives.
     */
    public TVListSongActivity() {
        mySongs = new ArrayList<>();
        myCategories = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_song);

        setTitle((getIntent().getStringExtra("tv_category_description") != null ? getIntent().getStringExtra("tv_category_description") : getString(R.string.app_name)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress);

        book = session.getTexto("book");
        // The session value wins; preferences are read only when it is null, with "tv_ronga" as
        // the default.
        if (book == null) book = sharedPreferences.getString("book", "tv_ronga");

        try {
            List<Song> songs = session.getSongs("tv_rg");

            // The cached path needs both "tv_rg" and "tv_tg" to be non-empty, even though only one
            // of them is read for a given book.
            if (songs != null && session.getSongs("tv_rg").size() > 0 &&
                    session.getSongs("tv_tg") != null && session.getSongs("tv_tg").size() > 0) {
                String categoryNumber, superCategoryNumber;
                String categoryCollection, songCollection;

                // Without both numbers in the intent, nothing is loaded here and the progress bar
                // stays visible.
                if (getIntent().hasExtra("tv_super_category_number") && getIntent().hasExtra("tv_category_number")) {

                    superCategoryNumber = getIntent().getStringExtra("tv_super_category_number");
                    categoryNumber = getIntent().getStringExtra("tv_category_number");

                    // With book "tv_ronga" this reads "tv_category_rg" and "tv_rg"; any other book
                    // reads "tv_category_tg" and "tv_tg".
                    categoryCollection = book.equals("tv_ronga") ? "tv_category_rg" : "tv_category_tg";

                    songCollection = book.equals("tv_ronga") ? "tv_rg" : "tv_tg";

                    mySongs = getSongsByCategory(getCategoryBySuperCategoryNumberAndNumber(
                            superCategoryNumber, categoryNumber, categoryCollection), songCollection);
                    setMySongs(mySongs);
                }
            } else {
                //Online database
                String collection = book.equals("tv_ronga") ? "tv_category_rg" : "tv_category_tg";
                referenceCategory = firestore.collection(collection).orderBy("number");

                String superCategoryNumber;

                // Only the super-category number is needed to start the category listener;
                // updateList also needs the category number.
                if (getIntent().hasExtra("tv_super_category_number")) {
                    superCategoryNumber = getIntent().getStringExtra("tv_super_category_number");
                    final List<Category> allCategories = new ArrayList<>();

                    collection = book.equals("tv_ronga") ? "tv_category_rg" : "tv_category_tg";
                    referenceCategory = firestore.collection(collection);

                    categoryRegistration = referenceCategory.addSnapshotListener((queryDocumentSnapshots, e) -> {
                        if (queryDocumentSnapshots != null) {
                            // Each snapshot holds the whole collection.
                            allCategories.clear();
                            for (DocumentSnapshot dss : queryDocumentSnapshots) {
                                allCategories.add(dss.toObject(Category.class));
                            }
                        } else {
                            // On a null snapshot the categories from the last good snapshot are
                            // kept and filtered again below.
                            showToastMessage(getString(R.string.msg_verify_internet), this);
                        }
                        // Keeps the categories under the given super category, then sorts them by
                        // ascending number.
                        myCategories = getCategoryBySuperLevel(superCategoryNumber, allCategories);
                        Collections.sort(myCategories, (o1, o2) -> Integer.valueOf(o1.getNumber()).compareTo(Integer.valueOf(o2.getNumber())));

                        updateList();
                    });
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new adapter over the given list, sets the layout again and hides the
     * progress bar. It runs once on the cached path and on every non-empty song snapshot online.
     */
    public void setMySongs(List<Song> mySongs) {
        listAdapter = new TVListAdapter(mySongs);
        recyclerView.setAdapter(listAdapter);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressBar.setVisibility(View.GONE);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        final MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        totalSongs = menu.findItem(R.id.total_songs);
        // Shows the count at the moment the menu is created, which is 0 if no songs have loaded
        // yet.
        totalSongs.setTitle("" + mySongs.size());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView run its default submit action; filtering already
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                List<Song> filteredModelList = filter(mySongs, query);

                // The adapter only exists once a song list has been shown
                if (listAdapter != null) {
                    listAdapter.setFilter(filteredModelList);
                    listAdapter.notifyDataSetChanged();
                }

                if (totalSongs != null)
                    totalSongs.setTitle("" + filteredModelList.size());

                return false;
            }

            // Lower-cases the query and keeps songs whose number, title or composer contains it,
            // treating a missing title or composer as empty text. An empty query keeps every song.
            // The query "12" keeps songs numbered 12, 112 or 120, plus any song whose title
            // contains "12".
            private List<Song> filter(List<Song> models, String query) {
                query = query.toLowerCase();

                final List<Song> filteredModelList = new ArrayList<>();
                for (Song model : models) {
                    String id = String.valueOf(model.getNumber());
                    String title = model.getTitle() != null ? model.getTitle().toLowerCase() : "";
                    String composer = "";
                    if (model.getComposer() != null)
                        composer = model.getComposer().toLowerCase();

                    if (id.contains(query) || title.contains(query) || composer.contains(query)) {
                        filteredModelList.add(model);
                    }
                }
                return filteredModelList;
            }
        });

        return true;
    }

    /**
     * Does nothing unless both number extras are present. It reads songs from the collection named
     * by the book id, ordered by number, and finds the chosen category among myCategories.
     */
    private void updateList() {
        String categoryNumber, superCategoryNumber;
        if (getIntent().hasExtra("tv_super_category_number") && getIntent().hasExtra("tv_category_number")) {
            superCategoryNumber = getIntent().getStringExtra("tv_super_category_number");
            categoryNumber = getIntent().getStringExtra("tv_category_number");

            referenceSong = firestore.collection(book).orderBy("number");
            // Each category snapshot replaces the song listener of the one before.
            if (songRegistration != null) songRegistration.remove();
            songRegistration = referenceSong.addSnapshotListener((queryDocumentSnapshots, e) -> {
                // Built anew for each snapshot, so it holds only the songs of that snapshot.
                List<Song> allSongs = new ArrayList<>();

                if (queryDocumentSnapshots != null) {
                    for (DocumentSnapshot dss : queryDocumentSnapshots) {
                        allSongs.add(dss.toObject(Song.class));
                    }
                } else {
                    // On a null snapshot allSongs stays empty, so nothing is found and the list on
                    // screen is kept.
                    showToastMessage(getString(R.string.msg_verify_internet), this);
                }
                List<Song> found = getSongsByCategory(getCategoryBySuperCategoryNumberAndNumber(superCategoryNumber, categoryNumber, myCategories), allSongs);

                // An empty result keeps the previous list on screen, with its count and search.
                if (!found.isEmpty()) {
                    mySongs = found;
                    setMySongs(mySongs);
                }

                if( totalSongs != null){
                    // Shows the unfiltered size even when a search query is active.
                    totalSongs.setTitle("" + mySongs.size());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The listeners set up here go with the screen.
        if (categoryRegistration != null) categoryRegistration.remove();
        if (songRegistration != null) songRegistration.remove();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings({"InlinedApi"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back and consumes the event; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
