/*
 * Builds a network diagnostic event that compares a caller-given host with a reference host, then
 * lets the inherited EventSaveTask run cache and send it. The caller must call setDetectType and
 * setHost before run, because getEvent reads both. A Domain type gathers ping and name-server
 * lookups, and any other type gathers HTTP check results. Probes run only while reporting is
 * permitted; otherwise placeholder strings are recorded.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.env.NetworkState;
import com.lenovo.lps.reaper.sdk.strategy.StrategyManager;
import com.lenovo.lps.reaper.sdk.util.CommonUtil;
import com.lenovo.lps.reaper.sdk.util.DetectType;

/**
 * Task for saving detect event. All the detect events will be saved in the
 * runnable.
 * 
 */
public final class DetectTask extends EventSaveTask {

	/**
	 * Read once at class load from the system property reaper.detect.host, with a fixed default;
	 * every probe is repeated against this host for comparison.
	 */
	private static final String REFERENCE_HOST = System.getProperty("reaper.detect.host", "www.baidu.com");

	private String host;
	private DetectType detectType;

	public DetectTask() {
		this(false);
	}
	
	public DetectTask(boolean force) {
		super(force);
	}

	private Event buildDomainEvent(String host) {
		Config config = Config.getInstance();

        return new Event(config.getContext().getPackageName(),
        		config.getAppKey(),
				"__DETECT__",
				DetectType.Domain.toString(),
				CommonUtil.execAndGrep("getprop", "dns"),
				1.0,
				config.getUserId(),
				config.getSessionId(),
				StrategyManager.getInstance().getPriority(
		                "__DETECT__", DetectType.Domain
		                .toString()),
		                buildDomainParams(host));
	}
	
	/**
	 * A null or empty host yields an empty map, so the event carries no results; otherwise keys 1
	 * to 4 hold host ping, reference ping, host lookup and reference lookup.
	 */
	private ParamMap buildDomainParams(String host){
		ParamMap extras = new ParamMap();
		if (host != null && host.length() > 0) {
			// These placeholders stay in place when reporting is not permitted, so the event still
			// names both hosts but no command runs.
			String pingRet = "TRAFFIC_NOT_PERMITTED";
			String pingBaiduRet = "TRAFFIC_NOT_PERMITTED";
			String nsReply = "TRAFFIC_NOT_PERMITTED";
			String nsBaiduRet = "TRAFFIC_NOT_PERMITTED";
			if(AnalyticsTracker.getInstance().isPermitReportData()){
				// Only strings that pass isHostName are put into the ping command line; any other
				// host gets an empty ping result but is still looked up.
				if (isHostName(host)) {
					pingRet = CommonUtil.execCommand(String.format("ping -c 3 %s", host));
				} else {
					pingRet = "";
				}
		        pingBaiduRet = CommonUtil.execCommand(String.format("ping -c 3 %s",
		                REFERENCE_HOST));
		        nsReply = CommonUtil.lookupNameServer(host);
		        nsBaiduRet = CommonUtil.lookupNameServer(REFERENCE_HOST);
			}
	        extras.put(1,
	                host, pingRet);
	        extras.put(2,
	                REFERENCE_HOST, pingBaiduRet);
	        extras.put(3,
	                host, nsReply);
	        extras.put(4,
	                REFERENCE_HOST, nsBaiduRet);
		}

		return extras;
	}

	private static boolean isHostName(String host) {
		return host.matches("[A-Za-z0-9_][A-Za-z0-9_.:\\-]*");
	}
	
	private Event buildHttpEvent(String host) {
		Config config = Config.getInstance();

        return new Event(config.getContext().getPackageName(),
        		config.getAppKey(),
				"__DETECT__",
				DetectType.Http.toString(),
				"",
				1.0,
				config.getUserId(),
				config.getSessionId(),
				StrategyManager.getInstance().getPriority(
		                "__DETECT__", DetectType.Http
		                .toString()),
		                buildHttpParams(host));
	}

	/**
	 * Same shape as buildDomainParams, but with two entries: key 1 for the host and key 2 for the
	 * reference host.
	 */
	private ParamMap buildHttpParams(String host){
		ParamMap extras = new ParamMap();
		if(host != null && host.length() > 0) {
			String httpReply = "TRAFFIC_NOT_PERMITTED";
			String httpBaiduReply = "TRAFFIC_NOT_PERMITTED";
			if(AnalyticsTracker.getInstance().isPermitReportData()){
				httpReply = String.valueOf(CommonUtil.checkHttp(host));
				httpBaiduReply = String.valueOf(CommonUtil.checkHttp(REFERENCE_HOST));
			}
		    extras.put(1,
		            host, httpReply);
		    extras.put(2,
		            REFERENCE_HOST, httpBaiduReply);
		}

		return extras;
	}
	
	@Override
	protected Event getEvent() {
		
        // Returning null while offline makes EventSaveTask treat the event as abnormal, so nothing
        // is cached unless the task is forced.
        if(NetworkState.isConnected() == false) {
        		return null;
        }

        Event event;
        // Any type other than Domain, Http included, builds the HTTP event.
        if(detectType.equals(DetectType.Domain)) {
        		event = buildDomainEvent(host);
        }else {
        		event = buildHttpEvent(host);
        }
        
        return event;
	}


	public void setDetectType(DetectType detectType) {
		this.detectType = detectType;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
}
