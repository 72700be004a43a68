/*
 * Checks Android runtime permissions and drives the requests for them. checkPermissions sorts each
 * permission into granted, denied with rationale, and denied without rationale. requestPermissions
 * runs the task when everything is granted, or when one decoded permission is among the granted
 * ones. Without a registered SailPermissionHandleProvider it asks the system directly; otherwise
 * it picks a CheckAction, passes it to the provider and acts on the provider's continue answer. A
 * SharedPreferences counter, keyed by the joined no-rationale permissions, records whether the
 * first-check path has already run.
 */
package com.brilalix.sail.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import com.brilalix.sail.common.permission.callback.IPermissionCallback;
import com.brilalix.sail.common.permission.entity.CheckAction;
import com.brilalix.sail.common.permission.entity.SailPermissionResult;
import androidx.core.content.PermissionChecker;
import com.brilalix.sail.export.provider.SailPermissionHandleProvider;
import com.brilalix.sail.export.provider.SailProviders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import strings.StringDecoder;

public abstract class PermissionUtil {

    /**
     * Stops at the first permission that is not granted; an empty array yields true because the
     * loop never runs.
     */
    private static boolean hasAllPermissions(Context context, String[] permissions) {
        boolean hasAllPermission = true;
        for (String s : permissions) {
            if (PermissionChecker.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                hasAllPermission = false;
                break;
            }
        }
        return hasAllPermission;
    }


    /**
     * Check the permissions
     */
    public static SailPermissionResult checkPermissions(Activity activity, String[] permissions) {
        SailPermissionResult result = new SailPermissionResult();
        // The assignment in the condition stores the all-granted flag and tests it at once; in
        // that case only grantedPermissions is filled.
        if (result.allGranted = hasAllPermissions(activity, permissions)) {
            result.grantedPermissions = Arrays.asList(permissions);
            return result;
        }
        List<String> list = new ArrayList<>();
        List<String> shouldShowRequestPermissionRationaleList = new ArrayList<>();
        List<String> shouldNotShowRequestPermissionRationaleList = new ArrayList<>();

        for (String permission : permissions) {

            if (!hasPermissions(activity, permission)) {
                // The rationale check is false both before the first request and after a denial
                // with "don't ask again", so the no-rationale list mixes those two states.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    shouldShowRequestPermissionRationaleList.add(permission);
                } else {
                    shouldNotShowRequestPermissionRationaleList.add(permission);
                }
            } else {
                list.add(permission);
            }

        }
        // Each list is stored only when non-empty, otherwise that field keeps its initial value,
        // which is why callers test grantedPermissions for null.
        if (!list.isEmpty()) {
            result.grantedPermissions = list;
        }
        if (!shouldShowRequestPermissionRationaleList.isEmpty()) {
            result.rationalePermissions = shouldShowRequestPermissionRationaleList;
        }
        if (!shouldNotShowRequestPermissionRationaleList.isEmpty()) {
            result.noRationalePermissions = shouldNotShowRequestPermissionRationaleList;
        }
        return result;
    }


    /**
     * Check the permissions and request the permission
     */
    public static void requestPermissions(Activity activity, int requestCode, Runnable runnable,
                                          String... permissions) {
        SailPermissionResult result = checkPermissions(activity, permissions);
        // The task also runs when that one decoded permission is granted, even if others are still
        // missing.
        if (result.allGranted || (result.grantedPermissions != null
                && result.grantedPermissions.contains(StringDecoder.decode(4878)))) {
            if (runnable != null) {
                runnable.run();
            }
        } else {

            SailPermissionHandleProvider permissionHandleProvider = (SailPermissionHandleProvider) SailProviders.getInstance()
                    .getProvider(SailPermissionHandleProvider.class);
            if (permissionHandleProvider == null) {
                // In this path the runnable is not run; the outcome arrives through the activity's
                // permission result callback.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
            SharedPreferences sharedPreferences = activity.getSharedPreferences(StringDecoder.decode(4879),
                    Activity.MODE_PRIVATE);
            StringBuilder stringBuilder = new StringBuilder();
            CheckAction checkAction = null;
            if (null != result.noRationalePermissions && !result.noRationalePermissions.isEmpty()) {
                //Merge permission group
                for (String permission : result.noRationalePermissions) {
                    // For example, a no-rationale list [A, B] gives the key "AB"; the order
                    // follows the requested array, so the same set in another order uses another
                    // key.
                    stringBuilder.append(permission);
                }
                // The default of 1 means this set has not been checked yet; storing 2 skips this
                // branch on later calls with the same key until onContinue removes it.
                int checkPermissionCount = sharedPreferences.getInt(stringBuilder.toString(), 1);
                //Only one time check
                if (checkPermissionCount == 1) {
                    checkAction = CheckAction.FIST_CHECK;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(stringBuilder.toString(), 2);
                    editor.apply();
                }
            }
            List<String> checkPermissions = new ArrayList<>();
            // OPEN_SETTING_PAGE only when every requested permission lacks a rationale after the
            // first check (never ask again). FIST_CHECK sends the provider an empty permission array.
            if (checkAction == null && result.noRationalePermissions != null) {
                HashSet<String> permissionHashSet = new HashSet<>(result.noRationalePermissions);
                // For example, with requested [A, B] and no-rationale [A, B] the action becomes
                // OPEN_SETTING_PAGE; with no-rationale [A] only, it does not.
                if (permissionHashSet.containsAll(Arrays.asList(permissions))) {
                    checkAction = CheckAction.OPEN_SETTING_PAGE;
                    checkPermissions.addAll(result.noRationalePermissions);
                }
            }
            // CHECK_AGAIN only when every requested permission needs a rationale (denied once). A
            // mixed set leaves checkAction null, and the provider gets null.
            if (checkAction == null && result.rationalePermissions != null) {
                HashSet<String> permissionHashSet = new HashSet<>(result.rationalePermissions);
                if (permissionHashSet.containsAll(Arrays.asList(permissions))) {
                    checkAction = CheckAction.CHECK_AGAIN;
                    checkPermissions.addAll(result.rationalePermissions);
                }
            }
            CheckAction finalCheckAction = checkAction;
            permissionHandleProvider.checkPermissionEvent(activity, checkAction, new IPermissionCallback() {
                @Override
                public void onContinue(boolean isContinue) {
                    if (isContinue) {
                        // First check and check again both send the request to the system; for
                        // OPEN_SETTING_PAGE or a null action, the stored counter is removed so the
                        // first-check path can fire again, and the task runs.
                        if (finalCheckAction == CheckAction.FIST_CHECK ||
                                finalCheckAction == CheckAction.CHECK_AGAIN) {
                            ActivityCompat.requestPermissions(activity, permissions, requestCode);
                        } else {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.remove(stringBuilder.toString());
                            editor.apply();
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }
                }
            }, checkPermissions.toArray(new String[0]));

        }
    }


    /**
     * Checks  the permissions
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Same test as hasAllPermissions but taking varargs; it returns false at the first
        // permission not granted and true for an empty list.
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
