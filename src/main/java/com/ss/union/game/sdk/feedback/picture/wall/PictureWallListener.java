/*
 * A callback that gets two lists of strings at once: the entries kept and the entries removed.
 */
package com.ss.union.game.sdk.feedback.picture.wall;

import java.util.List;

public interface PictureWallListener {
    void onResult(List<String> remaining, List<String> deleted);
}
