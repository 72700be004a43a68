package com.google.android.gms.dynamite;

import com.brilalix.sail.sg.KeyLabels;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class DynamiteModule$LoadingException 
extends Exception 
{
    // The trailing KeyLabels argument is unused; it only distinguishes these constructors.
    public DynamiteModule$LoadingException(final String s, final KeyLabels marker) {
        super(s);
    }
    
    public DynamiteModule$LoadingException(final String s, final Throwable t, final KeyLabels marker) {
        // Keeps the underlying failure as the cause in stack traces.
        super(s, t);
    }
}
