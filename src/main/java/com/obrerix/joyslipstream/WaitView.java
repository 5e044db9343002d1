package com.obrerix.joyslipstream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The waiting view of the grid and gallery layouts; a plain view.
 */
public class WaitView extends View {

    public WaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
