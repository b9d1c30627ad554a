/*
 * Tests MailManager's fetch and ack calls against a local StandInServer. The test class implements
 * both callbacks, so every success or failure lands as a string in one list, and result() waits
 * for the oldest entry and removes it. setUp opens the game activity and starts the server, and
 * tearDown stops it. The tests cover signed mail lists, acking, an empty ack, a signature computed
 * over other text, and calls made before init or with no user.
 */
package com.ss.union.game.sdk.mail;

import static org.junit.Assert.*;

import android.content.Context;

import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.mail.api.MailUrls;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;
import com.ss.union.game.sdk.testing.Sdk;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.MailFeedbackEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MailManagerTest implements LGMailFetchCallBack, LGMailAckCallBack {
    /**
     * The shared singleton; each test brings its own server and login.
     */
    private final MailManager mail = MailManager.getInstance();
    private final List<String> results = new ArrayList<>();
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Sdk.startGame();
        server = Sdk.startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fetch success gets the mails as JSON array text.
     */
    public void onSuccess(String mails) {
        results.add(mails);
    }

    /**
     * Ack success is stored as "acked" so it can be told apart from a fetch result.
     */
    public void onSuccess() {
        results.add("acked");
    }

    /**
     * Only the code is kept, so the assertions compare codes and not messages.
     */
    public void onFail(int code, String msg) {
        results.add("fail " + code);
    }

    /**
     * Callbacks arrive through the main looper; this waits up to 10 s, then takes the first entry,
     * so results are read in call order.
     */
    private String result() {
        Sdk.idleUntil(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void fetchesSignedMailsAcksThemThenHasNone() throws Exception {
        Sdk.initSdk();
        StandInServer.Account account = server.accounts.get(Sdk.login(server, true, false, false).open_id);
        int first = MailFeedbackEndpoints.addMail(account, "欢迎", "送你100金币");
        int second = MailFeedbackEndpoints.addMail(account, "活动", "详见 https://example.com/a");
        mail.fetchMail(context, this);
        JSONArray mails = new JSONArray(result());
        assertEquals(2, mails.length());
        // Checks the first mail's title and the second mail's content, so both the order and the
        // text survive.
        assertEquals("欢迎|详见 https://example.com/a", mails.getJSONObject(0).get("title") + "|" + mails.getJSONObject(1).get("content"));

        mail.ackMail(context, new int[]{first, second}, this);
        assertEquals("acked", result());
        mail.fetchMail(context, this);
        assertEquals("[]", result());
        mail.ackMail(context, new int[0], this);
        // An empty id array is reported as failure 5.
        assertEquals("fail 5", result());
    }

    @Test
    public void signatureOfOtherTextGivesCode2() {
        Sdk.initSdk();
        Sdk.login(server, true, false, false);
        String mails = "[{\"id\":1,\"title\":\"补偿\"}]";
        // The sign is computed over the mails text with each '1' turned into '2', so it does not
        // match the mails sent.
        server.route(MailUrls.FETCH_MAILS, r -> StandInServer.Answer.text(200, "{\"code\":0,\"message\":\"success\","
                + "\"data\":{\"mails\":" + mails + ",\"sign\":\"" + MailFeedbackEndpoints.sign(mails.replace('1', '2')) + "\"}}"));
        mail.fetchMail(context, this);
        assertEquals("fail 2", result());
    }

    @Test
    public void beforeInitOrLoggedOutNothingIsSent() {
        // The user is saved before initSdk, so these first two calls run uninitialised.
        Sdk.login(server, true, false, false);
        mail.fetchMail(context, this);
        mail.ackMail(context, new int[]{1}, this);
        Sdk.initSdk();
        LGAccountDataUtil.saveUserData(null);
        mail.fetchMail(context, this);
        mail.ackMail(context, new int[]{1}, this);
        // The four failures are read before any idling, so they were all reported during the
        // calls: -204 before init and 0 with no saved user.
        assertEquals("[fail -204, fail -204, fail 0, fail 0]", results.toString());
        Sdk.idle();
        // After the looper drains, the server has logged no path containing "mail".
        assertTrue(server.requests.stream().noneMatch(path -> path.contains("mail")));
    }
}
