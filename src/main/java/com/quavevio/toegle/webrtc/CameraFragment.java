/*
 * Camera control overlay that inflates its layout and forwards each button press to the hosting
 * activity through CameraActionListener. The activity pushes state back through the two public
 * setters, for the motion-detect selection and a blinking "alive" indicator. onAttach must run
 * before any click, because every handler calls actionListener. The setters use views found in
 * onCreateView, so they must not be called before the view exists. The fragment never changes the
 * motion-detect selection on its own; it only asks the activity to.
 */
package com.quavevio.toegle.webrtc;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class CameraFragment extends Fragment {

    /**
     * Assigned in onCreateView and null before that; only setCradleAliveVisible uses it.
     */
    private ImageView cradleAliveInfoIcon;
    /**
     * Call control interface for container activity.
     */
    private CameraActionListener actionListener;
    /**
     * Its selected state drives the toggle: click handling reads it, and setMotionDetectSelected
     * writes it.
     */
    private ImageView motionDetectButton;

    /**
     * Interface to be implemented by the container activity.
     */
    public interface CameraActionListener {
        void onMotionDetectChanged(boolean isEnabled);

        void onRotate();

        void onRecord();

        void onClose();

        void onSettings();
    }

    /**
     * Asks for the opposite of the current state without changing it. For example, if the button
     * is not selected, onMotionDetectChanged(true) is sent, and the button only shows as selected
     * once the activity calls setMotionDetectSelected(true).
     */
    private void onMotionDetectClicked(View view) {
        actionListener.onMotionDetectChanged(!motionDetectButton.isSelected());
    }

    private void onRotateClicked(View view) {
        actionListener.onRotate();
    }

    private void onRecordClicked(View view) {
        actionListener.onRecord();
    }

    private void onCloseClicked(View view) {
        actionListener.onClose();
    }

    private void onSettingsClicked(View view) {
        actionListener.onSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View controlView =
                inflater.inflate(com.quavevio.toegle.R.layout.fragment_camera, container, false);

        motionDetectButton =
                controlView.findViewById(com.quavevio.toegle.R.id.camera_button_motion_detect);
        ImageView recordButton =
                controlView.findViewById(com.quavevio.toegle.R.id.camera_button_record);
        recordButton.setTag(1);
        ImageView rotateButton =
                controlView.findViewById(com.quavevio.toegle.R.id.camera_button_rotate);
        ImageView closeButton =
                controlView.findViewById(com.quavevio.toegle.R.id.camera_close_btn);
        ImageView settingsButton =
                controlView.findViewById(com.quavevio.toegle.R.id.camera_button_settings);
        cradleAliveInfoIcon = controlView.findViewById(com.quavevio.toegle.R.id.cradle_alive_info_icon);
        // Listeners are attached only after all views are found.
        motionDetectButton.setOnClickListener(v -> onMotionDetectClicked(v));
        rotateButton.setOnClickListener(v -> onRotateClicked(v));
        recordButton.setOnClickListener(v -> onRecordClicked(v));
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        settingsButton.setOnClickListener(v -> onSettingsClicked(v));

        return controlView;
    }

    /**
     * Needs onCreateView to have run, or motionDetectButton is still null.
     */
    public void setMotionDetectSelected(boolean selected) {
        motionDetectButton.setSelected(selected);
    }

    public void setCradleAliveVisible(boolean visible) {
        Log.d("CallFragment", "Update Call Fragment");
        // One pass takes 1000 ms and REVERSE plays it back, so a full
        // opaque-to-transparent-to-opaque cycle takes 2000 ms and repeats until cleared.
        Animation blinkAnimation = new AlphaAnimation(1.00f, 0.00f); // Fade out
        blinkAnimation.setDuration(1000); // 1초 동안
        blinkAnimation.setInterpolator(new LinearInterpolator());
        blinkAnimation.setRepeatCount(Animation.INFINITE); // 무한반복
        blinkAnimation.setRepeatMode(Animation.REVERSE); // 역방향 반복

        // A new animation object is built on every call, whichever branch is taken.
        if (visible) {
            cradleAliveInfoIcon.setVisibility(View.VISIBLE);
            cradleAliveInfoIcon.startAnimation(blinkAnimation);
        } else {
            // The animation repeats indefinitely, so it must be cleared explicitly before the icon
            // is hidden.
            cradleAliveInfoIcon.clearAnimation();
            cradleAliveInfoIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement CameraActionListener.
        actionListener = (CameraActionListener) activity;
    }
}
