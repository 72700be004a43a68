package com.brilalix.sail.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Each call builds animators for the given view; the array may hold several.
 */
public interface AnimatorProvider {

    /**
     * Returns an array of {@link android.animation.Animator} of a shared element.
     * @param view the view used as target in the animation.
     */
    Animator[] createAnimators(View view);
}
