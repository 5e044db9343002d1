/*
 * Stand-in for androidx.viewbinding.ViewBinding, which is not served on Maven Central (only
 * Google's repository has it). It holds the one method the binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
