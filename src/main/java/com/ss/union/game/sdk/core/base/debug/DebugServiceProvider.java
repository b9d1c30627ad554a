/*
 * Hands out a single empty IDebugService, created once when the class loads.
 */
package com.ss.union.game.sdk.core.base.debug;

import com.ss.union.game.sdk.core.debug.IDebugService;

public class DebugServiceProvider {
    private static final IDebugService SERVICE = new IDebugService() {
    };

    public static IDebugService get() {
        return SERVICE;
    }
}
