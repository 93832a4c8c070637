/*
 * Robolectric tests of a TV book's three tabs in the menu: liturgies at index 0, categories at
 * index 1 and all songs at index 2. Rows are read by binding them through each list's adapter.
 * Taps that open a screen are followed with next, and the count is the title of the options menu's
 * total-songs item, updated by the search.
 */
package mz.co.scn.hinario;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mz.co.scn.hinario.activities.ListSubCategoryActivity;
import mz.co.scn.hinario.activities.LiturgyViewActivity;
import mz.co.scn.hinario.activities.MenuActivity;
import mz.co.scn.hinario.activities.TVListSongActivity;

import static mz.co.scn.hinario.Screens.*;
import static org.junit.Assert.*;

/**
 * The tabs of a TV book: all songs, by category and liturgies.
 */
@RunWith(RobolectricTestRunner.class)
public class TvBookTest {

    @Test
    public void allSongsAreListedSearchedAndCounted() {
        MenuActivity menu = menuOn("tv_ronga");
        RecyclerView songs = tab(menu, 2);
        // Rows print number, title, then composer, one per line.
        assertEquals("5", count(menu));
        assertTrue(row(songs, 0).startsWith("1\nRonga song one\nComposer A\n"));
        assertTrue(row(songs, 4).startsWith("5\nRonga song five"));

        // An upper-case query still finds the title, so the match ignores case.
        search(menu, "THREE");
        assertEquals("1", count(menu));
        assertTrue(row(songs, 0).contains("Ronga song three"));
        // The query matches the composer field; two songs have composer B.
        search(menu, "composer b");
        assertEquals("2", count(menu));
        // A digit finds song number four, though its title spells the number out.
        search(menu, "4");
        assertEquals("1", count(menu));
        assertTrue(row(songs, 0).contains("Ronga song four"));
        search(menu, "");
        assertEquals(5, songs.getAdapter().getItemCount());
    }

    @Test
    public void categoriesOpenTheirSubCategoriesAndThoseTheirSongs() {
        MenuActivity menu = menuOn("tv_ronga");
        RecyclerView categories = tab(menu, 1);
        assertEquals(2, categories.getAdapter().getItemCount());
        // Categories show only number and title.
        assertEquals("1\nRonga section one\n", row(categories, 0));

        tapRow(categories, 0);
        ListSubCategoryActivity subCategories = next(menu);
        assertEquals("Ronga section one", subCategories.getTitle().toString());
        RecyclerView list = list(subCategories);
        // Numbers sort as numbers: 10 comes after 2.
        assertEquals("1\nRonga part one of section one\n", row(list, 0));
        assertEquals("2\nRonga part two of section one\n", row(list, 1));
        assertEquals("10\nRonga part ten of section one\n", row(list, 2));
        search(subCategories, "ten");
        assertEquals("1", count(subCategories));
        search(subCategories, "");

        // A sub-category opens its own songs, two of the book's five, titled by the sub-category.
        tapRow(list, 0);
        TVListSongActivity songs = next(subCategories);
        assertEquals("Ronga part one of section one", songs.getTitle().toString());
        RecyclerView songList = list(songs);
        assertEquals(2, songList.getAdapter().getItemCount());
        assertTrue(row(songList, 0).contains("Ronga song one"));
        assertTrue(row(songList, 1).contains("Ronga song two"));
        search(songs, "two");
        assertEquals("1", count(songs));
        assertTrue(row(songList, 0).contains("Ronga song two"));
    }

    @Test
    public void liturgyShowsItsTextWithToolsAndDarkSwitch() {
        MenuActivity menu = menuOn("tv_tsonga");
        RecyclerView liturgies = tab(menu, 0);
        assertEquals(2, liturgies.getAdapter().getItemCount());
        tapRow(liturgies, 1);
        LiturgyViewActivity liturgy = next(menu);
        TextView text = liturgy.findViewById(R.id.tv_liturgy);
        assertEquals("Tsonga liturgy two", liturgy.getTitle().toString());
        assertTrue(text.getText().toString().startsWith("Line one of tsonga liturgy two"));

        View tools = liturgy.findViewById(R.id.layout_tools);
        assertEquals(View.GONE, tools.getVisibility());
        action(liturgy, R.id.action_tools);
        assertEquals(View.VISIBLE, tools.getVisibility());

        // One step up, then two down, ends below the start size, so each press changes the size.
        float size = text.getTextSize();
        click(liturgy, R.id.imv_size_plus);
        assertTrue(text.getTextSize() > size);
        click(liturgy, R.id.imv_size_minor);
        click(liturgy, R.id.imv_size_minor);
        assertTrue(text.getTextSize() < size);
        click(liturgy, R.id.imv_align_center);
        // Both the raw and the resolved alignment are checked, so centring is set on the view
        // rather than only inherited.
        assertEquals(View.TEXT_ALIGNMENT_CENTER, text.getRawTextAlignment());
        assertEquals(View.TEXT_ALIGNMENT_CENTER, text.getTextAlignment());
        // Row 1 of the tools' font list sets the monospace typeface.
        tapRow(liturgy.findViewById(R.id.recycler_view), 1);
        assertEquals(android.graphics.Typeface.MONOSPACE, text.getTypeface());

        ((SwitchCompat) liturgy.findViewById(R.id.switch_dark_mode)).setChecked(true);
        // The dark switch turns the text white, and turning it off turns the text black again.
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        ((SwitchCompat) liturgy.findViewById(R.id.switch_dark_mode)).setChecked(false);
        assertEquals(Color.BLACK, text.getCurrentTextColor());

        // Tapping the liturgy text hides the tools again.
        click(liturgy, R.id.tv_liturgy);
        assertEquals(View.GONE, tools.getVisibility());
    }
}
