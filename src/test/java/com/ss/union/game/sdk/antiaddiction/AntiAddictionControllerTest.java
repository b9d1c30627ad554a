/*
 * Robolectric tests of the anti-addiction flow started by AntiAddictionController.start. The user
 * is logged in against a StandInServer whose clock RealNameEndpoints.nowMs pins to a fixed hour,
 * and the account's extra data seeds the minutes left. Each test then follows the pages that come
 * up: adult dialog, real-name page, passive dialog and block page. top() finds the visible page,
 * scene() reads which real-name case was opened, and ShadowLog shows which events were logged.
 * Looper time is advanced to trigger or rule out the countdown block. The controller is a shared
 * singleton, so state it keeps between starts must be reset by hand.
 */
package com.ss.union.game.sdk.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.antiAddiction.config.AntiAddictionConfig;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.testing.Sdk;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.RealNameEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionControllerTest {
    /**
     * The server verifies this id as an adult, as the auto-window test asserts.
     */
    private static final String ADULT_ID = "110105199001011232";
    private final AntiAddictionController controller = AntiAddictionController.getInstance();
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Sdk.startGame();
        // Only the hour changes between tests: 10 is outside the limit hours and 23 is inside
        // them.
        RealNameEndpoints.nowMs = at(10); // a Tuesday morning in Beijing
    }

    @After
    public void tearDown() {
        // Reset so a pinned clock does not carry into other tests.
        RealNameEndpoints.nowMs = 0;
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Epoch milliseconds for the given hour on one fixed day in the Asia/Shanghai zone.
     */
    private static long at(int hour) {
        return ZonedDateTime.of(2024, 3, 5, hour, 0, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
    }

    /** The page on top: the last one added and not hidden. */
    private Fragment top() {
        List<Fragment> pages = activity.getFragmentManager().getFragments();
        // Walks from the newest fragment back, skipping hidden ones. Returns null when nothing is
        // visible, which the tests read as no page shown.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (!pages.get(i).isHidden()) {
                return pages.get(i);
            }
        }
        return null;
    }

    private static View view(Fragment page, String id) {
        return page.getView().findViewById(ResourceUtils.getIdByName(id));
    }

    private static void click(Fragment page, String id) {
        view(page, id).performClick();
        Sdk.idle();
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * The scene the real-name page was opened with. The tests see 102, 103 and 105.
     */
    private static int scene(Fragment page) {
        return page.getArguments().getInt(RealNameFragment.KEY_SCENE);
    }

    @Test
    public void verifiedAdultOnFirstLoginGetsTheAdultDialogOnceOutsideTheHost() throws Exception {
        // The controller is a singleton that outlives tests in the same sandbox.
        Field shown = AntiAddictionController.class.getDeclaredField("adultDialogShown");
        shown.setAccessible(true);
        // Without this reset, an earlier test that showed the adult dialog would suppress it here.
        shown.set(controller, false);
        server = Sdk.startServer(new JSONObject().put("host_package", "com.host.app"));
        User user = Sdk.login(server, false, true, true);
        user.isFirstLogin = true;
        LGAccountDataUtil.saveUserData(user);
        int[] finished = {0};
        // Installed by the configured host package: no dialog.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.host.app");
        controller.start(() -> finished[0]++);
        Sdk.idle();
        assertNull(top());

        // Installed by another store: the adult dialog shows and is logged as adult_window.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.store");
        controller.start(() -> finished[0]++);
        Sdk.idle();
        Fragment dialog = top();
        assertTrue(dialog instanceof StandardFragmentDialog);
        assertEquals(ResourceUtils.getString("lg_real_name_adult_title"), ((TextView) view(dialog, "lg_dialog_title")).getText().toString());
        assertTrue(logged("AppLog", "adult_window"));
        click(dialog, "lg_dialog_enhance_btn");
        assertNull(top());

        // The flag set by the first showing keeps it from appearing again. The finish callback
        // still ran on all three starts, and no request was made.
        controller.start(() -> finished[0]++);
        Sdk.idle();
        assertNull(top());
        assertEquals(3, finished[0]);
        assertEquals(Collections.emptyList(), server.requests);
    }

    @Test
    public void visitorWithAutoWindowVerifiesAsAdultAndNoCountdownStarts() throws Exception {
        server = Sdk.startServer(new JSONObject().put("show_real_name_window_auto", true));
        Sdk.login(server, true, false, false);
        int[] finished = {0};
        controller.start(() -> finished[0]++);
        Sdk.idle();
        Fragment page = top();
        assertTrue(page instanceof RealNameFragment);
        // An auto-window visitor gets the real-name page as scene 102.
        assertEquals(102, scene(page));
        ((TextView) view(page, "lg_real_name_et_name")).setText("张三");
        ((TextView) view(page, "lg_real_name_et_id")).setText(ADULT_ID);
        click(page, "lg_real_name_submit");
        Sdk.idleUntil(() -> top() == null);
        assertEquals(1, finished[0]);
        assertTrue(LGAccountDataUtil.isIdentifyValidated() && LGAccountDataUtil.isAdult());
        // Two hours of looper time bring no block page, so a verified adult gets no countdown. The
        // real-name submit is the only request.
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
        assertNull(top());
        assertEquals(Collections.singletonList(CoreUrls.RealName.URL_REAL_NAME), server.requests);
    }

    @Test
    public void minorCountsDownFromTheStoredInfoWhenTheQueryFailsThenIsBlocked() throws Exception {
        server = Sdk.startServer(null);
        User user = Sdk.login(server, false, true, false);
        // The server will answer the remaining-time query with 5 minutes, which the client stores.
        server.accounts.get(user.open_id).extra.put("minutes_left", 5);
        controller.start(null);
        Sdk.idleUntil(() -> logged("AntiAddictionAccount", "success remainingTime = 5"));
        server.stop();
        server = null;
        // With the server stopped the query fails, and the countdown runs from the stored 5
        // minutes, that is 300 s. At 299 s there is no page, and by 301 s the block page is up
        // with 0 left.
        controller.start(null);
        Sdk.idleUntil(() -> logged("AntiAddictionAccount", "updateAntiAddictionTime error"));
        ShadowLooper.idleMainLooper(299, TimeUnit.SECONDS);
        assertNull(top());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(top() instanceof AntiAddictionFragment);
        assertEquals(0, AntiAddictionConfig.Account.remainTime());
    }

    @Test
    public void minorInTheLimitHoursIsBlockedAtOnceTheBackKeyLeavesItAndTheBlockEndsTheGame() throws Exception {
        // 23:00 falls in the limit hours, so a minor is blocked as soon as start runs.
        RealNameEndpoints.nowMs = at(23);
        server = Sdk.startServer(null);
        Sdk.login(server, false, true, false);
        controller.start(null);
        Sdk.idleUntil(() -> top() instanceof AntiAddictionFragment);
        Fragment block = top();
        Sdk.pressBack(activity);
        // Back does not remove the block page and does not finish the activity. Only its exit
        // button ends the game.
        assertSame(block, top());
        assertFalse(activity.isFinishing());
        click(top(), "lg_anti_addiction_exit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void visitorWithNoMinutesGetsThePassiveDialogAndACancelBlocks() throws Exception {
        server = Sdk.startServer(null);
        User user = Sdk.login(server, true, false, false);
        // 0 minutes left makes the visitor's dialog passive: it has no close button and logs
        // realname_chose_beidong.
        server.accounts.get(user.open_id).extra.put("minutes_left", 0);
        controller.start(null);
        Sdk.idleUntil(() -> top() instanceof StandardFragmentDialog);
        Fragment dialog = top();
        assertEquals(View.GONE, view(dialog, "lg_dialog_close").getVisibility());
        assertTrue(logged("AppLog", "realname_chose_beidong"));
        // Login: with no SIM the one-key page shows the authorize failure and opens nothing.
        click(dialog, "lg_dialog_enhance_btn");
        assertTrue(logged("AppLog", "realname_login_beidong"));
        // The login path is logged, but with no SIM nothing opens and the dialog stays on top.
        assertSame(dialog, top());
        click(dialog, "lg_dialog_weakness_btn");
        // The other button opens the real-name page as scene 105. Cancelling it with -1004 brings
        // up the block page.
        assertEquals(105, scene(top()));
        LGRealNameManagerImpl.getInstance().globalRealNameFail(-1004, "取消实名认证");
        Sdk.idle();
        assertTrue(top() instanceof AntiAddictionFragment);
    }

    @Test
    public void gameRequestShowsTheDialogToAnyAccountAndItsFailureReachesTheGame() throws Exception {
        server = Sdk.startServer(null);
        // The account is neither a visitor nor verified, yet the game's request still shows the
        // dialog.
        Sdk.login(server, false, false, false);
        String[] result = {null};
        VGameCore.getRealNameManager().requestRealName(new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                result[0] = "success";
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result[0] = errorCode + " " + errorMsg;
            }
        });
        Sdk.idle();
        click(top(), "lg_dialog_weakness_btn");
        // A game request opens scene 103.
        assertEquals(103, scene(top()));
        LGRealNameManagerImpl.getInstance().globalRealNameFail(-1004, "取消实名认证");
        // No idle runs between the failure and this check, so the game callback is called
        // synchronously.
        assertEquals("-1004 取消实名认证", result[0]);
    }
}
