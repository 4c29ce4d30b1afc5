/*
 * Wraps MiCommplatform login, payment and exit behind a lazily created singleton and reports
 * outcomes back to the game script through the launcher. toLogin and pay start an SDK flow. In the
 * SDK's listener, each turns the returned integer code into a JSON message and sends it through
 * callExternalInterface: loginCallBack carries res, uid and session, and payCallBack carries res
 * and msg. Some codes produce no message at all. Before paying, createPayInfo turns the game's
 * JSON string into a MiBuyInfo. exitApp(Activity) asks the SDK to confirm the exit and kills the
 * process when it gets the confirm code.
 */
package rendatro.jqyx.mi.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManagerImpl implements SDKManager {
    /**
     * 单例（懒汉式）
     */
    private static SDKManagerImpl sdkManager;
    private String TAG = getClass().getName();

    // 初始化SDK需要的参数 AppInfo
    public static String AppID = "YOUR_MI_APP_ID";
    public static String AppKey = "YOUR_MI_APP_KEY";

    private boolean InitResult = false; //初始化结果
    private boolean LoginResult = false; //登陆结果

    private SDKManagerImpl(){

    }

    /**
     * synchronized makes the null check and the creation one atomic step, so concurrent first
     * calls still get a single instance.
     */
    public static synchronized SDKManagerImpl getInstance(){
        if (null == sdkManager){
            sdkManager = new SDKManagerImpl();
        }
        return sdkManager;
    }

    @Override
    public void initSDK(Activity activity) {

    }

    /**
     * 登陆
     * @param activity
     */
    @Override
    public void toLogin(final Activity activity, final NativeLauncher nativeLauncher) {
        try {
            MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                    // Codes map to res as follows: -18006 (already logged in, per its log text)
                    // and 0 give res 0 with the account's uid and session; -102 and -12 send
                    // nothing; any other code gives res 1 with an empty uid and session.
                    switch(code) {
                        case -18006:
                            String uid = accountInfo.getUid();
                            String session = accountInfo.getSessionId();
                            Log.d (TAG,"用户已处于登陆状态，uid = "+uid+", nikename = "+accountInfo.getNikename());
                            loginCallBack (0, uid, session,nativeLauncher);
                            break;
                        case 0:
                            String uid2 = accountInfo.getUid();
                            String session2 = accountInfo.getSessionId();
                            Log.d (TAG,"用户登陆成功，uid = "+uid2+", nikename = "+accountInfo.getNikename());
                            loginCallBack (0, uid2, session2,nativeLauncher);
                            break;
                        case -102:
                        case -12:
                            // 这两种返回码不回调
                            break;
                        default:
                            Log.d (TAG,"用户登陆失败，code = "+code);
                            loginCallBack (1, "", "",nativeLauncher);
                            break;
                    }
                }
            });
        }catch (Exception e){
            // Exceptions thrown while starting the login are only logged, and the game receives no
            // loginCallBack.
            Log.e(TAG,"登陆",e);
        }
    }

    /**
     * 登陆回调
     * @param res
     * @param uid
     * @param session
     */
    private void loginCallBack(int res, String uid, String session,NativeLauncher nativeLauncher){
        try {
            // Example: a successful login with uid "123" sends res 0, uid "123" and the session
            // ID; a failure sends res 1 with empty uid and session.
            JSONObject params = new JSONObject();
            params.put("res", res);
            params.put("uid", uid);
            params.put("session",session);
            nativeLauncher.callExternalInterface("loginCallBack", params.toString());
        }catch (JSONException e){
            // If building the JSON fails, only a log line is written and the game is not told.
            Log.e(TAG,"Native通讯登陆回调组装返回JSON出现异常");
        }
    }

    @Override
    public void toLogout(Activity activity) {

    }

    @Override
    public void exitApp() {

    }

    /**
     * 退出应用
     */
    public void exitApp(Activity activity){
        // This overload is not part of SDKManager; MainActivity calls it directly, while the
        // interface's no-argument exitApp does nothing.
        try {
            MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
                @Override
                public void onExit(int code) {
                    // Any code other than 10001 returns without ending the process, so the game
                    // stays open.
                    if (code == 10001) {
                        // SDK确认退出后结束进程
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
        }catch (Exception e){
            Log.e(TAG, sdkManager + "退出游戏", e);
        }
    }

    /**
     * 购买商品
     * @param activity
     * @param nativeLauncher
     * @param message
     */
    @Override
    public void pay(Activity activity, final NativeLauncher nativeLauncher, String message) {
        try {
            final MiBuyInfo miBuyInfo = createPayInfo(message);
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // 0 sends res 0 with an empty msg; -18006, -18004 and -18003 send nothing; any
                    // other code sends res 1 with the fixed failure text.
                    switch(code) {
                        case -18006:
                        case -18004:
                        case -18003:
                            // 这些返回码不回调
                            break;
                        case 0:
                            payCallBack(0, "",nativeLauncher);
                            break;
                        default:
                            payCallBack(1, "购买失败",nativeLauncher);
                            break;
                    }
                }
            });
        }catch (Exception e){
            // Exceptions thrown while starting the payment are only logged, and the game receives
            // no payCallBack.
            Log.e(TAG, sdkManager + "支付", e);
        }
    }

    /**
     * 生成支付信息
     * @param message
     * @return
     */
    private MiBuyInfo createPayInfo(String message) {
        try {
            // Malformed input throws JSONException here; the handler below catches it and returns
            // null.
            JSONObject jsonObject = new JSONObject(message);

            // Each field falls back to a default when its key is absent: an empty string for text,
            // 0 for amount. Example: {"cpOrderID":"A1","amount":6} gives order A1, amount 6, an
            // empty cpUserInfo and empty strings for all seven extra-info keys.
            String cpOrderID = "";
            if (jsonObject.has("cpOrderID")) {
                cpOrderID = jsonObject.getString("cpOrderID");
            }

            String cpUserInfo = "";
            if (jsonObject.has("cpUserInfo")) {
                cpUserInfo = jsonObject.getString("cpUserInfo");
            }

            int amount = 0;
            if (jsonObject.has("amount")) {
                // A value that getInt cannot turn into an int throws JSONException, so the whole
                // result becomes null.
                amount = jsonObject.getInt("amount");
            }

            String balance = "";
            if (jsonObject.has("balance")) {
                // getString turns non-string values into text, so a numeric balance such as 100
                // becomes "100".
                balance = jsonObject.getString("balance");
            }
            String vip = "";
            if (jsonObject.has("vip")) {
                vip = jsonObject.getString("vip");
            }
            String lv = "";
            if (jsonObject.has("lv")) {
                lv = jsonObject.getString("lv");
            }
            String partyName = "";
            if (jsonObject.has("partyName")) {
                partyName = jsonObject.getString("partyName");
            }
            String roleName = "";
            if (jsonObject.has("roleName")) {
                roleName = jsonObject.getString("roleName");
            }
            String roleId = "";
            if (jsonObject.has("roleId")) {
                roleId = jsonObject.getString("roleId");
            }
            String serverName = "";
            if (jsonObject.has("serverName")) {
                serverName = jsonObject.getString("serverName");
            }

            MiBuyInfo miBuyInfo = new MiBuyInfo();
            miBuyInfo.setCpOrderId(cpOrderID);
            miBuyInfo.setCpUserInfo(cpUserInfo);
            miBuyInfo.setAmount(amount);
            // The role and server details travel in a Bundle under the same key names used in the
            // JSON.
            Bundle mBundle = new Bundle();
            mBundle.putString("balance", balance);
            mBundle.putString("vip", vip);
            mBundle.putString("lv", lv);
            mBundle.putString("partyName", partyName);
            mBundle.putString("roleName", roleName);
            mBundle.putString("roleId", roleId);
            mBundle.putString("serverName", serverName);
            miBuyInfo.setExtraInfo(mBundle);
            return miBuyInfo;
        } catch (JSONException e) {
            Log.e(TAG, "Native通讯支付信息解析出现异常", e);
            return null;
        } catch (Exception e) {
            // Any other failure while building the object is also logged and likewise gives null.
            Log.e(TAG, "组装支付实体出现异常", e);
            return null;
        }
    }

    /**
     * 回调
     * @param res
     * @param message
     */
    private void payCallBack(int res, String message,NativeLauncher nativeLauncher){
        try {
            JSONObject params = new JSONObject();
            // Example: a successful payment sends res 0 with an empty msg; a failure sends res 1
            // with the failure text chosen in pay.
            params.put("res", res);
            params.put("msg", message);
            nativeLauncher.callExternalInterface("payCallBack", params.toString());
        }catch (JSONException e){
            // If building the JSON fails, only a log line is written and the game gets no result.
            Log.e(TAG,"Native通讯支付回调组装返回JSON出现异常");
        }
    }


}
