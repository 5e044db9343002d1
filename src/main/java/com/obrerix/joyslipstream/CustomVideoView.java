package com.obrerix.joyslipstream;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The player view of activity_disp_video_jh; a plain VideoView.
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
