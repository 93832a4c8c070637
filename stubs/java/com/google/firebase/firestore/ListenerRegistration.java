/**
 * Stand-in for Cloud Firestore's ListenerRegistration, for running the app under Robolectric.
 */
package com.google.firebase.firestore;

/**
 * What addSnapshotListener returns: remove stops the listener, so no later result reaches it.
 */
public interface ListenerRegistration {
    void remove();
}
