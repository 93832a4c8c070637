/*
 * Starts the app under Robolectric from its launcher activity and prints the resulting screen. The
 * main method runs this class through JUnitCore, so the Robolectric runner sets up the Android
 * environment before start runs. The start method follows at most one hand-off to another
 * activity, then walks the view tree and prints the text that is shown.
 */
package mz.co.scn.hinario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -q test-compile exec:exec@start), not a test: starts the app under
 * Robolectric from its launcher activity, with the data in stubs/, and prints what the screen
 * shows: its title and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Each failure's stack trace goes to standard error, and the exit status is 0 only if the run
     * succeeded.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Idling lets posted work finish, which includes any startActivity call made during setup.
        ShadowLooper.idleMainLooper();
        // A start that goes on to another screen shows that one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the first started activity is followed; a screen that starts yet another is printed
        // as it stands.
        if (next != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks the ancestors, so a hidden parent skips its whole subtree; unlike
        // Screens.texts, empty texts are left out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
