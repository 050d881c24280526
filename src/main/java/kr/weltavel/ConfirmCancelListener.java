/*
 * A dialog click handler that cancels the stored JsResult, so the page's pending JavaScript
 * confirm() call returns false when the user presses Cancel.
 */
package kr.weltavel;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmCancelListener implements DialogInterface.OnClickListener {

    final JsResult result;

    final AppWebChromeClient chromeClient;

    ConfirmCancelListener(AppWebChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
