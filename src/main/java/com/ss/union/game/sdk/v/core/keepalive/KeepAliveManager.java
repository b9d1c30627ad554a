/*
 * Process-wide singleton that keeps a connection to a keep-alive host. ensureConnected tries a
 * service bind and, if that fails, launches the host's keep-alive activity. The connection
 * subclass also launches that activity whenever the bound service disconnects. The Context given
 * to the first getInstance call decides the stored application context, and later arguments are
 * ignored.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class KeepAliveManager {
    private static KeepAliveManager instance;
    private final Context appContext;
    /**
     * After the base class clears the binder, the override tries to bring the host back through
     * its activity.
     */
    private KeepAliveConnection connection = new KeepAliveConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            super.onServiceDisconnected(name);
            launchActivity();
        }
    };

    private KeepAliveManager(Context context) {
        appContext = context;
    }

    public static KeepAliveManager getInstance(Context context) {
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    // Keeps the application context rather than the caller's, so an Activity
                    // passed in is not retained.
                    instance = new KeepAliveManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private boolean bindOnce() {
        KeepAliveLog.log("start bind Service");
        try {
            return connection.bindService(appContext);
        } catch (Throwable ignore) {
            return false;
        }
    }

    public boolean isAlive() {
        return connection != null && connection.isBinderAlive();
    }

    public boolean launchActivity() {
        KeepAliveLog.log("start launch Activity");
        String packageName = KeepAliveHost.useBackupHost(appContext.getPackageName())
                ? KeepAliveHost.backupPackage() : KeepAliveHost.defaultPackage();
        Intent intent = new Intent();
        intent.setPackage(packageName);
        // The activity is found by action and package, not by class. When the host is missing or
        // exposes no match, resolveActivity returns null and false is returned without starting
        // anything.
        intent.setAction("com.sample.server.action.KEEPALIVE_ACTIVITY");
        // NEW_TASK is needed because the start comes from the application context, not from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                appContext.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean ensureConnected() {
        // Short-circuits: launchActivity runs only when bindOnce returns false.
        return bindOnce() || launchActivity();
    }

    public boolean bind() {
        // Binds without the activity fallback that ensureConnected adds.
        return bindOnce();
    }
}
