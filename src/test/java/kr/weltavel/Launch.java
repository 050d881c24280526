/*
 * Resolves the launcher activity from the manifest, starts it, and idles five seconds so its
 * delayed hand-over can fire. It then builds MainActivity from the intent the intro started and
 * prints the screen shown, the URL loaded and the user agent.
 */
package kr.weltavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command: starts the app as the phone's launcher would and prints what shows.
 * It asserts nothing, so the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("kr.weltavel");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // The class is looked up by the resolved name, so whichever activity the manifest marks as
        // launcher is the one started; Class.forName is why start declares Exception.
        Activity intro = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = shadowOf(intro).getNextStartedActivity();
        // Passing on the intent that was started lets MainActivity receive exactly what the intro
        // sent it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Showing: " + main.getClass().getName());
        System.out.println("URL: " + shadowOf(main.webView).getLastLoadedUrl());
        System.out.println("User agent: " + main.webView.getSettings().getUserAgentString());
    }
}
