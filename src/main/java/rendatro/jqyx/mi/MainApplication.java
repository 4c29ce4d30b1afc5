/*
 * Initializes the MiCommplatform SDK once per process at application start, before any activity
 * runs, using the app ID and key held as static fields on SDKManagerImpl.
 */
package rendatro.jqyx.mi;

import android.app.Application;
import android.util.Log;

import rendatro.jqyx.mi.sdk.SDKManagerImpl;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 初始化SDK
         */
        MiAppInfo miAppInfo = new MiAppInfo();
        miAppInfo.setAppId(SDKManagerImpl.AppID);
        miAppInfo.setAppKey(SDKManagerImpl.AppKey);
        // Inside the listener, getClass() names the anonymous listener class, and that name
        // becomes the log tag.
        MiCommplatform.Init(this, miAppInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> missions, int result) {
                //初始化成功
                Log.d(getClass().getName(), "小米SDK初始化成功");
            }
        });
    }
}
