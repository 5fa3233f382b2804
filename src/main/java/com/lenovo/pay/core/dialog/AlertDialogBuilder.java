/*
 * Collects settings through chained setters, each returning this. Several setters are aliases that
 * write the same field, so the last call wins. show() builds and shows a new platform AlertDialog
 * from the current fields on each call. By default the dialog can be cancelled, closes on a touch
 * outside, and labels its positive button with the system OK text.
 */
package com.lenovo.pay.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lenovo.pay.core.action.ActionCallback;

/**
 * A message dialog with a positive button and, when an action is set for it, a negative one.
 * The buttons run their actions' execute().
 */
public final class AlertDialogBuilder {
    private final Context context;
    private String title;
    private String message;
    private String positiveText;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private ActionCallback positiveAction;
    private ActionCallback negativeAction;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Restores the default of true; setNotCancelable is the only way to turn cancelling off.
     */
    public AlertDialogBuilder setCancelable() {
        cancelable = true;
        return this;
    }

    public AlertDialogBuilder setNotCancelable() {
        cancelable = false;
        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside() {
        canceledOnTouchOutside = true;
        return this;
    }

    public AlertDialogBuilder setNotCancelableOnTouch() {
        canceledOnTouchOutside = false;
        return this;
    }

    public AlertDialogBuilder setButtonText(String text) {
        positiveText = text;
        return this;
    }

    /**
     * Writes the same field as setButtonText.
     */
    public AlertDialogBuilder setPositiveButton(String text) {
        return setButtonText(text);
    }

    /**
     * A null action leaves the button just closing the dialog.
     */
    public AlertDialogBuilder setOnConfirm(ActionCallback action) {
        positiveAction = action;
        return this;
    }

    public AlertDialogBuilder setPositiveListener(ActionCallback action) {
        return setOnConfirm(action);
    }

    public AlertDialogBuilder setPositiveAction(ActionCallback action) {
        return setOnConfirm(action);
    }

    public AlertDialogBuilder setPositiveButton(ActionCallback action) {
        return setOnConfirm(action);
    }

    public AlertDialogBuilder setPositiveButton(String text, ActionCallback action) {
        return setButtonText(text).setOnConfirm(action);
    }

    public AlertDialogBuilder setNegativeAction(ActionCallback action) {
        negativeAction = action;
        return this;
    }

    /**
     * The negative button's label is always the system Cancel text; no setter changes it.
     */
    public AlertDialogBuilder setNegativeButton(ActionCallback action) {
        return setNegativeAction(action);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText != null ? positiveText : context.getString(android.R.string.ok),
                        listener(positiveAction));
        // The negative button appears only when an action was set for it.
        if (negativeAction != null) {
            builder.setNegativeButton(android.R.string.cancel, listener(negativeAction));
        }
        AlertDialog dialog = builder.create();
        // Setting true here also makes the dialog cancelable, so setNotCancelable takes effect
        // only together with setNotCancelableOnTouch.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    private static DialogInterface.OnClickListener listener(final ActionCallback action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Null actions are skipped; AlertDialog closes the dialog after a button click
                // either way.
                if (action != null) {
                    // The default execute() calls onAction(), so subclasses may override either
                    // one.
                    action.execute();
                }
            }
        };
    }
}
