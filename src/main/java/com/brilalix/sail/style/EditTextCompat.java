/*
 * Calls a public EditText method that takes one boolean, found by a decoded name, passing the
 * given flag; any failure is printed and swallowed.
 */
package com.brilalix.sail.style;

import android.widget.EditText;

import java.lang.reflect.Method;

import strings.StringDecoder;

public abstract class EditTextCompat {
    public static void setSoftInputShown(EditText editText, boolean shown) {
        try {
            Method method = EditText.class.getMethod(StringDecoder.decode(4397), Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(editText, Boolean.valueOf(shown));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
