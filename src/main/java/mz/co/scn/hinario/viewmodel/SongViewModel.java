/*
 * Keeps one sign-in-in-progress flag in an AndroidX ViewModel, so the flag outlives activity
 * recreation such as rotation.
 */
package mz.co.scn.hinario.viewmodel;

import androidx.lifecycle.ViewModel;

public class SongViewModel extends ViewModel {

    /**
     * Starts false for each new ViewModel, and only the setter changes it.
     */
    private boolean mIsSigningIn = false;

    public boolean getIsSigningIn() {
        return mIsSigningIn;
    }

    public void setIsSigningIn(boolean signingIn) {
        mIsSigningIn = signingIn;
    }

}
