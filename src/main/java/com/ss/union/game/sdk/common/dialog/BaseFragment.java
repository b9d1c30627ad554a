package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.common.util.LoadingUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A page over the game's activity. Pages opened from one another form a flow: navigation puts a
 * page on top, back takes one off, close ends the whole flow.
 */
public abstract class BaseFragment extends Fragment {
    protected View containerView;
    private List<BaseFragment> flow = new ArrayList<>();
    private ProgressDialog loadingDialog;
    boolean transparentBackground;
    /**
     * Set by OperationBuilder: the page takes the Back key and goes back on it when true; left
     * null, the key goes on to the game.
     */
    Boolean cancelable;
    OperationBuilder.Animation animation;

    protected abstract String getLayoutId();

    /** Reads the page's arguments; false closes the page. */
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void loadData() {
    }

    protected boolean isShowStatusBar() {
        return false;
    }

    protected boolean isStatusBarDarkMode() {
        return false;
    }

    protected String statusBarColor() {
        return "#00000000";
    }

    /** Called when the page shows, and again when the page above it goes. */
    protected void onVisible() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initArgument(getArguments())) {
            close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(ResourceUtils.getLayoutIdByName(getLayoutId()), container, false);
        // Pages cover the game and take its touches.
        containerView.setClickable(true);
        if (!transparentBackground && containerView.getBackground() == null) {
            containerView.setBackgroundColor(Color.parseColor("#80000000"));
        }
        initView();
        initData();
        initListener();
        loadData();
        return containerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (cancelable != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    if (cancelable && event.getAction() == KeyEvent.ACTION_UP) {
                        back();
                    }
                    return true;
                }
            });
        }
        onVisible();
    }

    /** Pads the view by the status bar's height when this page shows the status bar. */
    protected void fitStatusBar(ViewGroup viewGroup) {
        if (!isShowStatusBar() || viewGroup == null) {
            return;
        }
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : getResources().getDimensionPixelSize(id);
        viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop() + height,
                viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
        viewGroup.setBackgroundColor(Color.parseColor(statusBarColor()));
    }

    protected <T extends View> T findViewById(int id) {
        return containerView == null ? null : (T) containerView.findViewById(id);
    }

    /** Opens the flow with this page as its first one. */
    void open(Activity activity) {
        flow.clear();
        flow.add(this);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        if (animation != null && animation != OperationBuilder.Animation.NONE) {
            transaction.setCustomAnimations(ResourceUtils.getAnimatorIdByName(
                    "lg_slide_in_" + animation.name().toLowerCase(Locale.ROOT)), 0);
        }
        transaction.add(android.R.id.content, this).commitAllowingStateLoss();
    }

    /** Puts the next page on top of this one in the same flow. */
    public void navigation(BaseFragment next) {
        FragmentManager manager = getFragmentManager();
        if (next == null || manager == null) {
            return;
        }
        next.flow = flow;
        next.transparentBackground = transparentBackground;
        flow.add(next);
        manager.beginTransaction().hide(this).add(android.R.id.content, next).commitAllowingStateLoss();
    }

    public boolean canShowBack() {
        return flow.indexOf(this) > 0;
    }

    /** Takes this page off; the page below shows again, and the flow ends with its first page. */
    public void back() {
        int index = flow.indexOf(this);
        FragmentManager manager = getFragmentManager();
        flow.remove(this);
        if (manager == null) {
            return;
        }
        final BaseFragment below = index > 0 ? flow.get(index - 1) : null;
        if (below != null) {
            manager.beginTransaction().remove(this).show(below).runOnCommit(new Runnable() {
                @Override
                public void run() {
                    below.onVisible();
                }
            }).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Ends the whole flow this page is in. */
    public void close() {
        FragmentManager manager = getFragmentManager();
        List<BaseFragment> pages = new ArrayList<>(flow);
        flow.clear();
        if (!pages.contains(this)) {
            pages.add(this);
        }
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (BaseFragment page : pages) {
            if (page.isAdded()) {
                transaction.remove(page);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void showLoading() {
        hideLoading();
        loadingDialog = LoadingUtils.showDialog();
    }

    public void hideLoading() {
        LoadingUtils.dismissDialog(loadingDialog);
        loadingDialog = null;
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
