/*
 * Runs the feedback page. loadData fetches the feedback types and adds one radio button per name.
 * The add button asks the system for an image. onActivityResult copies the picked image into the
 * cache directory and uploads it, and every returned link goes into pictureLinks, which
 * showPictures turns into thumbnails. submit checks that a type is chosen and some content is
 * entered. It then sends the type text, the content, the phone and the links joined with commas.
 * Success closes the page; every failure here shows a toast and leaves the page open.
 */
package com.ss.union.game.sdk.feedback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.glide.Glide;
import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;
import com.ss.union.game.sdk.feedback.module.FeedbackTypeList;
import com.ss.union.game.sdk.feedback.module.UploadedImage;
import com.ss.union.game.sdk.feedback.network.FeedbackApi;
import com.ss.union.game.sdk.feedback.network.ResultCallback;
import com.ss.union.game.sdk.feedback.picture.wall.PictureWallFragment;
import com.ss.union.game.sdk.feedback.picture.wall.PictureWallListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 用户反馈页：选类型、填内容、选填手机号、上传图片，然后提交 */
public class LGUserFeedbackFragment extends BaseFragment {
    /**
     * Request code for the image pick; onActivityResult ignores results that carry any other code.
     */
    private static final int REQUEST_PICK_PICTURE = 1001;
    private RadioGroup typeGroup;
    private EditText contentView;
    private EditText phoneView;
    private LinearLayout pictureList;
    /**
     * Links of the uploaded pictures, in upload order. Pictures are only added by uploads and only
     * removed through the picture wall's result.
     */
    private final ArrayList<String> pictureLinks = new ArrayList<>();

    public static void show(Activity activity, LGUserFeedbackCallback callback) {
        new OperationBuilder(new LGUserFeedbackFragment()).show(activity);
    }

    private static int id(String name) {
        return ResourceUtils.getIdByName(name);
    }

    private static void toast(String msg) {
        ToastUtils.getInstance().toast(msg);
    }

    @Override
    protected String getLayoutId() {
        return "lg_feedback_fragment_user_feedback";
    }

    @Override
    protected void initView() {
        typeGroup = findViewById(id("lg_feedback_types"));
        contentView = findViewById(id("lg_feedback_content"));
        phoneView = findViewById(id("lg_feedback_phone"));
        pictureList = findViewById(id("lg_feedback_pictures"));
    }

    @Override
    protected void initListener() {
        findViewById(id("lg_feedback_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        findViewById(id("lg_feedback_add_picture")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the player pick any image through the system. The result comes back to
                // onActivityResult under REQUEST_PICK_PICTURE.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PICTURE);
            }
        });
        findViewById(id("lg_feedback_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void loadData() {
        FeedbackApi.fetchFeedbackList(new ResultCallback<FeedbackTypeList>() {
            @Override
            public void onSuccess(FeedbackTypeList result) {
                // submit later finds the chosen button through the group's checked id and sends
                // that button's text as the type.
                for (String name : result.names) {
                    RadioButton button = new RadioButton(typeGroup.getContext());
                    button.setText(name);
                    typeGroup.addView(button);
                }
            }

            @Override
            public void onError(int code, String message) {
                // If the list cannot be loaded, there are no type buttons, so submit keeps asking
                // the player to choose a type.
                toast(message);
            }
        });
    }

    /** The picked picture is copied to a file and uploaded; its link joins the list. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stops on another request code, a cancelled pick, or a result with no picked uri, and
        // leaves the list unchanged.
        if (requestCode != REQUEST_PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The copy goes into the app's cache directory, under a name built from the current time
        // in milliseconds.
        File file = new File(getActivity().getCacheDir(), "lg_feedback_" + System.currentTimeMillis());
        // try-with-resources closes both streams, also when the copy fails.
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop. For example, a
            // 20000-byte image read in full buffers is written as 8192, 8192 and 3616 bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // A failed copy shows a toast and uploads nothing.
            toast(ResourceUtils.getString("lg_feedback_picture_fail"));
            return;
        }
        // Each pick uploads one file. Every returned image adds its url to the list before the
        // thumbnails are redrawn.
        FeedbackApi.uploadImages(Collections.singletonList(file), new ResultCallback<List<UploadedImage>>() {
            @Override
            public void onSuccess(List<UploadedImage> images) {
                for (UploadedImage image : images) {
                    pictureLinks.add(image.url);
                }
                showPictures();
            }

            @Override
            public void onError(int code, String message) {
                toast(message);
            }
        });
    }

    /** Thumbnails of the uploaded pictures; a tap opens them in the picture wall to review or delete. */
    private void showPictures() {
        // Rebuilds the whole row each time, so the thumbnails match pictureLinks after every add
        // or delete.
        pictureList.removeAllViews();
        for (int i = 0; i < pictureLinks.size(); i++) {
            // A final copy of the loop index for the click listener, so the wall opens at the
            // tapped picture.
            final int position = i;
            ImageView picture = new ImageView(pictureList.getContext());
            pictureList.addView(picture, new LinearLayout.LayoutParams(UIUtils.dip2Px(64), UIUtils.dip2Px(64)));
            Glide.with(picture).load(pictureLinks.get(i)).into(picture);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wall gets a copy of the list, so its edits reach this page only through
                    // onResult.
                    PictureWallFragment.showPictureWall(true, position, new ArrayList<>(pictureLinks),
                            new PictureWallListener() {
                                @Override
                                public void onResult(List<String> remaining, List<String> deleted) {
                                    // Only the deleted links are removed, and removeAll drops
                                    // every copy of each one; the row is then redrawn.
                                    pictureLinks.removeAll(deleted);
                                    showPictures();
                                }
                            });
                }
            });
        }
    }

    private void submit() {
        // With nothing checked, the checked id is -1 (NO_ID); the resulting null type is caught by
        // the check below.
        RadioButton type = findViewById(typeGroup.getCheckedRadioButtonId());
        String content = contentView.getText().toString().trim();
        // The type is checked before the content, so when both are missing the player is asked for
        // the type first.
        if (type == null) {
            toast(ResourceUtils.getString("lg_feedback_choose_type"));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            toast(ResourceUtils.getString("lg_feedback_input_content"));
            return;
        }
        // The phone is optional and sent trimmed, possibly empty. Pictures go as one comma-joined
        // string: links a and b become "a,b", and an empty list gives "".
        FeedbackApi.submitFeedback(type.getText().toString(), content, phoneView.getText().toString().trim(),
                TextUtils.join(",", pictureLinks), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        toast(ResourceUtils.getString("lg_feedback_submit_success"));
                        // Only a successful submit closes the page; on an error the input stays
                        // for another try.
                        close();
                    }

                    @Override
                    public void onError(int code, String message) {
                        toast(message);
                    }
                });
    }
}
