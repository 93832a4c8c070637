/*
 * Lists Liturgy entries by number and title and opens the liturgy view for the tapped one, passing
 * along the book code given to the constructor. Rows are inflated from category_list_item and
 * bound with their index kept in the holder. The click handler looks the entry up by that index.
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
import mz.co.scn.hinario.activities.LiturgyViewActivity;
import mz.co.scn.hinario.model.Liturgy;

public class LiturgyListAdapter extends RecyclerView.Adapter<LiturgyListAdapter.ViewHolder> {

    public Context context;
    private List<Liturgy> liturgies;
    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and the "book" extra is sent as null.
     */
    public String book;
    private Liturgy selectedLiturgy;

    public LiturgyListAdapter(List<Liturgy> liturgies, String book) {
        this.liturgies = liturgies;
        this.book = book;
    }

    public LiturgyListAdapter(List<Liturgy> liturgies) {
        this.liturgies = liturgies;

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_title;
        private TextView tv_number;
        public int pos;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_number = itemView.findViewById(R.id.tv_number);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            selectedLiturgy = liturgies.get(pos);
            Intent intent = new Intent(view.getContext(), LiturgyViewActivity.class);
            // Intent extras are matched by exact key, so a reader must use these strings, spaces
            // included.
            intent.putExtra("liturgy number", selectedLiturgy.getNumber());
            intent.putExtra("liturgy title", selectedLiturgy.getTitle());
            intent.putExtra("book", book);
            view.getContext().startActivity(intent);
        }
    }

    @NonNull
    @Override
    public LiturgyListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item,
                parent, false);
        return new LiturgyListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiturgyListAdapter.ViewHolder holder, int position) {
        Liturgy liturgy = liturgies.get(position);
        if (liturgy != null) {
            // The number is a String here; a missing title shows the literal "Title" and a missing
            // number shows "0", not resource strings.
            holder.tv_title.setText(liturgy.getTitle() != null ? liturgy.getTitle() : "Title");
            holder.tv_number.setText(liturgy.getNumber() != null ? liturgy.getNumber() : "0");
        }
        // Refreshed on each bind so a recycled row's click reads the liturgy now shown.
        holder.pos = position;
    }

    @Override
    public int getItemCount() {
        return liturgies.size();
    }

    public void setFilter(List<Liturgy> liturgyList) {
        liturgies = new ArrayList<>();
        liturgies.addAll(liturgyList);
        // Rebinding all rows after replacing the list keeps each holder's pos valid for the new
        // entries.
        notifyDataSetChanged();
    }
}
