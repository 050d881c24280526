/*
 * Opens MainActivity and then finishes the intro activity, so Back does not return to it.
 */
package kr.weltavel;

import android.content.Intent;

// Runnable that launches MainActivity and then finishes IntroActivity
class IntroLaunchTask implements Runnable {
    final IntroActivity activity;

    IntroLaunchTask(IntroActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
        // new one above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
