// Stand-in for the Egret runtime (an engine, not served): the interface type the game calls out through.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
