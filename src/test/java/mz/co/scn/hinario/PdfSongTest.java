/*
 * Robolectric tests of the PDF song screen, reached by tapping a row in a TV book's all-songs tab.
 * Each test gets a ViewPDF through the menu, then drives it with clicks, options-menu actions and
 * the go-to dialog, idling the main looper after each step so the screen's answers arrive. Sound
 * is checked through ShadowMediaPlayer: media info is registered for the source the screen will
 * hand its player, and a create listener captures each new player. Setting hinario.storage.dir to
 * "missing" makes downloads fail, and the property is cleared after every test.
 */
package mz.co.scn.hinario;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.activities.MenuActivity;
import mz.co.scn.hinario.activities.ViewPDF;

import static mz.co.scn.hinario.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A TV song's PDF screen, opened from the list of all songs.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfSongTest {

    /**
     * System properties outlive a single test, so clearing this returns later tests to the default
     * storage place.
     */
    @After
    public void dataBack() {
        System.clearProperty("hinario.storage.dir");
    }

    /**
     * Index 2 is the all-songs tab; tapping the row makes the menu start ViewPDF, which next
     * builds and sets up.
     */
    private ViewPDF openSong(String book, int position) {
        MenuActivity menu = menuOn(book);
        tapRow(tab(menu, 2), position);
        return next(menu);
    }

    private static String text(ViewPDF pdf, int id) {
        return ((TextView) pdf.findViewById(id)).getText().toString();
    }

    /**
     * Reads the dialog shown last, so the go-to button must have been clicked just before this;
     * idling afterwards lets the screen move to the song or show its toast.
     */
    private static void goTo(String number) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_number)).setText(number);
        dialog.findViewById(R.id.ll_ok).performClick();
        idle();
    }

    /**
     * The asset as the player is given it: the packaged file at the asset's offset.
     */
    private static DataSource tone(ViewPDF pdf, String asset) {
        // Naming a descriptor source by its offset alone makes this source equal the one the
        // screen builds from its own descriptor on the same packaged asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        try (AssetFileDescriptor file = pdf.getAssets().openFd(asset)) {
            DataSource tone = DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // The media info is registered before the player gets the source; 1000 is the duration
            // in milliseconds and 0 the preparation delay.
            ShadowMediaPlayer.addMediaInfo(tone, new ShadowMediaPlayer.MediaInfo(1000, 0));
            return tone;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the key and gives the player that it started.
     */
    private static ShadowMediaPlayer keyPlayed(ViewPDF pdf) {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener collects every player created after it is set, so the count below covers
        // only the key tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        click(pdf, R.id.ll_key);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        return players.get(0);
    }

    @Test
    public void songIsDownloadedCachedAndBrowsed() {
        ViewPDF pdf = openSong("tv_ronga", 0);
        assertEquals("Ronga song one", pdf.getTitle().toString());
        assertEquals("1", text(pdf, R.id.tv_nr_1));
        assertEquals("1", text(pdf, R.id.tv_nr_2));
        assertEquals("C", text(pdf, R.id.tv_key));
        assertTrue(new File(pdf.getCacheDir(), "hinario/tv/rg/1.pdf").isFile());
        assertEquals(View.INVISIBLE, pdf.findViewById(R.id.fab_previous).getVisibility());

        click(pdf, R.id.fab_next);
        assertEquals("Ronga song two", pdf.getTitle().toString());
        assertEquals("2", text(pdf, R.id.tv_nr_2));
        assertEquals("D", text(pdf, R.id.tv_key));
        // Song three has no composer; its key and its tone follow it.
        click(pdf, R.id.fab_next);
        assertEquals("Eb", text(pdf, R.id.tv_key));
        // Arguments are evaluated left to right, so the Eb tone is registered before the tap
        // creates the player; equal sources show that the sound follows the key on screen.
        assertEquals(tone(pdf, "key/Eb.mid"), keyPlayed(pdf).getDataSource());
        click(pdf, R.id.fab_previous);
        assertEquals("Ronga song two", pdf.getTitle().toString());

        click(pdf, R.id.ll_go_to);
        goTo("5");
        assertEquals("Ronga song five", pdf.getTitle().toString());
        // Five is the book's last song, so the next button hides here, as previous does on song
        // one.
        assertEquals(View.INVISIBLE, pdf.findViewById(R.id.fab_next).getVisibility());

        action(pdf, R.id.action_translate);
        assertEquals("Tsonga song five", pdf.getTitle().toString());
        assertTrue(new File(pdf.getCacheDir(), "hinario/tv/tg/5.pdf").isFile());

        action(pdf, R.id.action_share);
        Intent chooser = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is a content URI from the app's provider
        // for the cached Tsonga PDF.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("mz.co.scn.hinario.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("tv/tg/5.pdf"));

        // A cached song opens without the download.
        System.setProperty("hinario.storage.dir", "missing");
        // With downloads failing, the number can only appear because song one was cached above;
        // the last test shows the same setting leaving it empty.
        ViewPDF again = openSong("tv_ronga", 0);
        assertEquals("1", text(again, R.id.tv_nr_2));
    }

    @Test
    public void goToTakesOnlyNumbersOfTheBook() {
        ViewPDF pdf = openSong("tv_ronga", 1);
        String invalid = pdf.getString(R.string.msg_enter_valid_number);
        // Empty, zero, all zeros, one past the five songs, and a number too long for an int must
        // each give the invalid-number toast and leave song two shown.
        for (String number : new String[]{"", "0", "00", "6", "12345678901"}) {
            ShadowToast.reset();
            click(pdf, R.id.ll_go_to);
            goTo(number);
            assertEquals(invalid, ShadowToast.getTextOfLatestToast());
            assertEquals("Ronga song two", pdf.getTitle().toString());
        }
    }

    @Test
    public void audioIsDownloadedCachedAndPlayedOrPaused() {
        ViewPDF pdf = openSong("tv_ronga", 0);
        File audio = new File(pdf.getCacheDir(), "hinario/audio/1.mid");
        // The audio is cached at this path, so its media info (3000 ms) is registered before the
        // play tap creates the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        FloatingActionButton play = pdf.findViewById(R.id.fab_play);
        assertEquals(View.VISIBLE, play.getVisibility());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        click(pdf, R.id.fab_play);
        assertTrue(audio.isFile());
        assertEquals(R.drawable.baseline_pause_24, shadowOf(play.getDrawable()).getCreatedFromResId());
        click(pdf, R.id.fab_play);
        assertEquals(R.drawable.baseline_play_arrow_24, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Played again after going away and back, the song's audio gets a new player and the old
        // one is let go.
        click(pdf, R.id.fab_next);
        click(pdf, R.id.fab_previous);
        click(pdf, R.id.fab_play);
        assertEquals(R.drawable.baseline_pause_24, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(2, players.size());
        // Two players across two plays, with the first in END, means the old player was released
        // rather than reused.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

    }

    @Test
    public void songThatCannotBeDownloadedKeepsTheWaitingMessage() {
        System.setProperty("hinario.storage.dir", "missing");
        ViewPDF pdf = openSong("tv_ronga", 0);
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.progress).getVisibility());
        assertEquals(pdf.getString(R.string.msg_please_wait), text(pdf, R.id.tv_check_internet));
        // Five seconds of main-looper time without a download turn the waiting text into the
        // connection message.
        shadowOf(pdf.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(pdf.getString(R.string.msg_verify_internet), text(pdf, R.id.tv_check_internet));
        assertEquals("", text(pdf, R.id.tv_nr_2));
    }
}
