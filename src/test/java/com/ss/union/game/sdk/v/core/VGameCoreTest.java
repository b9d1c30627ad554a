package com.ss.union.game.sdk.v.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;
import com.ss.union.game.sdk.testing.Sdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.MailFeedbackEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VGameCoreTest {
    private StandInServer server;
    private final List<String> results = new ArrayList<>();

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

    @Before
    public void setUp() throws Exception {
        Sdk.startGame();
        server = Sdk.startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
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

        JSONObject[] abConfig = {null};
        VGameCore.registerAbConfigGetListener(config -> abConfig[0] = config);
        Sdk.idleUntil(() -> abConfig[0] != null);
        assertEquals("10001", abConfig[0].getString("app_id"));
    }

    @Test
    public void initFailsWithoutSettingsFileOrServer() {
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

        ConfigManager.load(new JSONObject().put("can_trigger_crash", false));
        VGameCore.triggerCrash();
        Sdk.idle();
        ConfigManager.load(new JSONObject().put("can_trigger_crash", true));
        VGameCore.triggerCrash();
        try {
            ShadowLooper.idleMainLooper();
            throw new AssertionError("no crash");
        } catch (NullPointerException e) {
            assertEquals("test crash", e.getMessage());
        }
    }
}
