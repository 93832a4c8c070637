/*
 * Lists AuxString names in upper case and, depending on a years flag, opens one of two screens on
 * tap. In years mode the rows belong to the one competition given to the constructor, and a tapped
 * name is passed on as that competition's year. Otherwise the rows are competition names.
 * onBindViewHolder stores each row's index so the click handler can fetch the same entry, and
 * setFilter replaces the rows with a copy of another list.
 */
package mz.co.scn.hinario.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.activities.CompetitionListSong;
import mz.co.scn.hinario.activities.CompetitionListView;
import mz.co.scn.hinario.model.AuxString;

public class CompetitionsListAdapter extends RecyclerView.Adapter<CompetitionsListAdapter.ViewHolder> {
    public Context context;
    private List<AuxString> competitions;
    private AuxString competitionSelected;
    /**
     * False unless the three-argument constructor sets it, so an adapter built with one argument
     * always takes the CompetitionListView branch on click.
     */
    private boolean years;
    /**
     * Read only in years mode, where it is sent unchanged with every click.
     */
    private String competition;

    public CompetitionsListAdapter(List<AuxString> competitions, String competition, boolean years) {
        this.competitions = competitions;
        this.years = years;
        this.competition = competition;
    }

    public CompetitionsListAdapter(List<AuxString> competitions) {
        this.competitions = competitions;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tv_competition;
        public int pos;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_competition = itemView.findViewById(R.id.tv_competition);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            competitionSelected = competitions.get(pos);
            // In years mode the fixed competition plus the tapped name as "competition_year" go to
            // CompetitionListSong. Otherwise only the tapped name goes to CompetitionListView as
            // "competition".
            if(years) {
                Intent intent = new Intent(view.getContext(), CompetitionListSong.class);
                intent.putExtra("competition", competition);
                intent.putExtra("competition_year", competitionSelected.getName());
                view.getContext().startActivity(intent);
            }else{
                Intent intent = new Intent(view.getContext(), CompetitionListView.class);
                intent.putExtra("competition", competitionSelected.getName());
                view.getContext().startActivity(intent);
            }
        }
    }

    @NonNull
    @Override
    public CompetitionsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.competition_list_item,
                parent, false);
        return new CompetitionsListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CompetitionsListAdapter.ViewHolder holder, int position) {
        AuxString value = competitions.get(position);
        if (value != null) {
            // Upper-casing is for display only; the click handler passes getName() as stored. A
            // null entry leaves the row's previous text.
            holder.tv_competition.setText(value.getName().toUpperCase());
        }
        // Stored on each bind so clicks on recycled rows fetch the current entry.
        holder.pos = position;
    }

    @Override
    public int getItemCount() {
        return competitions.size();
    }

    public void setFilter(List<AuxString> values) {
        competitions = new ArrayList<>();
        competitions.addAll(values);
        // Rebinding everything after the swap refreshes each holder's pos against the new list.
        notifyDataSetChanged();
    }
}
