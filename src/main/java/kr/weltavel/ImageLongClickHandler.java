/*
 * Sends long presses on the web view to WebViewUtils.showHitTestMenu; returning false leaves the
 * event unconsumed, so default long-press handling still runs.
 */
package kr.weltavel;

import android.view.View;

// Handler for long clicking inside the web view
class ImageLongClickHandler implements View.OnLongClickListener {
    final MainActivity activity;

    ImageLongClickHandler(MainActivity pActivity) {
        super();
        activity = pActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        WebViewUtils.showHitTestMenu(activity, activity.webView);
        return false;
    }
}
