/*
 * Drives a mode and a tab built on an m bar, then checks both the calls the mode makes to its
 * callback and the values left in m's plain fields. A mode acts only while the bar holds it in
 * a_3, so startMode installs it there first. When E is set, finishing parks the mode and its
 * callback in the bar instead of destroying them.
 */
package android.support.v7.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with a fresh bar and no mode
     * or tab left over from another test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final m bar = new m(context);

    /** Records what the action mode asks of its callback. */
    static class Callback implements android.support.v7.c.b {
        /**
         * The expected lists compare the exact order of calls, not just which calls were made.
         */
        final List<String> calls = new ArrayList<>();

        public boolean onCreateActionMode(android.support.v7.c.a mode, Menu menu) {
            calls.add("create");
            return true;
        }

        public boolean onPrepareActionMode(android.support.v7.c.a mode, Menu menu) {
            calls.add("prepare");
            return true;
        }

        public boolean onActionItemClicked(android.support.v7.c.a mode, MenuItem item) {
            calls.add("click " + item.getTitle());
            return true;
        }

        public void onDestroyActionMode(android.support.v7.c.a mode) {
            calls.add("destroy");
        }
    }

    /**
     * Stores the mode where the bar keeps its running mode and marks the bar as in action mode,
     * the state that finishing is expected to undo.
     */
    private q startMode(Callback callback) {
        q mode = new q(bar, context, callback);
        bar.a_3 = mode;
        bar.d(true);
        return mode;
    }

    @Test
    public void actionModeBuildsItsMenuShowsItsTitlesAndFinishes() {
        Callback callback = new Callback();
        q mode = startMode(callback);
        // The later call list shows that this step is the one that reaches onCreateActionMode.
        assertTrue(mode.e());

        mode.a(android.R.string.ok);
        mode.a("Subtitle");
        View custom = new View(context);
        mode.a(custom);
        mode.a(true);
        assertEquals(context.getString(android.R.string.ok), mode.f());
        assertEquals("Subtitle", mode.g());
        assertSame(custom, mode.i());
        assertTrue(mode.h());

        // Produces the "prepare" entry in the call list.
        mode.d();
        // Calling performItemAction on the added item with flags 0 produces the "click Share"
        // entry.
        MenuItem share = mode.b().add("Share");
        ((android.support.v7.internal.view.menu.i) mode.b()).performItemAction(share, 0);

        mode.c();
        assertEquals(List.of("create", "prepare", "click Share", "destroy"), callback.calls);
        assertNull(bar.a_3);
        assertFalse(bar.inActionMode);
    }

    @Test
    public void finishLeavesTheDestroyToAHiddenBar() {
        Callback callback = new Callback();
        q mode = startMode(callback);
        // Marks the bar as hidden for this case, so finishing must not reach onDestroyActionMode.
        bar.E = true;

        mode.c();
        assertTrue(callback.calls.isEmpty());
        assertSame(mode, bar.b_2);
        assertSame(callback, bar.c);
        assertNull(bar.a_3);
    }

    @Test
    public void modeThatIsNotTheBarsNeitherPreparesNorFinishes() {
        Callback callback = new Callback();
        // This mode is never stored in a_3, so the bar does not count it as its running mode.
        q mode = new q(bar, context, callback);

        mode.d();
        mode.c();
        assertTrue(callback.calls.isEmpty());
    }

    @Test
    public void tabKeepsWhatItIsToldAndRefreshesItsPlaceOnceItHasOne() {
        r tab = new r(bar);
        ActionBar.TabListener listener = new ActionBar.TabListener() {
        };
        tab.setText("Home");
        tab.setTag("home");
        tab.setTabListener(listener);
        // -1 is the strip's starting value: nothing has been refreshed while the tab has no
        // position.
        assertEquals(-1, bar.u.refreshedPosition);

        // After this call the tab reports position 2, and the next change refreshes that slot.
        tab.a(2);
        tab.setContentDescription(android.R.string.ok);
        assertEquals(2, bar.u.refreshedPosition);
        // A resource id goes through the bar's Drawables, so the icon is whatever the context
        // loads for custom_progress.
        tab.setIcon(kr.weltavel.R.drawable.custom_progress);
        assertTrue(tab.getIcon() instanceof LayerDrawable);
        ColorDrawable icon = new ColorDrawable();
        // A drawable set directly replaces the one loaded from the id.
        tab.setIcon(icon);
        tab.setCustomView(kr.weltavel.R.layout.custom_progress_dialog);
        tab.select();

        assertEquals("Home", tab.getText());
        assertEquals("home", tab.getTag());
        assertSame(listener, tab.a());
        assertEquals(context.getText(android.R.string.ok), tab.getContentDescription());
        assertSame(icon, tab.getIcon());
        assertTrue(tab.getCustomView() instanceof ProgressBar);
        assertEquals(2, tab.getPosition());
        assertSame(tab, bar.selectedTab);
    }
}
