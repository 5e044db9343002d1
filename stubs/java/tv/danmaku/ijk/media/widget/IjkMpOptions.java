/*
 * Stand-in for the options of the drone maker's RTSP player (its own fork of a player; not
 * served on Maven Central). The stand-in player (IjkVideoView) decodes nothing, so the options
 * are only kept.
 */
package tv.danmaku.ijk.media.widget;

import java.util.LinkedHashMap;
import java.util.Map;

public class IjkMpOptions {
    private final Map<String, Object> mPlayerOptions = new LinkedHashMap<>();

    public static IjkMpOptions defaultOptions() {
        return new IjkMpOptions();
    }

    public void setPlayerOption(String name, long value) {
        mPlayerOptions.put(name, value);
    }

    public void setPlayerOption(String name, String value) {
        mPlayerOptions.put(name, value);
    }
}
