package android.support.v7.app;

import android.content.Context;

/** Stand-in for the support library's AlertDialog: its Builder hands on to the platform's AlertDialog.Builder. */
public class AlertDialog {

    /**
     * The support library's Builder does not extend the platform's; this one does.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
