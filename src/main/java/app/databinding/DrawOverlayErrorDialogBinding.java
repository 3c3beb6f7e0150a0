/*
 * Binds draw_overlay_error_dialog: a FrameLayout root with cancel and confirm TextViews, an
 * ImageView and a title TextView. inflate creates the layout unattached, optionally adds it to
 * parent, and calls bind. bind resolves the four ids and either returns the binding or throws for
 * the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavevio.toegle.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DrawOverlayErrorDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final ImageView joinedWelcomeImage;

  @NonNull
  public final TextView titleView;

  private DrawOverlayErrorDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView confirmButton,
      @NonNull ImageView joinedWelcomeImage, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.joinedWelcomeImage = joinedWelcomeImage;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawOverlayErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawOverlayErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the FrameLayout root itself. attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.draw_overlay_error_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawOverlayErrorDialogBinding bind(@NonNull View rootView) {
    int id;
    // The title is looked up by titleTextView, the same id name CommonDialogBinding uses. Lookups
    // stop at the first id not found, and id still holds that value when control leaves the block.
    missingId: {
      id = R.id.drawoverlay_cancelBtn;
      TextView cancelButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.drawoverlay_confirmBtn;
      TextView confirmButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.joined_welcome_img;
      ImageView joinedWelcomeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (joinedWelcomeImage == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Casting rootView means bind only accepts a FrameLayout root; any other root class throws
      // ClassCastException.
      return new DrawOverlayErrorDialogBinding((FrameLayout) rootView, cancelButton, confirmButton,
          joinedWelcomeImage, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
