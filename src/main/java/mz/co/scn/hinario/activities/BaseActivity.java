package mz.co.scn.hinario.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mz.co.scn.hinario.model.AppInfo;
import mz.co.scn.hinario.model.Category;
import mz.co.scn.hinario.model.Liturgy;
import mz.co.scn.hinario.model.Song;
import mz.co.scn.hinario.util.FontsManager;
import mz.co.scn.hinario.util.SessionManager;
import mz.co.scn.hinario.viewmodel.SongViewModel;

/**
 * Base for the app's activities. Gives shared access to the session, Firestore, Crashlytics and the
 * default preferences, shows the app in the language chosen at onboarding, checks the app info at
 * start and filters the songs and categories held by the session.
 */
public class BaseActivity extends AppCompatActivity {
    protected static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    protected SessionManager session;
    protected SharedPreferences sharedPreferences;
    protected FirebaseFirestore firestore;
    protected SongViewModel mViewModel;

    /**
     * Applies the session's language ("en" or "pt") to this activity's resources.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String language = SessionManager.getInstance().getTexto("language");
        if (language != null) {
            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.setLocale(new Locale(language));
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = SessionManager.getInstance();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        firestore = FirebaseFirestore.getInstance();
        mViewModel = new ViewModelProvider(this).get(SongViewModel.class);
    }

    /**
     * Reads the app info: a disabled app, or an installed version older than minVersion, opens
     * AppInfoActivity with its message in place of this screen. Then fills each offline copy that
     * the session lacks; copies already stored, with their favourites, are kept.
     */
    protected void checkAppInfo() throws PackageManager.NameNotFoundException, IOException {
        String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        firestore.collection("app_info").addSnapshotListener((value, error) -> {
            if (value == null) return;
            for (DocumentSnapshot doc : value) {
                AppInfo appInfo = doc.toObject(AppInfo.class);
                String message = appInfo.isDisabled() ? "msg_app_disabled"
                        : compareVersions(versionName, appInfo.getMinVersion()) < 0 ? "msg_update_app" : null;
                if (message != null) {
                    startActivity(new Intent(this, AppInfoActivity.class).putExtra("app_info", message));
                    finish();
                }
            }
        });

        fill(session.getSongs("tv_rg"), "tv_rg", "tv_ronga", Song.class);
        fill(session.getSongs("tv_tg"), "tv_tg", "tv_tsonga", Song.class);
        fill(session.getSongs("cantemos_songs"), "cantemos_songs", "cantemos", Song.class);
        fill(session.getSongs("mhalamhala_sons"), "mhalamhala_sons", "mhalamhala", Song.class);
        fill(session.getSongs("kutwanana_sons"), "kutwanana_sons", "kutwanana", Song.class);
        fill(session.getCategories("tv_category_rg"), "tv_category_rg", "tv_category_rg", Category.class);
        fill(session.getCategories("tv_category_tg"), "tv_category_tg", "tv_category_tg", Category.class);
        fill(session.getLiturgies("tv_ronga"), "tv_ronga", "tv_liturgy_rg", Liturgy.class);
        fill(session.getLiturgies("tv_tsonga"), "tv_tsonga", "tv_liturgy_tg", Liturgy.class);
    }

    /**
     * Compares dotted version numbers part by part as numbers, so "3.10.0" is newer than "3.9.1".
     * A missing part counts as 0.
     */
    static int compareVersions(String version, String other) {
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    /**
     * Stores the collection, ordered by number, under the key when the stored copy is empty.
     */
    private <T extends Serializable> void fill(List<?> stored, String key, String collection, Class<T> type) {
        if (!stored.isEmpty()) return;
        firestore.collection(collection).orderBy("number").addSnapshotListener((value, error) -> {
            if (value == null) return;
            List<T> list = new ArrayList<>();
            for (DocumentSnapshot doc : value) list.add(doc.toObject(type));
            try {
                session.createListSession(list, key);
            } catch (IOException e) {
                crashlytics.log(e.getMessage());
            }
        });
    }

    /**
     * Opens this package's page in the store app. If no app handles market links, it opens the
     * store web page instead.
     */
    protected void updateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=mz.co.scn.hinario")));
        }
    }

    protected void showToastMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the typeface of a font name that FontsManager loaded. A name not loaded leaves the
     * TextView's typeface unchanged.
     */
    public void setFont(String fontType, TextView textView) {
        Typeface typeface = FontsManager.getTypeface(fontType);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Writes a downloaded PDF to cacheDir/hinario/<path><fileName>.pdf.
     */
    protected void savePdfFile(byte[] pdfBytes, String path, String fileName) {
        File directory = new File(getCacheDir(), "hinario/" + path);
        directory.mkdirs();
        try {
            Files.write(new File(directory, fileName + ".pdf").toPath(), pdfBytes);
        } catch (IOException e) {
            crashlytics.log(e.getMessage());
        }
    }

    protected Song getSongById(String id, String key) throws IOException {
        for (Song song : session.getSongs(key)) {
            if (id.equals(song.getId())) {
                return song;
            }
        }
        return null;
    }

    protected List<Song> getSongsByCategory(Category category, String key) throws IOException {
        return getSongsByCategory(category, session.getSongs(key));
    }

    /**
     * The songs whose category equals the given one, in list order.
     */
    protected List<Song> getSongsByCategory(Category category, List<Song> songs) {
        List<Song> songByCategory = new ArrayList<>();
        for (Song song : songs) {
            if (song.getCategory().equals(category)) {
                songByCategory.add(song);
            }
        }
        return songByCategory;
    }

    protected List<Category> getCategoryBySuperLevel(String superCat, String key) throws IOException {
        return getCategoryBySuperLevel(superCat, session.getCategories(key));
    }

    /**
     * The categories under one super-category, in list order.
     */
    protected List<Category> getCategoryBySuperLevel(String superCat, List<Category> categories) {
        List<Category> subCategories = new ArrayList<>();
        for (Category c : categories) {
            if (c.getSuperCategoryNumber().equals(superCat)) {
                subCategories.add(c);
            }
        }
        return subCategories;
    }

    protected Category getCategoryBySuperCategoryNumberAndNumber(String superCat, String number, String key) throws IOException {
        return getCategoryBySuperCategoryNumberAndNumber(superCat, number, session.getCategories(key));
    }

    /**
     * The first category with this super-category number and number, or null.
     */
    protected Category getCategoryBySuperCategoryNumberAndNumber(String superCat, String number, List<Category> categories) {
        for (Category c : getCategoryBySuperLevel(superCat, categories)) {
            if (c.getNumber().equals(number)) {
                return c;
            }
        }
        return null;
    }
}
