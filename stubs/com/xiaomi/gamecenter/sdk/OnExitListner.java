// Stand-in for Xiaomi's game-center SDK (a sign-in and billing service, not served): a listener it answers.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
