/*
 * Binds device_list_view: a LinearLayout root holding an ImageView, three TextViews
 * (connectedDeviceName, homeDeviceEndTo, homeDeviceStatus) and a title LinearLayout. Use inflate
 * to create and bind a new layout, or call bind on a view already inflated from it. bind checks
 * all five ids before constructing the binding, so a returned binding never holds a null view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavevio.toegle.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView connectDeviceIcon;

  @NonNull
  public final TextView connectedDeviceName;

  @NonNull
  public final TextView homeDeviceEndTo;

  @NonNull
  public final TextView homeDeviceStatus;

  @NonNull
  public final LinearLayout homeDeviceTitleLayout;

  private DeviceListBinding(@NonNull LinearLayout rootView, @NonNull ImageView connectDeviceIcon,
      @NonNull TextView connectedDeviceName, @NonNull TextView homeDeviceEndTo,
      @NonNull TextView homeDeviceStatus, @NonNull LinearLayout homeDeviceTitleLayout) {
    this.rootView = rootView;
    this.connectDeviceIcon = connectDeviceIcon;
    this.connectedDeviceName = connectedDeviceName;
    this.homeDeviceEndTo = homeDeviceEndTo;
    this.homeDeviceStatus = homeDeviceStatus;
    this.homeDeviceTitleLayout = homeDeviceTitleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back unattached and without layout params derived from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root, which bind casts to
    // LinearLayout. Attaching, if requested, happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.device_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceListBinding bind(@NonNull View rootView) {
    int id;
    // The ids are tried in this order, and the first one not found ends the block and is the one
    // reported. A view found under an id but of another class fails its cast instead.
    missingId: {
      id = R.id.connect_device_icon;
      ImageView connectDeviceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (connectDeviceIcon == null) {
        break missingId;
      }

      id = R.id.toegle_connected_device_name;
      TextView connectedDeviceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (connectedDeviceName == null) {
        break missingId;
      }

      id = R.id.toegle_home_device_endto;
      TextView homeDeviceEndTo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (homeDeviceEndTo == null) {
        break missingId;
      }

      id = R.id.toegle_home_device_status;
      TextView homeDeviceStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (homeDeviceStatus == null) {
        break missingId;
      }

      id = R.id.toegle_home_device_title_layout;
      LinearLayout homeDeviceTitleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (homeDeviceTitleLayout == null) {
        break missingId;
      }

      return new DeviceListBinding((LinearLayout) rootView, connectDeviceIcon, connectedDeviceName,
          homeDeviceEndTo, homeDeviceStatus, homeDeviceTitleLayout);
    }
    // Converts the failing id to its resource name so the exception names the view; for example,
    // toegle_home_device_status if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
