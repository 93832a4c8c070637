/**
 * Stand-in for Cloud Firestore's FirebaseFirestoreException, for running the app under
 * Robolectric: the error a listener gets when the local data can't be read.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }

    public FirebaseFirestoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
