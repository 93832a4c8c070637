package mz.co.scn.hinario.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mz.co.scn.hinario.model.Category;
import mz.co.scn.hinario.model.Liturgy;
import mz.co.scn.hinario.model.Song;

/**
 * The app's session: texts, flags and the offline copies of songs, categories and liturgies, kept
 * in one private preferences file. Lists are stored serialised, as Base64 text. Every instance,
 * whether from getInstance() or new SessionManager(), works on the store that init opened.
 */
public class SessionManager {
    private static final String PREFERENCES_NAME = "hinario_session";

    private static SharedPreferences preferences;
    private static SessionManager instance;

    public SessionManager() {
    }

    /**
     * Opens the store. Hinario calls it once per process, before any activity is created.
     */
    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        instance = new SessionManager();
    }

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * The stored text, or null when there is none.
     */
    public String getTexto(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Stores the text; null removes it.
     */
    public void createStringSession(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public void createBooleanSession(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The stored flag, or false when there is none.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public List<Song> getSongs(String key) throws IOException {
        return getList(key);
    }

    public void createSongsSession(List<Song> songs, String key) throws IOException {
        createListSession(songs, key);
    }

    public List<Category> getCategories(String key) throws IOException {
        return getList(key);
    }

    public List<Liturgy> getLiturgies(String key) throws IOException {
        return getList(key);
    }

    public void createListSession(List<? extends Serializable> list, String key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<>(list));
        }
        preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    /**
     * The stored list, or a new empty one when none was stored under the key.
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> getList(String key) throws IOException {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
            return (List<T>) in.readObject();
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
