/*
 * The age tips detail page: it is opened on top of another BaseFragment through navigation and
 * closes again with its back button.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;

public class LGAgeTipsDetailFragment extends BaseFragment {
    public static void show(BaseFragment from) {
        from.navigation(new LGAgeTipsDetailFragment());
    }

    @Override
    protected String getLayoutId() {
        return "lg_age_tips_detail";
    }

    @Override
    protected void initListener() {
        // The back control is looked up by name and used without a null check, so the
        // lg_age_tips_detail layout must define an id named lg_age_tips_detail_back.
        findViewById(ResourceUtils.getIdByName("lg_age_tips_detail_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
}
