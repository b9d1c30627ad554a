package com.ss.union.game.sdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitializer;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the tests share: the SDK's context and tracking, a game activity, and waiting on the main looper. */
public final class Sdk {
    private Sdk() {
    }

    /** Stores the context and tracks activities, as init does, then opens a plain game activity. */
    public static Activity startGame() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        ActivityUtils.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The settings that the last startServer loaded. */
    public static JSONObject settings;

    /**
     * Starts the stand-in server on 127.0.0.1, on the port the game's settings file names (init
     * reads that file), and points the settings at it, with the extra keys given; the SDK starts
     * out not initialised.
     */
    public static StandInServer startServer(JSONObject extraSettings) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(ConfigManager.CONFIG_FILE)) {
            settings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        StandInServer server = StandInServer.start(URI.create(settings.getString("server_url")).getPort());
        settings.put("app_id", "10001").put("app_name", "测试游戏").put("pay_key", "test_pay_key");
        if (extraSettings != null) {
            for (Iterator<String> keys = extraSettings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                settings.put(key, extraSettings.get(key));
            }
        }
        ConfigManager.load(settings);
        Field initSuccess = SdkInitializer.class.getDeclaredField("initSuccess");
        initSuccess.setAccessible(true);
        initSuccess.set(null, false);
        return server;
    }

    /** Runs the game's init against the started server and waits for its success. */
    public static void initSdk() {
        String[] result = {null};
        VGameCore.init(RuntimeEnvironment.getApplication(), new LGSdkInitCallback() {
            @Override
            public void onInitSuccess() {
                result[0] = "success";
            }

            @Override
            public void onInitFailed(int code, String message) {
                result[0] = code + " " + message;
            }
        });
        idleUntil(() -> result[0] != null);
        if (!"success".equals(result[0])) {
            throw new AssertionError("init failed: " + result[0]);
        }
        // Init read the game's settings file; the test's own keys apply again.
        ConfigManager.load(settings);
    }

    /** Makes an account on the server and keeps it as the device's current user. */
    public static User login(StandInServer server, boolean visitor, boolean identityValidated, boolean adult) {
        StandInServer.Account account = server.newAccount();
        account.visitor = visitor;
        account.identityValidated = identityValidated;
        account.adult = adult;
        User user = new User();
        user.open_id = account.openId;
        user.token = account.token;
        user.is_visitor = visitor;
        user.identity_validated = identityValidated;
        user.is_adult = adult;
        LGAccountDataUtil.saveUserData(user);
        return user;
    }

    /** Presses and lets go of the Back key on the activity, as the device does. */
    public static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts to it), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
