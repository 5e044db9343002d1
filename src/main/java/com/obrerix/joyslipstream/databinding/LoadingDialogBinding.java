/*
 * Wraps the loading-dialog layout's views. inflate builds the layout and passes its root to bind,
 * which checks for the image and the tip text view and wraps them together with the root. The root
 * is exposed twice, through getRoot and through dialogView, and both point to the same
 * LinearLayout.
 */
package com.obrerix.joyslipstream.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obrerix.joyslipstream.R;

public final class LoadingDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the same object as rootView; bind fills both from the one root view.
     */
    @NonNull
    public final LinearLayout dialogView;

    @NonNull
    public final ImageView img;

    @NonNull
    public final TextView tipTextView;

    private LoadingDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialogView,
            @NonNull ImageView img, @NonNull TextView tipTextView) {
        this.rootView = rootView;
        this.dialogView = dialogView;
        this.img = img;
        this.tipTextView = tipTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attaching is done by addView below, which needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.loading_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingDialogBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // The root is used as dialogView directly instead of being looked up, so it needs no
            // null check, but it must be a LinearLayout or the cast throws.
            LinearLayout dialogView = (LinearLayout) rootView;

            id = R.id.img;
            ImageView img = rootView.findViewById(id);
            if (img == null) {
                break missingId;
            }

            id = R.id.tipTextView;
            TextView tipTextView = rootView.findViewById(id);
            if (tipTextView == null) {
                break missingId;
            }

            return new LoadingDialogBinding((LinearLayout) rootView, dialogView, img, tipTextView);
        }
        // id still holds whichever of img or tipTextView was searched last, and that is the one
        // that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
