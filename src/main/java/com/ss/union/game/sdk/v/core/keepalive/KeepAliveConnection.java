/*
 * ServiceConnection that starts and binds a keep-alive service in a host package chosen by
 * KeepAliveHost, and keeps the binder it receives so isBinderAlive can check it. The binder is
 * stored on connect and cleared on disconnect or unbind. KeepAliveManager subclasses it to react
 * to disconnects.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class KeepAliveConnection implements ServiceConnection {
    private IBinder iBinderService;

    public boolean bindService(Context context) {
        // The host depends on the calling app's own package name: the backup host when
        // useBackupHost says so, otherwise the default.
        String packageName = KeepAliveHost.useBackupHost(context.getPackageName())
                ? KeepAliveHost.backupPackage() : KeepAliveHost.defaultPackage();
        ComponentName component = new ComponentName(packageName, "com.bd.ad.mira.keepalive.KeepAliveService");
        Intent intent = new Intent();
        intent.setComponent(component);
        // A started service outlives the binding; a failed start is only printed, and binding
        // still goes ahead.
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result only says whether the bind request was accepted; the binder itself comes
        // later through onServiceConnected.
        return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        iBinderService = service;
        KeepAliveLog.log("onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        iBinderService = null;
        KeepAliveLog.log("onServiceDisconnected");
    }

    @Override
    public void onBindingDied(ComponentName name) {
        // Only logs and leaves the stored binder in place, so isBinderAlive then depends on the
        // binder's own liveness check.
        KeepAliveLog.log("onBindingDied");
    }

    public boolean isBinderAlive() {
        // Reads the field once into a local, so a disconnect cannot null it between the check and
        // the call.
        IBinder iBinderService = this.iBinderService;
        if (iBinderService != null) {
            try {
                return iBinderService.isBinderAlive();
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Unbinds whether or not the binder is still alive: a binding to a host service that died
     * stays registered until it is unbound.
     */
    public void unBindService(Context context, boolean isBinderAlive) {
        // The framework throws IllegalArgumentException if this connection is not currently bound,
        // for example on a second call.
        context.unbindService(this);
        iBinderService = null;
    }
}
