package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventStore;
import com.lenovo.lps.reaper.sdk.message.MessageTask;
import com.lenovo.lps.reaper.sdk.report.ReportManager;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.PriorityLevel;

/**
 * Factory for creating different task.
 * 
 */
public final class TaskFactory {

	private ReportManager dataSender;

	private EventStore eventStorage;

	private IdleTask idleTask;

	/**
	 * Creates an insertion task for an event
	 * 
	 * @return a task to insert events to the database
	 */
	public Runnable createEventSaveTask(Event event, boolean force) {
		EventSaveTask task = new EventSaveTask(force);
		task.setEvent(event);
		task.setStorage(eventStorage);
		task.setTaskFactory(this);
		return task;
	}

	/**
	 * Creates an insertion task for detect event
	 * 
	 * @return a task to insert detect event to the database
	 */
	public Runnable createDetectTask(String host, DetectType type) {
		DetectTask task = new DetectTask();
		task.setDetectType(type);
		task.setHost(host);
		task.setStorage(eventStorage);
		task.setTaskFactory(this);
		return task;
	}
	
	/**
	 * Creates an insertion task for saving initial event
	 * 
	 * @return a task to insert initial event to the database
	 */
	public Runnable createInitialEventTask(Context context) {
		InitialEventTask task = new InitialEventTask();
		task.setContext(context);
		task.setStorage(eventStorage);
		task.setTaskFactory(this);
		return task;
	}

	/**
	 * Creates a task that sends the stored events of a level
	 * 
	 * @return a task to send the events of the given level
	 */
	public Runnable createLevelEventTask(PriorityLevel level, boolean isAppStart) {
		// Unlike the save tasks, this task gets no factory, so it cannot create further tasks
		// through it.
		LevelEventTask task = new LevelEventTask();
		task.setStorage(eventStorage);
		task.setLevel(level);
		task.setReportManager(dataSender);
		task.setAppStart(isAppStart);
		return task;
	}
	
	/**
	 * Creates an cache flush task
	 * 
	 * @return a task to insert cache into the database
	 */
	public Runnable createCacheFlushTask() {
		CacheFlushTask task = new CacheFlushTask();
		task.setStorage(eventStorage);
		task.setTaskFactory(this);
		return task;
	}

	public Runnable createSyncTask() {
		return new SyncTask();
	}

	/**
	 * Synchronized so that only one idle task instance is ever created and shared.
	 */
	public synchronized Runnable getIdleTask() {
		// one instance

		if (idleTask == null) {
			idleTask = new IdleTask();
		}

		return idleTask;
	}

	/**
	 * The message task gets neither storage nor factory from here.
	 */
	public Runnable createMessageTask(final String type, final String item) {
		MessageTask task = new MessageTask();
		task.setType(type);
		task.setItem(item);

		return task;
	}

	public void setDataSender(ReportManager dataSender) {
		this.dataSender = dataSender;
	}

	public void setStorage(EventStore storage) {
		this.eventStorage = storage;
	}

	public Runnable createSentEventsTask() {
		SentEventsTask task = new SentEventsTask();
		task.setStorage(eventStorage);
		return task;
	}
}
