/*
 * Gives typed access to the back button, the top bar and the CustomVideoView of the
 * activity_disp_video_jh layout. Callers get an instance from either inflate overload or by
 * calling bind on an existing root; both paths run through bind. bind checks the three views in
 * order and stops with a NullPointerException naming the first ID that is missing. Because the
 * root is cast to ConstraintLayout, a layout with any other root type fails with a
 * ClassCastException once all three views are found.
 */
package com.obrerix.joyslipstream.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.obrerix.joyslipstream.CustomVideoView;
import com.obrerix.joyslipstream.R;

public final class ActivityDispVideoJhBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final ConstraintLayout topBar;

    @NonNull
    public final CustomVideoView videoPlay;

    private ActivityDispVideoJhBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
            @NonNull ConstraintLayout topBar, @NonNull CustomVideoView videoPlay) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.topBar = topBar;
        this.videoPlay = videoPlay;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDispVideoJhBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDispVideoJhBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, which keeps root pointing at the inflated view; it is
        // added by hand only when asked. A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.activity_disp_video_jh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDispVideoJhBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        missingId: {
            id = R.id.btn_back;
            Button btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.top_bar;
            ConstraintLayout topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.video_play;
            CustomVideoView videoPlay = rootView.findViewById(id);
            if (videoPlay == null) {
                break missingId;
            }

            return new ActivityDispVideoJhBinding((ConstraintLayout) rootView, btnBack, topBar,
                    videoPlay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
