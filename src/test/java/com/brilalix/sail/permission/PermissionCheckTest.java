package com.brilalix.sail.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brilalix.sail.common.permission.PermissionUtil;
import com.brilalix.sail.common.permission.entity.CheckAction;
import com.brilalix.sail.export.provider.SailPermissionHandleProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.permission.activity.PermissionTransparentFragment;
import com.brilalix.sail.permission.entity.Result;
import com.brilalix.sail.permission.util.PermissionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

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

    /** The real view paints a hidden colour that cannot be built here; the request logic is the real one. */
    public static class PlainViewFragment extends PermissionTransparentFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }
    }

    @Test
    public void aRequestShowingWhileTheScreenIsRecreatedIsNotAskedTwiceAndItsFragmentGoes() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        PlainViewFragment ask = new PlainViewFragment();
        Bundle args = new Bundle();
        args.putStringArray(StringDecoder.decode(12328), new String[]{Manifest.permission.CAMERA});
        ask.setArguments(args);
        ask.setResultCallback(result -> { });
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, ask).commitNow();
        int code = shadowOf(screen.get()).getLastRequestedPermission().requestCode;
        FragmentActivity again = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again).getLastRequestedPermission());
        again.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.getSupportFragmentManager().getFragments().isEmpty());
    }
}
