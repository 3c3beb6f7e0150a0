/*
 * Ties the camera screen layout to typed view references. inflate builds the tree and passes its
 * root to bind, which finds eight required children in a fixed order and hands them, with the root
 * cast to RelativeLayout, to the private constructor. The children include three fragment
 * containers and a custom video renderer view. A binding exists only if every child was found;
 * otherwise bind throws, naming the first absent ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavevio.toegle.R;
import com.quavevio.toegle.webrtc.TogleSurfaceViewRenderer;

public final class ActivityCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout callFragmentContainer;

  @NonNull
  public final ImageView cameraQuavevioLogo;

  @NonNull
  public final ImageView cameraOnairNoti;

  @NonNull
  public final ImageView cameraRecordNoti;

  @NonNull
  public final TogleSurfaceViewRenderer fullscreenVideoView;

  @NonNull
  public final FrameLayout hudFragmentContainer;

  @NonNull
  public final FrameLayout settingsFragmentContainer;

  @NonNull
  public final ImageView toegleCameraCloseBtn;

  /**
   * Private so only bind, after its null checks, can create an instance.
   */
  private ActivityCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout callFragmentContainer, @NonNull ImageView cameraQuavevioLogo,
      @NonNull ImageView cameraOnairNoti, @NonNull ImageView cameraRecordNoti,
      @NonNull TogleSurfaceViewRenderer fullscreenVideoView,
      @NonNull FrameLayout hudFragmentContainer,
      @NonNull FrameLayout settingsFragmentContainer, @NonNull ImageView toegleCameraCloseBtn) {
    this.rootView = rootView;
    this.callFragmentContainer = callFragmentContainer;
    this.cameraQuavevioLogo = cameraQuavevioLogo;
    this.cameraOnairNoti = cameraOnairNoti;
    this.cameraRecordNoti = cameraRecordNoti;
    this.fullscreenVideoView = fullscreenVideoView;
    this.hudFragmentContainer = hudFragmentContainer;
    this.settingsFragmentContainer = settingsFragmentContainer;
    this.toegleCameraCloseBtn = toegleCameraCloseBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields LayoutParams that fit parent; the explicit
    // addView below does the attach.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the cast in the return throws ClassCastException after
   * all lookups have passed.
   */
  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A break leaves the block with id set to the lookup that returned null, so the code after the
    // block can name it.
    missingId: {
      id = R.id.call_fragment_container;
      FrameLayout callFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (callFragmentContainer == null) {
        break missingId;
      }

      id = R.id.camera_quavevio_logo;
      ImageView cameraQuavevioLogo = ViewBindings.findChildViewById(rootView, id);
      if (cameraQuavevioLogo == null) {
        break missingId;
      }

      id = R.id.camera_onair_noti;
      ImageView cameraOnairNoti = ViewBindings.findChildViewById(rootView, id);
      if (cameraOnairNoti == null) {
        break missingId;
      }

      id = R.id.camera_record_noti;
      ImageView cameraRecordNoti = ViewBindings.findChildViewById(rootView, id);
      if (cameraRecordNoti == null) {
        break missingId;
      }

      id = R.id.fullscreen_video_view;
      // findChildViewById is generic, so the cast to the custom renderer type happens at this
      // assignment; a view with this ID of another class throws ClassCastException here instead of
      // yielding null.
      TogleSurfaceViewRenderer fullscreenVideoView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenVideoView == null) {
        break missingId;
      }

      id = R.id.hud_fragment_container;
      FrameLayout hudFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (hudFragmentContainer == null) {
        break missingId;
      }

      id = R.id.settings_fragment_container;
      FrameLayout settingsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.toegle_camera_close_btn;
      ImageView toegleCameraCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (toegleCameraCloseBtn == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; argument order must match the constructor's
      // parameters.
      return new ActivityCameraBinding((RelativeLayout) rootView, callFragmentContainer,
          cameraQuavevioLogo, cameraOnairNoti, cameraRecordNoti, fullscreenVideoView,
          hudFragmentContainer, settingsFragmentContainer, toegleCameraCloseBtn);
    }
    // If settings_fragment_container is absent, id still holds R.id.settings_fragment_container,
    // and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
