/*
 * Binds the root RelativeLayout of bluetooth_add_layout and six required children to final fields:
 * a progress bar, a list, a title layout, a find-button layout, and start and stop scan text
 * views. inflate creates the layout unattached and passes its root to bind. bind resolves each id
 * in turn and either builds the binding or throws, naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavevio.toegle.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BluetoothAddBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final RelativeLayout findButtonLayout;

  @NonNull
  public final TextView startScanButton;

  @NonNull
  public final TextView stopScanButton;

  private BluetoothAddBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull ListView listView, @NonNull LinearLayout titleLayout,
      @NonNull RelativeLayout findButtonLayout, @NonNull TextView startScanButton,
      @NonNull TextView stopScanButton) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.listView = listView;
    this.titleLayout = titleLayout;
    this.findButtonLayout = findButtonLayout;
    this.startScanButton = startScanButton;
    this.stopScanButton = stopScanButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the layout's own view. When attachToParent is true, parent
    // must be non-null for the addView call.
    View root = inflater.inflate(R.layout.bluetooth_add_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothAddBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves the missing view's id here for
    // the error message. The explicit casts throw ClassCastException if a view has the right id
    // but another class.
    missingId: {
      id = R.id.bt_add_progressbar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.bt_listview;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.bt_title_layout;
      LinearLayout titleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.find_btn_layout;
      RelativeLayout findButtonLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (findButtonLayout == null) {
        break missingId;
      }

      id = R.id.start_ble_scan_btn;
      TextView startScanButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startScanButton == null) {
        break missingId;
      }

      id = R.id.stop_ble_scan_btn;
      TextView stopScanButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stopScanButton == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind must be given a view of that type.
      return new BluetoothAddBinding((RelativeLayout) rootView, progressBar, listView, titleLayout,
          findButtonLayout, startScanButton, stopScanButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
