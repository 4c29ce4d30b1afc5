/*
 * Declares the SDK operations that SDKManagerImpl implements; login and pay take the launcher so
 * that their results can be sent back to the game.
 */
package rendatro.jqyx.mi.sdk;

import android.app.Activity;

import org.egret.launcher.egret_android_launcher.NativeLauncher;

public interface SDKManager {

    void initSDK(Activity activity);
    void toLogin(Activity activity, NativeLauncher nativeLauncher);
    void toLogout(Activity activity);
    void exitApp();
    void pay(Activity activity, NativeLauncher nativeLauncher, String message);
}
