package kr.weltavel;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.webkit.ValueCallback;
import android.webkit.WebView;

// Helper methods for modifying the behavior of a web view
public class WebViewUtils {

    /**
     * The href arrives asynchronously, and HitTestHandler shows the menu when the message is
     * delivered.
     */
    public static void showHitTestMenu(Context context, WebView webView) {
        // Get result details
        Message msg = new HitTestHandler(webView, context).obtainMessage();
        // Requests the focused node's href; the handler receives it in the message data
        webView.requestFocusNodeHref(msg);
    }

    public static void showItemDialog(Context context, CharSequence[] pItems, String pPrimaryUrl, String pFallbackUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.web_work));
        // Item positions select the action in LinkMenuClickListener: 0 opens, 1 copies, 2 saves
        // the image.
        builder.setItems(pItems, new LinkMenuClickListener(pPrimaryUrl, pFallbackUrl,context));
        builder.create().show();
    }

    public static void runScript(WebView pWebView, String pScript, ValueCallback<String> pCallback) {
        // Run JavaScript functions on Kitkat and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pWebView.evaluateJavascript(pScript, pCallback);
        } else {
            // Before KitKat the script runs only when given as a javascript: URL, and pCallback is
            // never called.
            pWebView.loadUrl(pScript);
        }
    }
}
