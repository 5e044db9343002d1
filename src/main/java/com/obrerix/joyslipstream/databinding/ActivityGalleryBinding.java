/*
 * Binds the seven required views of the activity_gallery layout: back, photo and video buttons,
 * two count TextViews, a nested ConstraintLayout and a WaitView. Callers obtain an instance from
 * inflate or bind. inflate only creates the view tree and then defers to bind, which walks the IDs
 * in a fixed order and fails on the first one not present under the root. The resulting object
 * holds only final references, so it stays tied to the view tree it was bound to and is never
 * re-pointed.
 */
package com.obrerix.joyslipstream.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.obrerix.joyslipstream.R;
import com.obrerix.joyslipstream.WaitView;

public final class ActivityGalleryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button backGallery;

    @NonNull
    public final ConstraintLayout constraintLayout2;

    @NonNull
    public final Button galleryPhoto;

    @NonNull
    public final Button galleryVideo;

    @NonNull
    public final TextView photoCount;

    @NonNull
    public final TextView videoCount;

    @NonNull
    public final WaitView waitView;

    /**
     * Receives views only from bind, after each one has been found non-null, which is why every
     * field can carry NonNull.
     */
    private ActivityGalleryBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button backGallery, @NonNull ConstraintLayout constraintLayout2,
            @NonNull Button galleryPhoto, @NonNull Button galleryVideo,
            @NonNull TextView photoCount, @NonNull TextView videoCount,
            @NonNull WaitView waitView) {
        this.rootView = rootView;
        this.backGallery = backGallery;
        this.constraintLayout2 = constraintLayout2;
        this.galleryPhoto = galleryPhoto;
        this.galleryVideo = galleryVideo;
        this.photoCount = photoCount;
        this.videoCount = videoCount;
        this.waitView = waitView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached root that gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's root itself, and parent only
        // supplies layout params. The root is added to parent explicitly when attachToParent is
        // true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGalleryBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        // The order of lookups decides which ID is reported. If both photo_count and video_count
        // are absent, id is R.id.photo_count when the break fires, so only that name appears.
        missingId: {
            id = R.id.back_gallery;
            Button backGallery = rootView.findViewById(id);
            if (backGallery == null) {
                break missingId;
            }

            id = R.id.constraintLayout2;
            ConstraintLayout constraintLayout2 = rootView.findViewById(id);
            if (constraintLayout2 == null) {
                break missingId;
            }

            id = R.id.gallery_photo;
            Button galleryPhoto = rootView.findViewById(id);
            if (galleryPhoto == null) {
                break missingId;
            }

            id = R.id.gallery_video;
            Button galleryVideo = rootView.findViewById(id);
            if (galleryVideo == null) {
                break missingId;
            }

            id = R.id.photo_count;
            TextView photoCount = rootView.findViewById(id);
            if (photoCount == null) {
                break missingId;
            }

            id = R.id.video_count;
            TextView videoCount = rootView.findViewById(id);
            if (videoCount == null) {
                break missingId;
            }

            id = R.id.waitView;
            WaitView waitView = rootView.findViewById(id);
            if (waitView == null) {
                break missingId;
            }

            return new ActivityGalleryBinding((ConstraintLayout) rootView, backGallery,
                    constraintLayout2, galleryPhoto, galleryVideo, photoCount, videoCount,
                    waitView);
        }
        // getResourceName turns the int ID into its full package:type/entry name so the exception
        // text is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
