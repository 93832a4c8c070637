/*
 * Shows one song as a PDF, with its key, a page counter, a favourite icon and optional audio
 * playback. onCreate reads the intent extras to choose the book and song, then loadAndRenderSong
 * takes the PDF from the app cache or, on a miss, downloads it from Firebase Storage, caches it
 * and hands the bytes to the PDF view. For songs of a TV book, the previous, next and go-to
 * controls move songNumber through the session's song list and reload the sheet. The play button
 * loads the song's MIDI audio from the cache or by download into mediaPlayer, and a handler-driven
 * runnable updates the circular progress bar each second while it plays.
 */
package mz.co.scn.hinario.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.model.Song;

/**
 * Relies on BaseActivity's sharedPreferences, session and crashlytics for settings, stored song
 * lists and error logging.
 */
public class ViewPDF extends BaseActivity {

    private static final String TAG = ViewPDF.class.getName();
    private PDFView pdfView;
    /**
     * One-based number of the song on screen; the list in songs is indexed with songNumber - 1, so
     * song 5 is songs.get(4).
     */
    private int songNumber;
    private TextView tv_nr_1, tv_nr_2, tv_key;
    /**
     * True while a tap on the PDF has hidden the overlay controls, false while they are shown.
     */
    private boolean floatingButtons;
    private String key;
    /**
     * True once mediaPlayer holds the prepared audio of the current song; resetToInitialState
     * clears it so the next play press reloads audio for whatever song is then on screen.
     */
    private boolean hasAudio;

    /**
     * Book id taken from the intent, the session or the preferences; "tv_ronga" selects the tv/rg
     * folder, and any other value selects the tv/tg folder.
     */
    private String book;
    /**
     * Set when the sheet comes from a TV book folder; it enables the play button, the progress
     * ring and the translate menu item.
     */
    private boolean isTVBook;
    private String bookPath;
    /**
     * Key under which the session stores this book's song list, either tv_rg or tv_tg.
     */
    private String bookSongs;

    /**
     * Song list of the current book, loaded only on the tv_song path and by changeTVBook; it stays
     * null for competition sheets, which is why the go-to dialog and switchFavorite test it.
     */
    private List<Song> songs;

    private MediaPlayer mediaPlayer;
    private ProgressBar circularProgressBar;
    /**
     * Main-thread handler that runs updateProgressRunnable; its pending callbacks are removed on
     * pause, on reset and in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Favourite menu item, null until onCreateOptionsMenu has run, so showFavorite changes nothing
     * before then.
     */
    private MenuItem favoriteMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults to true, so the screen stays on unless the user has switched the preference
        // off.
        boolean keepScreenOn = sharedPreferences.getBoolean("keep_screen_on", true);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        pdfView = findViewById(R.id.pdfView);
        tv_nr_1 = findViewById(R.id.tv_nr_1);
        tv_nr_2 = findViewById(R.id.tv_nr_2);
        tv_key = findViewById(R.id.tv_key);
        circularProgressBar = findViewById(R.id.circularProgressBar);

        mediaPlayer = new MediaPlayer();

        setTitle(getIntent().hasExtra("song_title") ? getIntent().getStringExtra("song_title") : "");

        // An empty or null key hides the key box; with no song_key extra at all, the box keeps its
        // layout visibility and key stays null.
        if (getIntent().hasExtra("song_key")) {
            key = getIntent().getStringExtra("song_key");
            if (key == null || key.isEmpty()) {
                findViewById(R.id.ll_key).setVisibility(View.GONE);
            } else {
                tv_key.setText(key);
            }
        }

        // Falls back to the first song when the intent carries no song_number.
        songNumber = getIntent().getIntExtra("song_number", 1);
        // The book comes from the intent extra, then from the session's stored book, then from the
        // preference, and finally defaults to tv_ronga.
        book = getIntent().getStringExtra("book") != null ? getIntent().getStringExtra("book") : session.getTexto("book");
        book = book == null ? sharedPreferences.getString("book", "tv_ronga") : book;

        // For example, book tv_ronga gives bookPath tv/rg/ and list key tv_rg, so song 12 is read
        // from the cached hinario/tv/rg/12.pdf or from the storage path tv/rg/12.
        if (book.equals("tv_ronga")) {
            bookPath = "tv/rg/";
            bookSongs = "tv_rg";
        } else {
            bookPath = "tv/tg/";
            bookSongs = "tv_tg";
        }

        // Competition sheets with a song_type show a TV book song without loading its list, and
        // those with a description load the named file from the competition folder; neither branch
        // makes the go-to control visible.
        if (getIntent().hasExtra("competition")) {
            if (getIntent().hasExtra("song_type")) {
                isTVBook = true;
                loadAndRenderSong(bookPath, String.valueOf(songNumber));
            } else if (getIntent().hasExtra("description")) {
                loadAndRenderSong("competition/", getIntent().getStringExtra("description"));
            }
        } else if (getIntent().hasExtra("song_type") && getIntent().getStringExtra("song_type").equals("tv_song")) {
            // A plain tv_song opens with the full song list so that previous, next and go-to can
            // work; a failure to read the list is rethrown unchecked.
            isTVBook = true;
            try {
                songs = session.getSongs(bookSongs);
                // Must run after songs is set, because checkFabVisibility compares songNumber with
                // songs.size().
                checkFabVisibility();
                findViewById(R.id.ll_go_to).setVisibility(View.VISIBLE);
                loadAndRenderSong(bookPath, String.valueOf(songNumber));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        if (isTVBook) {
            findViewById(R.id.fab_play).setVisibility(View.VISIBLE);
            findViewById(R.id.circularProgressBar).setVisibility(View.VISIBLE);
        }

        // Each tap on the PDF toggles the overlay. When the overlay returns, navigation reappears
        // only for a TV book outside competition mode and the play controls only for a TV book,
        // matching what onCreate showed.
        findViewById(R.id.pdfView).setOnClickListener(v -> {
            if (!floatingButtons) {
                findViewById(R.id.ll_page_number).setVisibility(View.GONE);
                findViewById(R.id.ll_key).setVisibility(View.GONE);
                findViewById(R.id.fab_next).setVisibility(View.GONE);
                findViewById(R.id.fab_previous).setVisibility(View.GONE);
                findViewById(R.id.ll_go_to).setVisibility(View.GONE);
                findViewById(R.id.fab_play).setVisibility(View.GONE);
                findViewById(R.id.circularProgressBar).setVisibility(View.GONE);
                floatingButtons = true;
            } else {
                findViewById(R.id.ll_page_number).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_key).setVisibility(View.VISIBLE);
                if (isTVBook && !getIntent().hasExtra("competition")) {
                    findViewById(R.id.fab_next).setVisibility(View.VISIBLE);
                    findViewById(R.id.fab_previous).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_go_to).setVisibility(View.VISIBLE);
                }
                if (isTVBook) {
                    findViewById(R.id.fab_play).setVisibility(View.VISIBLE);
                    findViewById(R.id.circularProgressBar).setVisibility(View.VISIBLE);
                }
                floatingButtons = false;
            }
        });

        // Plays the key's note file from the app assets on its own short-lived player, and only
        // while the song audio is not playing, so the two do not sound together.
        findViewById(R.id.ll_key).setOnClickListener(view -> {
            if (!mediaPlayer.isPlaying() && key != null && !key.isEmpty()) {
                playAssetSound(ViewPDF.this, "key/" + key + ".mid");
            }
        });

        // The first press fetches and prepares the audio and then starts it; later presses toggle
        // pause and resume through playSong.
        findViewById(R.id.fab_play).setOnClickListener(view -> {
            if (!hasAudio) {
                loadAndPlayAudio(String.valueOf(songNumber));
            } else {
                playSong();
            }
        });

        // Attached to the player created here; when playback ends it returns the play icon and the
        // ring to their start state.
        mediaPlayer.setOnCompletionListener(mp -> resetToInitialState());

        // Steps back one song: from song 5, songNumber becomes 4 and songs.get(3) supplies its
        // details. The audio is reset and stopped so that the next play press loads the new song's
        // audio.
        findViewById(R.id.fab_previous).setOnClickListener(view -> {
            if (songNumber > 1) {
                songNumber -= 1;
                setSongDetails(songs.get(songNumber - 1));
                checkFabVisibility();
                resetToInitialState();
                mediaPlayer.stop();
                loadAndRenderSong(bookPath, String.valueOf(songNumber));
            }
        });

        // Here the details are read before the increment: from song 5, songs.get(5) is song 6, and
        // songNumber then becomes 6 for the render.
        findViewById(R.id.fab_next).setOnClickListener(view -> {
            if (songNumber < songs.size()) {
                setSongDetails(songs.get(songNumber));
                songNumber += 1;
                checkFabVisibility();
                resetToInitialState();
                mediaPlayer.stop();
                loadAndRenderSong(bookPath, String.valueOf(songNumber));
            }
        });

        findViewById(R.id.ll_go_to).setOnClickListener(view -> {
            // Builds a small dialog that asks for a song number and forces the soft keyboard up
            // for it; both buttons hide the keyboard again before dismissing.
            View view_go_to = getLayoutInflater().inflate(R.layout.go_to_song, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view_go_to);

            AlertDialog dialog = builder.create();

            EditText edt_number = view_go_to.findViewById(R.id.edt_number);
            edt_number.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            // Shows the valid range, for example "( 1 - 300)" for a list of 300 songs.
            if (songs != null)
                ((TextView) view_go_to.findViewById(R.id.tv_number_interval)).setText("( 1 - " + songs.size() + ")");

            view_go_to.findViewById(R.id.ll_cancel).setOnClickListener(view1 -> {
                imm.hideSoftInputFromWindow(edt_number.getWindowToken(), 0);
                dialog.dismiss();
            });

            view_go_to.findViewById(R.id.ll_ok).setOnClickListener(view12 -> {
                // Accepts only numbers from 1 to songs.size(), leading zeros aside, so getSong can
                // index songs.get(number - 1) directly. More than nine other digits is out of range
                // before parseInt could overflow.
                if (songs != null && !edt_number.getText().toString().isEmpty() &&
                        edt_number.getText().toString().matches("0*[1-9]\\d{0,8}") &&
                        Integer.parseInt(edt_number.getText().toString()) <= songs.size())
                    getSong(Integer.parseInt(edt_number.getText().toString()));
                else
                    Toast.makeText(this, R.string.msg_enter_valid_number, Toast.LENGTH_LONG).show();
                imm.hideSoftInputFromWindow(edt_number.getWindowToken(), 0);
                dialog.dismiss();
            });

            dialog.show();
        });
    }

    /**
     * Pauses if the player is running, otherwise starts or resumes it.
     */
    private void playSong() {
        if (mediaPlayer.isPlaying()) {
            pauseMusic();
        } else {
            playMusic();
        }
    }

    /**
     * Jumps to a one-based song number that the go-to dialog has already checked against the list
     * size.
     */
    private void getSong(int number) {
        setSongDetails(songs.get(number - 1));
        songNumber = number;
        loadAndRenderSong(bookPath, String.valueOf(number));
        checkFabVisibility();
    }

    /**
     * Hides previous on the first song and next on the last, using INVISIBLE so the buttons keep
     * their slots; songs must be set whenever songNumber is above 1.
     */
    private void checkFabVisibility() {
        if (songNumber <= 1) {
            findViewById(R.id.fab_previous).setVisibility(View.INVISIBLE);
            findViewById(R.id.fab_next).setVisibility(View.VISIBLE);
        } else if (songNumber >= songs.size()) {
            findViewById(R.id.fab_next).setVisibility(View.INVISIBLE);
            findViewById(R.id.fab_previous).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fab_next).setVisibility(View.VISIBLE);
            findViewById(R.id.fab_previous).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the PDF bytes with vertical scrolling. The first render hides the spinner and the
     * message that showVerifyInternetInfo put up, and load errors only go to the crash log.
     */
    private void openPDFFromBytes(byte[] pdfBytes) {
        pdfView.fromBytes(pdfBytes)
                .onRender((nbPages, pageWidth, pageHeight) -> {
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    findViewById(R.id.tv_check_internet).setVisibility(View.GONE);
                })
                .swipeHorizontal(false)
                .onPageChange(((page, pageCount) -> {
                    // The view reports zero-based pages, so page 0 of a 3-page sheet shows as 1 of
                    // 3.
                    tv_nr_1.setText(String.valueOf(page + 1));
                    tv_nr_2.setText(String.valueOf(pageCount));
                    setPdfViewBackgroundColor(pageCount);
                }))
                .onError(e -> crashlytics.log(e.getMessage()))
                .spacing(3)
                .load();
    }

    private void setPdfViewBackgroundColor(int nbPages) {
    }

    /**
     * Shows the spinner with a please-wait text and swaps in the check-internet text after 5000
     * ms; once a render has hidden the text view, that swap is not seen.
     */
    private void showVerifyInternetInfo() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_check_internet)).setText(R.string.msg_please_wait);
        Handler handler = new Handler();
        handler.postDelayed(() -> ((TextView) findViewById(R.id.tv_check_internet)).setText(
                R.string.msg_verify_internet), 5000);
    }

    /**
     * Updates the favourite icon, key and title from a list entry, keeping the previous key or
     * title when the song has none.
     */
    private void setSongDetails(Song song) {
        if (song != null) {
            showFavorite(song);
            if (song.getKey() != null) {
                key = song.getKey();
                tv_key.setText(key);
            }
            if (song.getTitle() != null)
                setTitle(song.getTitle());
        }
    }

    /**
     * Checks the cache first: loadPdfFile returns null on a miss, and the file is then downloaded,
     * saved under the same relative path for next time and rendered.
     */
    private void loadAndRenderSong(String path, String songNumber) {
        showVerifyInternetInfo();
        byte[] loadedPdf = loadPdfFile(path + songNumber);
        if (loadedPdf != null) {
            openPDFFromBytes(loadedPdf);
        } else {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference();
            StorageReference pdfRef = storageRef.child(path + songNumber);

            // Downloads are capped at 5 * 1024 * 1024 = 5,242,880 bytes. A failed download is only
            // logged, leaving the waiting message on screen.
            pdfRef.getBytes(5 * 1024 * 1024).addOnSuccessListener(pdfBytes -> {
                savePdfFile(pdfBytes, path, songNumber);
                openPDFFromBytes(pdfBytes);
            }).addOnFailureListener(exception -> crashlytics.log(exception.getMessage()));
        }
    }

    /**
     * Uses the same cache-or-download flow for the song's MIDI file under audio/, with a
     * 1,048,576-byte cap; on either path the audio is prepared, hasAudio is set and playback
     * starts.
     */
    private void loadAndPlayAudio(String path) {
        if (loadFile("audio/" + path, ".mid") != null) {
            loadAudioFromFile("audio/" + songNumber + ".mid");
            hasAudio = true;
            playSong();
        } else {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference();
            StorageReference audioRef = storageRef.child("audio/" + path);

            audioRef.getBytes(1024 * 1024).addOnSuccessListener(audioBytes -> {
                saveFile(audioBytes, "audio/", path, ".mid");
                loadAudioFromFile("audio/" + path + ".mid");
                hasAudio = true;
                playSong();
            }).addOnFailureListener(exception -> crashlytics.log(exception.getMessage()));
        }
    }

    /**
     * Writes the bytes under hinario/ plus the given folder in the cache directory, creating
     * folders as needed; song 12 of tv/rg/ becomes hinario/tv/rg/12.pdf, the path that loadPdfFile
     * and sharePdfFile read. Write errors are logged and not passed on.
     */
    @Override
    protected void savePdfFile(byte[] pdfBytes, String path, String fileName) {
        File directory = new File(getApplicationContext().getCacheDir(), "/hinario/" + path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, fileName + ".pdf");

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(pdfBytes);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        }
    }

    /**
     * Works like savePdfFile but with a caller-chosen extension; here it stores the .mid audio
     * files.
     */
    private void saveFile(byte[] bytes, String path, String fileName, String extension) {
        File directory = new File(getCacheDir(), "/hinario/" + path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, fileName + extension);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        }
    }

    /**
     * Reads the whole cached file into one array sized by available(). A missing file is the
     * normal cache miss and yields null, and so does a read error.
     */
    private byte[] loadPdfFile(String path) {
        File file = new File(getApplicationContext().getCacheDir(), "/hinario/" + path + ".pdf");

        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] pdfBytes = new byte[fis.available()];
            fis.read(pdfBytes);
            fis.close();
            return pdfBytes;
        } catch (FileNotFoundException e) {
            Log.d("loadPdfFile", "File not found, downloading...");
        } catch (IOException e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        }
        return null;
    }

    /**
     * General form of loadPdfFile; loadAndPlayAudio uses only whether the result is null as its
     * cache check.
     */
    private byte[] loadFile(String path, String extension) {
        File file = new File(getCacheDir(), "/hinario/" + path + extension);

        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
            return bytes;
        } catch (FileNotFoundException e) {
            Log.d("loadFile", "File not found, downloading...");
        } catch (IOException e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        }
        return null;
    }

    /**
     * Picks the same cache path the sheet was loaded from, so the share points at the copy that
     * loadAndRenderSong cached.
     */
    private void shareFile() {
        if (getIntent().hasExtra("competition")) {
            if (getIntent().hasExtra("song_type") && getIntent().hasExtra("song_number")) {
                sharePdfFile(bookPath + getIntent().getIntExtra("song_number", 0));
            } else if (getIntent().hasExtra("description")) {
                sharePdfFile("competition/" + getIntent().getStringExtra("description"));
            }
        } else {
            if (book.equals("tv_ronga")) {
                sharePdfFile(bookPath + songNumber);
            } else if (book.equals("tv_tsonga")) {
                sharePdfFile(bookPath + songNumber);
            }
        }
    }

    private void sharePdfFile(String path) {
        File file = new File(getCacheDir(), "/hinario/" + path + ".pdf");
        // Turns the cache file into a content URI through the app's FileProvider authority; the
        // read-permission flag lets the chosen app open it.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "mz.co.scn.hinario.provider", file);

        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.msg_choose_app)));
        }
    }

    /**
     * Makes a separate player for an asset file and releases it when the sound ends, leaving the
     * song player untouched.
     */
    private static void playAssetSound(Context context, String soundFileName) {
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            AssetFileDescriptor afd = context.getAssets().openFd(soundFileName);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        }
    }

    private void playAudioFromFile(String path) {
        try {
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getCacheDir() + "/hinario/" + path);
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        }
    }

    /**
     * Replaces the song player with a new one prepared synchronously from the cached file but not
     * started, so that playSong can start it.
     */
    private void loadAudioFromFile(String path) {
        try {
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getCacheDir() + "/hinario/" + path);
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
        } catch (Exception e) {
            e.printStackTrace();
            crashlytics.log(e.getMessage());
        }
    }

    /**
     * Switches between the two TV books while keeping the song number and renders that number from
     * the other folder. It then loads the other book's list so that the title, key and favourite
     * match, with songNumber - 1 indexing the new list.
     */
    private void changeTVBook() {
        bookPath = bookPath.equals("tv/rg/") ? "tv/tg/" : "tv/rg/";
        book = book.equals("tv_ronga") ? "tv_tsonga" : "tv_ronga";
        loadAndRenderSong(bookPath, String.valueOf(songNumber));
        bookSongs = book.equals("tv_ronga") ? "tv_rg" : "tv_tg";
        try {
            songs = session.getSongs(bookSongs);
            setSongDetails(songs.get(songNumber - 1));
        } catch (IOException e) {
            crashlytics.log(e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Switches the favourite of the song on screen in the session's list of its book, as SongView
     * does in cantemos_songs. Competition songs have no list, so nothing changes for them.
     */
    private void switchFavorite() {
        if (songs == null) return;
        Song song = songs.get(songNumber - 1);
        song.setFavorite(!song.isFavorite());
        song.setBook(book);
        showFavorite(song);
        try {
            session.createSongsSession(songs, bookSongs);
        } catch (IOException e) {
            crashlytics.log(e.getMessage());
        }
    }

    /**
     * Shows the filled icon for a favourite and the outline icon otherwise.
     */
    private void showFavorite(Song song) {
        if (favoriteMenu != null)
            favoriteMenu.setIcon(song.isFavorite() ? R.drawable.favorite_white_36dp : R.drawable.favorite_border_white_36dp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_pdf_menu, menu);

        // Sets the icon for the song on screen here, because the setSongDetails calls made before
        // the menu exists leave it unchanged.
        favoriteMenu = menu.findItem(R.id.action_favorite);

        if (songs != null && songNumber <= songs.size())
            showFavorite(songs.get(songNumber - 1));

        // The translate action, which switches books, appears only for TV book songs.
        if (isTVBook) {
            menu.findItem(R.id.action_translate).setVisible(true);
        }

        return true;
    }

    /**
     * Home goes back; share, translate and favourite each call their helper and consume the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_share) {
            shareFile();
            return true;
        } else if (id == R.id.action_translate) {
            changeTVBook();
            return true;
        } else if (id == R.id.action_favorite) {
            switchFavorite();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Pending progress ticks are removed before release so the runnable does not query a
        // released player.
        handler.removeCallbacks(updateProgressRunnable);
        mediaPlayer.release();
    }

    /**
     * Starts or resumes playback, shows the pause icon and schedules the first progress tick one
     * second later.
     */
    private void playMusic() {
        mediaPlayer.start();
        FloatingActionButton fab = findViewById(R.id.fab_play);
        fab.setImageResource(R.drawable.baseline_pause_24);
        updateCircularProgressBar();
    }

    /**
     * Pausing cancels the ticks so the ring keeps its value; hasAudio stays true, so the next
     * press resumes instead of reloading.
     */
    private void pauseMusic() {
        mediaPlayer.pause();
        FloatingActionButton fab = findViewById(R.id.fab_play);
        fab.setImageResource(R.drawable.baseline_play_arrow_24);
        handler.removeCallbacks(updateProgressRunnable);
    }

    /**
     * Restores the play icon and an empty ring; clearing hasAudio makes the next play press load
     * the audio again.
     */
    private void resetToInitialState() {
        FloatingActionButton fab = findViewById(R.id.fab_play);
        fab.setImageResource(R.drawable.baseline_play_arrow_24);
        handler.removeCallbacks(updateProgressRunnable);
        circularProgressBar.setProgress(0);
        hasAudio = false;
    }

    private void updateCircularProgressBar() {
        handler.postDelayed(updateProgressRunnable, 1000);
    }

    /**
     * While playing, it sets the ring to the elapsed share in percent and re-posts itself every
     * second; once playback has stopped, it resets the controls instead.
     */
    private final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                // The float cast avoids integer division, which would give 0 until the end: 30000
                // ms of 120000 gives 0.25 * 100 = 25.
                int progress = (int) ((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() * 100);
                circularProgressBar.setProgress(progress);
                handler.postDelayed(this, 1000);
            } else {
                resetToInitialState();
            }
        }
    };

}
