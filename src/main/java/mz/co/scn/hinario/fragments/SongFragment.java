/*
 * Shows one song's lyric and lets the reader move through the other songs of the same book.
 * onCreateView reads the book and a 0-based position from the arguments. It loads that book's song
 * list from the session cache or, when the cache is empty, from a live Firestore listener, then
 * passes the current song to setSongDetails, which fills in the lyric, the activity title and the
 * favourite icon. The previous, next and go-to handlers share position and songs, and each ends in
 * checkFabVisibility. The options menu adds a tools toggle and a favourite switch saved to the
 * session, and the inner adapter lists fonts that restyle the lyric when tapped.
 */
package mz.co.scn.hinario.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.model.Song;
import mz.co.scn.hinario.viewmodel.SongViewModel;

/**
 * Fragmento que exibe a composição de uma música.
 *
 */
public class SongFragment extends BaseFragment {

    public static final int RC_SIGN_IN = 9001;
    private static final String TAG = "mz.co.scn.hinario.fragments.SongFragment";

    /**
     * Set in onPrepareOptionsMenu and null before then, so showFavorite checks it before changing
     * the icon.
     */
    private MenuItem favoriteMenu;

    /**
     * Book name from the arguments; it picks both the session key and the Firestore collection the
     * songs come from.
     */
    private String book;

    //the songs from a song category
    private List<Song> songs = new ArrayList<>();


    //the song opened and viewed
    private Song song;

    //the song number
    private int position;

    /**
     * These views exist only between onCreateView and onDestroyView; every handler that touches
     * them runs inside that window.
     */
    private TextView tv_song_lyric;
    private ScrollView lyric_layout;
    private SwitchCompat switch_dark_mode;
    /**
     * Root view kept so that checkFabVisibility and showTools can look up buttons outside
     * onCreateView.
     */
    private View mView;

    //Size of the text to be setup after clicking on each of the styles buttons
    public int lyricSize;

    //Flag to verify if the buttons height should be set to 0
    private boolean buttons;
    //Flag to verify if the height should be set to 0
    private boolean tools;

    public Context context;

    public SongFragment(){

    }

    /**
     * Taken from the activity-scoped provider, so it is the same instance any other caller in that
     * activity gets.
     */
    private SongViewModel mViewModel;

    /**
     * Session cache key derived from book in onCreateView; the Firestore fallback queries the
     * collection named by book itself, not this key.
     */
    private String songsFrom;

    /**
     * Only set when the Firestore fallback is used; it stays null when the cached list was found,
     * which onDestroyView allows for.
     */
    private ListenerRegistration registration;

    /**
     * position is a 0-based index into the book's song list, and book selects which list; both
     * travel in the arguments bundle.
     */
    public static SongFragment newInstance(int position, String book) {
        SongFragment fragment = new SongFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("book", book);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are read here and again in onCreateView.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            book = getArguments().getString("book");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_song_view, container, false);

        // Without this the fragment's onPrepareOptionsMenu is not called, and the tools and
        // favourite items get no listeners.
        setHasOptionsMenu(true);

        mView = view;

        //Keep screen on
        if (sharedPreferences.getBoolean("keep_screen_on", true)) {
            // The preference defaults to true, so the screen stays on unless the user has turned
            // it off.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (getArguments() != null) {
            position = getArguments().getInt("position");
            book = getArguments().getString("book");
        }

        // Maps the book to its session cache key; for example "kutwanana" gives "kutwanana_sons",
        // and any book not listed, such as "cantemos", falls to "cantemos_songs".
        switch(book){
            case "mhalamhala":
                songsFrom = "mhalamhala_sons";
                break;
            case "kutwanana":
                songsFrom = "kutwanana_sons";
                break;
            default:
                songsFrom = "cantemos_songs";
                break;
        }

        tv_song_lyric = view.findViewById(R.id.tv_song_lyric);
        lyric_layout = view.findViewById(R.id.lyric_layout);
        switch_dark_mode = view.findViewById(R.id.switch_dark_mode);

        mViewModel = new ViewModelProvider(getActivity()).get(SongViewModel.class);

        try {
            // A non-empty cached list is used directly and no listener is registered, so that list
            // is not refreshed while the fragment is shown.
            if(session.getSongs(songsFrom) != null && session.getSongs(songsFrom).size() > 0){
                songs = session.getSongs(songsFrom);

                // The bounds check leaves song null and the lyric unset when position lies outside
                // the list, for example position 5 in a 3-song list.
                if (position >= 0 && position < songs.size()) {
                    song = songs.get(position);
                    setSongDetails(song);
                }

            }else{

                // The collection is ordered by the "number" field, so list index i matches the
                // song numbered i+1 only if the numbers run without gaps.
                registration = firestore.collection(book)
                        .orderBy("number")
                        .addSnapshotListener((snapshot, e 	) -> {
                            List<Song> newSongs = new ArrayList<>();

                            // A null snapshot shows the toast and keeps the songs already
                            // loaded.
                            if (snapshot != null) {
                                for (DocumentSnapshot doc : snapshot) {
                                    Song song = doc.toObject(Song.class);
                                    newSongs.add(song);
                                }
                            }else{
                                showToastMessage(getString(R.string.msg_verify_internet), getContext());
                                return;
                            }

                            // Each snapshot replaces the whole list, so later edits in Firestore
                            // also update the song on screen.
                            songs = newSongs;

                            if (position >= 0 && position < songs.size()) {
                                song = songs.get(position);
                                setSongDetails(song);
                            }
                            // Runs again here because the call after the try block may have seen
                            // an empty list before the first snapshot arrived.
                            checkFabVisibility();

                        });
            }
        } catch (IOException e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        }

        //Verify if the fab buttons should be visibles
        checkFabVisibility();

        String lyricStyle = sharedPreferences.getString("lyric_style","Sans Serif");
        setFont(lyricStyle, tv_song_lyric, getActivity());

        String lyricSizePref = sharedPreferences.getString("lyric_size", "14");
        // The preference is stored as a string, for example "14"; lyricSize then holds the base
        // size that the size and align buttons use.
        lyricSize = Integer.parseInt(lyricSizePref);
        tv_song_lyric.setTextSize(lyricSize);

        //        Set the switch of dark mode
        switch_dark_mode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checked gives white text on a black background, unchecked gives black on white; only
            // the lyric area changes.
            if (isChecked) {
                tv_song_lyric.setTextColor(getResources().getColor(R.color.white));
                lyric_layout.setBackgroundColor(getResources().getColor(R.color.black));
            }else{//Change to light mode
                tv_song_lyric.setTextColor(getResources().getColor(R.color.black));
                lyric_layout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        // A horizontal strip of font names; tapping one applies that font to the lyric through the
        // inner ViewHolder.
        SongViewAdapter adapterFont = new SongViewAdapter(getContext());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapterFont);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        adapterFont.notifyDataSetChanged();


        //Click Listener on lyric text view
        view.findViewById(R.id.tv_song_lyric)
                .setOnClickListener(v -> {
                    //Set buttons visibility
                    if(!buttons){
                        // Hiding also closes the tools panel and resets tools, so the next
                        // fab_tools tap opens it again.
                        view.findViewById(R.id.fab_previous).setVisibility(View.GONE);
                        view.findViewById(R.id.fab_next).setVisibility(View.GONE);
                        view.findViewById(R.id.ll_go_to).setVisibility(View.GONE);
                        view.findViewById(R.id.layout_tools).setVisibility(View.GONE);
                        tools = false;
                        buttons = true;
                    }else{
                        // Showing the controls again restores previous and next only where
                        // position allows; at position 0 only next and go-to come back, and the
                        // tools panel stays closed.
                        if(position > 0){
                        view.findViewById(R.id.fab_previous).setVisibility(View.VISIBLE);
                        }
                        if(position < songs.size() - 1){
                        view.findViewById(R.id.fab_next).setVisibility(View.VISIBLE);
                        }
                        view.findViewById(R.id.ll_go_to).setVisibility(View.VISIBLE);
                        buttons = false;
                    }
                });


        //Click Listener on tools fab button
        view.findViewById(R.id.fab_tools)
                .setOnClickListener(v -> {
                  if(!tools) {
                      view.findViewById(R.id.layout_tools).setVisibility(View.VISIBLE);
                      tools = true;
                  }else{

                      view.findViewById(R.id.layout_tools).setVisibility(View.GONE);
                      tools = false;
                  }
                });

        //Click Listener on tool size minor/smaller button increment pt
        view.findViewById(R.id.imv_size_minor)
                .setOnClickListener(v -> {
                        // Shrinks by one point per tap while the size is at least 8, so 8 becomes
                        // 7 and further taps do nothing; 7 is the smallest size reachable here.
                        if (lyricSize >= 8) {
                        lyricSize = lyricSize - 1;
                        tv_song_lyric.setTextSize(lyricSize);
                    }
                });

        //Click Listener on tool size plus/bigger button increment in pt
        view.findViewById(R.id.imv_size_plus)
                .setOnClickListener(v -> {

                        // Grows by one point per tap below 40, so 39 becomes 40 and 40 is the
                        // largest size reachable here.
                        if (lyricSize < 40) {
                        lyricSize = lyricSize + 1;
                        tv_song_lyric.setTextSize(lyricSize);
                    }
                });

        //Click Listener on tool align left button
        view.findViewById(R.id.imv_align_left)
                .setOnClickListener(v -> {
                    // After these two calls the shown size is lyricSize again (14 becomes 15,
                    // then 14).
                    tv_song_lyric.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    tv_song_lyric.setTextSize(lyricSize + 1);
                    tv_song_lyric.setTextSize(lyricSize);

                });

        //Click Listener on tool align right button
        view.findViewById(R.id.imv_align_right)
            .setOnClickListener(v -> {
                    tv_song_lyric.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                    tv_song_lyric.setTextSize(lyricSize + 1);
                    tv_song_lyric.setTextSize(lyricSize);

            });

        //Click Listener on tool align center button
        view.findViewById(R.id.imv_align_center)
                .setOnClickListener(v -> {

                    tv_song_lyric.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tv_song_lyric.setTextSize(lyricSize + 1);
                    tv_song_lyric.setTextSize(lyricSize);

                });
        //Click Listener on previous button
        view.findViewById(R.id.fab_previous)
                .setOnClickListener(v -> {

                    // The guard keeps songs.get in range; at position 0 the tap changes nothing
                    // but still refreshes the buttons.
                    if (position > 0) {
                        position--;
                        song = songs.get(position);
                        setSongDetails(song);
                    }
                    //Verify if the fab buttons should be visibles
                    checkFabVisibility();
                });

        //Click Listener on next button
        view.findViewById(R.id.fab_next)
                .setOnClickListener(v -> {
                    // Stops at the last index, songs.size() - 1; with 10 songs, position 9 stays
                    // 9.
                    if (position < songs.size() - 1) {
                        position++;
                        song = songs.get(position);
                        setSongDetails(song);
                    }
                    //verificar se mostra o botao anterior
                    checkFabVisibility();
                });
        //Click Listener on the layout go to
        view.findViewById(R.id.ll_go_to)
                .setOnClickListener(v -> {

                    // Inflated without a parent because the AlertDialog supplies its own container
                    // through setView.
                    View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.go_to_song, null);

                    //Create the dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setView(dialogLayout);
                    AlertDialog dialog = builder.create();

                    EditText edtNumber = dialogLayout.findViewById(R.id.edt_number);

                    //Abrir o teclado virtual
                    edtNumber.requestFocus();


                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Forces the keyboard open so the number can be typed at once; both dialog
                    // buttons hide it again before dismissing.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


                    if(songs != null) {
                        TextView tvNumIntervalo = dialogLayout.findViewById(R.id.tv_number_interval);
                        // Shows the accepted range; with 120 songs the label reads "( 1 - 120)".
                        tvNumIntervalo.setText("( 1 - " + songs.size() + ")");
                    }

                    //Click cancel button
                    dialogLayout.findViewById(R.id.ll_cancel)
                            .setOnClickListener(v2 -> {
                                //Fechar teclado virtual
                                inputMethodManager.hideSoftInputFromWindow(edtNumber.getWindowToken(), 0);

                                dialog.dismiss();
                            });

                    //Click ok button
                    dialogLayout.findViewById(R.id.ll_ok)
                            .setOnClickListener(v1 -> {

                                        // Accepts text that is non-empty, a number from 1 with
                                        // at most nine digits past any leading zeros, and at most
                                        // songs.size(). These checks run before parseInt, so it
                                        // cannot overflow. The number is 1-based and getSong
                                        // subtracts one.
                                        if (songs != null && !edtNumber.getText().toString().isEmpty() && edtNumber.getText().toString().matches("0*[1-9]\\d{0,8}") && Integer.parseInt(edtNumber.getText().toString()) <= songs.size()) {

                                            // Example: "007" with 10 songs passes the checks,
                                            // parseInt gives 7, and getSong sets position to 6.
                                            getSong(Integer.parseInt(edtNumber.getText().toString()));

                                        } else {

                                            Toast.makeText(getContext(), R.string.msg_enter_valid_number, Toast.LENGTH_LONG).show();
                                        }

                                        //Fechar teclado virtual
                                        inputMethodManager.hideSoftInputFromWindow(edtNumber.getWindowToken(), 0);

                                        // The dialog closes whether or not the number was
                                        // accepted; an invalid entry only leaves the toast.
                                        dialog.dismiss();
                    });


                    dialog.show();

                });

        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener set up with the view goes with it.
        if (registration != null) registration.remove();
        // Removing the listener before the view goes keeps snapshots from writing to views that no
        // longer exist.
        super.onDestroyView();
    }

    /**
     * Accepts null and does nothing for it; a song with a null lyric or title leaves the previous
     * lyric or title on screen.
     */
    public void setSongDetails(Song song) {

        if (song != null) {
            showFavorite(song);
            if(song.getLyric() != null) {
                tv_song_lyric.setText(song.getLyric());
            }
            if (song.getTitleNumber() != null) {
                // getActivity() is null once the fragment is detached, which a late Firestore
                // snapshot can reach.
                if(getActivity() != null) {
                    getActivity().setTitle(song.getTitleNumber());
                }
            }
        }
    }

    /**
     * Takes a 1-based number and does no range check itself; callers must pass 1 to songs.size(),
     * since 0 would give index -1.
     */
    public void getSong(int songNumber){
        position = songNumber - 1 ;
        song = songs.get(position);
        setSongDetails(song);
        //Verify if the fab buttons should be visibles
        checkFabVisibility();
    }

    //check visibility of the fab buttons, not display the next button in the last song and vice-versa.
    public void checkFabVisibility(){
        // Checked in this order, so a one-song list at position 0 takes the first branch and shows
        // next; the next handler's own bounds check then leaves position unchanged.
        if(position <= 0 ){
            mView.findViewById(R.id.fab_previous).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.fab_next).setVisibility(View.VISIBLE);
        }
        else if (position >= songs.size() - 1){
            mView.findViewById(R.id.fab_next).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.fab_previous).setVisibility(View.VISIBLE);
        }else{
            mView.findViewById(R.id.fab_next).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.fab_previous).setVisibility(View.VISIBLE);
        }
    }


    //Show or hide the tools
    private void showTools(){

            // Shares the tools flag with the fab_tools listener, so the menu item and the fab
            // toggle the same panel state.
            if(!tools) {
                mView.findViewById(R.id.layout_tools).setVisibility(View.VISIBLE);
                tools = true;
            }else{
                mView.findViewById(R.id.layout_tools).setVisibility(View.GONE);
                tools = false;
            }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Returning false leaves the click unconsumed, so the normal options-item handling still
        // runs after showTools.
        menu.findItem(R.id.action_tools).setOnMenuItemClickListener(item -> {
            showTools();
            return false;
        });

        // The favourite item, which ViewSong offers on Cantemos songs only.
        favoriteMenu = menu.findItem(R.id.menu_favorite);
        if (favoriteMenu != null) {
            // Syncs the icon with the song already shown, because the menu can be prepared after
            // setSongDetails has run.
            showFavorite(song);
            favoriteMenu.setOnMenuItemClickListener(item -> {
                switchFavorite();
                return true;
            });
        }
    }

    /**
     * Switches the favourite of the song on screen and stores the list in the session's
     * "cantemos_songs", as SongView does. The book is tagged only when the song is marked.
     */
    private void switchFavorite() {
        // Nothing to toggle before a song is loaded, for example while the Firestore list is still
        // empty.
        if (song == null) return;
        song.setFavorite(!song.isFavorite());
        if (song.isFavorite()) song.setBook("cantemos");
        showFavorite(song);
        try {
            // Saves the whole in-memory list, so the favourite flags of every song in it are
            // written together under that key.
            session.createSongsSession(songs, "cantemos_songs");
        } catch (IOException e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        }
    }

    /**
     * Filled heart when the song is a favourite, outline otherwise; it does nothing until the menu
     * item exists.
     */
    private void showFavorite(Song song) {
        if (favoriteMenu != null && song != null)
            favoriteMenu.setIcon(song.isFavorite() ? R.drawable.favorite_white_36dp : R.drawable.favorite_border_white_36dp);
    }

    /**
     * Inner class to Adapt the Fonts in the sing view activity.
     */
    public class SongViewAdapter extends RecyclerView.Adapter<SongViewAdapter.ViewHolder> {

        public List<String> fonts;
        public Context context;
        public  String selectedFont;

        /**
         * The six font names are fixed here and appear in this order; setFont in the base class
         * turns each name into a typeface.
         */
        public SongViewAdapter(Context c) {
            super();
            context = c;
            fonts = new ArrayList<>();
            fonts.add("Gentium Plus");
            fonts.add("Monospace");
            fonts.add("Playfair");
            fonts.add("Roboto Serif");
            fonts.add("Sans Serif");
            fonts.add("Spectral");

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Replaces the constructor's context with the RecyclerView's own, which
            // onBindViewHolder then uses for setFont.
            context = parent.getContext();
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.font_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SongViewAdapter.ViewHolder holder, int pos) {

            final String font = fonts.get(pos);
            if (font != null) {
                holder.tv_font.setText(font);
            }

            // Each name is drawn in its own font, so the strip previews the choices.
            setFont(font, holder.tv_font, context);

            // Saved so onClick knows which font the row was last bound to.
            holder.pos = pos;
        }


        @Override
        public int getItemCount() {
            return fonts.size();
        }

        /**
         * Copies the given list, so later changes to the caller's list don't reach the adapter.
         */
        public void setFilter(List<String> fonts) {
            this.fonts = new ArrayList<>();
            this.fonts.addAll(fonts);
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tv_font;

            public int pos;

            public ViewHolder(View view) {
                super(view);

                tv_font = view.findViewById(R.id.tv_font);

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                selectedFont =  fonts.get(pos);
                // Applies the tapped font straight to the enclosing fragment's lyric view; the
                // context comes from the clicked row.
                setFont(selectedFont, tv_song_lyric, v.getContext());
            }

        }
    }

}
