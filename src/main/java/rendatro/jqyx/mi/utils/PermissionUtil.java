/*
 * Tells whether an activity holds every runtime permission listed in need_permissions, checking
 * each one with ContextCompat in array order.
 */
package rendatro.jqyx.mi.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * The runtime permissions that the game and the SDK need, as declared in the manifest.
 */
public class PermissionUtil {

    public static final String[] need_permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 检查权限
     * @return true when every permission in need_permissions is granted
     */
    public static boolean checkPermission(Activity activity) {
        for (String permission : need_permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The first permission not granted ends the check with false, so a partly granted
                // set counts the same as none granted.
                return false;
            }
        }
        return true;
    }
}
