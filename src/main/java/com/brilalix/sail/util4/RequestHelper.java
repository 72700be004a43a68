/*
 * Runs one SecureRequest with a fixed byte selector and four string arguments, and returns its
 * result only when the error code is zero. Nonzero codes and exceptions are logged under the
 * class's simple name. Both of those cases fall through to a decoded fallback string.
 */
package com.brilalix.sail.util4;

import android.util.Log;

import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.security.SecureRequest;

import strings.StringDecoder;

public final class RequestHelper {
    public static final RequestHelper INSTANCE = new RequestHelper();
    public static final String TAG;

    static {
        String simpleName = RequestHelper.class.getSimpleName();
        Preconditions.checkNotNullExpressionValue(simpleName, StringDecoder.decode(6175));
        // The tag is computed once, when the class loads.
        TAG = simpleName;
    }

    public static String requestSecure(String first, String second, String third, String fourth) {
        try {
            SecureRequest secureRequest = new SecureRequest();
            String result = secureRequest.execute((byte) 20, first, second, third, fourth);
            int code = secureRequest.getErrorCode();
            if (code == 0) {
                return result;
            }
            Logger2 logger = Logger2.INSTANCE;
            String prefix = StringDecoder.decode(6176);
            // Failure and warning codes are logged the same way. Codes that are neither are not
            // logged but still return the fallback.
            if (secureRequest.isFailure(code)) {
                logger.logError(TAG, prefix + code);
            } else if (secureRequest.isWarning(code)) {
                logger.logError(TAG, prefix + code);
            }
        } catch (Exception e) {
            Logger2 logger = Logger2.INSTANCE;
            String tag = TAG;
            String stackTraceString = Log.getStackTraceString(e);
            Preconditions.checkNotNullExpressionValue(stackTraceString, StringDecoder.decode(6177));
            // The whole stack trace is logged as one message, which printChunked splits if it is
            // long.
            logger.logError(tag, stackTraceString);
        }
        return StringDecoder.decode(6178);
    }
}
