package com.ss.union.game.sdk.pay.fragment;

import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.json.JSONObject;

/** What the pay pages share: views by name, nothing to load. */
abstract class PayPageFragment extends BaseFragment {
    /** The pay result code when the player leaves without paying. */
    static final int CODE_CANCEL = -2;

    View view(String id) {
        return findViewById(ResourceUtils.getIdByName(id));
    }

    void setText(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    void onClick(String id, View.OnClickListener listener) {
        view(id).setOnClickListener(listener);
    }

    static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
