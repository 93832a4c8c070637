/**
 * Stand-in for Cloud Firestore's client, for running the app under Robolectric: collections are
 * JSON files in a local folder (see Query).
 */
package com.google.firebase.firestore;

/**
 * The single client. It holds no state but the logging flag.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static volatile boolean loggingEnabled;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * When on, each read logs its collection path and document count under the tag "Firestore".
     */
    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
