/*
 * Looks up framework resources by name at run time. Each method treats an identifier of 0, which
 * means the resource is absent, as having no navigation bar.
 */
package com.jaldator.app.tool;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads whether the system shows a navigation bar, and its height, from the framework's resources.
 */
public class NavigationBarUtils {

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeightInDp(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id == 0) {
            return 0;
        }
        // Converts the pixel size to dp and rounds it to the nearest whole number, so 126 px at
        // density 3.0 gives 42.
        return Math.round(res.getDimensionPixelSize(id) / res.getDisplayMetrics().density);
    }
}
