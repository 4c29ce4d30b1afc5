// Stand-in for the Egret launcher (an engine, not served): no runtime is fetched and no game runs.
// It shows a placeholder view, reports the loading states to the activity, and passes calls between
// the game's side and the interfaces the app registers.
package org.egret.launcher.egret_android_launcher;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class NativeLauncher {
    private static final String TAG = "NativeLauncher";

    public int closeLoadingViewAutomatically;
    public int clearGameCache;
    public int logLevel;
    /** The last state reported to the activity's progressCallback. */
    public String state;

    private final NativeActivity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Map<String, String> received = new HashMap<>();

    public NativeLauncher(NativeActivity activity) {
        this.activity = activity;
    }

    /** Puts the engine's view, a plain placeholder, into the given layout. */
    public void initViews(FrameLayout rootLayout) {
        View view = new View(activity);
        view.setBackgroundColor(Color.DKGRAY);
        rootLayout.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void loadRuntime(String token) {
        // The three states reach the activity's progressCallback one after another inside this
        // call; the real launcher reports them later, as it fetches and loads the runtime.
        report("requestingRuntime", 0);
        report("loadingRuntime", 50);
        report("loadingGame", 100);
    }

    public void startRuntime(boolean showFPS) {
        report("gameStarted", 100);
    }

    /** A call to the game: logged, and kept under its name for the game's side to read. */
    public void callExternalInterface(String name, String message) {
        Log.d(TAG, "game received " + name + ": " + message);
        received.put(name, message);
    }

    /** The game's side: calls the interface the app registered under name, as the game does. */
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }

    /** The game's side: the last message the game received under name, or null. */
    public String received(String name) {
        return received.get(name);
    }

    private void report(String state, int progress) {
        this.state = state;
        Log.d(TAG, "state " + state + " " + progress);
        activity.progressCallback.onCallback(state, progress);
    }
}
