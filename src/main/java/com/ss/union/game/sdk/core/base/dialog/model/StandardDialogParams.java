/*
 * Holds the texts and button switches that a StandardFragmentDialog reads. Each setter stores one
 * field and returns this, so calls can be chained, as in new
 * StandardDialogParams().setTitle(t).setCloseBtnEnable(true).
 */
package com.ss.union.game.sdk.core.base.dialog.model;

/** What a StandardFragmentDialog shows: texts, and which of its buttons are there. */
public class StandardDialogParams {
    /**
     * A null text leaves the layout's own text in place, because the dialog only sets texts that
     * are not null.
     */
    public String title;
    public String description;
    public String enhanceBtnText;
    public String weaknessBtnText;
    /**
     * All three switches start false, so the close, back and weakness buttons stay hidden unless a
     * setter turns them on.
     */
    public boolean closeBtnEnable;
    public boolean backBtnEnable;
    public boolean weaknessBtnEnable;

    public StandardDialogParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public StandardDialogParams setDescription(String description) {
        this.description = description;
        return this;
    }

    public StandardDialogParams setEnhanceBtnText(String enhanceBtnText) {
        this.enhanceBtnText = enhanceBtnText;
        return this;
    }

    public StandardDialogParams setWeaknessBtnText(String weaknessBtnText) {
        this.weaknessBtnText = weaknessBtnText;
        return this;
    }

    public StandardDialogParams setCloseBtnEnable(boolean closeBtnEnable) {
        this.closeBtnEnable = closeBtnEnable;
        return this;
    }

    public StandardDialogParams setBackBtnEnable(boolean backBtnEnable) {
        this.backBtnEnable = backBtnEnable;
        return this;
    }

    public StandardDialogParams setWeaknessBtnEnable(boolean weaknessBtnEnable) {
        this.weaknessBtnEnable = weaknessBtnEnable;
        return this;
    }
}
