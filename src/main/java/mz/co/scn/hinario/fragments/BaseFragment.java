/*
 * Gives the app's fragments shared services and list helpers. The constructor fetches the session,
 * Firestore and Crashlytics, and onCreate opens the default preferences with an editor, so
 * subclasses can use all of them from onCreateView on. The helpers read songs or categories from
 * the session by book key. Each returns a new list filtered by category, favourite flag, level or
 * parent number, in the order it was read. Helpers that read the session pass its IOException on
 * to the caller.
 */
package mz.co.scn.hinario.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.model.Category;
import mz.co.scn.hinario.model.Song;
import mz.co.scn.hinario.util.SessionManager;

public class BaseFragment extends Fragment {
    protected FirebaseFirestore firestore;
    protected FirebaseCrashlytics crashlytics;
    protected SessionManager session;
    protected SharedPreferences sharedPreferences;
    protected SharedPreferences.Editor editor;


    public BaseFragment() {
        // Firestore and Crashlytics come from their default instances, so every fragment shares
        // the same two objects.
        this.session = SessionManager.getInstance();
        this.firestore = FirebaseFirestore.getInstance();
        this.crashlytics = FirebaseCrashlytics.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is attached by the time onCreate runs, so getActivity supplies the context
        // the default preferences need. The editor is kept for subclasses to write with.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sharedPreferences.edit();

        // Turns on Firestore debug logging for the whole process, once per fragment created.
        FirebaseFirestore.setLoggingEnabled(true);
    }


    /**
     * Matches the font name exactly, and a name not listed leaves the typeface unchanged. A null
     * name throws NullPointerException from the string switch, and asset fonts are loaded from the
     * assets again on each call.
     */
    protected void setFont(String fontType, TextView textView, Context context) {
        switch (fontType) {
            case "Gentium Plus":
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GentiumPlus-Regular.ttf"));
                break;
            case "Roboto Serif":
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSerif_120pt-Regular.ttf"));
                break;
            case "Spectral":
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Spectral_Italic.ttf"));
                break;
            case "Sans Serif":
                textView.setTypeface(Typeface.SANS_SERIF);
                break;
            case "Playfair":
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/PlayfairDisplay_Regular.otf"));
                break;
            case "Monospace":
                textView.setTypeface(Typeface.MONOSPACE);
                break;
        }
    }


    protected void showToastMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Compares each song's category with Category.equals, so every song needs a non-null category.
     * The result is empty when nothing matches.
     */
    protected List<Song> getSongsByCategory(Category category, String book) throws IOException {
        List<Song> songByCategory = new ArrayList<>();
        List<Song> songs = session.getSongs(book);

        for (Song song : songs) {
            if (song.getCategory().equals(category)) {
                songByCategory.add(song);
            }
        }

        return songByCategory;
    }


    /**
     * Collects favourites from the "tv_rg", "tv_tg" and "cantemos_songs" lists in that order, so
     * each book's favourites sit together. A song present in two lists appears once per list.
     */
    protected List<Song> getFavoriteSongs() throws IOException {
        List<Song> songList = new ArrayList<>();
        List<Song> songs = session.getSongs("tv_rg");

        for (Song song : songs) {
            if (song.isFavorite()) {
                songList.add(song);
            }
        }

        songs = session.getSongs("tv_tg");

        for (Song song : songs) {
            if (song.isFavorite()) {
                songList.add(song);
            }
        }

        songs = session.getSongs("cantemos_songs");

        for (Song song : songs) {
            if (song.isFavorite()) {
                songList.add(song);
            }
        }

        return songList;
    }

    /**
     * Loads the book's categories from the session and keeps those at the given level. For
     * example, level 1 gives the categories that the category list opens sub lists for.
     */
    protected List<Category> getCategoryByLevel(int level, String book) throws IOException {
        List<Category> categories = new ArrayList<>();
        List<Category> temp = session.getCategories(book);

        for (Category c : temp) {
            if (c.getCategoryLevel() == level) {
                categories.add(c);
            }
        }

        return categories;
    }


    /**
     * Applies the same filter to a list the caller already holds, so there is no session read and
     * no IOException.
     */
    protected List<Category> getCategoryByLevel(int level, List<Category> categories) {
        List<Category> c = new ArrayList<>();

        for (Category category : categories) {
            if (category.getCategoryLevel() == level) {
                c.add(category);
            }
        }

        return c;
    }

    /**
     * Keeps categories whose parent number equals superCat. Every category in the book needs a
     * non-null parent number, because equals is called on it.
     */
    protected List<Category> getCategoryBySuperLevel(String superCat, String book) throws IOException {
        List<Category> categories = new ArrayList<>();
        List<Category> temp = session.getCategories(book);

        for (Category c : temp) {
            if (c.getSuperCategoryNumber().equals(superCat)) {
                categories.add(c);
            }
        }

        return categories;
    }

}
