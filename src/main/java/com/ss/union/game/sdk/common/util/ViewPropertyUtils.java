/*
 * Wraps one view for fluent setup: each setter returns this, and setters that need a TextView do
 * nothing on other views.
 */
package com.ss.union.game.sdk.common.util;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

/** Chained setters on one view. */
public class ViewPropertyUtils {
    private final View view;

    public ViewPropertyUtils(View view) {
        this.view = view;
    }

    public ViewPropertyUtils click(View.OnClickListener listener) {
        // Each listener is wrapped in AntiShakeClickListener, so taps less than 500 ms apart reach
        // it only once.
        view.setOnClickListener(new AntiShakeClickListener(listener));
        return this;
    }

    public ViewPropertyUtils underLine() {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The flag is ORed in, so paint flags already set, such as strike-through, stay set.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        return this;
    }

    public ViewPropertyUtils text(String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public View getView() {
        return view;
    }
}
