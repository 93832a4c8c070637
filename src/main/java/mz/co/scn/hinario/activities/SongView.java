/*
 * Shows one hymn's lyric, looked up in the cached "cantemos_songs" list by the "song_id" intent
 * extra, and lets the reader restyle it on screen. The stored font and size preferences set the
 * starting look. Tapping the lyric toggles a tools panel with size steps, alignment, a dark-mode
 * switch and a horizontal font picker, whose inner adapter calls back into the activity's setFont.
 * The options menu toggles the song's favourite flag by saving the whole cached list again through
 * the session.
 */
package mz.co.scn.hinario.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.model.Song;

public class SongView extends BaseActivity {

    private static final String TAG = SongView.class.getName();

    /**
     * Stays null when the extra is absent or the lookup throws; the lyric, title and favourite
     * icon are then not set from a song.
     */
    private Song song;
    /**
     * Starts from the stored size preference; the size buttons then move it one step at a time.
     */
    public int lyricSize;
    /**
     * Whether the tools panel is shown; it starts false, so the first tap on the lyric shows the
     * panel.
     */
    private boolean tools;

    private TextView tv_song_lyric;
    private ScrollView lyric_layout;

    private SwitchCompat switch_dark_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_song_lyric = findViewById(R.id.tv_song_lyric);
        lyric_layout = findViewById(R.id.lyric_layout);
        switch_dark_mode = findViewById(R.id.switch_dark_mode);

        // An IOException from the lookup is printed and leaves song null, which the check below
        // handles.
        if (getIntent().hasExtra("song_id")) {
            try {
                song = getSongById(getIntent().getStringExtra("song_id"), "cantemos_songs");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (song != null) {
            tv_song_lyric.setText(song.getLyric());
            setTitle(song.getTitleNumber());
        }

        // This screen shows a single song, so the previous and next buttons and the go-to row are
        // hidden.
        findViewById(R.id.fab_previous).setVisibility(View.GONE);
        findViewById(R.id.fab_next).setVisibility(View.GONE);
        findViewById(R.id.ll_go_to).setVisibility(View.GONE);

        // A stored name that setFont does not list, such as the default "Gentium Plus", falls to
        // its default branch and keeps the layout's typeface.
        String selected_font = sharedPreferences.getString("lyric_style", "Gentium Plus");
        setFont(selected_font, tv_song_lyric);

        // The preference is stored as text and must hold a whole number, or parseInt throws
        // NumberFormatException; with nothing stored the size is 14.
        lyricSize = Integer.parseInt(sharedPreferences.getString("lyric_size", "14"));
        tv_song_lyric.setTextSize(lyricSize);

        // Colours change only when the switch is toggled, so the layout's colours show until then;
        // the choice is not written to preferences.
        switch_dark_mode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tv_song_lyric.setTextColor(getResources().getColor(R.color.white));
                lyric_layout.setBackgroundColor(getResources().getColor(R.color.black));
            } else {
                tv_song_lyric.setTextColor(getResources().getColor(R.color.black));
                lyric_layout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        // The picker restyles only this lyric; a tapped font is applied through setFont but not
        // saved.
        SongViewAdapter songViewAdapter = new SongViewAdapter(this);

        RecyclerView recyclerViewFontsList = findViewById(R.id.recycler_view);
        recyclerViewFontsList.setHasFixedSize(true);
        recyclerViewFontsList.setAdapter(songViewAdapter);
        recyclerViewFontsList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewFontsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        songViewAdapter.notifyDataSetChanged();

        findViewById(R.id.tv_song_lyric).setOnClickListener(v -> {
            if (!tools) {
                findViewById(R.id.layout_tools).setVisibility(View.VISIBLE);
                tools = true;
            } else {
                findViewById(R.id.layout_tools).setVisibility(View.GONE);
                tools = false;
            }
        });

        findViewById(R.id.imv_size_minor).setOnClickListener(v -> {
            // The check comes before the decrement, so the smallest size is 7: one tap at 8 gives
            // 7, and taps at 7 do nothing.
            if (lyricSize >= 8) {
                lyricSize--;
                tv_song_lyric.setTextSize(lyricSize);
            }
        });

        findViewById(R.id.imv_size_plus).setOnClickListener(v -> {
            // One tap at 39 gives 40, the cap; taps at 40 do nothing.
            if (lyricSize < 40) {
                lyricSize++;
                tv_song_lyric.setTextSize(lyricSize);
            }
        });

        findViewById(R.id.imv_align_left).setOnClickListener(v -> tv_song_lyric.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START));
        findViewById(R.id.imv_align_right).setOnClickListener(v -> tv_song_lyric.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END));
        findViewById(R.id.imv_align_center).setOnClickListener(v -> tv_song_lyric.setTextAlignment(View.TEXT_ALIGNMENT_CENTER));

    }

    @Override
    public void setFont(String fontName, TextView tv) {
        switch (fontName) {
            case "Roboto":
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto_Medium.ttf"));
                break;
            case "Shrikhand":
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Shrikhand_Regular.otf"));
                break;
            case "Spectral":
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Spectral_Italic.ttf"));
                break;
            case "Monospace":
                tv.setTypeface(Typeface.MONOSPACE);
                break;
            case "Sans Serif":
                tv.setTypeface(Typeface.SANS_SERIF);
                break;
            case "Norwester":
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/norwester.otf"));
                break;
            case "Playfair":
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PlayfairDisplay_Regular.otf"));
                break;
            case "Allura":
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Allura_Regular.otf"));
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_song, menu);

        final MenuItem favorite = menu.findItem(R.id.menu_favorite);

        // With no song loaded, the icon stays as the menu resource defines it.
        if (song != null && song.isFavorite()) {
            favorite.setIcon(R.drawable.favorite_white_36dp);
        }

        // Flips the favourite flag on each cached song whose id equals the extra and updates the
        // icon to match. It then saves the whole list under the same key, even when no id matched.
        // Marking a favourite also sets the song's book to "cantemos". Returning false does not
        // consume the click, so normal menu handling runs as well.
        favorite.setOnMenuItemClickListener(item -> {

            if (getIntent().hasExtra("song_id")) {
                try {
                    //Offline database
                    List<Song> songs = session.getSongs("cantemos_songs");

                    for (int i = 0; i < songs.size(); i++) {
                        if (songs.get(i).getId().equals(getIntent().getStringExtra("song_id"))) {
                            if (songs.get(i).isFavorite()) {
                                songs.get(i).setFavorite(false);
                                favorite.setIcon(R.drawable.favorite_border_white_36dp);
                            } else {
                                songs.get(i).setFavorite(true);
                                songs.get(i).setBook("cantemos");

                                favorite.setIcon(R.drawable.favorite_white_36dp);
                            }
                        }
                    }
                    session.createSongsSession(songs, "cantemos_songs");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        });

        return true;
    }

    /**
     * Lists the eight names that setFont handles, each shown in its own face in a horizontal row.
     * As an inner class it uses the activity's setFont and tv_song_lyric directly.
     */
    public class SongViewAdapter extends RecyclerView.Adapter<SongViewAdapter.ViewHolder> {

        public List<String> fonts;
        public Context context;
        public String selectedFont;

        public SongViewAdapter(Context context) {
            this.context = context;

            fonts = new ArrayList<>();

            fonts.add("Allura");
            fonts.add("Monospace");
            fonts.add("Norwester");
            fonts.add("Playfair");
            fonts.add("Roboto");
            fonts.add("Sans Serif");
            fonts.add("Shrikhand");
            fonts.add("Spectral");
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Replaces the context from the constructor with the RecyclerView's own.
            context = parent.getContext();

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_list_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            String font = fonts.get(position);

            if (font != null) {
                holder.tv_font.setText(font);
            }

            // Each name is drawn in its own typeface, so the row previews the font.
            setFont(font, holder.tv_font);

            // Saved so onClick can look up the name of the row this holder last showed.
            holder.pos = position;

        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        /**
         * Replaces the names with a copy of the given list and redraws, so the positions held by
         * holders refer to the new list once rebound.
         */
        public void setFilter(List<String> arrayList) {
            fonts = new ArrayList<>();
            fonts.addAll(arrayList);
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView tv_font;

            public int pos;

            public ViewHolder(View itemView) {
                super(itemView);

                tv_font = itemView.findViewById(R.id.tv_font);

                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // Reads the name from the adapter's current list and applies it straight to the
                // activity's lyric view.
                selectedFont = fonts.get(pos);

                setFont(selectedFont, tv_song_lyric);

            }
        }
    }
}
