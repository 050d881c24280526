/*
 * Checks that the launcher intent resolves to IntroActivity and that nothing starts before the
 * intro's delay runs out. Once the delay has passed, the test expects MainActivity to have been
 * started with the task flags and the intro to be finishing.
 */
package kr.weltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void launcherIntroHandsOverToMainAfterItsDelay() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("kr.weltavel");
        assertEquals(IntroActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
        // Peeking leaves the queue of started intents untouched, and it must still be empty
        // because the 1500 ms task posted in onCreate has not run yet.
        assertNull(shadowOf(intro).peekNextStartedActivity());

        // Two seconds of main-looper time is enough to cover the 1500 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking limits the check to these three flags, so any other flags on the intent are
        // allowed.
        assertEquals(flags, next.getFlags() & flags);
        assertTrue(intro.isFinishing());
    }
}
