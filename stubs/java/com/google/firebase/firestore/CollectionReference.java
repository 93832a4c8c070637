/**
 * Stand-in for Cloud Firestore's CollectionReference, for running the app under Robolectric: a
 * query on the JSON file named by its path.
 */
package com.google.firebase.firestore;


public class CollectionReference extends Query {

    CollectionReference(String path) {
        super(path, null);
    }

    /**
     * The document's path is this collection's path, a slash and the id (ids may hold spaces).
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(getPath() + "/" + documentPath);
    }
}
