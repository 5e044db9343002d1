/*
 * Stand-in for androidx.constraintlayout.widget.ConstraintLayout. Maven Central serves it only as
 * an AAR whose classes read its own styleable resources and need the appcompat and core AARs
 * merged into R, which this build cannot do. Its layouts here only hold views, so the plainest
 * layout that can hold them is used: a FrameLayout with the inflation constructors. Constraint
 * attributes in the layouts are ignored.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
