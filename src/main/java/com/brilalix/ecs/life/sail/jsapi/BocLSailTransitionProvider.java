/*
 * Supplies the hybrid layer's page transitions: one fixed, decoded global transition name, and no
 * custom animation for any requested name.
 */
package com.brilalix.ecs.life.sail.jsapi;

import com.brilalix.sail.export.provider.SailTransitionProvider;
import com.brilalix.sail.export.provider.entity.AnimationInfo;

import strings.StringDecoder;

public final class BocLSailTransitionProvider implements SailTransitionProvider {
    @Override
    public String globalTransition() {
        return StringDecoder.decode(19125);
    }

    @Override
    public AnimationInfo getCustomAnimation(String animation) {
        return null;
    }
}
