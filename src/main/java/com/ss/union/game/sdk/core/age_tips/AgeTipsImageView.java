package com.ss.union.game.sdk.core.age_tips;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AgeTipsImageView extends ImageView {

    public AgeTipsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the badge (type: the page's style; one look here). */
    public void init(Activity activity, int type) {
        setVisibility(View.VISIBLE);
    }
}
