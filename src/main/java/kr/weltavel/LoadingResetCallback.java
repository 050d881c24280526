package kr.weltavel;

import android.os.Handler;
import android.os.Message;

// Callback to reset the main activity's exit-pending state once the back key's 2 s have passed
class LoadingResetCallback implements Handler.Callback {
    final MainActivity activity;

    LoadingResetCallback(MainActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Reset state
        activity.exitPending = false;
        // false means the message is not consumed, so the Handler's own handleMessage still runs.
        return false;
    }
}
