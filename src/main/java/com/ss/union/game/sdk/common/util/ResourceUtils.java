/*
 * Each lookup resolves a resource name of one type in the package of the context that
 * GlobalApplicationUtils holds, so that context must be stored before any call.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

/** Finds the SDK's resources by name in the app's package. */
public class ResourceUtils {
    public static int getIdByName(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutIdByName(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getAnimatorIdByName(String name) {
        return getIdentifier(name, "animator");
    }

    public static String getString(String name) {
        int id = getIdentifier(name, "string");
        // Identifier 0 means the name was not found; this lookup then returns an empty string,
        // while the id lookups pass the 0 back to the caller.
        return id == 0 ? "" : GlobalApplicationUtils.getContext().getString(id);
    }

    private static int getIdentifier(String name, String type) {
        Context context = GlobalApplicationUtils.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
