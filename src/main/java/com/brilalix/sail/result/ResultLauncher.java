package com.brilalix.sail.result;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an activity for a result and hands the result to a listener, through a view-less
 * fragment added to the calling activity.
 */
public class ResultLauncher {
    private static final String TAG = ResultLauncher.class.getName();
    private static final int REQUEST_CODE = 0x5A1;

    public static class ResultFragment extends Fragment {
        private ResultListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ResultListener l = listener;
            listener = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode == REQUEST_CODE && l != null) {
                l.onResult(resultCode, data);
            }
        }
    }

    public static void launch(Context context, Intent intent, ResultListener listener) {
        if (!(context instanceof FragmentActivity)) {
            throw new IllegalArgumentException(String.valueOf(context));
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        ResultFragment fragment = new ResultFragment();
        fragment.listener = listener;
        fm.beginTransaction().add(fragment, TAG).commitNow();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
