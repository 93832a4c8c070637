package mz.co.scn.hinario;

import android.app.Application;
import android.content.res.Configuration;

import mz.co.scn.hinario.util.FontsManager;
import mz.co.scn.hinario.util.SessionManager;

/**
 * Boot startup class.
 * This class calls to the classes that initiate the session and the fonts manager
 * essential to make the app work
 * */
public class Hinario extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The session manager is set up before the fonts manager. Both run once per process,
        // before any activity is created.
        SessionManager.init(this);
        FontsManager.init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
