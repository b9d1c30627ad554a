/*
 * The page is opened through OperationBuilder with cancelable(false), so back presses do not
 * dismiss it. Its layout is lg_anti_addiction_fragment, and the exit control is found there by
 * resource name.
 */
package com.ss.union.game.sdk.core.antiAddiction.fragment;

import android.app.Activity;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;

/** The block page: the minor cannot play now; it cannot be closed, its one button ends the game's activity. */
public class AntiAddictionFragment extends BaseFragment {
    public static void show() {
        new OperationBuilder(new AntiAddictionFragment()).cancelable(false).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_anti_addiction_fragment";
    }

    @Override
    protected void initListener() {
        findViewById(ResourceUtils.getIdByName("lg_anti_addiction_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached; a click then does
                // nothing.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
