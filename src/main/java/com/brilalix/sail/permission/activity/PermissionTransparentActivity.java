/*
 * Used by PermissionRequester when the caller is not a FragmentActivity. It shows a blank view,
 * asks for the permission names passed in the intent extra, and reports the outcome as a broadcast
 * limited to this package, which the requester's receiver turns into the callback. It finishes
 * after one answer, with no transition animation.
 */
package com.brilalix.sail.permission.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.brilalix.sail.permission.util.PermissionChecker;
import com.brilalix.sail.permission.entity.Result;

import strings.StringDecoder;

/**
 * Sail
 *
 * 此activity 作用是 跳轉到 申請權限的彈框，然後申請完成後，根據權限結果，通過廣播，傳遞結果。
 */
public class PermissionTransparentActivity extends AppCompatActivity {
    static {
        StringDecoder.register(PermissionTransparentActivity.class, 414);
    }

    // 請求標識
    public final int requestCode = 1111;
    public final void sendResultBroadcast(Result permissionInfo) {
        // The action and extra key match the ones the requester's receiver filters on and reads.
        // setPackage limits delivery to this app.
        Intent intent = new Intent(StringDecoder.decode(17992));
        intent.setPackage(getPackageName());
        intent.putExtra(StringDecoder.decode(17993), permissionInfo);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隱藏標題欄
        // 設置一个空的视图，不显示任何内容
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor(StringDecoder.decode(17994))); // 设置背景色
        setContentView(view);
        String[] permissions = getIntent().getStringArrayExtra(StringDecoder.decode(12328));
        //申請權限
        if (!PermissionChecker.hasAllGranted(this, permissions)) {
            assert (permissions != null);
            // Recreated while the dialog shows, the activity gets the answer to that request;
            // asking again would be refused at once and reported as a denial.
            if (savedInstanceState == null) {
                requestPermissions(permissions, requestCode);
            }
        } else {
            Result permissionInfo = new Result();
            // Only isAllGranted is set here, so granted, denied and askAgain reach the listener as
            // null on this path.
            permissionInfo.isAllGranted = true;
            // 已全部授權，直接回調
            sendResultBroadcast(permissionInfo);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            // 發送廣播 傳遞請求結果
            sendResultBroadcast(PermissionChecker.checkPermissions(this, getIntent().getStringArrayExtra(StringDecoder.decode(12328))));
        }
        // The activity finishes for any request code, so a result with a different code also
        // closes it.
        finish();
        overridePendingTransition(0, 0);
    }
}
