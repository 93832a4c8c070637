/*
 * Lists favourite songs from several books with title, composer, number and a book label, and
 * sends each tap to one of two viewers depending on the book. onCreateViewHolder inflates the row
 * and saves the Context for placeholder strings. onBindViewHolder fills the row and stores the
 * index that the click handler uses to fetch the same Song. setFilter replaces the rows with a
 * copy of another list and rebinds them.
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
import mz.co.scn.hinario.activities.SongView;
import mz.co.scn.hinario.activities.ViewPDF;
import mz.co.scn.hinario.model.Song;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.ViewHolder> {
    public Context context;
    private List<Song> songs;
    private Song selectedSong;

    public FavoriteListAdapter(List<Song> songs) {
        this.songs = songs;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_title;
        private TextView tv_number;
        private TextView tv_composer;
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
            selectedSong = songs.get(pos);
            // A non-null book other than "cantemos" opens ViewPDF with the song's key, title,
            // number, book and id. "cantemos" opens SongView with only the id. A song whose book
            // is null does nothing when tapped.
            if (selectedSong.getBook() != null && !selectedSong.getBook().equals("cantemos")) {
                Intent intent = new Intent(view.getContext(), ViewPDF.class);
                intent.putExtra("song_type", "tv_song");
                intent.putExtra("song_key", selectedSong.getKey());
                intent.putExtra("song_title", selectedSong.getTitle());
                intent.putExtra("song_number", selectedSong.getNumber());
                intent.putExtra("book", selectedSong.getBook());
                intent.putExtra("song_id", selectedSong.getId());
                view.getContext().startActivity(intent);
            } else if (selectedSong.getBook() != null) {
                Intent intent = new Intent(view.getContext(), SongView.class);
                intent.putExtra("song_id", selectedSong.getId());
                view.getContext().startActivity(intent);
            }
        }
    }

    @NonNull
    @Override
    public FavoriteListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_list_item, parent, false);
        return new FavoriteListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull FavoriteListAdapter.ViewHolder holder, int position) {
        Song song = songs.get(position);
        if (song != null) {
            holder.tv_title.setText(song.getTitle() != null ? song.getTitle() : context.getString(R.string.lblTitle));
            // Missing title or composer falls back to the lblTitle or lblComposer string.
            holder.tv_composer.setText(song.getComposer() != null ? song.getComposer() : context.getString(R.string.lblComposer));
            holder.tv_number.setText(String.valueOf(song.getNumber()));
            // Book label: "cantemos" shows Cantemos, "tv_tsonga" shows Tsonga, and every other
            // non-null code shows Ronga, so "mhalamhala" would also read Ronga. A null book leaves
            // the label empty.
            holder.tv_categoria.setText(song.getBook() != null ? (song.getBook().equals("cantemos") ? "Cantemos" : song.getBook().equals("tv_tsonga") ? "Tsonga" : "Ronga") : "");
        }
        // Updated on each bind so the click on a recycled row routes the song now shown.
        holder.pos = position;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void setFilter(List<Song> songList) {
        songs = new ArrayList<>();
        songs.addAll(songList);
        // A separate list is built so later edits to the caller's list don't change the rows, and
        // the full notify refreshes every stored pos.
        notifyDataSetChanged();
    }
}
