// Stand-in for Xiaomi's game-center SDK: a sign-in and billing service, not served and not rebuilt.
// No server is reached. Each call answers its listener with the code this instance holds, which a
// caller can set: login signs in a local account (0), pay answers unpaid (-1), and the exit dialog
// answers 10001 (exit confirmed).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static MiCommplatform instance;

    public int loginCode = 0;
    public MiAccountInfo account = new MiAccountInfo("local", UUID.randomUUID().toString(), "local");
    public int payCode = -1;
    public int exitCode = 10001;
    /** The last buy info handed to miUniPay. */
    public MiBuyInfo lastBuyInfo;

    private final MiAppInfo appInfo;

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance = new MiCommplatform(appInfo);
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public MiAppInfo getAppInfo() {
        return appInfo;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        // Calls the listener at once, inside miLogin, with loginCode and the same account object
        // every time; the real SDK opens its sign-in screen and answers the listener only after
        // the user acts.
        listener.finishLoginProcess(loginCode, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        Log.d(TAG, buyInfo == null ? "miUniPay null" : "miUniPay " + buyInfo.getCpOrderId() + " "
                + buyInfo.getCpUserInfo() + " " + buyInfo.getAmount() + " " + buyInfo.getExtraInfo());
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.d(TAG, "exit dialog answers " + exitCode);
        listener.onExit(exitCode);
    }
}
