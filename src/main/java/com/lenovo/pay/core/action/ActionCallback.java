package com.lenovo.pay.core.action;

/** A dialog button's action; subclasses override execute or onAction. */
public abstract class ActionCallback {
    /**
     * Overriding execute skips onAction, so a subclass overrides one or the other.
     */
    public void execute() {
        onAction();
    }

    public void onAction() {
    }
}
