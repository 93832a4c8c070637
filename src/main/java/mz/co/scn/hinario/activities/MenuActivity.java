/*
 * Hosts the main screen: a toolbar and navigation drawer around a frame in which song lists and
 * other sections are swapped in as fragments. onCreate chooses the book from the session first,
 * then the intent, then the settings, and loads the matching song list. backToHome repeats that
 * choice when the drawer's songs item is picked. Drawer items replace the fragment and title,
 * start another activity or send a share intent, and each choice closes the drawer. onDestroy
 * clears the session's book. A profile-changed flag or a sign-in result that is not cancelled
 * rebuilds the activity.
 */
package mz.co.scn.hinario.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.fragments.AboutFragment;
import mz.co.scn.hinario.fragments.CantemosListSong;
import mz.co.scn.hinario.fragments.CompetitionFragment;
import mz.co.scn.hinario.fragments.FavoriteListFragment;
import mz.co.scn.hinario.fragments.SongFragment;
import mz.co.scn.hinario.fragments.TVListSongFragment;

public class MenuActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private DrawerLayout drawer;
    /**
     * Static, so code outside this activity can swap fragments through it; each onCreate points it
     * at the newest instance's manager.
     */
    public static FragmentManager fragmentManager;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press within that time
     * leaves the screen.
     */
    private boolean doubleBackPressed = false;
    private ActionBarDrawerToggle toggle;
    private Fragment fragment;
    private Class fragmentClass;
    private View headerview;
    private NavigationView navigationView;
    private String book;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main_menu);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);


        setTitle(getString(R.string.lblTv));
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);


        // The toggle draws the drawer icon on the toolbar and, once added as a drawer listener,
        // keeps that icon in step with the drawer opening and closing.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        fragmentManager = getSupportFragmentManager();


        //Verifica modificações da versao
        try {
            // Either checked failure from checkAppInfo is rethrown unchecked, so start-up never
            // continues past it.
            checkAppInfo();
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        //verifica se ja tinha escolhido um livro
        book = session.getTexto("book");

        // The intent's book is read only when the session holds none, and the setting with
        // tv_ronga as fallback only when the intent has none either.
        if (book ==  null)
            book = getIntent().hasExtra("book")?getIntent().getStringExtra("book"):sharedPreferences.getString("book","tv_ronga");



        // These three book ids use CantemosListSong; any other id, such as tv_ronga or tv_tsonga,
        // uses TVListSongFragment. backToHome makes the same test, so the two places must change
        // together.
        if (book.equals("cantemos")||book.equals("mhalamhala")||book.equals("kutwanana")){

            fragmentManager.beginTransaction().replace(R.id.framLayout, new CantemosListSong(book)).commit();

        }else {

            //Carreca a lista de musicas
            fragmentManager.beginTransaction().replace(R.id.framLayout, new TVListSongFragment(book)).commit();

            //Mudar  titulo
            setTitle(getString(R.string.lblTv));
        }


        // Header view 0 holds the background image. The light image is used unless the night bits
        // of the current uiMode say night mode is on.
        headerview = navigationView.getHeaderView(0);

        //Definir bg  conforme o tema dark

        if((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES)
            Glide.with(this).load(R.drawable.music_colour_small).into((ImageView) headerview.findViewById(R.id.img_header_bg));
        else {
            Glide.with(this).load(R.drawable.music_colour_small_black).into((ImageView) headerview.findViewById(R.id.img_header_bg));
        }


        // The competitions item is shown only when the setting is on; otherwise it keeps the
        // visibility from the menu resource.
        if (sharedPreferences.getBoolean("show_competitions",false))
            navigationView.getMenu().findItem(R.id.nav_competition).setVisible(true);


        // With readAgain false, the defaults from root_preferences are written only if they have
        // not been applied before, so values the user chose stay as they are.
        PreferenceManager.setDefaultValues(this,R.xml.root_preferences,false);
        PreferenceManager.getDefaultSharedPreferences(this);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the Menu; this adds items to the action bar if present. It is present.
        getMenuInflater().inflate(R.menu.search_menu,menu);
        // Draws dividers between the search menu's item groups.
        MenuCompat.setGroupDividerEnabled(menu,true);
        return true;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced again after state is restored, so the icon matches whether the drawer was left
        // open.
        toggle.syncState();

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on so the toggle can update its icon.
        toggle.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()){
            case R.id.nav_about:
                fragmentClass = AboutFragment.class;
                // Only this item records fragmentClass; the other items just replace the fragment.
                fragmentManager.beginTransaction().replace(R.id.framLayout, new AboutFragment()).commit();
                setTitle(item.getTitle());
                break;
            case R.id.nav_songs:
                backToHome();
                break;
            case R.id.nav_favorites:
                fragmentManager.beginTransaction().replace(R.id.framLayout, new FavoriteListFragment()).commit();
                setTitle(item.getTitle());
                break;
            case R.id.nav_competition:
                fragmentManager.beginTransaction().replace(R.id.framLayout, new CompetitionFragment()).commit();
                setTitle(item.getTitle());
                break;
            case R.id.nav_settings:
                // Settings, books and donate open their own activities and leave the current
                // fragment and title as they are.
                startActivity(new Intent(this,SettingsActivity.class));
                break;
            case R.id.nav_books:
                startActivity(new Intent(this,BooksActivity.class));
                break;
            case R.id.nav_update:
                updateApp();
                break;
            case R.id.nav_donate:
                startActivity(new Intent(this, DonateActivity.class));
                break;
            case R.id.nav_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=mz.co.scn.hinario");
                sendIntent.setType("text/plain");

                // A null chooser title leaves the system's default title on the share sheet.
                startActivity(Intent.createChooser(sendIntent, null));
                break;
        }

        // Runs for every item, including those that start another activity, so the drawer is
        // already closed on return.
        drawer.closeDrawers();
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Marks the given item checked and closes the given drawer.
     */
    private void checkItemAndCloseDrawer(MenuItem menuItem, DrawerLayout mDrawerLayout) {
        menuItem.setChecked(true);

        mDrawerLayout.closeDrawers();
        mDrawerLayout.closeDrawer(GravityCompat.START);

    }

    /**
     * Clears the check on top-level items and on items one submenu level down; an item that has a
     * submenu is not itself unchecked.
     */
    private void uncheckAllMenuItems(NavigationView navigationView) {
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                SubMenu subMenu = item.getSubMenu();
                for (int j = 0; j < subMenu.size(); j++) {
                    subMenu.getItem(j).setChecked(false);
                }
            } else {
                item.setChecked(false);
            }
        }
    }


    public void addTitle(String title){
        setTitle(title);

    }

    //Chama o metodo quando vai para lista de musicas
    public void backToHome() {
        // Closes the drawer and restores the home title before swapping in the song list for this
        // instance's book.
        drawer.closeDrawer(GravityCompat.START);
        setTitle(R.string.lblTv);
        // The list that onCreate shows for the menu's book.
        if (book.equals("cantemos")||book.equals("mhalamhala")||book.equals("kutwanana"))
            fragment = new CantemosListSong(book);
        else
            fragment = new TVListSongFragment(book);
        fragmentManager.beginTransaction().replace(R.id.framLayout, fragment).commit();
    }



    @Override
    protected void onDestroy() {
        // Clearing the session's book makes the next onCreate fall back to the intent extra or the
        // book setting.
        session.createStringSession("book",null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it; otherwise the double-press rule applies.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else{
            if (doubleBackPressed)
                super.onBackPressed();
            else {
            doubleBackPressed =true;
                Snackbar.make(findViewById(R.id.drawer_layout), getString(R.string.prompt_back_pressed),
                        Snackbar.LENGTH_SHORT).show();
            // The Handler posts on the thread that created it, here the main thread, and clears
            // the flag after 2000 ms, so slower presses each just show the prompt again.
            new Handler().postDelayed(() -> doubleBackPressed = false, 2000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is a string session value; it is reset to false before recreate, so the rebuilt
        // activity's onResume does not recreate again.
        if (session.getTexto("perfil_changed")!=null && session.getTexto("perfil_changed").equals("true")) {
            session.createStringSession("perfil_changed","false");
            recreate();
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For SongFragment's sign-in request code the signing-in state is cleared first, and any
        // result other than cancelled rebuilds the screen.
        if (requestCode == SongFragment.RC_SIGN_IN) {
            mViewModel.setIsSigningIn(false);
            if (resultCode != RESULT_CANCELED) {
                recreate();
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

    }
}
