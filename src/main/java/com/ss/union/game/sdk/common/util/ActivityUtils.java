/*
 * Registers lifecycle callbacks on the Application and keeps static state from them: a weak
 * reference to the latest created or resumed activity, and a count of started activities that
 * decides foreground state. When the count goes from 0 to 1, every foreground listener gets
 * onForeground; when it falls back to 0, each gets onBackground. One-shot listeners queued by
 * runOnNextActivity are drained on the next start or resume. Nothing is tracked until init has
 * run.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Tracks the game's activities: the top resumed one, and when the app goes to the front or back. */
public class ActivityUtils {
    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground();
    }

    /**
     * Persistent listeners, told about every foreground and background transition;
     * registerForegroundListener skips duplicates.
     */
    private static final List<ForegroundListener> foregroundListeners = new ArrayList<>();
    /**
     * One-shot listeners; handOnNextActivity empties this list each time it runs.
     */
    private static final List<ForegroundListener> nextActivityListeners = new ArrayList<>();
    /**
     * Weak, so a destroyed activity can still be collected; getTopActivity may return null.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * Activities started but not yet stopped; above 0 means foreground.
     */
    private static int startedCount = 0;
    /**
     * The Application the callbacks were registered on, so a repeated init with the same app does
     * not register them twice.
     */
    private static Application registeredOn;

    /**
     * Registers the lifecycle callbacks once for the application; an activity given is the top one
     * until another is created or resumed.
     */
    public static void init(Context context) {
        // Runs even when init was already done, so any Activity passed in becomes the top one.
        if (context instanceof Activity) {
            topActivity = new WeakReference<>((Activity) context);
        }
        Application application = (Application) context.getApplicationContext();
        if (registeredOn == application) {
            return;
        }
        registeredOn = application;
        // Registering on a new Application discards older state. Activities started before
        // registration are not counted, so isForeground stays false until the next
        // onActivityStarted.
        startedCount = 0;
        nextActivityListeners.clear();
        topActivity = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the 0-to-1 step notifies; e.g. starting a second activity while one is
                // visible raises the count to 2 and no listener is called.
                if (++startedCount == 1) {
                    // Iterates over a copy, so a listener can register another one during the
                    // callback without a ConcurrentModificationException.
                    for (ForegroundListener listener : new ArrayList<>(foregroundListeners)) {
                        listener.onForeground(activity);
                    }
                }
                // One-shot listeners run on whichever comes first, start or resume; the list is
                // emptied then, so the resume of the same activity finds it empty.
                handOnNextActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
                handOnNextActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The startedCount > 0 check keeps the count from going negative when an activity
                // that started before registration is stopped.
                if (startedCount > 0 && --startedCount == 0) {
                    for (ForegroundListener listener : new ArrayList<>(foregroundListeners)) {
                        listener.onBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the reference only if the destroyed activity is still the top one, so a
                // newer top is kept.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /** Hands the next activity that is started or resumed, its content set, to the listener's onForeground, once. */
    public static void runOnNextActivity(ForegroundListener listener) {
        // Not de-duplicated: adding the same listener twice runs it twice on the next activity.
        nextActivityListeners.add(listener);
    }

    private static void handOnNextActivity(Activity activity) {
        // The list is copied and cleared before the calls, so a listener that calls
        // runOnNextActivity again is queued for the following activity and not run in this loop.
        List<ForegroundListener> listeners = new ArrayList<>(nextActivityListeners);
        nextActivityListeners.clear();
        for (ForegroundListener listener : listeners) {
            listener.onForeground(activity);
        }
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    public static void registerForegroundListener(ForegroundListener listener) {
        // Null and already registered listeners are ignored.
        if (listener != null && !foregroundListeners.contains(listener)) {
            foregroundListeners.add(listener);
        }
    }
}
