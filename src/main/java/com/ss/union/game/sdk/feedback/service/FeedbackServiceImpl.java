/*
 * Opens the user-feedback page through a lazily created singleton, first checking that a user is
 * logged in and reporting the outcome to an optional callback.
 */
package com.ss.union.game.sdk.feedback.service;

import android.app.Activity;

import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.feedback.LGSDKFeedbackService;
import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;
import com.ss.union.game.sdk.feedback.fragment.LGUserFeedbackFragment;

/**
 * 反馈服务实现，提供打开用户反馈页面的功能
 */
public class FeedbackServiceImpl implements LGSDKFeedbackService {

    /**
     * Remains null until the first getInstance call creates the single shared instance.
     */
    private static FeedbackServiceImpl instance = null;

    /**
     * 私有构造方法，防止外部实例化
     */
    private FeedbackServiceImpl() {
    }

    /**
     * 获取反馈服务实例
     *
     * @return 反馈服务实例，首次调用时创建
     */
    public static FeedbackServiceImpl getInstance() {
        if (instance == null) {
            synchronized (FeedbackServiceImpl.class) {
                // The second null check, made while holding the class lock, keeps two threads that
                // both passed the first check from each creating an instance.
                if (instance == null) {
                    instance = new FeedbackServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 打开用户反馈页面
     *
     * @param activity 当前Activity
     * @param callback 打开反馈页面的回调，可为null（不关注打开结果）
     */
    @Override
    public void openUserFeedback(Activity activity, LGUserFeedbackCallback callback) {
        // 检查用户登录状态
        if (LGAccountDataUtil.isLogined()) {
            // 已登录，打开反馈页面
            LGUserFeedbackFragment.show(activity, callback);
            
            // 执行成功回调
            if (callback != null) {
                // Reported right after LGUserFeedbackFragment.show returns; a caller who is not
                // logged in gets error -4001 instead.
                callback.onOpenSuccess();
            }
        } else {
            // 未登录，返回错误
            if (callback != null) {
                callback.onOpenFail(-4001, "当前未登录，请先登录");
            }
        }
    }
}
