/*
 * Checks when a nickname is asked for and the rename page end to end.
 * NickNameManager.shouldShowNickName is tried on users built with a first-login flag, a nickname
 * and a login type, under both values of the use_nick_name_system switch. The
 * UpdateNickNameFragment page is then driven through an empty confirm, the random-name button, and
 * a confirm that renames the user both locally and on the server.
 */
package com.ss.union.game.sdk.nick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.nick.fragment.UpdateNickNameFragment;
import com.ss.union.game.sdk.testing.Sdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NickNameTest {
    /**
     * Written by the page's result callback as "code:name"; it stays null until a rename succeeds.
     */
    private String updated;

    /**
     * Only these three fields are set; all others keep User's defaults.
     */
    private static User user(boolean firstLogin, String nickName, String loginType) {
        User user = new User();
        user.isFirstLogin = firstLogin;
        user.nick_name = nickName;
        user.login_type = loginType;
        return user;
    }

    @Test
    public void asksForANicknameOnlyWhenTheUserLacksOneAndTheSystemIsOn() throws Exception {
        ConfigManager.load(new JSONObject().put("use_nick_name_system", true));
        // With the switch on, a first login asks even when a nickname is already set.
        assertTrue(NickNameManager.shouldShowNickName(user(true, "老玩家", "cloud_phone")));
        // An empty nickname asks even when this is not the first login.
        assertTrue(NickNameManager.shouldShowNickName(user(false, "", "visitor")));
        assertFalse(NickNameManager.shouldShowNickName(user(false, "老玩家", "cloud_phone")));
        // The LGAccountConstant DY login type never asks, even on a first login with an empty
        // name.
        assertFalse(NickNameManager.shouldShowNickName(user(true, "", LGAccountConstant.LoginType.LOGIN_TYPE_DY.getName())));
        assertFalse(NickNameManager.shouldShowNickName(null));
        ConfigManager.load(new JSONObject().put("use_nick_name_system", false));
        // With the switch off, not even a first login with an empty name asks.
        assertFalse(NickNameManager.shouldShowNickName(user(true, "", "cloud_phone")));
    }

    @Test
    public void pageFillsARandomNameAndRenamesTheUser() throws Exception {
        Activity activity = Sdk.startGame();
        StandInServer server = Sdk.startServer(null);
        try {
            User user = Sdk.login(server, true, false, false);
            // The request code is passed back to the callback together with the new name.
            UpdateNickNameFragment.show(NickNameManager.UPDATE_REQUEST_CODE, (code, name) -> updated = code + ":" + name);
            Sdk.idle();
            EditText input = activity.findViewById(ResourceUtils.getIdByName("lg_nick_name_input"));
            View confirm = activity.findViewById(ResourceUtils.getIdByName("lg_nick_name_confirm"));

            // Confirming with empty input only shows a toast; the callback does not run.
            confirm.performClick();
            Sdk.idleUntil(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(updated);

            // The random name fills the input after main-looper work, hence the wait.
            activity.findViewById(ResourceUtils.getIdByName("lg_nick_name_random")).performClick();
            Sdk.idleUntil(() -> input.getText().length() > 0);
            String name = input.getText().toString();
            confirm.performClick();
            Sdk.idleUntil(() -> updated != null);
            assertEquals(NickNameManager.UPDATE_REQUEST_CODE + ":" + name, updated);
            // The rename reaches both the locally saved user and the server's account.
            assertEquals(name, LGAccountDataUtil.getCurrentUserLocal().nick_name);
            assertEquals(name, server.accounts.get(user.open_id).nickName);
            Sdk.idle();
            // The page is gone once the rename succeeds.
            assertNull(activity.findViewById(ResourceUtils.getIdByName("lg_nick_name_input")));
        } finally {
            server.stop();
        }
    }
}
