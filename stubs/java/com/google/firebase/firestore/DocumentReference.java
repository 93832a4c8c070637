/**
 * Stand-in for Cloud Firestore's DocumentReference, for running the app under Robolectric: only a
 * path from which sub-collections are named.
 */
package com.google.firebase.firestore;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    /**
     * For example competition/xilombe and "xilombe" give the collection competition/xilombe/xilombe.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }
}
