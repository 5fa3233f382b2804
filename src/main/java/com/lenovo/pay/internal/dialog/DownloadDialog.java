/*
 * Keeps at most one horizontal progress dialog alive, in a static field. show replaces any earlier
 * dialog, and updateProgress does nothing when none is showing.
 */
package com.lenovo.pay.internal.dialog;

import android.content.Context;
import android.app.ProgressDialog;

/** The download's progress bar, 0 to 100. */
public final class DownloadDialog {
    private static ProgressDialog dialog;

    public static void show(Context context, int messageId) {
        // The previous dialog is dismissed first so two never stack.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setMessage(context.getString(messageId));
        dialog.show();
    }

    public static void updateProgress(Context context, int percent) {
        if (dialog != null) {
            dialog.setProgress(percent);
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so later updates and dismissals become no-ops.
            dialog = null;
        }
    }
}
