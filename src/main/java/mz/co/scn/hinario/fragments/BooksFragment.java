/*
 * Shows a fixed list of four hymn books in a RecyclerView and lets the options menu search narrow
 * it by name. onCreateView hands the list to setBooks, which installs a new adapter and hides the
 * progress bar. onPrepareOptionsMenu then finds the search and count items and wires a listener
 * that filters the full list on every keystroke. The count item shows the size of the list
 * currently displayed.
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
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.adapters.BooksListAdapter;
import mz.co.scn.hinario.model.Book;

public class BooksFragment extends BaseFragment {
    public SearchView searchView;
    public MenuItem searchMenuItem;
    private RecyclerView recyclerView;
    private BooksListAdapter listAdapter;
    private String book;
    private MenuItem totalBooks;
    private ProgressBar progressBar;
    private List<Book> myBooks;
    private Query reference;

    {
        myBooks = new ArrayList<>();
        myBooks.add(new Book("Cantemos", "cantemos"));
        myBooks.add(new Book("Tinsimu Ta Mhalamhala", "mhalamhala"));
        myBooks.add(new Book("Tinsimu Ta Vakriste (Xironga)", "tv_ronga"));
        myBooks.add(new Book("Tinsimu Ta Vakriste (Xitsonga)", "tv_tsonga"));
    }

    public BooksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_xilombe, container, false);

        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);
        listAdapter = new BooksListAdapter(myBooks);

        if (myBooks != null) {
            // setBooks installs the adapter that the search later filters through.
            setBooks(myBooks);

        } else {
            reference = firestore.collection("books");

            EventListener<QuerySnapshot> listener = (snapshot, e) -> {
                List<Book> bks = new ArrayList<>();

                if (snapshot!= null) {
                    for (DocumentSnapshot doc : snapshot) {
                        bks.add(doc.toObject(Book.class));
                    }

                } else {
                    showToastMessage(getString(R.string.msg_verify_internet), getContext());
                }

                myBooks = bks;
                if (! myBooks.isEmpty()) setBooks(myBooks);
            };

            reference.addSnapshotListener(listener);
        }

        return view;
    }

    /**
     * Creates a new adapter for the list and attaches it with a fresh layout manager on each call.
     * The listAdapter field is replaced too, and the search listener relies on that. totalBooks
     * stays null until onPrepareOptionsMenu has run, so on the first call that method sets the
     * count instead.
     */
    public void setBooks(List<Book> list) {

        listAdapter = new BooksListAdapter(list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar.setVisibility(View.GONE);

        if (totalBooks != null) {
            totalBooks.setTitle(""+list.size());
        }
    }


    /**
     * Works like setBooks(list), but also hands the book string to the adapter.
     */
    public void setBooks(List<Book> books, String book) {

        listAdapter = new BooksListAdapter(books, book);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar.setVisibility(View.GONE);

        if (totalBooks != null) {
            totalBooks.setTitle(""+books.size());
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView(); //search
        totalBooks = menu.findItem(R.id.total_songs);
        // Shows the full count, 4 for the built-in list, before any search.
        totalBooks.setTitle(""+myBooks.size());


        // Each text change filters myBooks afresh rather than the previous result, so deleting
        // letters widens the list again.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                List<Book> list = filter(myBooks, newText);
                listAdapter.setFilter(list);
                listAdapter.notifyDataSetChanged();
                if (totalBooks != null) {
                    totalBooks.setTitle(""+list.size());
                }
                return true;
            }

            // Runs a case-insensitive substring match on the name, lowercasing with the default
            // locale. For example, "tinsimu" keeps three of the four books, "ronga" keeps only the
            // Xironga one, and empty text keeps all four.
            private List<Book> filter(List<Book> list, String s) {
                s = s.toLowerCase();
                List<Book> list2 = new ArrayList<>();
                for (Book m : list) {
                    if (m.getName().toLowerCase().contains(s)) list2.add(m);
                }
                return  list2;
            }
        });
    }
}
