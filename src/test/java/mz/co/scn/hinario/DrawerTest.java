/*
 * Exercises the items of MenuActivity's navigation drawer under Robolectric: favourites, books,
 * competitions, settings, about, donate, share and update. A test opens a menu on a book, either
 * with menuOn or by setting the session's book key, picks an item with nav, and follows screens
 * inside the app with next. Intents meant for other apps are checked only by their action, data
 * and extras, read from the shadow's next started activity.
 */
package mz.co.scn.hinario;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import mz.co.scn.hinario.activities.BooksActivity;
import mz.co.scn.hinario.activities.CompetitionListSong;
import mz.co.scn.hinario.activities.CompetitionListView;
import mz.co.scn.hinario.activities.DonateActivity;
import mz.co.scn.hinario.activities.MenuActivity;
import mz.co.scn.hinario.activities.SettingsActivity;
import mz.co.scn.hinario.activities.SongView;
import mz.co.scn.hinario.activities.ViewPDF;
import mz.co.scn.hinario.activities.ViewSong;
import mz.co.scn.hinario.util.SessionManager;

import static mz.co.scn.hinario.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The items of the menu's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Checks that the intent is a chooser and returns the intent it wraps under EXTRA_INTENT,
     * which carries the real action and extras.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Marks a Cantemos song and a TV song as favourites, checks that the favourites list holds
     * both, opens each from there and switches it off, and ends with an empty list.
     */
    @Test
    public void favouritesShowTvAndCantemosSongsAndOpenThemToSwitchOff() {
        MenuActivity cantemos = menuOn("cantemos");
        tapRow(list(cantemos), 0);
        ViewSong cantemosSong = next(cantemos);
        action(cantemosSong, R.id.menu_favorite);
        // After the toggle the menu item's icon is expected to be built from favorite_white_36dp.
        assertEquals(R.drawable.favorite_white_36dp, shadowOf(menu(cantemosSong).findItem(R.id.menu_favorite).getIcon()).getCreatedFromResId());
        MenuActivity menu = menuOn("tv_ronga");
        // Tab 2 of a TV book's menu lists its songs, and row 1 there is Ronga song two.
        tapRow(tab(menu, 2), 1);
        ViewPDF pdf = next(menu);
        action(pdf, R.id.action_favorite);

        RecyclerView favourites = list(nav(menu, R.id.nav_favorites));
        // The TV song is listed first even though the Cantemos song was marked first.
        assertEquals(2, favourites.getAdapter().getItemCount());
        // A TV favourite row reads number, title, composer and book, one per line.
        assertEquals("2\nRonga song two\nComposer B\nRonga\n", row(favourites, 0));
        assertTrue(row(favourites, 1).contains("Alpha song one"));

        tapRow(favourites, 0);
        ViewPDF tvSong = next(menu);
        assertEquals("Ronga song two", tvSong.getTitle().toString());
        assertEquals("2", ((TextView) tvSong.findViewById(R.id.tv_nr_2)).getText().toString());
        // Toggling again on the screen opened from favourites removes the TV song.
        action(tvSong, R.id.action_favorite);

        // A Cantemos favourite opens in SongView, not in the ViewSong used from the song list.
        tapRow(favourites, 1);
        SongView song = next(menu);
        assertEquals("1. Alpha song one", song.getTitle().toString());
        assertTrue(((TextView) song.findViewById(R.id.tv_song_lyric)).getText().toString().startsWith("Line one of alpha song one"));
        action(song, R.id.menu_favorite);

        // Picking the favourites item again reads the list afresh, and with both songs toggled off
        // it is empty.
        assertEquals(0, list(nav(menu, R.id.nav_favorites)).getAdapter().getItemCount());
    }

    /**
     * Five books in all; the search for "tsonga" keeps one, and tapping it opens a new
     * MenuActivity on that book, whose tab 2 lists Tsonga songs.
     */
    @Test
    public void booksAreSearchedAndOpenTheMenuOnTheirBook() {
        MenuActivity menu = menuOn("tv_ronga");
        nav(menu, R.id.nav_books);
        BooksActivity books = next(menu);
        assertEquals("5", count(books));
        search(books, "tsonga");
        assertEquals("1", count(books));
        assertEquals("TINSIMU TA VAKRISTE (XITSONGA)\n", row(list(books), 0));

        tapRow(list(books), 0);
        MenuActivity tsonga = next(books);
        assertTrue(row(tab(tsonga, 2), 0).contains("Tsonga song one"));
    }

    /**
     * Xilombe opens a list of years, each with its songs, while the second competition shows year
     * and song title in one row and opens the PDF at once, matching the two shapes of Competition
     * entries.
     */
    @Test
    public void competitionsListTheirYearsSongsAndPdfs() {
        // commit() writes the switch before the menu is built and reads it, so the competitions
        // item is shown.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_competitions", true).commit();
        MenuActivity menu = menuOn("tv_ronga");
        RecyclerView competitions = list(nav(menu, R.id.nav_competition));
        assertEquals("XILOMBE\n", row(competitions, 0));
        assertEquals(3, competitions.getAdapter().getItemCount());

        tapRow(competitions, 0);
        CompetitionListView xilombe = next(menu);
        assertEquals("2023\n", row(list(xilombe), 0));
        assertEquals("2022\n", row(list(xilombe), 1));
        tapRow(list(xilombe), 0);
        CompetitionListSong songs = next(xilombe);
        // The song list's title joins the competition name and the year with a dash.
        assertEquals("XILOMBE - 2023", songs.getTitle().toString());
        assertEquals(3, list(songs).getAdapter().getItemCount());
        tapRow(list(songs), 2);
        ViewPDF pdf = next(songs);
        assertEquals("Contest song three of 2023", pdf.getTitle().toString());
        assertEquals("2", ((TextView) pdf.findViewById(R.id.tv_nr_2)).getText().toString());

        tapRow(competitions, 1);
        CompetitionListView school = next(menu);
        assertTrue(row(list(school), 0).startsWith("2023\nClass song of 2023"));
        tapRow(list(school), 0);
        ViewPDF schoolSong = next(school);
        assertEquals("1", ((TextView) schoolSong.findViewById(R.id.tv_nr_2)).getText().toString());
    }

    /**
     * Starts on Mhalamhala with competitions hidden, changes the book and the switch in
     * SettingsActivity, then pauses and resumes the same MenuActivity. Because
     * onSharedPreferenceChanged set perfil_changed, the resumed menu shows Cantemos with
     * competitions visible.
     */
    @Test
    public void changedSettingsAreTakenOnBackInTheMenu() {
        // The session's book key is set before the menu is built, so the menu opens on that book.
        SessionManager.getInstance().createStringSession("book", "mhalamhala");
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        idle();
        assertFalse(((com.google.android.material.navigation.NavigationView) controller.get().findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_competition).isVisible());
        nav(controller.get(), R.id.nav_settings);
        SettingsActivity settings = next(controller.get());
        PreferenceFragmentCompat preferences = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The lyric size takes numbers only.
        preferences.findPreference("lyric_size").performClick();
        idle();
        EditText size = ((DialogFragment) preferences.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog().findViewById(android.R.id.edit);
        // Clearing the field first leaves only the typed keys to check.
        size.setText("");
        // Key events type as a user would, so the number input type set by SettingsFragment
        // decides which characters get in and the letters of "big12" are dropped.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("big12".toCharArray())) {
            size.dispatchKeyEvent(key);
        }
        assertEquals("12", size.getText().toString());
        ((ListPreference) preferences.findPreference("book")).setValue("cantemos");
        ((SwitchPreferenceCompat) preferences.findPreference("show_competitions")).setChecked(true);

        // Pausing and resuming stands in for coming back from settings, which is when the menu
        // picks up the changes.
        controller.pause().resume();
        idle();
        MenuActivity menu = controller.get();
        assertEquals("CANTEMOS", menu.getTitle().toString());
        assertEquals("3", count(menu));
        assertTrue(((com.google.android.material.navigation.NavigationView) menu.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_competition).isVisible());
    }

    @Test
    public void aboutShowsVersionAndYearAndOpensReportPrivacyAndDonate() {
        MenuActivity menu = menuOn("mhalamhala");
        View about = nav(menu, R.id.nav_about);
        assertEquals("Version 3.93.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_copy_right)).getText().toString()
                .contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        about.findViewById(R.id.cv_report_error).performClick();
        // The error report goes through a chooser to a send intent that carries email addresses.
        Intent mail = chosen(shadowOf(menu).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        about.findViewById(R.id.tv_privacy_police).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
        about.findViewById(R.id.cv_donate).performClick();
        assertEquals(DonateActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Songs brings back the list of the menu's book.
        View songs = nav(menu, R.id.nav_songs);
        // Choosing Songs again restores the book's title and list in place of the about page.
        assertEquals("MHALAMHALA", menu.getTitle().toString());
        assertTrue(row(list(songs), 0).contains("Beta song one"));
    }

    @Test
    public void donateSaysHowToSupportTheApp() {
        MenuActivity menu = menuOn("tv_ronga");
        nav(menu, R.id.nav_donate);
        DonateActivity donate = next(menu);
        assertTrue(texts(donate.getWindow().getDecorView()).contains(donate.getString(R.string.donate_message)));
        // Going up finishes the donate screen.
        donate.onSupportNavigateUp();
        assertTrue(donate.isFinishing());
    }

    @Test
    public void shareAndUpdateOpenTheStorePage() {
        MenuActivity menu = menuOn("tv_ronga");
        nav(menu, R.id.nav_share);
        Intent share = chosen(shadowOf(menu).getNextStartedActivity());
        // The shared text ends with the store link's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=mz.co.scn.hinario"));
        nav(menu, R.id.nav_update);
        // The market link is expected rather than the web page, because starting the first intent
        // does not fail here.
        assertEquals(Uri.parse("market://details?id=mz.co.scn.hinario"), shadowOf(menu).getNextStartedActivity().getData());
    }
}
