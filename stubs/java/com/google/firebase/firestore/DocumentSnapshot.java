/**
 * Stand-in for Cloud Firestore's DocumentSnapshot, for running the app under Robolectric: one
 * JSON object of a collection file, mapped onto model classes with Gson.
 */
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DocumentSnapshot {
    private final JsonObject data;

    DocumentSnapshot(JsonObject data) {
        this.data = data;
    }

    /**
     * The value of a top-level field, or null when the document has no such field.
     */
    JsonElement getField(String field) {
        return data.get(field);
    }

    /**
     * Fills a new object field by field from the document's keys of the same name. A value that
     * does not fit its field throws, as the real mapping does.
     */
    public <T> T toObject(Class<T> valueType) {
        return new Gson().fromJson(data, valueType);
    }
}
