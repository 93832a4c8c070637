/*
 * Lists songs as rows of title, composer and number, and opens the PDF viewer for the tapped song.
 * onCreateViewHolder stores the parent's context before any row is bound, and onBindViewHolder
 * needs it for the fallback title text. The book string from the two-argument constructor goes to
 * the viewer with each tap, and setFilter swaps in a copy of a filtered list.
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

public class TVListAdapter extends RecyclerView.Adapter <TVListAdapter.ViewHolder>{

    private List<Song > songs;
    private Song songSelected;
    public Context context;
    String book;

    /**
     * With this constructor book stays null, so the viewer receives a null "book" extra.
     */
    public TVListAdapter(List<Song> songs) {
        this.songs = songs;
    }
    public TVListAdapter(List<Song> songs, String book) {
        this.songs = songs;
        this.book = book;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        context = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tv_list_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Song song = songs.get(position);

        if (song != null) {
            // A song with no title shows the lblTitle string, and one with no composer shows an
            // empty composer. The number goes through String.valueOf.
            holder.tv_title.setText(song.getTitle() != null ? song.getTitle() : context.getString(R.string.lblTitle));
            holder.tv_composer.setText(song.getComposer() != null ? song.getComposer() : "");
            holder.tv_number.setText(String.valueOf(song.getNumber()));
        }

        holder.pos = position;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tv_title, tv_composer, tv_number;
        public int pos;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_composer = itemView.findViewById(R.id.tv_composer);
            tv_number = itemView.findViewById(R.id.tv_number);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The extras tag the song as "tv_song" and carry the book plus the song's key, title,
            // number and id, read from the current list at the bound position.
            songSelected = songs.get(pos);

            Intent i = new Intent(view.getContext(), ViewPDF.class);

            i.putExtra("song_type","tv_song");
            i.putExtra("book", book);
            i.putExtra("song_key", songSelected.getKey());
            i.putExtra("song_title", songSelected.getTitle());
            i.putExtra("song_number", songSelected.getNumber());
            i.putExtra("song_id", songSelected.getId());

            view.getContext().startActivity(i);
        }
    }


    /**
     * Copies the given songs into a new list and redraws every row, so later clicks resolve
     * against the copy.
     */
    public void setFilter(List<Song> songs2) {
        songs = new ArrayList<>();
        songs.addAll(songs2);

        notifyDataSetChanged();

    }
}
