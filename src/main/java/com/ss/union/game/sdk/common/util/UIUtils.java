/*
 * Converts dp to pixels with the display density, and widens a view's touch target through a
 * TouchDelegate set on its parent.
 */
package com.ss.union.game.sdk.common.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class UIUtils {
    public static int dip2Px(float dp) {
        float density = GlobalApplicationUtils.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenHeight() {
        return GlobalApplicationUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** Widens the view's touch area by the given dp on each side, through its parent. */
    public static void expandClickRegion(final View view, final int dp) {
        final View parent = (View) view.getParent();
        // A view without a parent is left unchanged.
        if (parent == null) {
            return;
        }
        // Posted so the hit rect is read after layout has given the view its bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                int px = dip2Px(dp);
                // A negative inset grows the rect: 20 dp at density 2 adds 40 px on each side.
                rect.inset(-px, -px);
                // A parent holds only one TouchDelegate, so expanding a second child of the same
                // parent replaces the first.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
