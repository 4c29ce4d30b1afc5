/*
 * Hosts the game launcher view, connects the game's showLogin and showPay calls to the SDK
 * singleton, and loads the runtime only after the permission check passes. onCreate sets up the
 * view, the interfaces and the progress listener, then calls checkPermission. checkPermission
 * either loads the runtime directly or asks for permissions; the answer comes back in
 * onRequestPermissionsResult, which then loads the runtime or asks again. The progress listener
 * schedules another runtime request when one fails and starts the runtime when the game begins
 * loading. The back key goes to the SDK's exit flow instead of closing the activity.
 */
package rendatro.jqyx.mi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import rendatro.jqyx.mi.sdk.SDKManagerImpl;
import rendatro.jqyx.mi.utils.PermissionUtil;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends NativeActivity {
    private Activity activity;
    private String TAG = getClass().getName();
    private SDKManagerImpl sdkManager;

    /**
     * 引擎加载运行时所需的标识码
     */
    private final String token = "YOUR_EGRET_RUNTIME_TOKEN";

    private final boolean showFPS = false;

    /**
     * 用于放置引擎启动加载的View
     */
    private FrameLayout rootLayout = null;
    /**
     * Created during activity construction on the main thread, so the delayed retries posted
     * through it run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        rootLayout = findViewById(R.id.rootLayout); 

        launcher.initViews(rootLayout);
        setExternalInterfaces();

        // Assigned before checkPermission below, which passes this field to the permission
        // helpers; the interface callbacks read it only later, when the game calls them.
        activity = this;
        sdkManager = SDKManagerImpl.getInstance();

        /**
         * 启动页面的关闭方式
         * 0: 不自动关闭启动画面
         * 非0: 当引擎启动时会自动关闭启动画面
         */
        launcher.closeLoadingViewAutomatically = 0;
        /**
         * 是否每次启动都清理缓存
         * 0: 不清理
         * 非0: 每次启动都清理
         */
        launcher.clearGameCache = 0;
        /**
         * 日志打印等级
         * 1: 关闭所有日志
         * 2: 打印所有日志
         * 3: 关闭调试日志
         * 4: 关闭调试与普通日志
         */
        launcher.logLevel = 2;

        // 游戏引擎进度监听器，可以通过判断state对游戏加载状态进行监听
        progressCallback = new NativeCallback() {
            @Override
            public void onCallback(String state, int progress) {

                // Only retryRequestingRuntime and loadingGame trigger work; the other listed
                // states, and any state not listed, fall through with no action.
                switch (state) {
                    case "requestingRuntime":
                        break;

                    case "loadingRuntime":
                        break;

                    case "retryRequestingRuntime":
                        // 请求失败，1秒后重试
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each retry state schedules one more attempt with the same token,
                                // so retries go on for as long as the launcher keeps reporting
                                // this state.
                                launcher.loadRuntime(token);
                            }
                        }, 1000);
                        break;

                    case "loadingGame":
                        launcher.startRuntime(false);
                        break;
                    case "gameStarted":

                        break;
                    case "loadRuntimeFailed":
                        break;
                }
            }
        };

        // Runs last so that the progress listener and the launcher settings are in place before
        // this call can reach loadRuntime.
        checkPermission();
    }

    //如果需要使用了egret提供的Native通信, 需要在此处实现互调逻辑
    private void setExternalInterfaces() {
        //登录按钮
        launcher.setExternalInterface("showLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkManager.toLogin(activity, launcher);
            }
        });
        //支付按钮
        launcher.setExternalInterface("showPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkManager.pay(activity, launcher, message);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //活动按下返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The key is consumed whether or not the exit completes; the process ends only if the
            // SDK's exit callback reports its confirm code.
            sdkManager.exitApp(activity);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 申请权限的回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG,"申请权限的回调，requestCode = "+requestCode);
        // 1 is the request code that checkPermission passes; other codes, and the empty result
        // arrays Android delivers for a cancelled request, are ignored here.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                boolean result = true;
                for (int i = 0; i < grantResults.length; i++) {
                    String permissionName = permissions[i];
                    // result starts true and is rewritten by each denied entry, so the last denied
                    // permission decides whether loading proceeds.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // 被拒绝且不再提示时继续加载，否则重新申请
                        result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissionName);
                    }
                }
                if (result) {
                    Log.d(TAG, "获取权限成功");
                    launcher.loadRuntime(token);
                    Log.d(TAG, "页面加载完成");
                } else {
                    // This can repeat for as long as the user denies while the system still shows
                    // the rationale.
                    Log.e(TAG, "获取权限失败");
                    //权限授予失败，重新弹窗
                    checkPermission();
                }
            }
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d(TAG, "需要动态获取权限");
                // When the helper reports a missing permission, loading waits for
                // onRequestPermissionsResult; request code 1 links the two methods.
                if (!PermissionUtil.checkPermission(activity)){
                    Log.d(TAG,"有权限未获取");
                    ActivityCompat.requestPermissions(activity, PermissionUtil.need_permissions, 1);
                }else {
                    launcher.loadRuntime(token);
                    Log.d(TAG, "页面加载完成");
                }
            }else {
                // Before API 23, permissions are granted at install time, so the runtime loads at
                // once.
                launcher.loadRuntime(token);
                Log.d(TAG, "页面加载完成");
            }
        }catch (Exception e){
            // An exception here is only printed: the runtime does not load and nothing retries.
            e.printStackTrace();
        }
    }

}
