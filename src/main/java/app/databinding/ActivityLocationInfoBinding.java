/*
 * Ties a layout with a cancel and a confirm button to typed references. inflate builds the tree
 * and calls bind, which finds both buttons in order and passes them, with the root cast to
 * RelativeLayout, to the private constructor. If either button is absent, bind throws, naming the
 * first one not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavevio.toegle.R;

public final class ActivityLocationInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button locationInfoCancel;

  @NonNull
  public final Button locationInfoConfirm;

  /**
   * Private so every instance comes from bind and holds two non-null buttons.
   */
  private ActivityLocationInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull Button locationInfoCancel, @NonNull Button locationInfoConfirm) {
    this.rootView = rootView;
    this.locationInfoCancel = locationInfoCancel;
    this.locationInfoConfirm = locationInfoConfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for LayoutParams during inflation; attaching is done explicitly below
    // when asked.
    View root = inflater.inflate(R.layout.activity_location_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Cancel is checked first, so when both buttons are absent the message names
      // location_info_cancel.
      id = R.id.location_info_cancel;
      Button locationInfoCancel = ViewBindings.findChildViewById(rootView, id);
      if (locationInfoCancel == null) {
        break missingId;
      }

      id = R.id.location_info_confirm;
      Button locationInfoConfirm = ViewBindings.findChildViewById(rootView, id);
      if (locationInfoConfirm == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityLocationInfoBinding((RelativeLayout) rootView, locationInfoCancel,
          locationInfoConfirm);
    }
    // Converts the failing int ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
