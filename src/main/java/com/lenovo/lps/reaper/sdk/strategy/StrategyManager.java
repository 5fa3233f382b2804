package com.lenovo.lps.reaper.sdk.strategy;

import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.util.PriorityLevel;

/**
 * Singleton facade that answers priority and send-mode questions from Config.
 */
public final class StrategyManager {
    private static StrategyManager instance = new StrategyManager();

    public static StrategyManager getInstance() {
        return instance;
    }

    public PriorityLevel getPriority(String category, String action) {
        // Turns Config's Priority into a PriorityLevel by ordinal, so both enums must keep the
        // same order.
        return PriorityLevel.values()[Config.getInstance().getEventPriority(category, action).ordinal()];
    }

    /** The server's send type, -1 when none is configured. */
    public int getSendMode() {
        return Config.getInstance().getSendType();
    }
}
