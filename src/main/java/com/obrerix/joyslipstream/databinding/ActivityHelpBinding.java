/*
 * Binds the activity_help layout: the back_help and swipe_next_help buttons, plus a
 * constraintLayoutHelp field. constraintLayoutHelp is not looked up by ID but is the root itself,
 * so getRoot() and constraintLayoutHelp return the same object. Both inflate overloads feed bind,
 * and bind fails on the first missing button ID.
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

public final class ActivityHelpBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button backHelp;

    @NonNull
    public final ConstraintLayout constraintLayoutHelp;

    @NonNull
    public final Button swipeNextHelp;

    private ActivityHelpBinding(@NonNull ConstraintLayout rootView, @NonNull Button backHelp,
            @NonNull ConstraintLayout constraintLayoutHelp, @NonNull Button swipeNextHelp) {
        this.rootView = rootView;
        this.backHelp = backHelp;
        this.constraintLayoutHelp = constraintLayoutHelp;
        this.swipeNextHelp = swipeNextHelp;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps root as the inflated layout, so parent only supplies layout
        // params. parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.activity_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHelpBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        missingId: {
            id = R.id.back_help;
            Button backHelp = rootView.findViewById(id);
            if (backHelp == null) {
                break missingId;
            }

            // There is no lookup and no null check here: the root is reused as this field, so only
            // two IDs can ever be reported missing. A root that is not a ConstraintLayout fails
            // here with a ClassCastException once back_help has been found.
            ConstraintLayout constraintLayoutHelp = (ConstraintLayout) rootView;

            id = R.id.swipe_next_help;
            Button swipeNextHelp = rootView.findViewById(id);
            if (swipeNextHelp == null) {
                break missingId;
            }

            return new ActivityHelpBinding((ConstraintLayout) rootView, backHelp,
                    constraintLayoutHelp, swipeNextHelp);
        }
        // Reached only via a break, with id left at back_help or swipe_next_help.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
