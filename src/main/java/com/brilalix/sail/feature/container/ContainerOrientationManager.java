/*
 * Sets an activity's requested screen orientation from the ContainerOrientationProvider registered
 * with SailProviders. applyOrientation asks the provider, maps UNSPECIFIED and LANDSCAPE to the
 * matching ActivityInfo constants and any other value to portrait, then returns the value it read.
 * The three setters can also be called on their own.
 */
package com.brilalix.sail.feature.container;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.export.provider.orientation.ContainerOrientationProvider;
import com.brilalix.sail.export.provider.orientation.OrientationEnum;

public abstract class ContainerOrientationManager {
    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private static OrientationEnum getCurrentOrientation() {
        // With no registered provider, an anonymous one forwards to the interface's default
        // orientation(), so that default decides.
        ContainerOrientationProvider containerOrientationProvider = SailProviders.getInstance().getProvider(ContainerOrientationProvider.class);
        if (containerOrientationProvider == null) {
            containerOrientationProvider = new ContainerOrientationProvider() {
                @Override
                public OrientationEnum orientation() {
                    return ContainerOrientationProvider.super.orientation();
                }
            };
        }
        return containerOrientationProvider.orientation();
    }

    public static OrientationEnum applyOrientation(Activity activity) {
        OrientationEnum currentOrientation = getCurrentOrientation();
        // A null from the provider would throw NullPointerException at this switch, as with any
        // switch on a null enum.
        switch (currentOrientation) {
            case UNSPECIFIED:
                setUnspecifiedOrientation(activity);
                break;
            case LANDSCAPE:
                setLandscape(activity);
                break;
            // Every value other than the two above, including PORTRAIT, lands here.
            default:
                setPortrait(activity);
                break;
        }
        return currentOrientation;
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setUnspecifiedOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
