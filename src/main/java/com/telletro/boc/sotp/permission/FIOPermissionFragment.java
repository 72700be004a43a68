/*
 * Runtime-permission helper fragment that reports each outcome through permissionCallback. For
 * request code 4097 it keeps the permissions that are neither granted nor revoked by policy; an
 * empty list means success, otherwise the ones that no longer warrant a rationale are recorded in
 * PrefsStore and the callback fails. showRationaleThenSettings shows a PermissionDialog whose
 * confirm button starts an intent for result with code 4098, and on return a still-missing storage
 * permission brings the dialog back. permission and permissionCallback are read when results
 * arrive, so both need to be set first.
 */
package com.telletro.boc.sotp.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.callback3.ResultCallback2;
import com.telletro.boc.authapp.R;

import java.util.ArrayList;

import decoder.StringDecoder;

public class FIOPermissionFragment extends Fragment {

    public String permission;
    public ResultCallback2 permissionCallback;


    public String getPermission() {
        return permission;
    }

    public ArrayList<String> filterDeniedPermissions(String[] permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Policy-revoked permissions are left out, so for A granted and B revoked by policy
            // the list is empty and the caller treats it as success.
            if (!this.isPermissionGranted(permission) && !this.isPermissionRevoked(permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    public boolean isPermissionGranted(String permission){
        // getActivity() is null once the fragment is detached, so this check and the next one need
        // an attached fragment.
        return this.getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isPermissionRevoked(String permission){
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, this.getActivity().getPackageName());
    }

    public void showRationaleThenSettings(final Object target, String permissionRationale, final int requestCode) {
        // A one-element array lets the anonymous listeners share a mutable flag; Dialog.cancel()
        // posts the cancel callback as a message, so it runs after onConfirm has set this.
        final boolean[] toSettings = {false};
        AlertDialog dialog = PermissionDialog.showPermissionDialog(getActivity(),
                permissionRationale,
                new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        toSettings[0] = true;
                        Intent intent = new Intent(StringDecoder.decode(18892));
                        String packageName = getActivity().getPackageName();
                        Uri uri = Uri.fromParts(StringDecoder.decode(18893), packageName, null);
                        intent.setData(uri);
                        startActivityForResultCompat(target, intent, requestCode);
                    }
                }
        );
        // Both buttons cancel the dialog; the cancel button alone leaves the permission refused.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!toSettings[0]) {
                    permissionCallback.onFailure();
                }
            }
        });
        dialog.show();
    }

    public static void startActivityForResultCompat(final Object target, final Intent intent, final int requestCode) {
        // Any other target type starts nothing, so no result comes back.
        if (target instanceof Activity) {
            ((Activity) target).startActivityForResult(intent, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).startActivityForResult(intent, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the storage permission is checked again; for any other permission the return counts
        // as success whatever its state.
        if (requestCode == 4098) {
            String permission = getPermission();

            if (permission.equals(Permissions.WRITE_EXTERNAL_STORAGE.getPermission())) {
                if (!isPermissionGranted(permission)) {
                    // If it is still not granted, the dialog is shown again, so this repeats until
                    // the permission is granted or the user cancels.
                    showRationaleThenSettings(
                            this,
                            getString(R.string.fio_storage_permission_text),
                            4098
                    );
                    return;
                }
            }
            this.permissionCallback.onSuccess();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is kept across configuration changes, so the callback and permission fields
        // survive activity recreation.
        this.setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes other than 4097 are ignored, and no callback fires.
        switch (requestCode) {
            case 4097:
                ArrayList<String> deniedPermissions = filterDeniedPermissions(permissions);
                if (deniedPermissions.isEmpty()) {
                    this.permissionCallback.onSuccess();
                    return;
                }

                for (String permission: filterDeniedPermissions(permissions)) {
                    // After a refusal, Android returns false here when the user has blocked
                    // further prompts, so only those permissions are recorded.
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        PrefsStore.recordDeniedPermission(permission);
                    }
                }
                this.permissionCallback.onFailure();
                return;
        }
    }

}
