package com.brilalix.sail.view2;

import android.view.View;
import android.view.ViewGroup;

/**
 * View lookup of the view bindings: the view with an id among the direct children of a root, then
 * in each child's subtree, like androidx.viewbinding.ViewBindings.findChildViewById.
 */
public final class OfflineLoadNode {
    private OfflineLoadNode() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static <T extends View> T findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }
}
