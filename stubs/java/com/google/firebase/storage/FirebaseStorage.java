/**
 * Stand-in for Firebase Storage's client, for running the app under Robolectric: files are served
 * from a local folder (see StorageReference).
 */
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /**
     * The root of the bucket.
     */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
