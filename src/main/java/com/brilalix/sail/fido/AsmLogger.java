/*
 * Static debug-logging helpers around ASM exchanges, each writing through the inherited logDebug.
 * Banner methods print a fixed line, a title and the same fixed line again. The other methods add
 * a result code, an authenticator list, an intent's type and string extra, or resolved activity
 * details.
 */
package com.brilalix.sail.fido;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AsmRequest;

import java.util.List;

import strings.StringDecoder;

public abstract class AsmLogger extends Logger2 {

    public static void logStart() {
        logDebug(StringDecoder.decode(9372));
        logDebug(StringDecoder.decode(9373));
        logDebug(StringDecoder.decode(9372));
    }

    public static void logCode(int code) {
        logDebug(StringDecoder.decode(9374));
        logDebug(StringDecoder.decode(9375));
        logDebug(StringDecoder.decode(9374));
        logDebug(StringDecoder.decode(9376) + code);
    }

    public static void logAuthenticators(int code, AsmAuthenticatorInfo[] authenticators) {
        logDebug(StringDecoder.decode(9377));
        logDebug(StringDecoder.decode(9378));
        logDebug(StringDecoder.decode(9377));
        logDebug(StringDecoder.decode(9379) + code);
        // Null and empty arrays get the same single message; otherwise a header line is followed
        // by one line per authenticator's aaid.
        if (authenticators == null || authenticators.length == 0) {
            logDebug(StringDecoder.decode(9381));
        } else {
            logDebug(StringDecoder.decode(9380));
            for (AsmAuthenticatorInfo info : authenticators) 
            {
            	logDebug(info.aaid);
            }
        }
    }

    public static void logRequestIntent(Intent intent, AsmRequest.Type type) {
        logDebug(StringDecoder.decode(9382));
        logDebug(StringDecoder.decode(9383) + type);
        // Only an extra that is present is logged; a missing extra adds nothing after the type
        // line.
        String data = intent.getStringExtra(StringDecoder.decode(9384));
        if (data != null) {
            logDebug(StringDecoder.decode(9385) + data);
        }
    }
    
    public static void logResponseIntent(Intent intent, AsmRequest.Type type) {
        logDebug(StringDecoder.decode(9393));
        logDebug(StringDecoder.decode(9394) + type);
        // Same pattern as logRequestIntent, with its own labels and extra key.
        String data = intent.getStringExtra(StringDecoder.decode(9395));
        if (data != null) {
            logDebug(StringDecoder.decode(9396) + data);
        }
    }
    
    
    public static void logResolveInfo(ResolveInfo info) {
        // Nothing is logged without an activityInfo, and the package and class names are each
        // logged only when set.
        if ((info != null) && (info.activityInfo != null)) {
        	if(info.activityInfo.packageName != null) {
        		logDebug(StringDecoder.decode(9386) + info.activityInfo.packageName);
        	}
            if (info.activityInfo.name != null) {
                logDebug(StringDecoder.decode(9387) + info.activityInfo.name);
            }
        }
    }
    
    public static void logResolveList(List<ResolveInfo> resolveList) {
        logDebug(StringDecoder.decode(9388));
        logDebug(StringDecoder.decode(9389));
        // Null and empty lists get one message; otherwise each entry's activityInfo text is
        // logged, and the closing line repeats the opening one.
        if ((resolveList == null) || (resolveList.size() <= 0)) {
            logDebug(StringDecoder.decode(9390));
        } else {
            for (ResolveInfo info : resolveList) {
                logDebug(info.activityInfo.toString());
            }
        }
        logDebug(StringDecoder.decode(9388));
    }

    public static void logEnd() {
        logDebug(StringDecoder.decode(9391));
        logDebug(StringDecoder.decode(9392));
        logDebug(StringDecoder.decode(9391));
    }
}
