/*
 * Static debug-logging helpers that print UAF intents and results through logDebug. Section
 * methods print a banner made of a separator line, a title and a separator line again. Intent
 * loggers print a title, then the common extra through logCommonExtra, then up to three more
 * extras read by decoded keys, each only when present. logIntent picks the matching intent logger
 * from the OperationType. Short extras are read with a default of -1, so -1 marks an absent extra
 * and also hides a stored -1.
 */
package com.brilalix.sail.uaf2;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.uaf.errors.OperationType;

import java.util.List;

import strings.StringDecoder;

/**
 * A collection of utility functions for logging UAF intents and operations.
 */
public abstract class UafIntents extends Logger2 {

    public static void logHeader() {
        String separator = StringDecoder.decode(12909);
        logDebug(separator);
        logDebug(StringDecoder.decode(12910));
        logDebug(separator);
    }

    public static void logStatusCode(int status) {
        String separator = StringDecoder.decode(12911);
        logDebug(separator);
        logDebug(StringDecoder.decode(12912));
        logDebug(separator);
        // The status is appended after the banner, so it is the last line of this block.
        logDebug(StringDecoder.decode(12913) + status);
    }

    /**
     * The count and the status line come first. Every array element must be non-null, since
     * getAaid is called on each one.
     */
    public static void logAuthenticators(int status, Authenticator[] authenticators) {
        String separator = StringDecoder.decode(12914);
        logDebug(separator);
        logDebug(StringDecoder.decode(12915));
        logDebug(separator);
        logDebug(StringDecoder.decode(12916) + status);
        // A null array and an empty array both produce the same single message, with no AAID
        // lines.
        if (authenticators == null || authenticators.length == 0) {
            logDebug(StringDecoder.decode(12918));
        } else {
            logDebug(StringDecoder.decode(12917));
            for (Authenticator authenticator : authenticators) {
                logDebug(authenticator.getAaid());
            }
        }
    }

    /**
     * Logs only the title and the common extra, with no operation-specific fields.
     */
    public static void logRequest(Intent request) {
        logDebug(StringDecoder.decode(12919));
        logCommonExtra(request);
    }

    public static void logOperation(Intent request, OperationType operation) {
        logDebug(StringDecoder.decode(12920));
        // The operation is turned into text by string concatenation, using its toString.
        logDebug(StringDecoder.decode(12921) + operation);
        logCommonExtra(request);
        String firstExtra = request.getStringExtra(StringDecoder.decode(12922));
        String secondExtra = request.getStringExtra(StringDecoder.decode(12923));
        String thirdExtra = request.getStringExtra(StringDecoder.decode(12924));
        // The three string extras are checked one by one, so any subset of them may appear in the
        // log.
        if (firstExtra != null) {
            logDebug(StringDecoder.decode(12925) + firstExtra);
        }
        if (secondExtra != null) {
            logDebug(StringDecoder.decode(12926) + secondExtra);
        }
        if (thirdExtra != null) {
            logDebug(StringDecoder.decode(12927) + thirdExtra);
        }
    }

    public static void logResolveInfo(ResolveInfo resolveInfo) {
        // Logs nothing when resolveInfo or its activityInfo is null. The package name and the
        // class name are each logged only when they are present.
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            if (resolveInfo.activityInfo.packageName != null) {
                logDebug(StringDecoder.decode(12928) + resolveInfo.activityInfo.packageName);
            }
            if (resolveInfo.activityInfo.name != null) {
                logDebug(StringDecoder.decode(12929) + resolveInfo.activityInfo.name);
            }
        }
    }

    public static void logResolveInfos(List<ResolveInfo> resolveInfos) {
        String separator = StringDecoder.decode(12930);
        logDebug(separator);
        logDebug(StringDecoder.decode(12931));
        // A null or empty list gives one fixed message. Otherwise each element and its
        // activityInfo must be non-null. The closing separator prints in both cases.
        if (resolveInfos == null || resolveInfos.size() <= 0) {
            logDebug(StringDecoder.decode(12932));
        } else {
            for (ResolveInfo resolveInfo : resolveInfos) {
                logDebug(resolveInfo.activityInfo.toString());
            }
        }
        logDebug(separator);
    }

    public static void logDivider() {
        String separator = StringDecoder.decode(12933);
        logDebug(separator);
        logDebug(StringDecoder.decode(12934));
        logDebug(separator);
    }

    public static void logDiscoverIntent(Intent discover) {
        logDebug(StringDecoder.decode(12935));
        logCommonExtra(discover);
        String stringExtra = discover.getStringExtra(StringDecoder.decode(12936));
        // Example: if the extra is absent, shortExtra is -1 and that line is skipped. If the extra
        // holds 0, the line is logged with 0.
        short shortExtra = discover.getShortExtra(StringDecoder.decode(12937), (short) -1);
        String otherStringExtra = discover.getStringExtra(StringDecoder.decode(12938));
        if (stringExtra != null) {
            logDebug(StringDecoder.decode(12939) + stringExtra);
        }
        if (shortExtra != -1) {
            logDebug(StringDecoder.decode(12940) + shortExtra);
        }
        if (otherStringExtra != null) {
            logDebug(StringDecoder.decode(12941) + otherStringExtra);
        }
    }

    public static void logIntent(Intent intent, OperationType operation) {
        // operation must be non-null, since switching on a null enum throws NullPointerException.
        // OperationType values not listed here log nothing.
        switch (operation) {
            case Discover: {
                logDiscoverIntent(intent);
                break;
            }
            case CheckPolicy: {
                logCheckPolicyIntent(intent);
                break;
            }
            case Registration:
            case Authentication:
            case Deregistration: {
                logFidoOperationIntent(intent, operation);
                break;
            }
        }
    }

    public static void logCheckPolicyIntent(Intent intent) {
        logDebug(StringDecoder.decode(12942));
        logCommonExtra(intent);
        // The short extra is checked before the string extra, so the log lines follow this order.
        short shortExtra = intent.getShortExtra(StringDecoder.decode(12943), (short) -1);
        String stringExtra = intent.getStringExtra(StringDecoder.decode(12944));
        if (shortExtra != -1) {
            logDebug(StringDecoder.decode(12945) + shortExtra);
        }
        if (stringExtra != null) {
            logDebug(StringDecoder.decode(12946) + stringExtra);
        }
    }

    public static void logFidoOperationIntent(Intent intent, OperationType operation) {
        logDebug(StringDecoder.decode(12947));
        logDebug(StringDecoder.decode(12948) + operation);
        logCommonExtra(intent);
        // Same layout as logDiscoverIntent but under a different title that includes the operation
        // name, using its own keys: a string, then a short, then a string.
        String stringExtra = intent.getStringExtra(StringDecoder.decode(12949));
        short shortExtra = intent.getShortExtra(StringDecoder.decode(12950), (short) -1);
        String otherStringExtra = intent.getStringExtra(StringDecoder.decode(12951));
        if (stringExtra != null) {
            logDebug(StringDecoder.decode(12952) + stringExtra);
        }
        if (shortExtra != -1) {
            logDebug(StringDecoder.decode(12953) + shortExtra);
        }
        if (otherStringExtra != null) {
            logDebug(StringDecoder.decode(12954) + otherStringExtra);
        }
    }

    public static void logResponseIntent(Intent response) {
        logDebug(StringDecoder.decode(12955));
        logCommonExtra(response);
        // The extras are read before anything is logged, and each one is printed only if it is
        // present or not equal to -1.
        String stringExtra = response.getStringExtra(StringDecoder.decode(12956));
        short shortExtra = response.getShortExtra(StringDecoder.decode(12957), (short) -1);
        String otherStringExtra = response.getStringExtra(StringDecoder.decode(12958));
        if (stringExtra != null) {
            logDebug(StringDecoder.decode(12959) + stringExtra);
        }
        if (shortExtra != -1) {
            logDebug(StringDecoder.decode(12960) + shortExtra);
        }
        if (otherStringExtra != null) {
            logDebug(StringDecoder.decode(12961) + otherStringExtra);
        }
    }

    /**
     * Shared by every intent logger. It prints one extra and only when that extra is present.
     */
    public static void logCommonExtra(Intent intent) {
        String stringExtra = intent.getStringExtra(StringDecoder.decode(12962));
        if (stringExtra != null) {
            logDebug(StringDecoder.decode(12963) + stringExtra);
        }
    }
}
