/*
 * Lists Competition entries, each wrapping a Song, and shows the song's title and composer beside
 * the competition year. Tapping an entry opens the PDF viewer for its song. onCreateViewHolder
 * inflates the competition_list row and keeps the Context. onBindViewHolder fills the row and
 * records the index that the click handler uses to fetch the entry again. setFilter swaps in a
 * copy of another list and rebinds all rows.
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
import mz.co.scn.hinario.activities.ViewPDF;
import mz.co.scn.hinario.model.Competition;

public class CompetitionAdapter extends RecyclerView.Adapter<CompetitionAdapter.ViewHolder> {
    public Context context;
    private List<Competition> competitions;
    private Competition competitionSelected;

    public CompetitionAdapter(List<Competition> competitions) {
        this.competitions = competitions;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_title;
        private TextView tv_number;
        private TextView tv_composer;
        public int pos;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_composer = itemView.findViewById(R.id.tv_composer);
            tv_number = itemView.findViewById(R.id.tv_number);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            competitionSelected = competitions.get(pos);
            Intent intent = new Intent(view.getContext(), ViewPDF.class);
            // Every launch carries the song key, the title and the fixed "competition" marker; the
            // branch below then decides how the song is identified.
            intent.putExtra("song_key", competitionSelected.getSong().getKey());
            intent.putExtra("song_title", competitionSelected.getSong().getTitle());
            intent.putExtra("competition", "competition");
            // A song from a book is sent with type "tv_song" and its number. Any other song is
            // sent with its file name under "description", even when that name is null.
            if(competitionSelected.getSong().isBelongsToBook()){
                intent.putExtra("song_type", "tv_song");
                intent.putExtra("song_number", competitionSelected.getSong().getNumber());
            }else {
                intent.putExtra("description", competitionSelected.getSong().getFileName());
            }
            view.getContext().startActivity(intent);
        }
    }

    @NonNull
    @Override
    public CompetitionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.competition_list, parent, false);
        return new CompetitionAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull CompetitionAdapter.ViewHolder holder, int position) {
        Competition competition = competitions.get(position);
        if (competition != null) {
            // Each Competition bound here must hold a Song, because title and composer are read
            // through getSong() without a check. A missing title shows lblTitle, and a missing
            // composer shows nothing.
            holder.tv_title.setText(competition.getSong().getTitle() != null ? competition.getSong().getTitle() : context.getString(R.string.lblTitle));
            holder.tv_composer.setText(competition.getSong().getComposer() != null ? competition.getSong().getComposer() : "");
            // The number slot of this row holds the competition year, not a song number.
            holder.tv_number.setText(String.valueOf(competition.getYear()));
        }
        // Kept current on each bind so the click handler fetches the entry now on screen.
        holder.pos = position;
    }

    @Override
    public int getItemCount() {
        return competitions.size();
    }

    public void setFilter(List<Competition> competitionList) {
        competitions = new ArrayList<>();
        competitions.addAll(competitionList);
        notifyDataSetChanged();
    }
}
