package com.lenovo.pay.core.dialog;

import android.content.Context;

/** The one progress dialog of the part; showing a new one closes the current one. */
public final class ProgressDialog {
    /**
     * Static, so it keeps the last showing context until dismiss.
     */
    private static android.app.ProgressDialog dialog;

    public static void show(Context context, int messageId) {
        // Closes the current dialog first, so at most one is open and referenced.
        dismiss();
        dialog = new android.app.ProgressDialog(context);
        // messageId must be a string resource id.
        dialog.setMessage(context.getString(messageId));
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
