/**
 * Stand-in for Cloud Firestore's Query, for running the app under Robolectric: documents are read
 * from local JSON files instead of the service.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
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
    private final List<String> orderFields;

    Query(String path, List<String> orderFields) {
        this.path = path;
        this.orderFields = orderFields;
    }

    String getPath() {
        return path;
    }

    /**
     * Orders by the field, ascending, after any earlier orderBy. As in the service, documents
     * without the field are left out, values sort by type first (null, booleans, numbers, text,
     * arrays, objects), numbers by value and text as text. Ties keep the file's order.
     */
    public Query orderBy(String field) {
        List<String> fields = new ArrayList<>(orderFields);
        fields.add(field);
        return new Query(path, fields);
    }

    /**
     * Reads the collection now and calls the listener back once, later, on the main thread.
     */
    public void addSnapshotListener(EventListener<QuerySnapshot> listener) {
        QuerySnapshot snapshot = null;
        FirebaseFirestoreException error = null;
        try {
            snapshot = new QuerySnapshot(read());
        } catch (FirebaseFirestoreException e) {
            error = e;
        }
        final QuerySnapshot value = snapshot;
        final FirebaseFirestoreException exception = error;
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(value, exception));
    }

    private List<DocumentSnapshot> read() throws FirebaseFirestoreException {
        File dir = new File(System.getProperty(DIR_PROPERTY, DEFAULT_DIR));
        if (!dir.isDirectory() || !dir.canRead()) {
            throw fail("Firestore data folder is not a readable directory: " + dir.getAbsolutePath(), null);
        }
        List<DocumentSnapshot> documents = new ArrayList<>();
        File file = new File(dir, path + ".json");
        if (!file.isFile()) {
            log(documents);
            return documents;
        }

        JsonElement root;
        try (JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            root = new Gson().getAdapter(JsonElement.class).read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new IOException("text after the end of the JSON value");
            }
        } catch (IOException | RuntimeException e) {
            throw fail("Cannot parse " + file + ": " + e.getMessage(), e);
        }
        if (!root.isJsonArray()) {
            throw fail("Not a JSON array of documents: " + file, null);
        }

        for (JsonElement element : root.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                throw fail("Not a JSON object: " + element + " in " + file, null);
            }
            DocumentSnapshot document = new DocumentSnapshot(element.getAsJsonObject());
            if (hasOrderFields(document)) {
                documents.add(document);
            }
        }
        documents.sort(this::compare);
        log(documents);
        return documents;
    }

    private FirebaseFirestoreException fail(String message, Throwable cause) {
        if (FirebaseFirestore.isLoggingEnabled()) {
            Log.w(TAG, message);
        }
        return new FirebaseFirestoreException(message, cause);
    }

    private void log(List<DocumentSnapshot> documents) {
        if (FirebaseFirestore.isLoggingEnabled()) {
            Log.d(TAG, "Read " + path + " ordered by " + orderFields + ": " + documents.size() + " documents");
        }
    }

    private boolean hasOrderFields(DocumentSnapshot document) {
        for (String field : orderFields) {
            if (document.getField(field) == null) {
                return false;
            }
        }
        return true;
    }

    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        for (String field : orderFields) {
            int result = compareValues(a.getField(field), b.getField(field));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        int result = Integer.compare(typeRank(a), typeRank(b));
        if (result != 0 || !a.isJsonPrimitive()) {
            return result;
        }
        JsonPrimitive x = a.getAsJsonPrimitive();
        JsonPrimitive y = b.getAsJsonPrimitive();
        if (x.isBoolean()) {
            return Boolean.compare(x.getAsBoolean(), y.getAsBoolean());
        } else if (x.isNumber()) {
            return x.getAsBigDecimal().compareTo(y.getAsBigDecimal());
        } else {
            return x.getAsString().compareTo(y.getAsString());
        }
    }

    private static int typeRank(JsonElement value) {
        if (value.isJsonNull()) {
            return 0;
        } else if (value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            return primitive.isBoolean() ? 1 : primitive.isNumber() ? 2 : 3;
        } else if (value.isJsonArray()) {
            return 4;
        } else {
            return 5;
        }
    }
}
