package com.brilalix.sail.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.brilalix.sail.common.permission.PermissionUtil;
import com.brilalix.sail.common.permission.entity.CheckAction;
import com.brilalix.sail.export.provider.SailPermissionHandleProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.permission.entity.Result;
import com.brilalix.sail.permission.util.PermissionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionCheckTest {

    @Test
    public void permissionsSplitIntoGrantedDeniedAndNeverAskAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Denied before with a rationale to show: asking again is still possible.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);

        Result result = PermissionChecker.checkPermissions(activity, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION});

        assertFalse(result.isAllGranted);
        assertEquals(List.of(Manifest.permission.CAMERA), result.granted);
        assertEquals(List.of(Manifest.permission.READ_CONTACTS), result.denied);
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), result.askAgain);
    }

    @Test
    public void allGrantedListsEveryPermissionAndNoOthers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        Result result = PermissionChecker.checkPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS});
        assertTrue(result.isAllGranted);
        assertEquals(2, result.granted.size());
        assertNull(result.denied);
        assertNull(result.askAgain);
        assertTrue(PermissionChecker.checkAllGranted(activity, new String[0]));
    }

    @Test
    public void deniedOnceIsAskedAgainAndTheTaskWaitsForTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        List<Object> seen = new ArrayList<>();
        SailProviders.getInstance().registerProvider((SailPermissionHandleProvider) (a, action, callback, permissions) -> {
            seen.add(action);
            callback.onContinue(true);
        });
        PermissionUtil.requestPermissions(activity, 1, () -> seen.add("task ran"), Manifest.permission.CAMERA);
        assertEquals(List.of(CheckAction.CHECK_AGAIN), seen);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
