/*
 * Lists competition songs with title, composer, id and category, and opens the PDF viewer for the
 * tapped song. Rows are inflated from tv_list_item, with the Context saved for placeholder
 * strings. Each row is then bound with its index stored in the holder, so the click handler can
 * fetch the same Song. setFilter replaces the list with a copy and rebinds everything.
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
import mz.co.scn.hinario.model.Song;

public class CompetitionSongListAdapter extends RecyclerView.Adapter<CompetitionSongListAdapter.ViewHolder> {
    public Context context;
    private Song songSelected;
    private List<Song> songs;

    public CompetitionSongListAdapter(List<Song> songs) {
        this.songs = songs;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_title;
        private TextView tv_composer;
        private TextView tv_number;
        private TextView tv_categoria;
        public int pos;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_composer = itemView.findViewById(R.id.tv_composer);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_categoria = itemView.findViewById(R.id.tv_categoria);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            songSelected = songs.get(pos);
            Intent intent = new Intent(view.getContext(), ViewPDF.class);
            intent.putExtra("song_key", songSelected.getKey());
            intent.putExtra("song_title", songSelected.getTitle());
            // The key, the title and the "competition" marker are sent whichever branch follows.
            intent.putExtra("competition", "competition");
            // Book songs go as type "tv_song" with their number. Other songs add "description"
            // only when a file name exists, so a song with neither sends just the key, title and
            // marker.
            if (songSelected.isBelongsToBook()) {
                intent.putExtra("song_type", "tv_song");
                intent.putExtra("song_number", songSelected.getNumber());
            } else if (songSelected.getFileName() != null) {
                intent.putExtra("description", songSelected.getFileName());
            }
            view.getContext().startActivity(intent);
        }
    }

    @NonNull
    @Override
    public CompetitionSongListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_list_item, parent, false);
        return new CompetitionSongListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull CompetitionSongListAdapter.ViewHolder holder, int position) {
        Song song = songs.get(position);
        if (song != null) {
            holder.tv_title.setText(song.getTitle() != null ? song.getTitle() : context.getString(R.string.lblTitle));
            // Missing titles and composers show the lblTitle and lblComposer placeholders instead
            // of leaving old text in a recycled row.
            holder.tv_composer.setText(song.getComposer() != null ? song.getComposer() : context.getString(R.string.lblComposer));
            // The number column shows the song's id, not its number within a book.
            holder.tv_number.setText(String.valueOf(song.getId()));
            holder.tv_categoria.setText(song.getCompCategory());
        }
        // Refreshed on each bind so a recycled row's click reads the song now displayed.
        holder.pos = position;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void setFilter(List<Song> songList) {
        songs = new ArrayList<>();
        songs.addAll(songList);
        // The copy decouples the rows from the caller's list, and the full redraw refreshes every
        // stored pos.
        notifyDataSetChanged();
    }
}
