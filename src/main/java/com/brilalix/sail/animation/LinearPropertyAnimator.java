/*
 * Builds a single 300 ms linear ObjectAnimator that drives one float property of the given view,
 * named by a decoded string, from startValue up to 1. The Companion holds no state and offers only
 * constructors.
 */
package com.brilalix.sail.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brilalix.sail.runtime.ConstructorMarker;
import com.brilalix.sail.runtime.NullChecks;

import strings.StringDecoder;

/**
 * Provides a linear animation of a view property from a start value to 1.
 */
public final class LinearPropertyAnimator implements AnimatorProvider {

	public static final Companion FACTORY = new Companion(null);

	public final float startValue;

	/**
	 * startValue is stored unchecked, so any float works, and a value above 1 animates downward to
	 * 1.
	 */
	public LinearPropertyAnimator(float startValue) {
		this.startValue = startValue;
	}

	// Default-argument constructor: bit 0 of the mask selects the default start value 0.
	public LinearPropertyAnimator(float startValue, int mask, ConstructorMarker marker) {
		// For example, mask 1 ignores the passed value and starts at 0, while mask 0 keeps the
		// passed value.
		this((mask & 1) != 0 ? 0.0F : startValue);
	}

	@Override
	public Animator[] createAnimators(View view) {
		// A null view is rejected here, before any animator is built.
		NullChecks.checkParameterNotNull(view, StringDecoder.decode(15848));

		float[] values = new float[]{startValue, 1f};
		// With two values ofFloat animates from the first to the second; startValue 0.5 rises
		// linearly to 1 and reaches 0.75 at 150 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, StringDecoder.decode(15849), values);
		animator.setDuration(300L);
		animator.setInterpolator(new LinearInterpolator());
		NullChecks.checkExpressionNotNull(animator, StringDecoder.decode(15850));

		// Callers always receive a one-element array.
		return new Animator[]{animator};
	}
	
	public static final class Companion {
		public Companion(ConstructorMarker marker) {
			this();
		}

		public Companion() {
		}
	}
}
