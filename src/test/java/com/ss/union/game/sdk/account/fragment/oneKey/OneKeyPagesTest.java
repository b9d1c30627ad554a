/*
 * Robolectric tests of the one-key phone pages: switch login, bind and close. Each test fakes a
 * SIM through the shadow TelephonyManager and opens a page over a real-name dialog. It clicks
 * through the page and then checks three places: the page's views, the toasts, and the accounts
 * and requests recorded by the StandInServer. setUp points the account API at that server the way
 * init does and clears the stored privacy tick. The view helper reads only the topmost fragment,
 * so a null view means the one-key page is no longer on top.
 */
package com.ss.union.game.sdk.account.fragment.oneKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ss.android.account.TTAccountInit;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.age_tips.LGAgeTipsDetailFragment;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.testing.Sdk;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OneKeyPagesTest {
    private Activity activity;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        activity = Sdk.startGame();
        // use_nick_name_system is on, which is why a successful switch login lands on the
        // nick-name input.
        server = Sdk.startServer(new JSONObject().put("use_nick_name_system", true));
        // As init does.
        String url = ConfigManager.serverUrl();
        // The authority keeps the host and port, and an http URL switches the account API to plain
        // http, as the account URL test shows.
        TTAccountInit.init(Uri.parse(url).getEncodedAuthority(), url.startsWith("http://"));
        // The tick is stored globally and a close clears it, so each test starts with the box
        // unticked.
        LGPrivacyPolicyManager.setLoginPrivacyChecked(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Empty operator and number stand for no usable SIM, which the no-SIM test relies on.
     */
    private void sim(String operator, String number) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setLine1Number(number);
    }

    /** The page below (the real-name dialog in the SDK). */
    private BaseFragment from() {
        // A real dialog to navigate from, so the one-key page opens as it would in the SDK.
        BaseFragment from = new LGAgeTipsDetailFragment();
        new OperationBuilder(from).show();
        Sdk.idle();
        return from;
    }

    private View view(String id) {
        List<Fragment> pages = activity.getFragmentManager().getFragments();
        // The last fragment added is taken as the page on top. Once the one-key page is gone, the
        // lookup runs on another page and returns null.
        return pages.isEmpty() ? null : pages.get(pages.size() - 1).getView().findViewById(ResourceUtils.getIdByName(id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks past the 500 ms click guards (one reads the wall clock). */
    private void click(String id) throws InterruptedException {
        // 510 ms is past the 500 ms guard on both clocks. The sleep covers the wall clock and the
        // looper idle covers the scheduler clock.
        Thread.sleep(510);
        ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
        view(id).performClick();
        Sdk.idle();
    }

    @Test
    public void switchPageShowsTheLineAndLogsInOnlyWithThePrivacyBoxChecked() throws Exception {
        sim("46001", "13012345678");
        OneKeySwitchFragment.navigate(from(), false);
        Sdk.idle();
        assertEquals("中国联通认证", text("tv_lg_login_operator"));
        // Only the first three and last four digits are shown: 13012345678 becomes 130****5678.
        assertEquals("130****5678", text("tv_lg_login_phone"));
        // With false the close button is hidden. The close test passes true and clicks it.
        assertEquals(View.GONE, view("lg_btn_close").getVisibility());

        // The request count is kept so the unticked click can be shown to send nothing.
        int sent = server.requests.size();
        click("btn_lg_onekey_login");
        assertEquals("阅读并同意底部相关协议才可登录", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.size());

        ((CheckBox) view("lg_privacy_checkbox")).setChecked(true);
        click("btn_lg_onekey_login");
        Sdk.idleUntil(LGAccountDataUtil::isLogined);
        User user = LGAccountDataUtil.getCurrentUserLocal();
        StandInServer.Account account = server.accounts.get(user.open_id);
        // The new account takes the SIM number and is not a visitor. The page then gives way to
        // the nick-name input.
        assertEquals("13012345678", account.mobile);
        assertFalse(account.visitor);
        assertNull(view("btn_lg_onekey_login"));
        assertNotNull(view("lg_nick_name_input"));
    }

    @Test
    public void bindKeepsTheVisitorsAccountAndRefusesAPhoneBoundElsewhere() throws Exception {
        sim("46000", "13800001111");
        User visitor = Sdk.login(server, true, false, false);
        OneKeyBindFragment.navigate(from(), true);
        Sdk.idle();
        ((CheckBox) view("lg_privacy_checkbox")).setChecked(true);
        click("btn_lg_onekey_login");
        Sdk.idleUntil(() -> view("btn_lg_onekey_login") == null);
        // A bind upgrades the logged-in visitor in place: same open_id, visitor flag cleared, and
        // the mobile stored on that account.
        assertEquals(visitor.open_id, LGAccountDataUtil.getCurrentUserOpenId());
        assertFalse(LGAccountDataUtil.isVisitor());
        assertEquals("13800001111", server.accounts.get(visitor.open_id).mobile);

        User other = Sdk.login(server, true, false, false);
        OneKeyBindFragment.navigate(from(), true);
        Sdk.idle();
        // The box is not ticked again before this click. The expected toast is the server's
        // refusal, so the tick from the first bind still holds.
        click("btn_lg_onekey_login");
        Sdk.idleUntil(() -> "该手机号已绑定其他帐号".equals(ShadowToast.getTextOfLatestToast()));
        // The refused bind leaves the page open and the second visitor unchanged.
        assertNotNull(view("btn_lg_onekey_login"));
        assertEquals(other.open_id, LGAccountDataUtil.getCurrentUserOpenId());
        assertTrue(LGAccountDataUtil.isVisitor());
    }

    @Test
    public void closeReportsTheCancelToTheSession() throws Exception {
        sim("46003", "13300002222");
        OneKeySwitchFragment.navigate(from(), true);
        Sdk.idle();
        ((CheckBox) view("lg_privacy_checkbox")).setChecked(true);
        click("lg_btn_close");
        assertNull(view("btn_lg_onekey_login"));
        // Closing clears the stored tick and reports the cancel as error code -1004 in the
        // login_session_fail event.
        assertFalse(LGPrivacyPolicyManager.isLoginPrivacyChecked());
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream()
                .anyMatch(log -> log.msg.startsWith("login_session_fail") && log.msg.contains("\"error_code\":-1004")));
    }

    @Test
    public void withoutASimTheFailureIsShownAndNoPageOpens() {
        sim("", "");
        OneKeySwitchFragment.navigate(from(), false);
        Sdk.idle();
        // The authorize failure is shown with its code, 1001, and no one-key page is pushed.
        assertEquals("未检测到可用的SIM卡(1001)", ShadowToast.getTextOfLatestToast());
        assertNull(view("btn_lg_onekey_login"));
    }

    @Test
    public void protocolLinksOpenTheServersPages() throws Exception {
        sim("46011", "13300003333");
        OneKeySwitchFragment.navigate(from(), false);
        Sdk.idle();
        click("lg_tv_login_user_agreement");
        WebView web = (WebView) view("lg_browser_webview");
        // The agreement link loads the server's /protocol/user page in the SDK browser. The
        // privacy page follows the same base URL.
        assertEquals(server.baseUrl() + "/protocol/user", shadowOf(web).getLastLoadedUrl());
        VGameCore.openPrivacyProtocol();
        Sdk.idle();
        assertEquals("隐私政策", text("lg_browser_title"));
        assertEquals(server.baseUrl() + "/protocol/privacy", shadowOf((WebView) view("lg_browser_webview")).getLastLoadedUrl());
    }
}
