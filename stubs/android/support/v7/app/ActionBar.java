package android.support.v7.app;

/** Stand-in for the support library's ActionBar: only the Tab and TabListener types that r.java uses. */
public abstract class ActionBar {

    public static abstract class Tab {
    }

    /**
     * Empty here, unlike the support library's, which declares onTabSelected, onTabUnselected and
     * onTabReselected.
     */
    public interface TabListener {
    }
}
