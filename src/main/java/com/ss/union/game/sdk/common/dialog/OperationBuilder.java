package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/** Shows a page as the first of a new flow over an activity. */
public class OperationBuilder {
    public enum Animation {
        NONE, RIGHT, BOTTOM
    }

    private final BaseFragment fragment;

    public OperationBuilder(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public OperationBuilder animation(Animation animation) {
        fragment.animation = animation;
        return this;
    }

    public OperationBuilder transparentBackground() {
        fragment.transparentBackground = true;
        return this;
    }

    public OperationBuilder cancelable(boolean cancelable) {
        fragment.cancelable = cancelable;
        return this;
    }

    public void show() {
        show(null);
    }

    /**
     * Shows the page over the given activity, or over the top one when that is null or finishing;
     * with neither, keeps it for the first activity that comes up.
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            activity = ActivityUtils.getTopActivity();
        }
        if (activity == null || activity.isFinishing()) {
            LogUtils.log("no activity yet, keeping " + fragment.getClass().getSimpleName());
            ActivityUtils.runOnNextActivity(new ActivityUtils.ForegroundListener() {
                @Override
                public void onForeground(Activity activity) {
                    fragment.open(activity);
                }

                @Override
                public void onBackground() {
                }
            });
            return;
        }
        fragment.open(activity);
    }
}
