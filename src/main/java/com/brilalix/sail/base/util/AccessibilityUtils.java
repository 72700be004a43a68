/*
 * Decides whether accessibility is active by combining the system AccessibilityManager flag with
 * secure-setting checks. isAccessibilityActive requires both the enabled flag and
 * hasBoundServices. hasBoundServices queries installed services for a fixed intent and matches
 * each one against a secure-setting list through matchesService. It also asks isServiceEnabledFor
 * whether one fixed component appears in the parsed enabled-services setting. A separate static
 * flag sits alongside, set and read only through its accessor pair, and these checks do not
 * consult it.
 */
package com.brilalix.sail.base.util;

import android.content.ComponentName;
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
     * Static, so every caller shares one value; it starts false in each new process and changes
     * only through setServiceEnabled.
     */
    private  static boolean serviceEnabled;

    public static boolean getServiceEnabled() {
        return serviceEnabled;
    }

    public static void setServiceEnabled(boolean serviceEnabled) {
        AccessibilityUtils.serviceEnabled = serviceEnabled;
    }

    /**
     * Checks the given component name against the entries of a secure setting.
     * Each entry that contains the separator is rebuilt from its parts and
     * compared; any matching entry gives true.
     */
    private static boolean matchesService(
            Context context, String componentName) {
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        // The setting is read through the application context's resolver; when it is missing,
        // settingValue stays null and the method returns false.
        String settingValue = Settings.Secure.getString(
                context.getApplicationContext().getContentResolver(),
                StringDecoder.decode(17635));
        if (settingValue != null) {
            colonSplitter.setString(settingValue);
            while (colonSplitter.hasNext()) {
                String componentNameFlattened = colonSplitter.next();
                // An entry containing the separator is rebuilt from its parts and compared;
                // a non-matching entry lets the loop go on to later entries.
                if (componentNameFlattened.contains(StringDecoder.decode(17636))) {
                    String split[] = componentNameFlattened.split(StringDecoder.decode(17636));
                    if ((split[0] + StringDecoder.decode(17637) + split[0] +
                            StringDecoder.decode(17638) + split[1]).equalsIgnoreCase(componentName))
                        return true;
                }
                // Reached for entries without the separator and for those whose rebuilt form did
                // not match, so the raw entry also gets a case-insensitive comparison.
                if (componentNameFlattened.equalsIgnoreCase(componentName))
                    return true;
            }
        }
        return false;
    }

    public static boolean isServiceEnabledFor(Context context) {
        // Only a stored value of exactly 1 counts as on; a missing setting falls back to 0.
        boolean accessibilityEnabled = Settings.Secure.getInt(
                context.getContentResolver(),
                StringDecoder.decode(17639), 0) == 1;
        Set<ComponentName> enabledServices = getEnabledServices(context);
        return accessibilityEnabled && enabledServices.contains(
                new ComponentName(StringDecoder.decode(17640),
                        StringDecoder.decode(17641)));
    }

    public static Set<ComponentName> getEnabledServices(Context context) {
        final String enabledServicesSetting = Settings.Secure.getString(
                context.getContentResolver(),
                StringDecoder.decode(17634));

        // A missing setting yields the immutable empty set from Collections, so callers must not
        // add to the returned set in that case.
        if (enabledServicesSetting == null)
            return Collections.emptySet();

        final Set<ComponentName> enabledServices = new HashSet<>();
        final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            final String componentNameString = colonSplitter.next();
            // Entries that unflattenFromString cannot parse come back null and are skipped instead
            // of failing the whole parse.
            final ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);

            if (enabledService != null) {
                enabledServices.add(enabledService);
            }
        }
        return enabledServices;
    }

    /**
     * Resolves installed services for a fixed action and category, and reports true if any of them
     * matches the secure-setting list or if the fixed component is enabled.
     */
    private static boolean hasBoundServices(Context context) {
        Intent intent = new Intent(StringDecoder.decode(17643));
        intent.addCategory(StringDecoder.decode(17644));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(intent, 0);

        boolean isServiceInstalled = false;
        if (services != null && services.size() != 0) {

            for (ResolveInfo info : services) {
                StringBuilder sb = new StringBuilder();
                sb.append(info.serviceInfo.packageName).append(StringDecoder.decode(17645)).append(info.serviceInfo.name);
                // The non-short-circuit |= keeps checking every resolved service even after a
                // match, and each call rereads the setting.
                isServiceInstalled |= matchesService(context, sb.toString());
            }
            isServiceInstalled = isServiceEnabledFor(context) | isServiceInstalled;
        } else {
            //if no matching services are installed, only check the known component name
            isServiceInstalled = isServiceEnabledFor(context);
        }
        return isServiceInstalled;
    }

    /**
     * A null context gives false. hasBoundServices is evaluated before the two values are
     * combined, so its package and setting lookups run even when the manager reports accessibility
     * off.
     */
    public static boolean isAccessibilityActive(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager am =
                context.getSystemService(AccessibilityManager.class);

        boolean isEnabled = am.isEnabled();
        boolean isBoundServicesEnabled = hasBoundServices(context);
        return isEnabled && isBoundServicesEnabled;
    }
}
