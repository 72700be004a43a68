/*
 * Routes debug, info, warn and error messages to the Logger class when that class can be loaded,
 * and otherwise to android.util.Log, but only while logEnabled is set. The shared instance decides
 * once, in its constructor, which path applies for the rest of the process.
 */
package com.brilalix.sail.debuglog;

import android.util.Log;

import com.brilalix.sail.logger.log.Logger;

import strings.StringDecoder;

public class DebugLog {
	public static final DebugLog instance = new DebugLog(); 

	public boolean logEnabled;
	
	public boolean loggerAvailable;
	
	public DebugLog() {
	    try {
	        // lets the checked catch clause below compile
	        if (false) {
	            throw (ClassNotFoundException) null;
	        }
	        // Reading a static field makes Logger load; if the class is missing, the error is
	        // caught and loggerAvailable stays false.
	        boolean dummy = Logger.isLoggerInitSuccess;
	    	loggerAvailable = true;
	    } catch (ClassNotFoundException | NoClassDefFoundError e) {
	    	Log.d(StringDecoder.decode(19941), StringDecoder.decode(19940) + e);
	    }
	}
	
	public static DebugLog getInstance() {
        return instance;
    }
	
	public void setLogEnabled(boolean enable) {
		this.logEnabled = enable;
	}
	
	public void debug(String string) {
		// Logger takes precedence, and logEnabled has no effect while Logger is available.
		if (loggerAvailable) {
	        Logger.d(StringDecoder.decode(19942), string);
		} else if (logEnabled) {
			Log.d(StringDecoder.decode(19942), string);
		}
		
	}

	public void info(String string) {
		if (loggerAvailable) {
			Logger.i(StringDecoder.decode(19944), string);
		} else if (logEnabled) {
			Log.i(StringDecoder.decode(19944), string);
		}
	}

	public void warn(String string) {
		if (loggerAvailable) {
			Logger.w(StringDecoder.decode(19945), string);
		} else if (logEnabled) {
			Log.w(StringDecoder.decode(19945), string);
		}
	}

	public void error(String string) {
		if (loggerAvailable) {
			Logger.e(StringDecoder.decode(19943), string);
		} else if (logEnabled) {
			Log.e(StringDecoder.decode(19943), string);
		}
	}
}
