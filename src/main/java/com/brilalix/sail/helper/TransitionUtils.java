/*
 * Picks page transition animations from a container config and applies them to activities and
 * fragment transactions. Every public entry point first checks that the config turns animation on,
 * then calls resolveAnimation. That method tries the config's name as a provider-supplied custom
 * animation, then as one of two built-in presets, and finally falls back to the global transition
 * named by the provider. The activity paths check that the chosen resource ids exist before
 * overriding, while the fragment paths pass the ids to setCustomAnimations as they are.
 */
package com.brilalix.sail.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.brilalix.sail.SailResourceIds;
import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.export.provider.SailTransitionProvider;
import com.brilalix.sail.export.provider.entity.AnimationInfo;
import com.brilalix.sail.feature.container.ContainerConfig;

import strings.StringDecoder;

public abstract class TransitionUtils {

    /**
     * When animation is off, an Activity context gets overridePendingTransition(0, 0) so no
     * default animation plays, and any other context is left alone. A missing incoming resource
     * means nothing is overridden, while a missing outgoing resource falls back to 0, which means
     * no animation for the previous page.
     */
    public static void enterTransition(Context context, ContainerConfig config) {
        if (!config.isTransitionAnimation()) {
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
            return;
        }

        AnimationInfo animationInfo = resolveAnimation(config);
        if (animationInfo == null) {
            return;
        }

        if (!resourceExists(animationInfo.getNextPageIn())) {
            return;
        }

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    animationInfo.getNextPageIn(),
                    resourceExists(animationInfo.getPrePageOut()) ? animationInfo.getPrePageOut() : 0);
        }
    }

    /**
     * A disabled config leaves the transaction untouched. Otherwise the resolved ids go straight
     * into the enter and exit slots, with 0 for the pop-enter and pop-exit slots.
     */
    public static void enterFragmentTransition(FragmentTransaction fragmentTransaction, ContainerConfig config) {
        if (!config.isTransitionAnimation()) {
            return;
        }

        AnimationInfo animationInfo = resolveAnimation(config);
        if (animationInfo == null) {
            return;
        }

        fragmentTransaction.setCustomAnimations(animationInfo.getNextPageIn(), animationInfo.getPrePageOut(), 0, 0);
    }

    /**
     * Matches name against two decoded preset names and builds a fixed set of four animation
     * resources for each; any other name, including null, gives null because equals(null) is
     * false.
     */
    private static AnimationInfo presetAnimation(String name) {
        if (StringDecoder.decode(15228).equals(name)) {
            return new AnimationInfo(name,
                    SailResourceIds.anim.sail_transition_bottom_in,
                    SailResourceIds.anim.sail_transition_bottom_out,
                    SailResourceIds.anim.sail_transition_top_in_out,
                    SailResourceIds.anim.sail_transition_top_in_out);
        }
        if (StringDecoder.decode(15229).equals(name)) {
            return new AnimationInfo(name,
                    SailResourceIds.anim.sail_transition_right_in,
                    SailResourceIds.anim.sail_transition_right_out,
                    SailResourceIds.anim.sail_transition_left_in,
                    SailResourceIds.anim.sail_transition_left_out);
        }
        return null;
    }

    /**
     * A null config or disabled animation clears the pending transition. Otherwise the next page's
     * out animation must exist, and the previous page's in animation falls back to 0 when its id
     * is not a resource.
     */
    public static void exitTransition(Activity activity, ContainerConfig config) {
        if (config == null || !config.isTransitionAnimation()) {
            activity.overridePendingTransition(0, 0);
            return;
        }

        AnimationInfo animationInfo = resolveAnimation(config);
        if (animationInfo == null) {
            return;
        }
        if (!resourceExists(animationInfo.getNextPageOut())) {
            return;
        }

        activity.overridePendingTransition(
                resourceExists(animationInfo.getPrePageIn()) ? animationInfo.getPrePageIn() : 0,
                animationInfo.getNextPageOut());
    }

    public static void exitFragmentTransition(FragmentTransaction fragmentTransaction, ContainerConfig config) {
        if (config == null || !config.isTransitionAnimation()) {
            return;
        }

        AnimationInfo animationInfo = resolveAnimation(config);
        if (animationInfo == null) {
            return;
        }

        fragmentTransaction.setCustomAnimations(animationInfo.getPrePageIn(), animationInfo.getNextPageOut(), 0, 0);
    }

    /**
     * For a config naming "x", a custom animation "x" from the provider wins, then a preset "x",
     * then the global animation; an empty name goes straight to the global one. The result is
     * still null when no provider is registered and "x" is not a preset.
     */
    private static AnimationInfo resolveAnimation(ContainerConfig config) {
        // 1.容器优先
        String transitionName = config.getAnimationName();
        if (TextUtils.isEmpty(transitionName)) {
            return globalAnimation();
        }

        // 2.自定义动画
        AnimationInfo animation = customAnimation(transitionName);
        if (animation == null) {
            // 3.预置动画
            animation = presetAnimation(transitionName);
        }
        return animation != null ? animation : globalAnimation();
    }

    /**
     * Runs the provider's globalTransition name through the same custom-then-preset lookup; with
     * no provider registered there is no global animation.
     */
    private static AnimationInfo globalAnimation() {
        // 4.全局
        SailTransitionProvider transitionProvider = SailProviders.getInstance().getProvider(SailTransitionProvider.class);
        if (transitionProvider == null) {
            return null;
        }

        AnimationInfo animationInfo = customAnimation(transitionProvider.globalTransition());
        return animationInfo != null ? animationInfo : presetAnimation(transitionProvider.globalTransition());
    }

    private static AnimationInfo customAnimation(String name) {
        SailTransitionProvider transitionProvider = SailProviders.getInstance().getProvider(SailTransitionProvider.class);
        return transitionProvider != null ? transitionProvider.getCustomAnimation(name) : null;
    }

    /**
     * An id counts as present when getResourceName finds it in the app's resources; the
     * NotFoundException thrown for an unknown id, such as 0, becomes false.
     */
    private static boolean resourceExists(int resId) {
        try {
            AppContext.getContext().getResources().getResourceName(resId);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
