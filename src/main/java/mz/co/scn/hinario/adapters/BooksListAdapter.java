/*
 * Shows Book items as rows with an upper-cased name and a cover image, and opens the menu screen
 * for the book the user taps. RecyclerView calls onCreateViewHolder to inflate a row and keep the
 * parent's Context. It then calls onBindViewHolder to fill the row and record its list index in
 * the holder, and the click handler uses that index to fetch the same Book again. setFilter swaps
 * in a copy of another list and redraws every row.
 */
package mz.co.scn.hinario.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.activities.MenuActivity;
import mz.co.scn.hinario.model.Book;
import mz.co.scn.hinario.util.SessionManager;

public class BooksListAdapter extends RecyclerView.Adapter<BooksListAdapter.ViewHolder> {
    /**
     * Set in onCreateViewHolder and read by Glide in onBindViewHolder; RecyclerView creates a
     * holder before binding it, so the field is filled by the time binding runs.
     */
    public Context context;
    private List<Book> books;
    private Book selectedBook;
    private String book;

    public BooksListAdapter(List<Book> books, String book) {
        this.books = books;
        this.book = book;
    }

    public BooksListAdapter(List<Book> books) {
        this.books = books;

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_book;
        private ImageView imv_book;
        public int pos;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_book = itemView.findViewById(R.id.tv_book);
            imv_book = itemView.findViewById(R.id.imv_book);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            selectedBook = books.get(pos);
            SessionManager sessionManager = new SessionManager();
            // The same code goes to SessionManager under the key "book" and, below, into the
            // intent extra of that name.
            sessionManager.createStringSession("book", selectedBook.getCode());
            Intent intent = new Intent(view.getContext(), MenuActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing
            // MenuActivity in the task instead of stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("book", selectedBook.getCode());
            view.getContext().startActivity(intent);
        }
    }

    @NonNull
    @Override
    public BooksListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BooksListAdapter.ViewHolder holder, int position) {
        Book book = books.get(position);
        if (book != null) {
            holder.tv_book.setText(book.getName().toUpperCase());
        }

        // Picks the cover by book code. Java tests every case label before falling to default,
        // even though default sits in the middle: "mhalamhala" gets mhalamhala1, while an unknown
        // code gets the generic tv_books image. The code must not be null, since a switch on a
        // null String throws NullPointerException.
        switch (book.getCode()) {
            case "cantemos":
                Glide.with(context)
                        .load(R.drawable.new_cantemos)
                        .into(holder.imv_book);
                break;
            default:
                Glide.with(context)
                        .load(R.drawable.tv_books)
                        .into(holder.imv_book);
                break;
            case "mhalamhala":
                Glide.with(context)
                        .load(R.drawable.mhalamhala1)
                        .into(holder.imv_book);
                break;
            case "kutwanana":
                Glide.with(context)
                        .load(R.drawable.tinsimu_kutwanana)
                        .into(holder.imv_book);
                break;
        }

        // Stored on every bind, so a tap on a recycled row reads the book shown now and not the
        // one bound before.
        holder.pos = position;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public void setFilter(List<Book> bookList) {
        // A fresh list is built so later changes to the caller's list don't alter the rows, and
        // notifyDataSetChanged rebinds every row so each pos is refreshed.
        books = new ArrayList<>();
        books.addAll(bookList);
        notifyDataSetChanged();
    }
}
