package com.brilalix.sail.export.provider;

import com.brilalix.sail.export.provider.entity.AnimationInfo;

/**
 * The app's page transition: a global one, and custom animations by name.
 */
public interface SailTransitionProvider {
    String globalTransition();

    AnimationInfo getCustomAnimation(String animation);
}
