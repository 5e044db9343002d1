package com.obrerix.joyslipstream;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The photo index label of activity_disp_photo; a plain TextView.
 */
public class StrokeTextView extends TextView {

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
