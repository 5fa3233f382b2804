/*
 * Builds the initial event, which holds first and last session ids plus device hardware facts, and
 * saves it through EventSaveTask run. setContext must be called first, because the context is used
 * for the session lookup and the package name. The priority from StrategyManager is pinned to LV0
 * unless it is null.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.env.DeviceInfo;
import com.lenovo.lps.reaper.sdk.env.SessionManager;
import com.lenovo.lps.reaper.sdk.session.SessionInfo;
import com.lenovo.lps.reaper.sdk.strategy.StrategyManager;
import com.lenovo.lps.reaper.sdk.util.PriorityLevel;

public final class InitialEventTask extends EventSaveTask {

	private Context context;
	/**
	 * Static, so it is created on the first getEvent and reused by every later task in the
	 * process.
	 */
	private static DeviceInfo deviceInfo = null;
	
	public InitialEventTask() {
		this(false);
	}

	public InitialEventTask(boolean force) {
		super(force);
	}
	
	@Override
	protected Event getEvent() {
		long firstSessionId = 0;
		long lastSessionId = 0;
        SessionInfo session = SessionManager.getInstance().getSessionInfo(context);
        if(session != null){
            // Ids that are zero or negative, or a missing session, leave the value at 0.
            if(session.getFirstSessionId() > 0){
                firstSessionId = session.getFirstSessionId();
            }
            if(session.getLastSessionId() > 0){
            	lastSessionId = session.getLastSessionId();
            }
        }
        PriorityLevel level = StrategyManager.getInstance().getPriority(
                "__INITIAL__", "initial");
        // Any non-null level is forced to LV0, so LV1 becomes LV0; a null level passes through
        // unchanged.
        if(level != null && level.ordinal() != PriorityLevel.LV0.ordinal()) {
        		level = PriorityLevel.LV0;
        }
		Config config = Config.getInstance();
		
		//read the device info
		if(deviceInfo == null) {
			deviceInfo = new DeviceInfo();
		}
        ParamMap extras = new ParamMap();
        extras.putExtra("cm", deviceInfo.getCpuModel());
        extras.putExtra("cc", String.valueOf(deviceInfo.getCpuCount()));
        extras.putExtra("maf", deviceInfo.getMaxCpuFrequency());
        extras.putExtra("mif", deviceInfo.getMinCpuFrequency());
        extras.putExtra("tm", deviceInfo.getTotalMemory());
        extras.putExtra("rt", String.valueOf(deviceInfo.getResolutionType()));
        extras.putExtra("ss", String.valueOf(deviceInfo.getScreenSize()));
        extras.putExtra("sss", String.valueOf(deviceInfo.getScreenDensity()));

		// The first session id goes in as a string label and the last one as the numeric value, so
		// ids 5 and 9 give label "5" and value 9.
		return new Event(context.getPackageName(),
				config.getAppKey(),
				"__INITIAL__",
				"initial",
				String.valueOf(firstSessionId),
				lastSessionId,
				config.getUserId(),
				config.getSessionId(),
				level,
				extras);
        
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
}
