/*
 * Binds the views of one grid cell layout. inflate creates the layout, adds it to a parent if
 * asked, and passes the root to bind. bind looks up three widgets by id in a fixed order: an
 * image, a progress bar and a caption text, followed by two more images. It wraps them with the
 * root LinearLayout and stops at the first missing view, so a returned object always has all five
 * children set.
 */
package com.obrerix.joyslipstream.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obrerix.joyslipstream.R;

public final class MyGridNodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView GridImageView1;

    @NonNull
    public final ProgressBar GridProgressBar1;

    @NonNull
    public final TextView GridTextView1;

    @NonNull
    public final ImageView selectIcon;

    @NonNull
    public final ImageView videoBg;

    /**
     * bind is the only caller, so every argument has been null-checked before it arrives.
     */
    private MyGridNodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView GridImageView1,
            @NonNull ProgressBar GridProgressBar1, @NonNull TextView GridTextView1,
            @NonNull ImageView selectIcon, @NonNull ImageView videoBg) {
        this.rootView = rootView;
        this.GridImageView1 = GridImageView1;
        this.GridProgressBar1 = GridProgressBar1;
        this.GridTextView1 = GridTextView1;
        this.selectIcon = selectIcon;
        this.videoBg = videoBg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MyGridNodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyGridNodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens through addView below, so
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.my_grid_node, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyGridNodeBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Every id is written to id before its search, so after a break out of this block id names
        // the view that was not found. Reaching the return means all five lookups succeeded.
        missingId: {
            // The resource names differ from the field names in case and underscores, for example
            // Grid_imageView1 feeds GridImageView1. Renaming an id in the layout changes the R.id
            // constant this line must reference.
            id = R.id.Grid_imageView1;
            ImageView GridImageView1 = rootView.findViewById(id);
            if (GridImageView1 == null) {
                break missingId;
            }

            id = R.id.Grid_progressBar1;
            ProgressBar GridProgressBar1 = rootView.findViewById(id);
            if (GridProgressBar1 == null) {
                break missingId;
            }

            id = R.id.Grid_textView1;
            TextView GridTextView1 = rootView.findViewById(id);
            if (GridTextView1 == null) {
                break missingId;
            }

            id = R.id.select_icon;
            ImageView selectIcon = rootView.findViewById(id);
            if (selectIcon == null) {
                break missingId;
            }

            id = R.id.video_bg;
            ImageView videoBg = rootView.findViewById(id);
            if (videoBg == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a different root type throws ClassCastException
            // instead of the missing-view error.
            return new MyGridNodeBinding((LinearLayout) rootView, GridImageView1, GridProgressBar1,
                    GridTextView1, selectIcon, videoBg);
        }
        // For example, if video_bg is absent, the first four lookups pass, id is R.id.video_bg,
        // and the message ends with that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
