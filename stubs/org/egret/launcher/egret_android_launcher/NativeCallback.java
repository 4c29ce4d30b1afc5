// Stand-in for the Egret launcher (an engine, not served): the progress listener it reports to.
package org.egret.launcher.egret_android_launcher;

public interface NativeCallback {
    void onCallback(String state, int progress);
}
