/*
 * Holds a minimum version string and a disabled flag, with a no-argument constructor, a getter and
 * setter for each, and Serializable.
 */
package mz.co.scn.hinario.model;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private String minVersion;
    private boolean disabled;

    public AppInfo() {
    }

    public AppInfo(String minVersion, boolean disabled) {
        this.minVersion = minVersion;
        this.disabled = disabled;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
