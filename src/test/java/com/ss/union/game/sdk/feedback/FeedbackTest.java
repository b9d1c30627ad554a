/*
 * Robolectric tests of user feedback, from the page and from FeedbackApi, against a StandInServer.
 * Each answer is written into result: one element for a success, and null plus a code for an
 * error. await() idles until an answer arrives and checks its length, so value() fails on an error
 * and error() fails on a success. The page test reads what the server stored, and the API tests
 * walk a thread from submit to reply and then the -202, -1 and -205 errors.
 */
package com.ss.union.game.sdk.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;
import com.ss.union.game.sdk.feedback.module.*;
import com.ss.union.game.sdk.feedback.network.*;
import com.ss.union.game.sdk.feedback.service.FeedbackServiceImpl;
import com.ss.union.game.sdk.testing.Sdk;

import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest implements LGUserFeedbackCallback {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private Activity activity;
    private Object[] result;

    public void onOpenSuccess() {
        result = new Object[]{"opened"};
    }

    public void onOpenFail(int code, String msg) {
        result = new Object[]{null, code};
    }

    @Before
    public void setUp() throws Exception {
        activity = Sdk.startGame();
        server = Sdk.startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A 4×4 PNG in a temporary file, used as an image to upload or attach.
     */
    private File picture() throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private <T extends View> T view(String id) {
        return activity.findViewById(ResourceUtils.getIdByName(id));
    }

    /**
     * Answers the page's get-content pick with the file's URI, as a picker would.
     */
    private void pickPicture() throws Exception {
        view("lg_feedback_add_picture").performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
    }

    private <T> ResultCallback<T> callback() {
        // Cleared first, so await waits for this call's answer and not the last one.
        result = null;
        return new ResultCallback<T>() {
            public void onSuccess(T value) {
                result = new Object[]{value};
            }

            public void onError(int code, String message) {
                result = new Object[]{null, code};
            }
        };
    }

    private <T> T await(int index) {
        Sdk.idleUntil(() -> result != null);
        // Length 1 is a success and 2 is an error. Asking for the wrong kind fails here, not
        // later.
        assertEquals(index + 1, result.length);
        return (T) result[index];
    }

    private <T> T value() {
        return await(0);
    }

    private Object error() {
        return await(1);
    }

    @Test
    public void pageShowsTypesUploadsPicturesAndSubmitsAThread() throws Exception {
        Sdk.initSdk();
        String openId = Sdk.login(server, false, true, true).open_id;
        FeedbackServiceImpl.getInstance().openUserFeedback(activity, this);
        assertEquals("opened", value());
        Sdk.idle();
        RadioGroup types = view("lg_feedback_types");
        // The type list loads asynchronously, and the server offers four types.
        Sdk.idleUntil(() -> types.getChildCount() == 4);
        TextView type = (TextView) types.getChildAt(1);
        type.performClick();
        ((EditText) view("lg_feedback_content")).setText("充值没到账");
        ((EditText) view("lg_feedback_phone")).setText("13800138000");

        LinearLayout pictures = view("lg_feedback_pictures");
        pickPicture();
        Sdk.idleUntil(() -> pictures.getChildCount() == 1);
        pickPicture();
        Sdk.idleUntil(() -> pictures.getChildCount() == 2 && ((ImageView) pictures.getChildAt(1)).getDrawable() != null);
        // The first thumbnail opens the picture wall. Deleting there and going back leaves one
        // picture.
        pictures.getChildAt(0).performClick();
        Sdk.idle();
        view("lg_feedback_wall_delete").performClick();
        view("lg_feedback_wall_back").performClick();
        Sdk.idleUntil(() -> pictures.getChildCount() == 1);

        view("lg_feedback_submit").performClick();
        // A successful submit closes the page and shows a toast.
        Sdk.idleUntil(() -> view("lg_feedback_submit") == null);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JSONObject thread = server.accounts.get(openId).extra.getJSONArray("feedback_threads").getJSONObject(0);
        assertEquals(type.getText() + "|充值没到账|13800138000", thread.getString("type") + "|"
                + thread.getString("content") + "|" + thread.getString("mobile"));
        String images = thread.getString("images");
        // One picture remains, so images is a single server URL with no comma.
        assertTrue(images.startsWith(server.baseUrl()) && !images.contains(","));
    }

    @Test
    public void loggedOutGetsMinus4001AndNoPage() {
        // No login, so the call fails with -4001 before any request or page.
        FeedbackServiceImpl.getInstance().openUserFeedback(activity, this);
        assertEquals(-4001, error());
        assertNull(view("lg_feedback_submit"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void apiCallsAnswerTheServersState() throws Exception {
        Sdk.initSdk();
        Sdk.login(server, true, false, false);
        FeedbackApi.fetchFeedbackList(callback());
        // The server offers four types, and a submit answers null on success.
        assertEquals(4, this.<FeedbackTypeList>value().names.size());
        FeedbackApi.submitFeedback("账号问题", "无法登录", null, null, callback());
        assertNull(value());
        FeedbackApi.getFeedbackStatus(callback());
        LGFeedbackStatus status = value();
        // The fresh thread counts as one unread thread with one unread reply.
        assertEquals("1/1", status.unreadThreadCount + "/" + status.unreadReplyCount);
        FeedbackApi.getFeedbackThreads(callback());
        FeedbackThread thread = this.<List<FeedbackThread>>value().get(0);
        assertEquals("无法登录", thread.content);
        FeedbackApi.markReplyHelpful(thread.id, true, callback());
        assertEquals(true, value());
        FeedbackApi.replyToThread(thread.id, "还是不行", new String[]{"a", "b"}, callback());
        assertEquals(true, value());
        FeedbackApi.getThreadDetail(thread.id, callback());
        ThreadDetail detail = value();
        // The reply added by the user comes after the first, non-user reply. Reading the detail
        // clears the unread reply count to 0.
        assertTrue(detail.helpful && !detail.replies.get(0).fromUser && detail.replies.get(1).content.equals("还是不行"));
        FeedbackApi.getFeedbackStatus(callback());
        assertEquals(0, this.<LGFeedbackStatus>value().unreadReplyCount);
        FeedbackApi.uploadImages(Collections.singletonList(picture()), callback());
        assertTrue(this.<List<UploadedImage>>value().get(0).url.startsWith(server.baseUrl()));
    }

    @Test
    public void apiErrorsWithStaleLoginNoServerOrNoNetwork() throws Exception {
        Sdk.initSdk();
        Sdk.login(server, true, false, false);
        List<File> files = Collections.singletonList(picture());
        List<Consumer<ResultCallback>> calls = Arrays.asList(FeedbackApi::getFeedbackStatus, FeedbackApi::getFeedbackThreads,
                c -> FeedbackApi.getThreadDetail(1, c), c -> FeedbackApi.markReplyHelpful(1, true, c),
                c -> FeedbackApi.replyToThread(1, "x", null, c), c -> FeedbackApi.uploadImages(files, c));
        // Clearing the server's accounts makes the client's login stale, and each call then
        // answers -202.
        server.accounts.clear();
        for (Consumer<ResultCallback> call : calls) {
            call.accept(callback());
            assertEquals(-202, error());
        }
        // submitFeedback takes more arguments, so it is checked outside the list.
        FeedbackApi.submitFeedback("账号问题", "无法登录", null, null, callback());
        assertEquals(-202, error());
        server.stop();
        // With the server stopped, a request fails with -1.
        FeedbackApi.fetchFeedbackList(callback());
        assertEquals(-1, error());
        FeedbackApi.submitFeedback("账号问题", "无法登录", null, null, callback());
        assertEquals(-1, error());
        // -205 is answered at once, before any request is made
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (Consumer<ResultCallback> call : calls) {
            call.accept(callback());
            // result[1] is read without awaiting, which works only because -205 is answered before
            // the call returns.
            assertEquals(-205, result[1]);
        }
    }
}
