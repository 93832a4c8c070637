/*
 * Lists a fixed set of hymn books and lets the user narrow them by name from the toolbar search.
 * The constructor fills myBooks with five name/key pairs, and onCreate hands them to setBooks,
 * which builds a fresh adapter and shows the list. onCreateOptionsMenu wires a search field whose
 * filter reads myBooks and pushes the result into the current adapter. A count item in the menu
 * shows how many books are listed or match; setBooks and the search listener both update it once
 * the menu exists.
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
import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.adapters.BooksListAdapter;
import mz.co.scn.hinario.model.Book;

/**
 * This activity is to list the books
 * */
public class BooksActivity extends BaseActivity {
    private String book;
    private BooksListAdapter listAdapter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    public SearchView searchView;

    public MenuItem searchMenuItem;
    private Query reference;
    private MenuItem totalBooks;
    /**
     * Source list for display and search; the search listener reads this field on every keystroke,
     * so replacing it changes what later queries filter.
     */
    private List<Book> myBooks = new ArrayList<>();

    public BooksActivity() {
        // Each Book is built from a display name and a key string; only the name is matched by the
        // search below.
        myBooks.add(new Book("Cantemos", "cantemos"));
        myBooks.add(new Book("Tinsimu Ta Kutwanana", "kutwanana"));
        myBooks.add(new Book("Tinsimu Ta Mhalamhala", "mhalamhala"));
        myBooks.add(new Book("Tinsimu Ta Vakriste (Xironga)", "tv_ronga"));
        myBooks.add(new Book("Tinsimu Ta Vakriste (Xitsonga)", "tv_tsonga"));
    }

    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_xilombe);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress);
        // setBooks replaces this adapter with its own, and that one is the adapter the search
        // filter updates.
        listAdapter = new BooksListAdapter(myBooks);
        if(myBooks != null){
            setBooks(myBooks);
        }else{
            reference = firestore.collection("books");
            // On a null snapshot the toast is shown and the list stays empty; only non-empty
            // results are passed to setBooks.
            reference.addSnapshotListener((value, error) -> {
                List<Book> data = new ArrayList<>();
                if(value != null){
                    for(DocumentSnapshot doc : value){
                        data.add(doc.toObject(Book.class));
                    }
                }else{
                    showToastMessage(getString(R.string.msg_verify_internet), this);
                }
                myBooks = data;
                if(!myBooks.isEmpty()){
                    setBooks(myBooks);
                }
            });
        }
    }

    /**
     * Rebuilds the adapter from the given list rather than updating the old one. The menu count is
     * skipped while the options menu does not exist yet, and onCreateOptionsMenu sets it later
     * from myBooks.
     */
    public void setBooks(List<Book> myBooks) {
        listAdapter = new BooksListAdapter(myBooks);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.GONE);
        if(totalBooks != null)
            totalBooks.setTitle("" + myBooks.size());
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
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        totalBooks = menu.findItem(R.id.total_songs);
        // Starts at the full list size, 5 with the built-in books, before any query is typed.
        totalBooks.setTitle("" + myBooks.size());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                List<Book> filteredSongs = filter(myBooks, newText);
                listAdapter.setFilter(filteredSongs);
                listAdapter.notifyDataSetChanged();
                if(totalBooks != null)
                    totalBooks.setTitle("" + filteredSongs.size());
                return true;
            }

            // Case-insensitive substring match on the name only: "tinsimu" keeps the four "Tinsimu
            // Ta" titles and drops "Cantemos", and an empty query keeps every book.
            private List<Book> filter(List<Book> books, String query) {
                query = query.toLowerCase();
                List<Book> filteredModeList = new ArrayList<>();
                for (Book model : books) {
                    final String text = model.getName().toLowerCase();
                    if(text.contains(query)){
                        filteredModeList.add(model);
                    }
                }
                return filteredModeList;
            }
        });

        return true;
    }
}
