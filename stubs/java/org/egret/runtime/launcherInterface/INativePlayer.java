package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret runtime's INativePlayer (not served by any registry here): only the
 * nested callback type the app implements.
 */
public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
