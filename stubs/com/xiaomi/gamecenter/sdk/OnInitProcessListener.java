// Stand-in for Xiaomi's game-center SDK (a sign-in and billing service, not served): a listener it answers.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> missions, int result);
}
