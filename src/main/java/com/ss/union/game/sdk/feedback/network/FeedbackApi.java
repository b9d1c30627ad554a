/*
 * Wraps the user-feedback HTTP endpoints: fetching feedback types, unread counts and threads,
 * submitting feedback, uploading images, reading a thread, marking a reply helpful and replying.
 * Each public method builds a request through CoreNetClient and dispatches it with api(), passing
 * an anonymous ICoreNetCallback whose overrides cast the request to its concrete GET or POST type
 * and forward to local handleError and handleSuccess helpers. Every POST carries app_id, open_id
 * and login_token. The POST handlers accept a response only when its "message" field is exactly
 * "success", then parse the payload into a model object for the ResultCallback. Most methods first
 * run checkPrecondition and stop early when it reports an error.
 */
package com.ss.union.game.sdk.feedback.network;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.feedback.module.FeedbackThread;
import com.ss.union.game.sdk.feedback.module.LGFeedbackStatus;
import com.ss.union.game.sdk.feedback.module.ThreadDetail;
import com.ss.union.game.sdk.feedback.module.FeedbackTypeList;
import com.ss.union.game.sdk.feedback.module.UploadedImage;
import com.ss.union.game.sdk.v.core.VGameCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户反馈网络API
 */
public class FeedbackApi {

    /**
     * 获取反馈类型列表
     *
     * @param callback 回调
     */
    public static void fetchFeedbackList(final ResultCallback<FeedbackTypeList> callback) {
        // Sends a GET with app_id as a URL parameter and no network or SDK-init check; the result
        // reaches the callback later through the anonymous handler.
        CoreNetClient.get(ApiEndpoints.FEEDBACK_TYPES_URL)
                .urlParam("app_id", AppIdManager.lgAppID())
                .api(new ICoreNetCallback(){
                    // The override receives the untyped ICoreNetRequest, so it casts to
                    // ACoreRequestGet to reach the typed helper; every method below uses the same
                    // pattern with ACoreRequestPost.
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestGet) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestGet) request, response);
                    }

                    void handleError(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        // The base handling runs before the caller's callback is told about the
                        // failure.
                        super.onNetError(request, response);
                        if (callback != null) {
                            callback.onError(response.code(), response.message());
                        }
                    }

                    void handleSuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        super.onNetSuccess(request, response);
                        if (callback != null) {
                            JSONObject jsonObject = response.data;
                            // optJSONArray gives null when "data" is missing or is not an array;
                            // that case becomes error 10007 instead of handing null to parse.
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            if (dataArray == null) {
                                callback.onError(10007, "网络请求失败，请重试(100017)");
                            } else {
                                FeedbackTypeList feedbackList = new FeedbackTypeList();
                                feedbackList.parse(dataArray);
                                callback.onSuccess(feedbackList);
                            }
                        }
                    }
                });
    }

    /**
     * 获取反馈状态
     *
     * @param callback 回调
     */
    public static void getFeedbackStatus(final ResultCallback<LGFeedbackStatus> callback) {
        // A true result means checkNetwork or checkSdkInit has already called onError, so the
        // method returns without sending a request.
        if(checkPrecondition(callback)) {
            return;
        }
      // The open_id and login_token values are read from LGAccountDataUtil each time the method is
      // called, so they reflect the account signed in at that moment.
      CoreNetClient.post(ApiEndpoints.FEEDBACK_STATUS_URL)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback(){
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        if (callback != null) {
                            callback.onError(response.code(), response.message());
                        }
                    }

                    void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);

                        // optString returns an empty string when "message" is absent, so a missing
                        // field and any text other than "success" both become error -202, and no
                        // parsing is attempted.
                        if (!"success".equals(response.data.optString("message"))) {
                            if (callback != null) {
                                callback.onError(-202, "系统错误，请稍后再试");
                            }
                            return;
                        }
                        try {
                            // optJSONObject returns null when "data" is missing, and the optInt
                            // call on it then throws inside the try, ending as error -1. Missing
                            // counts default to 0: {"unread_thread_count":2} yields a status of
                            // (2, 0).
                            JSONObject jsonObject = response.data.optJSONObject("data");
                            int unreadThreadCount = jsonObject.optInt("unread_thread_count");
                            int unreadReplyCount = jsonObject.optInt("unread_reply_count");

                            LGFeedbackStatus status = new LGFeedbackStatus(unreadThreadCount, unreadReplyCount);
                            if (callback != null) {
                                callback.onSuccess(status);
                            }
                        } catch (Exception e) {
                            // Any exception thrown while reading the payload or building the
                            // status is reported as error -1 carrying the exception's message.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError(-1,  e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 获取反馈内容列表
     *
     * @param callback 回调
     */
    public static void getFeedbackThreads(final ResultCallback<List<FeedbackThread>> callback) {
        if(checkPrecondition(callback)) {
            return;
        }
      // Same request shape and precondition as getFeedbackStatus, against the thread-list
      // endpoint.
      CoreNetClient.post(ApiEndpoints.THREAD_LIST_URL)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback(){
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    // These handlers forward straight to the callback without calling the base
                    // onNetError or onNetSuccess.
                    void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (callback != null) {
                            callback.onError(response.code(), response.message());
                        }
                    }

                    void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (!"success".equals(response.data.optString("message"))) {
                            if (callback != null) {
                                callback.onError(-202, "系统错误，请稍后再试");
                            }
                            return;
                        }
                        try {
                            JSONObject jsonObject = response.data.optJSONObject("data");
                            JSONArray array = jsonObject.optJSONArray("threads");
                            // Conversion of the "threads" array happens inside the try, so a
                            // missing "data" object or a failure in parseList reaches the caller
                            // as error -1.
                            List<FeedbackThread> threads = FeedbackThread.parseList(array);
                            if (callback != null) {
                                callback.onSuccess(threads);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError(-1,  e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Returns true when it has reported error -205 because no network is available; true means
     * "stop", which is the sense checkPrecondition relies on.
     */
    protected static <T> boolean checkNetwork(ResultCallback<T> callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            callback.onError(-205, "请检查网络连接");
            return true;
        }
        return false;
    }

    /**
     * Returns true after reporting error -204 when VGameCore does not report a successful SDK
     * init.
     */
    protected static <T> boolean checkSdkInit(ResultCallback<T> callback) {
        if (!VGameCore.isSdkInitSuccess()) {
            callback.onError(-204, "SDK还未初始化完成");
            return true;
        }
        return false;
    }

    /**
     * 提交用户反馈信息
     *
     * @param type       反馈类型名称
     * @param content    反馈内容
     * @param number     手机号，可为null
     * @param imageLinks 图片链接，可为null
     * @param callback   回调
     */
    public static void submitFeedback(String type,
                                      String content,
                                      String number,
                                      String imageLinks,
                                      final ResultCallback callback) {
        // No precondition check runs before this request. A null phone number or image string is
        // replaced with "", so the mobile_phone and images keys are always sent.
        CoreNetClient.post(ApiEndpoints.SUBMIT_FEEDBACK_URL)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .param("feedback_type_name", type)
                .param("content", content)
                .param("mobile_phone", number == null ? "" : number)
                .param("images", imageLinks == null ? "" : imageLinks)
                .api(new ICoreNetCallback(){
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (callback != null) {
                            callback.onError(response.code(), response.message());
                        }
                    }

                    // Only a "message" of exactly "success" counts, as in the other calls. The
                    // callback receives null as there is no payload.
                    void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        // Unlike the other POST success handlers except the status one, this calls
                        // the base success handling before checking the message.
                        super.onNetSuccess(request, response);
                        if (!"success".equals(response.data.optString("message"))) {
                            if (callback != null) {
                                callback.onError(-202, "系统错误，请稍后再试");
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });

    }

    /**
     * 上传图片
     *
     * @param images   图片列表
     * @param callback api返回
     */
    public static void uploadImages(List<File> images, final ResultCallback<List<UploadedImage>> callback) {
        // Stops before building the request when the network or SDK-init check has already
        // reported an error.
        if(checkPrecondition(callback)) {
            return;
        }
      CoreNetClient.post(ApiEndpoints.UPLOAD_IMAGES_URL)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
              .param("images", images)
             .api(new ICoreNetCallback(){
                @Override
                public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                    handleError((ACoreRequestPost) request, response);
                }

                @Override
                public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                    handleSuccess((ACoreRequestPost) request, response);
                }

                void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    if (callback != null) {
                        callback.onError(response.code(), response.message());
                    }
                }

                void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    if (!"success".equals(response.data.optString("message"))) {
                        if (callback != null) {
                            callback.onError(-202, "系统错误，请稍后再试");
                        }
                        return;
                    }
                    // The list is filled completely before the callback fires, so a parse failure
                    // on any element reports -1 and no partial list is delivered.
                    List<UploadedImage> images = new ArrayList<>();
                    try {
                        JSONObject jsonObject = response.data;
                        JSONArray array = jsonObject.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject imgObject = array.optJSONObject(i);

                            UploadedImage img = new UploadedImage();
                            img.parse(imgObject);
                            images.add(img);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(-1, e.getMessage());
                        }
                        // Returning here keeps the success callback from firing after an error has
                        // been reported.
                        return;
                    }
                    // The callback is invoked without a null check here.
                    callback.onSuccess(images);
                }
            });
    }

    /**
     * 获取对话详情
     *
     * @param threadID 对话id
     * @param callback 回调
     */
    public static void getThreadDetail(long threadID, final ResultCallback<ThreadDetail> callback) {
        if(checkPrecondition(callback)) {
            return;
        }
      CoreNetClient.post(ApiEndpoints.THREAD_DETAIL_URL)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .param("thread_id", String.valueOf(threadID))
              .api(new ICoreNetCallback(){
                @Override
                public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                    handleError((ACoreRequestPost) request, response);
                }

                @Override
                public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                    handleSuccess((ACoreRequestPost) request, response);
                }

                void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    if (callback != null) {
                        callback.onError(response.code(), response.message());
                    }
                }

                void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    if (!"success".equals(response.data.optString("message"))) {
                        if (callback != null) {
                            callback.onError(-202, "系统错误，请稍后再试");
                        }
                        return;
                    }

                    JSONObject jsonObject = response.data;
                    ThreadDetail threadDetail = new ThreadDetail();
                    // optString converts the "data" value to text, so a JSON object arrives at
                    // parse as its serialized form, and a missing field arrives as an empty
                    // string.
                    threadDetail.parse(jsonObject.optString("data"));
                    callback.onSuccess(threadDetail);
                }
            });
    }

    /**
     * 标记是否有帮助
     *
     * @param threadID id
     * @param helpful  有无帮助
     * @param callback 回调
     */
    public static void markReplyHelpful(long threadID, boolean helpful, final ResultCallback<Boolean> callback) {
        if(checkPrecondition(callback)) {
            return;
        }
        CoreNetClient.post(ApiEndpoints.MARK_HELPFUL_URL)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .param("thread_id", String.valueOf(threadID))
                .param("is_helpful", String.valueOf(helpful))
                .api(new ICoreNetCallback() {
                @Override
                public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                    handleError((ACoreRequestPost) request, response);
                }

                @Override
                public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                    handleSuccess((ACoreRequestPost) request, response);
                }

                void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    if (callback != null) {
                        callback.onError(response.code(), response.message());
                    }
                }

                void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    if (!"success".equals(response.data.optString("message"))) {
                        if (callback != null) {
                            callback.onError(-202, "系统错误，请稍后再试");
                        }
                        return;
                    }
                    if (callback != null) {
                        // The success value is always true; a rejected request is reported through
                        // onError, never as false.
                        callback.onSuccess(true);
                    }
                }
            });
    }

    /**
     * 回复消息
     *
     * @param threadID 对话id
     * @param content  内容
     * @param images   图片
     * @param callback 回调
     */
    public static void replyToThread(long threadID, String content, String[] images, final ResultCallback<Boolean> callback) {
        if(checkPrecondition(callback)) {
            return;
        }
        // The request is kept in a variable so that the optional images parameter can be added
        // before api() dispatches it.
        ACoreRequestPost request = CoreNetClient.post(ApiEndpoints.REPLY_THREAD_URL)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .param("thread_id", String.valueOf(threadID))
                .param("content", content);
        // A null array leaves out the images key altogether, while an empty array sends it as "".
        if (images != null) {
            request.param("images", joinImages(images));
        }

        request.api(new ICoreNetCallback() {
                @Override
                public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                    handleError((ACoreRequestPost) request, response);
                }

                @Override
                public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                    handleSuccess((ACoreRequestPost) request, response);
                }

                void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    if (callback != null) {
                        callback.onError(response.code(), response.message());
                    }
                }

                void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    if (!"success".equals(response.data.optString("message"))) {
                        if (callback != null) {
                            callback.onError(-202, "系统错误，请稍后再试");
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }
            });
    }

    /**
     * Joins the entries with commas and no spaces: {"a.png", "b.png", "c.png"} becomes
     * "a.png,b.png,c.png", and an empty array gives "".
     */
    private static String joinImages(String[] images) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < images.length; i++) {
            sb.append(images[i]);
            // The separator is added only before a following element, so the result never ends
            // with a comma.
            if (i < images.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
    /**
     * The || stops at the first failing check: when offline, only -205 is reported and the
     * SDK-init check never runs.
     */
    protected static <T> boolean checkPrecondition(ResultCallback<T> callback) {
        return checkNetwork(callback) || checkSdkInit(callback);
    }

}
