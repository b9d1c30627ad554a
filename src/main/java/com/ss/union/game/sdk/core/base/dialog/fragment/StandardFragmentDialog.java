/*
 * Shows a dialog page built from a StandardDialogParams. show fills in the params and the
 * listener, then hands the page to OperationBuilder. initView sets each text and hides the buttons
 * that the params turn off. initListener sends the enhance, weakness and close clicks to the
 * listener, and handles the back click itself. initView reads params directly, so params must be
 * set before it runs; show is the path that sets it.
 */
package com.ss.union.game.sdk.core.base.dialog.fragment;

import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;

/** A dialog page: title, description, a main (enhance) button, and the weakness, close and back buttons its params enable. */
public class StandardFragmentDialog extends BaseFragment {
    private StandardDialogParams params;
    private StandardDialogListenerAdapter listener;

    /** A null listener gets the default handling: every button ends the dialog. */
    public static void show(StandardDialogParams params, StandardDialogListenerAdapter listener) {
        StandardFragmentDialog dialog = new StandardFragmentDialog();
        dialog.params = params;
        // The default adapter closes the dialog on each of the three clicks it handles, so a
        // dialog shown without a listener can still be ended.
        dialog.listener = listener == null ? new StandardDialogListenerAdapter() : listener;
        new OperationBuilder(dialog).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_standard_dialog";
    }

    /**
     * Finds a TextView by its resource name. It sets the text only when text is not null, which
     * keeps the layout's own text otherwise. GONE hides the view and also frees the space it took.
     */
    private TextView view(String id, String text, boolean shown) {
        TextView view = findViewById(ResourceUtils.getIdByName(id));
        if (text != null) {
            view.setText(text);
        }
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    protected void initView() {
        view("lg_dialog_title", params.title, true);
        view("lg_dialog_description", params.description, true);
        view("lg_dialog_enhance_btn", params.enhanceBtnText, true);
        view("lg_dialog_weakness_btn", params.weaknessBtnText, params.weaknessBtnEnable);
        // Close and back get no text. Passing null leaves their layout content as it is, and only
        // their visibility follows the params.
        view("lg_dialog_close", null, params.closeBtnEnable);
        view("lg_dialog_back", null, params.backBtnEnable);
    }

    @Override
    protected void initListener() {
        // The click listeners need the dialog as the argument. Inside an anonymous listener, this
        // would be the View.OnClickListener, not the dialog.
        final StandardFragmentDialog dialog = this;
        findViewById(ResourceUtils.getIdByName("lg_dialog_enhance_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEnhanceBtnClick(dialog);
            }
        });
        findViewById(ResourceUtils.getIdByName("lg_dialog_weakness_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWeaknessBtnClick(dialog);
            }
        });
        findViewById(ResourceUtils.getIdByName("lg_dialog_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick(dialog);
            }
        });
        findViewById(ResourceUtils.getIdByName("lg_dialog_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back click goes to the page's own back() and never reaches the listener.
                back();
            }
        });
    }
}
