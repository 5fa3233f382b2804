package com.lenovo.lps.reaper.sdk.task;

/**
 * A forced save without an event: it flushes the cached events into the store.
 */
public final class CacheFlushTask extends EventSaveTask {

	public CacheFlushTask() {
		super(true);
	}
}
