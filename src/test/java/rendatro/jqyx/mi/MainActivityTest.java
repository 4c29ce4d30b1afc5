/*
 * Checks MainActivity and the application under Robolectric against the SDK and launcher stubs.
 * Each test starts fresh activities and reads the results from four places: what reached the game
 * through the launcher's received map, the launcher's last loading state, the shadow's permission
 * requests and the shadow process. All activities started in one test share the SDK singleton. The
 * helpers therefore set loginCode, payCode or exitCode on it before starting the activity whose
 * call the stub answers with that code. A null from received means the activity sent the game no
 * answer for that call.
 */
package rendatro.jqyx.mi;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

import rendatro.jqyx.mi.sdk.SDKManagerImpl;
import rendatro.jqyx.mi.utils.PermissionUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The game's pay message: cpOrderID, cpUserInfo and amount fill the buy info, and the other
     * seven keys go into its extra bundle, as the pay test checks.
     */
    private static final String PAY = "{\"cpOrderID\":\"o1\",\"cpUserInfo\":\"u1\",\"amount\":6,\"balance\":\"10\","
            + "\"vip\":\"2\",\"lv\":\"30\",\"partyName\":\"p\",\"roleName\":\"r\",\"roleId\":\"7\",\"serverName\":\"s1\"}";
    /**
     * What the game receives for any pay code other than 0 and the three ignored ones; the stub's
     * default payCode of -1 gives it.
     */
    private static final String PAY_FAILED = "{\"res\":1,\"msg\":\"购买失败\"}";

    private MainActivity start() {
        // setup() runs the activity through create, start and resume, so the permission check and
        // request have already happened when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MiCommplatform sdk() {
        return MiCommplatform.getInstance();
    }

    private String login(int code) {
        // Set before start() so the stub's miLogin answers with it; each call builds a new
        // activity and launcher, so the received map starts empty and null means this activity
        // sent no loginCallBack.
        sdk().loginCode = code;
        MainActivity activity = start();
        activity.launcher.callFromGame("showLogin", "");
        return activity.launcher.received("loginCallBack");
    }

    private String pay(String message) {
        MainActivity activity = start();
        activity.launcher.callFromGame("showPay", message);
        return activity.launcher.received("payCallBack");
    }

    private boolean back(int exitCode) {
        sdk().exitCode = exitCode;
        // Returns onKeyDown's result; both exit answers tested below give true, so the key is
        // consumed either way.
        return start().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void applicationInitialisesTheSdkWithAppIdAndKey() {
        // Nothing in the test calls Init, so a matching app info shows the application ran it
        // before the test body.
        assertEquals(SDKManagerImpl.AppID, sdk().getAppInfo().getAppId());
        assertEquals(SDKManagerImpl.AppKey, sdk().getAppInfo().getAppKey());
    }

    @Test
    public void startPutsTheLauncherViewInRootLayoutAndRegistersTheGameCalls() {
        MainActivity activity = start();
        FrameLayout rootLayout = activity.findViewById(R.id.rootLayout);
        // The one child is the launcher's placeholder view from initViews.
        assertEquals(1, rootLayout.getChildCount());
        activity.launcher.callFromGame("showLogin", "");
        activity.launcher.callFromGame("showPay", PAY);
        // The session part is a random UUID, so only the prefix is compared.
        assertTrue(activity.launcher.received("loginCallBack").startsWith("{\"res\":0,"));
        assertEquals(PAY_FAILED, activity.launcher.received("payCallBack"));
    }

    @Test
    public void missingPermissionsAreRequestedAndGrantedOnesStartTheGame() {
        MainActivity activity = start();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked for in one request with code 1, the code the result handler
        // is later called with.
        assertArrayEquals(PermissionUtil.need_permissions, request.requestedPermissions);
        assertEquals(1, request.requestCode);
        // With permissions still missing the launcher was never asked to load, so no state was
        // reported.
        assertNull(activity.launcher.state);

        shadowOf(activity.getApplication()).grantPermissions(PermissionUtil.need_permissions);
        // gameStarted comes only from the stub's startRuntime, so an activity started with both
        // permissions granted runs the launcher to the end.
        assertEquals("gameStarted", start().launcher.state);
    }

    @Test
    public void permissionResultIgnoresEmptyAsksAgainOnPlainDenialAndLoadsOnPermanentOne() {
        MainActivity activity = start();
        String[] permissions = PermissionUtil.need_permissions;
        int[] denied = {PERMISSION_DENIED, PERMISSION_DENIED};
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        activity.onRequestPermissionsResult(1, permissions, new int[0]);
        // An empty grant array changes nothing: the last request is still the first one, and
        // nothing loads.
        assertSame(first, shadowOf(activity).getLastRequestedPermission());

        // The last denial decides: the first is permanent, the second plain.
        packageManager.setShouldShowRequestPermissionRationale(permissions[1], true);
        activity.onRequestPermissionsResult(1, permissions, denied);
        // Rationale false on permissions[0] is the shadow's default, so this pass ends on a plain
        // denial and the activity asks again without loading.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertNull(activity.launcher.state);

        packageManager.setShouldShowRequestPermissionRationale(permissions[0], true);
        packageManager.setShouldShowRequestPermissionRationale(permissions[1], false);
        activity.onRequestPermissionsResult(1, permissions, denied);
        // Now the last denial is permanent, and the activity loads the game anyway.
        assertEquals("gameStarted", activity.launcher.state);
    }

    @Test
    public void retryLoadsTheRuntimeAgainAfter1000msAndOtherStatesDoNothing() {
        MainActivity activity = start();
        // loadRuntimeFailed on its own starts nothing; the state stays null through the first
        // check below.
        activity.progressCallback.onCallback("loadRuntimeFailed", 0);
        activity.progressCallback.onCallback("retryRequestingRuntime", 0);
        // The reload is posted with a 1000 ms delay: at 999 ms nothing has run, one more
        // millisecond runs it, and the load reaches gameStarted even though the permissions were
        // never granted.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertNull(activity.launcher.state);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("gameStarted", activity.launcher.state);
    }

    @Test
    public void loginGivesTheGameTheAccount() {
        // The stub's account is created once per SDK instance, so every login in a test sees the
        // same uid and session.
        MiAccountInfo account = sdk().account;
        assertEquals("{\"res\":0,\"uid\":\"" + account.getUid() + "\",\"session\":\"" + account.getSessionId() + "\"}",
                login(0));
    }

    @Test
    public void loginAnswersAlreadyLoggedInLikeSuccessIgnoresMinus102AndMinus12AndFailsOtherCodes() {
        // -18006 yields exactly the success answer for the same account, so the activity treats it
        // as signed in.
        assertEquals(login(0), login(-18006));
        // null means no loginCallBack at all for -102 and -12, unlike -1, which gets res 1 with
        // empty uid and session.
        assertNull(login(-102));
        assertNull(login(-12));
        assertEquals("{\"res\":1,\"uid\":\"\",\"session\":\"\"}", login(-1));
    }

    @Test
    public void payHandsTheSdkTheBuyInfoFromTheMessageAndReportsUnpaid() {
        assertEquals(PAY_FAILED, pay(PAY));
        // miUniPay keeps what it was handed, so the parsed buy info can be read back after the
        // call.
        MiBuyInfo buyInfo = sdk().lastBuyInfo;
        assertEquals("o1", buyInfo.getCpOrderId());
        assertEquals("u1", buyInfo.getCpUserInfo());
        // amount is an int here, taken from the JSON number 6.
        assertEquals(6, buyInfo.getAmount());
        Bundle extra = buyInfo.getExtraInfo();
        String[][] expected = {{"balance", "10"}, {"vip", "2"}, {"lv", "30"}, {"partyName", "p"},
                {"roleName", "r"}, {"roleId", "7"}, {"serverName", "s1"}};
        for (String[] pair : expected) {
            // The key doubles as the assertion message, naming the field that fails.
            assertEquals(pair[0], pair[1], extra.getString(pair[0]));
        }
    }

    @Test
    public void payReportsSuccessIgnoresCancelCodesAndHandsOnNullForAMessageThatIsNotJson() {
        sdk().payCode = 0;
        assertEquals("{\"res\":0,\"msg\":\"\"}", pay(PAY));
        for (int code : new int[] {-18003, -18004, -18006}) {
            sdk().payCode = code;
            // These three cancel codes leave the game unanswered.
            assertNull(pay(PAY));
        }
        sdk().payCode = 0;
        pay("not json");
        // lastBuyInfo was set by the earlier pays in this test, so null here shows that miUniPay
        // was still called, with null buy info, when the message is not JSON.
        assertNull(sdk().lastBuyInfo);
    }

    @Test
    public void backKeyIsConsumedAndConfirmedExitEndsTheProcess() {
        assertTrue(back(10001));
        // 10001 is the exit answer the activity treats as confirmed; ShadowProcess records the
        // kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backKeyWithAnotherExitAnswerLeavesTheProcess() {
        assertTrue(back(0));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
