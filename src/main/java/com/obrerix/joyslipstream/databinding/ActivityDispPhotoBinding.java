/*
 * Gives typed access to the four required views of the activity_disp_photo layout: a back button,
 * a StrokeTextView, a ViewPager and a top bar container. Both inflate overloads end in bind, which
 * can also be called on a root that is already inflated. bind looks each view up in a fixed order
 * and throws a NullPointerException naming the first ID it cannot find. The root must be a
 * ConstraintLayout, because bind casts it and getRoot returns it with that type.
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
import androidx.viewpager.widget.ViewPager;

import com.obrerix.joyslipstream.R;
import com.obrerix.joyslipstream.StrokeTextView;

public final class ActivityDispPhotoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final StrokeTextView indexView;

    @NonNull
    public final ViewPager photoVp;

    @NonNull
    public final ConstraintLayout topBar;

    /**
     * Private, so every instance comes out of bind, and only after all four views have been found.
     */
    private ActivityDispPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
            @NonNull StrokeTextView indexView, @NonNull ViewPager photoVp,
            @NonNull ConstraintLayout topBar) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.indexView = indexView;
        this.photoVp = photoVp;
        this.topBar = topBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDispPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDispPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the result is the layout's own root and not
        // parent. parent is still passed so the layout params fit it, and it must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_disp_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDispPhotoBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        // id always holds the last ID tried. If btn_back is found but index_view is not, the break
        // leaves id at R.id.index_view, and the message names index_view.
        missingId: {
            id = R.id.btn_back;
            Button btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.index_view;
            StrokeTextView indexView = rootView.findViewById(id);
            if (indexView == null) {
                break missingId;
            }

            id = R.id.photo_vp;
            ViewPager photoVp = rootView.findViewById(id);
            if (photoVp == null) {
                break missingId;
            }

            id = R.id.top_bar;
            ConstraintLayout topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            return new ActivityDispPhotoBinding((ConstraintLayout) rootView, btnBack, indexView,
                    photoVp, topBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
