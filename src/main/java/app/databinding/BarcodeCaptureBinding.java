/*
 * Ties the QR capture layout to typed references: cancel and confirm labels, a text input, a
 * title, two nested RelativeLayouts, and two custom camera views, a preview and a graphic overlay.
 * inflate builds the tree and calls bind, which finds eight children in a fixed order. The root
 * itself, cast to RelativeLayout, also serves as rootLayout. If any child is absent, bind throws,
 * naming the first ID not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavevio.toegle.R;
import com.quavevio.toegle.camera.engine.CameraSourcePreview;
import com.quavevio.toegle.camera.engine.GraphicOverlay;

public final class BarcodeCaptureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  /**
   * Typed as EditText, so text input is read from it directly without a cast.
   */
  @NonNull
  public final EditText editText;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final RelativeLayout logoTitleLayout;

  @NonNull
  public final CameraSourcePreview preview;

  @NonNull
  public final RelativeLayout qrcodePreview;

  @NonNull
  public final TextView titleTextView;

  /**
   * The same object as rootView, filled by casting the root rather than by a child lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Private so only bind, after all null checks, can create an instance; rootView and rootLayout
   * get the same argument.
   */
  private BarcodeCaptureBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancelButton,
      @NonNull TextView confirmButton, @NonNull EditText editText,
      @NonNull GraphicOverlay graphicOverlay, @NonNull RelativeLayout logoTitleLayout,
      @NonNull CameraSourcePreview preview, @NonNull RelativeLayout qrcodePreview,
      @NonNull TextView titleTextView, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.editText = editText;
    this.graphicOverlay = graphicOverlay;
    this.logoTitleLayout = logoTitleLayout;
    this.preview = preview;
    this.qrcodePreview = qrcodePreview;
    this.titleTextView = titleTextView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for LayoutParams; attaching is explicit and conditional below.
    View root = inflater.inflate(R.layout.barcode_capture, parent, false);
    // parent must be non-null whenever this branch runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeCaptureBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Each break exits with id holding the lookup that failed; for example, a missing preview is
    // reported after five views have already been found.
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.graphicOverlay;
      // The generic lookup casts to the custom overlay type here; a view of another class with
      // this ID throws ClassCastException rather than breaking.
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.logo_title_layout;
      RelativeLayout logoTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoTitleLayout == null) {
        break missingId;
      }

      id = R.id.preview;
      // Same cast-at-assignment rule for the custom preview view.
      CameraSourcePreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.qrcode_preview;
      RelativeLayout qrcodePreview = ViewBindings.findChildViewById(rootView, id);
      if (qrcodePreview == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // A cast, so it cannot trigger a break; a root that is not a RelativeLayout throws
      // ClassCastException here, after every lookup has passed.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new BarcodeCaptureBinding((RelativeLayout) rootView, cancelButton, confirmButton,
          editText, graphicOverlay, logoTitleLayout, preview, qrcodePreview, titleTextView,
          rootLayout);
    }
    // Converts the failing ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
