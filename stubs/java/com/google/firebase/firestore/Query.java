/**
 * Stand-in for Cloud Firestore's Query, for running the app under Robolectric: documents are read
 * from local JSON files instead of the service.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The collection at path P is the file &lt;dir&gt;/P.json, a JSON array of document objects, where
 * dir is the system property hinario.firestore.dir (default stubs/data/firestore, relative to the
 * working directory). A collection without a file is empty. A missing or unreadable folder, or a
 * file that is not such an array, is an error.
 */
public class Query {
    private static final String DIR_PROPERTY = "hinario.firestore.dir";
    private static final String DEFAULT_DIR = "stubs/data/firestore";
    private static final String TAG = "Firestore";

    private final String path;
    private final String orderField;

    Query(String path, String orderField) {
        this.path = path;
        this.orderField = orderField;
    }

    String getPath() {
        return path;
    }

    /**
     * Orders by the field, ascending: numbers by value, other values as text. As in the service, documents
     * without the field are left out.
     */
    public Query orderBy(String field) {
        return new Query(path, field);
    }

    /**
     * Reads the collection now and calls the listener back once, later, on the main thread, unless
     * the registration is removed first.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        QuerySnapshot snapshot = null;
        FirebaseFirestoreException error = null;
        try {
            snapshot = new QuerySnapshot(read());
        } catch (FirebaseFirestoreException e) {
            error = e;
        }
        final QuerySnapshot value = snapshot;
        final FirebaseFirestoreException exception = error;
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable delivery = () -> listener.onEvent(value, exception);
        handler.post(delivery);
        return () -> handler.removeCallbacks(delivery);
    }

    private List<DocumentSnapshot> read() throws FirebaseFirestoreException {
        File dir = new File(System.getProperty(DIR_PROPERTY, DEFAULT_DIR));
        if (!dir.isDirectory() || !dir.canRead()) {
            throw fail("Firestore data folder is not a readable directory: " + dir.getAbsolutePath(), null);
        }
        List<DocumentSnapshot> documents = new ArrayList<>();
        File file = new File(dir, path + ".json");
        if (!file.isFile()) {
            return documents;
        }

        JsonArray root;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement element : root) {
                DocumentSnapshot document = new DocumentSnapshot(element.getAsJsonObject());
                if (orderField == null || document.getField(orderField) != null) {
                    documents.add(document);
                }
            }
        } catch (IOException | RuntimeException e) {
            throw fail("Cannot read the documents of " + file + ": " + e.getMessage(), e);
        }
        if (orderField != null) {
            documents.sort((a, b) -> compare(a.getField(orderField), b.getField(orderField)));
        }
        if (FirebaseFirestore.isLoggingEnabled()) {
            Log.d(TAG, "Read " + path + ": " + documents.size() + " documents");
        }
        return documents;
    }

    private FirebaseFirestoreException fail(String message, Throwable cause) {
        if (FirebaseFirestore.isLoggingEnabled()) {
            Log.w(TAG, message);
        }
        return new FirebaseFirestoreException(message, cause);
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber()) {
            return a.getAsBigDecimal().compareTo(b.getAsBigDecimal());
        }
        return a.getAsString().compareTo(b.getAsString());
    }
}
