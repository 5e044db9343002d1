/*
 * Binds the fourteen required views of the activity_grid layout. Among them are a GridView, six
 * buttons, three TextViews named sLine1 to sLine3, an ImageView, two nested ConstraintLayouts and
 * a WaitView. Both inflate overloads inflate activity_grid and hand the root to bind, and bind may
 * also be given a root inflated elsewhere. bind checks IDs one at a time in a fixed order and
 * throws a NullPointerException with the first missing ID's resource name, so a partly filled
 * binding is never returned. The root itself is cast to ConstraintLayout and kept for getRoot.
 */
package com.obrerix.joyslipstream.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.obrerix.joyslipstream.R;
import com.obrerix.joyslipstream.WaitView;

public final class ActivityGridBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout DeleteAlertView;

    @NonNull
    public final GridView Gridview;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnCancel1;

    @NonNull
    public final Button btnDelete;

    @NonNull
    public final Button btnDownload;

    @NonNull
    public final Button btnOk;

    @NonNull
    public final Button btnSelect;

    @NonNull
    public final ImageView imageGrid;

    @NonNull
    public final ConstraintLayout layToolbarGrid;

    @NonNull
    public final TextView sLine1;

    @NonNull
    public final TextView sLine2;

    @NonNull
    public final TextView sLine3;

    @NonNull
    public final WaitView waitView;

    /**
     * Private. bind is its only caller and has checked all fourteen views first, so no argument
     * here is null.
     */
    private ActivityGridBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout DeleteAlertView, @NonNull GridView Gridview,
            @NonNull Button btnBack, @NonNull Button btnCancel1, @NonNull Button btnDelete,
            @NonNull Button btnDownload, @NonNull Button btnOk, @NonNull Button btnSelect,
            @NonNull ImageView imageGrid, @NonNull ConstraintLayout layToolbarGrid,
            @NonNull TextView sLine1, @NonNull TextView sLine2, @NonNull TextView sLine3,
            @NonNull WaitView waitView) {
        this.rootView = rootView;
        this.DeleteAlertView = DeleteAlertView;
        this.Gridview = Gridview;
        this.btnBack = btnBack;
        this.btnCancel1 = btnCancel1;
        this.btnDelete = btnDelete;
        this.btnDownload = btnDownload;
        this.btnOk = btnOk;
        this.btnSelect = btnSelect;
        this.imageGrid = imageGrid;
        this.layToolbarGrid = layToolbarGrid;
        this.sLine1 = sLine1;
        this.sLine2 = sLine2;
        this.sLine3 = sLine3;
        this.waitView = waitView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGridBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling the three-argument overload with a null parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Because attachToRoot is false, this returns the inflated root rather than parent. When
        // attachToParent is true, the root is added to parent afterwards, so parent must then be
        // non-null.
        View root = inflater.inflate(R.layout.activity_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGridBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        // id is reassigned before every lookup, so at any break it names the view just missed. For
        // example, with only btn_ok absent, the first six lookups succeed, the seventh breaks, and
        // the message names btn_ok.
        missingId: {
            id = R.id.Delete_AlertView;
            ConstraintLayout DeleteAlertView = rootView.findViewById(id);
            if (DeleteAlertView == null) {
                break missingId;
            }

            id = R.id.Gridview;
            GridView Gridview = rootView.findViewById(id);
            if (Gridview == null) {
                break missingId;
            }

            // findViewById searches the root and all its descendants, so these views need not be
            // direct children of the root.
            id = R.id.btn_back;
            Button btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_cancel1;
            Button btnCancel1 = rootView.findViewById(id);
            if (btnCancel1 == null) {
                break missingId;
            }

            id = R.id.btn_delete;
            Button btnDelete = rootView.findViewById(id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btn_download;
            Button btnDownload = rootView.findViewById(id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.btn_ok;
            Button btnOk = rootView.findViewById(id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.btn_select;
            Button btnSelect = rootView.findViewById(id);
            if (btnSelect == null) {
                break missingId;
            }

            id = R.id.image_grid;
            ImageView imageGrid = rootView.findViewById(id);
            if (imageGrid == null) {
                break missingId;
            }

            id = R.id.lay_toolbar_grid;
            ConstraintLayout layToolbarGrid = rootView.findViewById(id);
            if (layToolbarGrid == null) {
                break missingId;
            }

            id = R.id.sLine1;
            TextView sLine1 = rootView.findViewById(id);
            if (sLine1 == null) {
                break missingId;
            }

            id = R.id.sLine2;
            TextView sLine2 = rootView.findViewById(id);
            if (sLine2 == null) {
                break missingId;
            }

            id = R.id.sLine3;
            TextView sLine3 = rootView.findViewById(id);
            if (sLine3 == null) {
                break missingId;
            }

            // waitView is looked up last, so its absence is reported only when all thirteen
            // earlier IDs are present.
            id = R.id.waitView;
            WaitView waitView = rootView.findViewById(id);
            if (waitView == null) {
                break missingId;
            }

            // The root is cast only after every lookup, so a missing view is reported before a
            // wrong root type could surface as a ClassCastException.
            return new ActivityGridBinding((ConstraintLayout) rootView, DeleteAlertView, Gridview,
                    btnBack, btnCancel1, btnDelete, btnDownload, btnOk, btnSelect, imageGrid,
                    layToolbarGrid, sLine1, sLine2, sLine3, waitView);
        }
        // Reached only through a break; the return inside the block skips it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
