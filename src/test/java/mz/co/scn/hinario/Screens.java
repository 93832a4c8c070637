package mz.co.scn.hinario;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import mz.co.scn.hinario.activities.MenuActivity;
import mz.co.scn.hinario.util.SessionManager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: start screens as the app starts them and read what they show.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs what the main thread has waiting, such as the data stand-ins' answers and menu updates.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return (T) activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Starts the activity that the given one started last.
     */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return start(intent);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Picks an item of the activity's options menu.
     */
    public static void action(Activity activity, int id) {
        menu(activity).performIdentifierAction(id, 0);
        idle();
    }

    /**
     * The texts of the shown views below root, one a line.
     */
    public static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * The texts of one row of a list, bound by its adapter.
     */
    @SuppressWarnings("unchecked")
    public static String row(RecyclerView list, int position) {
        return texts(rowView(list, position));
    }

    /**
     * Taps one row of a list, as a user would.
     */
    public static void tapRow(RecyclerView list, int position) {
        rowView(list, position).performClick();
        idle();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View rowView(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * The options menu as the action bar holds it.
     */
    public static Menu menu(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null) toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        return toolbar.getMenu();
    }

    /**
     * Types a query into the search of the action bar.
     */
    public static void search(Activity activity, String query) {
        ((SearchView) menu(activity).findItem(R.id.search).getActionView()).setQuery(query, false);
        idle();
    }

    /**
     * The menu on a book, as the onboarding and the books list open it.
     */
    public static MenuActivity menuOn(String book) {
        SessionManager.getInstance().createStringSession("book", book);
        return start(MenuActivity.class);
    }

    /**
     * Shows one tab of a TV book's menu and gives its list.
     */
    public static RecyclerView tab(MenuActivity menu, int index) {
        Fragment host = menu.getSupportFragmentManager().findFragmentById(R.id.framLayout);
        ViewPager pager = host.getView().findViewById(R.id.vp_list_tv);
        pager.setCurrentItem(index);
        idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        return page.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Picks an item of the menu's drawer and gives the screen it shows in the menu, if any.
     */
    public static View nav(MenuActivity menu, int id) {
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
        return menu.getSupportFragmentManager().findFragmentById(R.id.framLayout).getView();
    }

    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    public static RecyclerView list(View screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    public static String count(Activity activity) {
        return menu(activity).findItem(R.id.total_songs).getTitle().toString();
    }
}
