/*
 * Contract for deriving a string label from an Android Context.
 */
package com.brilalix.sail.attest;

import android.content.Context;

public interface ContextLabelProvider {
	String labelFor(Context context);
}
