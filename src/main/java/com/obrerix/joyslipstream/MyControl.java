package com.obrerix.joyslipstream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The control view of the play layouts; it draws nothing of its own.
 */
public class MyControl extends View {

    public MyControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
