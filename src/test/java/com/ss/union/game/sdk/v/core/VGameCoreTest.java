/*
 * Robolectric tests of VGameCore's start-up and the services it enables, run against a server that
 * Sdk starts fresh for each test and that tearDown stops. Each test calls init with the
 * application or a ContextWrapper, or builds GameActivity, whose onCreate calls init, and record
 * turns init's outcome into a string in the shared results list. Tests then wait with Sdk.idle or
 * Sdk.idleUntil and assert on results, the activity's fragments, stored account state and the
 * server's recorded requests. Settings are varied by serving an altered copy of Sdk.settings
 * through an overridden getAssets; setUp and tearDown set and clear the static GameActivity fields
 * that carry this.
 */
package com.ss.union.game.sdk.v.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.ss.union.game.sdk.antiaddiction.AntiAddictionController;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;
import com.ss.union.game.sdk.testing.Sdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.MailFeedbackEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VGameCoreTest {
    /**
     * One server per test, kept so tests can read its requests and accounts and tearDown can stop
     * it.
     */
    private StandInServer server;
    /**
     * Callbacks append strings in arrival order, so assertions compare the list's toString, such
     * as "[success]", and later answers such as fetched mail follow init's entry.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Init success adds "success" and failure adds "failed " plus the code, so a failure with code
     * -101 shows as "failed -101".
     */
    private final LGSdkInitCallback record = new LGSdkInitCallback() {
        @Override
        public void onInitSuccess() {
            results.add("success");
        }

        @Override
        public void onInitFailed(int code, String message) {
            results.add("failed " + code);
        }
    };

    /** A game that initialises the SDK in its activity's onCreate, from its own settings file. */
    public static class GameActivity extends Activity {
        /**
         * Static because Robolectric creates the activity itself; setUp points it at record before
         * any test builds one.
         */
        static LGSdkInitCallback callback;
        /**
         * When set, getAssets returns these instead of the app's, so the init in onCreate reads
         * the altered settings file; tearDown clears it so later tests see the default assets.
         */
        static AssetManager settingsAssets;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            VGameCore.init(this, callback);
        }

        @Override
        public AssetManager getAssets() {
            return settingsAssets != null ? settingsAssets : super.getAssets();
        }
    }

    @Before
    public void setUp() throws Exception {
        // The SDK tracks no activity until init does.
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        server = Sdk.startServer(null);
        GameActivity.callback = record;
    }

    @After
    public void tearDown() {
        GameActivity.settingsAssets = null;
        server.stop();
    }

    /** The test's settings with one key changed, as a settings file in an asset package of its own. */
    private static AssetManager settingsWith(String key, boolean value) throws Exception {
        // Parsing Sdk.settings' text gives a separate object, so put changes only this copy and
        // the shared settings stay unchanged for other tests.
        JSONObject settings = new JSONObject(Sdk.settings.toString()).put(key, value);
        File apk = File.createTempFile("settings", ".apk");
        apk.deleteOnExit();
        // Try-with-resources closes the zip, which writes its central directory; the file is only
        // a readable archive after that, before addAssetPath opens it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + ConfigManager.CONFIG_FILE));
            zip.write(settings.toString().getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return assets;
    }

    @Test
    public void aStoredAdultStartedAgainFromTheGamesActivityIsNoFirstLogin() throws Exception {
        // The controller singleton keeps this private flag across tests, so reflection resets it
        // to false before this start.
        Field shown = AntiAddictionController.class.getDeclaredField("adultDialogShown");
        shown.setAccessible(true);
        shown.set(AntiAddictionController.getInstance(), false);
        // The verified adult as the first start stored it.
        User user = Sdk.login(server, false, true, true);
        // The stored user is marked as first login, so the later assertFalse shows that starting
        // again from the activity cleared the flag.
        user.isFirstLogin = true;
        LGAccountDataUtil.saveUserData(user);
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Sdk.idle();
        assertEquals("[success]", results.toString());
        assertTrue(game.getFragmentManager().getFragments().isEmpty());
        assertFalse(LGAccountDataUtil.isFirstLogin());
    }

    /** The real-name window for an account (scene 101) is on the game's activity; closing it reports init's success. */
    private void realNameWindowOnItThenInitSucceedsWhenItCloses(Activity game) {
        Sdk.idle();
        List<Fragment> pages = game.getFragmentManager().getFragments();
        assertEquals(1, pages.size());
        assertEquals(101, pages.get(0).getArguments().getInt(RealNameFragment.KEY_SCENE));
        // init has not reported yet: its success waits until the window is closed.
        assertTrue(results.isEmpty());
        // The close button's id is looked up by name from the SDK's resources; a click on it
        // should dismiss the window and let init report.
        pages.get(0).getView().findViewById(ResourceUtils.getIdByName("lg_real_name_close")).performClick();
        Sdk.idle();
        assertEquals("[success]", results.toString());
    }

    @Test
    public void theAutoWindowForAStoredAccountShowsOnTheGamesActivityAndInitSucceedsWhenItCloses() throws Exception {
        Sdk.login(server, false, false, false);
        // Must be set before the activity is built, since onCreate runs init and reads getAssets
        // then.
        GameActivity.settingsAssets = settingsWith("show_real_name_window_auto", true);
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        realNameWindowOnItThenInitSucceedsWhenItCloses(game);
        Sdk.idleUntil(() -> server.requests.contains(CoreUrls.RealName.URL_GET_ANTI_ADDICTION_INFO));
    }

    @Test
    public void theAutoWindowAskedForFromTheApplicationOpensOnTheFirstActivityAndInitSucceedsWhenItCloses() throws Exception {
        Sdk.login(server, false, false, false);
        AssetManager autoWindow = settingsWith("show_real_name_window_auto", true);
        VGameCore.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return autoWindow;
            }
        }, record);
        Sdk.idle();
        // A plain Activity, not GameActivity, so nothing calls init again; the window asked for by
        // the application-level init has to open on it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        realNameWindowOnItThenInitSucceedsWhenItCloses(game);
    }

    @Test
    public void initLogsInAVisitorRunsAntiAddictionAndServesMail() throws Exception {
        VGameCore.init(RuntimeEnvironment.getApplication(), record);
        Sdk.idleUntil(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertTrue(VGameCore.isSdkInitSuccess());
        assertTrue(LGAccountDataUtil.isLogined() && LGAccountDataUtil.isVisitor());
        Sdk.idleUntil(() -> server.requests.contains(CoreUrls.RealName.URL_GET_ANTI_ADDICTION_INFO));

        MailFeedbackEndpoints.addMail(server.accounts.get(LGAccountDataUtil.getCurrentUserOpenId()), "欢迎", "新手礼包");
        // The mail answer becomes the second entry after "success", hence the wait for size 2 and
        // the check on get(1), whose text is also the failure message.
        VGameCore.getAddedService().getMailService().fetchMail(RuntimeEnvironment.getApplication(), new LGMailFetchCallBack() {
            @Override
            public void onSuccess(String mails) {
                results.add(mails);
            }

            @Override
            public void onFail(int code, String message) {
                results.add("fail " + code);
            }
        });
        Sdk.idleUntil(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).contains("新手礼包"));

        // A one-element array lets the lambda store the config, since a local it captures must be
        // effectively final.
        JSONObject[] abConfig = {null};
        VGameCore.registerAbConfigGetListener(config -> abConfig[0] = config);
        Sdk.idleUntil(() -> abConfig[0] != null);
        assertEquals("10001", abConfig[0].getString("app_id"));
    }

    @Test
    public void initFailsWithoutSettingsFileOrServer() {
        // The system's assets hold no settings file; the assertion expects this first call to fail
        // with -101 and the second, made after the server stops, with -102, in that order.
        ContextWrapper noSettings = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        VGameCore.init(noSettings, record);
        server.stop();
        VGameCore.init(RuntimeEnvironment.getApplication(), record);
        Sdk.idleUntil(() -> results.size() == 2);
        assertEquals("[failed -101, failed -102]", results.toString());
        assertFalse(VGameCore.isSdkInitSuccess());
    }

    @Test
    public void apmAndCrashFollowTheSettings() throws Exception {
        VGameCore.addApmTags("level", "3");
        VGameCore.reportException("LoadError", "关卡加载失败");
        assertTrue(ShadowLog.getLogsForTag("APM").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("LoadError: 关卡加载失败") && log.msg.contains("level=3")));

        // With can_trigger_crash false, triggerCrash must do nothing: idling runs whatever it
        // posted without an exception.
        ConfigManager.load(new JSONObject().put("can_trigger_crash", false));
        VGameCore.triggerCrash();
        Sdk.idle();
        ConfigManager.load(new JSONObject().put("can_trigger_crash", true));
        VGameCore.triggerCrash();
        // With the setting true the crash comes when the main looper runs; a NullPointerException
        // with message "test crash" passes, and if none is thrown the AssertionError fails the
        // test.
        try {
            ShadowLooper.idleMainLooper();
            throw new AssertionError("no crash");
        } catch (NullPointerException e) {
            assertEquals("test crash", e.getMessage());
        }
    }
}
