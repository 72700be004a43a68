/*
 * Reads runtime grant state through ContextCompat. checkPermissions sorts the requested names into
 * the granted, denied and askAgain lists of a Result.
 */
package com.brilalix.sail.permission.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brilalix.sail.permission.entity.Result;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionChecker {
    /**
     * 判断是否 已經授权
     *
     * @param grantResults 授权结果集
     * @return true表示已经授权
     */
    public static boolean areAllGranted(int[] grantResults) {
        // A null or empty grantResults means the request was interrupted, so nothing is granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        if (grantResults != null) {
            // An entry other than PERMISSION_GRANTED ends the check; for example, {GRANTED,
            // DENIED} returns false at the second entry.
            for (int result : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != result) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 检测是否有这些权限
     *
     * @param permissions 需要检测的权限组
     * @return true表示全部授权
     */
    public static boolean checkAllGranted(Context context, String[] permissions) {
        // An empty array returns true, and a null array throws NullPointerException in the loop.
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
    public static Result checkPermissions(Activity context, String[] permissions) {
        // 1.创建结构对象
        Result permissionInfo = new Result();
        // When this is true, granted is the whole input as a fixed-size Arrays.asList view, and
        // denied and askAgain stay null.
        permissionInfo.isAllGranted = checkAllGranted(context, permissions);
        // 2. 判斷是否 沒有权限
        if (!permissionInfo.isAllGranted) {
            // 3.展示沒有的权限
            List<String> grantedPermissions = new ArrayList<>();
            List<String> deniedPermissions = new ArrayList<>();
            List<String> askAgainPermission = new ArrayList<>();
            // A name that is not granted goes to denied when shouldShowRequestPermissionRationale
            // is true, and to askAgain otherwise. For A granted, B rationale true and C rationale
            // false, the result is granted [A], denied [B], askAgain [C].
            for (String permission : permissions) {
                // 过滤是否是拒绝类型
                if (!hasAllGranted(context, permission)) {
                    // 弹窗之前是否提示过
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {// 拒绝
                        deniedPermissions.add(permission);
                    } else {// 再次询问的权限
                        askAgainPermission.add(permission);
                    }
                } else {
                    grantedPermissions.add(permission);
                }
            }
            // Empty lists are left null rather than assigned, so readers must null-check each
            // list.
            if (grantedPermissions.size() > 0) {
                permissionInfo.granted = grantedPermissions;
            }
            if (deniedPermissions.size() > 0) {
                permissionInfo.denied = deniedPermissions;
            }
            if (askAgainPermission.size() > 0) {
                permissionInfo.askAgain = askAgainPermission;
            }
        } else {
            // 已授权
            permissionInfo.granted = Arrays.asList(permissions);
        }
        return permissionInfo;
    }
    /**
     * Same check as checkAllGranted, but the varargs form lets checkPermissions pass one name at a
     * time.
     */
    public static boolean hasAllGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
