/*
 * Lists the sub-categories under one parent category of the selected hymn book and lets the user
 * search them. onCreate picks the book from the session or preferences and stores the incoming
 * title and "level" in the session. It then takes the categories from the session when both cached
 * lists are non-empty, or otherwise from a Firestore listener on the book's category collection.
 * Both paths keep what getCategoryBySuperLevel returns for the level, sort it by number and pass
 * it to setMyCategories. The menu search filters myCategories, and onDestroy detaches the listener
 * when one was registered.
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
import java.util.Objects;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.adapters.SuperCategoryListAdapter;
import mz.co.scn.hinario.model.Category;

public class ListSubCategoryActivity extends BaseActivity {
    private String book;
    private SuperCategoryListAdapter listAdapter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    public SearchView searchView;

    public MenuItem searchMenuItem;
    private Query reference;
    private ListenerRegistration registration;
    /**
     * Count item in the menu; it is null until onCreateOptionsMenu runs, hence the checks before
     * each use.
     */
    private MenuItem totalcategories;

    /**
     * The search reads this field, so assigning it changes what later queries filter.
     */
    private List<Category> myCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_list_sub_category);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress);

        // The session value wins. The preference "book" is read only when the session has none,
        // with "tv_ronga" as the default when that is missing too.
        if((book = session.getTexto("book")) == null)
            book = sharedPreferences.getString("book", "tv_ronga");

        listAdapter = new SuperCategoryListAdapter(myCategories);

        // The description becomes this screen's title and is also stored in the session under
        // "title".
        if(getIntent().getStringExtra("tv_category_description") != null){
            setTitle(getIntent().getStringExtra("tv_category_description"));
            session.createStringSession("title", getIntent().getStringExtra("tv_category_description"));
        }
        // Collection name for the other book; "tv_category_rg" is used instead whenever book
        // equals "tv_ronga".
        String categories = "tv_category_tg";

        // Without "tv_category_number" nothing is loaded and the progress bar keeps showing.
        if(getIntent().hasExtra("tv_category_number")) {
            String tvCategoryNumber = getIntent().getStringExtra("tv_category_number");
            session.createStringSession("level", tvCategoryNumber);


            try {
                // The cached path needs both the "tv_category_tg" and "tv_category_rg" lists
                // present and non-empty; if either is null or empty, Firestore is queried instead.
                if(session.getCategories(categories) != null && session.getCategories(categories).size() > 0
                        && session.getCategories("tv_category_rg") != null && session.getCategories("tv_category_rg").size() > 0){
                    // fetch categories from session
                    myCategories = getCategoryBySuperLevel(tvCategoryNumber, book.equals("tv_ronga") ? "tv_category_rg" : categories);
                    // Numbers are compared as integers, so "2" comes before "10", the reverse of a
                    // string sort.
                    Collections.sort(myCategories, (c1, c2) -> Integer.valueOf(c1.getNumber()).compareTo(Integer.valueOf(c2.getNumber())));
                    setMyCategories(myCategories);
                }else{

                    reference =firestore.collection(book.equals("tv_ronga") ? "tv_category_rg" : categories);
                    // Runs on every remote change. When a read yields no categories, the list
                    // already on screen is left in place, and the search keeps to it.
                    registration = reference.addSnapshotListener((value, error) -> {
                        List<Category> list = new ArrayList<>();
                        if(value != null){
                            for(DocumentSnapshot doc : value){
                                list.add(doc.toObject(Category.class));
                            }
                        }else{
                            showToastMessage(getString(R.string.msg_verify_internet), this);
                        }

                        // Here getCategoryBySuperLevel gets the freshly read list, where the
                        // cached path passes a collection name instead.
                        List<Category> found = getCategoryBySuperLevel(tvCategoryNumber, list);
                        Collections.sort(found, (c1, c2) -> Integer.valueOf(c1.getNumber()).compareTo(Integer.valueOf(c2.getNumber())));
                        if(!found.isEmpty()){
                            myCategories = found;
                            setMyCategories(myCategories);
                        }
                    });
                }
            } catch (IOException e) {
                // An IOException is printed, and onCreate ends without loading further.
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The listener set up in onCreate goes with the screen.
        if (registration != null) registration.remove();
        super.onDestroy();
    }

    /**
     * Updates the count first, then swaps in a new adapter for the given list; the search listener
     * updates whichever adapter this last assigned.
     */
    public void setMyCategories(List<Category> myCategories){
        if(totalcategories != null)
            totalcategories.setTitle("" + myCategories.size());
        listAdapter = new SuperCategoryListAdapter(myCategories);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.GONE);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        totalcategories = menu.findItem(R.id.total_songs);
        // Shows the size of whatever myCategories holds when the menu is built, which is 0 if no
        // load has finished yet.
        totalcategories.setTitle("" + myCategories.size());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                List<Category> filteredCategories = filter(myCategories, newText);
                listAdapter.setFilter(filteredCategories);
                listAdapter.notifyDataSetChanged();

                if(totalcategories != null)
                    totalcategories.setTitle("" + filteredCategories.size());
                return true;
            }

            // Case-insensitive substring match on the category number and description, with nulls
            // treated as empty. The query "1" keeps numbers 1, 10 and 21, plus any description
            // containing "1".
            private List<Category> filter(List<Category> categories, String query) {
                query = query.toLowerCase();
                List<Category> filteredModeList = new ArrayList<>();
                for (Category model : categories) {
                    final String number = model.getNumber() != null ? model.getNumber().toLowerCase() : "";
                    final String description = model.getDescription() != null ? model.getDescription().toLowerCase() : "";
                    if(number.contains(query) || description.contains(query)){
                        filteredModeList.add(model);
                    }
                }
                return filteredModeList;
            }
        });

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public void onPause() {
        super.onPause();
    }
}
