/*
 * Receives results of scripts run through evaluateJavascript and passes each to handleValue, which
 * discards it.
 */
package kr.weltavel;

import android.webkit.ValueCallback;

class JsValueCallback implements ValueCallback<String> {

    final MainActivity activity;

    JsValueCallback(MainActivity pActivity) {
        super();
        activity = pActivity;
    }

    @Override
    public void onReceiveValue(String value) {
        handleValue(value);
    }

    // The script result is ignored
    public void handleValue(String value) {
    }
}
