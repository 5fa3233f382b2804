/*
 * Config holder contract: accepts matches a name, update applies its string value, and reset
 * restores the defaults.
 */
package com.lenovo.lps.reaper.sdk.config;

public interface ConfigItem {
    public void reset();

    public void update(String configName, String value);

    public boolean accepts(String configName);
}
