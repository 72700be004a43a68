/*
 * Bridges the language library's callback into a suspended coroutine: a true flag resumes the
 * stored continuation with the returned string, and a false flag resumes it with null.
 */
package com.brilalix.biz.common.utils;

import kotlin.coroutines.Continuation;
import com.brilalix.saillanguage.callback.SailLanguageCallback;

public final class LanguageResultCallback implements SailLanguageCallback {
    public final Continuation continuation;

    public LanguageResultCallback(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onResult(Boolean bool, String str) {
        if (bool) {
            Continuation target = this.continuation;
            target.resumeWith(str);
        } else {
            Continuation target = this.continuation;
            target.resumeWith(null);
        }
    }
}
