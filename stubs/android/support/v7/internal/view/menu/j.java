package android.support.v7.internal.view.menu;

import android.view.MenuItem;

/** Stand-in for the support library's menu callback. */
public interface j {
    boolean onMenuItemSelected(i menu, MenuItem item);

    void onMenuModeChange(i menu);
}
