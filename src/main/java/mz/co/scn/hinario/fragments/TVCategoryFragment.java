/*
 * Shows the top-level categories of one of two TV books in a searchable list. onCreateView works
 * out the book from the arguments, the session or the preferences. When both books are cached in
 * the session it builds the list from the cache; otherwise it registers a Firestore listener on
 * the book's collection. setCategories puts each loaded list into a fresh adapter, hides the
 * progress bar and updates the count item. onPrepareOptionsMenu wires the search box to filter
 * myCategories by number and description, updating the count as it goes.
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

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.adapters.SuperCategoryListAdapter;
import mz.co.scn.hinario.model.Category;

/**
 * myCategories always holds the full unfiltered list, and the search filters from it on every
 * keystroke.
 */
public class TVCategoryFragment extends BaseFragment {

    //Category list
    private List<Category> myCategories = new ArrayList<>();

    //Adapter to the category list
    private SuperCategoryListAdapter listAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progreso;
    private String book;

    public MenuItem searchMenuItem;
    public SearchView searchView;

    /**
     * Menu item whose title shows the number of categories listed; it is null until
     * onPrepareOptionsMenu runs.
     */
    private MenuItem totalcategories;

    private Query reference;
    /**
     * Set only on the Firestore path and removed in onDestroyView.
     */
    private ListenerRegistration registration;

    public TVCategoryFragment(){

    }

    /**
     * book is held in this field and in the arguments, which a fragment that the system recreates
     * gets back.
     */
    public TVCategoryFragment(String book){
        this.book = book;
        // The bundle must be set first, because getArguments() returns null on a fragment that has
        // none.
        setArguments(new Bundle());
        getArguments().putString("book", book);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tvcategory, container, false);

        setHasOptionsMenu(true);

        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.progreso = view.findViewById(R.id.progress);

        // Each string is both the Firestore collection and the session key for one book.
        final String BOOK_TV_RONGA = "tv_category_rg";
        final String BOOK_TV_TSONGA = "tv_category_tg";

        // Placeholder over the still-empty list; setCategories replaces it once data arrives.
        listAdapter = new SuperCategoryListAdapter(myCategories);

        //Get the preference value from the shared preferences
        if (getArguments() != null) book = getArguments().getString("book");
        // Lookup order: arguments, then the session's "book" text, then the "book" preference,
        // whose default is "tv_ronga".
        if (book == null) {
            if(session.getTexto("book") != null){
                book = session.getTexto("book");
            }else{
                book = sharedPreferences.getString("book", "tv_ronga");
            }
        }

        try {

            //Get the categories on the offline format and if are not empty the retrive them in other way from firestore
            if( session.getCategories(BOOK_TV_RONGA) != null && session.getCategories(BOOK_TV_RONGA).size() > 0
                    && session.getCategories(BOOK_TV_TSONGA) != null && session.getCategories(BOOK_TV_TSONGA).size() > 0){


               // Any book other than "tv_ronga" maps to the "tv_category_tg" key, so an unknown
               // value loads that book.
               myCategories = getCategoryByLevel(1, book.equals("tv_ronga") ? BOOK_TV_RONGA : BOOK_TV_TSONGA );

                setCategories(myCategories);

            }
            //Lets rertrive the categories offline format from firestore
            else{
                //Get the categories in offline format
                reference = firestore.collection(book.equals("tv_ronga") ? BOOK_TV_RONGA : BOOK_TV_TSONGA )
                            .orderBy("number");
                registration = reference.addSnapshotListener((snapshot, e) -> {
                            List<Category> tvCategories = new ArrayList<>();
                            if (snapshot != null) {
                                for (DocumentSnapshot doc : snapshot) {
                                    Category category = doc.toObject(Category.class);
                                    tvCategories.add(category);
                                }

                            }

                            // Keeps level 1 of the loaded categories, the same level the cached
                            // path uses.
                            List<Category> found = getCategoryByLevel(1, tvCategories);

                            // An empty result skips setCategories, so the progress bar stays
                            // visible, and a list already shown keeps its count and search.
                            if(!found.isEmpty()) {
                                myCategories = found;
                                setCategories(myCategories);
                            }

                        });
            }

        } catch (IOException e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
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
     * Set recyclerview with the right categories
     * @param categories A Categories list
     */
    public void setCategories(List<Category> categories){
        if(totalcategories != null) {
            totalcategories.setTitle(String.valueOf(categories.size()));
        }

        // A new adapter on each call means the search listener, which reads the listAdapter field,
        // always filters the one on screen.
        listAdapter = new SuperCategoryListAdapter(categories);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Hidden only here, so the bar stays visible until some non-empty list has been shown.
        progreso.setVisibility(View.GONE);
        listAdapter.notifyDataSetChanged();

    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();

        totalcategories = menu.findItem(R.id.total_songs);
        // Before any data loads this shows 0; setCategories corrects it later once the item
        // exists.
        totalcategories.setTitle( "" + (myCategories.size()) );

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering always starts from the full list, so deleting characters widens the
                // result again; an empty query matches every category, because contains("") is
                // true.
                List<Category> filterlist =  filter(myCategories, newText);

                listAdapter.setFilter(filterlist);
                listAdapter.notifyDataSetChanged();

                if(totalcategories != null) {
                    totalcategories.setTitle("" + filterlist.size());
                }
                return true;
            }

            private List<Category> filter(List<Category> categories, String query) {
                // Both sides are lowercased, so the match ignores case; "HINO" and "hino" find the
                // same entries.
                query = query.toLowerCase();

                final List<Category> filteredList = new ArrayList<>();
                for (Category category : categories) {

                    // A null number or description becomes "", which only the empty query matches.
                    final String text = category.getNumber() !=  null?category.getNumber().toLowerCase() : "";
                    final String title = category.getDescription() !=  null?category.getDescription().toLowerCase() : "";

                    if (text.contains(query)  || title.contains(query) ) {
                        filteredList.add(category);
                    }
                }
                return filteredList;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the list
                // already follows each text change.
                return false;
            }

        });

    }

    /**
     * Re-queries the selected book and rebuilds the list. A null snapshot shows the internet toast
     * and then goes on with the empty list.
     */
    private void updateList(){

        //Listener to reload the categories of the selected book
        reference = firestore.collection(book.equals("tv_ronga")? "tv_category_rg" : "tv_category_tg" )
                                    .orderBy("number");
        reference.addSnapshotListener((snapshot, e) -> {
                    List<Category> tvCategories = new ArrayList<>();
                        if (snapshot != null) {
                            for (DocumentSnapshot doc : snapshot) {
                                Category category = doc.toObject(Category.class);
                                tvCategories.add(category);
                            }
                        }
                    else{
                        showToastMessage(getString(R.string.msg_verify_internet), getContext());
                    }

                    myCategories =  getCategoryByLevel(1, tvCategories);
                    setMyCategories(myCategories);

                    if(totalcategories != null) {
                        totalcategories.setTitle( "" + (myCategories.size()) );
                    }

                });

    }

    /**
     * Unlike setCategories, this only swaps the adapter; the layout manager, progress bar and
     * count are left as they are.
     */
    private void setMyCategories(List<Category> mycategories) {
        listAdapter = new SuperCategoryListAdapter(mycategories);
        recyclerView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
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
