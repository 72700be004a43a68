/*
 * Classifies the runtime as Emulator, Debugger or Passed, checked in that order, so an emulator
 * running a debuggable build reports Emulator. Emulator detection reads three values through a
 * reflectively resolved static String method and compares them with decoded strings. Debuggability
 * comes from the application's manifest flags.
 */
package com.qualevik.fido.client.sdk.state;

import android.content.pm.ApplicationInfo;

import com.brilalix.sail.fido3.FidoSdkContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import strings.StringDecoder;

public abstract class EnvironmentChecker {
    public enum EnvironmentStatus { Emulator, Debugger, Passed }

    public static String getEnvironmentStatus() {
        String environmentStatus = null;
        if (isEmulator()) {
            environmentStatus = EnvironmentStatus.Emulator.toString();
        } else {
            if (isDebuggable()) {
                environmentStatus = EnvironmentStatus.Debugger.toString();
            } else {
                environmentStatus = EnvironmentStatus.Passed.toString();
            }
        }
        return environmentStatus;
    }

    // Looks up a class and one of its static String methods by name and invokes it
    public static String invokeStaticStringMethod(String argument) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class targetClass = Class.forName(StringDecoder.decode(8082));
        Class[] parameterTypes = new Class[]{ String.class };
        Method method = targetClass.getMethod(StringDecoder.decode(8083), parameterTypes);
        Object[] parameters = new Object[]{ argument };
        return (String) method.invoke(targetClass, parameters);
    }

    public static boolean isEmulator() {
        try {
            // The first value is tested by substring and the other two by exact equality; any
            // single match is enough to report an emulator.
            boolean firstMatch  = invokeStaticStringMethod(StringDecoder.decode(8084)).contains(StringDecoder.decode(8085));
            boolean secondMatch = invokeStaticStringMethod(StringDecoder.decode(8086)).equals(StringDecoder.decode(8087));
            boolean thirdMatch  = invokeStaticStringMethod(StringDecoder.decode(8088)).equals(StringDecoder.decode(8089));
            if (secondMatch || firstMatch || thirdMatch) {
                return true;
            }
        } catch (Exception e) {
            // Ignore
        }
        return false;
    }

    public static boolean isDebuggable() {
        // A nonzero AND means FLAG_DEBUGGABLE is set, which comes from the android:debuggable
        // manifest attribute.
        return (FidoSdkContext.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
