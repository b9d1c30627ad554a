/*
 * Robolectric test of the real-name page opened directly as scene 102 for a visitor. It walks
 * three outcomes on the same callback: close reports -1, a refused id keeps the page open with an
 * error and no callback, and a minor's id closes the page, reports valid but not adult, and stores
 * that.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.testing.Sdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameFragmentTest {
    private StandInServer server;
    private Activity activity;
    private String result;

    @After
    public void tearDown() {
        server.stop();
    }

    private TextView view(String id) {
        // Searches the whole activity, so it returns null once the page has closed.
        return activity.findViewById(ResourceUtils.getIdByName(id));
    }

    private void show() {
        RealNameFragment.show(102, new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                result = isRealNameValid + " " + isAdult;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result = String.valueOf(errorCode);
            }
        });
        Sdk.idle();
    }

    private void submit(String name, String id) {
        view("lg_real_name_et_name").setText(name);
        view("lg_real_name_et_id").setText(id);
        // No idle here. The callers wait on the view state they expect.
        view("lg_real_name_submit").performClick();
    }

    @Test
    public void closeFailsAWrongIdIsRefusedOnThePageAMinorIsMarked() throws Exception {
        activity = Sdk.startGame();
        server = Sdk.startServer(null);
        Sdk.login(server, true, false, false);
        show();
        view("lg_real_name_close").performClick();
        Sdk.idle();
        // Closing reports -1 and removes the page.
        assertEquals("-1", result);
        assertNull(view("lg_real_name_submit"));

        result = null;
        show();
        submit("张三", "110105199001011231");
        // The server refuses this id. The error shows on the page, the callback is not called, and
        // the page stays open for the next submit.
        Sdk.idleUntil(() -> view("lg_real_name_error").length() > 0);
        assertEquals("姓名或身份证号码有误", view("lg_real_name_error").getText().toString());
        assertNull(result);
        assertFalse(LGAccountDataUtil.isIdentifyValidated());

        submit("张三", "110105201506011238");
        Sdk.idleUntil(() -> view("lg_real_name_submit") == null);
        // This id is accepted as a minor: valid but not adult, reported and stored.
        assertEquals("true false", result);
        assertTrue(LGAccountDataUtil.isIdentifyValidated());
        assertFalse(LGAccountDataUtil.isAdult());
    }
}
