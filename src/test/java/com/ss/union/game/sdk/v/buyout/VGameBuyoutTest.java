/*
 * Tests the buyout anti-cheat reminder and the host keep-alive link. With cheat-tool packages
 * installed, simpleInitBuyoutSDK must start RemindActivity once in a new task and log one report.
 * A repeated init must be refused, and the reminder must wait for the foreground when the game is
 * in the background. The demo package only logs while the switch mutes it. The keep-alive tests
 * bind the host's service and open the host activity when the link drops or the bind is refused.
 * setUp resets process-wide state by reflection before starting a server whose settings name a
 * main and a backup host package.
 */
package com.ss.union.game.sdk.v.buyout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Binder;

import com.bytedance.game.antiplugin.APManager;
import com.playgame.buyoutsdk.ui.RemindActivity;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.testing.Sdk;
import com.ss.union.game.sdk.v.buyout.intercept.BuyoutIntercept;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VGameBuyoutTest {
    private static final String HOST = "com.host.main", BACKUP = "com.host.backup";
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The intercept, the foreground listeners and the keep-alive manager live for the process.
        for (String name : new String[] {"initialized", "riskReported", "riskTriggered", "foreground", "riskSdk"}) {
            Field field = BuyoutIntercept.class.getDeclaredField(name);
            field.setAccessible(true);
            // foreground becomes true, riskSdk null, and initialized, riskReported and
            // riskTriggered false.
            field.set(BuyoutIntercept.getInstance(), name.equals("riskSdk") ? null : name.equals("foreground"));
        }
        Field listeners = ActivityUtils.class.getDeclaredField("foregroundListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        Field manager = KeepAliveManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        // Nulls the singleton so getInstance builds a new manager for this test.
        manager.set(null, null);
        server = Sdk.startServer(new JSONObject().put("host_package", HOST).put("host_backup_package", BACKUP));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the messages logged under the tag that start with the prefix, in log order.
     */
    private static List<String> logged(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * Installs two cheat packages in the shadowed package manager before init. With fetch set, it
     * waits until two "收到SDK数据" BuyoutLog lines have arrived.
     */
    private void initWithCheatTools(Context context, boolean fetch) {
        for (String pkg : new String[] {"com.cheat.speedhack", "com.cheat.memoryeditor"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        VGameBuyout.simpleInitBuyoutSDK(context);
        if (fetch) {
            Sdk.idleUntil(() -> logged("BuyoutLog", "收到SDK数据").size() == 2);
        }
    }

    /**
     * Reports are AppLog lines beginning "mmy " or "not_mmy ".
     */
    private List<String> reports() {
        List<String> reports = logged("AppLog", "mmy ");
        reports.addAll(logged("AppLog", "not_mmy "));
        return reports;
    }

    /**
     * getNextStartedActivity consumes the intent, so a null check right after proves there was no
     * second start.
     */
    private void assertReminderStarted() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void cheatToolInFrontStartsTheReminderOnceFromTheKeptAndTheFreshConfigAndReportsOnce() {
        Activity game = Sdk.startGame();
        SPUtils.getInstance().put(BuyoutIntercept.INTERCEPT_KEY, true); // the switch mutes only the demo
        SPUtils.getInstance().put("buyout_config", "{\"com.cheat.speedhack\":100}"); // kept from the last start
        initWithCheatTools(game, true);
        assertReminderStarted();
        // Two config deliveries still start just one reminder.
        assertNull(shadowOf(app).getNextStartedActivity());
        List<String> reports = reports();
        assertEquals(1, reports.size());
        // The single report is a not_mmy one and carries the app_name that startServer put in the
        // settings.
        assertTrue(reports.get(0), reports.get(0).startsWith("not_mmy ") && reports.get(0).contains("测试游戏"));

        // A second init only logs a repeat warning, and the config was requested from the server
        // only once in all.
        VGameBuyout.simpleInitBuyoutSDK(game);
        Sdk.idle();
        assertEquals(1, logged("BuyoutLog", "请勿重复初始化").size());
        assertEquals(1, server.requests.stream().filter("/buyout/config"::equals).count());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void inTheBackgroundTheReminderWaitsForTheFront() {
        GlobalApplicationUtils.init(app);
        ActivityUtils.init(app);
        // The activity is built by hand, after the same tracking setup as startGame, to keep its
        // controller for pause and stop.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        initWithCheatTools(game.get(), false);
        // The game goes to the background before the looper runs, so the report arrives but the
        // reminder is held back.
        game.pause().stop();
        Sdk.idleUntil(() -> reports().size() == 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Restarting brings the game to the front, which starts the held reminder.
        game.restart();
        assertReminderStarted();
    }

    @Test
    public void theDemoFollowsTheSwitchDialog() {
        Sdk.startGame();
        VGameBuyout.switchBuyoutIntercept();
        // The negative button sets INTERCEPT_KEY to true and toasts that the prompt is off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Sdk.idle();
        assertTrue(SPUtils.getInstance().getBoolean(BuyoutIntercept.INTERCEPT_KEY, false));
        assertEquals("已关闭防刷提示", ShadowToast.getTextOfLatestToast());

        // A context reporting the demo package name, the only one the switch mutes.
        initWithCheatTools(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.ss.union.VSdkDemo";
            }
        }, true);
        assertEquals("intercept risk. riskCode = 100", logged("BuyoutLog", "intercept").get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
        // While muted, the risk is only logged with code 100; no reminder starts and no report is
        // made.
        assertEquals(0, reports().size());

        VGameBuyout.switchBuyoutIntercept();
        // The positive button sets the key back to false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sdk.idle();
        assertFalse(SPUtils.getInstance().getBoolean(BuyoutIntercept.INTERCEPT_KEY, true));
        assertEquals("已开启防刷提示", ShadowToast.getTextOfLatestToast());
        PackageInfo newTool = new PackageInfo();
        newTool.packageName = "com.cheat.newtool";
        shadowOf(app.getPackageManager()).installPackage(newTool);
        // A new config naming the newly installed tool triggers the reminder with no further init.
        APManager.getInstance().setConfig("{\"com.cheat.newtool\":100}"); // the detector finds a new tool
        assertReminderStarted();
    }

    private static ComponentName service(String pkg) {
        return new ComponentName(pkg, "com.bd.ad.mira.keepalive.KeepAliveService");
    }

    /**
     * Registers an activity with the keep-alive action and the DEFAULT category, so an implicit
     * intent for that action resolves to the host package.
     */
    private void installHostActivity(String pkg) throws Exception {
        ComponentName activity = new ComponentName(pkg, pkg + ".KeepAliveActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter("com.sample.server.action.KEEPALIVE_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void initBindsTheHostAndOpensItsActivityOnDisconnect() throws Exception {
        // Binding to the host's service is answered with this Binder, so the link comes up.
        shadowOf(app).setComponentNameAndServiceForBindService(service(HOST), new Binder());
        VGameBuyout.simpleInitBuyoutSDK(Sdk.startGame());
        // Waits until init has loaded a non-empty buyout config.
        Sdk.idleUntil(() -> !ad.BuyoutSettings.getInstance().getConfig().isEmpty());
        KeepAliveManager manager = KeepAliveManager.getInstance(app);
        assertTrue(manager.isAlive());

        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(service(HOST));
        assertFalse(manager.isAlive());
        // With no host activity registered, a disconnect starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity()); // no host activity resolves
        installHostActivity(HOST);
        connection.onServiceDisconnected(service(HOST));
        // Once the activity exists, a disconnect opens it in the host package.
        assertEquals(HOST, shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void gameInstalledByTheBackupLinksToItAndOpensItsActivityWhenTheBindIsRefused() throws Exception {
        Sdk.startGame();
        // Having the backup as installer makes the game link to the backup instead of the main
        // host.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), BACKUP);
        shadowOf(app).declareComponentUnbindable(service(BACKUP));
        installHostActivity(BACKUP);
        // With the bind refused, ensureConnected still returns true after starting the backup's
        // service and then its activity.
        assertTrue(KeepAliveManager.getInstance(app).ensureConnected());
        assertEquals(service(BACKUP), shadowOf(app).getNextStartedService().getComponent());
        assertEquals(BACKUP, shadowOf(app).getNextStartedActivity().getPackage());
    }
}
