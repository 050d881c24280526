/*
 * Passes each long press to WebViewUtils.showHitTestMenu with the client's activity and current
 * webView, then returns false so the press is not consumed.
 */
package kr.weltavel;

import android.view.View;

/**
 * Handles long clicks on the WebView.
 */
class LongClickHandler implements View.OnLongClickListener {

    final AppWebChromeClient chromeClient;

    LongClickHandler(AppWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }


    @Override
    public boolean onLongClick(View v) {

        WebViewUtils.showHitTestMenu(chromeClient.activity, chromeClient.webView);

        return false;
    }
}
