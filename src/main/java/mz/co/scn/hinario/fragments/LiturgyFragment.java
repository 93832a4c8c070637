/*
 * Shows the liturgy texts of one book as a searchable list. onCreateView settles which book to
 * use, loads its entries through session.getLiturgies and hands them to setLiturgies, which
 * attaches an adapter that also receives the book. onPrepareOptionsMenu wires a search box that
 * filters by number or title, and a count item that shows how many entries match. The list is
 * loaded only when the view is created; onResume and onPause add nothing to the base behaviour.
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
import mz.co.scn.hinario.adapters.LiturgyListAdapter;
import mz.co.scn.hinario.model.Liturgy;

public class LiturgyFragment extends BaseFragment{

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Empty until the load in onCreateView succeeds; the search filter reads this field at each
     * text change.
     */
    private List<Liturgy> liturgies = new ArrayList<>();
    private Query reference;
    private LiturgyListAdapter listAdapter;
    /**
     * Key of the book being shown, as passed to session.getLiturgies and to the adapter.
     */
    private String book;

    public SearchView searchView;
    public MenuItem searchMenuItem;
    private MenuItem totalLiturgies;

    public LiturgyFragment(){}

    public LiturgyFragment(String book){
        this.book = book;
        // Also in the arguments, which a fragment that the system recreates gets back.
        setArguments(new Bundle());
        getArguments().putString("book", book);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tvcategory, container, false);
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);

        listAdapter = new LiturgyListAdapter(liturgies);

        // The book comes from the constructor, kept in the arguments, then the session's "book"
        // text, then the "book" preference, and finally "tv_ronga".
        if (getArguments() != null) book = getArguments().getString("book");
        // Also reached when arguments exist without a "book" entry, since getString then returns
        // null.
        if (book == null){
            if (session.getTexto("book") != null){
                book = session.getTexto("book");
            }else{
                book = sharedPreferences.getString("book", "tv_ronga");
            }
        }

        // On an IOException the stack trace is printed, liturgies stays empty, no adapter is
        // attached and the progress bar keeps showing.
        try{
            liturgies = session.getLiturgies(book);
            setLiturgies(liturgies);
        }catch (IOException e){
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Retitles the count item first if the menu already exists, then attaches a new adapter that
     * also receives the book.
     */
    public void setLiturgies(List<Liturgy> liturgies){
        if (totalLiturgies != null){
            totalLiturgies.setTitle(String.valueOf(liturgies.size()));
        }
        listAdapter = new LiturgyListAdapter(liturgies, book);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar.setVisibility(View.GONE);
        // The adapter is new and has just been attached, so this refresh repeats what setAdapter
        // already triggers.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        totalLiturgies = menu.findItem(R.id.total_songs);
        // Shows the total before any search; the listener below replaces it with the number of
        // matches.
        totalLiturgies.setTitle(""+liturgies.size());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {

                // Reads liturgies and listAdapter at call time, so it uses the loaded list and the
                // adapter attached by setLiturgies.
                List<Liturgy> filteredLiturgies = filter(liturgies, text);
                listAdapter.setFilter(filteredLiturgies);
                listAdapter.notifyDataSetChanged();

                if (totalLiturgies != null){
                    totalLiturgies.setTitle(""+filteredLiturgies.size());
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Keeps an entry when the lower-cased query is inside its lower-cased number or title,
            // and null fields count as empty text. For example, "kyrie" matches the title "Kyrie
            // Eleison", and an empty query keeps all entries.
            private List<Liturgy> filter(List<Liturgy> liturgies, String query){
                query = query.toLowerCase();

                List<Liturgy> filteredLiturgies = new ArrayList<>();
                for (Liturgy liturgy: liturgies){
                    String number = liturgy.getNumber() != null ? liturgy.getNumber().toLowerCase() : "";
                    String title = liturgy.getTitle() != null ? liturgy.getTitle().toLowerCase() : "";

                    if (number.contains(query) || title.contains(query)){
                        filteredLiturgies.add(liturgy);
                    }
                }
                return filteredLiturgies;
            }
        });
    }

    /**
     * Both lifecycle overrides only call the base class; nothing is reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
