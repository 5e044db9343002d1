/*
 * Stand-in for the drone maker's RTSP player (its own fork of a player; not served on Maven
 * Central). The real class loads native libraries; this plain stand-in of the drone's camera
 * stream has none to load (see IjkVideoView), so these calls do nothing.
 */
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {
    private IjkMediaPlayer() {
    }

    /** libLoader: how to load the native libraries; null means the default. Nothing is loaded. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
