/*
 * Shows the words of one liturgy from the chosen book and lets the reader change its font, size,
 * alignment and colors on this screen. onCreate works out the book, loads its liturgies through
 * session and picks the text by the intent's liturgy number through getLiturgyText. It then
 * applies the stored font and size and wires up the controls. The tools panel opens and closes
 * from the action bar through showTools, and tapping the text also closes it; both paths share the
 * tools flag. The nested FontViewAdapter lists font names in a horizontal row, each drawn in its
 * own face, and a tap applies that face to the liturgy text.
 */
package mz.co.scn.hinario.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.model.Liturgy;

public class LiturgyViewActivity extends BaseActivity {

    private TextView tvLiturgy;
    /**
     * Current text size. It starts from the lyric_size preference, the size buttons move it one
     * step at a time, and the alignment buttons restore it after their brief change.
     */
    public int lyricSize;
    private String book;
    private ScrollView liturgy_layout;
    private SwitchCompat switch_dark_mode;

    /**
     * True while the tools panel is shown; both showTools and the tap listener on the text read
     * and write it.
     */
    private boolean tools;
    private static final String TAG = LiturgyViewActivity.class.getName();
    private String liturgyNumber;
    private List<Liturgy> liturgies;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liturgy_view);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        if (sharedPreferences.getBoolean("keep_screen_on",true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        tvLiturgy = findViewById(R.id.tv_liturgy);
        liturgy_layout = findViewById(R.id.liturgy_layout);
        switch_dark_mode = findViewById(R.id.switch_dark_mode);

        setTitle(getIntent().hasExtra("liturgy title")?getIntent().getStringExtra("liturgy title"):"");
        if (getIntent().hasExtra("liturgy number"))
            liturgyNumber = getIntent().getStringExtra("liturgy number");

        // Book order: the intent's book extra, then the session's book, then the book preference
        // with tv_ronga as the fallback.
        book = getIntent().getStringExtra("book") != null?
                getIntent().getStringExtra("book")
                :session.getTexto("book");

        if (book == null)
            book = sharedPreferences.getString("book","tv_ronga");

        // A read failure is rethrown unchecked, so the screen never opens with an unset liturgy
        // list.
        try {
            liturgies = session.getLiturgies(book);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        // Runs only after liturgies is loaded; with no liturgy number in the intent, liturgyNumber
        // stays null and the text is empty.
        tvLiturgy.setText(getLiturgyText(liturgyNumber));

        setFont(sharedPreferences.getString("lyric_style","Gentium Plus"),tvLiturgy);


        // The preference is stored as a string, so a value that is not a whole number makes
        // parseInt throw here.
        lyricSize = Integer.parseInt(sharedPreferences.getString("lyric_size","14"));

        tvLiturgy.setTextSize(lyricSize);

        // The colors follow the switch for this screen only; this listener stores nothing.
        switch_dark_mode.setOnCheckedChangeListener((compoundButton, b) -> {

            if (b){
                tvLiturgy.setTextColor(getResources().getColor(R.color.white));
                liturgy_layout.setBackgroundColor(getResources().getColor(R.color.black));
            }
            else{
                tvLiturgy.setTextColor(getResources().getColor(R.color.black));
                liturgy_layout.setBackgroundColor(getResources().getColor(R.color.white));
            }

        });


        // Tapping the text can only hide the panel; showing it again goes through the action bar
        // item.
        this.findViewById(R.id.tv_liturgy).setOnClickListener(view -> {
            if (tools){
                findViewById(R.id.layout_tools).setVisibility(View.GONE);
                tools = false;
            }
        });


        FontViewAdapter adapter = new FontViewAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(
                this,RecyclerView.HORIZONTAL,false));
        adapter.notifyDataSetChanged();

        findViewById(R.id.imv_size_minor).setOnClickListener(v -> {
            // Steps down only from 8 or more, so 8 becomes 7 and further taps do nothing; 7 is the
            // smallest size these taps reach.
            if (lyricSize >= 8) {
                lyricSize--;
                tvLiturgy.setTextSize(lyricSize);
            }
        });
        findViewById(R.id.imv_size_plus).setOnClickListener(v -> {
            // Steps up only below 40, so 39 becomes 40 and the size stops there.
            if (lyricSize < 40){
                lyricSize ++;
                tvLiturgy.setTextSize(lyricSize);
            }
        });

        findViewById(R.id.imv_align_left).setOnClickListener(view -> {
            tvLiturgy.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            // The size goes one up and straight back, ending where it was; the change in between
            // makes the view lay itself out again with the new alignment. The other two alignment
            // buttons do the same.
            tvLiturgy.setTextSize(lyricSize+1);
            tvLiturgy.setTextSize(lyricSize);
        });
        findViewById(R.id.imv_align_right).setOnClickListener(view -> {
            tvLiturgy.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            tvLiturgy.setTextSize(lyricSize+1);
            tvLiturgy.setTextSize(lyricSize);
        });
        findViewById(R.id.imv_align_center).setOnClickListener(view -> {
            tvLiturgy.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvLiturgy.setTextSize(lyricSize+1);
            tvLiturgy.setTextSize(lyricSize);
        });


    }


    /**
     * Flips the panel's visibility and keeps tools in step with it.
     */
    private void showTools() {
        if (!tools) {
            findViewById(R.id.layout_tools).setVisibility(View.VISIBLE);
            tools = true;
        }
        else{
            findViewById(R.id.layout_tools).setVisibility(View.GONE);
            tools = false;
        }
    }


    /**
     * Scans the loaded liturgies in order and compares numbers without regard to case, so "1a"
     * finds "1A". It returns the first match's words, or an empty string when nothing matches,
     * which includes a null number.
     */
    private String getLiturgyText(String number){

        for (Liturgy liturgy : liturgies){
            if (liturgy.getNumber().equalsIgnoreCase(number)){
                return liturgy.getWords();
            }
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.liturgy_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Tools toggles the panel, the home arrow acts as back, and any other item goes to the
        // parent class.
        switch (item.getItemId()){
            case R.id.action_tools:
                showTools();
                return true;
            //noinspection deprecation
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The same name both labels a row and is passed to setFont, so every entry must be a font name
     * that setFont understands.
     */
    public class FontViewAdapter extends RecyclerView.Adapter<FontViewAdapter.ViewHolder> {

        public Context context;
        public String selectedFont;
        public List<String> fonts;

        public FontViewAdapter(Context context){
            this.context = context;
            fonts = new ArrayList<>();

            fonts.add("Gentium Plus");
            fonts.add("Monospace");
            fonts.add("Playfair");
            fonts.add("Roboto Serif");
            fonts.add("Sans Serif");
            fonts.add("Spectral");
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.font_list_item,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String font = fonts.get(position);
            if (font != null){
                holder.tv_font.setText(font);
            }
            // Each row shows its name in its own face, so the row previews the fonts.
            setFont(font,holder.tv_font);
            // Keeps the bound position so the holder's click knows which font it stands for.
            holder.pos = position;
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }


        /**
         * Replaces the list with a copy of the given names and redraws every row.
         */
        public void setFilter(List<String> fontNewList){
            fonts = new ArrayList<>();
            fonts.addAll(fontNewList);
            notifyDataSetChanged();
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public int pos;
            private TextView tv_font;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_font = itemView.findViewById(R.id.tv_font);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {

                // Uses the position saved at bind time and applies the face only to the liturgy
                // text.
                selectedFont = fonts.get(pos);

                setFont(selectedFont,tvLiturgy);

            }
        }


    }



}
