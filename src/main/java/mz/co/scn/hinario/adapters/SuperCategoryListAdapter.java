/*
 * Shows a list of categories as rows of description and number, and turns a tap on a row into
 * navigation: a level 1 category opens its sub category list, and a level 2 category opens its
 * song list. Each holder remembers the position it was last bound to. The click handler reads the
 * adapter's current list at that position, so after setFilter swaps in a new list, clicks resolve
 * against that list.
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
import mz.co.scn.hinario.activities.ListSubCategoryActivity;
import mz.co.scn.hinario.activities.TVListSongActivity;
import mz.co.scn.hinario.model.Category;

public class SuperCategoryListAdapter extends RecyclerView.Adapter<SuperCategoryListAdapter.ViewHolder> {
    private List<Category> categories;
    /**
     * Holds the last category tapped; each click sets it before the level checks read it.
     */
    private Category categorySelected;
    public Context context;

    public SuperCategoryListAdapter(List<Category> categories) {
        this.categories = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        context = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Category category = categories.get(position);

        if (category != null) {
            // A category missing its description or number shows "Title" or "0" in its place.
            holder.tv_title.setText(category.getDescription() != null ? category.getDescription() : "Title");
            holder.tv_number.setText(category.getNumber() != null ? category.getNumber() : "0");
        }

        // Stored for onClick, which looks the category up by this index in the adapter's current
        // list.
        holder.pos = position;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_title, tv_number;
        public int pos;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_number = itemView.findViewById(R.id.tv_number);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            categorySelected = categories.get(pos);

            // A level other than 1 or 2 matches neither branch, so tapping it starts nothing.
            if (categorySelected.getCategoryLevel() == 1) {
                // show sub categories from tap category
                Intent i = new Intent(view.getContext(), ListSubCategoryActivity.class);

                i.putExtra("tv_category_number", categorySelected.getNumber());
                i.putExtra("tv_category_description", categorySelected.getDescription());

                view.getContext().startActivity(i);
            }

            if (categorySelected.getCategoryLevel() == 2) {
                // show songs from tap sub category
                Intent i = new Intent(view.getContext(), TVListSongActivity.class);

                // The level 2 screen gets the category's id, its parent's number, and its own
                // number and description as extras.
                i.putExtra("tv_category_id", categorySelected.getId());
                i.putExtra("tv_super_category_number", categorySelected.getSuperCategoryNumber());
                i.putExtra("tv_category_number", categorySelected.getNumber());
                i.putExtra("tv_category_description", categorySelected.getDescription());

                view.getContext().startActivity(i);
            }
        }
    }


    /**
     * Copies the given list into a fresh ArrayList, so later changes to the caller's list don't
     * reach the adapter. It then redraws every row, and bound positions now index the copy.
     */
    public void setFilter(List<Category> categories2) {
        categories = new ArrayList<>();
        categories.addAll(categories2);

        notifyDataSetChanged();

    }
}
