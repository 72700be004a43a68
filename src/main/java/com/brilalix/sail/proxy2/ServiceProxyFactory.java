/*
 * Builds a FingerprintBinder backed by an object that is created by reflection and does not itself
 * have to implement that interface. createProxy loads a class named by a decoded string and calls
 * its static factory method with the Context. It wraps the result in a MethodDispatcher and
 * installs that dispatcher as the handler of a java.lang.reflect.Proxy. The dispatcher caches, by
 * name, those public target methods whose name and parameter types also appear on
 * FingerprintBinder, and it forwards a proxy call whose name is cached to the same target
 * instance.
 */
package com.brilalix.sail.proxy2;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import com.brilalix.sail.fingerprint.FingerprintBinder;
import strings.StringDecoder;

public abstract class ServiceProxyFactory {



    /**
     * 方法分发代理类
     */
    public static final class MethodDispatcher implements InvocationHandler {

        public Object target;  // 反射创建的实例
        /**
         * Maps a method name to a target Method. Because the key is the name alone, overloads are
         * not told apart, and a later match in getMethods order replaces an earlier one.
         */
        public Map methodMap = new HashMap();

        public MethodDispatcher(Object target) {
            this.target = target;
            // 分析target中的方法，仅缓存FingerprintBinder接口中有定义的同名同参方法
            Method[] ibMethods = FingerprintBinder.class.getMethods();
            Method[] targetMethods = target.getClass().getMethods();
            for (Method method : targetMethods) {
                String methodName = method.getName();
                // Only methods whose name and exact parameter types appear on FingerprintBinder
                // are cached, so no other public method of the target can be reached through the
                // proxy.
                if (hasMatchingMethod(ibMethods, method)) {
                    methodMap.put(methodName, method);
                }
            }
        }

        /**
         * Returns true when some method in the array has the target's name and the same parameter
         * types in the same order. A name match with a different count, or with any differing
         * type, moves on to the next candidate. Example: a target foo(int) checked against
         * foo(int, String) and then foo(int) skips the first on length and returns true on the
         * second.
         */
        public static boolean hasMatchingMethod(Method[] methods, Method target) {
            String targetName = target.getName();
            Class[] targetArgs = target.getParameterTypes();
            for (Method method : methods) {
                String methodName = method.getName();
                if (! methodName.equals(targetName)) {
                    continue;
                }
                Class[] methodArgs = method.getParameterTypes();
                if(targetArgs==null) return true;
                if(methodArgs==null) return true;
                if (targetArgs.length != methodArgs.length) {
                    continue;
                }
                boolean argDiff = false;
                for(int i = 0; i < targetArgs.length; i++) {
                    if (! methodArgs[i].equals(targetArgs[i])) argDiff = true;
                }
                if (! argDiff) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 方法分发，仅分发FingerprintBinder接口中有定义的方法
         */
        @Override
        public final Object invoke(Object proxy, Method method, Object[] args)
                throws IllegalAccessException, InvocationTargetException {
            String methodName = method.getName();
            Method targetMethod = (Method)methodMap.get(methodName);
            if (targetMethod != null) {
                // Exceptions thrown by the target arrive wrapped in InvocationTargetException. If
                // the interface method does not declare that exception, the proxy delivers it to
                // the caller as UndeclaredThrowableException.
                return targetMethod.invoke(target, args);
            }
            // Proxy identity backs equals and hashCode; other methods with no cached match return null.
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(methodName)) {
                    return Boolean.valueOf(proxy == args[0]);
                }
                if ("hashCode".equals(methodName)) {
                    return Integer.valueOf(System.identityHashCode(proxy));
                }
            }
            return null;
        }

    }

    public static FingerprintBinder createProxy(Context context) {
        Object binding;
        try {
            // The class name and the method name are decoded at runtime. The factory method must
            // be public and static and take a single Context, because it is found with getMethod
            // and invoked with a null receiver.
            Class bindingClz = Class.forName(StringDecoder.decode(12644));
            Method createInstanceMethod = bindingClz.getMethod(StringDecoder.decode(12645), Context.class);
            binding = createInstanceMethod.invoke(null, context);
        } catch (Exception ex) {
            String msg = StringDecoder.decode(12646) + ex;
            Log.e(StringDecoder.decode(12647), msg);
            binding = null;
        }

        // A null returned by the factory itself also ends here, so callers must handle a null
        // FingerprintBinder.
        if (binding == null) {
            return null;
        }

        MethodDispatcher md = new MethodDispatcher(binding);
        // The proxy implements only FingerprintBinder, so the cast below holds.
        Object proxiedInstance = Proxy.newProxyInstance(
                ServiceProxyFactory.class.getClassLoader(),
                new Class[]{FingerprintBinder.class},
                md);
        return (FingerprintBinder) proxiedInstance;

    }

}
