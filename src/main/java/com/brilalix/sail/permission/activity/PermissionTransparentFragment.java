package com.brilalix.sail.permission.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brilalix.sail.permission.util.PermissionChecker;
import com.brilalix.sail.permission.callback.ApplyPermissionResult;
import com.brilalix.sail.permission.entity.Result;

import strings.StringDecoder;

/**
 * Sail
 *
 * 此類作用：
 *      同activity一樣 申請權限，在 onRequestPermissionsResult 回調結果
 */
public class PermissionTransparentFragment extends Fragment {
    // 請求標識
    private final static int requestCode = 1001;
    /**
     * This must be set through setResultCallback before the fragment is added. It removes the
     * fragment again; a fragment restored after its activity was recreated has none, and removes
     * itself when its result arrives.
     */
    public ApplyPermissionResult resultCallback;

    /**
     * 此fragment 記得使用完成後 銷毀植入的fragment ，不然會一直存在每次點擊一次 就會按鈕次数叠加fragment
     * @param resultCallback 結果回調
     */
    public void setResultCallback(ApplyPermissionResult resultCallback){
        this.resultCallback = resultCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置一个空的视图，不显示任何内容
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.parseColor(StringDecoder.decode(17955))); // 设置背景色
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With no callback (lost when the activity was recreated) the result is dropped, and the
        // fragment removes itself.
        if (requestCode == PermissionTransparentFragment.requestCode && resultCallback != null) {
            Result permissionInfo =  PermissionChecker.checkPermissions(requireActivity(), getArguments().getStringArray(StringDecoder.decode(12328)));
            resultCallback.onResult(permissionInfo);
        } else if (requestCode == PermissionTransparentFragment.requestCode) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must hold the string array under this key. The arguments are set by
        // PermissionRequester before the fragment is added.
        String[] permissions = getArguments().getStringArray(StringDecoder.decode(12328));
        // The request is issued once; a fragment restored after its activity was recreated gets
        // the answer to the request already showing.
        if (savedInstanceState == null) {
            requestPermissions(permissions, PermissionTransparentFragment.requestCode);
        }
    }
}
