/*
 * Process-wide logger. Messages go to the library Logger when both the local and remote flags are
 * on, otherwise to android.util.Log when the debug flag is on, and are dropped when neither holds.
 */
package com.brilalix.sail.support;

import android.util.Log;

import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.appcheck.SdkManager;

import strings.StringDecoder;

public class AppLogger {
    public static final AppLogger instance = new AppLogger();

    public boolean localEnabled;
    public boolean remoteEnabled;
    public boolean debugEnabled;

    {
        try {
            if (false) {
                // Java rejects a catch of a checked exception the try block cannot throw; this
                // unreachable throw makes the ClassNotFoundException clause legal.
                throw (ClassNotFoundException) null;
            }
            // Reading the field loads the logger class
            boolean loggerInitSuccess = Logger.isLoggerInitSuccess;
            localEnabled = true;
            remoteEnabled = SdkManager.getConfig().isDebug();
            debugEnabled = !StringDecoder.decode(11977).equals(SdkManager.getConfig().getEnv());
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            String msg = StringDecoder.decode(11978) + e;
            Log.d(StringDecoder.decode(11979), msg);
        }
    }

    public static AppLogger getInstance() {
        return instance;
    }

    public void logError(String message) {
        if (localEnabled && remoteEnabled) {
            Logger.e(StringDecoder.decode(11980), message);
        } else if (debugEnabled) {
            Log.e(StringDecoder.decode(11980), message);
        }
    }

    public void logInfo(String message) {
        if (localEnabled && remoteEnabled) {
            Logger.i(StringDecoder.decode(11981), message);
        } else if (debugEnabled) {
            Log.i(StringDecoder.decode(11981), message);
        }
    }
}
