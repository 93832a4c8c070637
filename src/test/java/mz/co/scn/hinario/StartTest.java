/*
 * Robolectric tests of the app's start, from the launcher activity to the menu. Covered are the
 * onboarding choice, the app-info check read from an app_info.json file, the offline copies that
 * SessionManager is filled with, the back-button sequence and the session store itself. The data
 * location comes from the hinario.firestore.dir system property; tests point it at a temporary
 * folder, and it is cleared after each test.
 */
package mz.co.scn.hinario;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import mz.co.scn.hinario.activities.AppInfoActivity;
import mz.co.scn.hinario.activities.MenuActivity;
import mz.co.scn.hinario.activities.OnboardingActivity;
import mz.co.scn.hinario.model.Song;
import mz.co.scn.hinario.util.SessionManager;

import static mz.co.scn.hinario.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: onboarding, the app-info check and the offline copies, leaving the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Tests point the property at a temporary folder or a missing one, so it is cleared to keep
     * later tests on the default data.
     */
    @After
    public void dataBack() {
        System.clearProperty("hinario.firestore.dir");
    }

    private static OnboardingActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The package's launch intent opens OnboardingActivity, which start builds, sets up and
        // idles.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @Test
    public void onboardingOnceThenTheMenuOnTheChosenBookInTheChosenLanguage() {
        OnboardingActivity onboarding = launch();
        ((Spinner) onboarding.findViewById(R.id.spinner_book)).setSelection(0);
        click(onboarding, R.id.rb_english);
        // English is picked first and Portuguese last, so the Portuguese "Pesquisar" on the search
        // item shows that the last choice wins.
        click(onboarding, R.id.rb_portuguese);
        click(onboarding, R.id.btn_continue);
        MenuActivity menu = next(onboarding);
        assertEquals("CANTEMOS", menu.getTitle().toString());
        assertEquals("Pesquisar", menu(menu).findItem(R.id.search).getTitle().toString());

        Robolectric.buildActivity(MenuActivity.class).setup().destroy();
        OnboardingActivity later = launch();
        // On a later launch, onboarding finishes at once and starts the menu on the book already
        // chosen.
        assertTrue(later.isFinishing());
        assertEquals("CANTEMOS", next(later).getTitle().toString());
    }

    /**
     * The menu reads app_info.json from the folder on start; the activity it starts, or null if
     * none, tells whether the check sent the user to app info.
     */
    private Intent appInfoOpenedWith(String appInfo) throws IOException {
        Files.write(new File(folder.getRoot(), "app_info.json").toPath(), appInfo.getBytes());
        System.setProperty("hinario.firestore.dir", folder.getRoot().getPath());
        MenuActivity menu = menuOn("tv_ronga");
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void disabledOrOutdatedAppOpensAppInfoWithItsMessage() throws IOException {
        AppInfoActivity disabled = start(appInfoOpenedWith("[{\"minVersion\": \"1.0\", \"disabled\": true}]"));
        assertEquals(disabled.getString(R.string.msg_app_disabled), ((TextView) disabled.findViewById(R.id.tv_app_info)).getText().toString());

        // Parts compare as numbers: 3.93.0 is older than 3.100.0 and newer than 3.9.5.
        AppInfoActivity update = start(appInfoOpenedWith("[{\"minVersion\": \"3.100.0\", \"disabled\": false}]"));
        assertEquals(update.getString(R.string.msg_update_app), ((TextView) update.findViewById(R.id.tv_app_info)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_update).getVisibility());
        // A minimum of 3.93.1 still opens app info, while 3.9.5 and 3.93.0 start nothing, which
        // fits comparing each part as a number.
        assertNotNull(appInfoOpenedWith("[{\"minVersion\": \"3.93.1\", \"disabled\": false}]"));
        assertNull(appInfoOpenedWith("[{\"minVersion\": \"3.9.5\", \"disabled\": false}]"));
        assertNull(appInfoOpenedWith("[{\"minVersion\": \"3.93.0\", \"disabled\": false}]"));
    }

    @Test
    public void firstStartFillsTheOfflineCopiesAndKeepsStoredFavourites() throws IOException {
        SessionManager session = SessionManager.getInstance();
        List<Song> stored = session.getSongs("tv_rg");
        Song favourite = new Song();
        favourite.setFavorite(true);
        stored.add(favourite);
        // A stored Ronga list holding a favourite is put in place before the first menu start.
        session.createSongsSession(stored, "tv_rg");

        menuOn("tv_ronga");
        // The stored Ronga list comes back unchanged with its favourite, while the other books,
        // categories and liturgies are filled from the data.
        assertEquals(1, session.getSongs("tv_rg").size());
        assertTrue(session.getSongs("tv_rg").get(0).isFavorite());
        assertEquals(5, session.getSongs("tv_tg").size());
        assertEquals("Tsonga song one", session.getSongs("tv_tg").get(0).getTitle());
        assertEquals(3, session.getSongs("kutwanana_sons").size());
        assertEquals(6, session.getCategories("tv_category_rg").size());
        assertEquals("Tsonga liturgy one", session.getLiturgies("tv_tsonga").get(0).getTitle());
    }

    @Test
    public void unreadableDataShowsTheConnectionMessage() {
        // A folder that does not exist makes the data unreadable, so the menu toasts the
        // connection message and its list stays empty.
        System.setProperty("hinario.firestore.dir", new File(folder.getRoot(), "missing").getPath());
        MenuActivity menu = menuOn("kutwanana");
        assertEquals(menu.getString(R.string.msg_verify_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(menu).getChildCount());
    }

    @Test
    public void backClosesTheDrawerThenAsksThenLeaves() {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        DrawerLayout drawer = menu.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, but closing it animates.
        drawer.openDrawer(GravityCompat.START, false);
        menu.onBackPressed();
        // Twenty frames of 50 ms, each idling the looper and calling computeScroll, drive the
        // closing animation to its end.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(menu.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        menu.onBackPressed();
        idle();
        TextView prompt = menu.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(menu.getString(R.string.prompt_back_pressed), prompt.getText().toString());
        assertFalse(menu.isFinishing());
        // Waiting 2.1 s lets the first press lapse, so the next press only prompts again and the
        // press right after that finishes.
        shadowOf(menu.getMainLooper()).idleFor(Duration.ofMillis(2100));
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void sessionReadsBackWhatItStores() throws IOException {
        SessionManager session = SessionManager.getInstance();
        assertTrue(session.getSongs("never_stored").isEmpty());
        assertTrue(session.getCategories("never_stored").isEmpty());
        Song song = new Song(7, "A title", "cantemos", "A lyric");
        session.createSongsSession(List.of(song), "songs");
        // A fresh SessionManager reads back what the shared instance stored, so the lists persist
        // beyond the instance.
        assertEquals("A title", new SessionManager().getSongs("songs").get(0).getTitle());

        session.createStringSession("book", "tv_tsonga");
        assertEquals("tv_tsonga", session.getTexto("book"));
        // Storing null reads back as null, and a boolean that was never stored reads as false.
        session.createStringSession("book", null);
        assertNull(session.getTexto("book"));
        assertFalse(session.getBoolean("not_first_time"));
    }
}
