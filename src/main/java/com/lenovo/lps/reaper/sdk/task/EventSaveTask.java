package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventCache;
import com.lenovo.lps.reaper.sdk.db.cache.EventStore;
import com.lenovo.lps.reaper.sdk.env.NetworkState;
import com.lenovo.lps.reaper.sdk.env.NetworkType;
import com.lenovo.lps.reaper.sdk.strategy.StrategyManager;
import com.lenovo.lps.reaper.sdk.util.IntervalTimer;
import com.lenovo.lps.reaper.sdk.util.Priority;
import com.lenovo.lps.reaper.sdk.util.PriorityLevel;
import com.lenovo.lps.reaper.sdk.util.SdkLog;
import com.lenovo.lps.reaper.sdk.util.SendCountCalculator;
import com.lenovo.lps.reaper.sdk.util.TaggedLog;

/**
 * Task for saving event. All the events will be saved in the
 * runnable.
 * 
 */
public class EventSaveTask  implements Runnable {

	private EventCache eventCache = EventCache.getInstance();
	private boolean force = false;
	private Event event;
	private EventStore storage = null;
	private TaskFactory taskFactory;

	public EventSaveTask(boolean force) {
		super();
		this.force = force;
	}

	/**
	 * Blocks only for send mode 3, given by the app or, when the app mode is -1, by the process
	 * default. While the service-exist state stays -1 it polls once a second for up to 20 tries,
	 * or until the thread is interrupted.
	 */
	private void waitForServiceCheck(int appLevel, int processLevel) {
		if (appLevel == 3 || (appLevel == -1 && processLevel == 3)) {
			if (Config.getInstance().getServiceExistState() == -1) {
				int waitCount = 0;//Max wait: 1s * 20 = 20s
				do {
					if (Config.getInstance().getServiceExistState() != -1) {
						return;
					}
					waitCount++;
					try {
						TaggedLog.debug("EventSaveTask",
								"waiting for checking service existing.");
						// An interrupt ends the wait at once and is kept on the thread; the state
						// stays unresolved.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						TaggedLog.error("EventSaveTask",
								"InterruptedException when waiting for checking service existing.");
						Thread.currentThread().interrupt();
						return;
					}
				} while (waitCount < 20);

				// After the timeout an unresolved state is forced to 1, so mode 3 does not pick
				// the single-process send path.
				if (Config.getInstance().getServiceExistState() == -1) {
					Config.getInstance().setServiceExistState(1);
				}
			}
		}
	}

	/**
	 * Synchronized so that two save tasks cannot both see the interval as reached and queue the
	 * same batch twice.
	 */
	private synchronized void sendByLevel() {

        // send only when the interval is reached and the network type allows it
        if (NetworkState.isConnected() && Config.getInstance().isEngineDisabled() == false && force == false
        		&& IntervalTimer.getInstance().isIntervalReached()
        		&& (NetworkType.isWifi(Config.getInstance().getContext())
        		|| (!NetworkType.isWifi(Config.getInstance().getContext())
        		&& !Config.getInstance().isSendOnWifiOnly()))) {
        	// The timer restarts before the tasks are queued, so the next batch has to wait a full
        	// interval even if queuing fails.
        	IntervalTimer.getInstance().restart();

	        // Splits the max send count across the level 0 and level 1 backlogs and queues one
	        // level task per slot in each.
	        int[] count = SendCountCalculator.calculate(storage
					.countByPriority(Priority.LV0), storage.countByPriority(Priority.LV1), Config.getInstance().getMaxSendCount());

			// Send log item of level 0
			for (int i = 0; i < count[0]; i++) {
				TaskExecutor.getInstance().execute(
						2,
						taskFactory.createLevelEventTask(PriorityLevel.LV0, false));
			}
			// Send log item of level 1
			for (int i = 0; i < count[1]; i++) {
				TaskExecutor.getInstance().execute(
						2,
						taskFactory.createLevelEventTask(PriorityLevel.LV1, false));
			}

			SdkLog.debug("InterVal Send level0 = " + count[0] + " level1 = "
							+ count[1]);
		}
	}

	private void sendInTime(Event event) {
		
        // A forced save never sends, here or in sendByLevel; it only flushes the cache.
        if (NetworkState.isConnected() && Config.getInstance().isEngineDisabled() == false
                && force == false) {
			// Send log for priority level
			TaskExecutor.getInstance().execute(
					2,
					taskFactory.createLevelEventTask(event.getPriority(), false));
			SdkLog.debug("In time send");
		}
	}

	protected Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}
	
	public void setStorage(EventStore storage) {
		this.storage = storage;
		eventCache.setDaoManager(storage);
	}


	public void setTaskFactory(TaskFactory taskFactory) {
		this.taskFactory = taskFactory;
	}

	@Override
	public void run() {
		// Events are dropped unless saving while disabled is configured or reporting is permitted.
		boolean disable = true;
		if (Config.getInstance().isSaveWhenDisabled()
			|| AnalyticsTracker.getInstance().isPermitReportData()) {
			disable = false;
		}
		if(disable) {
			SdkLog.warn("event not save when sdk disabled");
			return;
		}
		// Subclasses build their event in getEvent, which may return null, for example when a
		// detect task has no network.
		event = getEvent();
		boolean abnormal = true;
		if(event != null && event.check()){
			abnormal = false;
		}
		// A forced run still flushes when the event is missing or fails its check; that event is
		// never cached.
		if (force || !abnormal) {
			if(!abnormal) {
				// insert event to cache
				eventCache.addEvent(event);
			}
			SdkLog.debug("EventCache is Full: " + eventCache.reachedBatchSize());
			SdkLog.debug("Event flush interval is Over 1 minute: " + eventCache.isFlushDue());

			if (force
					|| eventCache.isHighPriority(event)
					|| eventCache.reachedBatchSize()
					|| eventCache.isFlushDue()) {

				// flush cached data into db storage
				boolean flushStatus = false;
				// When storage is full the pending cache is discarded instead of written, and this
				// is still treated as a successful flush so sending goes on.
				if (eventCache.isStorageFull()) {
					eventCache.clearPending();
					flushStatus = true;
				} else {
					flushStatus = eventCache.flush();
				}

				if (flushStatus) {
					SdkLog.debug("flush event success!");
					// reset the flush time
					eventCache.resetFlushTime();

					int processLevel = Config.getInstance().getDefaultSendMode();
					int appLevel = StrategyManager.getInstance().getSendMode();
					// -1 means no own send mode, the default send mode decides
					waitForServiceCheck(appLevel,processLevel);
					if (appLevel == 1 || (appLevel == -1 && processLevel == 1)){
						SdkLog.debug("App Start Send, Now not send");
					} else if ((appLevel == 3 || (appLevel == -1 && processLevel == 3))
							&& Config.getInstance().getServiceExistState() == 0) {
							TaskExecutor
									.getInstance()
									.execute(
											3,
											taskFactory
													.createSentEventsTask());
							SdkLog.debug("Single Process Send.");
					} else if (appLevel == 2 || (appLevel == -1 && processLevel == 2)) {
						sendByLevel();
						
					// otherwise send log
					} else {
						// Send log immediately
						sendInTime(event);
					}

				} else {
					// flush failed, don't send
					SdkLog.debug("flush event error!");
				}

			} else {
				SdkLog.debug("no need send log: current cache number of events is not "
						+ "enough.");
			}
		} else {
			TaggedLog.warn("EventSaveTask", "generate event fail.");
		}
	}
	
}
