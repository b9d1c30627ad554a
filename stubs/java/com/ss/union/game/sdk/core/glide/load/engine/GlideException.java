// Stand-in for the image loader's GlideException (the relocated Glide the SDK ships).
package com.ss.union.game.sdk.core.glide.load.engine;

public class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
