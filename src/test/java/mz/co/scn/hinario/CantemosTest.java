/*
 * Drives the Cantemos and Mhalamhala books under Robolectric: a menu opened on a book lists its
 * songs, a tapped row opens ViewSong, and the test then works the song screen's tools, go-to
 * dialog and previous and next buttons. Each test starts with menuOn on a book key and reaches the
 * song screen with next. The screen's title, written as number and title, shows which song is on
 * screen after each step.
 */
package mz.co.scn.hinario;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mz.co.scn.hinario.activities.MenuActivity;
import mz.co.scn.hinario.activities.ViewSong;
import mz.co.scn.hinario.util.SessionManager;

import static mz.co.scn.hinario.Screens.*;
import static org.junit.Assert.*;

/**
 * The books shown as lyrics: their song list and song screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CantemosTest {

    /**
     * Returns the lyric text on screen, so a test can tell the shown song by its first line.
     */
    private static String lyric(ViewSong song) {
        return ((TextView) song.findViewById(R.id.tv_song_lyric)).getText().toString();
    }

    /**
     * The dialog is taken as the latest one Robolectric recorded, so this must run right after the
     * click that opens it.
     */
    private static void goTo(ViewSong song, String number) {
        click(song, R.id.ll_go_to);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_number)).setText(number);
        dialog.findViewById(R.id.ll_ok).performClick();
    }

    /**
     * The search for "three" narrows the count from 3 to 1, and the empty search brings back all
     * three rows before the tap.
     */
    @Test
    public void songListOpensTheSongWithItsTools() {
        MenuActivity menu = menuOn("cantemos");
        assertEquals("CANTEMOS", menu.getTitle().toString());
        RecyclerView songs = list(menu);
        // The count is compared as text.
        assertEquals("3", count(menu));
        search(menu, "three");
        assertEquals("1", count(menu));
        search(menu, "");

        // With the full list back, index 1 is the second song.
        tapRow(songs, 1);
        ViewSong song = next(menu);
        assertEquals("2. Alpha song two", song.getTitle().toString());
        assertTrue(lyric(song).startsWith("Line one of alpha song two"));

        action(song, R.id.action_tools);
        View tools = song.findViewById(R.id.layout_tools);
        assertEquals(View.VISIBLE, tools.getVisibility());
        TextView text = song.findViewById(R.id.tv_song_lyric);
        float size = text.getTextSize();
        click(song, R.id.imv_size_plus);
        assertTrue(text.getTextSize() > size);
        click(song, R.id.imv_align_right);
        // Right alignment is checked both as set and as resolved by the view.
        assertEquals(View.TEXT_ALIGNMENT_VIEW_END, text.getRawTextAlignment());
        assertEquals(View.TEXT_ALIGNMENT_VIEW_END, text.getTextAlignment());
        // Row 1 of the font list is expected to give Monospace.
        tapRow(song.findViewById(R.id.recycler_view), 1);
        assertEquals(android.graphics.Typeface.MONOSPACE, text.getTypeface());
        ((SwitchCompat) song.findViewById(R.id.switch_dark_mode)).setChecked(true);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        click(song, R.id.fab_tools);
        assertEquals(View.GONE, tools.getVisibility());

        // A zero number and an eleven-digit one, which is beyond the int range, get the same
        // toast, and the title stays on song 2.
        for (String number : new String[]{"00", "12345678901"}) {
            goTo(song, number);
            assertEquals(song.getString(R.string.msg_enter_valid_number), ShadowToast.getTextOfLatestToast());
            assertEquals("2. Alpha song two", song.getTitle().toString());
        }
        // A valid number moves the same screen to that song without opening a new one.
        goTo(song, "1");
        assertEquals("1. Alpha song one", song.getTitle().toString());
    }

    /**
     * A null value makes createStringSession remove the key, so getSongs returns an empty list;
     * the screen must still show song 2 and step on to song 3.
     */
    @Test
    public void songOpenedBeforeItsBookIsStoredOfflineCanGoOn() {
        MenuActivity menu = menuOn("mhalamhala");
        // The offline copy is not stored yet, so the song screen reads the book itself.
        SessionManager.getInstance().createStringSession("mhalamhala_sons", null);
        tapRow(list(menu), 1);
        ViewSong song = next(menu);
        assertEquals("2. Beta song two", song.getTitle().toString());
        // Next stays visible because song 2 is not the last of the three.
        assertEquals(View.VISIBLE, song.findViewById(R.id.fab_next).getVisibility());
        click(song, R.id.fab_next);
        assertEquals("3. Beta song three", song.getTitle().toString());
    }

    @Test
    public void previousAndNextStopAtTheEnds() {
        MenuActivity menu = menuOn("mhalamhala");
        tapRow(list(menu), 0);
        ViewSong song = next(menu);
        assertEquals("1. Beta song one", song.getTitle().toString());
        // Favourites are kept for Cantemos songs alone.
        assertNull(menu(song).findItem(R.id.menu_favorite));
        // On the first song there is no previous, so its button is hidden.
        assertEquals(View.INVISIBLE, song.findViewById(R.id.fab_previous).getVisibility());

        // The title staying on song 1 shows that previous does nothing at the start.
        click(song, R.id.fab_previous);
        assertEquals("1. Beta song one", song.getTitle().toString());
        click(song, R.id.fab_next);
        click(song, R.id.fab_next);
        assertEquals("3. Beta song three", song.getTitle().toString());
        assertTrue(lyric(song).startsWith("Line one of beta song three"));
        // On song 3, the last one, next is hidden.
        assertEquals(View.INVISIBLE, song.findViewById(R.id.fab_next).getVisibility());
        click(song, R.id.fab_next);
        assertEquals("3. Beta song three", song.getTitle().toString());
        click(song, R.id.fab_previous);
        // In the middle of the book both buttons show again.
        assertEquals("2. Beta song two", song.getTitle().toString());
        assertEquals(View.VISIBLE, song.findViewById(R.id.fab_next).getVisibility());
        assertEquals(View.VISIBLE, song.findViewById(R.id.fab_previous).getVisibility());
    }
}
