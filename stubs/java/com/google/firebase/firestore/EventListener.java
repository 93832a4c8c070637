/**
 * Stand-in for Cloud Firestore's EventListener, for running the app under Robolectric.
 */
package com.google.firebase.firestore;

/**
 * Gets either a value and a null error, or a null value and the error.
 */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
