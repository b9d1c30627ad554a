/*
 * Debounces taps by uptime, so a double tap does not fire an action twice; ViewPropertyUtils.click
 * wraps every listener in it.
 */
package com.ss.union.game.sdk.common.util;

import android.os.SystemClock;
import android.view.View;

/** Passes a click on unless it comes within 500 ms of the last one passed. */
public class AntiShakeClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;
    private final View.OnClickListener listener;
    /**
     * Starts at -500 so the first click passes even if uptimeMillis is still below 500.
     */
    private long lastClick = -INTERVAL_MS;

    public AntiShakeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // E.g. clicks at 1000 and 1300 ms: 300 < 500, so the second is dropped; a third at 1600
        // passes, because only clicks that pass move lastClick.
        if (now - lastClick < INTERVAL_MS) {
            return;
        }
        lastClick = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
