/*
 * Static facade that forwards game calls to the core SDK: protocol pages, exception reports and
 * APM tags, the real-name manager, init and its status, value-added and debug services, and AB
 * config listeners. Every method delegates to one underlying manager and keeps no state of its
 * own. The one exception is triggerCrash, which checks a local config flag first.
 */
package com.ss.union.game.sdk.v.core;

import android.content.Context;
import android.os.Handler;

import com.ss.union.game.sdk.core.apm.ApmReporter;
import com.ss.union.game.sdk.core.applog.AppLogAbConfigGetListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.LocalConfigManager;
import com.ss.union.game.sdk.core.base.debug.DebugServiceProvider;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitializer;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.valueAdded.IValueAddedService;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceProvider;

public class VGameCore {
    /**
     * 打开隐私政策
     */
    public static void openPrivacyProtocol() {
        // Passes null as the only argument, as the two protocol methods below also do.
        LGPrivacyPolicyManager.openPrivacyProtocol(null);
    }

    /**
     * 打开用户协议
     */
    public static void openUserProtocol() {
        LGPrivacyPolicyManager.openUserProtocol(null);
    }

    /**
     * 打开身份认证协议
     */
    public static void openIdentifyProtocol() {
        LGPrivacyPolicyManager.openIdentifyProtocol(null);
    }

    /**
     * 游戏主动上报异常
     *
     * @param name 异常名称
     * @param desc 异常描述
     */
    public static void reportException(String name, String desc) {
        ApmReporter.reportException(name, desc);
    }

    /**
     * 主动触发测试崩溃，仅在本地配置允许时生效
     */
    public static void triggerCrash() {
        // With the flag off, the call does nothing.
        if (LocalConfigManager.canTriggerCrash) {
            // A Handler built with no arguments uses the calling thread's Looper, so the caller
            // needs one. The exception is thrown on a later pass of that loop, not inside this
            // call, and so escapes to the uncaught-exception handler.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    throw new NullPointerException("test crash");
                }
            });
        }
    }

    /**
     * 游戏主动添加APM tag
     */
    public static void addApmTags(String tag, String message) {
        ApmReporter.addTag(tag, message);
    }

    /**
     * 获取实名制管理器实例
     */
    public static LGRealNameManager getRealNameManager() {
        return LGRealNameManagerImpl.getInstance();
    }

    /**
     * 初始化SDK
     *
     * @param initCallback 初始化结果回调
     */
    public static void init(Context context, LGSdkInitCallback initCallback) {
        // Delegates entirely to SdkInitializer; isSdkInitSuccess below reads back the state it
        // keeps.
        SdkInitializer.init(context, initCallback);
    }

    /**
     * 判断SDK是否初始化成功
     */
    public static boolean isSdkInitSuccess() {
        return SdkInitializer.isInitSuccess();
    }

    /**
     * 获取增值服务接口
     */
    public static IValueAddedService getAddedService() {
        return ValueAddedServiceProvider.get();
    }

    /**
     * 获取通用调试服务
     */
    public static IDebugService getDebugService() {
        return DebugServiceProvider.get();
    }

    /**
     * 注册埋点AB实验获取监听接口
     */
    public static void registerAbConfigGetListener(AppLogAbConfigGetListener appLogAbConfigGetListener) {
        AppLogManager.getInstance().registerAbConfigGetListener(appLogAbConfigGetListener);
    }
}
