/*
 * Shows a list of picture paths full screen, one per page, with an "n/total" indicator, a back
 * button and an optional delete button. showPictureWall packs the options into a Bundle, creates
 * the fragment, registers a listener and shows it through OperationBuilder. onCreate reads that
 * Bundle, then initView builds the pager on the same path list that the delete action changes.
 * Each time a page becomes primary, a delayed task checks the height of its image to pick an
 * opaque or translucent indicator bar. On destroy, every registered listener gets the remaining
 * and deleted paths.
 */
package com.ss.union.game.sdk.feedback.picture.wall;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.glide.Glide;
import com.ss.union.game.sdk.core.glide.load.DataSource;
import com.ss.union.game.sdk.core.glide.load.engine.GlideException;
import com.ss.union.game.sdk.core.glide.request.RequestListener;
import com.ss.union.game.sdk.core.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureWallFragment extends BaseFragment {
    public static final String KEY_STATUS_COLOR = "status_color";
    public static final String KEY_PICTURE_PATHS = "picture_paths";
    public static final String KEY_INIT_POSITION = "init_position";
    public static final String KEY_SHOW_DELETE = "show_delete";
    /**
     * Tag key under which each page's ImageView keeps its own path, so deleteCurrentPicture can
     * tell which path the visible page shows.
     */
    private static final int TAG_PICTURE_ID = ResourceUtils.getIdByName("lg_feedback_picture_wall_picture_id");
    private ViewPager viewPager;
    private View indicatorBar;
    private View backView;
    private View deleteView;
    private TextView indicatorText;

    private PictureAdapter adapter;
    private boolean showDelete = false;
    /**
     * Replaced in onCreate by the list from the arguments. The adapter is given this same
     * reference, so removals here change what the adapter counts.
     */
    private List<String> picturePaths = new ArrayList<>();
    /**
     * Paths removed with the delete button, in the order they were removed. They are reported to
     * listeners together with the remaining paths.
     */
    private List<String> deletedPaths = new ArrayList<>();

    private Integer statusColor = null;

    private int initPosition = 0;
    /**
     * The page object and position most recently passed to setPrimaryItem. currentPosition stays
     * -1 until a page has become primary.
     */
    private Object currentView;
    /**
     * The bar-colour task that is posted but has not run yet. It is cleared when the task starts.
     */
    private Runnable pendingRunnable = null;
    private int currentPosition = -1;

    private List<PictureWallListener> resultListeners = new ArrayList<>();

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return false;
    }

    @Override
    protected String getLayoutId() {
        return "lg_feedback_fragment_picture_wall";
    }

    private void setTranslucentIndicatorBar() {
        // ARGB hex: black with a partly transparent alpha, the same value statusBarColor returns.
        int color = Color.parseColor("#B2000000");
        indicatorBar.setBackgroundColor(color);
    }

    @Override
    protected void initView() {
        viewPager = findViewById(ResourceUtils.getIdByName("lg_picture_wall_viewpager"));
        indicatorBar = findViewById(ResourceUtils.getIdByName("lg_picture_wall_indicator_bar"));
        backView = findViewById(ResourceUtils.getIdByName("lg_feedback_wall_back"));
        deleteView = findViewById(ResourceUtils.getIdByName("lg_feedback_wall_delete"));
        indicatorText = findViewById(ResourceUtils.getIdByName("lg_feedback_wall_tv_indicator"));
        adapter = new PictureAdapter(picturePaths);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // fitStatusBar takes a ViewGroup, so it is applied to the bar's parent only when that
        // parent is one.
        if (indicatorBar.getParent() instanceof ViewGroup) {
            fitStatusBar((ViewGroup) indicatorBar.getParent());
        }
        // The pager reports a page selection only when the item changes, so with initPosition 0
        // the text would stay unset without this call. For example, initPosition 2 with 5 paths
        // shows "3/5".
        updateIndicator(initPosition);
        viewPager.setCurrentItem(initPosition);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrentPicture();
            }
        });
        deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected String statusBarColor() {
        return "#B2000000";
    }
    @Override
    protected boolean initArgument(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            // With no arguments there is nothing to show, so the fragment closes and the field
            // defaults are left in place.
            back();
            return;
        }

        picturePaths = bundle.getStringArrayList(KEY_PICTURE_PATHS);
        if (picturePaths == null || picturePaths.isEmpty()) {
            back();
            return;
        }

        // statusColor is set only when the caller passed the key; otherwise it stays null.
        if (bundle.containsKey(KEY_STATUS_COLOR)) {
            statusColor = bundle.getInt(KEY_STATUS_COLOR, Color.parseColor("#ffffff"));
        }

        initPosition = bundle.getInt(KEY_INIT_POSITION, 0);
        showDelete = bundle.getBoolean(KEY_SHOW_DELETE, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs however the wall was closed, whether by back, by cancel or by deleting the last
        // picture. Listeners therefore always see the final lists.
        notifyResultListeners();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    private void setOpaqueIndicatorBar() {
        int color = Color.parseColor("#000000");
        indicatorBar.setBackgroundColor(color);
    }

    /**
     * Does not pass a status colour. The listener is added before show, so it is already
     * registered when the fragment is destroyed. The fragment slides in from the right over a
     * transparent background and can be cancelled.
     */
    public static void showPictureWall(boolean showDelete, int initPosition, ArrayList<String> picPaths, PictureWallListener listener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_DELETE, showDelete);
        bundle.putInt(KEY_INIT_POSITION, initPosition);
        bundle.putStringArrayList(KEY_PICTURE_PATHS, picPaths);
        PictureWallFragment fragment = newInstance(bundle);
        fragment.addResultListener(listener);
        new OperationBuilder(fragment).animation(OperationBuilder.Animation.RIGHT).transparentBackground().cancelable(true).show();
    }

    public static PictureWallFragment newInstance(Bundle bundle) {
        PictureWallFragment fragment = new PictureWallFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    private void updateIndicator(int position) {
        // position is zero-based, so 1 is added: position 0 of 3 paths shows "1/3".
        indicatorText.setText(position + 1 + "/" + picturePaths.size());
    }

    /**
     * Each page is a freshly inflated item view whose ImageView loads one path. The page view
     * itself serves as the ViewPager key object.
     */
    class PictureAdapter extends PagerAdapter {
        private List<String> paths;

        public PictureAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int layout = ResourceUtils.getLayoutIdByName("lg_feedback_picture_wall_item");
            View view = LayoutInflater.from(container.getContext()).inflate(layout, container, false);
            container.addView(view);
            bindItem(view, paths.get(position));
            return view;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            currentView = object;
            currentPosition = position;
            if (object instanceof View) {
                scheduleBackgroundUpdate((View) object);
            }
        }

        private void bindItem(View view, final String path) {
            final ItemViewHolder holder = new ItemViewHolder(view);
            holder.imageView.setTag(TAG_PICTURE_ID, path);
            loadImage(holder, path);
        }

        /**
         * On failure, the reload overlay is shown; tapping it hides the overlay and calls this
         * method again with the same holder and URL. Both callbacks return false, so Glide still
         * applies its usual handling to the target.
         */
        private void loadImage(final ItemViewHolder holder, final String url) {
            Glide.with(holder.imageView).load(url).dontAnimate().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.reloadContainer.setVisibility(View.VISIBLE);
                    holder.reloadContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.reloadContainer.setVisibility(View.GONE);
                            loadImage(holder, url);
                        }
                    });
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return onImageReady(resource, model, target, dataSource, isFirstResource);
                }

                private boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.reloadContainer.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.imageView);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        public void setPaths(List<String> paths) {
            // Used after a deletion with the same list the adapter already holds.
            // notifyDataSetChanged together with getItemPosition's POSITION_NONE rebuilds the
            // pages.
            this.paths = paths;
            notifyDataSetChanged();
        }
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Reports every page as gone on each data change, so all pages are destroyed and
         * re-instantiated against the shifted list instead of keeping stale paths.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Looks up its views again from the given item view each time it is built; nothing is cached
     * on the view. Callers create a new holder whenever they need one.
     */
    static class ItemViewHolder {
        private ImageView imageView;
        RelativeLayout reloadContainer;

        ItemViewHolder(View view) {
            imageView = view.findViewById(ResourceUtils.getIdByName("lg_feedback_wall_iv_detail"));
            reloadContainer = view.findViewById(ResourceUtils.getIdByName("lg_container_reload"));
        }

        public int getImageHeight() {
            return imageView.getHeight();
        }
    }

    public void addResultListener(PictureWallListener listener) {
        this.resultListeners.add(listener);
    }

    /**
     * The try wraps the whole loop, so an exception from one listener stops the listeners after
     * it. The exception is printed, not rethrown.
     */
    public void notifyResultListeners() {
        try {
            Iterator<PictureWallListener> iterator = resultListeners.iterator();
            while (iterator.hasNext()) {
                PictureWallListener next = iterator.next();
                next.onResult(picturePaths, deletedPaths);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteCurrentPicture() {
        // Works only on the page last made primary. The path is read back from the ImageView tag
        // rather than from currentPosition.
        if (currentView instanceof View) {
            try {
                View view = (View) currentView;
                ItemViewHolder holder = new ItemViewHolder(view);
                if (holder.imageView != null) {
                    String path = (String) holder.imageView.getTag(TAG_PICTURE_ID);
                    // Removes by value, so with duplicate paths the first equal entry goes.
                    // Example: [a, b, c] with b showing gives [a, c] and deleted [b], and the
                    // indicator at position 1 becomes "2/2".
                    picturePaths.remove(path);
                    deletedPaths.add(path);
                    // Deleting the last picture closes the wall; onDestroy then reports an empty
                    // remaining list.
                    if (picturePaths == null || picturePaths.isEmpty()) {
                        back();
                        return;
                    }
                    if (currentPosition != -1) {
                        updateIndicator(currentPosition);
                    }
                    adapter.setPaths(picturePaths);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the bar-colour check 200 ms after the page becomes primary. Calls that come within
     * that window replace the pending task, so only the last one runs.
     */
    private void scheduleBackgroundUpdate(final View view) {
        if (view == null) {
            return;
        }

        if (pendingRunnable != null) {
            view.removeCallbacks(pendingRunnable);
        }
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    pendingRunnable = null;
                    // Example with screen height 2000 px and 100 dp = 300 px: an image 1500 px
                    // high gives 1800 < 2000, so the bar is opaque; an image 1800 px high gives
                    // 2100, so the bar is translucent.
                    ItemViewHolder holder = new ItemViewHolder(view);
                    // Opaque bar for short pictures, translucent bar when the picture nearly fills the screen
                    if (holder.getImageHeight() + UIUtils.dip2Px(100.0F) < UIUtils.getScreenHeight()) {
                        setOpaqueIndicatorBar();
                    } else {
                        setTranslucentIndicatorBar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        view.postDelayed(pendingRunnable, 200);
    }
}
