/*
 * Decides whether accessibility services are active by combining AccessibilityManager state, the
 * Secure setting that lists enabled services, and services the package manager resolves for a
 * decoded intent action and category. isAccessibilityEnabled is the combined entry: it needs the
 * manager enabled and isAccessibilityServiceEnabled true, which in turn ORs per-service matches
 * from isServiceEnabled with one fixed target component from isTargetServiceEnabled.
 */
package com.brilalix.sail.util3;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import strings.StringDecoder;

public abstract class AccessibilityUtils {

    /**
     * Parses the colon-separated setting into ComponentNames; entries without a '/' make
     * unflattenFromString return null and are skipped, so "p/.A:junk" yields one component. A
     * missing setting returns the immutable Collections.EMPTY_SET, so callers must not add to the
     * result.
     */
    public static Set getEnabledAccessibilityServices(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String enabledServices = Settings.Secure.getString(resolver, StringDecoder.decode(13129));
        if (enabledServices == null) {
            Set emptySet = Collections.EMPTY_SET;
            return emptySet;
        } else {
            Set set = new HashSet();
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(enabledServices);

            while(splitter.hasNext()) {
                ComponentName componentName = ComponentName.unflattenFromString(splitter.next());
                if (componentName != null) {
                    set.add(componentName);
                }
            }

            return set;
        }
    }

    /**
     * True only when a Secure integer setting equals 1 (0 when absent) and the enabled set
     * contains the component built from two decoded constants; if either fails, the result is
     * false.
     */
    public static boolean isTargetServiceEnabled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        boolean enabled;
        if (Settings.Secure.getInt(resolver, StringDecoder.decode(13130), 0) == 1) {
            enabled = true;
        } else {
            enabled = false;
        }

        Set services = getEnabledAccessibilityServices(context);
        ComponentName target = new ComponentName(StringDecoder.decode(13131), StringDecoder.decode(13132));
        if (enabled && services.contains(target)) {
            enabled = true;
        } else {
            enabled = false;
        }

        return enabled;
    }

    /**
     * A null context returns false; otherwise the non-short-circuit & evaluates both checks, so
     * the package-manager query runs even when the manager reports disabled.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        if (context == null) {
            return false;
        } else {
            AccessibilityManager accessibilityManager =
                    context.getSystemService(AccessibilityManager.class);
            boolean isAccessibilityManagerEnabled = accessibilityManager.isEnabled();
            boolean isAccessibilityServiceEnabled = isAccessibilityServiceEnabled(context);
            boolean enabled = isAccessibilityManagerEnabled & isAccessibilityServiceEnabled;
            return enabled;
        }
    }

    /**
     * Compares serviceId case-insensitively with each enabled entry. An entry that contains the separator
     * is rebuilt from its first two parts as package, package again, then class. Other entries are
     * compared as they are. Returns false when the setting is absent.
     */
    public static boolean isServiceEnabled(Context context, String serviceId) {
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        String enabledServices = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), StringDecoder.decode(13134));
        if (enabledServices != null) {
            splitter.setString(enabledServices);

            while(splitter.hasNext()) {
                String entry = splitter.next();
                String separator = StringDecoder.decode(13135);
                if (entry.contains(separator)) {
                    // split treats separator as a regular expression; only parts[0] and parts[1]
                    // are used, and any further parts are ignored.
                    String[] parts = entry.split(separator);
                    String pk = parts[0];
                    String claz = parts[1];
                    StringBuilder builder = new StringBuilder();
                    builder.append(pk);
                    builder.append(StringDecoder.decode(13136));
                    builder.append(pk);
                    builder.append(StringDecoder.decode(13137));
                    builder.append(claz);
                    if (builder.toString().equalsIgnoreCase(serviceId)) {
                        return true;
                    }
                } else if (entry.equalsIgnoreCase(serviceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolves every service for the decoded action and category and tests each as package,
     * decoded joiner, class name through isServiceEnabled; |= keeps checking after a match. The
     * target check is ORed in last, and it alone decides the result when nothing resolves.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        Intent intent = new Intent(StringDecoder.decode(13138));
        intent.addCategory(StringDecoder.decode(13139));
        PackageManager packageManager = context.getPackageManager();
        boolean isEnabled = false;
        List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
        if (services != null && services.size() != 0) {
            for (ResolveInfo info : services) {
                isEnabled |= isServiceEnabled(context, info.serviceInfo.packageName + StringDecoder.decode(13140) + info.serviceInfo.name);
            }

            isEnabled |= isTargetServiceEnabled(context);
            return isEnabled;
        } else {
            return isTargetServiceEnabled(context);
        }
    }
}
