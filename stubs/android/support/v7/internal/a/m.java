package android.support.v7.internal.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's window action bar: a plain holder of what q.java and r.java
 * tell it, answering from what it keeps.
 */
public class m {
    final Context l_2;
    final ContextView s = new ContextView();
    final Toolbar r;
    final OverlayLayout p = new OverlayLayout();
    final TabStrip u = new TabStrip();
    android.support.v7.c.a a_3;
    android.support.v7.c.a b_2;
    android.support.v7.c.b c;
    boolean d;
    boolean E;
    boolean F;
    boolean inActionMode;
    ActionBar.Tab selectedTab;

    public m(Context context) {
        l_2 = context;
        r = new Toolbar(new FrameLayout(context));
    }

    /** Whether the bar shows: always for an action mode, else unless hidden by the app or the system. */
    static boolean b(boolean hiddenByApp, boolean hiddenBySystem, boolean showingForMode) {
        return showingForMode || !(hiddenByApp || hiddenBySystem);
    }

    void d(boolean toActionMode) {
        // Only records the flag; the support library's bar also switches and animates its views
        // here.
        inActionMode = toActionMode;
    }

    Drawables f() {
        return new Drawables();
    }

    public Context getThemedContext() {
        return l_2;
    }

    public void selectTab(ActionBar.Tab tab) {
        // Only stores the tab, with no tab listener callbacks, which the support library's
        // selectTab makes.
        selectedTab = tab;
    }

    /** The context bar that an action mode shows. */
    static class ContextView {
        CharSequence title;
        CharSequence subtitle;
        View customView;
        boolean titleOptional;
        boolean overflowShowing;

        void setTitle(CharSequence title) {
            this.title = title;
        }

        CharSequence getTitle() {
            return title;
        }

        void setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
        }

        CharSequence getSubtitle() {
            return subtitle;
        }

        void setCustomView(View view) {
            customView = view;
        }

        void setTitleOptional(boolean titleOptional) {
            this.titleOptional = titleOptional;
        }

        /** Whether the title is optional. */
        boolean d() {
            return titleOptional;
        }

        /** Shows the overflow menu. */
        void a() {
            overflowShowing = true;
        }

        /** Kills the mode: its views go. */
        void b() {
            customView = null;
            overflowShowing = false;
        }
    }

    /** The bar's toolbar. */
    static class Toolbar {
        private final ViewGroup viewGroup;

        Toolbar(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
        }

        ViewGroup a() {
            return viewGroup;
        }
    }

    /** The layout that lays the bar over the content. */
    static class OverlayLayout {
        boolean hideOnContentScroll;

        void setHideOnContentScrollEnabled(boolean enabled) {
            hideOnContentScroll = enabled;
        }
    }

    /** The strip that shows the tabs. */
    static class TabStrip {
        int refreshedPosition = -1;

        /** Refreshes the tab at this position. */
        void b(int position) {
            refreshedPosition = position;
        }
    }

    /** Where tab icons come from. */
    class Drawables {
        Drawable a(int resId) {
            return l_2.getDrawable(resId);
        }
    }
}
