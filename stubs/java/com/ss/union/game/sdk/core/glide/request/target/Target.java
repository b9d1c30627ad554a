// Stand-in for the image loader's Target (the relocated Glide the SDK ships).
package com.ss.union.game.sdk.core.glide.request.target;

public interface Target<R> {
    void onResourceReady(R resource);
}
