/*
 * Robolectric tests of the picture wall. One test opens three real PNG files on the second
 * picture, deletes it, and checks that Back closes the wall and hands the callback the kept and
 * deleted paths. The other opens a path to a file that was never written and waits for that page's
 * reload area. Helpers write the images into a per-test temporary folder, look views up by
 * resource name, and find the pager page now on screen.
 */
package com.ss.union.game.sdk.feedback.picture.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.testing.Sdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureWallFragmentTest {
    /**
     * TemporaryFolder makes a fresh directory before each test and removes it afterwards, so the
     * fixed file names never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set only by the wall's callback in the first test and read after Back; the callback's lists
     * are copied into new ArrayLists.
     */
    private List<String> remaining;
    private List<String> deleted;

    /**
     * Writes a 4x4 ARGB bitmap as PNG into a new file and returns its absolute path, so the wall
     * gets an image it can decode; newFile throws if the name was already used in this test.
     */
    private String picture(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * findViewById returns null once a view has left the hierarchy, which the tests use to check
     * that the wall has closed.
     */
    private View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getIdByName(id));
    }

    /**
     * ViewPager keeps neighbouring pages as children too, so the shown page is the child whose
     * left edge, less the pager's scroll, is 0; on the second page of width W, both the scroll and
     * that page's left are W.
     */
    private View currentPage(Activity activity) {
        ViewPager pager = (ViewPager) view(activity, "lg_picture_wall_viewpager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                return page;
            }
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void opensOnTheChosenPictureDeletesAndReportsOnTheBackKey() throws Exception {
        Activity activity = Sdk.startGame();
        String first = picture("a.png"), second = picture("b.png"), third = picture("c.png");
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(first, second, third));
        // Index 1 opens the wall on the second path; the callback receives the remaining and
        // deleted paths.
        PictureWallFragment.showPictureWall(true, 1, paths, (r, d) -> {
            remaining = new ArrayList<>(r);
            deleted = new ArrayList<>(d);
        });
        Sdk.idle();
        TextView indicator = (TextView) view(activity, "lg_feedback_wall_tv_indicator");
        // The indicator is 1-based position over total, so index 1 of three reads 2/3.
        assertEquals("2/3", indicator.getText().toString());
        ImageView image = (ImageView) currentPage(activity).findViewById(ResourceUtils.getIdByName("lg_feedback_wall_iv_detail"));
        // The image view carries its path as a tag under the picture-id key, which ties the page
        // on screen to the second file.
        assertEquals(second, image.getTag(ResourceUtils.getIdByName("lg_feedback_picture_wall_picture_id")));
        // The image is set after main-looper work, so this waits for it for at most 10 s.
        Sdk.idleUntil(() -> image.getDrawable() != null);

        view(activity, "lg_feedback_wall_delete").performClick();
        Sdk.idle();
        // After the middle of three is deleted, two remain and the second position now holds
        // c.png, so it reads 2/2.
        assertEquals("2/2", indicator.getText().toString());

        Sdk.pressBack(activity);
        assertNull(view(activity, "lg_picture_wall_viewpager"));
        // Remaining keeps the original order without the deleted path.
        assertEquals(Arrays.asList(first, third), remaining);
        assertEquals(Arrays.asList(second), deleted);
    }

    @Test
    public void missingPictureShowsTheReloadArea() {
        Activity activity = Sdk.startGame();
        // A single path in a folder where no file was written, opened at index 0.
        PictureWallFragment.showPictureWall(false, 0,
                new ArrayList<>(Arrays.asList(new File(folder.getRoot(), "gone.png").getPath())), (r, d) -> { });
        Sdk.idle();
        View reload = currentPage(activity).findViewById(ResourceUtils.getIdByName("lg_container_reload"));
        assertNotNull(reload);
        // The reload area is found right away but only becomes visible once loading has failed.
        Sdk.idleUntil(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(activity, "lg_feedback_wall_delete").getVisibility());
    }
}
