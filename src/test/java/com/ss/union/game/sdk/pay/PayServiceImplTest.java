/*
 * Tests PayServiceImpl's support check and pay flow against a local server. The paths covered are
 * queryPaySupport's codes, a signed order message opening the cashier, field-based pay depending
 * on the pay key, the real-name and minor-limit tip pages, and the host app's coin page. Each test
 * calls start, which opens the game activity and the server, then usually runs init and login.
 * Results from the pay callback are collected as "code message" strings. tearDown stops the
 * server, so every test must call start.
 */
package com.ss.union.game.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.testing.Sdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.PayEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayServiceImplTest {
    // A fresh service per test: the shared one ignores a pay within 1 s of the last.
    private final PayServiceImpl pay = new PayServiceImpl();
    private final List<String> results = new ArrayList<>();
    /**
     * Records code and message joined by a space, so an empty message leaves a trailing space, as
     * in "104 ".
     */
    private final LGPayCallback record = (code, message) -> results.add(code + " " + message);
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() {
        // The server checks signatures for app 10001 with this key, which is also the pay_key that
        // startServer puts in the settings.
        PayEndpoints.PAY_KEYS.put("10001", "test_pay_key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The extra settings are merged over the game's settings file; null adds nothing.
     */
    private void start(JSONObject settings) throws Exception {
        activity = Sdk.startGame();
        server = Sdk.startServer(settings);
    }

    /**
     * Returns the server-side account so tests can set extra fields such as age.
     */
    private StandInServer.Account login(boolean visitor, boolean validated, boolean adult) {
        return server.accounts.get(Sdk.login(server, visitor, validated, adult).open_id);
    }

    /**
     * Builds a signed order message for app 10001 and order order_1. The amount is in hundredths:
     * message(600) shows as ¥6.00 on the cashier.
     */
    private String message(long amount) {
        return pay.generateSign("10001", "order_1", "钻石", "" + amount, "https://game.example/notify", "cb", null,
                1700000000L, 1, "MD5", "android");
    }

    private View view(String id) {
        return activity.findViewById(ResourceUtils.getIdByName(id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Waits for the view to appear, clicks it, then drains the looper so the click's results are
     * in.
     */
    private void click(String id) {
        Sdk.idleUntil(() -> view(id) != null);
        view(id).performClick();
        Sdk.idle();
    }

    @Test
    public void queryPaySupportChecksInitLoginAmountAndMinorLimit() throws Exception {
        start(null);
        List<Integer> codes = new ArrayList<>();
        // Before init this reports -204.
        pay.queryPaySupport(100, (code, message) -> codes.add(code));
        Sdk.initSdk();
        LGAccountDataUtil.saveUserData(null);
        // Initialised with no saved user, this reports 101.
        pay.queryPaySupport(100, (code, message) -> codes.add(code));
        login(false, true, false).extra.put("age", 12);
        // A validated 12-year-old asking for an amount of 0 gets 4.
        pay.queryPaySupport(0, (code, message) -> codes.add(code));
        // An amount of 5000 (¥50.00) is allowed for the minor and gives 0; 5001 in the next call
        // is over the limit and gives 61003.
        pay.queryPaySupport(5000, (code, message) -> codes.add(code));
        // Waiting for the first four codes keeps the fifth one last in the list.
        Sdk.idleUntil(() -> codes.size() == 4);
        pay.queryPaySupport(5001, (code, message) -> codes.add(code));
        Sdk.idleUntil(() -> codes.size() == 5);
        assertEquals(Arrays.asList(-204, 101, 4, 0, 61003), codes);
    }

    @Test
    public void signedMessageOpensTheCashierWithTheServersOrderAndReportsUnpaid() throws Exception {
        start(null);
        Sdk.initSdk();
        login(false, true, true);
        pay.tryPay(message(600), record);
        Sdk.idleUntil(() -> view("lg_pay_btn_pay") != null);
        assertEquals("订单号：order_1", text("lg_pay_order_no"));
        assertEquals("支付金额：¥6.00", text("lg_pay_amount"));
        // Creating the order logs an AppLog event starting with lg_pay_order_created.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("lg_pay_order_created")));
        click("lg_pay_btn_pay");
        // Pressing pay here ends in -2 (cancelled), and the cashier closes.
        assertEquals(Arrays.asList("-2 支付已取消"), results);
        assertNull(view("lg_pay_btn_pay"));
    }

    @Test
    public void fieldsArePayableOnlyWithThePayKeyAndTheServerChecksTheSign() throws Exception {
        // With an empty pay_key, paying by fields fails at once with 103, since it is checked
        // before any idling.
        start(new JSONObject().put("pay_key", ""));
        Sdk.initSdk();
        login(false, true, true);
        pay.tryPay("order_2", "钻石", 600, "https://game.example/notify", "cb", null, 1700000000L, 1, "MD5", record);
        assertTrue(results.size() == 1 && results.get(0).startsWith("103 "));
        // With the key set in the live config, the same fields reach the cashier.
        ConfigManager.config().put("pay_key", "test_pay_key");
        pay.tryPay("order_2", "钻石", 600, "https://game.example/notify", "cb", null, 1700000000L, 1, "MD5", record);
        Sdk.idleUntil(() -> view("lg_pay_btn_pay") != null);
        assertEquals("订单号：order_2", text("lg_pay_order_no"));
        // A message signed with another key is refused by the server.
        ConfigManager.config().put("pay_key", "other_key");
        // A new instance, so this pay is not dropped for coming within a second of the last one;
        // the last test waits a second instead. message() now signs with other_key, which the
        // server's test_pay_key rejects with 40002.
        new PayServiceImpl().tryPay(message(600), record);
        Sdk.idleUntil(() -> results.size() == 2);
        assertEquals("40002 签名校验失败", results.get(1));
    }

    @Test
    public void unverifiedAccountSeesTheUnnamedTipsAndCancelGives104() throws Exception {
        // pay_anti_addiction on plus an unvalidated account leads to the real-name tip page.
        start(new JSONObject().put("pay_anti_addiction", true));
        Sdk.initSdk();
        login(false, false, false);
        pay.tryPay(message(600), record);
        Sdk.idle();
        assertEquals("去实名认证", text("lg_pay_tips_btn"));
        click("lg_pay_close");
        // Closing the tips reports 104 with an empty message.
        assertEquals(Arrays.asList("104 "), results);
        assertNull(view("lg_pay_tips_btn"));
    }

    @Test
    public void minorOverTheSingleLimitSeesTheYoungTipsAndCloseReports61003() throws Exception {
        start(null);
        Sdk.initSdk();
        login(false, true, false).extra.put("age", 12);
        // 6000 is over the minor's 5000 single limit, so the young-user tips show and nothing is
        // reported until they are dismissed.
        pay.tryPay(message(6000), record);
        Sdk.idleUntil(() -> view("lg_pay_tips_btn") != null);
        assertEquals("我知道了", text("lg_pay_tips_btn"));
        assertTrue(results.isEmpty());
        click("lg_pay_tips_btn");
        assertEquals(Arrays.asList("61003 单次充值不能超过50元"), results);
    }

    @Test
    public void insideTheHostCoinsWithNoBalanceAreUnpaidAndAnotherWayReachesTheCashier() throws Exception {
        start(new JSONObject().put("host_package", "com.host.app"));
        // The installer is set to the configured host_package, which routes the pay to the host
        // coin page.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.host.app");
        Sdk.initSdk();
        login(false, true, true);
        String message = new JSONObject(message(600)).put("product_id", "p1").toString();
        pay.tryPay(message, record);
        Sdk.idleUntil(() -> view("lg_galaxy_pay_btn_coin") != null);
        // The amount 600 shows as a price of 60 coins; the new account's balance is 0, so paying
        // with coins reports 62001.
        assertEquals("需支付：60 小鱼币", text("lg_galaxy_pay_price"));
        assertEquals("小鱼币余额：0", text("lg_galaxy_pay_balance"));
        click("lg_galaxy_pay_btn_coin");
        Sdk.idleUntil(() -> !results.isEmpty());
        assertEquals(Arrays.asList("62001 小鱼币余额不足，未支付"), results);

        // Lets the same pay instance accept a new pay one second after the last.
        Thread.sleep(1000);
        pay.tryPay(message, record);
        click("lg_galaxy_pay_btn_other");
        Sdk.idleUntil(() -> view("lg_pay_btn_pay") != null);
        // Choosing another way closes the coin page and opens the cashier.
        assertNull(view("lg_galaxy_pay_btn_other"));
    }
}
