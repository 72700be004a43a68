/*
 * Process-wide singleton holding the fragment container setup, made of a FragmentMode, a lifecycle
 * callback, a pop listener and a keyboard-fit flag. The fragment stack comes from the
 * FragmentStackProvider registered with SailProviders, and the stack's last entry is treated as
 * the current page. Activity status and hidden changes reach the lifecycle callback only after
 * setFragmentMode has run, and getActivity, getContainerId and getFragmentList throw before then.
 */
package com.brilalix.sail.feature.container.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brilalix.sail.export.provider.FragmentStackProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.feature.container.fragment.entity.FragmentInfo;

import java.util.ArrayList;
import java.util.List;

import njawb.aj;

public class SailFragmentManager {

    private FragmentLifecycleCallback lifecycleCallback;

    private FragmentMode fragmentMode;

    /**
     * Only stored and read back in this class; it starts false.
     */
    private boolean fitKeyboard = false;

    public boolean isFitKeyboard() {
        return fitKeyboard;
    }

    public void onActivityStatus(Activity activity, String status) {
        // Status from any activity other than the configured one is ignored, and so is status that
        // arrives before setup.
        if (fragmentMode == null || fragmentMode.getActivity() != activity) {
            return;
        }
        lifecycleCallback.notifyFragmentStatus(getCurrFragment(), status);
    }



    private PopPageListener popPageListener;

    private void checkInitialized() {
        if (fragmentMode == null) {
            throw new IllegalArgumentException(aj.b(9630));
        }
    }

    /**
     * 单例设计模式
     */
    public static class SingletonHolder{
        /**
         * Holder-class idiom: the instance is created when the holder class is first initialized,
         * which the JVM does once.
         */
        private final static SailFragmentManager INSTANCE = new SailFragmentManager();

        private SingletonHolder() {
        }

        public static SailFragmentManager getInstance() {
            return INSTANCE;
        }
    }

    public static SailFragmentManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public List getFragments() {
        FragmentStackProvider fragmentStackProvider = SailProviders.getInstance().getProvider(FragmentStackProvider.class);
        if (fragmentStackProvider == null) {
            // Throws when no stack provider is registered, so getFragmentList and getCurrFragment
            // throw in that case as well.
            throw new IllegalStateException(aj.b(9631));
        }

        List list = fragmentStackProvider.getFragments();
        return list;
    }

    public List getFragmentList() {
        checkInitialized();
        // Callers must handle three outcomes: null when the FragmentMode holds no activity, an
        // empty list for an empty stack, and otherwise the fragments in stack order.
        if (fragmentMode.getActivity() == null) {
            return null;
        }
        List<FragmentInfo> fragments = getFragments();
        List list = new ArrayList();
        if(fragments == null || fragments.size() == 0){
            return list;
        }
        for (int i = 0; i < fragments.size(); i++) {
            list.add(fragments.get(i).getFragment());
        }
        return list;
    }

    public PopPageListener getPopPageListener() {
        return popPageListener;
    }

    public boolean isInitialized() {
        return fragmentMode != null;
    }

    public FragmentActivity getActivity() {
        checkInitialized();
        return this.fragmentMode.getActivity();
    }

    public int getContainerId() {
        checkInitialized();
        return this.fragmentMode.getContainerId();
    }

    public Fragment getCurrFragment() {
        List<FragmentInfo> fragments = getFragments();
        if(fragments == null || fragments.size() == 0){
            return null;
        }
        // The last entry is the top of the stack; with three entries, the one at index 2 is
        // returned.
        return fragments.get(fragments.size() - 1 ).getFragment();
    }

    public void onHiddenChanged(Fragment fragment,boolean hidden) {
        if (!isInitialized()) {
            return;
        }
        lifecycleCallback.notifyHiddenChanged(fragment,hidden);
    }

    public void setFitKeyboard(boolean fitKeyboard) {
        this.fitKeyboard = fitKeyboard;
    }

    public void setFragmentMode(FragmentMode fragmentMode) {
        this.fragmentMode = fragmentMode;
        // Each call builds a fresh callback, and that callback registers another logging listener
        // on the new mode's activity.
        this.lifecycleCallback = new FragmentLifecycleCallback();
    }

    public void setPopPageListener(PopPageListener popPageListener) {
        this.popPageListener = popPageListener;
    }


}
