/*
 * Runs the app once under Robolectric for someone reading the output: build the activity, grant
 * and answer its permission request, play the call chosen by -Dcall, then print every log line
 * ShadowLog collected.
 */
package rendatro.jqyx.mi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The app's start, run only by the README's start command. Robolectric is the host: it creates
 * MainApplication and MainActivity from the manifest. This class answers the permission request as
 * a user who allows it, plays the one game call named by -Dcall (showLogin, showPay with -Dmessage,
 * or back for the back key) and prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[n] is all zeros, which is PERMISSION_GRANTED, so the handler sees every
        // permission granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);

        // Without -Dcall the run plays showLogin; any name other than back must be one the
        // activity registered, because the stub's callFromGame looks up the interface and calls it
        // directly.
        String call = System.getProperty("call", "showLogin");
        if (call.equals("back")) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            activity.launcher.callFromGame(call, System.getProperty("message", ""));
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        if (call.equals("back")) {
            System.out.println("process ended: " + ShadowProcess.wasKilled(Process.myPid()));
        }
    }
}
