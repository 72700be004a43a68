/*
 * Records crashes as the process-wide uncaught-exception handler. install remembers the previous
 * handler and puts this one in its place. On a crash, the message and a stack trace are written
 * out through AppHelper.saveToDownloads, the thread waits two seconds, and control passes to the
 * previous handler or the process exits with status 1. SingletonHolder hands out one shared
 * reporter through the volatile instance field.
 */
package com.brilalix.sail.network;

import android.content.Context;

import com.brilalix.ecs.life.ECSApplication;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.internal.ConstructorMarker;
import com.brilalix.sail.jvm.Preconditions;

import decoder.StringDecoder;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    public static final SingletonHolder COMPANION = new SingletonHolder((ConstructorMarker) (null));

    public static volatile CrashReporter instance;

    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter(ConstructorMarker constructorMarker) {
        this();
    }

    public CrashReporter() {
    }

    public static final CrashReporter getInstance() {
        return instance;
    }

    public static final void setInstance(CrashReporter instance) {
        CrashReporter.instance = instance;
    }

    /**
     * String.valueOf turns a null message into the text "null". When a cause exists, only the
     * cause's frames are written and the outer throwable's own frames are left out. The separator
     * goes before the first frame and after each frame. For example, message "boom" with two
     * frames gives boom, separator, frame one, separator, frame two, separator.
     */
    public final void reportCrash(Throwable t) {

        StringBuilder ss = new StringBuilder(String.valueOf(t.getLocalizedMessage()));

        Throwable cause = t.getCause() != null ? t.getCause() : t;

        if (cause != null) {
            StackTraceElement[] stackTraceElements = cause.getStackTrace();
            if (stackTraceElements != null) {
                ss.append(StringDecoder.decode(588));

                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    ss.append(stackTraceElement.toString()).append(StringDecoder.decode(588));
                }
            }
        }

        // A null application instance fails checkNotNull here, inside the crash handler, so
        // nothing is saved.
        Context context = ECSApplication.Companion.getInstance();
        Preconditions.checkNotNull(context);
        AppHelper.instance.saveToDownloads(context.getApplicationContext(), ss.toString());


    }


    /**
     * Call once: a second call records this reporter itself as the previous handler, and
     * uncaughtException would then call itself.
     */
    public final void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Preconditions.checkNotNullParameter(thread, StringDecoder.decode(590));
        Preconditions.checkNotNullParameter(ex, StringDecoder.decode(591));
        reportCrash(ex);

        // Holds the crashing thread for 2000 ms after the report is written; an interrupt only
        // ends the wait early.
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException interrupted) {
            interrupted.printStackTrace();
        }

        if (defaultHandler == null) {
            // exit terminates the process, so the throw after it is normally never reached.
            System.exit(1);
            throw new RuntimeException(StringDecoder.decode(592));
        } else {
            Thread.UncaughtExceptionHandler handler = defaultHandler;
            Preconditions.checkNotNull(handler);
            handler.uncaughtException(thread, ex);
        }
    }

    public static final class SingletonHolder {
        public SingletonHolder() {
        }

        public SingletonHolder(ConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Synchronized on the holder, so threads racing on first use still create a single
         * reporter. setCurrent and current skip this lock and rely on the field being volatile.
         */
        public final synchronized CrashReporter getOrCreate() {
            CrashReporter result = this.current();
            if (result == null) {
                result = new CrashReporter((ConstructorMarker) null);
                setCurrent(result);
            }
            return result;
        }

        public final CrashReporter current() {
            return CrashReporter.getInstance();
        }

        public final void setCurrent(CrashReporter instance) {
            CrashReporter.setInstance(instance);
        }

    }

}
