// Stand-in for the image loader's DataSource (the relocated Glide the SDK ships).
package com.ss.union.game.sdk.core.glide.load;

public enum DataSource {
    LOCAL, REMOTE
}
