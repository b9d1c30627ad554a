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

    /** Shows the badge; type is the style of the page it sits on (one look here). */
    public void init(Activity activity, int type) {
        setVisibility(View.VISIBLE);
    }
}
