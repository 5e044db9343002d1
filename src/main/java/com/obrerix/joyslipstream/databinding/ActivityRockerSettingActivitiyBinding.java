/*
 * Holds typed references to the views of the rocker-setting screen layout. Both inflate overloads
 * inflate that layout without attaching it, add it to a parent if asked, and then pass the root to
 * bind. bind finds each child by id and stores it in a final field. Callers use inflate when they
 * create the layout and bind when a view tree already exists. Either path returns a fully
 * populated object or throws, never a partly filled one.
 */
package com.obrerix.joyslipstream.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.obrerix.joyslipstream.MyControl;
import com.obrerix.joyslipstream.R;

public final class ActivityRockerSettingActivitiyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView DispImageView;

    @NonNull
    public final Button btnBackSetting;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final Button engineSwitchSetting;

    /**
     * This is an app-specific control class, found by id like the standard widgets; if the view
     * with this id is of another class, the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final MyControl myController;

    @NonNull
    public final ImageView wifiSetting;

    /**
     * The constructor is private, so instances only come from bind, which has already null-checked
     * every view.
     */
    private ActivityRockerSettingActivitiyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView DispImageView,
            @NonNull Button btnBackSetting, @NonNull ConstraintLayout constraintLayout,
            @NonNull Button engineSwitchSetting, @NonNull MyControl myController,
            @NonNull ImageView wifiSetting) {
        this.rootView = rootView;
        this.DispImageView = DispImageView;
        this.btnBackSetting = btnBackSetting;
        this.constraintLayout = constraintLayout;
        this.engineSwitchSetting = engineSwitchSetting;
        this.myController = myController;
        this.wifiSetting = wifiSetting;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRockerSettingActivitiyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRockerSettingActivitiyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can apply its layout params; attaching is left
        // to the explicit addView below, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_rocker_setting_activitiy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRockerSettingActivitiyBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup stores its id before searching, so when a search returns null the break
        // leaves id holding exactly the missing view's id. Lookups run in field order, and the
        // first absent view stops the search.
        missingId: {
            id = R.id.DispImageView;
            ImageView DispImageView = rootView.findViewById(id);
            if (DispImageView == null) {
                break missingId;
            }

            id = R.id.btn_back_setting;
            Button btnBackSetting = rootView.findViewById(id);
            if (btnBackSetting == null) {
                break missingId;
            }

            id = R.id.constraintLayout;
            ConstraintLayout constraintLayout = rootView.findViewById(id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.engine_switch_setting;
            Button engineSwitchSetting = rootView.findViewById(id);
            if (engineSwitchSetting == null) {
                break missingId;
            }

            id = R.id.myController;
            MyControl myController = rootView.findViewById(id);
            if (myController == null) {
                break missingId;
            }

            id = R.id.wifi_setting;
            ImageView wifiSetting = rootView.findViewById(id);
            if (wifiSetting == null) {
                break missingId;
            }

            // The root itself is cast to ConstraintLayout, so binding a tree whose root is another
            // view type throws ClassCastException here rather than the missing-view error.
            return new ActivityRockerSettingActivitiyBinding((ConstraintLayout) rootView, DispImageView,
                    btnBackSetting, constraintLayout, engineSwitchSetting, myController, wifiSetting);
        }
        // This turns the numeric id into its resource name so the error names the missing view;
        // for example, a layout lacking wifi_setting reports that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
