package kr.weltavel;

import android.os.Handler;
import android.os.Message;

// Callback to reset the loading state of the main activity
class LoadingResetCallback implements Handler.Callback {
    final MainActivity activity;

    LoadingResetCallback(MainActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Reset state
        activity.isLoading = false;
        return false;
    }
}
