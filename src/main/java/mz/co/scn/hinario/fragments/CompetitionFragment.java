/*
 * Shows competitions in a searchable list, either from a list handed in with a competition name or
 * live from the Firestore "competitions" collection. onCreateView picks the source. When both the
 * list and the name come back from the arguments, the archived-mode setCompetitions overload fills
 * the list at once and no listener is added. Otherwise a snapshot listener refills myCompetitions
 * and rebuilds the adapter on each update, until onDestroyView removes it. onPrepareOptionsMenu
 * wires the search box to filter myCompetitions by name and keeps the count item in step with what
 * is shown.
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

import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.adapters.CompetitionsListAdapter;
import mz.co.scn.hinario.model.AuxString;

public class CompetitionFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Entries behind the list. When arguments exist, onCreateView replaces it with the copy they
     * hold; each snapshot clears and refills it, and every search reads it afresh.
     */
    private List<AuxString> myCompetitions = new ArrayList<>();
    private Query reference;
    private ListenerRegistration registration;
    private CompetitionsListAdapter listAdapter;
    /**
     * Competition name passed to the adapter in archived mode; when it is null, onCreateView takes
     * the live Firestore path.
     */
    private String competition;

    public SearchView searchView;
    public MenuItem searchMenuItem;
    /**
     * Count item of the options menu; null until onPrepareOptionsMenu runs, so the setCompetitions
     * overloads only retitle it once the menu exists.
     */
    private MenuItem totalCompetitions;

    /**
     * No-argument constructor used when the system recreates the fragment; the list and name then
     * come from the arguments alone.
     */
    public CompetitionFragment(){}

    public CompetitionFragment(List<AuxString> competitions){
        this.myCompetitions = competitions;
        // Also in the arguments, which a fragment that the system recreates gets back.
        setArguments(new Bundle());
        // An ArrayList copy is stored because putSerializable needs a Serializable value; a null
        // list stays null.
        getArguments().putSerializable("competitions", competitions == null ? null : new ArrayList<>(competitions));
    }

    public CompetitionFragment(List<AuxString> competitions, String competition){
        this(competitions);
        this.competition = competition;
        getArguments().putString("competition", competition);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_xilombe, container, false);
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);

        // Arguments override the fields set by the constructors, which keeps a recreated fragment
        // on the same data source.
        if (getArguments() != null) {
            myCompetitions = (List<AuxString>) getArguments().getSerializable("competitions");
            competition = getArguments().getString("competition");
        }
        listAdapter = new CompetitionsListAdapter(myCompetitions);
        // Both values present means archived mode: show the given list and return before any
        // Firestore listener is added.
        if (myCompetitions != null && competition != null){
            setCompetitions(myCompetitions, competition, true);
            return view;
        }

        reference = firestore.collection("competitions");

        // Each snapshot delivered replaces myCompetitions with its documents.
        registration = reference.addSnapshotListener((value, error) -> {
            // A null value means the snapshot failed; the toast asks the user to check the
            // connection and the current list is kept as it is.
            if(value != null) {
                myCompetitions.clear();
                for(DocumentSnapshot snapshot : value) {
                    myCompetitions.add(snapshot.toObject(AuxString.class));
                }
            }else {
                showToastMessage(getString(R.string.msg_verify_internet), getContext());
            }

            // An empty result leaves the progress bar showing and the previous adapter in place.
            if(!myCompetitions.isEmpty())setCompetitions(myCompetitions);
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener set up with the view goes with it.
        if (registration != null) registration.remove();
        super.onDestroyView();
    }

    /**
     * Attaches a new adapter over the given list, hides the progress bar and shows the list size
     * on the count item. Each snapshot calls this, so every update rebuilds the adapter and the
     * layout manager.
     */
    public void setCompetitions(List<AuxString> competitions){
        listAdapter = new CompetitionsListAdapter(competitions);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar.setVisibility(View.GONE);
        if (totalCompetitions != null){
            totalCompetitions.setTitle(""+competitions.size());
        }
    }

    /**
     * Same steps as the one-list overload, but the adapter is built with the competition name and
     * the archived flag.
     */
    public void setCompetitions(List<AuxString> competitions, String competition, boolean isArchived){
        listAdapter = new CompetitionsListAdapter(competitions, competition, isArchived);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar.setVisibility(View.GONE);
        if (totalCompetitions != null){
            totalCompetitions.setTitle(""+competitions.size());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Expects the menu to hold items with the ids search and total_songs.
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        totalCompetitions = menu.findItem(R.id.total_songs);
        totalCompetitions.setTitle(""+myCompetitions.size());

        // Each menu preparation sets a new listener, which replaces the previous one.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {

                // Reads myCompetitions and listAdapter at call time, so the filter runs over the
                // latest snapshot and updates the adapter currently attached.
                List<AuxString> filtered_competititons = filter(myCompetitions, text);
                listAdapter.setFilter(filtered_competititons);
                listAdapter.notifyDataSetChanged();

                if (totalCompetitions != null){
                    totalCompetitions.setTitle(""+filtered_competititons.size());
                }
                // true marks the change as handled; submit returns false, so SearchView keeps its
                // default behaviour.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Case-insensitive substring match on the name; an empty query keeps every entry. For
            // example, "FINAL" becomes "final" and matches both "Final" and "Semifinal".
            private List<AuxString> filter(List<AuxString> competitions, String query){
                query = query.toLowerCase();

                List<AuxString> filtered_competititons = new ArrayList<>();
                for (AuxString competition : competitions){
                    String competition_name = competition.getName();
                    if (competition_name.toLowerCase().contains(query)){
                        filtered_competititons.add(competition);
                    }
                }
                return filtered_competititons;
            }
        });

    }
}
