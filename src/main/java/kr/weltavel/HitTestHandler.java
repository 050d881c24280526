/*
 * Turns a long press on the web view into a context menu. Built with a web view and a context, it
 * receives the message that requestFocusNodeHref fills and reads the view's current hit-test
 * result. For an image, a link or a linked image, it builds item labels in the fixed order open,
 * copy, save. These go with the matching URLs to WebViewUtils.showItemDialog, whose listener acts
 * by item position.
 */
package kr.weltavel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

final class HitTestHandler extends Handler {
    final WebView webView;
    final Context context;

    HitTestHandler(WebView pWebView, Context pContext) {
        super();
        webView = pWebView;
        context = pContext;
    }

    @Override
    public void handleMessage(Message msg) {
        // Get result details
        String url = (String) msg.getData().get("url");
        // The hit-test result describes what was under the press; for image types its extra holds
        // the image URL.
        WebView.HitTestResult lResultDetails = webView.getHitTestResult();
        Log.d("DATA", "DATA:" + lResultDetails.getType());

        // Pull the details and show the context menu if the result is recognized
        if (lResultDetails.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            // For a bare image the link is null, so the menu's open and copy actions fall back to
            // the image URL.
            String imageUrl = lResultDetails.getExtra();

            // Show a dialog for navigation to an image, link copying, or image saving
            CharSequence items[] = new CharSequence[3];
            items[0] = context.getResources().getString(R.string.web_browser);
            items[1] = context.getResources().getString(R.string.web_copylink);
            items[2] = context.getResources().getString(R.string.web_saveimage);
            WebViewUtils.showItemDialog(context, items, null, imageUrl);
        } else if (lResultDetails.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {

            // Show a dialog for navigation to the link or link copying
            CharSequence items[] = new CharSequence[2];
            items[0] = context.getResources().getString(R.string.web_browser);
            items[1] = context.getResources().getString(R.string.web_copylink);
            // Links get only two items, so the save action, which needs an image URL, cannot be
            // chosen.
            WebViewUtils.showItemDialog(context, items, url, null);
        } else if (lResultDetails.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String imageUrl = lResultDetails.getExtra();

            CharSequence items[] = new CharSequence[3];
            items[0] = context.getResources().getString(R.string.web_browser);
            items[1] = context.getResources().getString(R.string.web_copylink);
            items[2] = context.getResources().getString(R.string.web_saveimage);
            WebViewUtils.showItemDialog(context, items, url, imageUrl);
        }
    }
}
