/*
 * Lists Song items with title, description and number, and opens the song viewer for the tapped
 * one. onCreateViewHolder inflates a row and keeps the Context, and onBindViewHolder fills it and
 * records the row's list index in the holder. The click handler looks the Song up again by that
 * index. setFilter replaces the rows with a copy of another list and rebinds them all.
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
import mz.co.scn.hinario.activities.ViewSong;
import mz.co.scn.hinario.model.Song;

public class CantemosListAdapter extends RecyclerView.Adapter<CantemosListAdapter.ViewHolder> {
    public Context context;
    private List<Song> songs;
    private Song songSelected;

    public CantemosListAdapter(List<Song> songs) {
        this.songs = songs;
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
            songSelected = songs.get(pos);
            Intent intent = new Intent(view.getContext(), ViewSong.class);
            // Sends the number minus one, turning the 1-based song number into a 0-based position;
            // song 12 goes out as position 11, together with its book code.
            intent.putExtra("position", songSelected.getNumber() - 1);
            intent.putExtra("book", songSelected.getBook());
            view.getContext().startActivity(intent);
        }
    }

    @NonNull
    @Override
    public CantemosListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_list_item, parent, false);
        return new CantemosListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull CantemosListAdapter.ViewHolder holder, int position) {
        Song song = songs.get(position);
        if (song != null) {
            // A missing title falls back to the lblTitle string and a missing description to an
            // empty string, so a recycled row never keeps text from an earlier song.
            holder.tv_title.setText(song.getTitle() != null ? song.getTitle() : context.getString(R.string.lblTitle));
            holder.tv_composer.setText(song.getDescription() != null ? song.getDescription() : "");
            holder.tv_number.setText(String.valueOf(song.getNumber()));
        }
        // Refreshed on every bind, so clicks on recycled rows use the current index.
        holder.pos = position;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void setFilter(List<Song> songList) {
        songs = new ArrayList<>();
        songs.addAll(songList);
        // Rebinding all rows after the swap also resets every holder's pos to the new list.
        notifyDataSetChanged();
    }
}
