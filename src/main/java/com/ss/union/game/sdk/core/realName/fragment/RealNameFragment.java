/*
 * Runs the real-name page. newInstance puts the scene and the close-button flag into the arguments
 * and keeps the callback in a field. initData records the page in the static openWindow. submit
 * posts the name and ID number together with the current account's open id and token. On success,
 * the stored user is marked verified with its adult flag, the callback hears onSuccess, and the
 * page closes. A network error only shows its message and leaves the page open. The close button
 * and failOpenWindow report onFail instead. Every path clears the callback field before calling
 * it, so the callback is told at most once.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

import org.json.JSONObject;

/** The real-name page: name and ID number, checked by the server. Its callback hears one outcome. */
public class RealNameFragment extends BaseFragment {
    public static final String KEY_SCENE = "scene";
    public static final String KEY_SHOW_CLOSE_BTN = "show_close_btn";
    /**
     * The only page that failOpenWindow reaches. A newer page replaces it in initData, and
     * onDestroy clears it only while it still points at the page being destroyed.
     */
    private static RealNameFragment openWindow;
    /**
     * Becomes null once an outcome has been reported, so any later success or failure finds
     * nothing to call.
     */
    private LGRealNameCallback callback;
    private boolean showCloseBtn;
    private EditText nameInput;
    private EditText idInput;
    private TextView errorView;

    /**
     * Pages opened through show always have the close button visible.
     */
    public static void show(int scene, LGRealNameCallback callback) {
        new OperationBuilder(newInstance(scene, true, callback)).show();
    }

    public static RealNameFragment newInstance(int scene, boolean showCloseBtn, LGRealNameCallback callback) {
        RealNameFragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SCENE, scene);
        bundle.putBoolean(KEY_SHOW_CLOSE_BTN, showCloseBtn);
        fragment.setArguments(bundle);
        fragment.callback = callback;
        return fragment;
    }

    /** Fails the callback of the page open now, if any. */
    public static void failOpenWindow(int errorCode, String errorMsg) {
        if (openWindow != null) {
            openWindow.fail(errorCode, errorMsg);
        }
    }

    @Override
    protected String getLayoutId() {
        return "lg_real_name_fragment";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // Only the close-button flag is read here, and the page is accepted whatever else the
        // arguments hold.
        showCloseBtn = arguments.getBoolean(KEY_SHOW_CLOSE_BTN);
        return true;
    }

    @Override
    protected void initView() {
        nameInput = findViewById(ResourceUtils.getIdByName("lg_real_name_et_name"));
        idInput = findViewById(ResourceUtils.getIdByName("lg_real_name_et_id"));
        errorView = findViewById(ResourceUtils.getIdByName("lg_real_name_error"));
        findViewById(ResourceUtils.getIdByName("lg_real_name_close")).setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
        // The back button appears only when the base fragment's canShowBack returns true.
        findViewById(ResourceUtils.getIdByName("lg_real_name_back")).setVisibility(canShowBack() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        // From here on, this page is the target of failOpenWindow, until it is destroyed or a
        // newer page registers itself.
        openWindow = this;
    }

    @Override
    protected void initListener() {
        findViewById(ResourceUtils.getIdByName("lg_real_name_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        findViewById(ResourceUtils.getIdByName("lg_real_name_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts as a cancel: the callback hears -1 before the page closes.
                fail(-1, "取消实名认证");
                close();
            }
        });
        findViewById(ResourceUtils.getIdByName("lg_real_name_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The old error text is cleared first, so a message from an earlier try does not stay on
        // screen during this one.
        errorView.setText("");
        // The name and ID number are trimmed of outer spaces. The open id and token tie the check
        // to the logged-in account.
        CoreNetClient.post(CoreUrls.RealName.URL_REAL_NAME)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("name", nameInput.getText().toString().trim())
                .param("id_number", idInput.getText().toString().trim())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        // is_adult is read from the response's data object, and a missing flag
                        // reads as false.
                        boolean adult = response.data.optJSONObject("data").optBoolean("is_adult");
                        User user = LGAccountDataUtil.getCurrentUserLocal();
                        // With no stored user, the local record is left alone, but the callback is
                        // still told of the success.
                        if (user != null) {
                            user.identity_validated = true;
                            user.is_adult = adult;
                            LGAccountDataUtil.saveUserData(user);
                        }
                        // The callback is taken and the field cleared before it is called. A later
                        // close click or failOpenWindow therefore finds null and cannot report a
                        // second outcome.
                        LGRealNameCallback done = callback;
                        callback = null;
                        if (done != null) {
                            done.onSuccess(true, adult);
                        }
                        // Only a success closes the page; the error path below leaves it open.
                        close();
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        // A failed check keeps the page open with the server's message shown. The
                        // callback is not told, so the player can correct the input and submit
                        // again.
                        errorView.setText(response.message());
                    }
                });
    }

    /**
     * Does nothing once an outcome has been reported, because the callback field is null by then.
     */
    private void fail(int errorCode, String errorMsg) {
        LGRealNameCallback done = callback;
        callback = null;
        if (done != null) {
            done.onFail(errorCode, errorMsg);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static slot only while it still holds this page. This keeps the destruction
        // of an older page from unregistering a newer one.
        if (openWindow == this) {
            openWindow = null;
        }
        super.onDestroy();
    }
}
