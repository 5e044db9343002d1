/*
 * Binds the twenty-two required views of the activity_play layout: two ImageViews, seventeen
 * buttons (including RecordTime and camera_1 to camera_3), two toolbar ConstraintLayouts and a
 * MyControl. inflate builds the tree from activity_play and defers to bind, which can also bind a
 * root inflated by other means. bind checks the IDs one at a time in a fixed order and throws a
 * NullPointerException naming the first ID not found under the root. Only after all of them are
 * found does it cast the root to ConstraintLayout and build the object. The fields are public and
 * final, so callers read views directly but cannot swap them.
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

public final class ActivityPlayBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView DispImageView;

    @NonNull
    public final Button RecordTime;

    @NonNull
    public final Button btnAdjustment;

    @NonNull
    public final Button btnAutoLaunchLand;

    @NonNull
    public final Button btnBackMain;

    @NonNull
    public final Button btnController;

    @NonNull
    public final Button btnEngineSwitch;

    @NonNull
    public final Button btnGallery;

    @NonNull
    public final Button btnHideToolbar;

    @NonNull
    public final Button btnMotionSensitive;

    @NonNull
    public final Button btnPath;

    @NonNull
    public final Button btnSpeedSwitch;

    @NonNull
    public final Button btnTakePhoto;

    @NonNull
    public final Button btnTakeVideo;

    @NonNull
    public final Button btnVr;

    @NonNull
    public final Button camera1;

    @NonNull
    public final Button camera2;

    @NonNull
    public final Button camera3;

    @NonNull
    public final ImageView imgWifi;

    @NonNull
    public final ConstraintLayout layToolbarMain;

    @NonNull
    public final ConstraintLayout layToolbarTop;

    @NonNull
    public final MyControl myController;

    /**
     * Private; only bind calls it, with all twenty-two views already checked non-null.
     */
    private ActivityPlayBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView DispImageView, @NonNull Button RecordTime,
            @NonNull Button btnAdjustment, @NonNull Button btnAutoLaunchLand,
            @NonNull Button btnBackMain, @NonNull Button btnController,
            @NonNull Button btnEngineSwitch, @NonNull Button btnGallery,
            @NonNull Button btnHideToolbar, @NonNull Button btnMotionSensitive,
            @NonNull Button btnPath, @NonNull Button btnSpeedSwitch, @NonNull Button btnTakePhoto,
            @NonNull Button btnTakeVideo, @NonNull Button btnVr, @NonNull Button camera1,
            @NonNull Button camera2, @NonNull Button camera3, @NonNull ImageView imgWifi,
            @NonNull ConstraintLayout layToolbarMain, @NonNull ConstraintLayout layToolbarTop,
            @NonNull MyControl myController) {
        // Stores references only; the views are neither copied nor detached, so the binding stays
        // tied to this one inflated tree.
        this.rootView = rootView;
        this.DispImageView = DispImageView;
        this.RecordTime = RecordTime;
        this.btnAdjustment = btnAdjustment;
        this.btnAutoLaunchLand = btnAutoLaunchLand;
        this.btnBackMain = btnBackMain;
        this.btnController = btnController;
        this.btnEngineSwitch = btnEngineSwitch;
        this.btnGallery = btnGallery;
        this.btnHideToolbar = btnHideToolbar;
        this.btnMotionSensitive = btnMotionSensitive;
        this.btnPath = btnPath;
        this.btnSpeedSwitch = btnSpeedSwitch;
        this.btnTakePhoto = btnTakePhoto;
        this.btnTakeVideo = btnTakeVideo;
        this.btnVr = btnVr;
        this.camera1 = camera1;
        this.camera2 = camera2;
        this.camera3 = camera3;
        this.imgWifi = imgWifi;
        this.layToolbarMain = layToolbarMain;
        this.layToolbarTop = layToolbarTop;
        this.myController = myController;
    }

    /**
     * ViewBinding declares getRoot as returning View; this narrows it to the ConstraintLayout that
     * bind cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: no parent, no attaching, and no layout params derived from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the result is the layout's own root. It is added to parent by
        // hand afterwards when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPlayBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        // id is overwritten before each lookup, so when a break leaves the block it still holds
        // the ID just missed. For example, if btn_gallery and btn_vr are both absent, the eighth
        // lookup breaks first and the message names btn_gallery; btn_vr is never checked.
        missingId: {
            id = R.id.DispImageView;
            ImageView DispImageView = rootView.findViewById(id);
            if (DispImageView == null) {
                break missingId;
            }

            id = R.id.RecordTime;
            // findViewById is generic, so the result is cast to Button on assignment. A view with
            // this ID of an unrelated type raises a ClassCastException here instead of reaching
            // the null check.
            Button RecordTime = rootView.findViewById(id);
            if (RecordTime == null) {
                break missingId;
            }

            id = R.id.btn_adjustment;
            Button btnAdjustment = rootView.findViewById(id);
            if (btnAdjustment == null) {
                break missingId;
            }

            id = R.id.btn_auto_launch_land;
            Button btnAutoLaunchLand = rootView.findViewById(id);
            if (btnAutoLaunchLand == null) {
                break missingId;
            }

            id = R.id.btn_back_main;
            Button btnBackMain = rootView.findViewById(id);
            if (btnBackMain == null) {
                break missingId;
            }

            id = R.id.btn_controller;
            Button btnController = rootView.findViewById(id);
            if (btnController == null) {
                break missingId;
            }

            id = R.id.btn_engine_switch;
            Button btnEngineSwitch = rootView.findViewById(id);
            if (btnEngineSwitch == null) {
                break missingId;
            }

            id = R.id.btn_gallery;
            Button btnGallery = rootView.findViewById(id);
            if (btnGallery == null) {
                break missingId;
            }

            id = R.id.btn_hide_toolbar;
            Button btnHideToolbar = rootView.findViewById(id);
            if (btnHideToolbar == null) {
                break missingId;
            }

            id = R.id.btn_motion_sensitive;
            Button btnMotionSensitive = rootView.findViewById(id);
            if (btnMotionSensitive == null) {
                break missingId;
            }

            id = R.id.btn_path;
            Button btnPath = rootView.findViewById(id);
            if (btnPath == null) {
                break missingId;
            }

            id = R.id.btn_speed_switch;
            Button btnSpeedSwitch = rootView.findViewById(id);
            if (btnSpeedSwitch == null) {
                break missingId;
            }

            id = R.id.btn_take_photo;
            Button btnTakePhoto = rootView.findViewById(id);
            if (btnTakePhoto == null) {
                break missingId;
            }

            id = R.id.btn_take_video;
            Button btnTakeVideo = rootView.findViewById(id);
            if (btnTakeVideo == null) {
                break missingId;
            }

            id = R.id.btn_vr;
            Button btnVr = rootView.findViewById(id);
            if (btnVr == null) {
                break missingId;
            }

            // camera_1 to camera_3 are three separate required IDs; removing any one of them from
            // the layout makes bind throw rather than leave a field null.
            id = R.id.camera_1;
            Button camera1 = rootView.findViewById(id);
            if (camera1 == null) {
                break missingId;
            }

            id = R.id.camera_2;
            Button camera2 = rootView.findViewById(id);
            if (camera2 == null) {
                break missingId;
            }

            id = R.id.camera_3;
            Button camera3 = rootView.findViewById(id);
            if (camera3 == null) {
                break missingId;
            }

            // imgWifi and DispImageView are the only ImageViews; every other lookup before
            // layToolbarMain expects a Button.
            id = R.id.img_wifi;
            ImageView imgWifi = rootView.findViewById(id);
            if (imgWifi == null) {
                break missingId;
            }

            // Both toolbars are typed ConstraintLayout, so the layout must declare them as
            // ConstraintLayout or a subclass for the assignment cast to succeed.
            id = R.id.lay_toolbar_main;
            ConstraintLayout layToolbarMain = rootView.findViewById(id);
            if (layToolbarMain == null) {
                break missingId;
            }

            id = R.id.lay_toolbar_top;
            ConstraintLayout layToolbarTop = rootView.findViewById(id);
            if (layToolbarTop == null) {
                break missingId;
            }

            // This is the last lookup, so myController is reported missing only when all
            // twenty-one earlier IDs resolve. The view must be a MyControl or a subclass.
            id = R.id.myController;
            MyControl myController = rootView.findViewById(id);
            if (myController == null) {
                break missingId;
            }

            // The root is cast only after every lookup, so a missing ID is reported before a root
            // of the wrong type could raise a ClassCastException.
            return new ActivityPlayBinding((ConstraintLayout) rootView, DispImageView, RecordTime,
                    btnAdjustment, btnAutoLaunchLand, btnBackMain, btnController, btnEngineSwitch,
                    btnGallery, btnHideToolbar, btnMotionSensitive, btnPath, btnSpeedSwitch,
                    btnTakePhoto, btnTakeVideo, btnVr, camera1, camera2, camera3, imgWifi,
                    layToolbarMain, layToolbarTop, myController);
        }
        // Runs only after a break. getResourceName expands the int ID into its package:type/entry
        // name so the NullPointerException text names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
