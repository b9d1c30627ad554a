// Stand-in for the anti-plugin risk SDK: a plain detector. Its config is JSON text naming
// cheat-tool packages, each with its risk code ({"pkg": riskCode, ...}); every named package
// installed on the device is a risk, looked for at init and again when a new config is set, and
// each package is delivered once, to the listener once one is set.
package com.bytedance.game.antiplugin;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class APManager {
    private static APManager instance;
    private final Context context;
    private final List<Integer> found = new ArrayList<>();
    private final Set<String> foundPackages = new HashSet<>();
    private RiskListener listener;

    private APManager(Context context) {
        this.context = context;
    }

    public static void init(Context context, APConfig config) {
        instance = new APManager(context);
        instance.setConfig(config.config);
    }

    public static APManager getInstance() {
        return instance;
    }

    public void setListener(RiskListener listener) {
        this.listener = listener;
        deliver();
    }

    public void setConfig(String config) {
        JSONObject tools;
        try {
            tools = new JSONObject(config);
        } catch (Exception e) {
            return; // no config yet: nothing to look for
        }
        for (Iterator<String> it = tools.keys(); it.hasNext(); ) {
            String pkg = it.next();
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                if (foundPackages.add(pkg)) {
                    found.add(tools.optInt(pkg));
                }
            } catch (PackageManager.NameNotFoundException notInstalled) {
            }
        }
        deliver();
    }

    private void deliver() {
        while (listener != null && !found.isEmpty()) {
            listener.receive(found.remove(0), 0, 0, 0);
        }
    }
}
