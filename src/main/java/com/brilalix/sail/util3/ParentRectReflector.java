/*
 * Reads private state from the object above a view's root by reflection. getRootParentTarget goes
 * from the view to its root view, takes the root's parent, and returns one declared field of it.
 * The two Rect getters read a further declared field from that result and return it only when it
 * is a Rect. Field names come from StringDecoder by numeric id. Each failure (null root, null
 * parent, missing field, failed access or wrong type) ends in null, so callers must handle null.
 */
package com.brilalix.sail.util3;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import java.lang.reflect.Field;

import strings.StringDecoder;

public abstract class ParentRectReflector {

    /**
     * 通过反射读取根视图父级对象中的字段值
     */
    public static Object getRootParentTarget(View v) {
        View root = v.getRootView();
        if (root == null) {
            return null;
        }
        ViewParent target = root.getParent();

        if (target == null) {
            return null;
        }

        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses, so a
            // field inherited from a superclass throws and the method returns null.
            Field field = target.getClass().getDeclaredField(StringDecoder.decode(13266));
            // The field may be private, and setAccessible is required before get; any error it
            // raises is caught below.
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable throwable) {
            // ignore
            return null;
        }
    }

    /**
     * 通过反射读取目标对象中的 Rect 字段（路径 A）
     * @param v
     * @return
     */
    public static Rect getParentRect(View v) {
        Object target = getRootParentTarget(v);
        if (target == null) {
            return null;
        }

        try {
            Field field = target.getClass().getDeclaredField(StringDecoder.decode(13267));
            field.setAccessible(true);
            Object obj = field.get(target);
            // instanceof also rejects a null field value, so both a null and a non-Rect value fall
            // through to the final null.
            if(obj instanceof Rect) {
                // The cast returns the same object the target holds, so changing this Rect changes
                // the target's state.
                return (Rect) obj;
            }
        } catch (Throwable throwable) {
            // ignore
            return null;
        }

        return null;
    }

    /**
     * 通过反射读取目标对象中的另一个 Rect 字段（路径 B）
     * @param v
     * @return
     */
    public static Rect getParentAltRect(View v) {
        Object target = getRootParentTarget(v);
        if (target == null) {
            return null;
        }

        try {
            Field field = target.getClass().getDeclaredField(StringDecoder.decode(13268));
            field.setAccessible(true);
            Object obj = field.get(target);
            if(obj instanceof Rect) {
                return (Rect) obj;
            }
        } catch (Throwable throwable) {
            // ignore
            return null;
        }

        return null;

    }
}
