/*
 * Shows a fixed list of Competition objects handed in through the constructor, with a search box
 * that filters them by name. The list survives recreation through the "competitions" argument.
 * onCreateView reads it back and, when it is not null, setCompetitions attaches the adapter and
 * hides the progress bar. onPrepareOptionsMenu binds the search box and the count item, and each
 * text change filters the current list into the attached adapter. No network source is used, so a
 * null list leaves the progress bar showing and the count at 0.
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

import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.adapters.CompetitionAdapter;
import mz.co.scn.hinario.model.Competition;

public class CompetitionListFragment extends BaseFragment{

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private CompetitionAdapter listAdapter;
    /**
     * Replaced from the arguments in onCreateView; it is null when the constructor was given null.
     */
    private List<Competition> competitions = new ArrayList<>();

    public SearchView searchView;
    public MenuItem searchMenuItem;
    /**
     * Null until onPrepareOptionsMenu runs, so setCompetitions only sets its title once the menu
     * exists.
     */
    private MenuItem totalCompetitions;

    public CompetitionListFragment(){}

    public CompetitionListFragment(List<Competition> competitions) {
        this.competitions = competitions;
        // Also in the arguments, which a fragment that the system recreates gets back.
        setArguments(new Bundle());
        getArguments().putSerializable("competitions", competitions == null ? null : new ArrayList<>(competitions));
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_xilombe, container, false);
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);

        if (getArguments() != null) competitions = (List<Competition>) getArguments().getSerializable("competitions");
        listAdapter = new CompetitionAdapter(competitions);
        // A null list skips setup, so the RecyclerView gets no adapter and the progress bar stays
        // visible.
        if (competitions != null) setCompetitions(competitions);

        return view;
    }

    /**
     * Builds a fresh adapter over the given list and attaches it with a vertical
     * LinearLayoutManager. The search listener reads listAdapter at call time, so it filters
     * through this adapter.
     */
    public void setCompetitions(List<Competition> competitions){
        listAdapter = new CompetitionAdapter(competitions);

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
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        totalCompetitions = menu.findItem(R.id.total_songs);
        // A null list shows 0 instead of throwing.
        totalCompetitions.setTitle(""+(competitions != null ? competitions.size() : 0));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {

                // Filters the field as it stands at each keystroke, not a copy taken when the
                // listener was set.
                List<Competition> filtered_competititons = filter(competitions, text);
                listAdapter.setFilter(filtered_competititons);
                listAdapter.notifyDataSetChanged();

                if (totalCompetitions != null){
                    totalCompetitions.setTitle(""+filtered_competititons.size());
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            private List<Competition> filter(List<Competition> competitions, String query){
                query = query.toLowerCase();

                List<Competition> filtered_competititons = new ArrayList<>();
                // A null list gives an empty result, so the adapter is cleared and the count shows
                // 0.
                if (competitions == null) return filtered_competititons;
                for (Competition competition : competitions){
                    String competition_name = competition.getName();
                    // Case-insensitive substring test; an empty query keeps all entries. For
                    // example, "cup" matches both "Cup A" and "Regional Cup".
                    if (competition_name.toLowerCase().contains(query)){
                        filtered_competititons.add(competition);
                    }
                }
                return filtered_competititons;
            }
        });
    }
}
