/*
 * Shows a nickname dialog built from layout lg_nick_name_update. A static show stores the request
 * code and callback on a new fragment, then OperationBuilder displays it. The random button asks
 * NickNameApi for a name and puts it in the input. Confirm sends the trimmed input and, only on
 * success, passes the server's name and the request code to the callback, then closes the dialog.
 * A failure from either request shows its message as a toast and leaves the dialog open, so the
 * player can try again.
 */
package com.ss.union.game.sdk.nick.fragment;

import android.view.View;
import android.widget.EditText;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.nick.api.NickNameApi;
import com.ss.union.game.sdk.nick.callback.NickNameUpdateCallback;

/** Asks the player for a nickname: type one or take a random one, then confirm. */
public class UpdateNickNameFragment extends BaseFragment {
    private int requestCode;
    private NickNameUpdateCallback callback;
    private EditText nameView;

    public static void show(int requestCode, NickNameUpdateCallback callback) {
        UpdateNickNameFragment fragment = new UpdateNickNameFragment();
        fragment.requestCode = requestCode;
        fragment.callback = callback;
        new OperationBuilder(fragment).show();
    }

    /**
     * Adapter for callers that hold an INickNameUpdate: the request code is dropped and only the
     * name is passed on.
     */
    public static void show(int requestCode, final INickNameUpdate callback) {
        show(requestCode, new NickNameUpdateCallback() {
            @Override
            public void onNickNameUpdated(int code, String nickName) {
                callback.onNickNameUpdated(nickName);
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "lg_nick_name_update";
    }

    @Override
    protected void initView() {
        // Both click handlers read nameView, so it is looked up here from the resource id named
        // lg_nick_name_input.
        nameView = findViewById(ResourceUtils.getIdByName("lg_nick_name_input"));
    }

    @Override
    protected void initListener() {
        findViewById(ResourceUtils.getIdByName("lg_nick_name_random")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NickNameApi.requestRandomNickName(new Call() {
                    @Override
                    public void onSuccess(String nickName) {
                        // A fetched random name replaces anything typed so far; nothing is sent
                        // until the player confirms.
                        nameView.setText(nickName);
                    }
                });
            }
        });
        findViewById(ResourceUtils.getIdByName("lg_nick_name_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before sending, so "  abc " goes out as "abc". The callback
                // gets the name the server returns, not this local text.
                NickNameApi.updateNickName(nameView.getText().toString().trim(), new Call() {
                    @Override
                    public void onSuccess(String nickName) {
                        // The callback runs before close, while the dialog is still shown.
                        callback.onNickNameUpdated(requestCode, nickName);
                        close();
                    }
                });
            }
        });
    }

    /**
     * Shared error handling for both requests: subclasses supply only onSuccess, and any error
     * becomes a toast of the server's message.
     */
    private abstract static class Call implements CoreNetCallback<String> {
        @Override
        public void onError(int code, String message) {
            ToastUtils.getInstance().toast(message);
        }
    }
}
