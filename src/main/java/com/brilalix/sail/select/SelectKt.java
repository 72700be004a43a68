/*
 * Shared constants and helpers for select: a no-op callback, marker symbols for select states, a
 * mapping from integer codes to TrySelectDetailedResult, and a two-step continuation resume that
 * completes only after tryResume hands back a token. The getters return the same static final
 * instances on every call, so the markers can be compared by identity.
 */
package com.brilalix.sail.select;

import kotlin.Unit;
import com.brilalix.sail.coroutines.CancellableContinuation;
import com.brilalix.sail.functions.ExtensionSetter;
import com.brilalix.sail.symbols.Symbol;

import kotlinx.coroutines.selects.TrySelectDetailedResult;

import decoder.StringDecoder;

public abstract class SelectKt {
    public static final ExtensionSetter NO_OP = NoOpFunction.INSTANCE;
    public static final Symbol SELECTED = new Symbol(StringDecoder.decode(15937));
    public static final Symbol ALREADY_SELECTED = new Symbol(StringDecoder.decode(15938));
    public static final Symbol CANCELLED = new Symbol(StringDecoder.decode(15939));
    public static final Symbol REREGISTER = new Symbol(StringDecoder.decode(15940));
    public static final Symbol COMPLETED = new Symbol(StringDecoder.decode(15941));

    /**
     * Callback that ignores its three arguments and returns null; a single INSTANCE backs NO_OP.
     */
    public static final class NoOpFunction implements ExtensionSetter {
        public static final NoOpFunction INSTANCE = new NoOpFunction();

        @Override
        public final Void invoke(Object first, Object second, Object third) {
            return null;
        }
    }

    /**
     * Maps codes 0 to 3 to SUCCESSFUL, REREGISTER, CANCELLED and ALREADY_SELECTED in that order;
     * for example, 2 yields CANCELLED.
     */
    public static final TrySelectDetailedResult trySelectResultOf(int i) {
        if (i == 0) {
            return TrySelectDetailedResult.SUCCESSFUL;
        }
        if (i == 1) {
            return TrySelectDetailedResult.REREGISTER;
        }
        if (i == 2) {
            return TrySelectDetailedResult.CANCELLED;
        }
        if (i == 3) {
            return TrySelectDetailedResult.ALREADY_SELECTED;
        }
        // Any other code, such as 4 or -1, throws IllegalStateException with the code appended to
        // the message.
        throw new IllegalStateException((StringDecoder.decode(15942) + i).toString());
    }

    public static final TrySelectDetailedResult toTrySelectResult(int i) {
        return trySelectResultOf(i);
    }

    public static final ExtensionSetter getNoOp() {
        return NO_OP;
    }

    public static final Symbol getRegisterMark() {
        return REREGISTER;
    }

    public static final Symbol getCancelledMark() {
        return CANCELLED;
    }

    public static final Symbol getAlreadySelectedMark() {
        return ALREADY_SELECTED;
    }

    public static final Symbol getSelectedMark() {
        return SELECTED;
    }

    public static final Symbol getCompletedMark() {
        return COMPLETED;
    }

    public static final boolean tryResumeContinuation(CancellableContinuation cancellableContinuation, ExtensionSetter extensionSetter) {
        return tryResume(cancellableContinuation, extensionSetter);
    }

    /**
     * Resumes with Unit in two steps: tryResume returns a token only when the continuation accepts
     * the resume, and completeResume must then be called with that token.
     */
    public static final boolean tryResume(CancellableContinuation cancellableContinuation, ExtensionSetter extensionSetter) {
        Object token = cancellableContinuation.tryResume(Unit.INSTANCE, null, extensionSetter);
        // A null token means the resume was refused, so completeResume is skipped and false is
        // returned.
        if (token == null) {
            return false;
        }
        cancellableContinuation.completeResume(token);
        return true;
    }
}
