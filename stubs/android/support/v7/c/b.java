package android.support.v7.c;

import android.view.Menu;
import android.view.MenuItem;

/** Stand-in for the support library's action mode callback. */
public interface b {
    boolean onCreateActionMode(a mode, Menu menu);

    boolean onPrepareActionMode(a mode, Menu menu);

    boolean onActionItemClicked(a mode, MenuItem item);

    void onDestroyActionMode(a mode);
}
