/*
 * Ties a playback layout to typed references for two time labels, a fragment container for player
 * controls, and a SurfaceView. inflate builds the tree and calls bind, which finds the four
 * children in order and passes them, with the root cast to RelativeLayout, to the private
 * constructor. If any child is absent, bind throws, naming the first one not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavevio.toegle.R;

public final class ActivityRetrieveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView playTime;

  @NonNull
  public final TextView playTotalTime;

  @NonNull
  public final FrameLayout playerControlFragmentContainer;

  /**
   * A plain SurfaceView; its surface is managed through its SurfaceHolder, which this binding
   * never touches.
   */
  @NonNull
  public final SurfaceView surfaceView;

  private ActivityRetrieveBinding(@NonNull RelativeLayout rootView, @NonNull TextView playTime,
      @NonNull TextView playTotalTime, @NonNull FrameLayout playerControlFragmentContainer,
      @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.playTime = playTime;
    this.playTotalTime = playTotalTime;
    this.playerControlFragmentContainer = playerControlFragmentContainer;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRetrieveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRetrieveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for LayoutParams only; attaching is a separate step below.
    View root = inflater.inflate(R.layout.activity_retrieve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRetrieveBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A break leaves id set to the ID whose lookup returned null, so the exception after the block
    // can name it.
    missingId: {
      id = R.id.play_time;
      TextView playTime = ViewBindings.findChildViewById(rootView, id);
      if (playTime == null) {
        break missingId;
      }

      id = R.id.play_total_time;
      TextView playTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (playTotalTime == null) {
        break missingId;
      }

      id = R.id.player_control_fragment_container;
      FrameLayout playerControlFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerControlFragmentContainer == null) {
        break missingId;
      }

      // Checked last, so if both the control container and the surface are missing, the message
      // names player_control_fragment_container.
      id = R.id.surface_view;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityRetrieveBinding((RelativeLayout) rootView, playTime, playTotalTime,
          playerControlFragmentContainer, surfaceView);
    }
    // The int ID becomes a full resource name so the message identifies which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
