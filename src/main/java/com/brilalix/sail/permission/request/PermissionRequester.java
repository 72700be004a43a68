/*
 * Starts a permission request and routes its result to an ApplyPermissionResult. For a
 * FragmentActivity context, a transparent fragment is added over the content; its callback removes
 * the fragment and then forwards the result. Any other context registers a one-shot broadcast
 * receiver and launches PermissionTransparentActivity, whose broadcast carries the Result back.
 * Every call first passes a shared 1300 ms repeat guard.
 */
package com.brilalix.sail.permission.request;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brilalix.sail.permission.activity.PermissionTransparentActivity;
import com.brilalix.sail.permission.activity.PermissionTransparentFragment;
import com.brilalix.sail.permission.callback.ApplyPermissionResult;
import com.brilalix.sail.permission.entity.Result;

import strings.StringDecoder;

/**
 * Sail
 *
 * 此類作用 申請權限
 */
public class PermissionRequester {
    // 上次申請時間
    public static long lastRequestTime;
    public final static long zero = 0;

    static {
        StringDecoder.register(PermissionRequester.class, 278);
    }

    // 1300 毫秒內重複申請時返回 true
    public static boolean isRapidRepeat(){
        // Every call records its time, rejected ones included. With lastRequestTime 1000 and now
        // 2000, 1000 < 1300 returns true and moves the mark to 2000, so a call at 3200 is also
        // rejected.
        long currentTime = System.currentTimeMillis();
        long intervalTime = 1300;
        boolean isRepeat = currentTime - lastRequestTime < intervalTime;
        lastRequestTime = currentTime;
        return isRepeat;
    }
    public static void requestPermissions(final Context context, final String[] permissions, final ApplyPermissionResult applyPermissionResult) {
        // A repeated call returns without ever invoking the callback.
        if (isRapidRepeat()) {
            return;
        }
        if (permissions == null || permissions.length == zero) {
            // A null or empty array completes at once with a fresh Result: isAllGranted is false
            // and every list is null.
            applyPermissionResult.onResult(new Result());
            return;
        }
        if (context instanceof FragmentActivity) {
            final FragmentActivity fragmentActivity = (FragmentActivity) context;
            final PermissionTransparentFragment resultFragment = new PermissionTransparentFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArray(StringDecoder.decode(12328), permissions);
            resultFragment.setArguments(bundle);
            // The wrapper commits the fragment's removal before calling the caller's callback.
            resultFragment.setResultCallback(new ApplyPermissionResult() {
                @Override
                public void onResult(Result result) {
                    // 在授權後 移除 fragment
                    FragmentTransaction fragmentTransaction =
                            fragmentActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(resultFragment);
                    fragmentTransaction.commit();
                    applyPermissionResult.onResult(result);
                }
            });
            FragmentTransaction fragmentManager = fragmentActivity.getSupportFragmentManager().beginTransaction();
            // 添加到根布局
            fragmentManager.add(android.R.id.content, resultFragment, StringDecoder.decode(12328));
            fragmentManager.commit();
        } else {
            BroadcastReceiver resultPermissionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (StringDecoder.decode(17992).equals(action)) {
                        Result permissionInfo = (Result) intent.getSerializableExtra(StringDecoder.decode(17993));
                        // 回調 授權結果
                        applyPermissionResult.onResult(permissionInfo);
                    }
                    // The receiver unregisters after its first broadcast, so each request delivers
                    // at most one result.
                    context.unregisterReceiver(this);
                }
            };

            // From SDK 33 the receiver is registered as not exported, so broadcasts from other
            // apps cannot reach it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(resultPermissionReceiver, new IntentFilter(StringDecoder.decode(17992)),
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(resultPermissionReceiver, new IntentFilter(StringDecoder.decode(17992)));
            }
            Intent intent = new Intent(context, PermissionTransparentActivity.class);
            intent.putExtra(StringDecoder.decode(12328), permissions);
            // NEW_TASK lets a non-Activity context, such as an application context, start the
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }

    }
}
