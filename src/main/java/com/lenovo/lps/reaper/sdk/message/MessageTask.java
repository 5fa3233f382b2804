package com.lenovo.lps.reaper.sdk.message;

/** Holds a message type and item; nothing gives it work to do yet. */
public final class MessageTask implements Runnable {
    private String type;
    private String item;

    public void setType(String type) {
        this.type = type;
    }

    public void setItem(String item) {
        this.item = item;
    }

    @Override
    public void run() {
    }
}
