/*
 * Holds the link the server gives for one uploaded image, read from the url key; a missing key
 * gives an empty string.
 */
package com.ss.union.game.sdk.feedback.module;

import org.json.JSONObject;

/** 上传后的图片：服务端给出的链接 */
public class UploadedImage {
    public String url;

    public void parse(JSONObject json) {
        url = json.optString("url");
    }
}
