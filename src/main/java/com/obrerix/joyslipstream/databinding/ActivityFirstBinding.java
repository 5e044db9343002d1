/*
 * Binds the two buttons of the activity_first layout, help_info and start_main, into final fields.
 * Every instance is built by bind, whether bind is reached through inflate or called directly on
 * an inflated root. bind throws a NullPointerException naming whichever of the two IDs it fails to
 * find first.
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

import com.obrerix.joyslipstream.R;

public final class ActivityFirstBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button helpInfo;

    @NonNull
    public final Button startMain;

    private ActivityFirstBinding(@NonNull ConstraintLayout rootView, @NonNull Button helpInfo,
            @NonNull Button startMain) {
        this.rootView = rootView;
        this.helpInfo = helpInfo;
        this.startMain = startMain;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_first, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFirstBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        // This is a labelled block. Each failed lookup breaks out with id still set to the missing
        // view's ID, and the code after the block turns that ID into a resource name for the
        // message. Reaching the return skips the throw.
        missingId: {
            id = R.id.help_info;
            Button helpInfo = rootView.findViewById(id);
            if (helpInfo == null) {
                break missingId;
            }

            id = R.id.start_main;
            Button startMain = rootView.findViewById(id);
            if (startMain == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; any other root type gives a
            // ClassCastException.
            return new ActivityFirstBinding((ConstraintLayout) rootView, helpInfo, startMain);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
