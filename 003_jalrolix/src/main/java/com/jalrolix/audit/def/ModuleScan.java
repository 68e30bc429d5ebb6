/*
 * Lets a scan module set its search pattern from a config value.
 */
package com.jalrolix.audit.def;

public interface ModuleScan {

    void readConfigToSetPattern(String value);
}
