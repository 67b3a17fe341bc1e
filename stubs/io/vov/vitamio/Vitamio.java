// Stand-in for the Vitamio class io.vov.vitamio.Vitamio (not served by any registry). Vitamio has
// to unpack its native decoders before use; this stand-in plays through android.media.MediaPlayer
// and has nothing to unpack, so it is always ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /** 解码库是否就绪 */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
