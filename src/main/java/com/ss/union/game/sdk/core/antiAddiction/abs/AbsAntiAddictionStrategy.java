package com.ss.union.game.sdk.core.antiAddiction.abs;

import android.os.Handler;
import android.os.Looper;

/** A strategy decides when play is blocked; its countdowns run on the main looper. */
public abstract class AbsAntiAddictionStrategy {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void antiAddictionStart();

    /** The countdown ran out. */
    protected abstract void antiAddictionFinished();

    public void startAntiAddiction(int seconds) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                antiAddictionFinished();
            }
        }, seconds * 1000L);
    }

    public void stopAllAntiAddictionCountdown() {
        handler.removeCallbacksAndMessages(null);
    }
}
